/*
 * Builds menu objects from the text of the /res/menu.enc resource. The constructor cuts out the
 * main, pause, update and top-score sections. parseNodes turns each node into a StatusMenu with
 * background MenuItems and with ActionItems from parseElements and parseElement, and each menu
 * goes into the caller's Hashtable under its title. All parsing is plain substring search: a loop
 * takes the text from the first opening tag to the first closing tag, then drops everything up to
 * that closing tag. Nodes can also overwrite static strings in CheckMessages and ScoreFetcher, and
 * image paths are posted as framework events.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuParser {
	/**
	 * The caller's table, filled in place; a menu with the same title replaces an earlier one.
	 */
	private final Hashtable menus;
	public MenuParser(Hashtable table) {
		this.menus = table;
		try {
			// If a section's opening tag is absent, indexOf gives -1 and substring throws. The
			// catch prints the error and skips that section and any later ones, while menus
			// already added stay in the table.
			String menuxml = HttpUtil.loadResource("/res/menu.enc");

			this.parseNodes(menuxml.substring(menuxml.indexOf("<main_menu>"),
					menuxml.indexOf("</main_menu>") + "</main_menu>".length()));
			this.parseNodes(menuxml.substring(menuxml.indexOf("<pause_menu>"),
					menuxml.indexOf("</pause_menu>") + "</pause_menu>".length()));
			this.parseNodes(menuxml.substring(menuxml.indexOf("<update_menu>"),
					menuxml.indexOf("</update_menu>") + "</update_menu>".length()));
			this.parseNodes(menuxml.substring(menuxml.indexOf("<top_score>"),
					menuxml.indexOf("</top_score>") + "</top_score>".length()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseNodes(String nodes) {
		// Loops while a closing tag remains; each pass ends by cutting nodes past the first
		// closing tag, which ensures progress.
		while (nodes.indexOf("</node>") != -1) {
			String nodestr = nodes.substring(nodes.indexOf("<node>"), nodes.indexOf("</node>") + "</node>".length());

			String id = XmlUtil.getTagContent(nodestr, "id");
			String title = XmlUtil.getTagContent(nodestr, "title");
			int topmargin = XmlUtil.getTagInt(nodestr, "title_padding");
			int leftmargin = XmlUtil.getTagInt(nodestr, "left_space");
			int bottommargin = XmlUtil.getTagInt(nodestr, "right_space");
			int spacing = XmlUtil.getTagInt(nodestr, "top_space");
			int margin = XmlUtil.getTagInt(nodestr, "bottom_space");
			String align = XmlUtil.getTagContent(nodestr, "align");
			String font = XmlUtil.getTagContent(nodestr, "font");
			String button = XmlUtil.getTagContent(nodestr, "button");
			String selectedButton = XmlUtil.getTagContent(nodestr, "button_selected");
			StatusMenu m = new StatusMenu(id);

			// Parse background elements.
			String fgs = nodestr.substring(nodestr.indexOf("<backgrounds>"), (nodestr.indexOf("</backgrounds>")
					+ "</backgrounds>".length()));

			// Background items are gathered here and added to the menu only after the whole
			// backgrounds block has been parsed.
			Vector fg = new Vector();

			while (fgs.indexOf("</background>") != -1) {
				String fgstr = fgs.substring(fgs.indexOf("<background>"), (fgs.indexOf("</background>") + "</background>"
						.length()));

				String path = XmlUtil.getTagContent(fgstr, "path");
				int x = XmlUtil.getTagInt(fgstr, "x");
				int y = XmlUtil.getTagInt(fgstr, "y");
				String alignh = XmlUtil.getTagContent(fgstr, "alignh");
				String alignv = XmlUtil.getTagContent(fgstr, "alignv");

				MenuItem i = new MenuItem(path);
				i.setX(x);
				i.setY(y);
				// Any non-empty value other than left or right centers horizontally; an empty
				// value leaves the MenuItem's own default alignment.
				if (!alignh.equals("")) {
					if (alignh.equals("left")) {
						i.setAlignH(Graphics.LEFT);
					} else if (alignh.equals("right")) {
						i.setAlignH(Graphics.RIGHT);
					} else {
						i.setAlignH(Graphics.HCENTER);
					}
				}
				// Same rule vertically: top, bottom, otherwise centered.
				if (!alignv.equals("")) {
					if (alignv.equals("top")) {
						i.setAlignV(Graphics.TOP);
					} else if (alignv.equals("bottom")) {
						i.setAlignV(Graphics.BOTTOM);
					} else {
						i.setAlignV(Graphics.VCENTER);
					}
				}
				fg.addElement(i);
				fgs = fgs.substring(fgs.indexOf("</background>") + "</background>".length());
			}

			for (int j = 0; j < fg.size(); j++) {
				MenuItem i = (MenuItem) fg.elementAt(j);
				// Each background path is posted as a framework event, in document order, before
				// its item joins the menu; the two button images are posted the same way below.
				com.jarbull.jbf.Framework.getInstance().postEvent(new com.jarbull.jbf.FrameworkEvent(this, i.getPath()));
				m.addItem(i);
			}

			m.setText(title);
			m.setItemHeight(topmargin);
			m.setLeftMargin(leftmargin);
			m.setBottomMargin(bottommargin);
			m.setSpacing(spacing);
			m.setTopMargin(margin);
			m.setAlignment(align);
			m.setFont(font);
			m.setButton(button);
			m.setSelectedButton(selectedButton);

			com.jarbull.jbf.Framework.getInstance().postEvent(new com.jarbull.jbf.FrameworkEvent(this, button));
			com.jarbull.jbf.Framework.getInstance().postEvent(new com.jarbull.jbf.FrameworkEvent(this, selectedButton));

			// Action items come from the node's elements block; a node without one makes substring
			// throw, which ends parsing through the constructor's catch.
			String els = nodestr.substring(nodestr.indexOf("<elements>"), (nodestr.indexOf("</elements>") + "</elements>"
					.length()));

			Vector elements = this.parseElements(els);
			for (int i = 0; i < elements.size(); i++) {
				m.addAction((ActionItem) elements.elementAt(i));
			}

			// Parse Check Messages
			String title_check_start = XmlUtil.getTagContent(nodestr, "title_check_start");
			String title_check_success_a = XmlUtil.getTagContent(nodestr, "title_check_success_a");
			String title_check_success_y = XmlUtil.getTagContent(nodestr, "title_check_success_y");
			String title_check_success_n = XmlUtil.getTagContent(nodestr, "title_check_success_n");
			String title_check_error = XmlUtil.getTagContent(nodestr, "title_check_error");

			// Only non-empty values replace the static strings, and nodes are parsed in order, so
			// the last node that sets a message wins.
			if (!title_check_start.equals("")) {
				CheckMessages.titleCheckStart = title_check_start;
			}
			if (!title_check_success_a.equals("")) {
				CheckMessages.titleCheckSuccessA = title_check_success_a;
			}
			if (!title_check_success_y.equals("")) {
				CheckMessages.titleCheckSuccessY = title_check_success_y;
			}
			if (!title_check_success_n.equals("")) {
				CheckMessages.titleCheckSuccessN = title_check_success_n;
			}
			if (!title_check_error.equals("")) {
				CheckMessages.titleCheckError = title_check_error;
			}

			// Parse Top Scores
			String title_score_start = XmlUtil.getTagContent(nodestr, "title_score_start");
			String title_your_score = XmlUtil.getTagContent(nodestr, "title_your_score");
			String title_your_top_score = XmlUtil.getTagContent(nodestr, "title_your_top_score");
			String title_top_scores = XmlUtil.getTagContent(nodestr, "title_top_scores");
			String title_score_error = XmlUtil.getTagContent(nodestr, "title_score_error");
			String max_top = XmlUtil.getTagContent(nodestr, "max_top");

			// The same last-non-empty-wins rule applies to these ScoreFetcher statics.
			if (!title_score_start.equals("")) {
				ScoreFetcher.userId = title_score_start;
			}
			if (!title_your_score.equals("")) {
				ScoreFetcher.userKey = title_your_score;
			}
			if (!title_your_top_score.equals("")) {
				ScoreFetcher.gameId = title_your_top_score;
			}
			title_top_scores.equals("");
			if (!title_score_error.equals("")) {
				ScoreFetcher.gameKey = title_score_error;
			}
			if (!max_top.equals("")) {
				ScoreFetcher.maxTop = max_top;
			}

			this.menus.put(m.getTitle(), m);

			nodes = nodes.substring(nodes.indexOf("</node>") + "</node>".length());
		}
	}

	/**
	 * Returns the ActionItems in document order, one for each element block, using the same
	 * consume-past-closing-tag loop.
	 */
	private Vector parseElements(String elements) {
		Vector v = new Vector();

		while (elements.indexOf("</element>") != -1) {
			String element = elements.substring(elements.indexOf("<element>"), (elements.indexOf("</element>") + "</element>"
					.length()));

			v.addElement(MenuParser.parseElement(element));

			elements = elements.substring(elements.indexOf("</element>") + "</element>".length());
		}

		return v;
	}

	/**
	 * Builds one ActionItem from an element block; an empty tag leaves its setter uncalled.
	 */
	private static ActionItem parseElement(String element) {
		String action = XmlUtil.getTagContent(element, "action");
		String title = XmlUtil.getTagContent(element, "title");
		String condition = XmlUtil.getTagContent(element, "condition");
		String key = XmlUtil.getTagContent(element, "key");
		String[] options = null;
		String someText = "option";
		String rest = element;
		// Option values are collected in order. Example: <option>On</option><option>Off</option>
		// gives {On, Off}. Without option tags the array is empty and no options are added.
		if ((element.indexOf("<" + someText + ">") != -1) && (rest.indexOf("</" + someText + ">") != -1)) {
			Vector array = new Vector();
			while (rest.indexOf(("</" + someText + ">")) != -1) {
				String s = rest.substring(rest.indexOf(("<" + someText + ">"))
						+ ("<" + someText + ">").length(), rest.indexOf(("</" + someText + ">")));
				array.addElement(s);
				rest = rest.substring(rest.indexOf(("</" + someText + ">")) + ("</" + someText + ">").length());
			}
			options = new String[array.size()];
			for (int i = 0; i < array.size(); i++) {
				// Concatenating with an empty string turns each Vector entry into a String.
				options[i] = "" + array.elementAt(i);
			}
		} else {
			options = new String[0];
		}

		ActionItem i = new ActionItem(title);
		// action takes precedence; action_noedit is read only as a fallback when action is empty.
		if (!action.equals("")) {
			i.setAction(action);
		} else {
			String action_noedit = XmlUtil.getTagContent(element, "action_noedit");
			if (!action_noedit.equals("")) {
				i.setAction(action_noedit);
			}
		}
		if (!condition.equals("")) {
			i.setCondition(condition);
		}
		if (!key.equals("")) {
			i.setKey(key);
		}
		if (options.length > 0) {
			for (int j = 0; j < options.length; j++) {
				i.addOption(options[j]);
			}
		}

		return i;
	}
}
