package com.intellij.dataspell.charteditor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.jetbrains.annotations.TestOnly

internal fun vegaLiteToChartData(jsonContent: String): DSChartData {
  // Invalid JSON makes parseToJsonElement throw, and a top-level value that is not an object fails
  // this cast.
  val contentParsed = Json.parseToJsonElement(jsonContent) as JsonObject
  val contentAsMap = convertJsonObject(contentParsed)

  // Track which channels had the original `stack` key and whether its value was JSON null.
  val encObj = contentParsed["encoding"] as? JsonObject
  val xObj = encObj?.get("x") as? JsonObject
  val yObj = encObj?.get("y") as? JsonObject
  val xHasStack = xObj?.containsKey("stack") == true
  val yHasStack = yObj?.containsKey("stack") == true
  val xStackWasNull = xHasStack && xObj?.get("stack") is JsonNull
  val yStackWasNull = yHasStack && yObj?.get("stack") is JsonNull
  // convertJsonObject drops every key whose value is JSON null, so a `"stack": null` would vanish
  // from contentAsMap. These flags are the only record of the cancel that entityToVegaLite can
  // read back.
  if (xStackWasNull) contentAsMap["__stackNullOnX"] = true
  if (yStackWasNull) contentAsMap["__stackNullOnY"] = true

  val dataObj = contentAsMap["data"] as? Map<*, *>
  val vals = dataObj?.get("values") as? List<*>
  // Entries that are not objects are skipped, and within a row, non-string keys and null values
  // are dropped. A missing `data.values` yields no rows and an empty header.
  val values = vals
                 ?.mapNotNull { it as? Map<*, *> }
                 ?.map { row ->
                   row.entries.mapNotNull { (k, v) ->
                     (k as? String)?.let { key -> if (v == null) null else key to v }
                   }.toMap()
                 }
               ?: emptyList()
  // The header is the union of keys across all rows, in first-seen order. The LinkedHashSet
  // removes duplicates and keeps that order, so rows with differing keys all contribute columns.
  val header = values.flatMapTo(LinkedHashSet()) { it.keys }.toList()
  // A `"legend": null` is dropped by convertJsonObject too, so it is read here from the parsed JSON.
  val legendNull = listOf("color", "size", "shape", "opacity").any { (encObj?.get(it) as? JsonObject)?.get("legend") is JsonNull }
  val entity = vegaLiteToEntity(contentAsMap, header).let { if (legendNull) it.copy(showLegend = false) else it }
  return DSChartData(entity, header, values, contentAsMap)
}

internal fun vegaLiteToEntity(vegaSpec: Map<String, Any?>, header: List<String>): DSChartEntity {
  val enc = vegaSpec["encoding"]?.asMap() ?: emptyMap()

  val markType = when (val mark = vegaSpec["mark"]) {
    is Map<*, *> -> (mark["type"] as? String)?.lowercase()
    is String -> mark.lowercase()
    else -> null
  }

  // Unknown or missing marks default to SCATTER.
  var chartType = when (markType) {
    "circle" -> ChartType.SCATTER
    "arc" -> ChartType.PIE
    "area" -> ChartType.AREA
    "line" -> ChartType.LINE
    "pie" -> ChartType.PIE
    "bar" -> ChartType.BAR
    "point" -> ChartType.SCATTER
    "rect" -> ChartType.HEATMAP
    "square" -> ChartType.SCATTER
    "tick" -> ChartType.SCATTER
    else -> ChartType.SCATTER
  }

  val xEnc = enc["x"].asMap()
  val yEnc = enc["y"].asMap()
  val xTypeRaw = xEnc["type"].asString()?.trim()?.lowercase()
  val xHasBinning = xEnc["bin"].let { b -> b == true || b is Map<*, *> }
  val yAggRaw = yEnc["aggregate"].asString()?.trim()
  val yHasAggregate = !yAggRaw.isNullOrEmpty()
  val yTypeRaw = yEnc["type"].asString()?.trim()?.lowercase()

  // A histogram needs all of these: a bar mark, a quantitative x with `bin` set to true or an
  // object, a non-blank y aggregate, and y typed quantitative or untyped. Any other combination
  // stays BAR.
  if (markType == "bar" && xTypeRaw == "quantitative" && xHasBinning && yHasAggregate
      && (yTypeRaw == null || yTypeRaw == "quantitative")) {
    chartType = ChartType.HISTOGRAM
  }

  val xTitle = encTitle(enc, "x")
  val yTitle = encTitle(enc, "y")
  val colorTitle = encTitle(enc, "color")
  val thetaTitle = encTitle(enc, "theta")

  val xIdx = fieldIndexFromChannel(header, enc["x"])?.let { listOf(it) } ?: emptyList()
  val yIdx = fieldIndexFromChannel(header, enc["y"])?.let { listOf(it) } ?: emptyList()
  val facetX = fieldIndexFromChannel(header, enc["column"])?.let { listOf(it) } ?: emptyList()
  val facetY = fieldIndexFromChannel(header, enc["row"])?.let { listOf(it) } ?: emptyList()
  val yAgg = aggregationFromChannel(enc["y"])
  val stack = parseStack(enc, chartType)

  // Grouped bars: a BAR chart without stacking and with a color channel.
  val groupBySeriesOffset = chartType == ChartType.BAR && stack == Stack.none && enc["color"] != null

  val colorField = fieldIndexFromChannel(header, enc["color"])
  val sizeField = fieldIndexFromChannel(header, enc["size"])
  val shapeField = fieldIndexFromChannel(header, enc["shape"])
  val opacityField = fieldIndexFromChannel(header, enc["opacity"])

  val encOpacityValue = asDouble(enc["opacity"].asMap()["value"])
  val markOpacity = asDouble((vegaSpec["mark"] as? Map<*, *>)?.get("opacity"))
  // When the opacity is mapped to a data field, the literal value has no meaning here.
  val finalOpacity = if (opacityField != null) null else (encOpacityValue ?: markOpacity)

  val thetaField = fieldIndexFromChannel(header, enc["theta"])
  val (orderField, orderDesc) = parseOrder(header, enc)
  val textField = fieldIndexFromChannel(header, enc["text"])
  val orderTitle = when (val o = enc["order"]) {
    null -> null
    is List<*> -> o.firstOrNull()?.asMap()?.get("title").asString()
    else -> o.asMap()["title"].asString()
  }

  val xType = encType(enc, "x")
  val yType = encType(enc, "y")
  val colorType = encType(enc, "color")

  val types = listOfNotNull(xType, yType)
  val scaleType = when {
    // A single quantitative or temporal axis makes the scale continuous, even when the other axis
    // is discrete.
    types.any { it == VegaLiteType.QUANTITATIVE || it == VegaLiteType.TEMPORAL } -> ChartScaleType.Continuous
    types.any { it == VegaLiteType.NOMINAL || it == VegaLiteType.ORDINAL } -> ChartScaleType.Discrete
    else -> ChartScaleType.Default
  }

  // Infer heatmap from rect mark with both axes discrete (2D grid of nominal/ordinal categories).
  val xDiscrete = xType == VegaLiteType.NOMINAL || xType == VegaLiteType.ORDINAL
  val yDiscrete = yType == VegaLiteType.NOMINAL || yType == VegaLiteType.ORDINAL
  // A rect mark already maps to HEATMAP above. This check repeats it only when both axes are
  // nominal or ordinal.
  if (markType == "rect" && xDiscrete && yDiscrete) {
    chartType = ChartType.HEATMAP
  }

  // Vega-Lite `innerRadius` / `outerRadius` are in pixels; plugin's `pieHole` is a 0.0–0.9
  // ratio. Approximate the ratio from inner/outer so donut charts round-trip. When only the
  // inner radius is present, assume the conventional 100px default outer radius.
  val innerRadiusPx = asDouble((vegaSpec["mark"] as? Map<*, *>)?.get("innerRadius"))
  val outerRadiusPx = asDouble((vegaSpec["mark"] as? Map<*, *>)?.get("outerRadius"))
  val pieHole = if (chartType == ChartType.PIE) {
    when {
      // With inner 40 and outer 100 the ratio is 0.4. With inner 95 and outer 100 it is 0.95,
      // clamped to 0.9. An outer radius of 0 or less falls through to the inner-only rule.
      innerRadiusPx != null && outerRadiusPx != null && outerRadiusPx > 0 ->
        (innerRadiusPx / outerRadiusPx).coerceIn(0.0, 0.9)
      // With only an inner radius of 50, the result is 0.5.
      innerRadiusPx != null ->
        (innerRadiusPx / 100.0).coerceIn(0.0, 0.9)
      else -> null
    }
  } else null

  return DSChartEntity(
    chartType = chartType,
    xAxisFields = xIdx,
    yAxisFields = yIdx,
    facetingXFields = facetX,
    facetingYFields = facetY,
    scaleType = scaleType,
    xTitle = xTitle,
    yTitle = yTitle,
    colorTitle = colorTitle,
    xType = xType,
    yType = yType,
    colorType = colorType,
    yAggregation = yAgg,
    stack = stack,
    groupBySeriesOffset = groupBySeriesOffset,
    showLegend = !(legendDisabledForChannel(enc["color"]) ||
                             legendDisabledForChannel(enc["size"]) ||
                             legendDisabledForChannel(enc["shape"]) ||
                             legendDisabledForChannel(enc["opacity"])),
    colorField = colorField,
    sizeField = sizeField,
    shapeField = shapeField,
    opacityField = opacityField,
    opacity = finalOpacity,
    theta = thetaField?.let { ChannelDef(it, title = thetaTitle) },
    pieHole = pieHole,
    order = orderField?.let { ChannelDef(it, title = orderTitle) },
    orderDescending = orderDesc,
    textField = textField
  )
}

internal fun entityToVegaLite(chartData: DSChartData): JsonObject {
  val entity = chartData.entity
  val header = chartData.header
  val values = chartData.values

  // Row values go through anyToJsonElement, so maps and lists in cells are rebuilt as JSON
  // structures.
  val valuesJson = JsonArray(values.map { row ->
    JsonObject(row.entries.associate { (k, v) -> k to anyToJsonElement(v) })
  })

  val encodingJson = buildJsonObject {
    @Suppress("UNCHECKED_CAST")
    val originalEncSpec = chartData.vegaSpec["encoding"] as? Map<String, Any?>
    // Determine which axis (if any) originally carried a `stack` key, and whether its value
    // was the JSON literal `null` (a Vega-Lite stack-cancel). `vegaLiteToChartData` records an
    // explicit null as the `__stackNullOnX/Y` flags so it can be reproduced here.
    @Suppress("UNCHECKED_CAST")
    val origYMap = originalEncSpec?.get("y") as? Map<*, *>
    @Suppress("UNCHECKED_CAST")
    val origXMap = originalEncSpec?.get("x") as? Map<*, *>
    val origYHasStack = origYMap?.containsKey("stack") == true
    val origXHasStack = origXMap?.containsKey("stack") == true
    // Stack keys read from vegaSpec went through convertJsonObject, which removes null values. So
    // in practice an explicit null cancel is detected through the `__stackNullOnY` flag.
    val origYStackWasNull = if (origYHasStack && origYMap?.get("stack") == null) true
                            else chartData.vegaSpec["__stackNullOnY"] == true
    val origXStackWasNull = if (origXHasStack && origXMap?.get("stack") == null) true
                            else chartData.vegaSpec["__stackNullOnX"] == true
    // When both channels carry a `stack` key, y wins, the same preference parseStack uses when
    // reading.
    val originalStackChannel = when {
      origYHasStack -> "y"
      origXHasStack -> "x"
      else -> null
    }
    val defaultStack = defaultStackForChart(entity.chartType)
    // Stack is written when the source spec had a stack key, when the entity's stack differs from
    // the chart-type default, or when either axis cancelled stacking. Otherwise the implicit
    // default is left implicit.
    val shouldEmitStack = originalStackChannel != null ||
      entity.stack != defaultStack ||
      origXStackWasNull || origYStackWasNull
    if (entity.chartType == ChartType.PIE) {
      entity.theta?.let { theta ->
        putJsonObject("theta") {
          // Field indices are taken from the header during parsing. An index outside the header
          // makes this lookup throw.
          put("field", vegaFieldRef(header[theta.fieldIndex]))
          put("type", "quantitative")
          theta.title?.let { put("title", it) }
        }
      }
      entity.colorField?.let { idx ->
        putJsonObject("color") {
          put("field", vegaFieldRef(header[idx]))
          // Pie colour defaults to nominal when the entity has no colour type. Other chart
          // branches omit the type instead.
          put("type", entity.colorType?.name?.lowercase() ?: "nominal")
          entity.colorTitle?.let { put("title", it) }
        }
      }
      entity.order?.let { ch ->
        putJsonObject("order") {
          put("field", vegaFieldRef(header[ch.fieldIndex]))
          if (entity.orderDescending) put("sort", "descending")
          ch.title?.let { put("title", it) }
        }
      }
      entity.textField?.let { idx ->
        putJsonObject("text") {
          put("field", vegaFieldRef(header[idx]))
        }
      }
    } else if (entity.chartType == ChartType.HISTOGRAM) {
      // Vega-Lite histogram pattern: x (quantitative, bin=true) + y (aggregate=count).
      if (entity.xAxisFields.isNotEmpty()) {
        val xIdx = entity.xAxisFields.first()
        putJsonObject("x") {
          put("field", vegaFieldRef(header[xIdx]))
          put("type", "quantitative")
          put("bin", true)
          entity.xTitle?.let { put("title", it) }
        }
      }
      // y is always written for a histogram, counting records, even when the entity has no x
      // field.
      putJsonObject("y") {
        put("aggregate", "count")
        put("type", "quantitative")
        entity.yTitle?.let { put("title", it) }
      }
      entity.colorField?.let { idx ->
        putJsonObject("color") {
          put("field", vegaFieldRef(header[idx]))
          entity.colorType?.let { put("type", it.name.lowercase()) }
          entity.colorTitle?.let { put("title", it) }
        }
      }
      entity.sizeField?.let { idx ->
        putJsonObject("size") {
          put("field", vegaFieldRef(header[idx]))
        }
      }
      entity.shapeField?.let { idx ->
        putJsonObject("shape") {
          put("field", vegaFieldRef(header[idx]))
        }
      }
    } else {
      // Other charts: `x` / `y` take their field from the entity's axis fields; when the entity
      // has none, the field of the original spec is reused if there was one.
      if (entity.xAxisFields.isNotEmpty()) {
        val xIdx = entity.xAxisFields.first()
        putJsonObject("x") {
          put("field", vegaFieldRef(header[xIdx]))
          entity.xType?.let { put("type", it.name.lowercase()) }
          entity.xTitle?.let { put("title", it) }
          // Emitted only for the channel that originally held `stack`. A null cancel on x is
          // written back as JSON null even when the entity's stack is not none.
          if (shouldEmitStack &&
              (originalStackChannel == "x" || (originalStackChannel == null && origXStackWasNull))) {
            // Stack goes on x only when the source spec had it there or cancelled it with null.
            if (entity.stack != Stack.none && !origXStackWasNull) put("stack", stackToVega(entity.stack))
            else put("stack", JsonNull)
          }
        }
      } else {
        // No x field in the entity: recover the original spec's x field, if any, and skip `x`
        // entirely when there is nothing to emit.
        val origXField = originalFieldOf(originalEncSpec, "x")
        // With no x field in the entity, x is still written when the source spec named one or the
        // entity keeps a type or title. Otherwise no empty `x` object is produced.
        if (origXField != null || entity.xType != null || entity.xTitle != null ||
            (shouldEmitStack && originalStackChannel == "x")) {
          putJsonObject("x") {
            origXField?.let { put("field", it) }
            entity.xType?.let { put("type", it.name.lowercase()) }
            entity.xTitle?.let { put("title", it) }
            if (shouldEmitStack && (originalStackChannel == "x" || (originalStackChannel == null && origXStackWasNull))) {
              if (entity.stack != Stack.none && !origXStackWasNull) put("stack", stackToVega(entity.stack))
              else put("stack", JsonNull)
            }
          }
        }
      }
      if (entity.yAxisFields.isNotEmpty()) {
        val yIdx = entity.yAxisFields.first()
        putJsonObject("y") {
          put("field", vegaFieldRef(header[yIdx]))
          entity.yType?.let { put("type", it.name.lowercase()) }
          entity.yTitle?.let { put("title", it) }
          aggToVega(entity.yAggregation)?.let { put("aggregate", it) }
          // A null cancel on y alone puts `stack` on y. If x also cancelled, the x branch above
          // already emitted it, so it is not repeated here.
          if (shouldEmitStack &&
              (originalStackChannel == "y" ||
               (originalStackChannel == null && origYStackWasNull && !origXStackWasNull))) {
            // Stack goes on y when the source spec had it there, or when only y cancelled it
            // with null.
            if (entity.stack == Stack.none || origYStackWasNull) put("stack", JsonNull)
            else put("stack", stackToVega(entity.stack))
          }
        }
      } else {
        val origYField = originalFieldOf(originalEncSpec, "y")
        if (origYField != null || entity.yType != null || entity.yTitle != null ||
            (shouldEmitStack && originalStackChannel == "y")) {
          putJsonObject("y") {
            origYField?.let { put("field", it) }
            entity.yType?.let { put("type", it.name.lowercase()) }
            entity.yTitle?.let { put("title", it) }
            aggToVega(entity.yAggregation)?.let { put("aggregate", it) }
            if (shouldEmitStack && (originalStackChannel == "y" ||
                 (originalStackChannel == null && origYStackWasNull && !origXStackWasNull))) {
              // A null cancel recorded for y wins over the entity's stack value here.
              if (entity.stack != Stack.none && !origYStackWasNull) put("stack", stackToVega(entity.stack))
              else put("stack", JsonNull)
            }
          }
        }
      }
      entity.colorField?.let { idx ->
        putJsonObject("color") {
          put("field", vegaFieldRef(header[idx]))
          entity.colorType?.let { put("type", it.name.lowercase()) }
          entity.colorTitle?.let { put("title", it) }
        }
      }
      entity.sizeField?.let { idx ->
        putJsonObject("size") {
          put("field", vegaFieldRef(header[idx]))
        }
      }
      entity.shapeField?.let { idx ->
        putJsonObject("shape") {
          put("field", vegaFieldRef(header[idx]))
        }
      }
    }
    // `order` for every chart other than PIE; the PIE branch above writes its own. Only a
    // single order entry is modelled by the entity, so the array form is never emitted.
    if (entity.chartType != ChartType.PIE) {
      entity.order?.let { ch ->
        putJsonObject("order") {
          put("field", vegaFieldRef(header[ch.fieldIndex]))
          if (entity.orderDescending) put("sort", "descending")
          ch.title?.let { put("title", it) }
        }
      }
    }
    // Only the first facet field per direction is emitted.
    entity.facetingXFields.firstOrNull()?.let { idx ->
      putJsonObject("column") {
        put("field", vegaFieldRef(header[idx]))
      }
    }
    entity.facetingYFields.firstOrNull()?.let { idx ->
      putJsonObject("row") {
        put("field", vegaFieldRef(header[idx]))
      }
    }
    // A data-bound opacity (`opacityField`) is written as `opacity.field`; otherwise the literal
    // value, if present, as `opacity.value`. The two are mutually exclusive.
    run {
      val opacityField = entity.opacityField
      if (opacityField != null) {
        putJsonObject("opacity") {
          put("field", vegaFieldRef(header[opacityField]))
        }
      } else {
        entity.opacity?.let { opacity ->
          putJsonObject("opacity") {
            put("value", opacity)
          }
        }
      }
    }
  }

  val root = buildJsonObject {
    // Keep the source spec's own `$schema`; fall back to the Vega-Lite v6 schema.
    val originalSchema = chartData.vegaSpec["\$schema"] as? String
    // An explicit `$schema` in the source spec that is not a string is replaced by the default.
    put("\$schema", originalSchema ?: "https://vega.github.io/schema/vega-lite/v6.json")

    (chartData.vegaSpec["description"] as? String)?.let { put("description", it) }
    (chartData.vegaSpec["title"] as? String)?.let { put("title", it) }

    val pieHole = entity.pieHole
    // A pie without pieHole is written with the plain string mark form, so no innerRadius is
    // emitted.
    if (entity.chartType == ChartType.PIE && pieHole != null) {
      putJsonObject("mark") {
        put("type", chartTypeToMark(entity.chartType))
        // Clamp to 0–90 px.
        val innerPx = (pieHole * 100.0).coerceIn(0.0, 90.0)
        put("innerRadius", innerPx)
      }
    } else {
      put("mark", chartTypeToMark(entity.chartType))
    }

    // An empty encoding or an empty row list is left out rather than written as an empty object or
    // array.
    if (encodingJson.isNotEmpty()) put("encoding", encodingJson)

    if (valuesJson.isNotEmpty()) {
      putJsonObject("data") {
        put("values", valuesJson)
      }
    }
  }
  return root
}

/**
 * Stable, whitespace-free canonical form of a Vega-Lite spec JSON string.
 *
 * Object keys are sorted recursively at every level; array order is preserved (arrays are
 * semantically ordered — color scales, layer stacks, filter sequences). Intended for round-trip
 * tests that compare "input spec" vs. "entity-described spec" produced by our converters.
 */
@TestOnly
internal fun vegaLiteCanonical(json: String): String {
  val el = Json.parseToJsonElement(json)
  return canonicalize(el).toString()
}

/**
 * Pure string-to-string round-trip used by snapshot tests: parse → entity → emit → canonical form.
 */
@TestOnly
internal fun vegaLiteRoundTripCanonical(json: String): String {
  val data = vegaLiteToChartData(json)
  return vegaLiteCanonical(entityToVegaLite(data).toString())
}

private fun canonicalize(el: JsonElement): JsonElement = when (el) {
  is JsonObject -> JsonObject(el.entries.sortedBy { it.key }.associate { (k, v) -> k to canonicalize(v) })
  is JsonArray -> JsonArray(el.map(::canonicalize))
  else -> el
}

private fun convertJsonElement(el: JsonElement): Any? = when (el) {
  is JsonNull -> null
  is JsonObject -> convertJsonObject(el)
  is JsonArray -> el.map { convertJsonElement(it) }
  is JsonPrimitive -> when {
    el.isString -> el.content
    el.booleanOrNull != null -> el.boolean
    // A number with a '.' or an exponent becomes a Double, for example 1e3 gives 1000.0. Other
    // integers become an Int when they fit (3 gives 3) and a Long otherwise (3000000000). An
    // integer too large for a Long falls back to doubleOrNull.
    el.content.contains('.') || el.content.contains('e', ignoreCase = true) -> el.doubleOrNull
    else -> el.longOrNull?.let { l -> if (l.toInt().toLong() == l) l.toInt() else l } ?: el.doubleOrNull
  }
}

internal fun convertJsonObject(json: JsonObject): MutableMap<String, Any> {
  val map = mutableMapOf<String, Any>()
  json.forEach { (k, v) ->
    convertJsonElement(v)?.let { map[k] = it }
  }
  return map
}

// ---- read helpers ----

@Suppress("UNCHECKED_CAST")
private fun Any?.asMap(): Map<String, Any?> =
  (this as? Map<*, *>)?.entries?.mapNotNull { (k, v) -> (k as? String)?.let { it to v } }?.toMap() ?: emptyMap()

private fun Any?.asString(): String? = this as? String

// VL specs commonly mix JSON numbers and numeric strings. Accept both so a
// spec like `"innerRadius": "50"` still round-trips instead of silently
// dropping the field due to a cast failure.
private fun asDouble(value: Any?): Double? = when (value) {
  is Number -> value.toDouble()
  is String -> value.toDoubleOrNull()
  else -> null
}

// Bracket-quoted field refs use `['<name>']` with `\'` escapes for embedded quotes. We strip the
// outer bracket/quotes before returning so the `header.indexOf(name)` lookup below matches the
// unescaped column name.
private val BRACKET_FIELD_REF = Regex("""^\['((?:\\'|[^'])*)']$""")

private fun fieldIndexFromChannel(header: List<String>, ch: Any?): Int? {
  val m = ch.asMap()
  val name = (m["field"] ?: m["shorthand"]).asString() ?: return null
  // A ref such as `['a\'b']` is reduced to a'b before lookup. If the unescaped name is not in the
  // header, the raw string is tried as a column name.
  val normalized = BRACKET_FIELD_REF.matchEntire(name)?.groupValues?.get(1)?.replace("\\'", "'") ?: name
  // A field absent from the header gives null, so that channel produces no field index in the
  // entity.
  return header.indexOf(normalized).takeIf { it >= 0 }
    ?: header.indexOf(name).takeIf { it >= 0 }
}

private fun aggregationFromChannel(ch: Any?): Aggregation {
  val agg = ch.asMap()["aggregate"].asString()?.trim()?.lowercase()
  // Matching ignores case and surrounding whitespace. Unknown names map to none, which aggToVega
  // then omits on output.
  return when (agg) {
    "sum" -> Aggregation.sum
    "count" -> Aggregation.count
    "mean", "avg", "average" -> Aggregation.mean
    "median" -> Aggregation.median
    "min" -> Aggregation.min
    "max" -> Aggregation.max
    "unique", "distinct", "nunique" -> Aggregation.distinct
    "", null -> Aggregation.none
    else -> Aggregation.none
  }
}

private fun parseStack(enc: Map<String, Any?>, chartType: ChartType): Stack {
  // Vega-Lite's `stack` can live on either the `x` or `y` channel entry. Accept both,
  // preferring y.
  val rawAny: Any? = enc["y"].asMap()["stack"] ?: enc["x"].asMap()["stack"]
  (rawAny as? Boolean)?.let { return if (it) Stack.zero else Stack.none }
  val raw = (rawAny as? String)?.trim()?.lowercase()
  return when (raw) {
    "none" -> Stack.none
    "zero" -> Stack.zero
    "center" -> Stack.center
    "normalize" -> Stack.normalize
    else -> when (chartType) {
      // Stacking is default for bar/area charts; everything else is unstacked.
      ChartType.BAR, ChartType.AREA -> Stack.zero
      else -> Stack.none
    }
  }
}

// Reads the first `order` entry: its field index and whether its `sort` is descending.
private fun parseOrder(header: List<String>, enc: Map<String, Any?>): Pair<Int?, Boolean> {
  // An absent `order` yields no field and ascending order. Only the first element of an array form
  // is read.
  val o = enc["order"] ?: return null to false
  val first = when (o) {
    is List<*> -> o.firstOrNull()
    else -> o
  }
  val m = first.asMap()
  val field = fieldIndexFromChannel(header, m)
  val sort = m["sort"]
  // Descending is recognised from either a plain string or an object's `order` key, matching
  // "descending" or "desc" case-insensitively.
  val desc = when (sort) {
    is String -> sort.trim().lowercase().let { it == "descending" || it == "desc" }
    is Map<*, *> -> sort["order"].asString()?.trim()?.lowercase().let { it == "descending" || it == "desc" }
    else -> false
  }
  return field to desc
}

private fun encTitle(enc: Map<String, Any?>, chName: String): String? =
  enc[chName].asMap()["title"].asString()

// Vega-Lite's `"legend": null` explicitly disables the legend for a channel. Treat all three
// off-states (JSON boolean `false`, JSON `null`, or an object with `"disable": true`) as the
// same "suppress legend" signal.
private fun legendDisabledForChannel(ch: Any?): Boolean {
  val m = ch.asMap()
  // An explicit `"legend": null` is a key that is present with a null value.
  val legendEntryExists = m.containsKey("legend")
  // A key that is present with a null value counts as disabled, while a missing key does not.
  if (legendEntryExists && m["legend"] == null) return true
  return when (val legend = m["legend"]) {
    null -> false
    is Boolean -> !legend
    is Map<*, *> -> legend["disable"] == true
    else -> false
  }
}

private fun toVegaLiteType(raw: String?): VegaLiteType? = when (raw?.lowercase()) {
  "quantitative" -> VegaLiteType.QUANTITATIVE
  "temporal" -> VegaLiteType.TEMPORAL
  "ordinal" -> VegaLiteType.ORDINAL
  "nominal" -> VegaLiteType.NOMINAL
  "geojson" -> VegaLiteType.GEOJSON
  else -> null
}

private fun encType(enc: Map<String, Any?>, chName: String): VegaLiteType? =
  toVegaLiteType(enc[chName].asMap()["type"].asString())

// ---- write helpers ----

// Extract the raw "field" name from a channel of the *original* spec (pre-entity), so the
// emitter can recover the field even when the current entity lost it. Returns null if the
// channel has no field / shorthand (e.g., transformed aggregate, count(*)).
private fun originalFieldOf(originalEncSpec: Map<String, Any?>?, channel: String): String? {
  @Suppress("UNCHECKED_CAST")
  val ch = originalEncSpec?.get(channel) as? Map<String, Any?> ?: return null
  // `shorthand` is used only when `field` is missing or is not a string.
  return (ch["field"] as? String) ?: (ch["shorthand"] as? String)
}

private fun stackToVega(s: Stack): String = when (s) {
  Stack.zero -> "zero"
  Stack.normalize -> "normalize"
  Stack.center -> "center"
  Stack.none -> "none"
}

// Vega-Lite charts apply an implicit `stack: "zero"` for bar/area marks when `y.stack` is
// unspecified. For round-trip purposes, this is the "spec default per chart type" — emitting it
// explicitly is harmless but also unnecessary; detecting it lets the emitter fall back to "no
// explicit stack" on specs that never set it.
private fun defaultStackForChart(t: ChartType): Stack = when (t) {
  ChartType.BAR, ChartType.AREA -> Stack.zero
  else -> Stack.none
}

private fun aggToVega(a: Aggregation): String? = when (a) {
  // Non-none enum names are written verbatim as the Vega-Lite aggregate string, so the enum
  // constant names must match Vega-Lite's spelling.
  Aggregation.none -> null
  else -> a.name
}

private fun chartTypeToMark(t: ChartType): String = when (t) {
  ChartType.BAR -> "bar"
  ChartType.HISTOGRAM -> "bar"
  ChartType.LINE -> "line"
  ChartType.AREA -> "area"
  ChartType.PIE -> "arc"
  ChartType.SCATTER -> "point"
  ChartType.HEATMAP -> "rect"
}

/**
 * Converts a plain value (null, numbers, booleans, strings, maps, iterables, arrays) into a
 * [JsonElement]; any other value is written as its string form.
 */
private fun anyToJsonElement(v: Any?): JsonElement = when (v) {
  // A null cell becomes JSON null, although rows read by vegaLiteToChartData never contain nulls.
  null -> JsonNull
  is Boolean -> JsonPrimitive(v)
  is Number -> JsonPrimitive(v)
  is String -> JsonPrimitive(v)
  is Map<*, *> -> buildJsonObject { v.forEach { (k, x) -> put(k.toString(), anyToJsonElement(x)) } }
  is Iterable<*> -> buildJsonArray { v.forEach { add(anyToJsonElement(it)) } }
  is Array<*> -> buildJsonArray { v.forEach { add(anyToJsonElement(it)) } }
  else -> JsonPrimitive(v.toString())
}

/**
 * Vega-Lite `field` refs use the raw header name unchanged.
 */
private fun vegaFieldRef(raw: String): String = raw
