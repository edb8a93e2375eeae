/*
 * Renders a left-pointing chevron icon labelled "Expand" with 8 dp padding on every side.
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

internal object ChevronLeftExpandIcon {
    /**
     * Because invoke is an operator, the object itself can be called as
     * ChevronLeftExpandIcon(scope, state) wherever a composable taking a box scope and icon button
     * state is expected.
     */
    @Composable
    operator fun invoke(buttonScope: BoxScope, state: IconButtonState) {
        Icon(
            key = AllIconsKeys.General.ChevronLeft,
            contentDescription = "Expand",
            modifier = Modifier.padding(8.dp),
        )
    }
}
