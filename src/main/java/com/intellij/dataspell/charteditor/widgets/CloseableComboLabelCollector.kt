/*
 * Turns a flow of press and hover interactions into the pressed and hovered flags of a shared
 * combo box state, so a custom label can drive how the combo box looks.
 */
package com.intellij.dataspell.charteditor.widgets

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.jewel.ui.component.ComboBoxState

internal class CloseableComboLabelCollector(
  private val pressed: MutableState<Boolean>,
  private val hovered: MutableState<Boolean>,
  private val comboBoxState: MutableState<ComboBoxState>
) : FlowCollector<Interaction> {
  override suspend fun emit(value: Interaction) {
    when (value) {
      is PressInteraction.Press -> pressed.value = true
      is PressInteraction.Release,
      is PressInteraction.Cancel -> pressed.value = false

      is HoverInteraction.Enter -> hovered.value = true
      is HoverInteraction.Exit -> hovered.value = false
    }
    // This runs after every event, including events not matched above, so the copied state always
    // carries both current flags.
    comboBoxState.value = comboBoxState.value.copy(
      pressed = pressed.value,
      hovered = hovered.value
    )
  }
}
