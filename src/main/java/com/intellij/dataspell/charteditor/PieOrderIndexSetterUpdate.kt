package com.intellij.dataspell.charteditor

/**
 * The order combo is closeable, so -1 reaches this update from its clear button.
 */
class PieOrderIndexSetterUpdate(private val idx: Int) : (DSChartEntity) -> DSChartEntity {
    /**
     * A null from optionalIndex clears order instead of wrapping it in a ChannelDef.
     */
    override fun invoke(it: DSChartEntity) = it.copy(order = optionalIndex(idx)?.let { ChannelDef(it) })
}
