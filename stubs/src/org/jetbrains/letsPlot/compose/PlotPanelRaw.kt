// Stand-in for lets-plot-compose's PlotPanelRaw: hands the raw spec to Lets-Plot 4.1.0's Batik plot panel
// inside a SwingPanel, or shows Lets-Plot's error message.
package org.jetbrains.letsPlot.compose

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.text.TextStyle
import org.jetbrains.letsPlot.batik.plot.component.DefaultPlotPanelBatik
import org.jetbrains.letsPlot.core.spec.config.PlotConfig
import org.jetbrains.letsPlot.core.util.MonolithicCommon

@Composable
fun PlotPanelRaw(
  rawSpec: MutableMap<String, Any>,
  preserveAspectRatio: Boolean,
  modifier: Modifier,
  errorTextStyle: TextStyle,
  errorModifier: Modifier,
  computationMessagesHandler: (List<String>) -> Unit,
) {
  val processed = remember(rawSpec) {
    @Suppress("UNCHECKED_CAST")
    MonolithicCommon.processRawSpecs((transparentToRgba(rawSpec) as Map<String, Any>).toMutableMap(), frontendOnly = false)
  }
  if (PlotConfig.isFailure(processed)) {
    BasicText(PlotConfig.getErrorMessage(processed), errorModifier, style = errorTextStyle)
    return
  }
  // A new spec gets a new plot panel.
  key(processed) {
    SwingPanel(
      factory = { DefaultPlotPanelBatik(processed, preserveAspectRatio, false, 300, computationMessagesHandler) },
      modifier = modifier,
    )
  }
}

// Lets-Plot 4.1.0 knows no colour named "transparent", which later versions accept.
private fun transparentToRgba(value: Any?): Any? = when (value) {
  "transparent" -> "rgba(0,0,0,0)"
  is Map<*, *> -> value.mapValues { transparentToRgba(it.value) }
  is List<*> -> value.map(::transparentToRgba)
  else -> value
}
