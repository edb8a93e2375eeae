/*
 * Loads the native Skiko library on an IO thread, then on the EDT builds a DSChartEditor into a
 * panel that already sits under a loading overlay and hands it to the ChartFileEditor.
 * initChartEditor runs the two steps in order, so if the library load throws, the chart component
 * is never built. The overlay is stopped at the end in every case.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.ui.LoadingDecorator
import java.awt.BorderLayout
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import javax.swing.JPanel
import kotlin.io.path.isDirectory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.jetbrains.skiko.Library

/**
 * Warms up Skiko off the EDT, then initializes the editor on the EDT. Failures other than
 * cancellation are non-fatal: the editor loads on first use. The loading overlay is hidden
 * in every case.
 */
suspend fun initChartEditor(
  vf: ChartVirtualFile,
  contentPanel: JPanel,
  editor: ChartFileEditor,
  decorator: LoadingDecorator
) {
  try {
    withContext(Dispatchers.IO) { skikoWarmup() }
    withContext(Dispatchers.EDT) { editorInit(vf, contentPanel, editor) }
  }
  catch (ce: CancellationException) {
    logger.debug("Chart editor init canceled")
    throw ce
  }
  catch (t: Throwable) {
    logger.info("Skiko warmup or editor init failed; will load on first use", t)
  }
  finally {
    // NonCancellable is needed because a cancelled coroutine would otherwise throw as soon as this
    // withContext starts, leaving the overlay spinning.
    withContext(NonCancellable + Dispatchers.EDT) { finishLoading(decorator) }
  }
}

private fun skikoWarmup() {
  // An already set path is kept as it is. This property is also the marker
  // ChartEditorProvider.isSkikoInitialized reads, so once it is set, later editors are built
  // synchronously.
  if (System.getProperty("skiko.library.path") == null) {
    val libPath = Paths.get(PathManager.getLibPath())

    val bundledSkikoFolder = libPath.resolve("skiko-awt-runtime-all")

    if (bundledSkikoFolder.isDirectory()) {
      System.setProperty("skiko.library.path", bundledSkikoFolder.toString())
      logger.info("Bundled Skiko initialized from: ${bundledSkikoFolder}")
    } else {
      logger.warn("Bundled Skiko not found/not readable, falling back to default")
    }
  }
  // Runs in both branches; when the property was not set, Skiko uses its own library lookup.
  Library.load()
}

private fun editorInit(vf: ChartVirtualFile, contentPanel: JPanel, editor: ChartFileEditor) {
  val chartComponent = DSChartEditor(vf.chartData)
  contentPanel.add(chartComponent, BorderLayout.CENTER)
  // The panel may already be on screen, so it must be laid out and painted again for the new child
  // to appear.
  contentPanel.revalidate()
  contentPanel.repaint()
  editor.setChartComponent(chartComponent)
}

private fun finishLoading(decorator: LoadingDecorator) {
  decorator.stopLoading()
}
