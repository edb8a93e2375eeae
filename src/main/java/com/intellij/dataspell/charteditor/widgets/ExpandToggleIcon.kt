/*
 * Renders a chevron labelled "Expand" when collapsed and "Collapse" otherwise, pointing the
 * opposite way to CollapseToggleIcon: right when collapsed, left when expanded.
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
 * As a private top-level class, it can only be constructed from this file, and each instance keeps
 * one fixed collapsed flag.
 */
private class ExpandToggleIcon(private val collapsed: Boolean) {
    @Composable
    operator fun invoke(buttonScope: BoxScope, state: IconButtonState) {
        // With collapsed = false, this draws ChevronLeft with the label "Collapse".
        Icon(
            key = if (collapsed) AllIconsKeys.General.ChevronRight else AllIconsKeys.General.ChevronLeft,
            contentDescription = if (collapsed) "Expand" else "Collapse",
            modifier = Modifier.padding(8.dp),
        )
    }
}
