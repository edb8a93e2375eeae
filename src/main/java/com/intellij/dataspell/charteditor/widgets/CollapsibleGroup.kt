/*
 * Draws a group header that shows or hides its content when clicked, with a chevron marking the
 * current state. The open flag is kept with rememberSaveable, so it outlives recomposition and
 * restored saved state. One interaction source is shared by the click and hover modifiers.
 */
package com.intellij.dataspell.charteditor.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.GroupHeader
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.icons.AllIconsKeys

@Composable
fun CollapsibleGroup(
  label: String,
  initiallyOpen: Boolean = true,
  endComponent: (@Composable () -> Unit)? = null,
  content: @Composable () -> Unit
) {
  // initiallyOpen is read only on first composition, so later changes to the argument do not reset
  // the flag.
  var open by rememberSaveable { mutableStateOf(initiallyOpen) }
  val interactionSource = remember { MutableInteractionSource() }

  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    GroupHeader(
      label,
      Modifier
        .focusProperties { canFocus = false }
        .clickable(interactionSource = interactionSource, indication = null) {
          open = !open
        }
        .hoverable(interactionSource = interactionSource)
        .pointerHoverIcon(PointerIcon.Hand)
      ,
      startComponent = {
        if(open)
          Icon(AllIconsKeys.General.ChevronDown, null)
        else
          Icon(AllIconsKeys.General.ChevronRight, null)
      },
      endComponent = endComponent
    )
    if(open) content()
  }
}
