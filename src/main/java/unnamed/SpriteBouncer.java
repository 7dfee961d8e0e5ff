/*
 * Moves a point back and forth on its own thread. Every 100 ms it steps posX (axis 0) or posY (any
 * other axis) by step. It reverses at the MapLayers world edges and on pixel-level collision with
 * any sprite in SpriteManager's staticSprites. Only posX and posY change; the sprite is used just
 * for the collision test. paused skips movement but keeps sleeping, and stopped ends the loop
 * after the current pass.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteBouncer extends Thread {
	int posX;
	int posY;
	private int axis;
	int step = 2;
	private int lastX;
	private int lastY;
	private int prevY;

	Sprite sprite;
	/**
	 * volatile so that flags set from another thread are seen by the run loop.
	 */
	volatile boolean stopped = false;
	volatile boolean paused = false;

	public SpriteBouncer(int x, int y, int axis, Sprite sprite) {
		this.posX = x;
		this.posY = y;
		this.axis = axis;
		this.sprite = sprite;
		this.lastX = x;
		this.lastY = y;
		// Starts the thread last, after every field is set, so run sees the initial values.
		this.start();
	}

	public final void run() {
		do {
			if(!paused) {
				if(axis == 0 && posX >= (MapLayers.getInstance().worldWidth-25)) {
					step = -step;
					lastX += 10;
				}
				if(axis != 0 && posY >= (MapLayers.getInstance().worldHeight-25)) {
					step = -step;
					lastY += 10;
				}
				if(axis == 0 && posX <= 0) {
					step = -step;
					lastX -= 10;
				}
				if(axis != 0 && posY <= 0) {
					step = -step;
					lastY -= 10;
				}

				boolean collision = false;
				try {
					for(int i = 0; i<SpriteManager.getInstance().staticSprites.size(); i++) {
						if(collision || (sprite.collidesWith((Sprite) SpriteManager.getInstance().staticSprites.elementAt(i),true))) {
							collision = true;
						}
					}
				} catch (Exception e) {
				}

				if(!collision) {
					// Keeps a fallback Y three pixels behind the direction of travel, and a
					// collision returns posY to it; for example, prevY 40 and posY 42 give lastY
					// 39.
					if(posY > prevY) {
						lastY = posY-3;
					} else {
						lastY = posY+3;
					}
					lastX = posX;
				} else {
					step = -step;
					posY = lastY;
				}
				prevY = posY;

				if(axis == 0) {
					posX = posX + step;
				} else {
					posY = posY + step;
				}
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while(!stopped);
	}
}
