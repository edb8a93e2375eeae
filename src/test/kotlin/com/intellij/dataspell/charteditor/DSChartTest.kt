/*
 * Tests chart rendering in four ways: a pie drawn into a real Swing frame and checked by its
 * pixels, the text shown for missing fields or a failed spec, emptyStateMessage's choice of
 * message, and applyTheme's changes to a Lets-Plot spec map. waitFor and find, defined at the end,
 * poll the Swing component tree on the event thread until a component appears.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import java.awt.Component
import java.awt.Container
import java.awt.image.BufferedImage
import javax.swing.JFrame
import javax.swing.SwingUtilities
import org.jetbrains.jewel.bridge.JewelComposePanel
import org.jetbrains.letsPlot.batik.plot.component.DefaultPlotPanelBatik
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class DSChartTest {
  /**
   * Read from the bundle so the assertions follow the message text.
   */
  private val generic = ChartEditorBundle.message("ds.chart.error.generic")

  @Test
  fun `a pie is drawn by Lets-Plot with its donut hole`() {
    // The inner radius is half the outer one, so the pie has a hole in its middle.
    val data = vegaLiteToChartData("""{"mark": {"type": "arc", "innerRadius": 50, "outerRadius": 100},
      "encoding": {"theta": {"field": "n"}, "color": {"field": "k", "type": "nominal"}},
      "data": {"values": [{"k": "a", "n": 1}, {"k": "b", "n": 2}, {"k": "c", "n": 3}]}}""")
    lateinit var frame: JFrame
    SwingUtilities.invokeAndWait {
      frame = JFrame().apply {
        contentPane.add(JewelComposePanel { DSChart(data.header, data.values, data.entity, data.vegaSpec) })
        setSize(600, 600)
        isVisible = true
      }
    }
    try {
      // Waits until the plot panel is wider than 100 px and has children, i.e. until it has been
      // laid out with content.
      val plot = waitFor { frame.find(DefaultPlotPanelBatik::class.java)?.takeIf { it.width > 100 && it.componentCount > 0 } }
      val image = BufferedImage(plot.width, plot.height, BufferedImage.TYPE_INT_RGB)
      SwingUtilities.invokeAndWait { plot.paint(image.graphics) }
      // Down the middle: background, a ring of slices, the hole, the ring again.
      val runs = (0 until image.height).map { image.getRGB(image.width / 2, it) and 0xFFFFFF == 0xFFFFFF }
        .fold(mutableListOf<Pair<Boolean, Int>>()) { acc, bg ->
          if (acc.isNotEmpty() && acc.last().first == bg) acc[acc.lastIndex] = bg to acc.last().second + 1 else acc += bg to 1
          acc
        }.filter { it.second > 20 }.map { it.first }
      // take(5) ignores anything below the fifth run.
      assertEquals(listOf(true, false, true, false, true), runs.take(5))
    } finally {
      SwingUtilities.invokeAndWait { frame.dispose() }
    }
  }

  @Test
  fun `the chart shows what is missing, or a generic error`() = runComposeUiTest {
    // A pie with a colour field but no angle shows the empty-state text instead of a plot.
    var entity by mutableStateOf(DSChartEntity(ChartType.PIE, colorField = 0))
    var spec by mutableStateOf<Map<String, Any>>(emptyMap())
    setContent { DSChart(listOf("k"), emptyList(), entity, spec) }
    onNodeWithText("Choose a field for the angle").assertExists()
    // A bar with x and y both on k and no data rows must show the generic error.
    entity = DSChartEntity(ChartType.BAR, listOf(0), listOf(0))
    onNodeWithText(generic).assertExists()
    // A boxplot spec with empty values also ends in the generic error.
    spec = mapOf("mark" to "boxplot", "data" to mapOf("values" to emptyList<Any>()))
    onNodeWithText(generic).assertExists()
  }

  @Test
  fun `the empty state names the first missing field`() {
    fun message(key: String) = ChartEditorBundle.message(key)
    // For a pie the angle is asked for before colour. A histogram needs only x. A line asks for
    // both when neither is set, otherwise for the one that is missing.
    assertEquals(message("ds.chart.pie.angle.empty"), emptyStateMessage(DSChartEntity(ChartType.PIE)))
    assertEquals(message("ds.chart.pie.color.empty"), emptyStateMessage(DSChartEntity(ChartType.PIE, theta = ChannelDef(1))))
    assertNull(emptyStateMessage(DSChartEntity(ChartType.PIE, theta = ChannelDef(1), colorField = 0)))
    assertNull(emptyStateMessage(DSChartEntity(ChartType.HISTOGRAM, listOf(0))))
    assertEquals(message("ds.chart.empty.choose.x"), emptyStateMessage(DSChartEntity(ChartType.HISTOGRAM, yAxisFields = listOf(0))))
    assertEquals(message("ds.chart.empty.choose.x.and.y"), emptyStateMessage(DSChartEntity(ChartType.LINE)))
    assertEquals(message("ds.chart.empty.choose.y"), emptyStateMessage(DSChartEntity(ChartType.LINE, listOf(0))))
    assertEquals(message("ds.chart.empty.choose.x"), emptyStateMessage(DSChartEntity(ChartType.LINE, yAxisFields = listOf(0))))
  }

  @Test
  fun `the theme sets the palette, the legend and blank axes for pies`() = runComposeUiTest {
    val xScale = mapOf("aesthetic" to "x", "name" to "X")
    val palette = listOf(mapOf("aesthetic" to "fill", "values" to lightPalette), mapOf("aesthetic" to "color", "values" to lightPalette))
    val bar = mutableMapOf<String, Any?>("layers" to listOf(mapOf("mapping" to mapOf("fill" to "k"))), "scales" to listOf(xScale))
    val line = mutableMapOf<String, Any?>("mapping" to mapOf("color" to "k"), "guides" to "none")
    val pie = mutableMapOf<String, Any?>("scales" to listOf(mapOf("aesthetic" to "Fill", "values" to listOf("#000000"))))
    // applyTheme is called inside composition; waitForIdle makes sure composition has run before
    // the maps are read.
    setContent {
      applyTheme(DSChartEntity(ChartType.BAR, showLegend = false), bar)
      applyTheme(DSChartEntity(ChartType.LINE), line)
      applyTheme(DSChartEntity(ChartType.PIE), pie)
    }
    waitForIdle()
    fun theme(spec: Map<String, Any?>) = spec["theme"] as Map<*, *>
    // For bar and line, palette scales for fill and color are appended after any existing scales.
    // The bar's legend is hidden because showLegend is false.
    assertEquals(listOf(xScale) + palette, bar["scales"])
    assertEquals("none", theme(bar)["legend_position"])
    assertEquals(emptyList<Any>(), line["scales"])
    assertNull(line["guides"])
    assertEquals("bottom", theme(line)["legend_position"])
    assertEquals(mapOf("fill" to "#FFFFFF", "color" to "transparent"), theme(line)["plot_background"])
    // A pie gets blank axis text and keeps its own scales unchanged, with no palette appended.
    assertEquals(mapOf("blank" to true), theme(pie)["axis_text"])
    assertEquals(listOf(mapOf("aesthetic" to "Fill", "values" to listOf("#000000"))), pie["scales"])
    assertTrue(theme(bar)["axis_text"] != mapOf("blank" to true))
  }
}

/**
 * Calls probe on the event dispatch thread every 100 ms until it returns non-null; after timeoutMs
 * (30 s by default) it fails with Timed out.
 */
internal fun <T : Any> waitFor(timeoutMs: Long = 30_000, probe: () -> T?): T {
  val end = System.currentTimeMillis() + timeoutMs
  while (System.currentTimeMillis() < end) {
    var found: T? = null
    SwingUtilities.invokeAndWait { found = probe() }
    found?.let { return it }
    Thread.sleep(100)
  }
  error("Timed out")
}

/**
 * Depth-first: returns this component if it matches, otherwise the first match among its children
 * in order.
 */
internal fun <T : Component> Component.find(type: Class<T>): T? =
  if (type.isInstance(this)) type.cast(this) else (this as? Container)?.components?.firstNotNullOfOrNull { it.find(type) }
