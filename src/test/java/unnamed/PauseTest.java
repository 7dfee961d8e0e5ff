/*
 * Checks the pause menu opened with SOFT_RIGHT during play: that it halts enemies and traps,
 * writes the game state to the records, and that RESUME, RESTART and MAIN MENU followed by
 * CONTINUE each bring the game back as expected. playAndPause gives every test the same start: one
 * life lost, the basket collected at 340,50 with the hero left there, and the P0 menu shown. The
 * mover and shooter at index 0 stand in for all of them when the paused flags are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;


public class PauseTest extends GameDevice {
    private MazeCanvas game;

    /** A new game with a life lost and the basket picked up, then MENU. */
    private void playAndPause() throws Exception {
        game = newGame();
        // The hero is moved onto the basket after the hit, so the saved position is 340,50 rather
        // than the start at 30,30.
        hitByEnemy(game);
        moveHero(game, 340, 50);
        waitUntil("the basket", () -> game.collectedItems.size() == 1);
        press(SOFT_RIGHT);
        // menu() can be null until the pause takes effect, so the condition checks that before
        // reading the title.
        waitUntil("the pause menu", () -> menu() != null && menu().getTitle().equals("P0"));
    }

    @Test
    public void pauseStopsTheGameAndSavesIt() throws Exception {
        playAndPause();
        assertEquals("RESUME,RESTART,MAIN MENU", visible());
        assertTrue(((PatrolThread) SpriteManager.getInstance().movers.elementAt(0)).paused);
        assertTrue(((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(0)).paused);
        assertEquals("1", record("lastLevel"));
        assertEquals(Integer.toString(game.livesLost), record("lifeSpend"));
        assertEquals(Integer.toString(game.secondsLeft), record("timeKalan"));
        assertEquals("0", record("kolDetect"));
        // heroX and heroY hold the place the hero was moved to before pausing.
        assertEquals("340", record("heroX"));
        assertEquals("50", record("heroY"));
        assertEquals("0", record("lastScore"));
        choose("RESUME");
    }

    @Test
    public void resumeGoesOnWithTheTimeThatWasLeft() throws Exception {
        playAndPause();
        int left = game.secondsLeft;
        // 2.5 seconds pass while paused; after RESUME at most one second may be gone, e.g. 290
        // left before the pause must still read 289 or more.
        Thread.sleep(2500);
        choose("RESUME");
        waitUntil("the game", () -> current() == game);
        assertFalse(((PatrolThread) SpriteManager.getInstance().movers.elementAt(0)).paused);
        assertFalse(((ProjectileTrap) SpriteManager.getInstance().shooters.elementAt(0)).paused);
        Thread.sleep(300);
        assertTrue("time left " + game.secondsLeft + ", was " + left, game.secondsLeft >= left - 1);
    }

    @Test
    public void restartBuildsLevelOneAfresh() throws Exception {
        playAndPause();
        choose("RESTART");
        waitUntil("the game", () -> current() == game);
        // A rebuilt level restarts its timer from the top, so waiting for 298 or more proves the
        // old count was dropped.
        waitUntil("a fresh timer", () -> game.secondsLeft >= 298);
        assertEquals(1, game.level);
        assertEquals(0, game.livesLost);
        assertEquals(0, game.collectedItems.size());
        assertEquals(3, SpriteManager.getInstance().itemSprites.size());
        assertEquals(30, game.player.x);
        PatrolThread enemy = (PatrolThread) SpriteManager.getInstance().movers.elementAt(0);
        int x = enemy.x;
        // The enemy changing x shows the patrols run again after a restart from the pause menu.
        waitUntil("the enemies moving", () -> enemy.x != x);
    }

    @Test
    public void mainMenuReleasesTheGameAndContinueRestoresIt() throws Exception {
        playAndPause();
        int lives = game.livesLost;
        int left = game.secondsLeft;
        choose("MAIN MENU");
        assertEquals("M0", menu().getTitle());
        // Leaving to the main menu must release the game and ask the player to stop; the saved
        // lastLevel then makes CONTINUE visible.
        assertReleased(game);
        assertTrue(game.player.stopRequested);
        assertEquals("NEW GAME,CONTINUE,SETTINGS,TOP SCORES", visible());

        choose("CONTINUE");
        game = play(SOFT_RIGHT);
        assertEquals(1, game.level);
        assertEquals(lives, game.livesLost);
        // The restored time limit equals the seconds that were left when the game was paused.
        assertEquals((double) left, game.timeLimit, 0);
        assertEquals(340, game.player.x);
        assertEquals(50, game.player.y);
        assertFalse(game.leverPulled);
    }
}
