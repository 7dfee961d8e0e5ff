/*
 * Runs on its own thread, which checkCollisions starts once per level after the lever is pulled.
 * It walks the shooter list in order, and for each one in state 0 it shows frame 1, points view
 * target 0 at that sprite, waits 3 s, resets the frame, marks the shooter triggered if it is still
 * in state 0, and waits 2 more seconds. At the end the view follows the player again.
 */
package unnamed;

final class ItemFlashTask implements Runnable {

	private int index;

	private final CollisionManager owner;

	ItemFlashTask(CollisionManager owner) {
		this.owner = owner;
		this.index = 0;
	}

	public final void run() {
		do {
			// The do-while runs the body at least once, even for an empty list, so the index check
			// here guards that first pass.
			if (this.index < SpriteManager.getInstance().shooters.size() && ((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(this.index)).state == 0) {
				((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(this.index)).sprite.setFrame(1);
                owner.game.view.setTarget(0, 
						((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(this.index)).sprite);
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(this.index)).sprite.setFrame(0);
				if (
						((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(this.index)).state == 0) {
					((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(this.index)).triggered = true;
				}

				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			++this.index;
		} while (this.index < SpriteManager.getInstance().shooters.size());
        owner.game.view.setTarget(0, owner.game.playerSprite);
	}
}
