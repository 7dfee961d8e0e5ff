package com.jarbull.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * A game MIDlet run by the Framework. At the first start it loads the configuration and menus and
 * shows the main menu. A main-menu action goes to startGame(String), which sets gameScreen to the
 * game that is then shown and run; while the game is paused, pause-menu actions go to
 * runPauseAction(String).
 */
public abstract class JBMIDlet extends MIDlet {
    /** The menu that the game starts in and that "VN:M0" names. */
    public static final String MAIN_MENU = "M0";
    /** The menu shown over a paused game. */
    public static final String PAUSE_MENU = "P0";

    /** The game screen, null while no game is held. */
    protected BaseCanvas gameScreen;

    private boolean started = false;

    /** Called once, after the framework has loaded and before the main menu shows. */
    public abstract void initialize();

    /** Runs a main-menu action; a game action sets gameScreen. */
    protected abstract void startGame(String action);

    /** Called as the pause menu opens: saves the game and pauses its sprites. */
    protected abstract void pauseGame();

    /** Runs a pause-menu action. */
    protected abstract void runPauseAction(String action);

    /** Releases the game. */
    protected abstract void releaseGame();

    protected void startApp() {
        if (!started) {
            started = true;
            Framework.getInstance().start(this);
            initialize();
            Framework.getInstance().showMenu(MAIN_MENU, null);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    final void runAction(String action) {
        if (gameScreen != null && gameScreen.paused) {
            runPauseAction(action);
        } else {
            startGame(action);
        }
        final BaseCanvas game = gameScreen;
        if (game != null) {
            Display display = Display.getDisplay(this);
            display.setCurrent(game);
            game.paused = false;
            if (!game.running) {
                game.running = true;
                // queued behind setCurrent, so the game thread starts with its screen current
                display.callSerially(new Runnable() {
                    public void run() {
                        new Thread(game).start();
                    }
                });
            }
        }
    }

    /** Pauses the game, lets pauseGame() save it and shows the pause menu. */
    public void openPauseMenu() {
        gameScreen.paused = true;
        pauseGame();
        Framework.getInstance().showMenu(PAUSE_MENU, null);
    }

    /** Ends the game's loop and releases it through releaseGame(). */
    public void releaseResources() {
        if (gameScreen != null) {
            gameScreen.running = false;
            releaseGame();
            gameScreen = null;
        }
    }

    /** Called as the last level ends, with the top scores showing: the game is released. */
    public void showScores() {
        releaseResources();
    }
}
