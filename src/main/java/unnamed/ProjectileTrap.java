package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * A fire trap (direction 0), thorns (direction 1) or the lever (direction 2) at a fixed place.
 * Traps run on their own thread, started by the constructor: while not paused and not triggered,
 * they stay 2.5 s in state 0 (armed, frame 0) and 0.5 s in state 1 (fired, frame 1). A triggered
 * trap stays as it is. The lever has no thread.
 */
public final class ProjectileTrap extends Thread {
	Sprite sprite;
	int state = 0;
	boolean triggered = false;
	boolean paused = false;
	boolean stopped = false;

	public ProjectileTrap(Sprite sprite, int x, int y, int direction) {
		this.sprite = sprite;
		sprite.setPosition(x, y);
		if (direction != 2) {
			start();
		}
	}

	public final Sprite getSprite() {
		return this.sprite;
	}

	public final void run() {
		do {
			try {
				sleep(this.state == 0 ? 2500L : 500L);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!this.paused && !this.triggered) {
				this.state = 1 - this.state;
				this.sprite.setFrame(this.state);
			}
		} while (!this.stopped);
	}
}
