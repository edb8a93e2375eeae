// Stand-in for Jewel's split layout: two panes side by side with a draggable divider; each pane keeps its minimum width.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.awt.Cursor
import org.jetbrains.jewel.ui.component.styling.DividerStyle

class SplitLayoutState(initialSplitFraction: Float) {
  /** The first pane's share of the width, from 0 to 1. */
  var dividerPosition by mutableFloatStateOf(initialSplitFraction)
}

@Composable
fun HorizontalSplitLayout(
  first: @Composable () -> Unit,
  second: @Composable () -> Unit,
  modifier: Modifier,
  dividerStyle: DividerStyle,
  firstPaneMinWidth: Dp,
  secondPaneMinWidth: Dp,
  state: SplitLayoutState,
) {
  BoxWithConstraints(modifier) {
    val handleWidth = 8.dp
    val free = (maxWidth - handleWidth).coerceAtLeast(0.dp)
    val firstWidth = (free * state.dividerPosition).coerceAtMost(free - secondPaneMinWidth)
      .coerceAtLeast(firstPaneMinWidth).coerceIn(0.dp, free)
    val density = LocalDensity.current
    val dragState = rememberDraggableState { delta ->
      with(density) { state.dividerPosition = ((firstWidth.toPx() + delta) / free.toPx()).coerceIn(0f, 1f) }
    }
    Row {
      Box(Modifier.width(firstWidth).fillMaxHeight()) { first() }
      Box(
        Modifier.width(handleWidth).fillMaxHeight().draggable(dragState, Orientation.Horizontal)
          .pointerHoverIcon(PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR))),
        contentAlignment = Alignment.Center,
      ) {
        Box(Modifier.width(dividerStyle.metrics.thickness).fillMaxHeight().background(dividerStyle.color))
      }
      Box(Modifier.weight(1f).fillMaxHeight()) { second() }
    }
  }
}
