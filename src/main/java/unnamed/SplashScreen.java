/*
 * Shows a full-screen splash with a tiled backdrop and a stack of centred text lines, each
 * rendered to an image by Framework using the font "myFont". start launches a thread that repaints
 * every 250 ms until state becomes 2. A key or pointer press sets state 2 unless state is 1; the
 * thread then restores the display that was current at construction or was later given to
 * setPreviousDisplay. waitForEnd blocks its caller until that thread finishes. lines and lineTypes
 * run in parallel by index, and lineIcons maps a rendered line image to its icon.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import com.jarbull.jbf.Framework;

public final class SplashScreen extends Canvas implements Runnable {
    private MIDlet midlet;
    private Displayable previousDisplay;
    private Thread animThread;
    private Image logo;
    private int lineSpacing;
    private Vector lines;
    private Vector lineTypes;
    private Hashtable lineIcons;
    private TiledLayer backdrop;
    private int centerX;
    private int centerY;
    /**
     * 0 at construction, 1 makes key and pointer presses ignored, 2 ends the animation loop.
     */
    private int state;
    /**
     * Flipped on every paint; type 1 lines are drawn only while it is false, so they show on
     * alternate frames.
     */
    private boolean blinkOn;

    public SplashScreen(MIDlet midlet) {
        this.lineSpacing = 10;
        this.state = 0;
        this.blinkOn = false;
        this.initialize(midlet);
    }

    /**
     * Drops all references; the collections become null, so paint and the add or remove methods
     * must not run afterwards.
     */
    public final void release() {
        this.midlet = null;
        this.previousDisplay = null;
        this.animThread = null;
        this.logo = null;
        this.lines = null;
        this.lineTypes = null;
        this.lineIcons = null;
        this.backdrop = null;
    }

    private void initialize(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.previousDisplay = Display.getDisplay(midlet).getCurrent();
        Image image = null;

        try {
            image = Image.createImage("/res/background.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // the background image holds two tiles side by side; rows alternate between them
        int cols = this.getWidth() / (image.getWidth() / 2) + 1;
        int rows = this.getHeight() / image.getHeight() + 1;
        this.backdrop = new TiledLayer(cols, rows, image, image.getWidth() / 2, image.getHeight());
        this.backdrop.fillCells(0, 0, cols, rows, 1);

        for (int i = 0; i < rows; i += 2) {
            // After every cell gets tile 1, rows 0, 2, 4 and so on are overwritten with tile 2.
            this.backdrop.fillCells(0, i, cols, 1, 2);
        }

        this.lines = new Vector();
        this.lineTypes = new Vector();
        this.lineIcons = new Hashtable();
        this.centerX = this.getWidth() / 2;
        this.centerY = this.getHeight() / 2;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setPreviousDisplay(Displayable previous) {
        this.previousDisplay = previous;
    }

    public final void addText(String line, int messageType) {
        this.appendLine(line, messageType, null);
    }

    public final void addLine(String line, Image icon) {
        this.appendLine(line, 0, icon);
    }

    private void appendLine(String line, int messageType, Image icon) {
        // The type is appended before rendering. If rendering throws, the exception is swallowed
        // and only the type is added.
        this.lineTypes.addElement(new Integer(messageType));

        try {
            this.lines.addElement(Framework.getInstance().renderText(line, "myFont"));
        } catch (Exception e) {
        }

        if (icon != null) {
            // Keyed by the rendered Image instance, which paint fetches again from lines to look
            // the icon up.
            this.lineIcons.put(this.lines.lastElement(), icon);
        }

    }

    public final void removeLastLine(int lineCount) {
        int i = 0;

        // lineCount is not read. The loop runs once, as i goes from 0 to -1, and removes the last
        // entry from each collection. With no lines, lastElement throws NoSuchElementException.
        while (i >= 0) {
            this.lineIcons.remove(this.lines.lastElement());
            this.lineTypes.removeElementAt(this.lineTypes.size() - 1);
            this.lines.removeElement(this.lines.lastElement());
            --i;
        }

    }

    public final void start() {
        this.animThread = new Thread(this);
        this.animThread.start();
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    public final void waitForEnd() {
        try {
            this.animThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public final void paint(Graphics g) {
        this.backdrop.paint(g);
        int totalHeight = 0;
        // The block height is one spacing per line plus one; half of it is added to each line's y
        // so the stack sits around centerY.
        totalHeight += (this.lines.size() + 1) * this.lineSpacing;

        int baseY;
        for (baseY = this.lines.size() - 1; baseY >= 0; --baseY) {
            int offsetY;
            Image line;
            Image icon;
            // type 0: steady line with optional icon, type 1: blinking line
            switch ((Integer) this.lineTypes.elementAt(baseY)) {
                case 0:
                    line = (Image) this.lines.elementAt(baseY);
                    icon = (Image) this.lineIcons.get(line);
                    offsetY = this.centerY - (this.lines.size() - baseY) * this.lineSpacing + totalHeight / 2;
                    int iconOffset = 0;
                    if (icon != null) {
                        // The icon is centred 2 pixels left of where the unshifted text starts and
                        // 2 pixels higher, and the text then moves right by half the icon width.
                        iconOffset = icon.getWidth() / 2;
                        g.drawImage(icon, this.centerX - line.getWidth() / 2 - 2, offsetY - 2, 17);
                    }

                    g.drawImage(line, this.centerX + iconOffset, offsetY, 17);
                    break;
                case 1:
                    if (!this.blinkOn) {
                        line = (Image) this.lines.elementAt(baseY);
                        offsetY = this.centerY - (this.lines.size() - baseY) * this.lineSpacing + totalHeight / 2;
                        g.drawImage(line, this.centerX, offsetY, 17);
                    }
            }
        }

        this.blinkOn = !this.blinkOn;
    }

    protected final void keyPressed(int keyCode) {
        if (this.state != 1) {
            this.state = 2;
        }

    }

    protected final void pointerPressed(int x, int y) {
        if (this.state != 1) {
            this.state = 2;
        }

    }

    public final void run() {
        while (this.state != 2) {
            this.repaint();

            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Display.getDisplay(this.midlet).setCurrent(this.previousDisplay);
    }
}
