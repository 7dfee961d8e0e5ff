package com.jarbull.jbf;

/**
 * A command posted to the Framework by one of the game's parts: an image path to load for the
 * menus, "VN:<menu id>" to show a menu, "TOP:<menu id>" to show the top scores.
 */
public final class FrameworkEvent {
    public final Object source;
    public final String command;

    public FrameworkEvent(Object source, String command) {
        this.source = source;
        this.command = command;
    }
}
