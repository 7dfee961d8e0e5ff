/*
 * Moves the player's coordinates once every 70 ms while unpaused, stepping 3 pixels in the
 * direction whose flag is set on the MazeCanvas and cycling the matching direction sprite through
 * a four-frame walk. Up wins over down, down over left and left over right, so only one axis
 * changes per tick. CollisionManager reads lastX and lastY to fill safeX and safeY, and writes
 * them back into x and y when a step hits a wall. The effect tasks set paused while they play and
 * reset x and y to the start point. Setting stopRequested ends the loop after the current sleep.
 */
package unnamed;

public final class AnimatedMover extends Thread {

	private MazeCanvas game;

	/**
	 * World coordinates that other classes read and overwrite, both for wall rollback and for
	 * respawn.
	 */
	int x;

	int y;

	/**
	 * Position at the start of the latest unpaused tick; resolveWallCollision compares x and y
	 * with it to tell which way the player moved.
	 */
	int lastX;

	int lastY;

	/**
	 * Written only by CollisionManager; this is the point restored on the moving axis after a wall
	 * hit.
	 */
	int safeX;

	int safeY;

	private int rightSpeed = 3;

	private int leftSpeed = 3;

	private int downSpeed = 3;

	private int upSpeed = 3;

	/**
	 * Shared by all four directions and advanced only when a step is taken, so a new direction
	 * picks up the cycle where the last one stopped; for example frameTick 5 gives 5 % 4 = 1,
	 * which is frame 6 going up.
	 */
	private int frameTick = 0;

	boolean paused = false;

	boolean stopRequested = false;

	public AnimatedMover(MazeCanvas game, int startX, int startY) {
		this.game = game;
		// the start position is fixed; startX and startY are not used
		this.x = 100;
		this.y = 50;
	}

	public final void run() {
		do {

			if (!this.paused) {
				// Saved before any step so the collision pass can see the direction of this tick's
				// move.
				this.lastX = this.x;
				this.lastY = this.y;
				if (this.game.upPressed) {
					// The bound is checked before the step, so y = 2 steps to -1.
					if (this.y > 0) {
						this.y -= this.upSpeed;
						if (this.frameTick % 4 == 0) {
							this.game.upSprite.setFrame(7);
							++this.frameTick;
						} else if (this.frameTick % 4 == 1) {
							this.game.upSprite.setFrame(6);
							++this.frameTick;
						} else if (this.frameTick % 4 == 2) {
							this.game.upSprite.setFrame(8);
							++this.frameTick;
						} else if (this.frameTick % 4 == 3) {
							this.game.upSprite.setFrame(6);
							++this.frameTick;
						}
					}
				} else if (this.game.downPressed) {
					// The downward limit is 25 pixels above the world height, and the rightward
					// limit below is 20 pixels short of the world width.
					if (this.y < MapLayers.getInstance().worldHeight - 25) {
						this.y += this.downSpeed;
						if (this.frameTick % 4 == 0) {
							this.game.downSprite.setFrame(1);
							++this.frameTick;
						} else if (this.frameTick % 4 == 1) {
							this.game.downSprite.setFrame(0);
							++this.frameTick;
						} else if (this.frameTick % 4 == 2) {
							this.game.downSprite.setFrame(2);
							++this.frameTick;
						} else if (this.frameTick % 4 == 3) {
							this.game.downSprite.setFrame(0);
							++this.frameTick;
						}
					}
				} else if (this.game.leftPressed) {
					if (this.x > 0) {
						this.x -= this.leftSpeed;
						if (this.frameTick % 4 == 0) {
							this.game.leftSprite.setFrame(4);
							++this.frameTick;
						} else if (this.frameTick % 4 == 1) {
							this.game.leftSprite.setFrame(3);
							++this.frameTick;
						} else if (this.frameTick % 4 == 2) {
							this.game.leftSprite.setFrame(5);
							++this.frameTick;
						} else if (this.frameTick % 4 == 3) {
							this.game.leftSprite.setFrame(3);
							++this.frameTick;
						}
					}
				} else if (this.game.rightPressed) {
					if (this.x < MapLayers.getInstance().worldWidth - 20) {
						this.x += this.rightSpeed;
						if (this.frameTick % 4 == 0) {
							this.game.rightSprite.setFrame(4);
							++this.frameTick;
						} else if (this.frameTick % 4 == 1) {
							this.game.rightSprite.setFrame(3);
							++this.frameTick;
						} else if (this.frameTick % 4 == 2) {
							this.game.rightSprite.setFrame(5);
							++this.frameTick;
						} else if (this.frameTick % 4 == 3) {
							this.game.rightSprite.setFrame(3);
							++this.frameTick;
						}
					}
				}
			}

			try {
				// The sleep also runs while paused, so a paused mover keeps polling every 70 ms.
				sleep(70L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!this.stopRequested);
	}
}
