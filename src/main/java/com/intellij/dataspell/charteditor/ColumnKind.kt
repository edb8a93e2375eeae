/*
 * Pairs a column index and name with a Vega-Lite type, which may be null.
 */
package com.intellij.dataspell.charteditor

internal data class ColumnKind(val index: Int, val name: String, val type: VegaLiteType?)
