// Stand-in for the IDE platform's CommonDataKeys.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

public final class CommonDataKeys {
  public static final Key<VirtualFile> VIRTUAL_FILE = Key.create("virtualFile");

  private CommonDataKeys() {
  }
}
