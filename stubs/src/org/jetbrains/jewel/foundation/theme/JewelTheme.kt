// Stand-in for Jewel's theme: the colours of one light theme, the only one the stand-in host has.
package org.jetbrains.jewel.foundation.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class TextColors(val normal: Color, val disabled: Color)

class BorderColors(val normal: Color, val disabled: Color)

class GlobalColors(val text: TextColors, val borders: BorderColors, val panelBackground: Color)

private val lightColors = GlobalColors(
  text = TextColors(normal = Color(0xFF1E1F22), disabled = Color(0xFF818594)),
  borders = BorderColors(normal = Color(0xFFC9CCD6), disabled = Color(0xFFEBECF0)),
  panelBackground = Color(0xFFF7F8FA),
)

class JewelTheme {
  companion object {
    val isDark: Boolean
      @Composable get() = false

    val globalColors: GlobalColors
      @Composable get() = lightColors
  }
}
