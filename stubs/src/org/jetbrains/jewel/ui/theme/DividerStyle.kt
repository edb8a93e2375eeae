// Stand-in for Jewel's themed divider style.
package org.jetbrains.jewel.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.DividerMetrics
import org.jetbrains.jewel.ui.component.styling.DividerStyle

val JewelTheme.Companion.dividerStyle: DividerStyle
  /**
   * Built here from the global border colour and a fixed 1 dp thickness, whereas Jewel reads the
   * divider style that the theme provides.
   */
  @Composable get() = DividerStyle(globalColors.borders.normal, DividerMetrics(thickness = 1.dp))
