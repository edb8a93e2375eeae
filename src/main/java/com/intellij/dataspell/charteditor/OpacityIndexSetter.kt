package com.intellij.dataspell.charteditor

/**
 * Same shape as the other encoding setters, targeting opacityField.
 */
class OpacityIndexSetter(private val onUpdate: ((DSChartEntity) -> DSChartEntity) -> Unit) : (Int) -> Unit {
    /**
     * onUpdate decides when the update runs and on which entity.
     */
    override fun invoke(idx: Int) {
        onUpdate(OpacityIndexSetterUpdate(idx))
    }
}
