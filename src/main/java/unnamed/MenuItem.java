package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu background: the image at path, drawn at x and y with its anchor (left and top unless
 * set).
 */
public final class MenuItem {
    private final String path;
    private int x;
    private int y;
    private int alignH = Graphics.LEFT;
    private int alignV = Graphics.TOP;

    public MenuItem(String path) {
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getAlignH() {
        return this.alignH;
    }

    public final void setAlignH(int alignH) {
        this.alignH = alignH;
    }

    public final int getAlignV() {
        return this.alignV;
    }

    public final void setAlignV(int alignV) {
        this.alignV = alignV;
    }
}
