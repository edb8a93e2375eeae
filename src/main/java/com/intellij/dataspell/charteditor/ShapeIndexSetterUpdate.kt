package com.intellij.dataspell.charteditor

/**
 * Replaces only shapeField; the index passes through optionalIndex before storing.
 */
class ShapeIndexSetterUpdate(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * Example: idx 1 stores 1, and idx -1 stores null.
     */
    override fun invoke(it: DSChartEntity) = it.copy(shapeField = optionalIndex(idx))
}
