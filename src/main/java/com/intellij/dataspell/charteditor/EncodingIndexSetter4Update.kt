package com.intellij.dataspell.charteditor

/**
 * Replaces only encoding4Index; the index passes through optionalIndex before storing.
 */
class EncodingIndexSetter4Update(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    override fun invoke(it: DSChartEntity) = it.copy(encoding4Index = optionalIndex(idx))
}
