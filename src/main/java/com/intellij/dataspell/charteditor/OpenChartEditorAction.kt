package com.intellij.dataspell.charteditor

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbAware

/**
 * Opens the Vega-Lite chart file at hand in the chart editor; shown only while the feature's registry key is on.
 */
class OpenChartEditorAction : AnAction(), DumbAware {
  override fun update(e: AnActionEvent) {
    // The file is not checked for content here; parsing happens only in actionPerformed.
    e.presentation.isEnabledAndVisible = isFeatureEnabled() && e.project != null && e.getData(CommonDataKeys.VIRTUAL_FILE) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    // If the project or file is gone between update and perform, nothing happens.
    val project = e.project ?: return
    val file = e.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    // The bytes are decoded as UTF-8.
    val chartData = vegaLiteToChartData(file.contentsToByteArray().decodeToString())
    openChartEditor(chartData, file, FileEditorManager.getInstance(project))
  }
}
