// Stand-in for the IDE's charts plug-in message bundle: the series type names.
package com.intellij.charts.utils;

import com.intellij.DynamicBundle;

public final class ChartMessagesBundle extends DynamicBundle {
  private static final ChartMessagesBundle INSTANCE = new ChartMessagesBundle();

  private ChartMessagesBundle() {
    super("messages.ChartMessagesBundle");
  }

  public static String message(String key, Object... params) {
    return INSTANCE.getMessage(key, params);
  }
}
