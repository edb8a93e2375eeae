/*
 * Lists the three scale kinds a chart can use.
 */
package com.intellij.dataspell.charteditor

enum class ChartScaleType {
  Default, Discrete, Continuous
}
