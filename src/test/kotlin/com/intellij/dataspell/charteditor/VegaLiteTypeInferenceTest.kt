/*
 * Checks which Vega-Lite type a column's values get, alone or against a SQL type, and which picker
 * icon each type shows. Every case wraps its values as rows of the single field f before
 * inferring.
 */
package com.intellij.dataspell.charteditor

import java.sql.Types
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class VegaLiteTypeInferenceTest {
  /**
   * Each value becomes a row holding it under f, nulls included.
   */
  private fun column(vararg values: Any?) = values.map { mapOf("f" to it) }

  private fun infer(vararg values: Any?) = inferVegaLiteType(column(*values), "f")

  @Test
  fun `a column's type shows as its icon in the pickers`() {
    assertEquals(ChartsIconKeys.numeric, vegaLiteTypeIcon(column(1.5, 2.5, 3.5, 4.5, 5.5, 6.5, 7.5, 8.5, 9.5, 10.5, 11.5, 12.5, 13.5), "f"))
    assertEquals(AllIconsKeys.General.History, vegaLiteTypeIcon(column("2024-01-31"), "f"))
    assertEquals(ChartsIconKeys.numberedList, vegaLiteTypeIcon(VegaLiteType.ORDINAL))
    assertEquals(AllIconsKeys.FileTypes.Text, vegaLiteTypeIcon(VegaLiteType.NOMINAL))
    assertEquals(AllIconsKeys.General.Web, vegaLiteTypeIcon(VegaLiteType.GEOJSON))
  }

  @Test
  fun `temporal values are dates, date strings and epoch milliseconds`() {
    assertEquals(VegaLiteType.TEMPORAL, infer("2024-01-31", "12/31/2024", "31.12.2024", "2024-01-31 10:00:00", "10:15", null))
    assertEquals(VegaLiteType.TEMPORAL, infer(1_700_000_000_000L, java.time.LocalDate.of(2024, 1, 1), java.util.Date()))
    // Epoch seconds, a double and a numeric string stay numbers; only millisecond-sized epochs
    // read as temporal.
    assertEquals(VegaLiteType.QUANTITATIVE, infer(1_700_000_000L, 2.5, "3"))
    // A date-like string with an impossible month and day is nominal.
    assertEquals(VegaLiteType.NOMINAL, infer("2024-13-45x"))
    assertEquals(VegaLiteType.TEMPORAL, infer("2024-01-02T10:20:30.123Z", "2024-01-02 10:20:30.5"))
  }

  @Test
  fun `geojson, booleans, small and large categories`() {
    assertEquals(VegaLiteType.GEOJSON, infer(mapOf("type" to "Point"), """{"type": "Polygon"}"""))
    // Booleans stay nominal, though they have only two distinct values.
    assertEquals(VegaLiteType.NOMINAL, infer(true, false))
    // Three values with two distinct ones are ordinal; one repeated value, thirteen distinct
    // values or none are nominal.
    assertEquals(VegaLiteType.ORDINAL, infer("a", "b", "a"))
    assertEquals(VegaLiteType.NOMINAL, infer("a", "a"))
    assertEquals(VegaLiteType.NOMINAL, infer(*Array(13) { "v$it" }))
    assertEquals(VegaLiteType.NOMINAL, infer())
  }

  @Test
  fun `a SQL type stands while at most a tenth of the values disagree`() {
    // One value in ten disagrees, so the DOUBLE type stands.
    val tenPercentBad = column(*Array(9) { it * 1.5 }, "x")
    assertEquals(VegaLiteType.QUANTITATIVE, inferVegaLiteType(Types.DOUBLE, tenPercentBad, "f"))
    // Three strings in fifteen values is a fifth, so the values win.
    assertEquals(VegaLiteType.NOMINAL, inferVegaLiteType(Types.DOUBLE, column(*Array(12) { it * 1.5 }, "x", "y", "z"), "f"))
    assertEquals(VegaLiteType.ORDINAL, inferVegaLiteType(Types.INTEGER, column(1, 2, 3, 2), "f"))
    // TIMESTAMP makes epoch seconds temporal, though alone they read as a number.
    assertEquals(VegaLiteType.TEMPORAL, inferVegaLiteType(Types.TIMESTAMP, column(1_700_000_000L), "f"))
    assertEquals(VegaLiteType.TEMPORAL, inferVegaLiteType(Types.DATE, emptyList(), "f"))
    assertEquals(VegaLiteType.ORDINAL, inferVegaLiteType(Types.OTHER, column("a", "b"), "f"))
  }
}
