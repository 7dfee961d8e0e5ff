/*
 * Checks the scores after a game ends, by losing the last life or by finishing level five, along
 * with the T0 top scores menu filled from the local score server and its error text when the
 * server is down. waitForTopScores polls for T0 first, then for the exact text, because the
 * server's answer arrives after the menu appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.jarbull.jbf.Framework;

public class ScoreTest extends GameDevice {

    private static void waitForTopScores(String text) throws Exception {
        waitUntil("the top scores", () -> menu() != null && menu().getTitle().equals("T0"));
        waitUntil(text, () -> menu().getText().equals(text));
    }

    @Test
    public void gameOverStoresTheScoresAndShowsTheServersList() throws Exception {
        MazeCanvas game = newGame();
        // With 70 points and two lives already lost, touching enemy 1 costs the third life and
        // ends the game.
        game.totalScore = 70;
        game.livesLost = 2;
        PatrolThread enemy = (PatrolThread) SpriteManager.getInstance().movers.elementAt(1);
        game.player.x = enemy.x;
        game.player.y = enemy.y;
        waitUntil("game over", () -> game.livesLost == 3 && !game.playerSprite.isVisible());
        hold(FIRE);
        // LAST and BEST both read 70, and the server's list entry names the player as null.
        waitForTopScores("TOP SCORES;LAST : 70;BEST : 70;;1. null 70");
        release(FIRE);
        assertEquals("70", record("score:mylast"));
        assertEquals("70", record("score:mytop"));
        assertEquals("1. null 70", record("score:top1"));
        // Game over removes lastLevel, so the main menu stops offering CONTINUE.
        assertNull(record("lastLevel"));
        assertReleased(game);

        // a better score from the main menu's top scores tops the list
        choose("BACK");
        // Raising the stored best to 90 and reopening the menu sends 90, which becomes the
        // server's top entry.
        Framework.getInstance().records.put("score:mytop", "90");
        choose("TOP SCORES");
        waitForTopScores("TOP SCORES;LAST : 70;BEST : 90;;1. null 90");
        choose("BACK");
    }

    @Test
    public void noServerGivesTheErrorText() throws Exception {
        // The server is stopped to get the error text; the finally block starts it again on PORT
        // so later tests can reach it.
        server.stop();
        try {
            choose("TOP SCORES");
            waitForTopScores("NO ANSWER FROM;THE SCORE SERVER");
            choose("BACK");
            assertEquals("M0", menu().getTitle());
        } finally {
            server.start(PORT);
        }
    }

    @Test
    public void finishingLevelFiveStoresTheScoresAndShowsTopScores() throws Exception {
        MazeCanvas game = newGame();
        // Every level places its three items and gate at the same spots, so one walk serves all
        // five.
        for (int level = 1; level <= 5; level++) {
            assertEquals(level, game.level);
            moveHero(game, 340, 50);
            moveHero(game, 40, 180);
            moveHero(game, 40, 450);
            waitUntil("three items", () -> game.collectedItems.size() == 3);
            // the gate ends the level at once: no waiting for the hero to be drawn there
            game.player.x = 360;
            game.player.y = 455;
            // Only levels below five show a splash before the next level; finishing level five
            // goes straight to the top scores.
            if (level < 5) {
                int next = level + 1;
                waitUntil("level " + next, () -> game.level == next);
                closeSplash();
                waitUntil("level " + next + " in play", () -> game.ready && current() == game);
            }
        }
        waitUntil("the top scores", () -> menu() != null && menu().getTitle().equals("T0"));
        String score = Integer.toString(game.totalScore);
        assertEquals(score, record("score:mylast"));
        // The list's last entry must carry the best score stored locally once the server answers.
        waitUntil("the list", () -> menu().getText().endsWith("null " + record("score:mytop")));
        assertReleased(game);
        choose("BACK");
    }
}
