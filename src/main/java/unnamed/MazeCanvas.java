/*
 * Runs one maze game screen. The constructors load the level's images, map layers and sprites
 * through shared singletons and stack them in a LayerManager. run() shows the sound prompt and the
 * start splash, then loops and requests a repaint about every 100 ms. paint draws the world and
 * the HUD, and applies walker riding, collisions, pickups and the timer on each call. The key
 * handlers only set flags and sprite frames, which paint and run() read. The ready flag keeps
 * paint on a loading screen until run() has finished its splash, and when levelComplete becomes
 * true, run() rebuilds everything for the next level in the same order the constructors use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.jarbull.jbf.BaseCanvas;
import com.jarbull.jbf.Framework;
import com.jarbull.jbf.FrameworkEvent;

/**
 * The running and paused flags tested in run() are not declared here, so they are inherited from
 * BaseCanvas.
 */
public final class MazeCanvas extends BaseCanvas implements Runnable {
	/** Reference to the parent MIDlet */
	SmsnetMazeMidlet midlet;
	
	/** Level completion state flag */
	boolean levelComplete = false;
	
	/** Directional input states */
	boolean upPressed = false;
	boolean downPressed = false;
	boolean leftPressed = false;
	boolean rightPressed = false;

	/** Fire/action button state */
	private boolean firePressed = false;

	/** Player sprite and its sub-sprites for each direction */
	Sprite playerSprite, upSprite, downSprite, leftSprite, rightSprite;

	/** Animated player movement controller */
	AnimatedMover player = new AnimatedMover(this, 100, 50);

	/** Current level number */
	int level = 1;

	/** Paint state flag */
	boolean paintReady = false;

	/** Game display */
	LayerManager layerManager;

	/** Level start time in milliseconds and time limit in seconds */
	public double startTime, timeLimit;
	/**
	 * Whole seconds left, recomputed by every game paint and read by run(), which ends the game
	 * once this is 0 and fire is pressed.
	 */
	int secondsLeft;

	/** Set once the hero touches the lever, until the level ends */
	boolean leverPulled = false;

	/** Pending collected sprite */
	Sprite pendingSprite = null;

	/** Count of lost lives; the game ends at 3 */
	int livesLost = 0;

	/** Collected items storage */
	Vector collectedItems = new Vector();

	/** Number of picked-up items */
	int pickupCount = 0;

	/** Pause request flag */
	boolean pauseRequested = false;

	/** First run flag */
	boolean firstRun = true;

	/** Maze map view */
	MapView view;

	/** Set while the hero rides walker 0 */
	boolean ridingWalker = false;
	/**
	 * Counts the frames in which walker 0 touches a static sprite while the hero rides it; only
	 * odd counts move the hero off, so a dismount happens on every second such frame.
	 */
	int tickCount = 0;

	/** Pickup notification state */
	boolean showingPickup = false;
	/**
	 * Number of paint calls the pickup panel has been shown for; the panel stops at 50, and fire
	 * jumps straight to 50.
	 */
	int pickupFrames = 0;

	/** Game ready flag (set after initial loading) */
	boolean ready = false;

	/** ID of last collected pickup item */
	private int pickupId;

	/** Level and total score */
	int levelScore, totalScore = 0;

	/** Timer digit images */
	Image hundredsImage = null, tensImage = null, onesImage = null;

	/** Top and bottom border tile layers */
	TiledLayer topBorder, bottomBorder;

    boolean vibrationOn = false;
    /**
     * Set once music has been started after choice 1 at the sound prompt.
     */
    boolean volumeSet = false;
	/**
	 * True only when built by the level constructor, so on the first start run() keeps the passed
	 * time limit instead of forcing 300 s.
	 */
	boolean continued = false;
	
	/**
     * Creates the MazeCanvas game for the given level and time limit.
     */
	public MazeCanvas(SmsnetMazeMidlet midlet, int level, double timeL) {
		setFullScreenMode(true);
		// The canvas is registered with KeyMapper; keyPressed and keyReleased later ask it to
		// translate raw key codes into action codes.
		KeyMapper.getInstance().register(this);
		this.midlet = midlet;
		continued = true;
		this.level = level;
		timeLimit = timeL;
		
		// Any value other than "ON" leaves vibration off.
		if (Framework.getInstance().settings.get("M2-vibration").equals("ON")) {
			vibrationOn = true;
		}
		else {
			vibrationOn = false;
		}
		
		layerManager = new LayerManager();
		  System.gc();
		GameAssets.getInstance().loadImages();
		// Each border is a one-row TiledLayer of 10x20 px tiles, getWidth()/10 columns wide;
		// repeat fills as many cells as there are whole copies of the bar image across the screen,
		// all with tile 1. A 240 px screen with a 10 px wide image gives 24 columns, every one
		// filled.
		topBorder = new TiledLayer(getWidth()/10, 1, GameAssets.getInstance().barSonImage,10, 20);
		int takeWidth = GameAssets.getInstance().barSonImage.getWidth();
		int repeat = getWidth()/takeWidth;
		for(int i=0;i<repeat;i++) {topBorder.setCell(i,0,1);}
		topBorder.setPosition(0,0);

		bottomBorder = new TiledLayer(getWidth()/10, 1, GameAssets.getInstance().barSonImage,10, 20);
		for(int i=0;i<repeat;i++) {bottomBorder.setCell(i,0,1);}
		// The bottom bar sits in the last 20 px, matching the 20 px top bar; together they take
		// the 40 px that setSize subtracts from the map view.
		bottomBorder.setPosition(0, getHeight() - 20);

		// Frames are 25x25 px cut from the hero image; all four direction fields then point at
		// this same sprite, so the frame and mirror changes from the key handlers all act on one
		// player sprite.
		playerSprite = new Sprite(GameAssets.getInstance().heroImage,25,25);
		player.start();
		upSprite = playerSprite;
		downSprite = playerSprite;
		leftSprite = playerSprite;
		rightSprite = playerSprite;
		// Every loader gets the same level, and the SpriteManager vectors filled here are read by
		// the append loops below, so these calls must come before them.
		MapLayers.getInstance().loadImages(level);
		MapLayers.getInstance().buildLayers();
		AnimalLayers.getInstance().loadAnimal(level);
		AnimalLayers.getInstance().collectElements();
		SpriteManager.getInstance().spawnObjects(level, this);
		TrapScanner.getInstance().loadLevel(level);
		TrapScanner.getInstance().collectTraps();
		SpriteManager.getInstance().spawnShooters(level);
		BonusDetector.getInstance().load(level);
		BonusDetector.getInstance().detect();
		SpriteManager.getInstance().spawnItems(level);
		// Level 2 has no boat or walker setup: loaded is false there, walkers are not spawned,
		// their layers and the static sprites are not appended, and paint skips the walker-riding
		// checks.
		BoatDetector.getInstance().loaded = level != 2;
		if (level != 2) {
			BoatDetector.getInstance().load(level);
  			BoatDetector.getInstance().detect();
  			SpriteManager.getInstance().spawnWalkers(level);
		}

		// The view covers the world size reported by MapLayers and takes playerSprite as target 0;
		// its height leaves room for the two 20 px bars.
		view = new MapView(layerManager, MapLayers.getInstance().worldWidth,MapLayers.getInstance().worldHeight);
		view.setSize(getWidth(), getHeight() - 40);
		view.setTarget(0, playerSprite);
		// LayerManager draws index 0 on top, so append order is stacking order: the player over
		// items, hazards, shooters and movers, those over the target and dummy layers, then
		// walkers, the Engel layer, the background, and static sprites lowest.
		layerManager.append(playerSprite);
		for(int i=0;i<SpriteManager.getInstance().itemSprites.size();i++)
			layerManager.append(SpriteManager.getInstance().getItemSprite(i));

		for(int i=0;i<SpriteManager.getInstance().hazards.size();i++)
			layerManager.append(SpriteManager.getInstance().getHazardSprite(i));

		for(int i=0;i<SpriteManager.getInstance().shooters.size();i++)
			layerManager.append(SpriteManager.getInstance().getShooterSprite(i));

		for(int i=0;i<SpriteManager.getInstance().movers.size();i++)
			layerManager.append(SpriteManager.getInstance().getMoverSprite(i));

		layerManager.append(MapLayers.getInstance().getTargetLayer());
		layerManager.append(MapLayers.getInstance().getDummyLayer());

		if (BoatDetector.getInstance().loaded) {
			for(int i=0;i<SpriteManager.getInstance().walkers.size();i++)
				layerManager.append(SpriteManager.getInstance().getWalkerSprite(i));
		}

		layerManager.append(MapLayers.getInstance().getEngelLayer());
		layerManager.append(MapLayers.getInstance().getBgLayer());
		if (BoatDetector.getInstance().loaded) {
			for(int i=0;i<SpriteManager.getInstance().staticSprites.size();i++)
				layerManager.append(SpriteManager.getInstance().getStaticSprite(i));
		}
	}

	/**
	 * This constructor uses the default level 1 and leaves continued false, so run() sets a 300 s
	 * limit.
	 */
	public MazeCanvas(SmsnetMazeMidlet midlet) {
		setFullScreenMode(true);
		KeyMapper.getInstance().register(this);
		this.midlet = midlet;
		
		if (Framework.getInstance().settings.get("M2-vibration").equals("ON")) {
			vibrationOn = true;
		}
		else {
			vibrationOn = false;
		}
		
		layerManager = new LayerManager();
		  System.gc();
		GameAssets.getInstance().loadImages();
		topBorder = new TiledLayer(getWidth()/10, 1, GameAssets.getInstance().barSonImage,10, 20);
		int takeWidth = GameAssets.getInstance().barSonImage.getWidth();
		int repeat = getWidth()/takeWidth;
		for(int i=0;i<repeat;i++) {topBorder.setCell(i,0,1);}
		topBorder.setPosition(0,0);

		bottomBorder = new TiledLayer(getWidth()/10, 1, GameAssets.getInstance().barSonImage,10, 20);
		for(int i=0;i<repeat;i++) {bottomBorder.setCell(i,0,1);}
		bottomBorder.setPosition(0, getHeight() - 20);

		playerSprite = new Sprite(GameAssets.getInstance().heroImage,25,25);
		player.start();
		upSprite = playerSprite;
		downSprite = playerSprite;
		leftSprite = playerSprite;
		rightSprite = playerSprite;
		MapLayers.getInstance().loadImages(level);
		MapLayers.getInstance().buildLayers();
		AnimalLayers.getInstance().loadAnimal(level);
		AnimalLayers.getInstance().collectElements();
		SpriteManager.getInstance().spawnObjects(level, this);
		TrapScanner.getInstance().loadLevel(level);
		TrapScanner.getInstance().collectTraps();
		SpriteManager.getInstance().spawnShooters(level);
		BonusDetector.getInstance().load(level);
		BonusDetector.getInstance().detect();
		SpriteManager.getInstance().spawnItems(level);
		
		// Since level is 1 here and only level 2 skips boats in the other constructor, this path
		// always loads walkers.
		BoatDetector.getInstance().loaded = true;
		BoatDetector.getInstance().load(level);
		BoatDetector.getInstance().detect();
		SpriteManager.getInstance().spawnWalkers(level);
		

		view = new MapView(layerManager, MapLayers.getInstance().worldWidth,MapLayers.getInstance().worldHeight);
		view.setSize(getWidth(), getHeight() - 40);
		view.setTarget(0, playerSprite);
		layerManager.append(playerSprite);
		for(int i=0;i<SpriteManager.getInstance().itemSprites.size();i++)
			layerManager.append(SpriteManager.getInstance().getItemSprite(i));

		for(int i=0;i<SpriteManager.getInstance().hazards.size();i++)
			layerManager.append(SpriteManager.getInstance().getHazardSprite(i));

		for(int i=0;i<SpriteManager.getInstance().shooters.size();i++)
			layerManager.append(SpriteManager.getInstance().getShooterSprite(i));

		for(int i=0;i<SpriteManager.getInstance().movers.size();i++)
			layerManager.append(SpriteManager.getInstance().getMoverSprite(i));

		layerManager.append(MapLayers.getInstance().getTargetLayer());
		layerManager.append(MapLayers.getInstance().getDummyLayer());

		if (BoatDetector.getInstance().loaded) {
			for(int i=0;i<SpriteManager.getInstance().walkers.size();i++)
				layerManager.append(SpriteManager.getInstance().getWalkerSprite(i));
		}

		layerManager.append(MapLayers.getInstance().getEngelLayer());
		layerManager.append(MapLayers.getInstance().getBgLayer());

		if (BoatDetector.getInstance().loaded) {
			for(int i=0;i<SpriteManager.getInstance().staticSprites.size();i++)
				layerManager.append(SpriteManager.getInstance().getStaticSprite(i));
		}
	}
	
	
	/**
     * Paints all game elements, processes player and item interactions.
     */ 
	public final void paint(Graphics g) {
		// Until run() sets ready after the start splash, paint only shows a black screen with a
		// loading text and returns; errors while drawing it are ignored.
		if (!ready) {
			
		  try {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
      		 	g.setColor(255, 255, 255);
				g.drawString("LOADING.....", getWidth()/4, getHeight()/2, 0);
			
			
			}
			catch(Exception e) {
			
			}
		 
		return;
		}
		
		try {
			
			// hit ends as 1 when walker 0 overlaps any static sprite, using bounding-box tests
			// because pixelLevel is false.
			int hit = 0;
			if (BoatDetector.getInstance().loaded) {
				for (int i=0;i<SpriteManager.getInstance().staticSprites.size();i++) {
					hit = hit | (SpriteManager.getInstance().getWalkerSprite(0).collidesWith((Sprite)SpriteManager.getInstance().staticSprites.elementAt(i), false)?1:0);
				}
				// While the hero overlaps walker 0 it is snapped to the walker's position on each
				// call, which carries it along.
				if (playerSprite.collidesWith(SpriteManager.getInstance().getWalkerSprite(0), false)) {
					ridingWalker = true;
					player.y = SpriteManager.getInstance().getWalkerSprite(0).getY();
					player.x = SpriteManager.getInstance().getWalkerSprite(0).getX();
				}
				// When a ridden walker hits a static sprite, an odd tickCount moves the hero 30 px
				// along y (step 2 adds 30, step -2 subtracts 30, other steps change nothing) and
				// ends the ride. Starting from tickCount 0, the first such frame only raises the
				// count to 1; the next one shifts the hero and leaves the count at 2.
				if (hit == 1 && ridingWalker) {
					System.gc();
					if (tickCount % 2 != 0) {

						if (((SpriteBouncer)SpriteManager.getInstance().walkers.elementAt(0)).step == 2)
							player.y += 30;
						else if (((SpriteBouncer)SpriteManager.getInstance().walkers.elementAt(0)).step == -2)
							player.y -= 30;
						ridingWalker = false;
					}
					tickCount++;
				}
			}
				// The sprite takes the mover's coordinates before view.update(), so the view is
				// set for this frame's player position.
				playerSprite.setPosition(player.x,player.y); 
				view.update();
				// The layers are drawn 20 px down, below the top bar.
				layerManager.paint(g, 0, 20);
				
				// Layers queued in spawnData are removed after this frame's draw, and the queue is
				// emptied so that each one is removed only once.
				if (SpriteManager.getInstance().spawnData.size() != 0) {
					for (int i = 0; i < SpriteManager.getInstance().spawnData.size(); i++)
						layerManager.remove((Layer)SpriteManager.getInstance().spawnData.elementAt(i));
					SpriteManager.getInstance().spawnData.removeAllElements();
				}
				// The canvas is bound on every call before the checks run; the goal check uses the
				// target layer and the wall check uses the Engel layer.
				CollisionManager.getInstance().bindGame(this);
				CollisionManager.getInstance().checkCollisions();
				CollisionManager.getInstance().checkGoal(playerSprite, MapLayers.getInstance().getTargetLayer());

				CollisionManager.getInstance().resolveWallCollision(playerSprite, MapLayers.getInstance().getEngelLayer());

			// The bars and HUD icons are drawn after the world so they cover it.
			topBorder.paint(g);
			bottomBorder.paint(g);
			g.drawImage(GameAssets.getInstance().sepetBar1Image, 100, 5, 0);
			g.drawImage(GameAssets.getInstance().appleBarImage, 115, 5, 0);
			g.drawImage(GameAssets.getInstance().keyBar1Image, 130, 5, 0);

			// One canImage icon is drawn per remaining life, 20 px apart. None are drawn once
			// livesLost reaches 3.
			for(int i = 0 ;i<3-livesLost ;i++) {
				g.drawImage(GameAssets.getInstance().canImage, i*20, 0, 0);
			}
			
				Sprite collectedSprite = null;
				// findItemIndex returns -1 when no item is picked up this frame.
				int itemIndex = CollisionManager.getInstance().findItemIndex();

				if (itemIndex != -1) {
					
						// All three lookups call findItemIndex again and rely on it returning
						// the same index within one frame. Types 23, 12 and 21 are paired with the
						// basket, apple and key texts below and with the bar icons at x 100, 115
						// and 130.
						collectedSprite = SpriteManager.getInstance().getItemSprite(CollisionManager.getInstance().findItemIndex());
						int itemType = ((Integer)SpriteManager.getInstance().itemTypes.elementAt(CollisionManager.getInstance().findItemIndex())).intValue();
						Sprite tempSprite = new Sprite((Image)GameAssets.getInstance().imageMap.get(new Integer(itemType)));
						if (itemType == 23) {
						tempSprite.setPosition(100,5);
						}
						if (itemType == 12) {
						tempSprite.setPosition(115,5);
						}
						if (itemType == 21) {
						tempSprite.setPosition(130,5);
						}

					// The picked sprite is hidden, not removed from the layers, and a new sprite
					// with its type's image, placed on the bar, joins collectedItems; the panel
					// counter restarts at 0 for this item.
					collectedSprite.setVisible(false);
      				collectedItems.addElement(tempSprite);
     				pickupCount++;
     				showingPickup = true;
     				pickupFrames = 0;
     				pickupId = itemType;
				}

				// The panel shows the item's text and image for 50 paint calls; while fewer than
				// three items are held it also asks for the others, and at three it points to the
				// gate.
				if (showingPickup) {
					if (pickupFrames < 50) {
						Image itemText = null;
      	  				if (pickupId == 23) {
      	  					itemText = GameAssets.getInstance().basketText;
      	  				}
      	  				if (pickupId == 12) {
      	  					itemText = GameAssets.getInstance().appleText;
      	  				}
      	  				if (pickupId == 21) {
      	  					itemText = GameAssets.getInstance().keyText;
      	  				}
      	  				g.drawImage(GameAssets.getInstance().infoTransparentImage, getWidth() / 3, getHeight() / 3, 0);
						g.drawImage(GameAssets.getInstance().collectedText, getWidth() / 3 + 40, getHeight() / 3 + 30, 0);
						g.drawImage(itemText, getWidth() / 3, getHeight() / 3 + 30, 0);
      	  				if (collectedItems.size() != 3) {
      	  					g.drawImage(GameAssets.getInstance().collectOthersText, getWidth() / 3, getHeight() / 3 + 50, 0);
      	  				}
      	  				g.drawImage((Image)GameAssets.getInstance().imageMap.get(new Integer(pickupId)), getWidth() / 3 + 45, getHeight() / 3 + 10, 0);

      					if (collectedItems.size() == 3) {
      						g.drawImage(GameAssets.getInstance().goGateText, getWidth() / 3, getHeight() / 3 + 70, 0);

      					}
      					pickupFrames++;
      					// Fire ends the panel at once by setting the counter to its limit.
      					if (firePressed)
      						pickupFrames = 50;

						}
				}
				// Touching the target layer (pixel-level test) with fewer than three items shows
				// the collect-all message instead.
				if (playerSprite.collidesWith(MapLayers.getInstance().getTargetLayer(), true) && collectedItems.size() < 3) {

					g.drawImage(GameAssets.getInstance().infoTransparentImage, getWidth() / 3, getHeight() / 3, 0);

					g.drawImage(GameAssets.getInstance().collectAllText, getWidth() / 3, getHeight() / 3 + 20, 0);

				}
				// Collected sprites are painted over the bar icons at the positions set when they
				// were picked up.
				for (int i = 0; i < collectedItems.size(); i++) {
								((Sprite)collectedItems.elementAt(i)).paint(g);
				}

			int ones = 0;
			int tens = 0;
			int hundreds = 0;
			// startTime is in ms and timeLimit in seconds, so elapsed is converted to seconds; a
			// negative remainder is clamped to 0, and the cast drops the fraction. 40,500 ms after
			// start with a 300 s limit leaves 259.5, shown as 259.
			double elapsed = (System.currentTimeMillis() - startTime) / 1000.0;
			double timeLeft = timeLimit - elapsed;
			if (timeLeft < 0)
				timeLeft = 0;
			secondsLeft = (int)timeLeft;
			// The three values are the hundreds, tens and ones digits of the whole seconds left.
			// 252 gives 2, 5, 2, drawn at x 20, 26 and 32. Limits
			// above 999 s would show only the last three digits.
			hundreds = (secondsLeft % 1000) / 100;
			tens = (secondsLeft % 100) / 10;
			ones = secondsLeft % 10;
  	
			// Each digit, always 0 to 9 because secondsLeft is never negative, selects the
			// matching digit image.
			if (hundreds == 0)
				hundredsImage = GameAssets.getInstance().digit0Image;
					
			else if (hundreds == 1)
				hundredsImage = GameAssets.getInstance().digit1Image;
						
			else if (hundreds == 2)
				hundredsImage = GameAssets.getInstance().digit2Image;
						
			else if (hundreds == 3)
				hundredsImage = GameAssets.getInstance().digit3Image;
						
			else if (hundreds == 4)
				hundredsImage = GameAssets.getInstance().digit4Image;
						
			else if (hundreds == 5)
				hundredsImage = GameAssets.getInstance().digit5Image;
						
			else if (hundreds == 6)
				hundredsImage = GameAssets.getInstance().digit6Image;
						
			else if (hundreds == 7)
				hundredsImage = GameAssets.getInstance().digit7Image;
						
			else if (hundreds == 8)
				hundredsImage = GameAssets.getInstance().digit8Image;
						
			else if (hundreds == 9)
				hundredsImage = GameAssets.getInstance().digit9Image;

			if (tens == 0)
				tensImage = GameAssets.getInstance().digit0Image;
					
			else if (tens == 1)
				tensImage = GameAssets.getInstance().digit1Image;
						
			else if (tens == 2)
				tensImage = GameAssets.getInstance().digit2Image;
						
			else if (tens == 3)
				tensImage = GameAssets.getInstance().digit3Image;
						
			else if (tens == 4)
				tensImage = GameAssets.getInstance().digit4Image;
						
			else if (tens == 5)
				tensImage = GameAssets.getInstance().digit5Image;
						
			else if (tens == 6)
				tensImage = GameAssets.getInstance().digit6Image;
						
			else if (tens == 7)
				tensImage = GameAssets.getInstance().digit7Image;
						
			else if (tens == 8)
				tensImage = GameAssets.getInstance().digit8Image;
						
			else if (tens == 9)
				tensImage = GameAssets.getInstance().digit9Image;

			if (ones == 0)
				onesImage = GameAssets.getInstance().digit0Image;
					
			else if (ones == 1)
				onesImage = GameAssets.getInstance().digit1Image;
						
			else if (ones == 2)
				onesImage = GameAssets.getInstance().digit2Image;
						
			else if (ones == 3)
				onesImage = GameAssets.getInstance().digit3Image;
						
			else if (ones == 4)
				onesImage = GameAssets.getInstance().digit4Image;
						
			else if (ones == 5)
				onesImage = GameAssets.getInstance().digit5Image;
						
			else if (ones == 6)
				onesImage = GameAssets.getInstance().digit6Image;
						
			else if (ones == 7)
				onesImage = GameAssets.getInstance().digit7Image;
						
			else if (ones == 8)
				onesImage = GameAssets.getInstance().digit8Image;
						
			else if (ones == 9)
				onesImage = GameAssets.getInstance().digit9Image;

			// The bottom bar shows the menu text at the right, the level text at 2/5 of the width
			// with the level digit at 9/16, and the time logo with the three digits at the left;
			// levels above 5 draw no digit.
			if (onesImage != null && tensImage != null && hundredsImage != null) {
				g.drawImage(GameAssets.getInstance().menuText, (getWidth() - 30), getHeight() - 15, 0);
				g.drawImage(GameAssets.getInstance().levelText, 2 * getWidth() / 5, getHeight() - 15, 0);
				if (level == 1)
					g.drawImage(GameAssets.getInstance().digit1Image,9 * getWidth() / 16, getHeight() - 15, 0);

				if (level == 2)
					g.drawImage(GameAssets.getInstance().digit2Image, 9 * getWidth() / 16, getHeight() - 15, 0);

				if (level == 3)
					g.drawImage(GameAssets.getInstance().digit3Image, 9 * getWidth() / 16, getHeight() - 15, 0);

				if (level == 4)
					g.drawImage(GameAssets.getInstance().digit4Image, 9 * getWidth() / 16, getHeight() - 15, 0);

				if (level == 5)
					g.drawImage(GameAssets.getInstance().digit5Image, 9 * getWidth() / 16, getHeight() - 15, 0);

				g.drawImage(GameAssets.getInstance().timeLogoImage, 3, getHeight() - 15, 0);
				g.drawImage(hundredsImage, 20, getHeight() - 15, 0);
				g.drawImage(tensImage, 20 + 6, getHeight() - 15, 0);
				g.drawImage(onesImage, 20 + 12, getHeight() - 15, 0);
			}
			// The digit images are cleared so the next call picks them again.
			hundredsImage = null;
			tensImage = null;
			onesImage = null;
			Framework.getInstance().postEvent(new FrameworkEvent(this,"clearti"));
			// Once three lives are lost or the time reaches 0, the game-over panel is drawn, the
			// mover is asked to stop and the hero is hidden; run() then waits for fire.
			if (livesLost == 3 || secondsLeft == 0) {
				g.drawImage(GameAssets.getInstance().infoTransparentImage, getWidth() / 3, getHeight() / 3, 0);
				g.drawImage(GameAssets.getInstance().gameOverText,getWidth() / 3, getHeight() / 3 + 10, 0);
				g.drawImage(GameAssets.getInstance().pressFireText,getWidth() / 3, getHeight() / 3 + 30, 0);
				player.stopRequested = true;
				playerSprite.setVisible(false);
			}
		
		}
		catch(Exception e) {
			// Any exception thrown while drawing the game frame leads here, and this call paints a
			// splash with the level, the level score and the total score in place of the frame.
			SplashScreen s = new SplashScreen(midlet);
			s.setPreviousDisplay(this);                 
		    s.addText(" YOU COMPLETED LEVEL "+level,0); 
		   	s.addText(" ",0);
		   	s.addText("Level Score - "+levelScore,0);
		    s.addText(" ",0);
		    s.addText("Total Score - "+totalScore,0);
		    s.addText(" ",0);
		    s.addText("LOADING..",1);  
		    s.setState(1);
		    s.paint(g);
			
			
		}               
		 
	}

	/**
     * Handles key press events for movement and fire.
     */
	protected final void keyPressed(int keyCode) {	
		// translate maps the raw key code to an action code; the codes come in pairs (202/221,
		// 208/222, 204/223, 206/224, 205/225) that give the same action, and unlisted codes do
		// nothing.
		int action = KeyMapper.getInstance().translate(keyCode);
		switch (action) {
		case 202:
		case 221:
			upPressed = true;
			// Frame 1 is set on press; frames go back to 0 only when a new level starts in run().
			upSprite.setFrame(1);

			return;
		case 208:
		case 222:
			downPressed = true;
			downSprite.setFrame(1);

			return;
		case 204:
		case 223:
			leftPressed = true;
			// TRANS_MIRROR flips the sprite to face left; right sets TRANS_NONE.
			leftSprite.setTransform(Sprite.TRANS_MIRROR);
			leftSprite.setFrame(1);

			return;
		case 206:
		case 224:
			rightPressed = true;
			rightSprite.setTransform(Sprite.TRANS_NONE);
			rightSprite.setFrame(1);

			return;
		case 205:
		case 225:
			firePressed = true;
			break;
		
        // Action -202 opens the pause menu without changing any flag.
        case -202: midlet.openPauseMenu();
            return;
        
          
		}
	}

	/**
     * Handles key release events and resets direction states.
     */
	protected final void keyReleased(int keyCode) {	
		// Releases only clear the flags; the frame and mirror set on press stay as they are.
		int action = KeyMapper.getInstance().translate(keyCode);
		switch (action) {
		case 202:
		case 221:
			upPressed = false;
			return;
		case 208:
		case 222:
			downPressed = false;

			return;
		case 204:
		case 223:
			leftPressed = false;

			return;
		case 206:
		case 224:
			rightPressed = false;

			return;
		case 205:
		case 225:
			firePressed = false;
			break;
			
		}
	}
	
	/**
     * Main game loop managing events, transitions, and timing.
     */
	public final void run() {
		// Movers, walkers and shooters stay paused during the sound prompt and splash, and are
		// resumed once play starts.
		SoundPromptCanvas prompt = new SoundPromptCanvas(midlet);
        prompt.show();
        SpriteManager.getInstance().pauseMovers();
	    SpriteManager.getInstance().pauseWalkers();
	    SpriteManager.getInstance().pauseShooters();
	// waitForAnswer blocks this thread until the prompt is answered, and the choice is read only
	// after that.
	prompt.waitForAnswer();
	int soundChoice=prompt.getChoice();
	if (soundChoice == 1) {
		// Volume follows the stored setting: HIGH 90, MEDIUM 60, LOW 30; any other value keeps the
		// current volume. With choice 1, music is enabled and played in every case.
		if (Framework.getInstance().settings.get("M2-volume").equals("HIGH")) {

		           MusicPlayer.getInstance().setVolume(90);
		        }

		        if (Framework.getInstance().settings.get("M2-volume").equals("MEDIUM")) {

		           MusicPlayer.getInstance().setVolume(60);
		        }

		        if (Framework.getInstance().settings.get("M2-volume").equals("LOW")) {

		           MusicPlayer.getInstance().setVolume(30);
		        }


	            MusicPlayer.getInstance().enable();


	        MusicPlayer.getInstance().play();
	        volumeSet = true;
	}

	SplashScreen s = new SplashScreen(midlet);
		s.setPreviousDisplay(this);                 
		// The help splash pairs each control with icons 25 to 29 from imageMap, and shows a
		// loading line in state 1 while start-up continues.
		s.addLine("Go UP   ",(Image)GameAssets.getInstance().imageMap.get(new Integer (25)));
		s.addText(" ",0);   
		s.addLine("Go DOWN ",(Image)GameAssets.getInstance().imageMap.get(new Integer (26)));
		s.addText(" ",0); 
		s.addLine("Go LEFT  ",(Image)GameAssets.getInstance().imageMap.get(new Integer (27)));
		s.addText(" ",0); 
		s.addLine("Go RIGHT ",(Image)GameAssets.getInstance().imageMap.get(new Integer (28)));
		s.addText(" ",0); 
		s.addLine("Close info screen",(Image)GameAssets.getInstance().imageMap.get(new Integer (29)));
		s.addText(" ",0);
		s.addText(" ",0);
		s.addText("LOADING...",1);  
		s.setState(1);
		s.start();
		        
		// These are paused again after the splash starts, so nothing moves before play begins.
		SpriteManager.getInstance().pauseMovers();
			    SpriteManager.getInstance().pauseWalkers();
			    SpriteManager.getInstance().pauseShooters();
			    System.gc();
			    // The loading line is replaced by a start prompt, and state 0 with waitForEnd
			    // blocks until the player dismisses it.
			    s.removeLastLine(1);
			    s.addText("Hit a key to start",0);
			    s.addText("LEVEL "+level,0);
			    s.setState(0);
			    s.waitForEnd();
			    s.release(); 
		// The clock starts only after the splash closes, so time spent on it is not counted.
		startTime = System.currentTimeMillis();
		if (!continued) {
			timeLimit = 300;
		}
		SpriteManager.getInstance().resumeMovers();
		SpriteManager.getInstance().resumeWalkers();
		SpriteManager.getInstance().resumeShooters();
		
		CollisionManager.getInstance().attempts = 0;
		// From the next repaint on, paint draws the game instead of the loading screen.
		ready = true;
		while (running) {
			if (!paused) {
				// update graphics
				repaint();
				// The game ends only when the over condition holds and fire is held at a loop
				// check. The last score is stored, and the top score is replaced when it is lower;
				// any exception while reading or parsing the stored top score makes totalScore the
				// new top.
				if ((livesLost == 3 && firePressed) || (secondsLeft == 0 && firePressed)) {
					Framework.getInstance().records.put("score:mylast", Integer.toString(totalScore));
					try {
						int topScore = Integer.parseInt(Framework.getInstance().records.get("score:mytop"));
						if (topScore < totalScore) {
							Framework.getInstance().records.put("score:mytop", Integer.toString(totalScore));
						}
					}
					catch(Exception e) {
						Framework.getInstance().records.put("score:mytop", Integer.toString(totalScore));
					}
					midlet.openPauseMenu();
					Framework.getInstance().postEvent(new FrameworkEvent(this,"TOP:T0"));
					midlet.releaseResources();
	                
				}
				// On a level change a score splash is shown while loading, and the next level is
				// rebuilt in the same order the constructors use, with movers, walkers and the
				// player paused until the start prompt is dismissed.
				if (levelComplete) {
					System.gc();
					s = new SplashScreen(midlet);
				    s.setPreviousDisplay(this);
				    s.addText(" YOU COMPLETED LEVEL "+level,0); 
				    s.addText(" ",0);
				    s.addText("Level Score - "+levelScore,0);
				    s.addText(" ",0);
				    s.addText("Total Score - "+totalScore,0);
				    s.addText(" ",0);
				    s.addText("LOADING...",1);  
				    s.setState(1);
				    s.start();
					System.gc();
					level++;
					
					// A fresh LayerManager is used, and the shared asset vectors and map layers
					// are cleared first, so nothing from the previous level is appended again.
					layerManager = new LayerManager();
					GameAssets.getInstance().enemyData.removeAllElements();
		     		GameAssets.getInstance().hazardData.removeAllElements();
		     		GameAssets.getInstance().collectibleData.removeAllElements();
		     		GameAssets.getInstance().boatData.removeAllElements();
					MapLayers.getInstance().release();
					MapLayers.getInstance().loadImages(level);
					MapLayers.getInstance().buildLayers();
					AnimalLayers.getInstance().loadAnimal(level);
					AnimalLayers.getInstance().collectElements();
					SpriteManager.getInstance().spawnObjects(level, this);
					SpriteManager.getInstance().pauseMovers();
					TrapScanner.getInstance().loadLevel(level);
					TrapScanner.getInstance().collectTraps();
					SpriteManager.getInstance().spawnShooters(level);
					BonusDetector.getInstance().load(level);
					BonusDetector.getInstance().detect();
					SpriteManager.getInstance().spawnItems(level);
					// On this path loaded is set true for every level, so walkers and static
					// sprites are always loaded and appended.
					BoatDetector.getInstance().loaded = true;
					BoatDetector.getInstance().load(level);
					BoatDetector.getInstance().detect();
					SpriteManager.getInstance().spawnWalkers(level);
					SpriteManager.getInstance().pauseWalkers();
					player.paused = true;
					layerManager.append(playerSprite);
					for(int i=0;i<SpriteManager.getInstance().itemSprites.size();i++)
						layerManager.append(SpriteManager.getInstance().getItemSprite(i));

					for(int i=0;i<SpriteManager.getInstance().hazards.size();i++)
						layerManager.append(SpriteManager.getInstance().getHazardSprite(i));

					for(int i=0;i<SpriteManager.getInstance().shooters.size();i++)
						layerManager.append(SpriteManager.getInstance().getShooterSprite(i));

					for(int i=0;i<SpriteManager.getInstance().movers.size();i++)
						layerManager.append(SpriteManager.getInstance().getMoverSprite(i));

					layerManager.append(MapLayers.getInstance().getTargetLayer());
					layerManager.append(MapLayers.getInstance().getDummyLayer());

					if (BoatDetector.getInstance().loaded) {
						for(int i=0;i<SpriteManager.getInstance().walkers.size();i++)
							layerManager.append(SpriteManager.getInstance().getWalkerSprite(i));
					}

					layerManager.append(MapLayers.getInstance().getEngelLayer());
					layerManager.append(MapLayers.getInstance().getBgLayer());

					if (BoatDetector.getInstance().loaded) {
						for(int i=0;i<SpriteManager.getInstance().staticSprites.size();i++)
							layerManager.append(SpriteManager.getInstance().getStaticSprite(i));
					}

					// The view is pointed at the new layers and the new world size.
					view.setWorld(layerManager, MapLayers.getInstance().worldWidth,MapLayers.getInstance().worldHeight);
					s.removeLastLine(1);
					s.addText("Hit a key to start",0);
					s.addText("LEVEL "+level,0);
					s.setState(0);
					s.waitForEnd();
					s.release();
					System.gc();
					ready = true;
					// Each new level restarts the clock with a 300 s limit, whatever limit the
					// first level had.
					startTime = System.currentTimeMillis();
					timeLimit = 300;

					// All four fields share one sprite, so these calls reset its frame to 0.
					downSprite.setFrame(0);
					upSprite.setFrame(0);

					leftSprite.setFrame(0);
     	 
					rightSprite.setFrame(0);
					SpriteManager.getInstance().resumeMovers();
					SpriteManager.getInstance().resumeWalkers();

					player.paused = false;
					levelComplete = false;
				}
			}
			try {
				// The 100 ms sleep paces the loop at about ten repaint requests per second; an
				// interrupted sleep is printed and the loop goes on.
				Thread.sleep(100);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
