// Stand-in for Lets-Plot's Vega-Lite converter, which Lets-Plot 4.1.0 lacks: turns the Vega-Lite specs that the chart
// editor writes (marks bar, line, area, arc, point, rect) into a Lets-Plot raw spec. Channels a mark has no use for
// are left out, as Vega-Lite does. A spec it can't convert raises IllegalStateException.
package org.jetbrains.letsPlot.vegalite

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

object VegaLiteConverter {
  private val GEOMS = mapOf("bar" to "bar", "line" to "line", "area" to "area", "arc" to "pie", "point" to "point", "rect" to "tile")

  private fun aesthetic(channel: String, geom: String): String? = when (channel) {
    "x" -> "x".takeIf { geom != "pie" }
    "y" -> "y".takeIf { geom != "pie" && geom != "histogram" }
    "theta" -> "slice".takeIf { geom == "pie" }
    "color" -> if (geom == "point" || geom == "line") "color" else "fill"
    "size" -> "size".takeIf { geom == "point" || geom == "line" }
    "shape" -> "shape".takeIf { geom == "point" }
    "opacity" -> "alpha"
    else -> null
  }

  fun toLetsPlotSpec(vegaSpec: Map<String, Any?>): MutableMap<String, Any?> {
    val markName = (vegaSpec["mark"] as? Map<*, *>)?.get("type") ?: vegaSpec["mark"]
    var geom = GEOMS[markName] ?: error("Unsupported mark: $markName")
    val encoding = (vegaSpec["encoding"] as? Map<*, *>).orEmpty().entries.associate { (name, def) ->
      name as String to (((def as? List<*>)?.firstOrNull() ?: def) as? Map<*, *> ?: error("Channel $name is not an object"))
    }
    var rows = ((vegaSpec["data"] as? Map<*, *>)?.get("values") as? List<*>)
                 ?.map { it as? Map<*, *> ?: error("A data row is not an object: $it") } ?: error("The spec has no data.values")
    val columns = encoding.mapValues { it.value["field"] as? String }.toMutableMap()
    val types = encoding.mapValues { it.value["type"] as? String }.toMutableMap()
    columns.values.filterNotNull().forEach { field -> check(rows.any { it.containsKey(field) }) { "No field '$field' in the data" } }
    if (encoding["x"]?.get("bin").let { it == true || it is Map<*, *> }) geom = "histogram"

    encoding["order"]?.let { order ->
      val field = order["field"] as? String ?: return@let
      rows = rows.sortedWith(compareBy { it[field] as? Comparable<Any> })
      if (order["sort"] == "descending") rows = rows.reversed()
    }
    val aggregated = encoding.entries.firstOrNull { it.value["aggregate"] != null }?.takeIf { geom != "histogram" }
    if (aggregated != null) {
      val op = aggregated.value["aggregate"] as String
      val field = columns[aggregated.key]
      val keys = columns.filterKeys { it != aggregated.key }.values.filterNotNull().distinct()
      val result = field ?: op
      rows = rows.groupBy { row -> keys.map { row[it] } }.map { (key, group) ->
        keys.zip(key).toMap() + (result to aggregate(op, group.map { it[field] }))
      }
      columns[aggregated.key] = result
      types[aggregated.key] = "quantitative"
    }

    val mapping = mutableMapOf<String, Any?>()
    val data = mutableMapOf<String, Any?>()
    val scales = mutableListOf<Map<String, Any?>>()
    for ((channel, field) in columns) {
      val aes = aesthetic(channel, geom) ?: continue
      if (field == null) continue
      // A field that another channel already holds with values of another type gets a column of its own.
      val values = rows.map { cell(it[field], types[channel]) }
      val column = if (data[field].let { it == null || it == values }) field else "$field ($channel)"
      mapping[aes] = column
      data[column] = values
      val scale = mutableMapOf<String, Any?>()
      if (column != field) scale["name"] = field
      if (aes == "x" || aes == "y") encoding[channel]?.get("title")?.let { scale["name"] = it }
      if (types[channel] == "temporal" && (aes == "x" || aes == "y")) scale["datetime"] = true
      if (scale.isNotEmpty()) scales += scale + ("aesthetic" to aes)
    }
    val layer = mutableMapOf<String, Any?>("geom" to geom, "mapping" to mapping)
    if (geom != "histogram") layer["stat"] = "identity"
    if (geom == "bar" || geom == "area") {
      layer["position"] = when (encoding["y"]?.get("stack") ?: encoding["x"]?.get("stack")) {
        "normalize" -> "fill"
        "none", false -> "identity"
        else -> "stack"
      }
    }
    (encoding["opacity"]?.get("value") as? Number)?.let { layer["alpha"] = it.toDouble() }

    val spec = mutableMapOf<String, Any?>("kind" to "plot", "data" to data, "layers" to mutableListOf(layer))
    if (scales.isNotEmpty()) spec["scales"] = scales
    ((vegaSpec["title"] as? Map<*, *>)?.get("text") ?: vegaSpec["title"])?.let { spec["ggtitle"] = mapOf("text" to it.toString()) }
    val facets = listOf("x" to "column", "y" to "row").mapNotNull { (axis, channel) -> columns[channel]?.let { axis to it } }
    if (facets.isNotEmpty()) {
      facets.forEach { (_, field) -> data[field] = rows.map { it[field]?.toString() } }
      spec["facet"] = mapOf("name" to "grid") + facets
    }
    return spec
  }

  private fun aggregate(op: String, values: List<Any?>): Any {
    val numbers = values.mapNotNull { (it as? Number)?.toDouble() ?: (it as? String)?.toDoubleOrNull() }.sorted()
    return when (op) {
      "count" -> values.size
      "distinct" -> values.toSet().size
      "sum" -> numbers.sum()
      "mean" -> numbers.average()
      "median" -> if (numbers.isEmpty()) Double.NaN else (numbers[(numbers.size - 1) / 2] + numbers[numbers.size / 2]) / 2
      "min" -> numbers.minOrNull() ?: Double.NaN
      "max" -> numbers.maxOrNull() ?: Double.NaN
      else -> error("Unsupported aggregate: $op")
    }
  }

  // Nominal and ordinal values become strings, so Lets-Plot treats them as discrete; temporal values become epoch
  // milliseconds; numeric strings become numbers.
  private fun cell(value: Any?, type: String?): Any? = when {
    value == null -> null
    type == "nominal" || type == "ordinal" -> value.toString()
    type == "temporal" && value is String -> epochMillis(value) ?: value
    value is String -> value.toDoubleOrNull() ?: value
    else -> value
  }

  private fun epochMillis(text: String): Long? =
    runCatching { OffsetDateTime.parse(text).toInstant().toEpochMilli() }.getOrNull()
    ?: runCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli() }.getOrNull()
    ?: runCatching { LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() }.getOrNull()
}
