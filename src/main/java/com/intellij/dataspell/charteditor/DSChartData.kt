/*
 * Bundles a chart entity with its header, row maps and a mutable spec map.
 */
package com.intellij.dataspell.charteditor

/**
 * copy() shares the same vegaSpec map, so edits show in both copies.
 */
data class DSChartData(
  val entity: DSChartEntity,
  val header: List<String>,
  val values: List<Map<String, Any>>,
  val vegaSpec: MutableMap<String, Any>,
)
