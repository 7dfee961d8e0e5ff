/*
 * Drives the menu screens through the key and choice helpers inherited from GameDevice and checks
 * titles, visible labels, selection and stored settings. The tests cover the main menu at start,
 * selection wrapping, settings cycling and persisting through Store, CONTINUE following the
 * lastLevel record, and the text and commands of StatusMenu for each state string. Settings and
 * records live in the shared Framework instance, so a test that changes a value puts it back
 * (vibration is toggled twice, lastLevel is removed) for the tests that follow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

import com.jarbull.jbf.Framework;
import com.jarbull.jbf.Store;

public class MenuTest extends GameDevice {

    @Test
    public void startShowsMainMenuWithoutContinue() throws Exception {
        assertEquals("M0", menu().getTitle());
        assertEquals("NEW GAME,SETTINGS,TOP SCORES", visible());
    }

    @Test
    public void selectionMovesAndFireOpensSettings() throws Exception {
        // Pressing UP until index 0 sets a known start whatever selection an earlier test left
        // behind.
        while (menu().getSelectedIndex() != 0) {
            press(UP);
        }
        // UP from the first item wraps to the last: with three visible items the index goes from 0
        // to 2, and DOWN from 2 wraps back to 0.
        press(UP);
        assertEquals(2, menu().getSelectedIndex());
        press(DOWN);
        assertEquals(0, menu().getSelectedIndex());
        // DOWN from index 0 selects index 1, SETTINGS, which FIRE then opens as M2.
        press(DOWN);
        press(FIRE);
        assertEquals("M2", menu().getTitle());
        choose("BACK");
        assertEquals("M0", menu().getTitle());
    }

    @Test
    public void settingCyclesAndIsStored() throws Exception {
        choose("SETTINGS");
        assertEquals("ON", Framework.getInstance().settings.get("M2-vibration"));
        assertEquals("HIGH", Framework.getInstance().settings.get("M2-volume"));
        // Volume steps through a three-value cycle: two choices from HIGH reach LOW and a third
        // comes back to HIGH, leaving the default for later tests.
        choose("VOLUME");
        choose("VOLUME");
        assertEquals("LOW", Framework.getInstance().settings.get("M2-volume"));
        choose("VOLUME");
        assertEquals("HIGH", Framework.getInstance().settings.get("M2-volume"));
        // Vibration goes from ON to OFF here; the second choice below restores ON so later games
        // start with the default.
        choose("VIBRATION");
        // a store opened afresh reads what was kept in the device's record store
        assertEquals("OFF", new Store("settings").get("M2-vibration"));
        choose("VIBRATION");
        choose("BACK");
    }

    @Test
    public void continueShowsOnlyWhileAGameIsSaved() throws Exception {
        Framework.getInstance().records.put("lastLevel", "1");
        // Passing null asks the menu to re-read the records, so the visible list follows lastLevel
        // without reopening the menu.
        menu().updateForState(null);
        assertEquals("NEW GAME,CONTINUE,SETTINGS,TOP SCORES", visible());
        Framework.getInstance().records.remove("lastLevel");
        menu().updateForState(null);
        assertEquals("NEW GAME,SETTINGS,TOP SCORES", visible());
    }

    @Test
    public void statesShowTheirActionsAndTheTextsReadFromTheMenus() throws Exception {
        Hashtable menus = new Hashtable();
        // The parser fills the given table with menus that the test then looks up by id.
        new MenuParser(menus);
        StatusMenu update = (StatusMenu) menus.get("U0");
        // Each row holds the state passed in, the expected text and the expected commands joined
        // by ','; only the success rows answering A or Y add the download command.
        String[][] checks = {
            {"check:start", "CHECKING;FOR UPDATES...", "VN:M0"},
            {"check:success:A", "A NEW VERSION;IS REQUIRED", "GO:download,VN:M0"},
            {"check:success:Y", "A NEW VERSION;IS AVAILABLE", "GO:download,VN:M0"},
            {"check:success:N", "YOUR VERSION;IS UP TO DATE", "VN:M0"},
            {"check:error", "UPDATE CHECK;FAILED", "VN:M0"},
        };
        for (String[] check : checks) {
            update.updateForState(check[0]);
            assertEquals(check[0], check[1], update.getText());
            assertEquals(check[0], check[2], commands(update));
        }
        // An unknown state shows every action, here both commands, but leaves the text as
        // check:error set it.
        update.updateForState("other");
        assertEquals("GO:download,VN:M0", commands(update));
        assertEquals("UPDATE CHECK;FAILED", update.getText());

        StatusMenu top = (StatusMenu) menus.get("T0");
        Framework.getInstance().records.put("score:mylast", "120");
        // With score:mytop removed the BEST line is left out, so the text runs from LAST straight
        // to the empty line and the list.
        Framework.getInstance().records.remove("score:mytop");
        Framework.getInstance().records.put("score:top2", "1. ann 300");
        top.updateForState("top:start");
        assertEquals("TOP SCORES;LAST : 120;;1. ann 300", top.getText());
        Framework.getInstance().records.put("score:mytop", "150");
        top.updateForState("top:success");
        assertEquals("TOP SCORES;LAST : 120;BEST : 150;;1. ann 300", top.getText());
        // top:error replaces the whole text, scores included, while the only command stays VN:M0.
        top.updateForState("top:error");
        assertEquals("NO ANSWER FROM;THE SCORE SERVER", top.getText());
        assertEquals("VN:M0", commands(top));
    }

    /**
     * Joins the command of each visible item in display order with commas, e.g.
     * "GO:download,VN:M0"; every visible item must be an ActionItem or the cast fails.
     */
    private static String commands(StatusMenu m) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < m.getVisibleItems().size(); i++) {
            s.append(i == 0 ? "" : ",").append(((ActionItem) m.getVisibleItems().elementAt(i)).getCommand());
        }
        return s.toString();
    }
}
