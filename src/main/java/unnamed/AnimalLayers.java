/*
 * Turns a per-level reference image into enemy records. loadAnimal reads the level's reference
 * bitmap and a fixed palette bitmap, then sizes one pixel buffer for each. collectElements
 * compares every reference pixel with every palette pixel; for each color match at palette index 0
 * to 8 it appends a six-value record to GameAssets' enemyData vector. loadAnimal must run first,
 * because it sets the width and allocates both buffers that collectElements fills. One shared
 * instance holds this state across calls.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AnimalLayers {
	/**
	 * Created eagerly, so getInstance never returns null and every caller shares the same buffers
	 * and level.
	 */
	private static AnimalLayers instance = new AnimalLayers();

	Image animalRefImage;
	Image animalRankImage;
	/**
	 * Each buffer is sized in loadAnimal to one int per pixel of its image and filled with ARGB
	 * values by collectElements.
	 */
	private int[] refPixels;
	private int[] rankPixels;

	/**
	 * Hold the cell of the most recent match; they are overwritten on each match and not reset
	 * between calls.
	 */
	private int cellX, cellY;
	private int width, height;
	/**
	 * Set by loadAnimal and written as the first value of every record that collectElements
	 * appends.
	 */
	private int level;

	private AnimalLayers() {
	}

	/**
	 * The level selects the ref image; the palette is always hayvanRenk1. A failed load leaves
	 * null, and getWidth then throws.
	 */
	public final void loadAnimal(int level) {
		this.level = level;
		try {
			this.animalRefImage = Image.createImage("/hayvanRef" + level + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.animalRankImage = Image.createImage("/hayvanRenk1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The width comes from the reference image; collectElements uses it to turn a flat pixel
		// index back into a column and row.
		this.width = this.animalRefImage.getWidth();
		this.height = this.animalRefImage.getHeight();

		this.refPixels = new int[this.animalRefImage.getWidth() * this.animalRefImage.getHeight()];
		this.rankPixels = new int[this.animalRankImage.getWidth() * this.animalRankImage.getHeight()];
	}

	public final void collectElements() {
		// With offset 0 and a scan length equal to the width, pixel (x, y) lands at index y *
		// width + x, which the cell arithmetic below reverses.
		this.animalRefImage.getRGB(this.refPixels, 0, this.animalRefImage.getWidth(), 0, 0, this.animalRefImage.getWidth(), this.animalRefImage.getHeight());
		this.animalRankImage.getRGB(this.rankPixels, 0, this.animalRankImage.getWidth(), 0, 0, this.animalRankImage.getWidth(), this.animalRankImage.getHeight());

		// Collect the elements.
		for (int i = 0; i < this.refPixels.length; i++) {
			int j = 0;
			// There is no break after a match: if the palette repeats a color, one reference pixel
			// adds a record for each matching palette index.
			for (; j < this.rankPixels.length; j++) {
				if (this.refPixels[i] == this.rankPixels[j]) {
					// Example: width 20 and i = 45 give cellX 5 and cellY (45 - 5) / 20 = 2, so
					// posX is 50 and posY is 20.
					this.cellX = (i % this.width);
					this.cellY = (i - this.cellX) / this.width;
					// Coordinates in pixels
					int posX = this.cellX * 10;
					int posY = this.cellY * 10;

					// Record layout is level, (j+1)/2, x, y, then 1,0 for odd j and 0,6 for
					// even j above 0; j=0 gives 0,0. Matches at index 9 or above add nothing. Each
					// record is exactly six values.
					if (j == 0) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
					}

					if (j == 1) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(1));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(1));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
					}
					if (j == 2) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(1));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
						GameAssets.getInstance().enemyData.addElement(new Integer(6));
					}

					if (j == 3) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(2));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(1));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
					}
					// Example: a match at palette index 4 with level 3 at cell (5, 2) appends 3,
					// 2, 50, 20, 0, 6.
					if (j == 4) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(2));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
						GameAssets.getInstance().enemyData.addElement(new Integer(6));
					}

					if (j == 5) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(3));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(1));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
					}
					if (j == 6) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(3));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
						GameAssets.getInstance().enemyData.addElement(new Integer(6));
					}
					
					if (j == 7) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(4));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(1));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
					}
					if (j == 8) {
						GameAssets.getInstance().enemyData.addElement(new Integer(level));
						GameAssets.getInstance().enemyData.addElement(new Integer(4));
						GameAssets.getInstance().enemyData.addElement(new Integer(posX));
						GameAssets.getInstance().enemyData.addElement(new Integer(posY));
						GameAssets.getInstance().enemyData.addElement(new Integer(0));
						GameAssets.getInstance().enemyData.addElement(new Integer(6));
					}
				}
			}
		}
	}

	public static AnimalLayers getInstance() {
		return instance;
	}
}
