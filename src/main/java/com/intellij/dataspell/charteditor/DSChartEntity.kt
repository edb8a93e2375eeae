/*
 * Holds one chart's settings as a single value: chart type, integer field references for axes,
 * faceting and encodings, optional titles and Vega-Lite types, aggregation, stacking and pie
 * options; all defaults give a line chart with no fields assigned and a visible legend.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.runtime.Immutable

/**
 * Compose treats instances as unchanging, so edits should produce a new value through copy; equal
 * settings then let composables skip recomposition.
 */
@Immutable
data class DSChartEntity(
    val chartType: ChartType = ChartType.LINE,
    val xAxisFields: List<Int> = emptyList(),
    val yAxisFields: List<Int> = emptyList(),
    val facetingXFields: List<Int> = emptyList(),
    val facetingYFields: List<Int> = emptyList(),
    val scaleType: ChartScaleType = ChartScaleType.Default,
    val xTitle: String? = null,
    val yTitle: String? = null,
    val colorTitle: String? = null,
    val xType: VegaLiteType? = null,
    val yType: VegaLiteType? = null,
    val colorType: VegaLiteType? = null,
    val yAggregation: Aggregation = Aggregation.none,
    val stack: Stack = Stack.zero,
    val groupBySeriesOffset: Boolean = false,
    val showLegend: Boolean = true,
    val colorField: Int? = null,
    val sizeField: Int? = null,
    val shapeField: Int? = null,
    val opacityField: Int? = null,
    val opacity: Double? = null,
    val theta: ChannelDef? = null,
    val pieHole: Double? = null,
    val order: ChannelDef? = null,
    val orderDescending: Boolean = false,
    val textField: Int? = null,
)
