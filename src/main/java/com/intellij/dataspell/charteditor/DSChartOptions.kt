/*
 * Builds the chart editor's options pane in Compose: a scrollable column of collapsible groups
 * with combos for chart type, data fields, aggregation and encoding fields. A combo reports only
 * the index picked. A handler turns that index into an entity-to-entity transform and passes it to
 * update, which applies it to the latest entity and hands the result to onChange. The pane keeps
 * no entity of its own, so the caller must pass the new entity back in as chartEntity before a
 * pick shows. OptionCombo holds its own popup, hover and press state, and ComboItem draws one row
 * with an icon and a name.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.intellij.dataspell.charteditor.widgets.CloseableComboLabelCollector
import com.intellij.dataspell.charteditor.widgets.CollapsibleGroup
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.ComboBoxState
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * The options pane: every change goes through a setter's update, applied to the current entity, and its result goes
 * to onChange.
 */
@Composable
fun DSChartOptions(columns: List<ItemData>, chartEntity: DSChartEntity, onChange: (DSChartEntity) -> Unit) {
  // update is built only once but reads the entity through this updated state, so every transform
  // starts from the latest composed entity. Otherwise a second pick would start from a stale
  // entity and undo the first, which DSChartOptionsTest checks.
  val currentEntity by rememberUpdatedState(chartEntity)
  // Likewise, a new onChange from the caller is picked up without rebuilding update.
  val currentOnChange by rememberUpdatedState(onChange)
  // Remembered once, so the setters remembered below hold a lasting reference; it stays correct
  // because it reads both values through the updated states above.
  val update: ((DSChartEntity) -> DSChartEntity) -> Unit = remember {
    { transform -> currentOnChange(transform(currentEntity)) }
  }
  // Built in enum order, so a picked index is the ChartType ordinal, and entries[idx] maps it
  // back.
  val chartTypes = ChartType.entries.map { ItemData(it.displayName, it.iconKey) }

  Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(start = 12.dp, top = 36.dp, end = 12.dp, bottom = 12.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
  ) {
    CollapsibleGroup(ChartEditorBundle.message("ds.chart.options.chart")) {
      // Not closeable, so idx always comes from the item list and never -1.
      OptionCombo("ds.chart.options.type", chartTypes, chartEntity.chartType.ordinal) { idx ->
        update { it.copy(chartType = ChartType.entries[idx]) }
      }
    }
    CollapsibleGroup(ChartEditorBundle.message("ds.chart.options.data")) {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A pie has angle, colour and order instead of axes. Other types show x, plus y and
        // aggregation unless the type is histogram.
        if (chartEntity.chartType == ChartType.PIE) {
          OptionCombo("ds.chart.options.angle", columns, chartEntity.theta?.fieldIndex) { update(PieThetaIndexSetterUpdate(it)) }
          OptionCombo("ds.chart.options.color", columns, chartEntity.colorField) { update(PieColorIndexSetterUpdate(it)) }
          OptionCombo("ds.chart.options.order", columns, chartEntity.order?.fieldIndex, closeable = true) {
            update(PieOrderIndexSetterUpdate(it))
          }
        } else {
          // A new field drops the old field's type and title.
          OptionCombo("ds.chart.options.x", columns, chartEntity.xAxisFields.firstOrNull()) {
            // Only the x field changes here; listOfNotNull gives an empty list if idx is null.
            update(IndexSetterUpdate({ e, idx -> e.copy(xAxisFields = listOfNotNull(idx), xType = null, xTitle = null) }, it))
          }
          // emptyStateMessage likewise asks a histogram only for x.
          if (chartEntity.chartType != ChartType.HISTOGRAM) {
            OptionCombo("ds.chart.options.y", columns, chartEntity.yAxisFields.firstOrNull()) {
              update(IndexSetterUpdate({ e, idx -> e.copy(yAxisFields = listOfNotNull(idx), yType = null, yTitle = null) }, it))
            }
            // The items use the enum constants' own names, which are not localized, and the pick
            // maps back by ordinal.
            OptionCombo("ds.chart.options.aggregation", Aggregation.entries.map { ItemData(it.name, null) },
                        chartEntity.yAggregation.ordinal) { idx -> update { it.copy(yAggregation = Aggregation.entries[idx]) } }
          }
        }
      }
    }
    // Pies skip the encodings group; their colour combo in the data group writes the same
    // colorField.
    if (chartEntity.chartType != ChartType.PIE) {
      CollapsibleGroup(ChartEditorBundle.message("ds.chart.options.encodings")) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
          // Each setter is remembered once per call site, which holds because update never
          // changes. closeable is true, so the clear button can send -1, and every setter turns
          // that into null.
          OptionCombo("ds.chart.options.color", columns, chartEntity.colorField, true, remember { ColorIndexSetter(update) })
          OptionCombo("ds.chart.options.size", columns, chartEntity.sizeField, true, remember { SizeIndexSetter(update) })
          OptionCombo("ds.chart.options.shape", columns, chartEntity.shapeField, true, remember { ShapeIndexSetter(update) })
          OptionCombo("ds.chart.options.opacity", columns, chartEntity.opacityField, true, remember { OpacityIndexSetter(update) })
        }
      }
    }
  }
}

/**
 * A labelled combo over items; a closeable one has a button that clears the selection (index -1).
 */
@Composable
private fun OptionCombo(labelKey: String, items: List<ItemData>, selected: Int?, closeable: Boolean = false, onSelect: (Int) -> Unit) {
  // Whether the popup list is open: a click on the label toggles it, and a pick or a dismiss
  // closes it.
  var expanded by remember { mutableStateOf(false) }
  val interactionSource = remember { MutableInteractionSource() }
  // pressed, hovered and comboBoxState are written only by the collector launched below; only
  // comboBoxState is read here, to shade the label.
  val pressed = remember { mutableStateOf(false) }
  val hovered = remember { mutableStateOf(false) }
  val comboBoxState = remember { mutableStateOf(ComboBoxState()) }
  // Keyed on the remembered source, so the collector starts once per combo and is cancelled when
  // the combo leaves composition.
  LaunchedEffect(interactionSource) {
    interactionSource.interactions.collect(CloseableComboLabelCollector(pressed, hovered, comboBoxState))
  }
  val colors = JewelTheme.globalColors

  Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
    Text(ChartEditorBundle.message(labelKey), Modifier.width(96.dp))
    Box(Modifier.weight(1f)) {
      // Pressed takes precedence over hovered, and both use border colours as fills; otherwise the
      // label is white.
      val labelBackground = when {
        comboBoxState.value.pressed -> colors.borders.normal
        comboBoxState.value.hovered -> colors.borders.disabled
        else -> Color.White
      }
      // A null selection becomes -1, so getOrNull returns null and the None item shows; an index
      // past the end does the same, e.g. selected 5 with two columns shows None.
      ComboItem(
        items.getOrNull(selected ?: -1) ?: ItemData(ChartEditorBundle.message("ds.chart.options.none"), null),
        Modifier.fillMaxWidth().border(1.dp, colors.borders.normal, RoundedCornerShape(4.dp)).background(labelBackground)
          .hoverable(interactionSource).clickable(interactionSource, indication = null) { expanded = !expanded },
      )
      if (expanded) {
        // The list opens 30 px below the label's top edge.
        Popup(offset = IntOffset(0, 30), onDismissRequest = { expanded = false }, properties = PopupProperties(focusable = true)) {
          Column(
            Modifier.width(220.dp).heightIn(max = 320.dp).background(Color.White).border(1.dp, colors.borders.normal)
              .verticalScroll(rememberScrollState()),
          ) {
            items.forEachIndexed { idx, item ->
              ComboItem(item, Modifier.fillMaxWidth().clickable {
                // Every pick closes the popup, and onSelect gets the item's position in items.
                expanded = false
                onSelect(idx)
              })
            }
          }
        }
      }
    }
    // The clear button shows only while something is picked and sends -1 as the cleared index.
    if (closeable && selected != null) {
      IconButton(onClick = { onSelect(-1) }) {
        Icon(AllIconsKeys.General.Close, ChartEditorBundle.message("ds.chart.options.clear"), Modifier.padding(4.dp))
      }
    }
  }
}

/**
 * Draws the item's icon, when it has one, followed by its name; used for the closed label and for
 * each popup entry.
 */
@Composable
private fun ComboItem(item: ItemData, modifier: Modifier) {
  Row(modifier.padding(horizontal = 6.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically) {
    item.icon?.let { Icon(it, null) }
    Text(item.name)
  }
}
