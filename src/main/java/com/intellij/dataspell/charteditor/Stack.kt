package com.intellij.dataspell.charteditor

/**
 * Stacking mode of a chart channel.
 */
enum class Stack {
    /**
     * Names are lowercase as written, so valueOf and name use these exact spellings.
     */
    zero,
    normalize,
    center,
    none,
}
