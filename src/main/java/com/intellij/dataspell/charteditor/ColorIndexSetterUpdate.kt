package com.intellij.dataspell.charteditor

/**
 * Replaces only colorField via copy; other fields of the entity keep their values.
 */
class ColorIndexSetterUpdate(private  val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * Example: idx 3 stores 3, and idx -1 from the clear button stores null.
     */
    override fun invoke(it: DSChartEntity) = it.copy(colorField = optionalIndex(idx))
}
