package com.intellij.dataspell.charteditor

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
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
import java.nio.file.Paths
import javax.swing.JPanel
import kotlin.io.path.isDirectory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.skiko.Library

private val logger = logger<ChartEditorProvider>()

@Suppress("UnstableApiUsage")
class ChartEditorProvider : AsyncFileEditorProvider, DumbAware {

    companion object {
        const val EDITOR_TYPE_ID = "ChartEditor"
    }

    override fun accept(project: Project, file: VirtualFile): Boolean {
        return file is ChartVirtualFile
    }

    // accept() checks only the file type, so it needs no read action.
    override fun acceptRequiresReadAction(): Boolean = false

    // The presence of this property is taken to mean Skiko is loaded. Only the background path
    // below sets it, just before Library.load().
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
        val (decorator, contentPanel, chartFileEditor) = withContext(Dispatchers.EDT) {
            val contentPanel = JPanel(BorderLayout())
            // The indicator appears only if loading takes longer than 300 ms.
            val decorator = LoadingDecorator(contentPanel, project, 300)
            decorator.startLoading(true)

            val editor = ChartFileEditor(project, file, decorator.component)
            editor.putUserData(FileEditorManagerKeys.DUMB_AWARE, true)

            Triple(decorator, contentPanel, editor)
        }

        // Load Skiko in the background, then swap in the chart component and hide the loading indicator
        editorCoroutineScope.launch {
            withContext(Dispatchers.IO) {
                // This is checked again because another editor may have set the path while this
                // one was waiting.
                if (System.getProperty("skiko.library.path") == null) {
                    val libPath = Paths.get(PathManager.getLibPath())

                    val bundledSkikoFolder = libPath.resolve("skiko-awt-runtime-all")

                    if (bundledSkikoFolder.isDirectory()) {
                        System.setProperty("skiko.library.path", bundledSkikoFolder.toString())
                        logger.info("Bundled Skiko initialized from: ${bundledSkikoFolder}")
                    } else {
                        // If the folder is missing, the property stays unset, so every later open
                        // takes the background path again.
                        logger.warn("Bundled Skiko not found/not readable, falling back to default")
                    }
                }
                // This loads the native library from disk on the IO dispatcher, keeping the EDT
                // free. It runs whether or not the path was set here.
                Library.load()
            }

            withContext(Dispatchers.EDT) {
                // DSChartEditor is built only after Library.load(), on the EDT.
                val chartComponent = DSChartEditor(file.chartData)
                contentPanel.add(chartComponent, BorderLayout.CENTER)
                contentPanel.revalidate()
                contentPanel.repaint()
                chartFileEditor.chartComponent = chartComponent
            }

            withContext(Dispatchers.EDT) {
                // The indicator is hidden only after the chart is in the panel.
                decorator.stopLoading()
            }
        }

        // The editor is returned at once, and its chartComponent is assigned only after Skiko
        // loads.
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
        chartFileEditor.chartComponent = chartEditor
        return chartFileEditor
    }


    override fun getEditorTypeId(): String = EDITOR_TYPE_ID

    override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR
}
