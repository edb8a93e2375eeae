/*
 * Defines icon keys as SVG resource paths.
 */
package com.intellij.dataspell.charteditor

import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icon.PathIconKey

object ChartsIconKeys {
  object Chart {
    /**
     * Each path is resolved against the class given as its second argument.
     */
    val chart: IconKey = PathIconKey("icons/chart/chart.svg", Chart::class.java)
    val chartArea: IconKey = PathIconKey("icons/chart/chartArea.svg", Chart::class.java)
    val chartBar: IconKey = PathIconKey("icons/chart/chartBar.svg", Chart::class.java)
    val chartHistogram: IconKey = PathIconKey("icons/chart/chartHistogram.svg", Chart::class.java)
    val chartLine: IconKey = PathIconKey("icons/chart/chartLine.svg", Chart::class.java)
    val chartPie: IconKey = PathIconKey("icons/chart/chartPie.svg", Chart::class.java)
    val chartScatter: IconKey = PathIconKey("icons/chart/chartScatter.svg", Chart::class.java)
  }

  /**
   * These keys resolve against ChartsIconKeys itself, outside the nested Chart group.
   */
  val numeric: IconKey = PathIconKey("icons/numeric.svg", ChartsIconKeys::class.java)
  val chartHeatmap: IconKey = PathIconKey("icons/chart_heatmap.svg", ChartsIconKeys::class.java)
  val numberedList: IconKey = PathIconKey("icons/numberedList.svg", ChartsIconKeys::class.java)
}
