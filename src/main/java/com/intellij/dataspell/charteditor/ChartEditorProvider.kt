package com.intellij.dataspell.charteditor

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger

/**
 * Shared by every file in this package, including the init logging.
 */
internal val logger: Logger = fileLogger()
