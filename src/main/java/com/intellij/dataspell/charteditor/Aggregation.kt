package com.intellij.dataspell.charteditor

/**
 * Aggregation operation applied to a chart channel.
 */
@Suppress("unused")
enum class Aggregation {
  /**
   * Lowercase constant names are kept as written, so their names can match the chart spec's
   * aggregate keywords.
   */
  none, sum, mean, median, min, max, count, distinct
}
