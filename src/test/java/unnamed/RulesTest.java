/*
 * Checks small rules of the helper classes without playing: how HttpUtil.split cuts text, that
 * HttpUtil.get fails on a non-OK answer, that ByteCipher undoes itself with the same key, that
 * Store keeps removals across instances, and that IndexedFont leaves unknown characters blank.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

import com.jarbull.jbf.Store;

public class RulesTest extends GameDevice {

    @Test
    public void splitKeepsEmptyPartsAndTheLastOne() {
        // Two separators in a row give an empty part and the text after the last one is kept;
        // empty input gives one empty part.
        assertArrayEquals(new String[] {"1. ann 300", "", "3. bob 10"}, HttpUtil.split("1. ann 300@@3. bob 10", '@'));
        assertArrayEquals(new String[] {""}, HttpUtil.split("", '@'));
    }

    @Test
    public void anAnswerOtherThanOkIsAnError() throws Exception {
        try {
            // The local server on PORT answers /missing with 404, which get must turn into an
            // IOException.
            HttpUtil.get("http://127.0.0.1:" + PORT + "/missing");
            fail("a 404 answered");
        } catch (IOException expected) {
        }
    }

    @Test
    public void theCipherGivesTheBytesBackWithTheSameKey() {
        ByteCipher cipher = new ByteCipher("key".getBytes());
        byte[] query = "maze:3:null:120".getBytes();
        // The output keeps the input length, and encrypting it again with the same key gives the
        // query back.
        byte[] sent = cipher.encrypt(query);
        assertEquals(query.length, sent.length);
        assertArrayEquals(query, cipher.encrypt(sent));
    }

    @Test
    public void aRemovedValueStaysRemovedAfterARestart() {
        // After two puts and a remove, a new Store with the same name finds no "a", and "b" keeps
        // its '=' intact.
        Store store = new Store("rules");
        store.put("a", "1");
        store.put("a", "2");
        store.put("b", "x=y");
        store.remove("a");
        Store again = new Store("rules");
        assertNull(again.get("a"));
        assertEquals("x=y", again.get("b"));
    }

    @Test
    public void fixedWidthFontLeavesUnknownCharactersBlank() {
        IndexedFont font = new IndexedFont("/res/font_dark.png", "/res/font_dark.idx");
        // The second character is not in the font's index; each character takes 5 px, so the image
        // is 10 wide and the right half, x 5 to 9, must be fully transparent.
        javax.microedition.lcdui.Image text = font.loadImage("A\u00e7");
        assertEquals(10, text.getWidth());
        int[] pixels = new int[5 * text.getHeight()];
        text.getRGB(pixels, 0, 5, 5, 0, 5, text.getHeight());
        for (int p : pixels) {
            assertEquals(0, p >>> 24);
        }
    }
}
