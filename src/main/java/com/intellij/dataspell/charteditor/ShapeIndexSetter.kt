/*
 * Hands onUpdate a ShapeIndexSetterUpdate built from the index, so applying it changes only
 * shapeField.
 */
package com.intellij.dataspell.charteditor

class ShapeIndexSetter(private val onUpdate: ((DSChartEntity) -> DSChartEntity) -> Unit) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        onUpdate(ShapeIndexSetterUpdate(idx))
    }
}
