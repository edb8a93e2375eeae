/*
 * Lists the chart kinds, each with a message bundle key and an icon key.
 */
package com.intellij.dataspell.charteditor

import com.intellij.charts.utils.ChartMessagesBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.jewel.ui.icon.IconKey

enum class ChartType(
  private val nameKey: String,
  val iconKey: IconKey,
) {
  LINE("series.type.line", ChartsIconKeys.Chart.chartLine),
  AREA("series.type.area", ChartsIconKeys.Chart.chartArea),
  BAR("series.type.bar", ChartsIconKeys.Chart.chartBar),
  HISTOGRAM("series.type.histogram", ChartsIconKeys.Chart.chartHistogram),
  PIE("series.type.pie", ChartsIconKeys.Chart.chartPie),
  SCATTER("series.type.scatter", ChartsIconKeys.Chart.chartScatter),
  /**
   * Its icon comes from the top level of ChartsIconKeys, not from the Chart object.
   */
  HEATMAP("series.type.heatmap", ChartsIconKeys.chartHeatmap);

  /**
   * The message is looked up again on each read.
   */
  val displayName: @Nls String
    get() = ChartMessagesBundle.message(nameKey)
}
