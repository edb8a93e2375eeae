// Stand-in for the IDE platform's IconLoader: rasterizes an SVG resource with Batik into a Swing icon.
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

public final class IconLoader {
  private IconLoader() {
  }

  /**
   * Renders the SVG at once; the platform's getIcon returns an icon that loads its image lazily.
   */
  public static Icon getIcon(String path, Class<?> aClass) {
    BufferedImage[] image = new BufferedImage[1];
    ImageTranscoder transcoder = new ImageTranscoder() {
      @Override
      public BufferedImage createImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      }

      @Override
      public void writeImage(BufferedImage img, TranscoderOutput output) {
        image[0] = img;
      }
    };
    try (InputStream svg = aClass.getResourceAsStream(path)) {
      transcoder.transcode(new TranscoderInput(svg), null);
    }
    catch (java.io.IOException | TranscoderException e) {
      throw new IllegalArgumentException("Cannot load icon " + path, e);
    }
    return new ImageIcon(image[0]);
  }
}
