/*
 * Paints the StatusMenu held in menu, which Framework.showMenu sets before it makes this screen
 * current. paint works from the top down: backgrounds at their own places, then the text lines
 * from the top margin, then one row per visible action after a gap of one item height. drawLine
 * places each line across the screen by the menu's alignment and answers its height, so the next
 * line can move down by it. Key presses move the selection or hand the selected action to
 * Framework.select, then repaint.
 */
package com.jarbull.jbf;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionItem;
import unnamed.MenuItem;
import unnamed.StatusMenu;

/**
 * Draws the current StatusMenu: its backgrounds, its text one line per ';' part, then its visible
 * actions on the button images with the selected one on the selected image. Up and down move the
 * selection and FIRE runs it.
 */
final class MenuScreen extends Canvas {
    private final Framework framework;
    /**
     * Must be set before the first paint or key press, since both use it without a null check.
     */
    StatusMenu menu;

    MenuScreen(Framework framework) {
        this.framework = framework;
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        // A local copy keeps one menu for the whole paint even if showMenu replaces the field
        // meanwhile.
        StatusMenu m = menu;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        Vector items = m.getItems();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            Image image = framework.getImage(item.getPath());
            // Backgrounds whose image no "/" event has loaded are skipped.
            if (image != null) {
                g.drawImage(image, item.getX(), item.getY(), item.getAlignH() | item.getAlignV());
            }
        }
        int y = m.getTopMargin();
        // The appended ';' lets the loop handle the last part too. For "A;;B" the loop draws "A"
        // and adds spacing, adds only spacing for the empty part, then draws "B" and adds spacing
        // before indexOf answers -1.
        String text = m.getText() + ";";
        for (int cut = text.indexOf(';'); cut != -1; cut = text.indexOf(';')) {
            if (cut > 0) {
                y += drawLine(g, m, framework.renderText(text.substring(0, cut), m.getFont()), y);
            }
            y += m.getSpacing();
            text = text.substring(cut + 1);
        }
        // Leaves a gap of one item height between the text and the first action.
        y += m.getItemHeight();
        Vector actions = m.getVisibleItems();
        for (int i = 0; i < actions.size(); i++) {
            ActionItem action = (ActionItem) actions.elementAt(i);
            // A setting action shows its current value after its title, so "SOUND" with "ON"
            // stored reads "SOUND ON".
            String label = action.getKey() == null ? action.getTitle() : action.getTitle() + " " + framework.settings.get(action.getKey());
            // The selected index counts positions in the visible list, not in all actions.
            Image button = framework.getImage(i == m.getSelectedIndex() ? m.getSelectedButton() : m.getButton());
            Image labelImage = framework.renderText(label, m.getFont());
            int height = labelImage.getHeight();
            if (button != null) {
                drawLine(g, m, button, y);
                height = Math.max(height, button.getHeight());
            }
            // Centres the label vertically in the row: with a 30-pixel button and a 10-pixel
            // label, the label is drawn 10 pixels down.
            drawLine(g, m, labelImage, y + (height - labelImage.getHeight()) / 2);
            y += height + m.getSpacing();
        }
    }

    /** Draws an image at y, placed across by m's alignment; answers its height. */
    private int drawLine(Graphics g, StatusMenu m, Image image, int y) {
        // Any alignment other than "center" or "right" draws from the left margin.
        if (m.getAlignment().equals("center")) {
            g.drawImage(image, getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
        } else if (m.getAlignment().equals("right")) {
            // Right alignment reuses the left margin as the gap from the right edge.
            g.drawImage(image, getWidth() - m.getLeftMargin(), y, Graphics.RIGHT | Graphics.TOP);
        } else {
            g.drawImage(image, m.getLeftMargin(), y, Graphics.LEFT | Graphics.TOP);
        }
        return image.getHeight();
    }

    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
        case UP:
            menu.previousIndex();
            break;
        case DOWN:
            menu.nextIndex();
            break;
        case FIRE:
            // FIRE does nothing on a menu with no visible actions.
            if (menu.getVisibleItems().size() > 0) {
                framework.select((ActionItem) menu.getVisibleItems().elementAt(menu.getSelectedIndex()));
            }
            break;
        }
        // Repaints after every key, so a changed selection or setting shows at once.
        repaint();
    }
}
