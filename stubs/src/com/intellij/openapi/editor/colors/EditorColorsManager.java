// Stand-in for the IDE platform's EditorColorsManager: the host runs one light scheme.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public final class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private final EditorColorsScheme globalScheme = () -> Color.WHITE;

  public static EditorColorsManager getInstance() {
    return INSTANCE;
  }

  public EditorColorsScheme getGlobalScheme() {
    return globalScheme;
  }
}
