package com.intellij.dataspell.charteditor

/**
 * Defers the change to onUpdate, which receives the transformation rather than a new entity.
 */
class EncodingIndexSetter3(private val onUpdate: ((DSChartEntity) -> DSChartEntity) -> Unit) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        onUpdate(EncodingIndexSetter3Update(idx))
    }
}
