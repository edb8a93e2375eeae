// Stand-in for the platform icons that Jewel names: plain placeholder SVGs under stubs/resources/allicons.
package org.jetbrains.jewel.ui.icons

import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icon.PathIconKey

/**
 * Each key here has a single path, whereas Jewel's keys for platform icons hold separate old-UI
 * and new-UI paths.
 */
object AllIconsKeys {
  object General {
    val ChevronDown: IconKey = PathIconKey("allicons/chevronDown.svg", AllIconsKeys::class.java)
    val ChevronLeft: IconKey = PathIconKey("allicons/chevronLeft.svg", AllIconsKeys::class.java)
    val ChevronRight: IconKey = PathIconKey("allicons/chevronRight.svg", AllIconsKeys::class.java)
    val Close: IconKey = PathIconKey("allicons/close.svg", AllIconsKeys::class.java)
    val History: IconKey = PathIconKey("allicons/history.svg", AllIconsKeys::class.java)
    val Web: IconKey = PathIconKey("allicons/web.svg", AllIconsKeys::class.java)
  }

  object FileTypes {
    val Text: IconKey = PathIconKey("allicons/text.svg", AllIconsKeys::class.java)
  }
}
