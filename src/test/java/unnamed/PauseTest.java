package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDevice.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jarbull.jbf.BaseCanvas;
import com.jarbull.jbf.JBMIDlet;

public class PauseTest {
    private MazeCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @After
    public void leaveGame() throws Exception {
        if (current() instanceof MazeCanvas) {
            quit();
        }
    }

    /** A new game with a life lost and the basket picked up, then MENU. */
    private void playAndPause() throws Exception {
        game = newGame();
        PatrolThread enemy = (PatrolThread) SpriteManager.getInstance().movers.elementAt(1);
        game.player.x = enemy.x;
        game.player.y = enemy.y;
        waitUntil("a hit", () -> game.itemsCollected >= 1);
        waitUntil("the hero back at the start", () -> game.playerSprite.isVisible() && game.player.x == 30);
        moveHero(game, 340, 50);
        waitUntil("the basket", () -> game.collectedItems.size() == 1);
        press(SOFT_RIGHT);
        waitUntil("the pause menu", () -> menu() != null && menu().getTitle().equals("P0"));
    }

    @Test
    public void pauseStopsTheGameAndSavesIt() throws Exception {
        playAndPause();
        assertEquals("RESUME,RESTART,MAIN MENU", visible());
        assertTrue(((PatrolThread) SpriteManager.getInstance().movers.elementAt(0)).paused);
        assertEquals("1", record("lastLevel"));
        assertEquals(Integer.toString(game.itemsCollected), record("lifeSpend"));
        assertEquals(Integer.toString(game.secondsLeft), record("timeKalan"));
        assertEquals("0", record("kolDetect"));
        assertEquals("340", record("heroX"));
        assertEquals("50", record("heroY"));
        assertEquals("0", record("lastScore"));
        choose("RESUME");
    }

    @Test
    public void resumeGoesOnWithTheTimeThatWasLeft() throws Exception {
        playAndPause();
        int left = game.secondsLeft;
        Thread.sleep(2500);
        choose("RESUME");
        waitUntil("the game", () -> current() == game);
        assertFalse(((PatrolThread) SpriteManager.getInstance().movers.elementAt(0)).paused);
        Thread.sleep(300);
        assertTrue("time left " + game.secondsLeft + ", was " + left, game.secondsLeft >= left - 1);
    }

    @Test
    public void restartBuildsLevelOneAfresh() throws Exception {
        playAndPause();
        choose("RESTART");
        waitUntil("the game", () -> current() == game);
        waitUntil("a fresh timer", () -> game.secondsLeft >= 298);
        assertEquals(1, game.level);
        assertEquals(0, game.itemsCollected);
        assertEquals(0, game.collectedItems.size());
        assertEquals(3, SpriteManager.getInstance().fireSprites.size());
        assertEquals(30, game.player.x);
        PatrolThread enemy = (PatrolThread) SpriteManager.getInstance().movers.elementAt(0);
        int x = enemy.x;
        waitUntil("the enemies moving", () -> enemy.x != x);
    }

    @Test
    public void mainMenuReleasesTheGameAndContinueRestoresIt() throws Exception {
        playAndPause();
        int lives = game.itemsCollected;
        int left = game.secondsLeft;
        JBMIDlet midlet = start();
        choose("MAIN MENU");
        assertEquals("M0", menu().getTitle());
        Field screen = JBMIDlet.class.getDeclaredField("a_2");
        screen.setAccessible(true);
        assertNull(screen.get(midlet));
        Field running = BaseCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse(running.getBoolean(game));
        assertTrue(game.player.stopRequested);
        assertEquals("NEW GAME,CONTINUE,SETTINGS,TOP SCORES", visible());

        choose("CONTINUE");
        game = play(SOFT_RIGHT);
        assertEquals(1, game.level);
        assertEquals(lives, game.itemsCollected);
        assertEquals((double) left, game.timeLimit, 0);
        assertEquals(340, game.player.x);
        assertEquals(50, game.player.y);
        assertFalse(game.stateFlag);
    }
}
