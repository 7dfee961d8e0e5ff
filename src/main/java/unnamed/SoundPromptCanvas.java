/*
 * Shows a full-screen ENABLE SOUNDS? prompt and reports the player's yes or no. show makes the
 * canvas current and starts a thread that polls the answered flag every 250 ms. Key or touch input
 * sets choice and answered, after which the thread restores the screen that was current at
 * construction. waitForAnswer joins that thread, so the caller blocks until the answer; getChoice
 * then gives 1 for yes or 0 for no.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SoundPromptCanvas extends Canvas implements Runnable {

    private MIDlet midlet;
    private Displayable previous;
    private Thread thread;
    
    private boolean answered = false;
    private byte choice;

    private Image promptImage;
    private Image yesImage;
    private Image noImage;
    
    /**
     * Captures whichever screen is current now; run returns to it after the answer.
     */
    public SoundPromptCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.previous = Display.getDisplay(midlet).getCurrent();
        this.setFullScreenMode(true);
        
        this.promptImage = com.jarbull.jbf.Framework.getInstance().renderText("ENABLE SOUNDS?", "myFont");
        this.yesImage = com.jarbull.jbf.Framework.getInstance().renderText("YES","myFont");
        this.noImage = com.jarbull.jbf.Framework.getInstance().renderText("NO","myFont");
    }
    
    public final byte getChoice() {
        return choice;
    }
    
    public final void show() {
        Display.getDisplay(midlet).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * show must run first, since it creates the thread joined here.
     */
    public final void waitForAnswer() {
        try {
            thread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Codes are first translated by KeyMapper. -201 means yes, -202 means no, and other keys are
     * ignored.
     */
    protected final void keyPressed(int keyCode) {
        keyCode = KeyMapper.getInstance().translate(keyCode);
        // 1 = sounds on, 0 = sounds off
        switch (keyCode) {
            case -202:
                choice = 0;
                answered = true;
            break;
            case -201:
                choice = 1;
                answered = true;
            break;
        }
    }
    
    protected final void pointerPressed(int x, int y) {
        // The 50-pixel bottom corners match where paint draws YES on the left and NO on the right.
        if ( x < 50 && y > (getHeight()-50) ) {
            choice = 1;
            answered = true;
        } else if (x > (getWidth()-50) && y > (getHeight()-50) ) {
            choice = 0;
            answered = true;
        }
    }

    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(promptImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(yesImage, 0, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(noImage, getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void run() {
        while (!answered) {
            try { Thread.sleep(250); } catch (InterruptedException ex) {ex.printStackTrace(); }
        }
        Display.getDisplay(midlet).setCurrent(previous);
    }
}
