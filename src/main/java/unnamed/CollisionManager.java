/*
 * Applies the game's collision rules between the player and walls, items, enemies, traps and the
 * level goal, as one shared instance. bindGame must run before any other method, because every
 * check reads and writes fields of the bound MazeCanvas and its player. resolveWallCollision keeps
 * a safe point and rolls back to it. checkCollisions gathers hits from movers, shooters and
 * hazards, starts the flash and drop timer effects and the item flash thread, and counts failed
 * attempts. checkGoal finishes a level once three items are collected, scoring with those
 * attempts, or stores scores after the last level.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.jarbull.jbf.Framework;
import com.jarbull.jbf.FrameworkEvent;

public final class CollisionManager {

	/**
	 * Also read by the effect tasks through their owner reference.
	 */
	MazeCanvas game;

	/**
	 * Hits in the current level that started an effect; checkGoal uses it for the bonus and then
	 * resets it.
	 */
	int attempts;

	private int bonus;

	private static CollisionManager instance = new CollisionManager();

	private CollisionManager() {
	}

	public final void bindGame(MazeCanvas game) {
		this.game = game;
	}

	/**
	 * Pixel-level test. While clear, safeX and safeY hold a point 3 pixels back along the
	 * pressed axis. For example, moving right at x = 50 gives 47. On a hit, only the pressed axis
	 * is restored.
	 */
	public final void resolveWallCollision(Sprite sprite, TiledLayer layer) {
		boolean collides;
		if (!(collides = sprite.collidesWith(layer, true))) {
			if (this.game.rightPressed || this.game.leftPressed) {
				// An equal x counts as moving left, so safeX becomes x + 3.
				if (this.game.player.x > this.game.player.lastX) {
					this.game.player.safeX = this.game.player.x - 3;
				} else {
					this.game.player.safeX = this.game.player.x + 3;
				}

				// Keeping y current makes the safe point differ from the present position only on
				// the moving axis.
				this.game.player.safeY = this.game.player.y;
			} else if (this.game.upPressed || this.game.downPressed) {
				if (this.game.player.y > this.game.player.lastY) {
					this.game.player.safeY = this.game.player.y - 3;
				} else {
					this.game.player.safeY = this.game.player.y + 3;
				}

				this.game.player.safeX = this.game.player.x;
			}
		} else {
			if (this.game.rightPressed || this.game.leftPressed) {
				this.game.player.x = this.game.player.safeX;
			}

			if (this.game.upPressed || this.game.downPressed) {
				this.game.player.y = this.game.player.safeY;
			}
		}
	}

	/**
	 * Returns the index of the first item sprite whose rectangle overlaps the player, or -1 if
	 * none does.
	 */
	public final int findItemIndex() {
		// Once one sprite matches, the loop breaks, so the lowest matching index is returned.
		int hit = 0;
		int found = -1;

		for (int i = 0; i < SpriteManager.getInstance().itemSprites.size(); ++i) {
			hit = (hit != 0 || SpriteManager.getInstance().getItemSprite(i).collidesWith(this.game.playerSprite, false)) ? 1 : 0;
			if (hit != 0) {
				found = i;
				break;
			}
		}

		return found;
	}

	public final void checkCollisions() {
		// Each flag stays 1 once set, and these loops don't break, so every sprite is still
		// tested.
		int chaseHit = 0;
		int armedHit = 0;
		int firedHit = 0;

		int i;
		for (i = 0; i < SpriteManager.getInstance().movers.size(); ++i) {
			chaseHit = (chaseHit != 0 || SpriteManager.getInstance().getMoverSprite(i).collidesWith(this.game.playerSprite, true)) ? 1 : 0;
		}

		for (i = 0; i < SpriteManager.getInstance().shooters.size(); ++i) {
			if (((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(i)).state == 0) {
				// Before the rectangle test, a shooter in state 0 has its collision box set to 15
				// by 20 pixels at offset (20, 5).
				SpriteManager.getInstance().getShooterSprite(i).defineCollisionRectangle(20, 5, 15, 20);
				armedHit = (armedHit != 0 || SpriteManager.getInstance().getShooterSprite(i).collidesWith(this.game.playerSprite, false)) ? 1 : 0;
				// leverPulled here still holds the value from the previous call, because it is
				// updated further down.
				if (this.game.leverPulled) {
					armedHit = 0;
				}
			}
		}

		for (i = 0; i < SpriteManager.getInstance().shooters.size(); ++i) {
			if (((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(i)).state == 1) {
				// Shooters in state 1 use a pixel-level test instead.
				firedHit = (firedHit != 0 || SpriteManager.getInstance().getShooterSprite(i).collidesWith(this.game.playerSprite, true)) ? 1 : 0;
			}
		}

		for (i = 0; i < SpriteManager.getInstance().hazards.size(); ++i) {
			// Once true, leverPulled stays true until checkGoal clears it.
			this.game.leverPulled = this.game.leverPulled || SpriteManager.getInstance().getHazardSprite(i).collidesWith(this.game.playerSprite, true);
		}

		// firstRun lets the flash thread start once per level; checkGoal sets it back to true.
		if (this.game.leverPulled && this.game.firstRun) {
			ItemFlashTask flashTask = new ItemFlashTask(this);

			Thread thread = new Thread(flashTask);
			thread.start();
			this.game.firstRun = false;
		}

		if (chaseHit == 0 && armedHit == 0 && firedHit == 0) {
			// The effect tasks set pauseRequested when they finish, and it is cleared here once
			// nothing touches the player. While it is set, a hit starts no effect and is not
			// counted.
			this.game.pauseRequested = false;
		} else {
			Timer timer;
			// An enemy hit runs FlashEffectTask and a trap hit runs DropEffectTask, each every 100
			// ms on its own Timer; one call can start both.
			if (chaseHit != 0 && !this.game.pauseRequested) {
				(timer = new Timer()).schedule(new FlashEffectTask(this, timer), 0L, 100L);
			}

			if ((armedHit != 0 || firedHit != 0) && !this.game.pauseRequested) {
				(timer = new Timer()).schedule(new DropEffectTask(this, timer), 0L, 100L);
			}

			// Any hit stops the player and resets the direction sprites. livesLost and
			// attempts grow only with a hit that starts an effect.
			this.game.downPressed = false;
			this.game.upPressed = false;
			this.game.rightPressed = false;
			this.game.leftPressed = false;
			this.game.upSprite.setTransform(Sprite.TRANS_NONE);
			this.game.downSprite.setTransform(Sprite.TRANS_NONE);
			this.game.leftSprite.setTransform(Sprite.TRANS_NONE);
			this.game.rightSprite.setTransform(Sprite.TRANS_NONE);
			this.game.upSprite.setFrame(0);
			this.game.downSprite.setFrame(0);
			this.game.leftSprite.setFrame(0);
			this.game.rightSprite.setFrame(0);
			if (!this.game.pauseRequested) {
				++this.game.livesLost;
				++this.attempts;
			}
			if (this.game.vibrationOn) {
				// This vibration happens on every call with a hit, counted or not.
				Display.getDisplay(this.game.midlet).vibrate(1000);
			}

		}
	}

	public final void checkGoal(Sprite sprite, TiledLayer layer) {
		if (sprite.collidesWith(layer, true) && this.game.level < 5) {
			// Below level 5, reaching the goal counts only with exactly three collected items.
			if (this.game.collectedItems.size() != 3) {
				return;
			}

			System.gc();
			this.game.levelComplete = true;
			this.game.ready = false;
			SpriteManager.getInstance().clearMovers();
			SpriteManager.getInstance().clearShooters();
			SpriteManager.getInstance().clearItems();
			SpriteManager.getInstance().clearWalkers();
			SpriteManager.getInstance().clearStaticSprites();
            SpriteManager.getInstance().itemTypes.removeAllElements();
            SpriteManager.getInstance().itemSprites.removeAllElements();
            SpriteManager.getInstance().animations.removeAllElements();
            SpriteManager.getInstance().movers.removeAllElements();
            this.game.collectedItems.removeAllElements();
            SpriteManager.getInstance().hazards.removeAllElements();
			this.game.pauseRequested = false;
			this.game.firstRun = true;
			this.game.leverPulled = false;
			this.game.downPressed = false;
			this.game.upPressed = false;
			this.game.rightPressed = false;
			this.game.leftPressed = false;
			this.game.upSprite.setTransform(Sprite.TRANS_NONE);
			this.game.downSprite.setTransform(Sprite.TRANS_NONE);
			this.game.leftSprite.setTransform(Sprite.TRANS_NONE);
			this.game.rightSprite.setTransform(Sprite.TRANS_NONE);
			// No bonus is paid when time has run out or livesLost is 3.
			if (this.game.secondsLeft != 0 && this.game.livesLost != 3) {
				// Example: 20 s left and 1 attempt gives 150 + 200 - 50 = 300. The result can be
				// negative. attempts counts the hits of this level only.
				this.bonus = 150 + this.game.secondsLeft * 10 - this.attempts * 50;
			} else {
				this.bonus = 0;
			}
			this.attempts = 0;

			this.game.totalScore += this.bonus;
			this.game.levelScore = this.bonus;
			this.game.layerManager = null;
		} else {
			// This branch is also reached without a collision; it goes on only at level 5, with a
			// collision and three items.
			if (!sprite.collidesWith(layer, true) || this.game.level != 5) {
				return;
			}

			if (this.game.collectedItems.size() != 3) {
				return;
			}

			// The final total is stored as the last score every time.
			Framework.getInstance().records.put("score:mylast", Integer.toString(this.game.totalScore));

			try {
				if (Integer
						.parseInt(Framework.getInstance().records.get("score:mytop")) < this.game.totalScore) {
					Framework.getInstance().records.put("score:mytop", Integer
									.toString(this.game.totalScore));
				}
			} catch (Exception e) {
				Framework.getInstance().records.put("score:mytop", Integer.toString(this.game.totalScore));
			}

			// The pause menu opens first, then the event is posted and the scores are shown.
			this.game.midlet.openPauseMenu();
			Framework.getInstance().postEvent(new FrameworkEvent(this, "TOP:T0"));
			this.game.midlet.showScores();
		}

	}

	public static CollisionManager getInstance() {
		return instance;
	}
}
