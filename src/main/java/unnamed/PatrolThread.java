package unnamed;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class PatrolThread extends Thread {

	// x coordinate of enemysprite
	int x;
	// y coordinate of enemysprite
	int y;
	// 0 moves along x, otherwise along y
	private int axis;
	// direction of enemysprite
	private int direction = 1;
	// x coordinate of collision free position
	private int safeX;
	// y coordinate of collision free position
	private int safeY;
	// x coordinate in previous ieration
	private int prevX;
	// y coordinate in previous iteration
	private int prevY;
	// sprite
	Sprite sprite;
	// interrupt signal
	boolean stopRequested = false;
	// pause signal
	boolean paused = false;
	// TiledLayer object
	private TiledLayer layer = MapLayers.getInstance().getEngelLayer();

	/**
	 * Fields are assigned before start(), since the thread begins running inside the constructor.
	 */
	public PatrolThread(int x, int y, int axis, Sprite sprite) {
		// enemy sprite coordinates
		this.x = x;
		this.y = y;
		// safeX and safeY are set as initial coordinate of enemy sprite
		this.axis = axis;
		this.sprite = sprite;
		this.safeX = x;
		this.safeY = y;
		start();
	}

	/**
	 * Moves 1 pixel per 70 ms along its axis. Touching a world edge reverses direction and shifts
	 * the safe point by 10.
	 */
	public final void run() {
		do {

			if (!this.paused) {
				// check if enemy sprite has hit the boundaries.If so, change direction

				if (this.x >= MapLayers.getInstance().worldWidth - 25) {
					this.direction = -this.direction;
					this.safeX += 10;
					// mirror the sideways frame
					this.sprite.setTransform(Sprite.TRANS_MIRROR);
					this.sprite.setFrame(6);
				}

				if (this.y >= MapLayers.getInstance().worldHeight - 25) {
					this.direction = -this.direction;
					this.safeY += 10;
					this.sprite.setFrame(3);
				}

				if (this.x <= 0) {
					this.direction = -this.direction;
					this.safeX -= 10;
					// unmirrored sideways frame
					this.sprite.setTransform(Sprite.TRANS_NONE);
					this.sprite.setFrame(6);
				}

				if (this.y <= 0) {
					this.direction = -this.direction;
					this.safeY -= 10;
					this.sprite.setFrame(0);
				}

				// remember coordinates before moving
				this.prevX = this.x;
				this.prevY = this.y;
				// axis 0 moves along x
				if (this.axis == 0) {
					this.x += this.direction;
				// else move along y
				} else {
					this.y += this.direction;
				}
			}

			try {
				sleep(70L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!this.stopRequested);
	}

	/**
	 * While clear, the safe point trails 5 pixels behind the sprite along its travel. For example,
	 * moving right at x = 40 gives safeX = 35. On a hit the sprite jumps back to the safe point
	 * and reverses.
	 */
	public final void handleCollision() {
		//enemysprite does not collide with TiledLayer
		if (!this.sprite.collidesWith(this.layer, false)) {
			if (this.axis == 0) { // right or left

				// An equal x counts as moving forward.
				if (this.x >= this.prevX) {
					this.safeX = this.x - 5;
				} else {
					this.safeX = this.x + 5;
				}

				this.safeY = this.y;
			} else { // up or down

				if (this.y >= this.prevY) {
					this.safeY = this.y - 5;
				} else {
					this.safeY = this.y + 5;
				}

				this.safeX = this.x;
			}

		} else {
			// enemysprite collides with TiledLayer
			// move backwards
			this.x = this.safeX;
			this.y = this.safeY;
			this.direction = -this.direction;
			
			int frame;
			
			// change direction 
			if ((frame = this.sprite.getFrame()) >= 0 && frame < 3) {
				this.sprite.setFrame(3);
			}

			// change direction 
			if (frame >= 3 && frame < 6) {
				this.sprite.setFrame(0);
			}

			// sideways frames: mirrored when set back to the left
			if (frame >= 6 && frame < 9 && this.prevX > this.x) {
				this.sprite.setTransform(Sprite.TRANS_MIRROR);
				this.sprite.setFrame(6);
			}
			// sideways frames: unmirrored when set back to the right
			else if (frame >= 6 && frame < 9 && this.prevX < this.x) {
				this.sprite.setTransform(Sprite.TRANS_NONE);
				this.sprite.setFrame(6);
			}
		}
	}
}
