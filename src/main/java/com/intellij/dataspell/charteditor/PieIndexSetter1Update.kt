package com.intellij.dataspell.charteditor

/**
 * Writes to encoding1Index, the same field EncodingIndexSetter1Update sets.
 */
class PieIndexSetter1Update(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    override fun invoke(it: DSChartEntity) = it.copy(encoding1Index = optionalIndex(idx))
}
