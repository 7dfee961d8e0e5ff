package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A fixed-width font: the index resource lists the sheet's characters in order, and the sheet is
 * one row of equal glyph cells. The index has no line end. A character missing from it is left
 * blank.
 */
public final class IndexedFont implements ImageLoader {
    private String characters = "";
    private Image sheet;
    private int glyphWidth;

    public IndexedFont(String spriteSheetResource, String indexResource) {
        try {
            this.characters = HttpUtil.loadResource(indexResource);
            this.sheet = Image.createImage(spriteSheetResource);
            this.glyphWidth = this.sheet.getWidth() / this.characters.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final Image loadImage(String text) {
        int height = this.sheet.getHeight();
        int[] pixels = new int[text.length() * this.glyphWidth * height];
        for (int i = 0; i < text.length(); i++) {
            int glyph = this.characters.indexOf(text.charAt(i));
            if (glyph != -1) {
                this.sheet.getRGB(pixels, i * this.glyphWidth, text.length() * this.glyphWidth, glyph * this.glyphWidth, 0, this.glyphWidth, height);
            }
        }
        return Image.createRGBImage(pixels, text.length() * this.glyphWidth, height, true);
    }
}
