// Stand-in for Jewel's basic components, on Compose foundation: text, SVG icons, icon buttons, group headers
// and the combo box state.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.LocalGroupHeaderStyle
import org.jetbrains.jewel.ui.icon.IconKey

@Composable
fun Text(text: String, modifier: Modifier = Modifier) {
  BasicText(text, modifier, style = TextStyle(color = JewelTheme.globalColors.text.normal, fontSize = 13.sp))
}

@Composable
fun Icon(key: IconKey, contentDescription: String?, modifier: Modifier = Modifier) {
  val density = LocalDensity.current
  val painter = remember(key, density) {
    val stream = key.iconClass.classLoader.getResourceAsStream(key.path) ?: error("No icon at ${key.path}")
    stream.use { loadSvgPainter(it, density) }
  }
  // The placeholder art is a bare shape, so an icon that describes itself, as on a button, also shows that word.
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
    // The image is always 16 dp and the modifier goes to the row, whereas Jewel's Icon applies the
    // modifier to the icon itself.
    Image(painter, contentDescription, Modifier.size(16.dp))
    contentDescription?.let { Text(it) }
  }
}

class IconButtonState(val isHovered: Boolean, val isPressed: Boolean)

@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable BoxScope.(IconButtonState) -> Unit) {
  val source = remember { MutableInteractionSource() }
  val hovered by source.collectIsHoveredAsState()
  val pressed by source.collectIsPressedAsState()
  val borders = JewelTheme.globalColors.borders
  /**
   * Hover and press shades here reuse the border colours; Jewel's IconButton takes them from its
   * IconButtonStyle.
   */
  val background = when {
    pressed -> borders.normal
    hovered -> borders.disabled
    else -> Color.Transparent
  }
  Box(
    modifier.clip(RoundedCornerShape(4.dp)).background(background).hoverable(source)
      .clickable(interactionSource = source, indication = null, onClick = onClick),
    contentAlignment = Alignment.Center,
  ) {
    content(IconButtonState(hovered, pressed))
  }
}

data class ComboBoxState(val pressed: Boolean = false, val hovered: Boolean = false)

@Composable
fun GroupHeader(
  text: String,
  modifier: Modifier = Modifier,
  startComponent: (@Composable () -> Unit)? = null,
  endComponent: (@Composable () -> Unit)? = null,
) {
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
    startComponent?.invoke()
    Text(text)
    Box(Modifier.weight(1f).height(1.dp).background(LocalGroupHeaderStyle.current.colors.divider))
    endComponent?.invoke()
  }
}
