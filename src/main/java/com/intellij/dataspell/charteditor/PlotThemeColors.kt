package com.intellij.dataspell.charteditor

/**
 * Colors used for chart rendering.
 */
internal data class PlotThemeColors(
    val plotBg: String,
    val line: String,
    val minorLine: String,
    val text: String,
    val gridMajor: String,
    val pen: String,
    val brush: String,
    val paper: String,
)
