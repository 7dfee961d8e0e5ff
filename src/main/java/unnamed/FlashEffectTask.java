/*
 * Plays the enemy-hit effect as a TimerTask that runs every 100 ms. For ticks 0 to 8 it hides and
 * pauses the player and animates image 11 (60 by 45 frames), offset 20 pixels left of and above
 * the player. On tick 9 it removes the sprite, cancels its timer, restores the player at
 * SpriteManager's start point and sets pauseRequested.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class FlashEffectTask extends TimerTask {

	private Sprite effectSprite;

	private int tick;

	private int spawned;

	private final Timer timer;

	private final CollisionManager owner;

	FlashEffectTask(CollisionManager owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;

		this.effectSprite = new Sprite((Image) GameAssets.getInstance().imageMap.get(new Integer(11)), 60, 45);
		this.tick = 0;
		this.spawned = 0;
	}

	public final void run() {
		// Tick 9 is the tenth run, about 900 ms after scheduling.
		if (this.tick == 9) {
			this.effectSprite.setVisible(false);
			this.owner.game.pauseRequested = true;
			this.timer.cancel();
			this.owner.game.playerSprite.setVisible(true);

			this.owner.game.player.paused = false;
			this.owner.game.player.x = SpriteManager.getInstance().playerX;
			this.owner.game.player.y = SpriteManager.getInstance().playerY;

			this.owner.game.layerManager.remove(this.effectSprite);
			this.effectSprite = null;
		} else {
			this.owner.game.playerSprite.setVisible(false);
			this.owner.game.player.paused = true;

			this.effectSprite.setPosition(
					this.owner.game.playerSprite.getX() - 20, 
					this.owner.game.playerSprite.getY() - 20);
			this.effectSprite.nextFrame();

			// spawned limits the insertion to the first run; index 0 puts the sprite in front of
			// the other layers.
			if (this.spawned == 0) {
				this.owner.game.layerManager.insert(this.effectSprite, 0);
				++this.spawned;
			}
		}

		++this.tick;
	}
}
