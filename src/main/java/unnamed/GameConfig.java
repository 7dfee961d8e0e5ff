/*
 * Reads the packaged configuration resource once, during construction, into string fields exposed
 * by getters, and builds a table of font loaders keyed by font name. The name and variant passed
 * to the constructor are stored as given, and every other field comes from a tag in the resource.
 * Any exception during loading is printed and swallowed. Fields not yet reached stay null, and the
 * font table may be empty or partial. findFont serves name lookups against that table and falls
 * back to another font.
 */
package unnamed;

import java.util.Hashtable;

public final class GameConfig {
    /**
     * Maps each font name to its loader; a later font block with the same name replaces the
     * earlier entry.
     */
    private Hashtable fonts;
    private String name;
    private String variant;
    private String gameId;
    private String jbfVersion;
    private String coreVersion;
    private String gameVersion;
    private String userId;
    private String userKey;
    private String gameKey;
    private String deviceId;
    private String platform;

    public GameConfig(String name, String variant) {
        this.fonts = new Hashtable();
        this.name = name;
        this.variant = variant;
        this.loadConfig();
    }

    private void loadConfig() {
        try {
            String content = HttpUtil.loadResource("/res/config.enc");
            this.gameId = XmlUtil.getTagContent(content, "game_id");
            XmlUtil.getTagContent(content, "resolution");
            this.jbfVersion = XmlUtil.getTagContent(content, "jbf_version");
            this.coreVersion = XmlUtil.getTagContent(content, "core_version");
            this.gameVersion = XmlUtil.getTagContent(content, "game_version");
            this.userId = XmlUtil.getTagContent(content, "user_id");
            this.userKey = XmlUtil.getTagContent(content, "user_key");
            this.gameKey = XmlUtil.getTagContent(content, "game_key");
            this.deviceId = XmlUtil.getTagContent(content, "device_id");
            this.platform = XmlUtil.getTagContent(content, "platform");

            // each <font> block registers one font; HEX fonts use a different loader
            while(content.indexOf("</font>") != -1) {
                // Cuts from the first <font> to the end of the first </font>, closing tag
                // included. The local name shadows the field, so this.name is not changed here.
                String fontTag = content.substring(content.indexOf("<font>"), content.indexOf("</font>") + "</font>".length());
                String name = XmlUtil.getTagContent(fontTag, "name");
                String type = XmlUtil.getTagContent(fontTag, "type");
                String pngName = XmlUtil.getTagContent(fontTag, "png_file");
                String indexName = XmlUtil.getTagContent(fontTag, "index_file");
                if (type.equalsIgnoreCase("HEX")) {
                    this.fonts.put(name, new BitmapFont(pngName, indexName));
                } else {
                    this.fonts.put(name, new IndexedFont(pngName, indexName));
                }

                // Drops everything up to and including the first </font>, so each pass consumes
                // one block. With two blocks, the second pass sees only the second block, and the
                // third pass finds no closing tag and stops.
                content = content.substring(content.indexOf("</font>") + "</font>".length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String getName() {
        return this.name;
    }

    public final String getVariant() {
        return this.variant;
    }

    public final String getGameId() {
        return this.gameId;
    }

    public final String getCoreVersion() {
        return this.coreVersion;
    }

    public final String getGameVersion() {
        return this.gameVersion;
    }

    public final String getJbfVersion() {
        return this.jbfVersion;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserKey() {
        return this.userKey;
    }

    public final String getGameKey() {
        return this.gameKey;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final ImageLoader findFont(String fontName) {
        ImageLoader font;
        // An unknown name falls back to whichever font the Hashtable enumerates first, which is
        // not tied to insertion order. With no fonts loaded, nextElement throws
        // NoSuchElementException.
        if ((font = (ImageLoader) this.fonts.get(fontName)) == null) {
            font = (ImageLoader) this.fonts.elements().nextElement();
        }

        return font;
    }
}
