package com.intellij.dataspell.charteditor

import androidx.compose.runtime.Immutable
import org.jetbrains.jewel.ui.icon.IconKey

/**
 * Holds an item name along with an optional icon.
 */
@Immutable
data class ItemData(
    val name: String,
    val icon: IconKey?,
)
