package com.intellij.dataspell.charteditor

/**
 * Writes to colorField, the same field ColorIndexSetterUpdate sets.
 */
class PieColorIndexSetterUpdate(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * Example: idx -1 leaves the pie without a colour field.
     */
    override fun invoke(it: DSChartEntity) = it.copy(colorField = optionalIndex(idx))
}
