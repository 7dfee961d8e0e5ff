/*
 * Abstracts turning a resource path into an LCDUI Image for callers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageLoader {
  Image loadImage(String path);
}
