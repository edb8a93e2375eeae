// Stand-in for Jewel's divider and group header styles.
package org.jetbrains.jewel.ui.component.styling

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class DividerMetrics(val thickness: Dp)

class DividerStyle(val color: Color, val metrics: DividerMetrics)

class GroupHeaderColors(val divider: Color)

class GroupHeaderStyle(val colors: GroupHeaderColors)

/**
 * With no style provided, this stub gives a fixed light divider colour, whereas Jewel's own style
 * locals throw an error asking for the theme.
 */
val LocalGroupHeaderStyle = staticCompositionLocalOf { GroupHeaderStyle(GroupHeaderColors(divider = Color(0xFFEBECF0))) }
