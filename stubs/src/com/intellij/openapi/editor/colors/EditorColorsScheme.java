// Stand-in for the IDE platform's EditorColorsScheme.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public interface EditorColorsScheme {
  Color getDefaultBackground();
}
