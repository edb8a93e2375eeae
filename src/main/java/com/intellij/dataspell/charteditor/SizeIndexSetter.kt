package com.intellij.dataspell.charteditor

/**
 * Same shape as ColorIndexSetter, but the update targets sizeField.
 */
class SizeIndexSetter(private val onUpdate: ((DSChartEntity) -> DSChartEntity) -> Unit) : (Int) -> Unit {
    /**
     * onUpdate applies the update to whatever entity is current.
     */
    override fun invoke(idx: Int) {
        onUpdate(SizeIndexSetterUpdate(idx))
    }
}
