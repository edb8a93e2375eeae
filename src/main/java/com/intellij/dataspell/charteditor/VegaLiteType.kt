package com.intellij.dataspell.charteditor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Type of the Vega-lite channels.
 */
@Serializable
enum class VegaLiteType {
    /**
     * Serialized values come from these SerialName strings, not constant names, so renaming
     * constants keeps the encoded form; editing a string changes it.
     */
    @SerialName("nominal")
    NOMINAL, // categories without explicit order.

    @SerialName("ordinal")
    ORDINAL, // categories like nominal, but with a sort order

    @SerialName("quantitative")
    QUANTITATIVE, // can be as continuous or discretized

    @SerialName("temporal")
    TEMPORAL, // points in time and can be binned into multiple time units.

    @SerialName("geojson")
    GEOJSON, // geographic shapes
}
