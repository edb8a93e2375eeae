/*
 * Holds chart data as an in-memory file with empty text content, tied to the file it was made
 * from.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import java.io.IOException

class ChartVirtualFile(val chartData: DSChartData, val sourceFile: VirtualFile, filename: String) : LightVirtualFile(filename,
                                                                                                                ChartFileType.instance,
                                                                                                                "") {

  /**
   * The name stays unchanged when the superclass throws IOException.
   */
  override fun rename(requestor: Any?, newName: String) {
    // Rename failures are silently ignored
    try {
      super.rename(requestor, newName)
    } catch (_: IOException) {
      // ignore
    }
  }

  /**
   * The parent is taken from the source file, so the chart appears beside it.
   */
  override fun getParent(): VirtualFile = sourceFile.parent

  override fun isWritable(): Boolean = true

}
