/*
 * Describes the binary, read-only file type of chart virtual files. It has no default extension
 * and one shared instance.
 */
package com.intellij.dataspell.charteditor

import com.intellij.openapi.fileTypes.FileType
import icons.ChartsIcons
import javax.swing.Icon

internal class ChartFileType private constructor() : FileType {
  companion object {
    private const val NAME = "Chart Editor"

    /**
     * The only instance, since the constructor is private.
     */
    val instance: ChartFileType = ChartFileType()
  }

  override fun getName(): String = NAME

  override fun getDisplayName(): String = "Chart Editor"

  override fun getDescription(): String = "Chart Editor"

  override fun getDefaultExtension(): String = ""

  override fun getIcon(): Icon = ChartsIcons.Chart.Chart

  override fun isBinary(): Boolean = true

  override fun isReadOnly(): Boolean = true
}
