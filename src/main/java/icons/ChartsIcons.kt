/*
 * Holds the chart icon, which IconLoader loads from the plug-in's resources.
 */
package icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

object ChartsIcons {
  object Chart {
    @JvmField
    val Chart: Icon = IconLoader.getIcon("/icons/chart/chart.svg", ChartsIcons::class.java)
  }
}
