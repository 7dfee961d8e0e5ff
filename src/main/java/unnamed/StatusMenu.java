/*
 * Models one menu screen: a title, body text, layout settings, a list of MenuItem entries and a
 * list of ActionItem entries. updateForState copies a subset of the actions into visibleItems. The
 * state string picks both the filter and the body text, which is either a CheckMessages constant
 * or a score listing assembled from Framework records. nextIndex and previousIndex move
 * selectedIndex cyclically through visibleItems, so updateForState should run before navigation.
 * The getters hand out the live Vectors themselves.
 */
package unnamed;

import java.util.Vector;

import com.jarbull.jbf.Framework;

public final class StatusMenu {
    private String title;
    private String text;
    /**
     * Filled only by addItem and not consulted by updateForState or the selection methods.
     */
    private Vector items;
    private int spacing;
    private int leftMargin;
    private int topMargin;
    private int bottomMargin;
    private int itemHeight;
    private String alignment;
    /**
     * Holds every registered action in insertion order; visibleItems is rebuilt from it.
     */
    private Vector actions;
    private Vector visibleItems;
    /**
     * Indexes visibleItems, not actions.
     */
    private int selectedIndex;

    /**
     * Font and button names stay null until their setters are called.
     */
    private String font;
    private String button;
    private String selectedButton;

    public StatusMenu(String title) {
        this.text = "";
        this.items = new Vector();
        this.spacing = 5;
        this.leftMargin = 5;
        this.topMargin = 5;
        this.bottomMargin = 5;
        this.itemHeight = 50;
        this.alignment = "left";
        this.actions = new Vector();
        this.visibleItems = new Vector();
        this.selectedIndex = 0;
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void addItem(MenuItem item) {
        this.items.addElement(item);
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final int getLeftMargin() {
        return this.leftMargin;
    }

    public final void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public final int getTopMargin() {
        return this.topMargin;
    }

    public final void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public final int getBottomMargin() {
        return this.bottomMargin;
    }

    public final void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public final int getItemHeight() {
        return this.itemHeight;
    }

    public final void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public final String getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public final void addAction(ActionItem action) {
        this.actions.addElement(action);
    }

    public final Vector getActions() {
        return this.actions;
    }

    public final Vector getVisibleItems() {
        return this.visibleItems;
    }

    /**
     * Rebuilds the visible actions and the text for the given state;
     * a null state keeps the actions whose required key is unset or present in the store.
     */
    public final void updateForState(String state) {
        ActionItem action;
        // Cleared first so each call rebuilds the list from scratch, keeping the registered order
        // of the actions.
        this.visibleItems.removeAllElements();
        if (state != null) {
            if (state.equals("check:start")) {
                // Only actions whose command is exactly "VN:M0" stay; a null command never
                // matches.
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    if (action.getCommand() != null && action.getCommand().equals("VN:M0")) {
                        this.visibleItems.addElement(action);
                    }
                }

                setText(CheckMessages.titleCheckStart);
            } else if (state.equals("check:success:A")) {
                // Every action is shown, as for top:start and any unrecognised state.
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    this.visibleItems.addElement(action);
                }

                setText(CheckMessages.titleCheckSuccessA);
            } else if (state.equals("check:success:Y")) {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    // Keeps the "VN:M0" and "GO:download" actions, in their registered order.
                    if (action.getCommand() != null && (action.getCommand().equals("VN:M0") || action.getCommand().equals("GO:download"))) {
                        this.visibleItems.addElement(action);
                    }
                }

                setText(CheckMessages.titleCheckSuccessY);
            } else if (state.equals("check:success:N")) {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    if (action.getCommand() != null && action.getCommand().equals("VN:M0")) {
                        this.visibleItems.addElement(action);
                    }
                }

                setText(CheckMessages.titleCheckSuccessN);
            } else if (state.equals("check:error")) {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    if (action.getCommand() != null && action.getCommand().equals("VN:M0")) {
                        this.visibleItems.addElement(action);
                    }
                }

                setText(CheckMessages.titleCheckError);
            } else if (state.equals("top:start")) {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    this.visibleItems.addElement(action);
                }

                // Segments are joined with ';'. Suppose score:mylast is 120, score:mytop is 300,
                // and only score:top1 and score:top2 are set, to e1 and e2. The text is then U;K :
                // 120;G : 300;;e1;e2, where U, K and G are the ScoreFetcher userId, userKey and
                // gameId values.
                String msg = ScoreFetcher.userId;
                String lastScore = Framework.getInstance().records.get("score:mylast");
                String topScore = Framework.getInstance().records.get("score:mytop");
                if (lastScore != null) {
                    msg = msg + ";" + ScoreFetcher.userKey + " : " + lastScore;
                }

                if (topScore != null) {
                    msg = msg + ";" + ScoreFetcher.gameId + " : " + topScore;
                }

                // This separator plus the one before each table entry leaves an empty segment
                // between the player's own scores and the table. With no records, the text is just
                // the ScoreFetcher.userId value followed by ';'.
                msg = msg + ";";

                for (int i = 1; i <= 10; ++i) {
                    String entry;
                    // Ranks score:top1 to score:top10 are probed in order, and an absent rank is
                    // skipped with no placeholder.
                    if ((entry = Framework.getInstance().records.get("score:top" + i)) != null) {
                        msg = msg + ";" + entry;
                    }
                }

                setText(msg);
            } else if (state.equals("top:error")) {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    if (action.getCommand() != null && action.getCommand().equals("VN:M0")) {
                        this.visibleItems.addElement(action);
                    }
                }
                // Only VN:M0 actions remain, and the text becomes the ScoreFetcher.gameKey value.
                setText(ScoreFetcher.gameKey);
            } else if (state.equals("top:success")) {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    if (action.getCommand() != null && action.getCommand().equals("VN:M0")) {
                        this.visibleItems.addElement(action);
                    }
                }

                // Builds the same text as top:start, but only VN:M0 actions are shown.
                String msg = ScoreFetcher.userId;
                String lastScore = Framework.getInstance().records.get("score:mylast");
                String topScore = Framework.getInstance().records.get("score:mytop");
                if (lastScore != null) {
                    msg = msg + ";" + ScoreFetcher.userKey + " : " + lastScore;
                }

                if (topScore != null) {
                    msg = msg + ";" + ScoreFetcher.gameId + " : " + topScore;
                }

                msg = msg + ";";

                for (int i = 1; i <= 10; ++i) {
                    String entry;
                    if ((entry = Framework.getInstance().records.get("score:top" + i)) != null) {
                        msg = msg + ";" + entry;
                    }
                }

                setText(msg);
            } else {
                for (int i = 0; i < this.actions.size(); i++) {
                    action = (ActionItem) this.actions.elementAt(i);
                    this.visibleItems.addElement(action);
                }
            }
        } else {
            for (int i = 0; i < this.actions.size(); i++) {
                action = (ActionItem) this.actions.elementAt(i);
                if (action.getRequiredKey() == null || Framework.getInstance().records.get(action.getRequiredKey()) != null) {
                    this.visibleItems.addElement(action);
                }
            }
        }

        // Keeps the selection inside the new list. Index 3 with two visible actions resets to 0;
        // with none visible the bound is -1, and the index becomes 0.
        if (this.selectedIndex > this.visibleItems.size() - 1) {
            this.selectedIndex = 0;
        }

    }

    public final int nextIndex() {
        // The guard tests actions, not visibleItems. Advancing wraps past the end, so index 2 of
        // three visible actions goes to 0.
        if (this.actions.size() == 0) {
            return 0;
        } else {
            ++this.selectedIndex;
            if (this.selectedIndex > this.visibleItems.size() - 1) {
                this.selectedIndex = 0;
            }

            return this.selectedIndex;
        }
    }

    public final int previousIndex() {
        if (this.actions.size() == 0) {
            return 0;
        } else {
            // Moving before 0 wraps to the last visible index. When actions exist but none are
            // visible, the index becomes -1 and is returned.
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.visibleItems.size() - 1;
            }

            return this.selectedIndex;
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final String getFont() {
        return this.font;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final String getButton() {
        return this.button;
    }

    public final void setButton(String button) {
        this.button = button;
    }

    public final String getSelectedButton() {
        return this.selectedButton;
    }

    public final void setSelectedButton(String selectedButton) {
        this.selectedButton = selectedButton;
    }
}
