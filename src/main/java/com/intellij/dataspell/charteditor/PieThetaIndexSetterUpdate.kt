package com.intellij.dataspell.charteditor

/**
 * The old theta is replaced whole: the new ChannelDef is built from the index alone.
 */
class PieThetaIndexSetterUpdate(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * A null from optionalIndex clears theta instead of wrapping it in a ChannelDef.
     */
    override fun invoke(it: DSChartEntity) = it.copy(theta = optionalIndex(idx)?.let { ChannelDef(it) })
}
