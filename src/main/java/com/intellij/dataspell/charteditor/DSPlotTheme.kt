/*
 * Turns the current Jewel UI colors into a theme map, a legend position and fill/color scales, and
 * writes them into a mutable plot spec. applyTheme is the entry point: it builds the theme,
 * deep-merges it over any existing "theme" entry, sets legend_position, then decides whether to
 * replace the color scales. Each step reads spec["theme"] or spec["scales"] and writes the result
 * back in place. The functions are Composable because the colors come from JewelTheme.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.intellij.ui.Gray
import org.jetbrains.jewel.bridge.toComposeColor
import org.jetbrains.jewel.foundation.theme.JewelTheme

/**
 * Each palette holds nine colors; element 0 also serves as the default pen and brush.
 */
val lightPalette = listOf("#4E79A7", "#F28E2B", "#E15759", "#76B7B2", "#59A14F", "#EDC949", "#AF7AA1", "#FF9DA7", "#9C755F")
val darkPalette = listOf("#4C78A8", "#F58518", "#E45756", "#72B7B2", "#54A24B", "#EECA3B", "#B279A2", "#FF9DA6", "#9D755D")

/**
 * Converts each color to an opaque "#RRGGBB" string. In dark mode the axis lines use the disabled
 * text color, and in light mode the normal border color. Brush is the same as pen, and paper is
 * the text color.
 */
@Composable
private fun plotThemeColors(): PlotThemeColors {
    val gc = JewelTheme.globalColors
    val plotBg = editorBackground().toHex()
    val isDark = JewelTheme.isDark
    val line = if (isDark) gc.text.disabled.toHex() else gc.borders.normal.toHex()
    val minorLine = gc.borders.disabled.toHex()
    val text = gc.text.normal.toHex()
    val gridMajor = if (isDark) Gray._89.toComposeColor().toHex() else Gray._217.toComposeColor().toHex()
    val palette = if (isDark) darkPalette else lightPalette
    val pen = palette[0]
    val brush = pen
    val paper = text
    return PlotThemeColors(plotBg, line, minorLine, text, gridMajor, pen, brush, paper)
}

/**
 * Drops the alpha byte, so ARGB 0x80FF8000 becomes "#FF8000".
 */
private fun Color.toHex(): String {
    val argb = this.toArgb()
    val r = (argb shr 16) and 0xFF
    val g = (argb shr 8) and 0xFF
    val b = argb and 0xFF
    return "#%02X%02X%02X".format(r, g, b)
}

@Suppress("UNCHECKED_CAST")
private fun deepMergeMaps(left: Map<String, Any?>, right: Map<String, Any?>): Map<String, Any?> {
    // merge right into left (right overrides left)
    val out = left.toMutableMap()
    // The function recurses only when both sides hold maps; otherwise the right value replaces the
    // left, even when it is null. For example, {a:{x:1,y:2}} merged with {a:{y:3}} gives
    // {a:{x:1,y:3}}.
    for ((k, rv) in right) {
        val lv = out[k]
        out[k] = if (lv is Map<*, *> && rv is Map<*, *>) {
            deepMergeMaps(lv as Map<String, Any?>, rv as Map<String, Any?>)
        } else {
            rv
        }
    }
    return out
}

@Composable
fun applyTheme(entity: DSChartEntity, specForPlot: MutableMap<String, Any?>) {
    // Pie charts take a theme with the axis and grid elements blanked.
    val themeRaw = buildRawThemeMap(isPie = entity.chartType == ChartType.PIE)
    deepMergeThemeInto(specForPlot, themeRaw)
    applyLegendRaw(specForPlot, entity.showLegend)
    applyPaletteRaw(specForPlot, chartType = entity.chartType)
}

/* =========================
 * Theme + Legend
 * ========================= */

@Composable
private fun buildRawThemeMap(isPie: Boolean = false): Map<String, Any?> {
    val c = plotThemeColors()
    val base = mutableMapOf<String, Any?>(
        "plot_background" to mapOf("fill" to c.plotBg, "color" to "transparent"),
        "panel_background" to mapOf("fill" to c.plotBg, "color" to "transparent"),
        "legend_background" to mapOf("fill" to c.plotBg, "color" to "transparent"),
        "plot_title" to mapOf("color" to c.text),
        "axis_text" to mapOf("color" to c.text),
        "axis_title" to mapOf("color" to c.text),
        "legend_text" to mapOf("color" to c.text),
        "legend_title" to mapOf("color" to c.text),
        "strip_background" to mapOf("fill" to c.plotBg, "color" to "transparent"),
        "strip_text" to mapOf("color" to c.text),
        "panel_grid" to mapOf("color" to c.gridMajor),
        "panel_grid_minor" to mapOf("color" to c.minorLine),
        "axis_line" to mapOf("color" to c.line),
        "axis_ticks" to mapOf("color" to c.line),
        "panel_border" to mapOf("color" to c.line),
        "geom" to mapOf("pen" to c.pen, "brush" to c.brush, "paper" to c.paper)
    )
    // putAll replaces these six entries whole, so their color values from base are lost.
    if (isPie) {
        val blank = mapOf("blank" to true)
        base.putAll(
            mapOf(
                "axis_title" to blank,
                "axis_text" to blank,
                "axis_ticks" to blank,
                "axis_line" to blank,
                "panel_grid" to blank,
                "panel_grid_minor" to blank
            )
        )
    }
    return base
}

private fun deepMergeThemeInto(spec: MutableMap<String, Any?>, themeRaw: Map<String, Any?>) {
    // A missing or non-map theme counts as empty, and entries with non-String keys are dropped.
    // Because themeRaw is the right-hand side, its values win over user values on the same key.
    val existingTheme = (spec["theme"] as? Map<*, *>)?.entries
        ?.mapNotNull { (k, v) -> (k as? String)?.let { it to v as Any } }
        ?.toMap() ?: emptyMap()
    val merged = deepMergeMaps(existingTheme, themeRaw)
    spec["theme"] = merged
}

private fun applyLegendRaw(spec: MutableMap<String, Any?>, showLegend: Boolean, position: String = "bottom") {
    // A string value for "guides" is removed, while a map value is kept.
    if (spec["guides"] is String) spec.remove("guides")
    val existingTheme = (spec["theme"] as? Map<*, *>)?.entries
        ?.mapNotNull { (k, v) -> (k as? String)?.let { it to v as Any } }
        ?.toMap() ?: emptyMap()
    // The legend is placed at the bottom, or hidden with "none".
    spec["theme"] = if (showLegend) {
        existingTheme + mapOf("legend_position" to position)
    } else {
        existingTheme + mapOf("legend_position" to "none")
    }
}

@Composable
private fun applyPaletteRaw(
    spec: MutableMap<String, Any?>,
    palette: List<String> = if (JewelTheme.isDark) darkPalette else lightPalette,
    chartType: ChartType
) {
    // Non-map scale entries are dropped. If any scale targets fill or color, in any letter case,
    // the user's color choice stands and no palette is added.
    val existingScales = (spec["scales"] as? List<*>)?.mapNotNull { it as? Map<String, Any?> } ?: emptyList()
    val hasExplicitColorScale = existingScales.any { isColorAes(it["aesthetic"] as? String) }
    if (hasExplicitColorScale) {
        spec["scales"] = existingScales
        return
    }

    val topLevelMapping = mappingOf(spec["mapping"])
    val layerMappings = (spec["layers"] as? List<*>)
        ?.mapNotNull { it as? Map<String, Any?> }
        ?.map { mappingOf(it["mapping"]) }
        ?: emptyList()
    val allMappings = listOf(topLevelMapping) + layerMappings
    // The check looks at the top-level mapping and every layer mapping, matching only the exact
    // keys "color" and "fill".
    val hasColorMapping = allMappings.any { it.containsKey("color") || it.containsKey("fill") }

    // With no color mapping, the palette is still added as fill and color scales after the
    // existing non-color scales.
    if (!hasColorMapping) {
        val nonColorScales = existingScales.filterNot { isColorAes(it["aesthetic"] as? String) }
        spec["scales"] = nonColorScales + listOf(
            mapOf("aesthetic" to "fill", "values" to palette),
            mapOf("aesthetic" to "color", "values" to palette)
        )
    } else {
        // This `when` is an expression over ChartType, so a new ChartType value must be added here
        // before the code compiles.
        val discretePreferred = when (chartType) {
            ChartType.PIE, ChartType.BAR, ChartType.HISTOGRAM -> true
            ChartType.SCATTER, ChartType.LINE, ChartType.AREA, ChartType.HEATMAP -> false
        }
        // Pie, bar and histogram charts get the palette for their mapped color or fill. The other
        // chart types keep their existing scales.
        if (discretePreferred) {
            val nonColorScales = existingScales.filterNot { isColorAes(it["aesthetic"] as? String) }
            spec["scales"] = nonColorScales + listOf(
                mapOf("aesthetic" to "fill", "values" to palette),
                mapOf("aesthetic" to "color", "values" to palette)
            )
        } else {
            spec["scales"] = existingScales
        }
    }
}

/**
 * Null never matches.
 */
private fun isColorAes(aes: String?): Boolean =
    aes?.lowercase() == "fill" || aes?.lowercase() == "color"

/**
 * Anything other than a map gives an empty mapping, and non-String keys are dropped.
 */
private fun mappingOf(m: Any?): Map<String, Any> {
    return (m as? Map<*, *>)?.entries
        ?.mapNotNull { (k, v) -> (k as? String)?.let { it to v as Any } }
        ?.toMap() ?: emptyMap()
}
