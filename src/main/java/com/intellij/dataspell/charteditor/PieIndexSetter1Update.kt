package com.intellij.dataspell.charteditor

/**
 * Writes to colorField, the same field EncodingIndexSetter1Update sets.
 */
class PieIndexSetter1Update(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    override fun invoke(it: DSChartEntity) = it.copy(colorField = optionalIndex(idx))
}
