package com.intellij.dataspell.charteditor.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.HorizontalSplitLayout
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.SplitLayoutState
import org.jetbrains.jewel.ui.component.styling.DividerStyle

/**
 * A horizontal split with a draggable divider. The toggle button collapses the second pane toward the right edge and
 * expands it again; dragging the divider away from the edge also lifts the collapse. Each pane keeps its minimum
 * width while open.
 */
@Composable
fun CollapsibleHorizontalSplit(
  first: @Composable () -> Unit,
  second: @Composable () -> Unit,
  modifier: Modifier = Modifier,
  dividerStyle: DividerStyle,
  initialSplitState: SplitLayoutState,
  minFirstSize: Dp,
  minSecondSize: Dp,
) {
  // This is shared with the collector, which clears it when the divider is dragged off the edge.
  val collapsed = remember { mutableStateOf(false) }
  // The divider position to return to when the pane is expanded with the button.
  var openPosition by remember { mutableFloatStateOf(initialSplitState.dividerPosition) }
  LaunchedEffect(initialSplitState) {
    // Every divider move is checked. In the test, 0.98 keeps the collapse and 0.97 lifts it.
    snapshotFlow { initialSplitState.dividerPosition }.collect(SecondaryCollapseCollector(true, collapsed))
  }

  Box(modifier) {
    HorizontalSplitLayout(
      first = first,
      second = { if (!collapsed.value) second() },
      modifier = Modifier.fillMaxSize(),
      dividerStyle = dividerStyle,
      firstPaneMinWidth = minFirstSize,
      // A collapsed pane keeps the width of the toggle button, so the chart never covers it.
      secondPaneMinWidth = if (collapsed.value) 88.dp else minSecondSize,
      state = initialSplitState,
    )
    IconButton(
      onClick = {
        if (collapsed.value) {
          collapsed.value = false
          // This goes back to the position saved when the pane was collapsed.
          initialSplitState.dividerPosition = openPosition
        } else {
          // The position is saved before the divider is moved to the edge.
          openPosition = initialSplitState.dividerPosition
          collapsed.value = true
          // 1f is the right edge; the 88 dp minimum then keeps room for the button.
          initialSplitState.dividerPosition = 1f
        }
      },
      modifier = Modifier.align(Alignment.TopEnd),
    ) { state ->
      if (collapsed.value) ChevronLeftExpandIcon(this, state) else CollapseToggleIcon(collapsed = false)(this, state)
    }
  }
}
