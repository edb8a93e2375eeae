package com.intellij.dataspell.charteditor

class PieIndexSetter2Update(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * A null from optionalIndex clears pieColor instead of wrapping it in a ChannelDef.
     */
    override fun invoke(it: DSChartEntity) = it.copy(pieColor = optionalIndex(idx)?.let { ChannelDef(it) })
}
