// Stand-in for the IDE platform's VirtualFile: the members the chart editor and the host call.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;
import java.io.IOException;

public abstract class VirtualFile extends UserDataHolderBase {
  public abstract String getName();

  public abstract VirtualFile getParent();

  public abstract boolean isWritable();

  public abstract byte[] contentsToByteArray() throws IOException;

  public void rename(Object requestor, String newName) throws IOException {
    // Always throws, unlike real files.
    throw new IOException("Cannot rename " + getName());
  }
}
