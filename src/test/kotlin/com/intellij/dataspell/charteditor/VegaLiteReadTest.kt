/*
 * Tests how vegaLiteToChartData and vegaLiteToEntity turn a Vega-Lite spec into the editor's
 * header, rows and DSChartEntity. The cases cover chart type detection, field indexes,
 * aggregation, stacking, legend, opacity and pie settings.
 */
package com.intellij.dataspell.charteditor

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VegaLiteReadTest {
  /**
   * Every spec built here shares one set of rows, so the header is a, b, c, d: b is index 1, c is
   * 2 and d is 3.
   */
  private fun read(mark: String, encoding: String) =
    vegaLiteToChartData("""{"mark": $mark, "encoding": {$encoding}, "data": {"values": [{"a": "x", "b": 1, "c": "u"}, {"a": "y", "d": 2}]}}""")

  @Test
  fun `reads the spec into the editor's model`() {
    val data = vegaLiteToChartData("""{"title": "T", "mark": {"type": "bar", "opacity": 0.5},
      "encoding": {"x": {"field": "a", "type": "nominal", "title": "A"}, "y": {"field": "b", "aggregate": "mean", "stack": "normalize"},
        "color": {"field": "c", "legend": false}, "column": {"field": "d"}, "row": {"field": "c"}},
      "data": {"values": [{"a": "x", "b": 1, "c": "u"}, {"a": "y", "b": null, "d": 2}, 7]}}""")
    // The header lists keys in the order first seen across rows. The non-object row 7 is dropped,
    // and the null b is left out of the second row's map.
    assertEquals(listOf("a", "b", "c", "d"), data.header)
    assertEquals(listOf(mapOf("a" to "x", "b" to 1, "c" to "u"), mapOf("a" to "y", "d" to 2)), data.values)
    val e = data.entity
    assertEquals(ChartType.BAR, e.chartType)
    // Fields become header indexes, so a is 0. The column facet goes to facetingXFields and the
    // row facet to facetingYFields.
    assertEquals(listOf(0), e.xAxisFields)
    assertEquals(listOf(1), e.yAxisFields)
    assertEquals(listOf(3), e.facetingXFields)
    assertEquals(listOf(2), e.facetingYFields)
    assertEquals(Aggregation.mean, e.yAggregation)
    assertEquals(Stack.normalize, e.stack)
    assertEquals(2, e.colorField)
    assertFalse(e.showLegend)
    assertEquals(0.5, e.opacity)
    assertEquals("A", e.xTitle)
    assertEquals(VegaLiteType.NOMINAL, e.xType)
    assertEquals(ChartScaleType.Discrete, e.scaleType)
  }

  @Test
  fun `a histogram needs a binned quantitative x and an aggregated y`() {
    val x = """"x": {"field": "b", "type": "quantitative", "bin": true}"""
    // A histogram needs a bar mark, a quantitative x whose bin is true or an object, and a y with
    // aggregate count whose type, if given, is quantitative. A y field or a nominal y keeps the
    // chart a bar, and an unknown mark gives scatter.
    assertEquals(ChartType.HISTOGRAM, read("\"bar\"", """$x, "y": {"aggregate": "count"}""").entity.chartType)
    assertEquals(ChartType.HISTOGRAM, read("\"bar\"", """"x": {"field": "b", "type": "quantitative", "bin": {"maxbins": 5}}, "y": {"aggregate": "count", "type": "quantitative"}""").entity.chartType)
    assertEquals(ChartType.BAR, read("\"bar\"", """$x, "y": {"field": "d"}""").entity.chartType)
    assertEquals(ChartType.BAR, read("\"bar\"", """$x, "y": {"aggregate": "count", "type": "nominal"}""").entity.chartType)
    assertEquals(ChartType.SCATTER, read("\"line-ish\"", x).entity.chartType)
  }

  @Test
  fun `a rect mark is a heatmap`() {
    assertEquals(ChartType.HEATMAP, read("\"rect\"", """"x": {"field": "a", "type": "nominal"}, "y": {"field": "c", "type": "ordinal"}""").entity.chartType)
    // The rect mark is recognised as a plain string and, in upper case, inside an object.
    assertEquals(ChartType.HEATMAP, read("{\"type\": \"RECT\"}", """"x": {"field": "b", "type": "quantitative"}""").entity.chartType)
  }

  @Test
  fun `a stack null cancel is remembered for writing, other stacks are read`() {
    // stack null on x is kept as a per-axis flag in vegaSpec, for later writing, and no y flag is
    // set.
    val data = read("\"area\"", """"x": {"field": "a", "stack": null}, "y": {"field": "b"}""")
    assertEquals(true, data.vegaSpec["__stackNullOnX"])
    assertEquals(null, data.vegaSpec["__stackNullOnY"])
    // An area with no stack reads as zero; stack false, or a line with no stack at all, reads as
    // none.
    assertEquals(Stack.zero, read("\"area\"", """"x": {"field": "a"}, "y": {"field": "b"}""").entity.stack)
    assertEquals(Stack.none, read("\"bar\"", """"x": {"field": "a", "stack": false}, "y": {"field": "b"}""").entity.stack)
    assertEquals(Stack.none, read("\"line\"", """"y": {"field": "b"}""").entity.stack)
  }

  @Test
  fun `each legend off state hides the legend`() {
    for (legend in listOf("false", "{\"disable\": true}")) {
      // legend false, legend disable true and a null legend each hide the legend; disable false
      // keeps it shown.
      assertFalse(read("\"point\"", """"size": {"field": "b", "legend": $legend}""").entity.showLegend, legend)
    }
    assertFalse(vegaLiteToEntity(mapOf("encoding" to mapOf("shape" to mapOf("field" to "b", "legend" to null))), listOf("b")).showLegend)
    assertTrue(read("\"point\"", """"size": {"field": "b", "legend": {"disable": false}}""").entity.showLegend)
  }

  @Test
  fun `a field-bound opacity wins over the literal value`() {
    // A field-bound opacity leaves no constant opacity, even when the mark sets one. A value in
    // the encoding overrides the mark's opacity.
    assertNull(read("{\"type\": \"point\", \"opacity\": 0.3}", """"opacity": {"field": "b"}""").entity.opacity)
    assertEquals(0.7, read("{\"type\": \"point\", \"opacity\": 0.3}", """"opacity": {"value": 0.7}""").entity.opacity)
  }

  @Test
  fun `a pie reads its angle, order and hole`() {
    val pie = read("{\"type\": \"arc\", \"innerRadius\": 95, \"outerRadius\": 100}",
                   """"theta": {"field": "b", "title": "B"}, "order": [{"field": "d", "sort": {"order": "DESC"}}], "text": {"field": "a"}""").entity
    assertEquals(ChartType.PIE, pie.chartType)
    assertEquals(ChannelDef(1, title = "B"), pie.theta)
    assertEquals(ChannelDef(3), pie.order)
    assertTrue(pie.orderDescending)
    // Here inner 95 with outer 100 reads as 0.9, and an inner radius given as the string 50 reads
    // as 0.5. Without an inner radius pieHole is null. Order sort DESC sets orderDescending, and
    // the text field a becomes index 0.
    assertEquals(0.9, pie.pieHole)
    assertEquals(0, pie.textField)
    assertEquals(0.5, read("{\"type\": \"arc\", \"innerRadius\": \"50\"}", "").entity.pieHole)
    assertNull(read("\"arc\"", "").entity.pieHole)
  }
}
