// Stand-in for Jewel's icon keys: a key names an SVG resource, found through the given class's loader.
package org.jetbrains.jewel.ui.icon

interface IconKey {
  /**
   * A single fixed path here, unlike Jewel's key, which picks a path for old or new UI.
   */
  val path: String
  val iconClass: Class<*>
}

class PathIconKey(override val path: String, override val iconClass: Class<*>) : IconKey
