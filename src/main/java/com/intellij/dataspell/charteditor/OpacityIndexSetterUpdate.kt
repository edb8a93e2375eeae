package com.intellij.dataspell.charteditor

/**
 * Replaces only opacityField; the index passes through optionalIndex before storing.
 */
class OpacityIndexSetterUpdate(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * Example: idx 2 stores 2, and idx -1 stores null.
     */
    override fun invoke(it: DSChartEntity) = it.copy(opacityField = optionalIndex(idx))
}
