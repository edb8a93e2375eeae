/*
 * Infers a Vega-Lite encoding type (quantitative, temporal, ordinal, nominal or geojson) for one
 * field of a list of row maps, and maps that type to an icon. The value-only inferVegaLiteType
 * samples the field's non-null values and tests them against the types in a fixed order, where the
 * first type that every value fits wins. The SQL-aware overload first proposes a type from the
 * column's java.sql.Types code and keeps it when at most a tenth of sampled values disagree.
 * Otherwise it falls back to the value-only path. Temporal checks use an epoch-range test for
 * Int/Long values and a regex prefilter followed by a chain of java.time parsers for strings.
 */
package com.intellij.dataspell.charteditor

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.Year
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import java.util.Date
import kotlin.math.abs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icons.AllIconsKeys

/**
 * Cheap gate before the parser chain: a string must start with a four-digit year, be a short
 * day/month date with an optional year, or contain a colon followed by two digits.
 */
private val QUICK_TEMPORAL_STRING_PREFILTER =
  Regex("(^\\d{4}([-/ .]|$))|(^\\d{1,2}[-/ .]\\d{1,2}([-/ .]\\d{2,4})?$)|(:\\d{2})")

// A '.' that is not the fraction of seconds (":30.123"): a date separator.
private val DATE_DOT = Regex("(?<!:\\d\\d)\\.")

fun vegaLiteTypeIcon(type: VegaLiteType): IconKey {
  return when (type) {
    VegaLiteType.QUANTITATIVE -> ChartsIconKeys.numeric
    VegaLiteType.TEMPORAL -> AllIconsKeys.General.History
    VegaLiteType.ORDINAL -> ChartsIconKeys.numberedList
    VegaLiteType.NOMINAL -> AllIconsKeys.FileTypes.Text
    VegaLiteType.GEOJSON -> AllIconsKeys.General.Web
  }
}

fun vegaLiteTypeIcon(values: List<Map<String, Any?>>, field: String): IconKey {
  return vegaLiteTypeIcon(inferVegaLiteType(values, field))
}

fun inferVegaLiteType(
  values: List<Map<String, Any?>>,
  field: String,
  maxSample: Int = 1000,
): VegaLiteType {
  // Nulls and missing keys are dropped before take, so up to maxSample real values are sampled.
  val sample = values.asSequence().mapNotNull { it[field] }.take(maxSample).toList()

  if (sample.isEmpty()) return VegaLiteType.NOMINAL


  // Temporal: real dates, or strings and numbers that look like a date or time
  val allTemporal = sample.all { v ->
    when (v) {
      is Date -> true
      is TemporalAccessor -> true
      is Number -> isEpochLike(v)
      is CharSequence -> looksLikeTemporal(v.toString())
      else -> false
    }
  }
  // Temporal is tested before numeric, so a column of Long millis like 1_700_000_000_000, or year
  // strings like "2024" (parsed by Year.parse), becomes TEMPORAL rather than QUANTITATIVE.
  if (allTemporal) return VegaLiteType.TEMPORAL


  // Numeric strings count too, so ["1", "2.5"] is quantitative.
  if (sample.all(::isNumericValueUnified)) return VegaLiteType.QUANTITATIVE


  val allGeo = sample.all { v ->
    when (v) {
      is Map<*, *> -> looksLikeGeoJson(v)
      is CharSequence -> looksLikeGeoJsonString(v.toString())
      else -> false
    }
  }
  if (allGeo) {
    return VegaLiteType.GEOJSON
  }


  // Booleans stay nominal even though they have two distinct values and would otherwise pass the
  // ordinal test below.
  if (sample.all { it is Boolean }) return VegaLiteType.NOMINAL


  val distinct = sample.toSet()
  val allEnums = sample.all { it is Enum<*> }
  // Enums are always ordinal; other values are ordinal only with 2 to 12 distinct values, e.g.
  // ["low","mid","high"] gives ORDINAL and 13 distinct labels give NOMINAL.
  val canBeOrdinal = allEnums || (distinct.size in 2..12)
  if (!canBeOrdinal) return VegaLiteType.NOMINAL

  return VegaLiteType.ORDINAL
}


/**
 * Returns null for unlisted codes, which makes the caller skip straight to value inference; BIT
 * and BOOLEAN are nominal.
 */
private fun sqlTypeToVegaLite(sqlType: Int): VegaLiteType? = when (sqlType) {
  java.sql.Types.CHAR,
  java.sql.Types.VARCHAR,
  java.sql.Types.LONGVARCHAR,
  java.sql.Types.NCHAR,
  java.sql.Types.NVARCHAR,
  java.sql.Types.LONGNVARCHAR,
  java.sql.Types.BIT,
  java.sql.Types.BOOLEAN -> VegaLiteType.NOMINAL

  java.sql.Types.INTEGER,
  java.sql.Types.SMALLINT,
  java.sql.Types.TINYINT,
  java.sql.Types.BIGINT,
  java.sql.Types.NUMERIC,
  java.sql.Types.DECIMAL,
  java.sql.Types.FLOAT,
  java.sql.Types.REAL,
  java.sql.Types.DOUBLE -> VegaLiteType.QUANTITATIVE

  java.sql.Types.DATE,
  java.sql.Types.TIME,
  java.sql.Types.TIMESTAMP,
  java.sql.Types.TIME_WITH_TIMEZONE,
  java.sql.Types.TIMESTAMP_WITH_TIMEZONE -> VegaLiteType.TEMPORAL

  else -> null
}

private fun isTemporalValueUnified(v: Any?): Boolean = when (v) {
  is Date -> true
  is TemporalAccessor -> true
  is Number -> isEpochLike(v, allowSeconds = true)
  is CharSequence -> looksLikeTemporal(v.toString(), allowSecondsNumeric = true)
  else -> false
}

private fun isNumericValueUnified(v: Any?): Boolean = when (v) {
  is Number -> true
  is CharSequence -> v.toString().toDoubleOrNull() != null
  else -> false
}

fun inferVegaLiteType(
  sqlType: Int?,
  values: List<Map<String, Any?>>,
  field: String,
  maxSample: Int = 1000,
): VegaLiteType {
  // Within 1e-9 of a whole number, so 3.0 and "4" count and 3.5 does not.
  fun isIntegralLike(x: Any?): Boolean = when (x) {
    is Number -> abs(x.toDouble() - x.toLong()) < 1e-9
    is CharSequence -> x.toString().toDoubleOrNull()?.let { abs(it - it.toLong()) < 1e-9 } ?: false
    else -> false
  }

  val proposed = sqlType?.let(::sqlTypeToVegaLite)
  if (proposed != null) {
    // Fixed cap of 256, independent of maxSample.
    val sample = values.asSequence().mapNotNull { it[field] }.take(256).toList()
    val ok = sample.count { v ->
      when (proposed) {
        VegaLiteType.QUANTITATIVE -> isNumericValueUnified(v)
        VegaLiteType.TEMPORAL -> isTemporalValueUnified(v)
        // Text-like proposals accept any value, so they never fall back.
        VegaLiteType.ORDINAL, VegaLiteType.NOMINAL, VegaLiteType.GEOJSON -> true
      }
    }
    // When the sample is empty, this is 0/0 = NaN, which is why the empty check comes first in the
    // condition below.
    val mismatchRatio = (sample.size - ok).toDouble() / sample.size
    // Example: with 256 values, 25 misfits give 0.098 and keep the SQL type, while 26 give 0.102
    // and fall back.
    if (sample.isEmpty() || mismatchRatio <= 0.1) {
      if (proposed == VegaLiteType.QUANTITATIVE) {
        val distinct = sample.toSet()
        val smallCard = distinct.size in 2..12
        val allIntegral = sample.isNotEmpty() && sample.all(::isIntegralLike)
        // An integer column holding only 1..5 ratings becomes ORDINAL. An empty sample has 0
        // distinct values and stays QUANTITATIVE.
        return if (smallCard && allIntegral) VegaLiteType.ORDINAL else VegaLiteType.QUANTITATIVE
      }
      return proposed
    }
  }
  return inferVegaLiteType(values, field, maxSample)
}

/**
 * allowSecondsNumeric lets digit-only strings count as epoch seconds, not only as millis.
 */
private fun looksLikeTemporal(s: String, allowSecondsNumeric: Boolean = false): Boolean {
  val t = s.trim()
  if (t.isEmpty()) return false
  // numeric strings that look like epoch seconds/millis
  val numeric = t.toLongOrNull()
  // Digit-only strings are judged only by the epoch range; if that fails they continue to the
  // prefilter.
  if (numeric != null && isEpochLike(numeric, allowSeconds = allowSecondsNumeric)) {
    return true
  }
  // quick reject
  if (!QUICK_TEMPORAL_STRING_PREFILTER.containsMatchIn(t)) return false

  // Normalize separators for parsing
  val normalized = when {
    // '/' and '.' become '-', so "12/31/2024" and "31.12.2024" reach the M-d-uuuu and d-M-uuuu
    // patterns. A '.' after the seconds (":30.123") stays, as their fraction.
    t.contains('/') || t.contains('.') -> t.replace('/', '-').replace(DATE_DOT, "-")
    else -> t
  }
  // "date time" strings get the ISO 'T' separator
  val s2 = if (normalized.contains(' ') && normalized.contains('-') && normalized.contains(':')) {
    // "2024-01-15 10:30:00" becomes "2024-01-15T10:30:00", which LocalDateTime accepts.
    normalized.replace(' ', 'T')
  } else {
    normalized
  }

  // Parsers run from most to least specific; only success matters, so ambiguous dates like
  // 01-02-2024 need no resolution.
  return try {
    OffsetDateTime.parse(s2); true
  } catch (e: Exception) {
    try {
      LocalDateTime.parse(s2); true
    } catch (e: Exception) {
      try {
        LocalDate.parse(s2); true
      } catch (e: Exception) {
        try {
          // "12-31-2024" parses here as month 12, day 31.
          LocalDate.parse(s2, DateTimeFormatter.ofPattern("M-d-uuuu")); true
        } catch (e: Exception) {
          try {
            // "31-12-2024" fails the pattern above (month 31) and parses here.
            LocalDate.parse(s2, DateTimeFormatter.ofPattern("d-M-uuuu")); true
          } catch (e: Exception) {
            try {
              YearMonth.parse(s2); true
            } catch (e: Exception) {
              try {
                Year.parse(s2); true
              } catch (e: Exception) {
                try {
                  // Time-only strings like "10:30" end up here.
                  LocalTime.parse(s2); true
                } catch (e: Exception) {
                  false
                }
              }
            }
          }
        }
      }
    }
  }
}

/**
 * Only Int and Long qualify; Double and other Number types are never epoch-like.
 */
private fun isEpochLike(n: Number, allowSeconds: Boolean = false): Boolean {
  val asLong = when (n) {
    is Long -> n
    is Int -> n.toLong()
    else -> return false
  }
  // Consider ~ years 1900..2209 as seconds or millis
  // Seconds: -2_208_988_800..7_570_560_000
  // Millis:  -2_208_988_800_000..7_570_560_000_000
  val minSec = -2_208_988_800L
  val maxSec = 7_570_560_000L
  val minMs = minSec * 1000L
  val maxMs = maxSec * 1000L
  // Millis also need an absolute value of at least 10_000_000_000, so small integers are never
  // millis. Example: 1_700_000_000 passes only with allowSeconds, while 1_700_000_000_000 always
  // passes.
  return (allowSeconds && asLong in minSec..maxSec)
         || (asLong in minMs..maxMs && abs(asLong) >= 10_000_000_000L)
}

/**
 * Only the type member is checked, case-insensitively; coordinates and other members are not
 * inspected.
 */
private fun looksLikeGeoJson(map: Any?): Boolean {
  val m = map as? Map<*, *> ?: return false
  val type = (m["type"] as? String)?.lowercase() ?: return false
  return type in setOf("feature", "featurecollection", "point", "multipoint", "linestring", "multilinestring", "polygon", "multipolygon", "geometrycollection")
}

private fun looksLikeGeoJsonString(s: String): Boolean {
  val t = s.trim()
  if (!(t.startsWith("{") && t.endsWith("}"))) return false
  // Malformed JSON, and a non-primitive type member (jsonPrimitive throws), both end in the catch
  // and give false.
  return try {
    val obj = Json.parseToJsonElement(t)
    val asObj = obj as? JsonObject ?: return false
    val type = asObj["type"]?.jsonPrimitive?.content?.lowercase() ?: return false
    type in setOf("feature", "featurecollection", "point", "multipoint", "linestring", "multilinestring", "polygon", "multipolygon", "geometrycollection")
  } catch (e: Exception) {
    false
  }
}
