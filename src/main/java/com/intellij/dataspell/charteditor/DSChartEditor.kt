/*
 * Opens a chart in its own IDE file editor and draws it with Compose inside a Swing panel.
 * openChartEditor wraps the source file in a chart virtual file and attaches a provider under
 * FileEditorProvider.KEY only while it opens and selects that file's editor. DSChartEditor hosts
 * the Compose content. ComposePanel keeps the chart entity and its Vega-Lite spec as saveable
 * state, and rebuilds the spec each time the options pane reports a change.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.intellij.dataspell.charteditor.widgets.CollapsibleHorizontalSplit
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import java.awt.BorderLayout
import javax.swing.JPanel
import org.jetbrains.jewel.bridge.JewelComposePanel
import org.jetbrains.jewel.bridge.toComposeColor
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.SplitLayoutState
import org.jetbrains.jewel.ui.component.styling.DividerStyle
import org.jetbrains.jewel.ui.component.styling.LocalGroupHeaderStyle
import org.jetbrains.jewel.ui.theme.dividerStyle

internal fun openChartEditor(chartData: DSChartData, sourceFile: VirtualFile, editorManager: FileEditorManager) {
  val name = sourceFile.name
  val vf = ChartVirtualFile(chartData, sourceFile, name)

  val dataspellChartEditorProvider = ChartEditorProvider()

  // The provider is attached only while the file is being opened
  vf.putUserData(FileEditorProvider.KEY, dataspellChartEditorProvider)

  // The finally clears the key even if opening or selecting throws, so the provider never stays
  // attached to the virtual file.
  try {
    editorManager.openFile(vf, true)
    editorManager.setSelectedEditor(vf, dataspellChartEditorProvider.editorTypeId)
  } finally {
    vf.putUserData(FileEditorProvider.KEY, null)
  }
}

fun isFeatureEnabled(): Boolean {
  // Registry returns the given default, false, when the key is not defined.
  return Registry.`is`("dataspell.chart.editor.enabled", false)
}

/**
 * The Swing component that the file editor shows: the chart and its options in a Compose panel themed by the IDE.
 */
class DSChartEditor(chartData: DSChartData) : JPanel(BorderLayout()) {
  private val composePanel = JewelComposePanel { ComposePanel(chartData) }

  init {
    add(composePanel, BorderLayout.CENTER)
  }

  /**
   * Removing the Compose panel disposes its composition.
   */
  fun onEditorDispose() {
    remove(composePanel)
  }
}

@Composable
fun ComposePanel(chartData: DSChartData) {
  // This is positional destructuring, so these four names take DSChartData's components in
  // declaration order, whatever those components are called.
  val (initialEntity, header, values, initialVegaSpec) = chartData

  // rememberSaveable keeps both values across recomposition, so the initial values from chartData
  // are used only the first time.
  var chartEntityState by rememberSaveable { mutableStateOf(initialEntity) }
  var vegaSpecState by rememberSaveable { mutableStateOf(initialVegaSpec) }

  // The split state is remembered as well, so a divider the user has moved keeps its position. The
  // value 0.7f only sets where it starts.
  val splitState = rememberSaveable { SplitLayoutState(0.7f) }

  // Each header column gets an icon computed from the values. This runs on every recomposition
  // because it is not remembered.
  val dataColumns = header.map {
    ItemData(
      it,
      vegaLiteTypeIcon(values, it)
    )
  }

  Column(modifier = Modifier.fillMaxSize()) {
    // On each options change, the new entity is stored first. A fresh spec is then built from that
    // entity with an empty vegaSpec map, so the chart always follows the current options and never
    // an earlier spec. Both panes keep a minimum of 200 dp.
    CollapsibleHorizontalSplit(
      first = {
        DSChart(
          header = header,
          values = values,
          entity = chartEntityState,
          vegaSpec = vegaSpecState
        )
      },
      second = {
        DSChartOptions(
          columns = dataColumns,
          chartEntity = chartEntityState,
          onChange = {
            chartEntityState = it
            vegaSpecState = convertJsonObject(
              entityToVegaLite(
                DSChartData(
                  entity = chartEntityState,
                  header = header,
                  values = values,

                  vegaSpec = mutableMapOf()
                )
              )
            )
          }
        )
      },
      modifier = Modifier.weight(1f).fillMaxWidth(),
      dividerStyle = DividerStyle(
        LocalGroupHeaderStyle.current.colors.divider,
        JewelTheme.dividerStyle.metrics
      ),
      initialSplitState = splitState,
      minFirstSize = 200.dp,
      minSecondSize = 200.dp
    )
  }
}

/**
 * Reads the global scheme's default background on every call and converts it to a Compose color.
 */
internal fun editorBackground(): Color =
  EditorColorsManager.getInstance().getGlobalScheme().defaultBackground.toComposeColor()
