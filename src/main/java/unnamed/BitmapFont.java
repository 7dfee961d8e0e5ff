/*
 * Draws a string as one image: each character is looked up in a text index that maps glyph keys to
 * rectangles on a sprite sheet, and those rectangles are copied side by side. The constructor
 * parses the index into regions first and then loads the sheet. loadImage splits its input into
 * keys, sums widths and areas, copies each glyph's rows into one row-major buffer totalWidth
 * pixels wide, and returns an RGB image with alpha. The image height is always that of the first
 * glyph.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont implements ImageLoader {

	/**
	 * Maps a key string to {x, y, width, height} on the sheet.
	 */
	private Hashtable regions = new Hashtable();

	/**
	 * Keys of the most recent loadImage call, in drawing order.
	 */
	private String[] keys;

	private int keyCount;

	private int pixelCount = 0;

	/**
	 * Sum of glyph widths for the current string; each output row has this many pixels.
	 */
	private int totalWidth = 0;

	private int totalHeight;


	private Image sheet;

	public BitmapFont(String spriteSheetResource, String indexResource) {
		loadIndex(indexResource);
		try {
			this.sheet = Image.createImage(spriteSheetResource);
		} catch (IOException e) {
			// On failure the trace is printed and sheet stays null.
			e.printStackTrace();
		}
	}

	// each line is "key:x:y:width:height:"
	private void loadIndex(String resName) {
		// Collects the whole resource text before any line is parsed.
		StringBuffer buffer = new StringBuffer();

		try {
			InputStream in = this.getClass().getResourceAsStream(resName);

			// Each read is converted only as far as it filled the chunk.
			byte[] chunk = new byte[50000];
			int count;

			while ((count = in.read(chunk)) != -1) {
				buffer.append(new String(chunk, 0, count));
			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Trimming removes the final newline along with other outer whitespace, and adding one
		// "\n" makes sure the last line is terminated and parsed; each pass of the loop consumes
		// one line.
		String rest = buffer.toString().trim() + "\n";

		while (rest.indexOf(10) != -1) {
			int lineEnd = rest.indexOf(10);
			String line = rest.substring(0, lineEnd);
			rest = rest.substring(lineEnd + 1);
			// Every field, including the height, must end with ':', because each value is cut at
			// the next colon; for example "41:0:0:8:10:" stores key "41" with {0, 0, 8, 10}.
			String key = line.substring(0, line.indexOf(58));
			line = line.substring(line.indexOf(58) + 1);
			int regionX = Integer.parseInt(line.substring(0, line.indexOf(58)));
			line = line.substring(line.indexOf(58) + 1);
			int regionY = Integer.parseInt(line.substring(0, line.indexOf(58)));
			line = line.substring(line.indexOf(58) + 1);
			int regionWidth = Integer.parseInt(line.substring(0, line.indexOf(58)));
			line = line.substring(line.indexOf(58) + 1);
			int regionHeight = Integer.parseInt(line.substring(0, line.indexOf(58)));
			// A repeated key replaces the earlier rectangle.
			this.regions.put(key, new int[] { regionX, regionY, regionWidth, regionHeight });
		}

	}

	/**
	 * A plain char maps to its uppercase hex code, so 'A' gives "41". "&#231" gives "231" and
	 * "&#xE7" gives "E7". Both reference forms are five chars long, with no ';' consumed. Every
	 * key must exist in the index.
	 */
	public final Image loadImage(String byteData) {
		int count = 0;

		// The first pass only counts glyphs: a reference consumes five chars, which is why i skips
		// four more.
		for (int i = 0; i < byteData.length(); ++i) {
			// "&#" starts a character reference that stands for one glyph
			if (byteData.charAt(i) == 38 && byteData.charAt(i + 1) == 35) {
				++count;
				i += 4;
			} else {
				++count;
			}
		}

		this.keyCount = count;
		String[] glyphKeys = new String[this.keyCount];
		int pos = 0;

		for (int k = 0; k < this.keyCount; ++k) {
			if (byteData.charAt(pos) == 38 && byteData.charAt(pos + 1) == 35) {
				// A decimal reference takes the three digits after "&#", while one with 'x' takes
				// the two digits after "&#x".
				if (byteData.charAt(pos + 2) != 120) {
					glyphKeys[k] = byteData.substring(pos + 2, pos + 5).toUpperCase();
					pos += 5;
				} else {
					glyphKeys[k] = byteData.substring(pos + 3, pos + 5).toUpperCase();
					pos += 5;
				}
			} else {
				// For example a space gives "20".
				glyphKeys[k] = Integer.toHexString(byteData.charAt(pos)).toUpperCase();
				++pos;
			}
		}

		this.keys = glyphKeys;
		this.totalWidth = 0;
		this.pixelCount = 0;

		int[] region;
		for (int glyph = 0; glyph < this.keys.length; ++glyph) {
			region = (int[]) this.regions.get(this.keys[glyph]);
			this.totalWidth += region[2];
			this.pixelCount += region[2] * region[3];
		}

		int[] pixels = new int[this.pixelCount];

		for (int glyph = 0; glyph < this.keys.length; ++glyph) {
			region = (int[]) this.regions.get(this.keys[glyph]);
			Image glyphImage;
			int[] glyphPixels = new int[(glyphImage = Image.createImage(this.sheet, region[0], region[1], region[2], region[3], 0)).getWidth() * glyphImage.getHeight()];
			glyphImage.getRGB(glyphPixels, 0, glyphImage.getWidth(), 0, 0, glyphImage.getWidth(), glyphImage.getHeight());

			// A glyph starts on row 0 at the column equal to the widths of all glyphs before it;
			// with widths 8 and 6, the second glyph starts at column 8.
			int dest = 0;
			for (int previous = 0; previous < glyph; ++previous) {
				dest += ((int[]) this.regions.get(this.keys[previous]))[2];
			}

			int src = 0;

			for (int row = 0; row < region[3]; ++row) {
				for (int col = 0; col < region[2]; ++col) {
					pixels[dest] = glyphPixels[src];
					++dest;
					++src;
				}

				// Jumps to the same column on the next row; with totalWidth 14 and a 6-wide glyph,
				// this adds 8.
				dest += this.totalWidth - region[2];
			}
		}

		this.totalHeight = ((int[]) this.regions.get(this.keys[0]))[3];
		// The true argument keeps the sheet's alpha, so transparent pixels stay transparent.
		return Image.createRGBImage(pixels, this.totalWidth, this.totalHeight, true);
	}
}
