// Stand-in for the IDE platform's Project: the host makes one for the file it opens.
package com.intellij.openapi.project;

public interface Project {
}
