// Stand-in for Jewel's IDE bridge: AWT colours to Compose, and a Compose panel in the host's theme.
package org.jetbrains.jewel.bridge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposePanel
import androidx.compose.ui.graphics.Color
import org.jetbrains.jewel.foundation.theme.JewelTheme

fun java.awt.Color.toComposeColor(): Color = Color(red, green, blue, alpha)

fun JewelComposePanel(content: @Composable () -> Unit): ComposePanel = ComposePanel().apply {
  setContent {
    // Fixed light background, not the IDE theme.
    Box(Modifier.fillMaxSize().background(JewelTheme.globalColors.panelBackground)) { content() }
  }
}
