package com.intellij.dataspell.charteditor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.letsPlot.compose.PlotPanelRaw
import org.jetbrains.letsPlot.vegalite.VegaLiteConverter

private const val DEBUG = false

/**
 * Render a chart from a prepared Vega-Lite spec map and the current entity configuration.
 * Shows an empty-state message when the entity configuration is incomplete,
 * and a generic error when no plot spec is available.
 */
@Composable
fun DSChart(
  header: List<String>,
  values: List<Map<String, Any>>,
  entity: DSChartEntity,
  vegaSpec: Map<String, Any>
) {
  val bg = editorBackground()

  Box(
    modifier = Modifier.background(bg)
      .fillMaxSize()
      .padding(16.dp)
      .clipToBounds()
      .graphicsLayer(clip = true),
    contentAlignment = Alignment.Center
  ) {
    // First, respect empty state conditions regardless of vegaSpec
    emptyStateMessage(entity)?.let { msg ->
      Box(
        modifier = Modifier.matchParentSize().background(bg),
        contentAlignment = Alignment.Center
      ) { Text(msg) }
      // Returns from the Box content lambda only, so nothing else is drawn over the message.
      return@Box
    }

    // If no plot spec could be produced, show a generic error
    if (vegaSpec.isEmpty()) {
      Box(modifier = Modifier.matchParentSize().background(bg), contentAlignment = Alignment.Center) {
        Text(ChartEditorBundle.message("ds.chart.error.generic"))
      }
      return@Box
    }

    // Prepare Lets-Plot spec once per vegaSpec
    val baseSpec = remember(vegaSpec) {
      // Only IllegalStateException is caught; any other exception from the converter propagates
      // out of the composable. A null result is remembered too, so the same vegaSpec is not
      // converted again.
      try {
        VegaLiteConverter.toLetsPlotSpec(vegaSpec)
      } catch (e: IllegalStateException) {
        logger.error("Failed to convert Vega spec to LetsPlot spec", e)
        null
      }
    }

    if (baseSpec == null) {
      Box(modifier = Modifier.matchParentSize().background(bg), contentAlignment = Alignment.Center) {
        Text(ChartEditorBundle.message("ds.chart.error.generic"))
      }
      return@Box
    }

    // Mutate a deep copy of the LetsPlot base spec (Map/List tree)
    val lpSpec = deepCloneSpec(baseSpec) as MutableMap<String, Any>

    // Apply the plot theme for the current entity
    applyTheme(entity, lpSpec as MutableMap<String, Any?>)

    // Apply donut hole on pie/arc layers (operate on RAW spec layers)
    if (entity.chartType == ChartType.PIE) {
      applyDonutHoleRaw(lpSpec, entity.pieHole)
    }

    PlotPanelRaw(
      lpSpec,
      preserveAspectRatio = false,
      modifier = Modifier.matchParentSize(),
      errorTextStyle = TextStyle(color = Color(0xFF700000)),
      errorModifier = Modifier.padding(16.dp),
      computationMessagesHandler = { messages ->
        messages.forEach { logger.info(it) }
      }
    )
  }
}

// ---------- Helpers inside DSChart ----------

/** Deep clone the LetsPlot spec to allow safe mutation (no reflection). */
private fun deepCloneSpec(spec: Map<String, Any?>): MutableMap<String, Any?> {
  fun cloneAny(v: Any?): Any? = when (v) {
    null -> null
    is Map<*, *> -> v.entries.associate { (k, vv) -> k as String to cloneAny(vv) }.toMutableMap()
    is MutableMap<*, *> -> v.entries.associate { (k, vv) -> k as String to cloneAny(vv) }.toMutableMap()
    is List<*> -> v.map { cloneAny(it) }.toMutableList()
    is MutableList<*> -> v.map { cloneAny(it) }.toMutableList()
    else -> v
  }

  // The outer spec is a Map, so the result is always a fresh mutable map; nested maps and lists
  // become fresh mutable copies, while scalar leaves are shared as-is. Map keys are cast to
  // String, so a non-String key throws ClassCastException.
  return cloneAny(spec) as MutableMap<String, Any?>
}

private fun applyDonutHoleRaw(spec: MutableMap<String, Any>, hole: Double?) {
  if (hole == null) return
  // The upper bound keeps a visible ring: a hole of 1.2 becomes 0.9, and a negative hole becomes
  // 0.0 (a full pie).
  val clamped = hole.coerceIn(0.0, 0.9)
  updatePieLayers(spec) { layer ->
    // LetsPlot pie/arc expect hole in [0..1] fraction along radius.
    // Default size/size_unit when they are absent.
    layer["hole"] = clamped
    // Existing size and size_unit values from the converted spec are left untouched; only absent
    // or null entries get defaults.
    if (layer["size"] == null) layer["size"] = 0.75
    if (layer["size_unit"] == null) layer["size_unit"] = "y"
  }
}

private fun updatePieLayers(spec: MutableMap<String, Any>, updateLayerProperties: (MutableMap<String, Any?>) -> Unit) {
  val layersAny = spec["layers"]
  val layers = when (layersAny) {
    is MutableList<*> -> layersAny.mapNotNull { it as? MutableMap<String, Any?> }.toMutableList()
    is List<*> -> layersAny.mapNotNull { (it as? Map<String, Any?>)?.toMutableMap() }.toMutableList()
    else -> mutableListOf()
  }
  if (layers.isEmpty()) return

  var modified = false
  layers.forEach { layer ->
    val geom = (layer["geom"] as? String)?.lowercase()
    // Support both "pie" and "arc" geoms
    if (geom == "pie" || geom == "arc") {
      updateLayerProperties(layer)
      modified = true
    }
  }
  if (modified) {
    // Written back only when a pie or arc layer changed, so specs without such layers keep their
    // original layers value.
    spec["layers"] = layers
  }
}

// ---------- UI-only Empty-state and messages ----------

/**
 * Map chart configuration to a user-facing empty-state message (or null when there is no empty state).
 */
fun emptyStateMessage(entity: DSChartEntity): String? = when (entity.chartType) {
  ChartType.PIE -> {
    when {
      // The angle field is checked before the color field, so when both are missing only the angle
      // message is shown.
      entity.theta == null -> ChartEditorBundle.message("ds.chart.pie.angle.empty")
      entity.colorField == null -> ChartEditorBundle.message("ds.chart.pie.color.empty")
      else -> null
    }
  }
  // A histogram needs only an x field; y fields are ignored here.
  ChartType.HISTOGRAM -> if (entity.xAxisFields.isEmpty()) ChartEditorBundle.message("ds.chart.empty.choose.x") else null
  else -> {
    val hasX = entity.xAxisFields.isNotEmpty()
    val hasY = entity.yAxisFields.isNotEmpty()

    if (hasX && hasY) {
      null
    } else if (!hasX && !hasY) {
      ChartEditorBundle.message("ds.chart.empty.choose.x.and.y")
    } else if (!hasX) {
      ChartEditorBundle.message("ds.chart.empty.choose.x")
    } else {
      ChartEditorBundle.message("ds.chart.empty.choose.y")
    }
  }
}
