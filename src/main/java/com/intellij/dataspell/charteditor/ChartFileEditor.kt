/*
 * Wraps a fixed container as a read-only, always-valid file editor. The chart component may be
 * attached after construction, when it is loaded in the background, so focus falls back to the
 * container until then. State changes and property listeners are ignored. On dispose the chart is
 * notified and the reference dropped.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent

class ChartFileEditor(
  private val project: Project,
  private val virtualFile: ChartVirtualFile,
  private val container: JComponent
) : FileEditor, DumbAware {

  private var chartComponent: DSChartEditor? = null
  private val userDataHolder = UserDataHolderBase()

  fun setChartComponent(component: DSChartEditor) {
    chartComponent = component
  }

  override fun getFile(): VirtualFile {
    return virtualFile
  }

  override fun getComponent(): JComponent = container

  /**
   * Before setChartComponent is called, or after dispose, the container takes focus.
   */
  override fun getPreferredFocusedComponent(): JComponent = chartComponent ?: container

  override fun getName(): String = "ChartEditor"

  override fun setState(state: FileEditorState) {
  }

  override fun isModified(): Boolean = false

  override fun isValid(): Boolean = true

  override fun addPropertyChangeListener(listener: PropertyChangeListener) {
  }

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {
  }

  override fun dispose() {
    // Safe-call, because dispose can run before the chart component was ever attached.
    chartComponent?.onEditorDispose()
    chartComponent = null
  }

  override fun <T> getUserData(key: Key<T>): T? {
    return userDataHolder.getUserData(key)
  }

  override fun <T> putUserData(key: Key<T>, value: T?) {
    userDataHolder.putUserData(key, value)
  }
}
