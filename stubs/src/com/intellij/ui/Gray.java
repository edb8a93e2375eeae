// Stand-in for the IDE platform's Gray: the shades of grey the chart theme uses.
package com.intellij.ui;

import java.awt.Color;

public final class Gray extends Color {
  public static final Gray _89 = new Gray(89);
  public static final Gray _217 = new Gray(217);

  private Gray(int level) {
    super(level, level, level);
  }
}
