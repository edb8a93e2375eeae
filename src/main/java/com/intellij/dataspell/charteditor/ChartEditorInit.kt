package com.intellij.dataspell.charteditor

import com.intellij.openapi.application.EDT
import com.intellij.openapi.ui.LoadingDecorator
import java.util.concurrent.CancellationException
import javax.swing.JPanel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    // Warmup runs on the IO dispatcher so it never blocks the EDT; editor init waits until it
    // finishes.
    withContext(Dispatchers.IO) { skikoWarmup() }
    withContext(Dispatchers.EDT) { editorInit(vf, contentPanel, editor) }
  }
  catch (ce: CancellationException) {
    logger.debug("Chart editor init canceled")
    // Rethrown so cancellation reaches the caller; the generic catch below would otherwise swallow
    // it.
    throw ce
  }
  catch (t: Throwable) {
    logger.info("Skiko warmup or editor init failed; will load on first use", t)
  }
  finally {
    // Runs on success, failure and cancellation alike, so the overlay never stays visible.
    withContext(Dispatchers.EDT) { finishLoading(decorator) }
  }
}
