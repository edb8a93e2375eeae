/*
 * Looks up the chart editor's localized strings in the messages.ChartEditorBundle resource bundle
 * and fills in the given parameters.
 */
package com.intellij.dataspell.charteditor

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

private const val BUNDLE = "messages.ChartEditorBundle"

object ChartEditorBundle : DynamicBundle(BUNDLE) {
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
