// Stand-in for the IDE platform's LoadingDecorator: a plain "Loading…" drawn over the content, shown after the delay
// until stopLoading.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

public class LoadingDecorator {
  private static final String TEXT = "Loading…";
  private boolean shown;
  private final Timer timer;
  private final JPanel panel = new JPanel(new BorderLayout()) {
    @Override
    protected void paintChildren(Graphics g) {
      super.paintChildren(g);
      if (shown) {
        FontMetrics metrics = g.getFontMetrics();
        g.drawString(TEXT, (getWidth() - metrics.stringWidth(TEXT)) / 2, getHeight() / 2);
      }
    }
  };

  public LoadingDecorator(JComponent content, Project parent, int startDelayMs) {
    panel.add(content, BorderLayout.CENTER);
    timer = new Timer(startDelayMs, e -> setShown(true));
    timer.setRepeats(false);
  }

  private void setShown(boolean value) {
    shown = value;
    panel.repaint();
  }

  public JComponent getComponent() {
    return panel;
  }

  /**
   * takeSnapshot is ignored here; the platform's decorator then paints a snapshot of the content
   * beneath the loading layer.
   */
  public void startLoading(boolean takeSnapshot) {
    timer.restart();
  }

  public void stopLoading() {
    timer.stop();
    setShown(false);
  }
}
