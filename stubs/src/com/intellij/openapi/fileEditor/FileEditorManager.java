// Stand-in for the IDE platform's FileEditorManager; the host's implementation is FileEditorManagerImpl.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileEditorManager {
  public static FileEditorManager getInstance(Project project) {
    // New manager each call; the IDE's is per project.
    return new FileEditorManagerImpl(project);
  }

  public abstract void openFile(VirtualFile file, boolean focusEditor);

  public abstract void setSelectedEditor(VirtualFile file, String fileEditorProviderId);
}
