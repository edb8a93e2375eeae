/*
 * Checks ChartEditorProvider: which files it accepts, its type id and policy, and the editor it
 * builds for a ChartVirtualFile. The editor is created after Skiko's native library is loaded,
 * with skiko.library.path pointing at an empty temporary directory. The editor is then disposed
 * twice.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.fileEditor.FileEditorManagerKeys
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.jetbrains.skiko.Library
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ChartEditorProviderTest {
  private val project = object : Project {}

  @Test
  fun `the provider opens only chart files, at once when Skiko is loaded, in an editor that keeps no state`() {
    val source = LightVirtualFile("c.vl.json", null, "")
    val chartFile = ChartVirtualFile(vegaLiteToChartData("""{"mark": "point"}"""), source, "c.vl.json")
    val provider = ChartEditorProvider()
    // The plain source file is refused; only the ChartVirtualFile that wraps it is accepted.
    assertFalse(provider.accept(project, source))
    assertTrue(provider.accept(project, chartFile))
    assertFalse(provider.acceptRequiresReadAction())
    assertEquals("ChartEditor", provider.editorTypeId)
    assertEquals(FileEditorPolicy.HIDE_DEFAULT_EDITOR, provider.policy)

    // The library is loaded before the empty path is set, so creating the editor must not depend
    // on that path. The property is cleared in finally so it cannot leak into other tests.
    Library.load()
    System.setProperty("skiko.library.path", Files.createTempDirectory("skiko").toString())
    val editor = try {
      runBlocking { provider.createFileEditor(project, chartFile, null, this) }
    } finally {
      System.clearProperty("skiko.library.path")
    }
    val chart = editor.preferredFocusedComponent as DSChartEditor
    assertSame(chartFile, editor.file)
    assertEquals(true, editor.getUserData(FileEditorManagerKeys.DUMB_AWARE))
    assertFalse(editor.isModified)
    assertTrue(editor.isValid)

    // After dispose the chart component has no children and the editor's component is still its
    // focus target; the second dispose must not throw.
    editor.dispose()
    assertEquals(0, chart.componentCount)
    assertSame(editor.component, editor.preferredFocusedComponent)
    editor.dispose()
  }
}
