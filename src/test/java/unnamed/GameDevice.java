package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.jarbull.jbf.BaseCanvas;
import com.jarbull.jbf.Framework;
import com.jarbull.jbf.JBMIDlet;

import scoreserver.ScoreServer;

/**
 * Starts the game once per test JVM in MicroEmulator's headless device, as the host starts it, and
 * drives it with the device's key codes. The score server stand-in listens on PORT. Test classes
 * extend it: the device starts before their tests, and a game left running is quit after each.
 */
class GameDevice {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, KEY_NUM6 = 54;
    static final int PORT = 18099;
    static final ScoreServer server = new ScoreServer();
    private static SmsnetMazeMidlet midlet;

    @BeforeClass
    public static void startDevice() throws Exception {
        start();
    }

    @After
    public void leaveGame() throws Exception {
        if (current() instanceof MazeCanvas) {
            quit();
        }
    }

    static synchronized SmsnetMazeMidlet start() throws Exception {
        if (midlet == null) {
            System.setProperty("score.server", "http://127.0.0.1:" + PORT + "/");
            server.start(PORT);
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.SmsnetMazeMidlet"});
            waitUntil("the main menu", () -> menu() != null && menu().getTitle().equals("M0"));
            midlet = (SmsnetMazeMidlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** The menu on screen, or null when no menu shows. */
    static StatusMenu menu() {
        try {
            Displayable d = current();
            Field f = d.getClass().getDeclaredField("menu");
            f.setAccessible(true);
            return (StatusMenu) f.get(d);
        } catch (Exception e) {
            return null;
        }
    }

    /** Titles of the visible actions of the menu on screen. */
    static String visible() {
        StringBuilder s = new StringBuilder();
        Vector v = menu().getVisibleItems();
        for (int i = 0; i < v.size(); i++) {
            s.append(i == 0 ? "" : ",").append(((ActionItem) v.elementAt(i)).getTitle());
        }
        return s.toString();
    }

    static void press(int keyCode) throws Exception {
        hold(keyCode);
        release(keyCode);
    }

    static void hold(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        sync();
    }

    static void release(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        sync();
    }

    /** Waits until the device has handled every event queued so far. */
    static void sync() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Selects the visible action with this title in the menu on screen and presses FIRE. */
    static void choose(String title) throws Exception {
        Vector v = menu().getVisibleItems();
        int target = -1;
        for (int i = 0; i < v.size(); i++) {
            if (((ActionItem) v.elementAt(i)).getTitle().equals(title)) {
                target = i;
            }
        }
        assertTrue(title + " is not shown", target != -1);
        while (menu().getSelectedIndex() != target) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu: a new game, sounds off, splash closed; answers the running game. */
    static MazeCanvas newGame() throws Exception {
        waitUntil("the main menu", () -> menu() != null && menu().getTitle().equals("M0"));
        choose("NEW GAME");
        return play(SOFT_RIGHT);
    }

    /** Answers the sound prompt with this soft key, closes the splash and waits for play. */
    static MazeCanvas play(int answer) throws Exception {
        waitUntil("the sound prompt", () -> current() instanceof SoundPromptCanvas);
        press(answer);
        closeSplash();
        waitUntil("the game", () -> current() instanceof MazeCanvas && ((MazeCanvas) current()).ready);
        return (MazeCanvas) current();
    }

    /** Waits for the splash to offer its start hint, then presses FIRE. */
    static void closeSplash() throws Exception {
        waitUntil("the splash", () -> current() instanceof SplashScreen);
        final SplashScreen splash = (SplashScreen) current();
        waitUntil("the start hint", () -> {
            try {
                Field state = SplashScreen.class.getDeclaredField("state");
                state.setAccessible(true);
                return state.getInt(splash) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        press(FIRE);
    }

    /** MENU, then the main menu: the game is released. */
    static void quit() throws Exception {
        press(SOFT_RIGHT);
        waitUntil("the pause menu", () -> menu() != null && menu().getTitle().equals("P0"));
        choose("MAIN MENU");
    }

    /** Puts the hero at x, y and waits for a frame to be drawn there. */
    static void moveHero(MazeCanvas game, int x, int y) throws Exception {
        game.player.x = x;
        game.player.y = y;
        waitUntil("the hero at " + x + "," + y, () -> game.playerSprite.getX() == x && game.playerSprite.getY() == y);
    }

    /** Puts the hero on the second enemy; waits for the hit and the hero back at the start. */
    static void hitByEnemy(MazeCanvas game) throws Exception {
        int lives = game.livesLost;
        PatrolThread enemy = (PatrolThread) SpriteManager.getInstance().movers.elementAt(1);
        game.player.x = enemy.x;
        game.player.y = enemy.y;
        waitUntil("a hit", () -> game.livesLost > lives);
        waitUntil("the hero back at the start", () -> game.playerSprite.isVisible() && game.player.x == 30 && game.player.y == 30);
    }

    /** The game is no longer held and its loop has ended. */
    static void assertReleased(MazeCanvas game) throws Exception {
        Field screen = JBMIDlet.class.getDeclaredField("gameScreen");
        screen.setAccessible(true);
        assertNull(screen.get(start()));
        Field running = BaseCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse(running.getBoolean(game));
    }

    static String record(String key) {
        return Framework.getInstance().records.get(key);
    }
}
