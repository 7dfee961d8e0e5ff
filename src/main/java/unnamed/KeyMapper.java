package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns key codes into the game's action codes: number keys 2, 8, 4, 6 and 5 give 202, 208, 204,
 * 206 and 205, the game actions UP, DOWN, LEFT, RIGHT and FIRE give 221 to 225, and the left and
 * right soft keys give -201 and -202. Any other key gives 0.
 */
public final class KeyMapper {
    private static KeyMapper instance = new KeyMapper();

    private Canvas canvas;

    private KeyMapper() {
    }

    public static KeyMapper getInstance() {
        return instance;
    }

    /** The canvas whose getGameAction reads the device's game keys. */
    public final void register(Canvas canvas) {
        this.canvas = canvas;
    }

    public final int translate(int keyCode) {
        switch (keyCode) {
        case Canvas.KEY_NUM2:
            return 202;
        case Canvas.KEY_NUM8:
            return 208;
        case Canvas.KEY_NUM4:
            return 204;
        case Canvas.KEY_NUM6:
            return 206;
        case Canvas.KEY_NUM5:
            return 205;
        case -6:
            return -201;
        case -7:
            return -202;
        }
        int gameAction = 0;
        try {
            gameAction = this.canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (gameAction) {
        case Canvas.UP:
            return 221;
        case Canvas.DOWN:
            return 222;
        case Canvas.LEFT:
            return 223;
        case Canvas.RIGHT:
            return 224;
        case Canvas.FIRE:
            return 225;
        }
        return 0;
    }
}
