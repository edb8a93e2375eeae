package com.intellij.dataspell.charteditor

/**
 * Replaces only encoding2Index; the index passes through optionalIndex before storing.
 */
class EncodingIndexSetter2Update(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    override fun invoke(it: DSChartEntity) = it.copy(encoding2Index = optionalIndex(idx))
}
