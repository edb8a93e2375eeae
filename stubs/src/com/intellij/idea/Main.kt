// Stand-in for the IDE that loads the plug-in: for the one file named on the command line it makes a project,
// finds the plug-in's action through META-INF/plugin.xml, asks its update and performs it when enabled.
@file:JvmName("Main")

package com.intellij.idea

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import javax.swing.SwingUtilities
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.system.exitProcess
import org.w3c.dom.Element

private class LocalVirtualFile(private val path: Path) : VirtualFile() {
  override fun getName(): String = path.fileName.toString()
  override fun getParent(): VirtualFile? = path.parent?.let(::LocalVirtualFile)
  override fun isWritable(): Boolean = Files.isWritable(path)
  override fun contentsToByteArray(): ByteArray = Files.readAllBytes(path)
}

fun main(args: Array<String>) {
  val path = Paths.get(args.singleOrNull() ?: run {
    System.err.println("usage: Main <vega-lite chart file>")
    exitProcess(2)
  }).toAbsolutePath()
  val loader = Thread.currentThread().contextClassLoader
  val plugin = loader.getResourceAsStream("META-INF/plugin.xml").use {
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).documentElement
  }
  // Only the first action element runs; the IDE registers every declared action.
  val actionElement = plugin.getElementsByTagName("action").item(0) as Element
  val action = loader.loadClass(actionElement.getAttribute("class")).getDeclaredConstructor().newInstance() as AnAction
  val event = AnActionEvent(object : Project {}, mapOf<Key<*>, Any>(CommonDataKeys.VIRTUAL_FILE to LocalVirtualFile(path)))
  SwingUtilities.invokeAndWait { action.update(event) }
  if (!event.presentation.isEnabledAndVisible) {
    val keys = plugin.getElementsByTagName("registryKey")
    val settings = (0 until keys.length).map { keys.item(it) as Element }.joinToString {
      val key = it.getAttribute("key")
      "$key=${Registry.`is`(key, it.getAttribute("defaultValue").toBoolean())}"
    }
    System.err.println("Action '${actionElement.getAttribute("text")}' is hidden: its update turned it off (registry: $settings)")
    exitProcess(1)
  }
  SwingUtilities.invokeLater { action.actionPerformed(event) }
}
