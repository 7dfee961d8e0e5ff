/*
 * Animates a sprite on its own thread. Every 200 ms, unless paused, it sets the next frame of a
 * four-step cycle chosen by the frame the sprite currently shows, and it loops until finished is
 * set. Frames 0 to 2 cycle 1, 0, 2, 0; frames 3 to 5 cycle 4, 3, 5, 3; frames 6 to 8 cycle 6, 7,
 * 6, 8. Any other frame is left alone, and the step counter does not move.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteAnimator extends Thread {
    private Sprite sprite;
    /**
     * Shared by all three frame groups, so a sprite moved to another group resumes at the same
     * phase. With frame 4 and step 6, 6 % 4 = 2 selects frame 5.
     */
    private int step = 0;
    boolean finished = false;
    boolean paused = false;

    public SpriteAnimator(Sprite sprite) {
        this.sprite = sprite;
    }

    public final void run() {
        do {
            if (!this.paused) {
                int frame;
                if ((frame = this.sprite.getFrame()) >= 0 && frame < 3) {
                    if (this.step % 4 == 0) {
                        this.sprite.setFrame(1);
                        ++this.step;
                    } else if (this.step % 4 == 1) {
                        this.sprite.setFrame(0);
                        ++this.step;
                    } else if (this.step % 4 == 2) {
                        this.sprite.setFrame(2);
                        ++this.step;
                    } else if (this.step % 4 == 3) {
                        this.sprite.setFrame(0);
                        ++this.step;
                    }
                } else if (frame >= 3 && frame < 6) {
                    if (this.step % 4 == 0) {
                        this.sprite.setFrame(4);
                        ++this.step;
                    } else if (this.step % 4 == 1) {
                        this.sprite.setFrame(3);
                        ++this.step;
                    } else if (this.step % 4 == 2) {
                        this.sprite.setFrame(5);
                        ++this.step;
                    } else if (this.step % 4 == 3) {
                        this.sprite.setFrame(3);
                        ++this.step;
                    }
                } else if (frame >= 6 && frame < 9) {
                    if (this.step % 4 == 0) {
                        this.sprite.setFrame(6);
                        ++this.step;
                    } else if (this.step % 4 == 1) {
                        this.sprite.setFrame(7);
                        ++this.step;
                    } else if (this.step % 4 == 2) {
                        this.sprite.setFrame(6);
                        ++this.step;
                    } else if (this.step % 4 == 3) {
                        this.sprite.setFrame(8);
                        ++this.step;
                    }
                }
            }

            // The sleep runs even while paused. finished is checked only after it, so the body
            // runs at least once, and a stop can take up to 200 ms to take effect.
            try {
                sleep(200L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (!this.finished);

    }
}
