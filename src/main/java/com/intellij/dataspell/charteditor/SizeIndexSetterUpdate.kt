package com.intellij.dataspell.charteditor

/**
 * Replaces only sizeField; the index passes through optionalIndex before storing.
 */
class SizeIndexSetterUpdate(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * Example: idx 0 stores 0, and idx -1 stores null.
     */
    override fun invoke(it: DSChartEntity) = it.copy(sizeField = optionalIndex(idx))
}
