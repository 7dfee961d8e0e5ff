/*
 * Plays the trap-hit effect as a TimerTask that runs every 100 ms. For ticks 0 to 9 it hides and
 * pauses the player and draws the next frame of image 10 (30 by 50 frames) 20 pixels above the
 * player. On tick 10 it removes the sprite, cancels its own timer, shows the player again, moves
 * it to SpriteManager's start point and sets pauseRequested.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class DropEffectTask extends TimerTask {

	private Sprite effectSprite;

	private int tick;

	private int spawned;

	private final Timer timer;

	private final CollisionManager owner;

	DropEffectTask(CollisionManager owner, Timer timer) {
		this.owner = owner;
		this.timer = timer;
		this.effectSprite = new Sprite((Image) GameAssets.getInstance().imageMap.get(new Integer(10)), 30, 50);
		this.tick = 0;
		this.spawned = 0;
	}

	public final void run() {
		
		// Tick 10 is the eleventh run, about one second after scheduling at delay 0.
		if(this.tick == 10) {
			this.effectSprite.setVisible(false);
			// Set before the player reappears, so the next collision pass neither starts nor
			// counts a new hit until the player is clear.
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
			this.effectSprite.setPosition(this.owner.game.playerSprite.getX(),
					this.owner.game.playerSprite.getY() - 20);
			this.effectSprite.nextFrame();
			this.owner.game.layerManager.insert(this.effectSprite, 0);
			if (this.spawned == 0) {
				this.owner.game.layerManager.insert(this.effectSprite, 0);
				++this.spawned;
			}
		}
		this.tick+=1;
		
	}

}
