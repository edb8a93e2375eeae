/*
 * Holds one chart channel's settings: a field index plus optional type, binning, aggregation, time
 * unit and title.
 */
package com.intellij.dataspell.charteditor

import androidx.compose.runtime.Immutable

/**
 * Tells Compose instances never change, so it may skip recomposition when an equal value is
 * passed.
 */
@Immutable
data class ChannelDef(
  val fieldIndex: Int,
  val type: VegaLiteType? = null,
  val bin: Boolean? = null,
  val aggregate: Aggregation? = null,
  val timeUnit: String? = null,
  val title: String? = null,
)
