// Stand-in for the IDE platform's DynamicBundle: messages from a resource bundle, formatted with MessageFormat.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DynamicBundle {
  private final String pathToBundle;

  protected DynamicBundle(String pathToBundle) {
    this.pathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    // Always Locale.ROOT, unlike the IDE.
    String pattern = ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, getClass().getClassLoader()).getString(key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
