/*
 * Renders a right-pointing chevron icon labelled "Expand", padded by 8 dp on every side.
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

internal object ChevronRightExpandIcon {
    /**
     * The operator invoke lets the object be called directly as ChevronRightExpandIcon(scope,
     * state), so it fits where a composable taking a box scope and an icon button state is
     * expected.
     */
    @Composable
    operator fun invoke(buttonScope: BoxScope, state: IconButtonState) {
        Icon(
            key = AllIconsKeys.General.ChevronRight,
            contentDescription = "Expand",
            modifier = Modifier.padding(8.dp),
        )
    }
}
