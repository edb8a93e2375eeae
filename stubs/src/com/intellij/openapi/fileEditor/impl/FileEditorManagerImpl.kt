// Stand-in for the IDE's editor tabs: each opened file gets a window of its own, titled with the file name.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.AsyncFileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.JFrame
import javax.swing.WindowConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

class FileEditorManagerImpl(private val project: Project) : FileEditorManager() {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Swing)

  override fun openFile(file: VirtualFile, focusEditor: Boolean) {
    // The provider is read while the file opens; the caller may detach it right after.
    val provider = file.getUserData(FileEditorProvider.KEY) as? AsyncFileEditorProvider ?: return
    if (!provider.accept(project, file)) return
    scope.launch {
      val editorScope = CoroutineScope(SupervisorJob() + Dispatchers.Swing)
      val editor = provider.createFileEditor(project, file, null, editorScope)
      val frame = JFrame(file.name)
      frame.defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
      frame.contentPane.add(editor.component)
      frame.addWindowListener(object : WindowAdapter() {
        override fun windowClosed(e: WindowEvent) {
          editorScope.cancel()
          editor.dispose()
        }
      })
      frame.setSize(1100, 700)
      frame.isVisible = true
      if (focusEditor) editor.preferredFocusedComponent.requestFocusInWindow()
    }
  }

  // One editor per window, so the opened editor is already the selected one.
  override fun setSelectedEditor(file: VirtualFile, fileEditorProviderId: String) {
  }
}
