/*
 * Tests the collapsible widgets in two ways. A Compose UI test clicks a group header and the
 * split's toggle button. A plain coroutine test feeds divider positions directly into
 * SecondaryCollapseCollector.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import com.intellij.dataspell.charteditor.widgets.CollapsibleGroup
import com.intellij.dataspell.charteditor.widgets.CollapsibleHorizontalSplit
import com.intellij.dataspell.charteditor.widgets.SecondaryCollapseCollector
import kotlinx.coroutines.runBlocking
import org.jetbrains.jewel.ui.component.SplitLayoutState
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.styling.DividerMetrics
import org.jetbrains.jewel.ui.component.styling.DividerStyle
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class CollapsibleTest {
  @Test
  fun `the options pane and its groups collapse and expand`() = runComposeUiTest {
    setContent {
      CollapsibleHorizontalSplit(
        first = { Text("chart") },
        second = { CollapsibleGroup("Options") { Text("content") } },
        modifier = Modifier.size(800.dp, 400.dp),
        dividerStyle = DividerStyle(Color.Gray, DividerMetrics(1.dp)),
        initialSplitState = SplitLayoutState(0.7f),
        minFirstSize = 200.dp,
        minSecondSize = 200.dp,
      )
    }
    // The group header is clickable text; clicking it twice hides the content and then shows it
    // again.
    onNodeWithText("Options").performClick()
    onNodeWithText("content").assertDoesNotExist()
    onNodeWithText("Options").performClick()
    onNodeWithText("content").assertExists()

    // Collapsing the split removes the whole second pane, group header included, while the first
    // pane stays. After expanding, the group is still open.
    onNodeWithContentDescription("Collapse").performClick()
    onNodeWithText("Options").assertDoesNotExist()
    onNodeWithText("chart").assertExists()
    onNodeWithContentDescription("Expand").performClick()
    onNodeWithText("content").assertExists()
  }

  @Test
  fun `dragging the divider away from the edge lifts a forced collapse`() = runBlocking {
    // Each triple is the collapsing side, a divider position that keeps the collapse, and one that
    // lifts it. For the second pane the limit lies between 0.98 and 0.97; for the first pane it is
    // mirrored between 0.02 and 0.03.
    for ((collapseSecond, stays, lifts) in listOf(Triple(true, 0.98f, 0.97f), Triple(false, 0.02f, 0.03f))) {
      val forced = mutableStateOf(true)
      val collector = SecondaryCollapseCollector(collapseSecond, forced)
      // emit is called directly, the way snapshotFlow would deliver each new divider position.
      collector.emit(stays)
      assertEquals(true, forced.value)
      collector.emit(lifts)
      assertEquals(false, forced.value)
    }
  }
}
