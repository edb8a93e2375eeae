// Stand-in for the IDE platform's FileType.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  String getDisplayName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();

  boolean isBinary();

  boolean isReadOnly();
}
