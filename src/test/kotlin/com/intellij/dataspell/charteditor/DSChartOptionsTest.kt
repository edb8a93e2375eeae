/*
 * Tests the options pane in two ways. The first clicks through DSChartOptions, feeding each new
 * entity back through onChange. The second calls the setters and setter updates directly on an
 * entity.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

@OptIn(ExperimentalTestApi::class)
class DSChartOptionsTest {
  private val columns = listOf(ItemData("fruit", null), ItemData("sold", null))

  @Test
  fun `each pick goes through a setter to a new entity`() = runComposeUiTest {
    // The x title is set so the test can check that picking a new x field clears it.
    var entity by mutableStateOf(DSChartEntity(ChartType.BAR, listOf(0), listOf(1), xTitle = "Fruit", colorField = 0))
    setContent { DSChartOptions(columns, entity) { entity = it } }

    onNodeWithText("Bar").performClick()
    onNodeWithText("Line").performClick()
    assertEquals(ChartType.LINE, entity.chartType)

    // The first fruit node is the x label; once its popup opens, the last sold node is the popup
    // entry.
    onAllNodesWithText("fruit").onFirst().performClick()
    onAllNodesWithText("sold").onLast().performClick()
    assertEquals(listOf(1), entity.xAxisFields)
    assertNull(entity.xTitle)

    // Size is picked, then colour cleared: the second update starts from the entity the first one made.
    onAllNodesWithText("None").onFirst().performClick()
    onAllNodesWithText("sold").onLast().performClick()
    onAllNodesWithContentDescription("Clear").onFirst().performClick()
    assertEquals(1, entity.sizeField)
    assertNull(entity.colorField)

    onNodeWithText("Line").performClick()
    onNodeWithText("Pie").performClick()
    // In the pie layout the first None is the angle combo, and its pick is stored on theta as a
    // ChannelDef.
    onAllNodesWithText("None").onFirst().performClick()
    onAllNodesWithText("sold").onLast().performClick()
    assertEquals(ChannelDef(1), entity.theta)
  }

  @Test
  fun `a cleared pick becomes null in every setter`() {
    // Every optional field is set. Comparing with a default entity then shows that each setter,
    // given -1, cleared its own field.
    val full = DSChartEntity(colorField = 1, sizeField = 1, shapeField = 1, opacityField = 1, theta = ChannelDef(1), order = ChannelDef(1))
    var entity = full
    val update: ((DSChartEntity) -> DSChartEntity) -> Unit = { entity = it(entity) }
    listOf(ColorIndexSetter(update), SizeIndexSetter(update), ShapeIndexSetter(update), OpacityIndexSetter(update)).forEach { it(-1) }
    listOf(PieThetaIndexSetterUpdate(-1), PieOrderIndexSetterUpdate(-1)).forEach(update)
    assertEquals(DSChartEntity(), entity)
    assertEquals(full.copy(colorField = 0), PieColorIndexSetterUpdate(0)(full))
    assertEquals(full.copy(xAxisFields = listOf(2)), IndexSetterUpdate({ e, i -> e.copy(xAxisFields = listOfNotNull(i)) }, 2)(full))
  }
}
