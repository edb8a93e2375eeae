/*
 * Checks the action that the plug-in descriptor registers. It is hidden while the system property
 * is unset and enabled once the property is set. When performed, it opens a frame titled after the
 * file, holding a DSChartEditor and a Lets-Plot panel. Closing that frame must leave the chart
 * editor empty.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.testFramework.LightVirtualFile
import java.awt.Frame
import java.awt.event.WindowEvent
import javax.swing.JFrame
import javax.swing.SwingUtilities
import org.jetbrains.letsPlot.batik.plot.component.DefaultPlotPanelBatik
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OpenChartEditorActionTest {
  private val key = "dataspell.chart.editor.enabled"

  @Test
  fun `the plug-in's action opens a Vega-Lite file in the chart editor while the registry key is on`() {
    // The class comes from the first action element in plugin.xml, so the test exercises the class
    // that is actually registered.
    val pluginXml = javaClass.classLoader.getResource("META-INF/plugin.xml")!!.readText()
    val actionClass = Regex("""<action [^>]*class="([^"]+)"""").find(pluginXml)!!.groupValues[1]
    val action = Class.forName(actionClass).getDeclaredConstructor().newInstance() as AnAction
    val file = LightVirtualFile("fruit.vl.json", null, """{"mark": "bar", "encoding": {"x": {"field": "k", "type": "nominal"},
      "y": {"field": "n"}}, "data": {"values": [{"k": "a", "n": 1}, {"k": "b", "n": 2}]}}""")
    // A bare project and a data context holding only the file are enough for both update and
    // actionPerformed.
    val event = AnActionEvent(object : Project {}, mapOf<Key<*>, Any>(CommonDataKeys.VIRTUAL_FILE to file))
    action.update(event)
    assertFalse(event.presentation.isEnabledAndVisible)

    // The registry key is read from a system property here and cleared in finally.
    System.setProperty(key, "true")
    try {
      action.update(event)
      assertTrue(event.presentation.isEnabledAndVisible)
      SwingUtilities.invokeAndWait { action.actionPerformed(event) }
    } finally {
      System.clearProperty(key)
    }
    val frame = waitFor { Frame.getFrames().firstOrNull { it.isVisible && it.title == "fruit.vl.json" } as JFrame? }
    val chart = waitFor { frame.find(DSChartEditor::class.java) }
    waitFor { frame.find(DefaultPlotPanelBatik::class.java) }

    // Closing the window should dispose the editor; the test then waits until the chart component
    // has no children.
    SwingUtilities.invokeAndWait { frame.dispatchEvent(WindowEvent(frame, WindowEvent.WINDOW_CLOSING)) }
    waitFor { chart.takeIf { it.componentCount == 0 } }
  }
}
