/*
 * Turns a per-level marker image into trap records, as one shared instance. loadLevel must run
 * before collectTraps: it loads the level's reference image and a fixed palette image and sizes
 * the pixel arrays. collectTraps compares every reference pixel with each palette pixel. A match
 * at palette index 0 to 3 appends six Integers to GameAssets' hazardData: the level, a type
 * number, the pixel x and y, and two trailing values. Each reference pixel stands for one 10 by 10
 * pixel cell.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class TrapScanner {

	private static TrapScanner instance = new TrapScanner();


	/**
	 * Written as the first value of every record.
	 */
	private int levelId;

	private Image referenceImage, colorImage;

	private int[] referencePixels;

	private int[] colorPixels;

	private int column, row;

	private int width, height;

	private TrapScanner() {
	}

	public final void loadLevel(int currentLevel) {
		this.levelId = currentLevel;
		try {
			// Level 2, for example, loads "/trapRef2.png".
			this.referenceImage = Image.createImage("/" + "trapRef"
					+ currentLevel + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.colorImage = Image.createImage("/" + "trapRenk1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If a load failed, the field keeps the previous level's image, or null on the first call,
		// in which case these calls throw.
		this.width = this.referenceImage.getWidth();
		this.height = this.referenceImage.getHeight();
		this.referencePixels = new int[this.referenceImage.getWidth()
				* this.referenceImage.getHeight()];
		this.colorPixels = new int[this.colorImage.getWidth()
				* this.colorImage.getHeight()];
	}

	public final void collectTraps() {
		// Each call reads the pixels again, so calling it twice for one level adds every record
		// twice.
		this.referenceImage.getRGB(this.referencePixels, 0,
				this.referenceImage.getWidth(), 0, 0,
				this.referenceImage.getWidth(),
				this.referenceImage.getHeight());
		this.colorImage.getRGB(this.colorPixels, 0, this.colorImage.getWidth(),
				0, 0, this.colorImage.getWidth(), this.colorImage.getHeight());
		for (int i = 0; i < this.referencePixels.length; i++) {
			// This costs reference size times palette size comparisons. A reference pixel matching
			// several palette entries adds one record for each; a match at index 4 or above adds
			// nothing.
			for (int j = 0; j < this.colorPixels.length; j++) {
				if (this.referencePixels[i] == this.colorPixels[j]) {
					// The index is split into a column and a row; with width 32, i = 70 gives
					// column 6 and row 2, so the record holds (60, 20).
					this.column = i % this.width;
					this.row = (i - this.column) / this.width;

					int pixelX = this.column * 10;
					int pixelY = this.row * 10;

					if (j == 0) {
						GameAssets.getInstance().hazardData.addElement(new Integer(this.levelId));
						GameAssets.getInstance().hazardData.addElement(new Integer(4));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelX));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelY));
						GameAssets.getInstance().hazardData.addElement(new Integer(0));
						GameAssets.getInstance().hazardData.addElement(new Integer(0));
					}

					if (j == 1) {
						GameAssets.getInstance().hazardData.addElement(new Integer(this.levelId));
						GameAssets.getInstance().hazardData.addElement(new Integer(4));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelX));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelY));
						GameAssets.getInstance().hazardData.addElement(new Integer(1));
						GameAssets.getInstance().hazardData.addElement(new Integer(0));	
					}

					if (j == 2) {
						GameAssets.getInstance().hazardData.addElement(new Integer(this.levelId));
						GameAssets.getInstance().hazardData.addElement(new Integer(6));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelX));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelY));
						GameAssets.getInstance().hazardData.addElement(new Integer(0));
						GameAssets.getInstance().hazardData.addElement(new Integer(2));
					}

					if (j == 3) {
						GameAssets.getInstance().hazardData.addElement(new Integer(this.levelId));
						GameAssets.getInstance().hazardData.addElement(new Integer(5));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelX));
						GameAssets.getInstance().hazardData.addElement(new Integer(pixelY));
						GameAssets.getInstance().hazardData.addElement(new Integer(0));
						GameAssets.getInstance().hazardData.addElement(new Integer(1));
					}
				}
			}
		}
	}

	public static TrapScanner getInstance() {
		return instance;
	}
}
