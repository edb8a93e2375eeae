// Stand-in for the IDE platform's LightVirtualFile: an in-memory file with a name, a type and text.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile {
  private String name;
  private final CharSequence content;

  /**
   * The file type is dropped here, while the platform's LightVirtualFile keeps and reports it.
   */
  public LightVirtualFile(String name, FileType fileType, CharSequence content) {
    this.name = name;
    this.content = content;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public byte[] contentsToByteArray() {
    return content.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public void rename(Object requestor, String newName) {
    name = newName;
  }
}
