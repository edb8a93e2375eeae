package com.intellij.dataspell.charteditor

/**
 * Replaces only encoding1Index via copy; other fields of the entity keep their values.
 */
class EncodingIndexSetter1Update(private  val idx: Int) : (DSChartEntity) -> DSChartEntity {
    override fun invoke(it: DSChartEntity) = it.copy(encoding1Index = optionalIndex(idx))
}
