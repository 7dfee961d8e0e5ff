/*
 * Plays level one through the GameDevice helpers and checks the level build, hero movement and
 * camera, enemy and trap hits, the lever, item pickup and the gate, and the boat. Sprites and the
 * timer change while the test thread sleeps, so most checks poll with waitUntil instead of
 * asserting at once. Private fields of MusicPlayer, MapView and LayerManager are read by
 * reflection to see the volume, the camera target and the view offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import com.jarbull.jbf.Framework;

public class PlayTest extends GameDevice {
    private MazeCanvas game;

    @Test
    public void newGameIsBuiltFromTheLevelImages() throws Exception {
        game = newGame();
        SpriteManager sprites = SpriteManager.getInstance();
        assertEquals(1, game.level);
        // These counts are what level one's images produce for each sprite list; level two, for
        // example, has no walker.
        assertEquals(2, sprites.movers.size());
        assertEquals(2, sprites.shooters.size());
        assertEquals(1, sprites.hazards.size());
        assertEquals(3, sprites.itemSprites.size());
        assertEquals(1, sprites.walkers.size());
        assertEquals(2, sprites.staticSprites.size());
        assertEquals(30, game.player.x);
        assertEquals(30, game.player.y);
        // A game started by newGame has no volume set and vibration on, matching the default
        // settings.
        assertFalse(game.volumeSet);
        assertTrue(game.vibrationOn);
        // The timer starts at 300 and must have ticked at least once.
        waitUntil("the timer", () -> game.secondsLeft > 290 && game.secondsLeft < 300);
        // enemies patrol
        PatrolThread enemy = (PatrolThread) sprites.movers.elementAt(0);
        int x = enemy.x;
        waitUntil("the enemy to move", () -> enemy.x != x);
    }

    @Test
    public void soundsYesPlaysTheMusicAtTheVolumeSettingAndVibrationFollowsItsSetting() throws Exception {
        Framework.getInstance().settings.put("M2-volume", "MEDIUM");
        Framework.getInstance().settings.put("M2-vibration", "OFF");
        choose("NEW GAME");
        game = play(SOFT_LEFT);
        // The volume field is private, so reflection reads it; the MEDIUM setting gives 60.
        Field volume = MusicPlayer.class.getDeclaredField("volume");
        volume.setAccessible(true);
        assertEquals(60, volume.getInt(MusicPlayer.getInstance()));
        assertTrue(game.volumeSet);
        assertFalse(game.vibrationOn);
        // Putting HIGH and ON back keeps the defaults that other tests expect.
        Framework.getInstance().settings.put("M2-volume", "HIGH");
        Framework.getInstance().settings.put("M2-vibration", "ON");
    }

    @Test
    public void heroMovesStopsAtWallsAndTheViewFollows() throws Exception {
        game = newGame();
        // Holding LEFT for 1.5 s from x 30 moves the hero left until the wall stops him; the check
        // leaves a little slack below 10.
        hold(LEFT);
        Thread.sleep(1500);
        release(LEFT);
        assertTrue("moved left", game.player.x < 30);
        assertTrue("stopped by the wall at 10", game.player.x >= 8);
        // KEY_NUM6 moves right just as the arrow key does, and near the left edge the view stays
        // at 0.
        hold(KEY_NUM6);
        Thread.sleep(500);
        release(KEY_NUM6);
        int x = game.player.x;
        assertTrue("moved right", x > 15);
        assertEquals(0, viewX());
        moveHero(game, 330, 30);
        // Far to the right the view settles at 224, i.e. 400 − 176.
        waitUntil("the view to follow", () -> viewX() == 400 - 176);
    }

    @Test
    public void enemyHitCostsALifeAndReturnsTheHero() throws Exception {
        game = newGame();
        hitByEnemy(game);
        // The wait for a frame without a pending hit makes sure the first hit has been counted
        // before the second starts.
        waitUntil("a frame without a hit", () -> !game.pauseRequested);
        // an enemy kept on the hero's start, through the hit effect and after it, costs one life
        PatrolThread enemy = (PatrolThread) SpriteManager.getInstance().movers.elementAt(1);
        // The enemy is put back on 30,30 every 2 ms because it keeps patrolling; one life for the
        // whole stay brings livesLost from 1 to 2.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(2)) {
            enemy.x = 30;
            enemy.y = 30;
        }
        assertEquals(2, game.livesLost);
    }

    @Test
    public void trapsAlternateHurtAndTheLeverDisarms() throws Exception {
        game = newGame();
        // the trap image is read row by row: the thorns (120, 190) come before the fire trap
        ProjectileTrap thorn = (ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(0);
        ProjectileTrap fire = (ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(1);
        // The current state is noted first so the loop can see the fire trap switch, then catch it
        // in its fired state before the hero steps in.
        int state = fire.state;
        waitUntil("the fire trap to switch", () -> fire.state != state);
        waitUntil("the fire trap fired", () -> fire.state == 1);
        moveHero(game, 200, 220);
        waitUntil("a hit", () -> game.livesLost >= 1);
        waitUntil("the hero back at the start", () -> game.player.x == 30 && game.player.y == 30);
        int lives = game.livesLost;
        // the lever shows each armed trap in turn and disarms it
        waitUntil("the thorns fired", () -> thorn.state == 1);
        waitUntil("the thorns armed again", () -> thorn.state == 0);
        moveHero(game, 340, 180);
        waitUntil("the lever", () -> game.leverPulled);
        // The camera target is private in MapView; it is compared by identity with the thorn
        // sprite to see the view move there.
        Field target = MapView.class.getDeclaredField("target");
        target.setAccessible(true);
        waitUntil("the view on the thorns", () -> {
            try {
                return target.get(game.view) == thorn.sprite;
            } catch (IllegalAccessException e) {
                return false;
            }
        });
        assertEquals("the thorns flash", 1, thorn.sprite.getFrame());
        waitUntil("the thorns disarmed", () -> thorn.triggered);
        // After 1.6 s the disarmed thorns still report state 0, and standing on them below costs
        // no life.
        Thread.sleep(1600);
        assertEquals(0, thorn.state);
        moveHero(game, 120, 190);
        Thread.sleep(500);
        assertEquals(lives, game.livesLost);
    }

    @Test
    public void itemsArePickedUpAndTheGateWantsAllThree() throws Exception {
        // a hit in an earlier game does not count against this game's bonus
        game = newGame();
        // A hit and a quit before the new game must not lower this game's bonus.
        hitByEnemy(game);
        quit();
        game = newGame();
        moveHero(game, 340, 50);
        waitUntil("the basket", () -> game.collectedItems.size() == 1);
        assertTrue(game.showingPickup);
        Sprite basket = (Sprite) game.collectedItems.elementAt(0);
        // Once collected, the basket sprite has been moved to x 100.
        assertEquals(100, basket.getX());
        moveHero(game, 40, 180);
        waitUntil("the apple", () -> game.collectedItems.size() == 2);
        moveHero(game, 360, 455);
        Thread.sleep(500);
        // With two of three items the gate does nothing, and the game stays ready.
        assertFalse("two items do not open the gate", game.levelComplete);
        assertTrue(game.ready);
        moveHero(game, 40, 450);
        waitUntil("the key", () -> game.collectedItems.size() == 3);
        // The seconds left are noted just before the hero is placed on the gate so the bonus can
        // be bounded.
        int left = game.secondsLeft;
        game.player.x = 360;
        game.player.y = 455;
        waitUntil("the next level", () -> game.level == 2);
        closeSplash();
        waitUntil("level 2 in play", () -> game.ready && current() == game);
        assertEquals(0, game.collectedItems.size());
        assertEquals(3, SpriteManager.getInstance().itemSprites.size());
        // The bonus must lie between 150 + 10 × (left − 3), exclusive, and 150 + 10 × left,
        // allowing up to three ticks; e.g. 280 left gives a range above 2920 up to 2950.
        assertTrue("bonus " + game.levelScore + " with " + left + " s left", game.levelScore > 150 + 10 * (left - 3) && game.levelScore <= 150 + 10 * left);
        // Level one is the first scored level, so the total equals its score.
        assertEquals(game.totalScore, game.levelScore);
        assertEquals("level 2 has no boat", 0, SpriteManager.getInstance().walkers.size());
        waitUntil("a fresh timer", () -> game.secondsLeft > 295);
    }

    @Test
    public void theBoatCarriesTheHero() throws Exception {
        game = newGame();
        SpriteBouncer boat = (SpriteBouncer) SpriteManager.getInstance().walkers.elementAt(0);
        // Placing the hero on the boat's position sets ridingWalker on a later frame.
        game.player.x = boat.posX;
        game.player.y = boat.posY;
        waitUntil("the hero on the boat", () -> game.ridingWalker);
        int y = game.player.y;
        waitUntil("the boat to carry the hero", () -> Math.abs(game.player.y - y) > 10);
        waitUntil("the hero pushed off at a bound", () -> !game.ridingWalker);
        // At a bound the boat pushes the hero off, leaving him at least 25 px from it in y.
        assertTrue("off the boat", Math.abs(game.player.y - boat.posY) >= 25);
    }

    /**
     * True when every shooter reports the given state, and also when the list is empty.
     */
    private boolean allShooters(int state) {
        for (int i = 0; i < SpriteManager.getInstance().shooters.size(); i++) {
            if (((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(i)).state != state) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads LayerManager's private view offset; any reflection failure becomes a RuntimeException
     * so lambdas in waitUntil can call this without checked exceptions.
     */
    private int viewX() {
        try {
            Field f = LayerManager.class.getDeclaredField("viewX");
            f.setAccessible(true);
            return f.getInt(game.layerManager);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
