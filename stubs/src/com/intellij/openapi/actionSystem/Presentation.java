// Stand-in for the IDE platform's Presentation: whether the action is shown and enabled.
package com.intellij.openapi.actionSystem;

public class Presentation {
  private boolean enabledAndVisible = true;

  public boolean isEnabledAndVisible() {
    return enabledAndVisible;
  }

  public void setEnabledAndVisible(boolean value) {
    enabledAndVisible = value;
  }
}
