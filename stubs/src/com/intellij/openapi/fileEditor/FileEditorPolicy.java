// Stand-in for the IDE platform's FileEditorPolicy.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
  HIDE_DEFAULT_EDITOR
}
