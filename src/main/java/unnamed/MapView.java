package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * The window of the world that the screen shows: update() centres it on the followed sprite,
 * kept within the world.
 */
public final class MapView {
    private LayerManager layerManager;
    private int worldWidth;
    private int worldHeight;
    private int width;
    private int height;
    private Sprite target;

    public MapView(LayerManager layerManager, int worldWidth, int worldHeight) {
        setWorld(layerManager, worldWidth, worldHeight);
    }

    public final void setWorld(LayerManager layerManager, int worldWidth, int worldHeight) {
        this.layerManager = layerManager;
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Follows sprite; the game has one view, slot 0. */
    public final void setTarget(int slot, Sprite sprite) {
        this.target = sprite;
    }

    public final void update() {
        int x = Math.max(0, Math.min(this.target.getX() + this.target.getWidth() / 2 - this.width / 2, this.worldWidth - this.width));
        int y = Math.max(0, Math.min(this.target.getY() + this.target.getHeight() / 2 - this.height / 2, this.worldHeight - this.height));
        this.layerManager.setViewWindow(x, y, this.width, this.height);
    }
}
