// Stand-in for the IDE platform's AnActionEvent: the project, the data at hand and the action's presentation.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.util.Map;

public class AnActionEvent {
  private final Project project;
  private final Map<Key<?>, Object> data;
  private final Presentation presentation = new Presentation();

  public AnActionEvent(Project project, Map<Key<?>, Object> data) {
    this.project = project;
    this.data = data;
  }

  public Project getProject() {
    return project;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(Key<T> key) {
    return (T)data.get(key);
  }

  public Presentation getPresentation() {
    return presentation;
  }
}
