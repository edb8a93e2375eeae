/*
 * Renders a chevron whose direction and accessible label follow a flag fixed at construction: a
 * left chevron labelled "Expand" when collapsed, and a right chevron labelled "Collapse"
 * otherwise.
 */
package com.intellij.dataspell.charteditor.widgets

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButtonState
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * The collapsed flag is a plain constructor value rather than Compose state, so showing the other
 * direction takes a new instance.
 */
internal class CollapseToggleIcon(private val collapsed: Boolean) {
    @Composable
    operator fun invoke(buttonScope: BoxScope, state: IconButtonState) {
        // For example, CollapseToggleIcon(true) draws ChevronLeft with the label "Expand".
        Icon(
            key = if (collapsed) AllIconsKeys.General.ChevronLeft else AllIconsKeys.General.ChevronRight,
            contentDescription = if (collapsed) "Expand" else "Collapse",
            modifier = Modifier.padding(8.dp),
        )
    }
}
