// Stand-in for the IDE platform's Document: a chart file has none.
package com.intellij.openapi.editor;

public interface Document {
}
