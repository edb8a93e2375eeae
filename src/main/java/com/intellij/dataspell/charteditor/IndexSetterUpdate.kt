/*
 * Generic entity update that passes the entity and the index, after optionalIndex, to the supplied
 * apply function.
 */
package com.intellij.dataspell.charteditor

class IndexSetterUpdate(
    private val apply: (DSChartEntity, Int?) -> DSChartEntity,
    private val idx: Int
) : (DSChartEntity) -> DSChartEntity {
    override fun invoke(it: DSChartEntity) =
        apply(it, optionalIndex(idx))
}
