/*
 * Wraps the given index in a ColorIndexSetterUpdate and hands that entity transform to onUpdate.
 */
package com.intellij.dataspell.charteditor

class ColorIndexSetter(private val onUpdate: ((DSChartEntity) -> DSChartEntity) -> Unit) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        onUpdate(ColorIndexSetterUpdate(idx))
    }
}
