package unnamed;

import java.util.Vector;

/**
 * One menu element: a title with either a command to run or a settings key whose value cycles
 * through the options. An element with a condition shows only while that key has a stored value.
 */
public final class ActionItem {
    private final String title;
    private String command;
    private String requiredKey;
    private String key;
    private final Vector options = new Vector();

    public ActionItem(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getCommand() {
        return this.command;
    }

    public final void setAction(String command) {
        this.command = command;
    }

    public final String getRequiredKey() {
        return this.requiredKey;
    }

    public final void setCondition(String requiredKey) {
        this.requiredKey = requiredKey;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final Vector getOptions() {
        return this.options;
    }

    public final void addOption(String option) {
        this.options.addElement(option);
    }
}
