// Stand-in for the IDE platform's PathManager: the host's lib folder is "lib" under the working directory.
package com.intellij.openapi.application;

import java.nio.file.Paths;

public final class PathManager {
  private PathManager() {
  }

  public static String getLibPath() {
    return Paths.get(System.getProperty("user.dir"), "lib").toString();
  }
}
