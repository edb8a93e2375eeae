/*
 * Opens a ChartVirtualFile in a chart editor that replaces the default editor. createFileEditor
 * picks one of two paths, based on whether the Skiko library path property is set. If it is set,
 * createEditor builds the full chart editor on the EDT at once. If it is not, a ChartFileEditor is
 * returned at once around a LoadingDecorator, and initChartEditor is launched in the editor's
 * coroutine scope to load Skiko and insert the chart later. Both paths mark the editor as
 * dumb-aware, and both attach the DSChartEditor through setChartComponent.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.AsyncFileEditorProvider
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManagerKeys
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.LoadingDecorator
import com.intellij.openapi.vfs.VirtualFile
import java.awt.BorderLayout
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * File-level logger, also used by the init code in ChartEditorInit.kt.
 */
internal val logger: Logger = fileLogger()

@Suppress("UnstableApiUsage")
class ChartEditorProvider : AsyncFileEditorProvider, DumbAware {

    companion object {
        const val EDITOR_TYPE_ID = "ChartEditor"
    }

    override fun accept(project: Project, file: VirtualFile): Boolean {
        return file is ChartVirtualFile
    }

    // The check is a plain type test, so it needs no read action.
    override fun acceptRequiresReadAction(): Boolean = false

    // Only checks the system property, not whether the library actually loaded.
    private fun isSkikoInitialized(): Boolean = System.getProperty("skiko.library.path") != null

    override suspend fun createFileEditor(
        project: Project,
        file: VirtualFile,
        document: Document?,
        editorCoroutineScope: CoroutineScope
    ): FileEditor {

        if (isSkikoInitialized()) {
            // Skiko already loaded, create editor synchronously on EDT
            return withContext(Dispatchers.EDT) {
                createEditor(project, file)
            }
        }

        // Skiko not yet loaded, create lightweight editor with loading indicator
        file as ChartVirtualFile
        // Swing objects are created on the EDT. All three are returned because the background task
        // needs the panel, the decorator and the editor.
        val (decorator, contentPanel, chartFileEditor) = withContext(Dispatchers.EDT) {
            val contentPanel = JPanel(BorderLayout())
            val decorator = LoadingDecorator(contentPanel, project, 300)
            decorator.startLoading(true)

            // The editor's component is the decorator's component, so the overlay covers
            // contentPanel until stopLoading.
            val editor = ChartFileEditor(project, file, decorator.component)
            editor.putUserData(FileEditorManagerKeys.DUMB_AWARE, true)

            Triple(decorator, contentPanel, editor)
        }

        // Load Skiko in the background, then swap in the chart component and hide the loading indicator
        editorCoroutineScope.launch {
            // Tied to the editor's scope, so it is cancelled with it. initChartEditor rethrows the
            // cancellation but still stops the overlay.
            initChartEditor(file, contentPanel, chartFileEditor, decorator)
        }

        return chartFileEditor
    }

    @Suppress("UnstableApiUsage")
    fun createEditor(project: Project, file: VirtualFile): FileEditor {
        file as ChartVirtualFile

        val container = JPanel(BorderLayout())

        val chartEditor = DSChartEditor(file.chartData)
        container.add(chartEditor, BorderLayout.CENTER)

        val chartFileEditor = ChartFileEditor(project, file, container)
        chartFileEditor.putUserData(FileEditorManagerKeys.DUMB_AWARE, true)
        chartFileEditor.setChartComponent(chartEditor)
        return chartFileEditor
    }


    override fun getEditorTypeId(): String = EDITOR_TYPE_ID

    // The platform's default editor for this file is hidden, leaving only this chart editor.
    override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR
}
