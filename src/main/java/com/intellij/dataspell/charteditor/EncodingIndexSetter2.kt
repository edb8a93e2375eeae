package com.intellij.dataspell.charteditor

/**
 * Same shape as EncodingIndexSetter1, but the update targets sizeField.
 */
class EncodingIndexSetter2(private val onUpdate: ((DSChartEntity) -> DSChartEntity) -> Unit) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        onUpdate(EncodingIndexSetter2Update(idx))
    }
}
