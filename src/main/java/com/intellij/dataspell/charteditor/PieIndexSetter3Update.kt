package com.intellij.dataspell.charteditor

class PieIndexSetter3Update(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * A null from optionalIndex clears pieStroke instead of wrapping it in a ChannelDef.
     */
    override fun invoke(it: DSChartEntity) = it.copy(pieStroke = optionalIndex(idx)?.let { ChannelDef(it) })
}
