/*
 * Holds the game's one set of shared state and routes the commands of its menus. start(JBMIDlet)
 * must run before any other call: it opens the two stores, builds the configuration and the
 * MenuScreen, and passes the menus table to MenuParser, whose StatusMenu entries it then reads to
 * seed unset settings. postEvent dispatches on the command's prefix: a leading "/" loads and
 * caches an image for getImage, "VN:" shows a menu, and "TOP:" shows a menu and fetches scores on
 * a new thread. MenuScreen calls select on FIRE, which either cycles a setting or forwards the
 * command to postEvent or the midlet.
 */
package com.jarbull.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import unnamed.ActionItem;
import unnamed.GameConfig;
import unnamed.MenuParser;
import unnamed.ScoreFetcher;
import unnamed.StatusMenu;

/**
 * The one framework instance: the game's configuration and fonts, its two stores (settings and
 * records, kept in RMS), its menus, and the events that the game's parts post.
 */
public final class Framework {
    /**
     * Created on first use by getInstance, which is synchronized so that two threads can't each
     * create one.
     */
    private static Framework instance;

    /** The values chosen in the settings menus, by element key. */
    public Store settings;
    /** Saved games and scores. */
    public Store records;

    private JBMIDlet midlet;
    private GameConfig config;
    /**
     * Menus by id; showMenu casts each entry to StatusMenu.
     */
    private final Hashtable menus = new Hashtable();
    /**
     * Images by resource path, filled only by "/" commands, so getImage answers null for a path
     * never posted.
     */
    private final Hashtable images = new Hashtable();
    private MenuScreen screen;

    private Framework() {
    }

    public static synchronized Framework getInstance() {
        if (instance == null) {
            instance = new Framework();
        }
        return instance;
    }

    final void start(JBMIDlet midlet) {
        this.midlet = midlet;
        settings = new Store("settings");
        records = new Store("records");
        config = new GameConfig(midlet.getAppProperty("MIDlet-Name"), midlet.getAppProperty("MIDlet-Version"));
        screen = new MenuScreen(this);
        new MenuParser(menus);
        // a setting that was never chosen starts as its element's first option
        for (Enumeration e = menus.elements(); e.hasMoreElements();) {
            Vector actions = ((StatusMenu) e.nextElement()).getActions();
            for (int i = 0; i < actions.size(); i++) {
                ActionItem action = (ActionItem) actions.elementAt(i);
                // A null key marks a command action, no options leaves no first option, and a
                // stored value is kept, so a choice saved in RMS survives a restart.
                if (action.getKey() != null && action.getOptions().size() > 0 && settings.get(action.getKey()) == null) {
                    settings.put(action.getKey(), (String) action.getOptions().elementAt(0));
                }
            }
        }
    }

    public final GameConfig getConfig() {
        return config;
    }

    public final Image renderText(String text, String font) {
        return config.findFont(font).loadImage(text);
    }

    final Image getImage(String path) {
        return path == null ? null : (Image) images.get(path);
    }

    public final void postEvent(FrameworkEvent event) {
        String command = event.command;
        // A failed load is printed and leaves the path unmapped, so menus draw without that image.
        if (command.startsWith("/")) {
            try {
                images.put(command, Image.createImage(command));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (command.startsWith("VN:")) {
            String id = command.substring(3);
            // Going back to the main menu releases any held game first.
            if (id.equals(JBMIDlet.MAIN_MENU)) {
                midlet.releaseResources();
            }
            showMenu(id, null);
        } else if (command.startsWith("TOP:")) {
            // The menu shows in state "top:start" at once; the fetch runs off the caller's thread
            // and repaints afterwards so its result appears.
            final StatusMenu menu = showMenu(command.substring(4), "top:start");
            new Thread() {
                public void run() {
                    new ScoreFetcher(menu).run();
                    screen.repaint();
                }
            }.start();
        }
    }

    final StatusMenu showMenu(String id, String state) {
        // An unknown id gives null here, and the next line then throws NullPointerException.
        StatusMenu menu = (StatusMenu) menus.get(id);
        menu.updateForState(state);
        // Set before the screen becomes current and repaints, so the first paint draws this menu.
        screen.menu = menu;
        Display.getDisplay(midlet).setCurrent(screen);
        screen.repaint();
        return menu;
    }

    /** FIRE on a menu action: a setting takes its next option, a command runs. */
    final void select(ActionItem action) {
        if (action.getKey() != null) {
            Vector options = action.getOptions();
            // With options {"ON","OFF"} and "OFF" stored, indexOf gives 1, and (1+1)%2 = 0 picks
            // "ON". A stored value not among the options gives -1+1 = 0, the first option. An
            // empty options list makes % 0 throw ArithmeticException.
            int next = (options.indexOf(settings.get(action.getKey())) + 1) % options.size();
            settings.put(action.getKey(), (String) options.elementAt(next));
        } else if (action.getCommand() != null) {
            // Only these two prefixes return to postEvent; any other command, "/" paths included,
            // goes to the midlet, which picks startGame or runPauseAction.
            if (action.getCommand().startsWith("VN:") || action.getCommand().startsWith("TOP:")) {
                postEvent(new FrameworkEvent(this, action.getCommand()));
            } else {
                midlet.runAction(action.getCommand());
            }
        }
    }
}
