package com.intellij.dataspell.charteditor

/**
 * A picker's cleared selection (a negative index) becomes null; any other index stays.
 */
fun optionalIndex(idx: Int): Int? = idx.takeIf { it >= 0 }
