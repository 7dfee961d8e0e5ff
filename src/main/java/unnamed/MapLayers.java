/*
 * Builds four tile maps (bg, engel, target, dummy) from images. Each reference bitmap gives one
 * cell per pixel. A cell's tile is found by locating that pixel's color in the matching palette
 * bitmap, then indexing into a tileset cut into 10x10 pixel tiles. loadImages must run before
 * buildLayers, since it loads the images, sizes the buffers and creates the empty layers. release
 * drops buffers and layers, so building again needs another loadImages. World size is the
 * background reference size times 10, and other classes read it through worldWidth and
 * worldHeight.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MapLayers {
	private static MapLayers instance = new MapLayers();

	/**
	 * Each map has a reference image for its layout, a palette image giving the color order, and a
	 * tileset image; release keeps all of these.
	 */
	Image bgRefImage, bgRankImage, bgImage;
	Image engelRefImage, engelImage;
	Image engelRankImage;
	Image targetRefImage, targetImage;
	Image targetRankImage;
	Image dummyRefImage, dummyImage;
	Image dummyRankImage;

	/**
	 * ARGB copies of the images: allocated in loadImages, filled in buildLayers and set to null by
	 * release.
	 */
	private int[] bgRefPixels;
	private int[] bgRankPixels;
	private int[] engelRefPixels;
	private int[] engelRankPixels;
	private int[] targetRefPixels;
	private int[] targetRankPixels;
	private int[] dummyRefPixels;
	private int[] dummyRankPixels;

	TiledLayer bgLayer;
	TiledLayer engelLayer;
	TiledLayer targetLayer;
	TiledLayer dummyLayer;

	/**
	 * Hold the cell of each map's last match; buildLayers overwrites them on each match and
	 * release resets them to 0.
	 */
	private int bgCellX, bgCellY, engelCellX, engelCellY;
	private int targetCellX, targetCellY, dummyCellX, dummyCellY;
	private int bgWidth, bgHeight, engelWidth, engelHeight;
	private int targetWidth, targetHeight, dummyWidth, dummyHeight;
	/**
	 * Pixel size of the playfield, derived from the background map alone; SpriteBouncer reverses
	 * at bounds computed from these.
	 */
	int worldWidth, worldHeight;

	private MapLayers() {
	}

	/**
	 * A failed load is printed and leaves its field null, so the getWidth calls below then throw
	 * NullPointerException. The level selects only the ref images; the rnk and tile images always
	 * use suffix 1.
	 */
	public final void loadImages(int level) {
		try {
			this.bgRefImage = Image.createImage("/bg_ref1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.bgRankImage = Image.createImage("/bg_rnk1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.bgImage = Image.createImage("/bg1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.engelRefImage = Image.createImage("/engel_ref" + level + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.engelRankImage = Image.createImage("/engel_rnk1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.engelImage = Image.createImage("/engel1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.dummyRefImage = Image.createImage("/dummy_ref" + level + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.dummyRankImage = Image.createImage("/dummy_rnk1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.dummyImage = Image.createImage("/dummy1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.targetRefImage = Image.createImage("/target_ref" + level + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.targetRankImage = Image.createImage("/target_rnk1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.targetImage = Image.createImage("/target1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Column and row counts come from the reference images, one pixel per cell.
		this.bgWidth = this.bgRefImage.getWidth();
		this.bgHeight = this.bgRefImage.getHeight();
		this.engelWidth = this.engelRefImage.getWidth();
		this.engelHeight = this.engelRefImage.getHeight();
		this.targetWidth = this.targetRefImage.getWidth();
		this.targetHeight = this.targetRefImage.getHeight();
		this.dummyWidth = this.dummyRefImage.getWidth();
		this.dummyHeight = this.dummyRefImage.getHeight();
		// Example: a 24 by 32 background reference gives a 240 by 320 world, in step with the
		// 10-pixel tiles.
		this.worldWidth = this.bgWidth * 10;
		this.worldHeight = this.bgHeight * 10;

		this.bgRefPixels = new int[this.bgRefImage.getWidth() * this.bgRefImage.getHeight()];
		this.bgRankPixels = new int[this.bgRankImage.getWidth() * this.bgRankImage.getHeight()];
		this.engelRefPixels = new int[this.engelRefImage.getWidth() * this.engelRefImage.getHeight()];
		this.engelRankPixels = new int[this.engelRankImage.getWidth() * this.engelRankImage.getHeight()];
		this.targetRefPixels = new int[this.targetRefImage.getWidth() * this.targetRefImage.getHeight()];
		this.targetRankPixels = new int[this.targetRankImage.getWidth() * this.targetRankImage.getHeight()];
		this.dummyRefPixels = new int[this.dummyRefImage.getWidth() * this.dummyRefImage.getHeight()];
		this.dummyRankPixels = new int[this.dummyRankImage.getWidth() * this.dummyRankImage.getHeight()];

		// A new TiledLayer starts with every cell at 0, which draws nothing, so cells whose color
		// is absent from the palette stay empty. Under the MIDP TiledLayer contract, the tileset's
		// width and height must be multiples of 10.
		this.bgLayer = new TiledLayer(this.bgWidth, this.bgHeight, this.bgImage, 10, 10);
		this.engelLayer = new TiledLayer(this.engelWidth, this.engelHeight, this.engelImage, 10, 10);
		this.targetLayer = new TiledLayer(this.targetWidth, this.targetHeight, this.targetImage, 10, 10);
		this.dummyLayer = new TiledLayer(this.dummyWidth, this.dummyHeight, this.dummyImage, 10, 10);
	}

	/**
	 * Keeps the Image fields, sizes and world size. After this call the getters return null, and
	 * buildLayers needs a new loadImages before it can fill buffers again.
	 */
	public final void release() {
		this.bgRefPixels = null;
		this.bgRankPixels = null;
		this.engelRefPixels = null;
		this.engelRankPixels = null;
		this.targetRefPixels = null;
		this.targetRankPixels = null;
		this.dummyRefPixels = null;
		this.dummyRankPixels = null;
		this.bgLayer = null;
		this.engelLayer = null;
		this.targetLayer = null;
		this.dummyLayer = null;

		this.bgCellX = 0;
		this.bgCellY = 0;
		this.engelCellX = 0;
		this.engelCellY = 0;
		this.targetCellX = 0;
		this.targetCellY = 0;
		this.dummyCellX = 0;
		this.dummyCellY = 0;
	}

	public final void buildLayers() {
		// The scan length equals the image width, so pixel (x, y) sits at index y * width + x, as
		// the cell arithmetic below expects.
		this.bgRefImage.getRGB(this.bgRefPixels, 0, this.bgRefImage.getWidth(), 0, 0, this.bgRefImage.getWidth(), this.bgRefImage.getHeight());
		this.bgRankImage.getRGB(this.bgRankPixels, 0, this.bgRankImage.getWidth(), 0, 0, this.bgRankImage.getWidth(), this.bgRankImage.getHeight());

		this.engelRefImage.getRGB(this.engelRefPixels, 0, this.engelRefImage.getWidth(), 0, 0, this.engelRefImage.getWidth(), this.engelRefImage.getHeight());
		this.engelRankImage.getRGB(this.engelRankPixels, 0, this.engelRankImage.getWidth(), 0, 0, this.engelRankImage.getWidth(),
				this.engelRankImage.getHeight());

		this.targetRefImage.getRGB(this.targetRefPixels, 0, this.targetRefImage.getWidth(), 0, 0, this.targetRefImage.getWidth(),
				this.targetRefImage.getHeight());
		this.targetRankImage.getRGB(this.targetRankPixels, 0, this.targetRankImage.getWidth(), 0, 0, this.targetRankImage.getWidth(),
				this.targetRankImage.getHeight());

		this.dummyRefImage.getRGB(this.dummyRefPixels, 0, this.dummyRefImage.getWidth(), 0, 0, this.dummyRefImage.getWidth(),
				this.dummyRefImage.getHeight());
		this.dummyRankImage.getRGB(this.dummyRankPixels, 0, this.dummyRankImage.getWidth(), 0, 0, this.dummyRankImage.getWidth(),
				this.dummyRankImage.getHeight());

		// Build the bgLayer.
		for (int i = 0; i < this.bgRefPixels.length; i++) {
			int j = 0;
			for (; j < this.bgRankPixels.length; j++) {
				if (this.bgRefPixels[i] == this.bgRankPixels[j]) {
					this.bgCellX = i % this.bgWidth;
					// Example: bgWidth 24 and i = 53 give cell (5, 2); a match at j = 3 sets tile
					// 4 there.
					this.bgCellY = (i - this.bgCellX) / this.bgWidth;
					this.bgLayer.setCell(this.bgCellX, this.bgCellY, j + 1);
					break;
				}
			}
		}

		// Build the engelLayer.
		for (int i = 0; i < this.engelRefPixels.length; i++) {
			int j = 0;
			for (; j < this.engelRankPixels.length; j++) {
				if (this.engelRefPixels[i] == this.engelRankPixels[j]) {
					this.engelCellX = i % this.engelWidth;
					this.engelCellY = (i - this.engelCellX) / this.engelWidth;
					this.engelLayer.setCell(this.engelCellX, this.engelCellY, j + 1);
					break;
				}
			}
		}

		// Build the targetLayer.
		for (int i = 0; i < this.targetRefPixels.length; i++) {
			int j = 0;
			for (; j < this.targetRankPixels.length; j++) {
				if (this.targetRefPixels[i] == this.targetRankPixels[j]) {
					this.targetCellX = i % this.targetWidth;
					this.targetCellY = (i - this.targetCellX) / this.targetWidth;
					this.targetLayer.setCell(this.targetCellX, this.targetCellY, j + 1);
					break;
				}
			}
		}

		// Build the dummyLayer.
		for (int i = 0; i < this.dummyRefPixels.length; i++) {
			int j = 0;
			for (; j < this.dummyRankPixels.length; j++) {
				if (this.dummyRefPixels[i] == this.dummyRankPixels[j]) {
					this.dummyCellX = i % this.dummyWidth;
					this.dummyCellY = (i - this.dummyCellX) / this.dummyWidth;
					this.dummyLayer.setCell(this.dummyCellX, this.dummyCellY, j + 1);
					break;
				}
			}
		}
	}

	/**
	 * Each getter returns null before loadImages or after release. buildLayers fills the layer in
	 * place, so a layer fetched earlier is the same object that gets filled.
	 */
	public final TiledLayer getBgLayer() {
		return this.bgLayer;
	}

	public final TiledLayer getEngelLayer() {
		return this.engelLayer;
	}

	public final TiledLayer getTargetLayer() {
		return this.targetLayer;
	}

	public final TiledLayer getDummyLayer() {
		return this.dummyLayer;
	}

	public static MapLayers getInstance() {
		return instance;
	}
}
