// Stand-in for the IDE platform's AsyncFileEditorProvider: a provider that builds its editor in a coroutine.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

interface AsyncFileEditorProvider : FileEditorProvider {
  suspend fun createFileEditor(
    project: Project,
    file: VirtualFile,
    document: Document?,
    editorCoroutineScope: CoroutineScope
  ): FileEditor
}
