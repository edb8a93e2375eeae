package com.intellij.dataspell.charteditor.widgets

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Clears the forced collapse as soon as the split fraction moves away from the
// collapsed edge (near 0 for the first pane, near 1 for the second pane).
internal class SecondaryCollapseCollector(
    private val collapseSecond: Boolean,
    private val forcedCollapsed: MutableState<Boolean>,
) : FlowCollector<Float> {
    /**
     * Never sets the flag back to true; only a caller can re-force collapse. A fraction of exactly
     * 0.02 or 0.98 still counts as collapsed.
     */
    override suspend fun emit(value: Float) {
        if (!collapseSecond) {
            if (value > 0.02f) { forcedCollapsed.value = false }
        } else {
            // Second pane collapses toward 1, so any drag below 0.98 releases it.
            if (value < 0.98f) { forcedCollapsed.value = false }
        }
    }
}
