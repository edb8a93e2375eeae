// Stand-in for the IDE platform's FileEditorProvider.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditorProvider {
  /** A provider put in a file's user data is the one that opens it. */
  Key<FileEditorProvider> KEY = Key.create("FileEditorProvider");

  boolean accept(Project project, VirtualFile file);

  default boolean acceptRequiresReadAction() {
    return true;
  }

  String getEditorTypeId();

  FileEditorPolicy getPolicy();
}
