/*
 * Checks how a chart model is written back as a Vega-Lite spec and that reading then writing a
 * spec keeps its canonical form. Expected and actual JSON both pass through vegaLiteCanonical
 * before comparing.
 */
package com.intellij.dataspell.charteditor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class VegaLiteWriteTest {
  /**
   * Two rows; entities name field a by index 0 and b by index 1, the order of write's column list.
   */
  private val values = listOf(mapOf("a" to "x", "b" to 1), mapOf("a" to "y", "b" to 2))

  /**
   * Builds chart data from the entity, columns a and b, these rows and a source spec, empty by
   * default, and returns its JSON text.
   */
  private fun write(entity: DSChartEntity, spec: MutableMap<String, Any> = mutableMapOf()) =
    entityToVegaLite(DSChartData(entity, listOf("a", "b"), values, spec)).toString()

  private fun canonical(json: String) = vegaLiteCanonical(json)

  @Test
  fun `writes the model back as Vega-Lite`() {
    val entity = DSChartEntity(ChartType.BAR, listOf(0), listOf(1), xType = VegaLiteType.NOMINAL, yAggregation = Aggregation.sum,
                               colorField = 0, opacityField = 1, stack = Stack.normalize)
    // The stack is written on the channel that held it in the source spec.
    val source = mutableMapOf<String, Any>("encoding" to mapOf("y" to mapOf("stack" to "zero")))
    // The model's normalize overrides the source's zero, and the rows become inline data values.
    assertEquals(canonical("""{"${'$'}schema": "https://vega.github.io/schema/vega-lite/v6.json", "mark": "bar",
      "encoding": {"x": {"field": "a", "type": "nominal"}, "y": {"field": "b", "aggregate": "sum", "stack": "normalize"},
        "color": {"field": "a"}, "opacity": {"field": "b"}},
      "data": {"values": [{"a": "x", "b": 1}, {"a": "y", "b": 2}]}}"""), canonical(write(entity, source)))
  }

  @Test
  fun `the canonical round trip keeps what the model reads`() {
    // Title, axis title, size and row channels are all expected to come back unchanged.
    val spec = """{"${'$'}schema": "s", "title": "T", "mark": "line", "encoding": {"x": {"field": "a", "type": "nominal", "title": "A"},
      "y": {"field": "b", "type": "quantitative"}, "size": {"field": "b"}, "row": {"field": "a"}}, "data": {"values": [{"a": "x", "b": 1}]}}"""
    assertEquals(vegaLiteCanonical(spec), vegaLiteRoundTripCanonical(spec))
  }

  @Test
  fun `a stack null cancel survives the round trip`() {
    // An explicit null stack must come back as null, not be dropped or defaulted.
    val spec = """{"${'$'}schema": "s", "mark": "bar", "encoding": {"x": {"field": "a"}, "y": {"field": "b", "stack": null}},
      "data": {"values": [{"a": "x", "b": 1}]}}"""
    assertEquals(vegaLiteCanonical(spec), vegaLiteRoundTripCanonical(spec))
  }

  @Test
  fun `a histogram is written as a binned x and a count`() {
    // The single field index 1 becomes the binned x on b; y carries no field, just a count.
    val encoding = (Json.parseToJsonElement(write(DSChartEntity(ChartType.HISTOGRAM, listOf(1)))) as JsonObject)["encoding"]
    assertEquals(canonical("""{"x": {"field": "b", "type": "quantitative", "bin": true}, "y": {"aggregate": "count", "type": "quantitative"}}"""),
                 canonical(encoding.toString()))
  }

  @Test
  fun `a pie writes its angle, colour, order and hole`() {
    // pieHole 0.4 is expected as innerRadius 40.0, and orderDescending as a descending sort on the
    // order channel.
    val pie = DSChartEntity(ChartType.PIE, theta = ChannelDef(1), colorField = 0, order = ChannelDef(1), orderDescending = true, pieHole = 0.4)
    assertEquals(canonical("""{"${'$'}schema": "https://vega.github.io/schema/vega-lite/v6.json", "mark": {"type": "arc", "innerRadius": 40.0},
      "encoding": {"theta": {"field": "b", "type": "quantitative"}, "color": {"field": "a", "type": "nominal"},
        "order": {"field": "b", "sort": "descending"}},
      "data": {"values": [{"a": "x", "b": 1}, {"a": "y", "b": 2}]}}"""), canonical(write(pie)))
  }
}
