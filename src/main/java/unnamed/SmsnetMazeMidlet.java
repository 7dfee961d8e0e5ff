/*
 * Drives one maze game session for the framework's MIDlet base class. startGame builds a fresh
 * MazeCanvas or one restored from saved records. pauseGame saves or discards progress and freezes
 * every moving sprite, and runPauseAction either unfreezes them or rebuilds level 1 from scratch.
 * releaseGame drops the images and sprites held by the canvas and the shared singletons. Progress
 * lives in the framework's records under seven keys, written by pauseGame and read by the continue
 * branch.
 */
package unnamed;

import com.jarbull.jbf.Framework;
import com.jarbull.jbf.JBMIDlet;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class SmsnetMazeMidlet extends JBMIDlet
{
    private MazeCanvas game;
    /**
     * Seconds left when the game was last paused. runPauseAction hands this back to the canvas as
     * the new time limit.
     */
    private int remainingTime;
    
    public SmsnetMazeMidlet () {
        super () ;
    }
    
    public void initialize()
    { 

    }
    
    /**
     * Any action other than start or continue leaves gameScreen unchanged.
     */
    protected final void startGame(String action) {
        
    if( action.equals( "start" ) ) {
        // starts a new game
        game = null;
        try {
            game = new MazeCanvas(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        gameScreen = game;
    } else if( action.equals( "continue" ) ) {
        // continues the saved game
        System.gc();
        
        // These seven keys are the ones pauseGame writes, and a game-over pause removes them all.
        String l =  Framework.getInstance().records.get("lastLevel");
        String ls = Framework.getInstance().records.get("lastScore");
        String ms = Framework.getInstance().records.get("lifeSpend");
        String ks = Framework.getInstance().records.get("timeKalan");
        String knd = Framework.getInstance().records.get("kolDetect");
        String hx = Framework.getInstance().records.get("heroX");
        String hy = Framework.getInstance().records.get("heroY");        
        
        game = null;
        // A missing record makes parseInt or equals throw. The catch prints it, and gameScreen
        // then gets whatever game holds: null if the constructor failed, otherwise a partly
        // restored canvas.
        try {
            // The level and remaining seconds go to the constructor. Lives lost, score, lever
            // state and player position are set on the built canvas.
            game  = new MazeCanvas(this, Integer.parseInt(l), Integer.parseInt(ks));
            game.livesLost = Integer.parseInt(ms);
            game.totalScore =  Integer.parseInt(ls);     
            // Any value other than 1 or 0 leaves leverPulled as the constructor set it.
            if(knd.equals("1"))
              game.leverPulled = true;
            else if(knd.equals("0"))
              game.leverPulled = false;
            game.player.x = Integer.parseInt(hx);
            game.player.y = Integer.parseInt(hy); 
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        gameScreen = game;
    }
    
    }
    
    protected final void pauseGame() {
        
        System.gc();
        // Progress is saved only while lives lost is not 3 and seconds left is not 0. The next
        // block tests the exact opposite, so exactly one of the two runs.
        if ( game.livesLost != 3 && game.secondsLeft != 0 ) {
            Framework.getInstance().records.put("lastLevel", Integer.toString(game.level));
            Framework.getInstance().records.put("lastScore", Integer.toString(game.totalScore));
            Framework.getInstance().records.put("lifeSpend", Integer.toString(game.livesLost));
            Framework.getInstance().records.put("timeKalan", Integer.toString(game.secondsLeft));    
            if( game.leverPulled )
              Framework.getInstance().records.put("kolDetect", Integer.toString(1));      
            else
              Framework.getInstance().records.put("kolDetect", Integer.toString(0));      
            Framework.getInstance().records.put("heroX",Integer.toString(game.playerSprite.getX()));      
            Framework.getInstance().records.put("heroY",Integer.toString(game.playerSprite.getY()));      
    }
        
    // At game over the saved keys are deleted, so no old progress stays in the records.
    if ( game.livesLost == 3 || game.secondsLeft == 0) {
    	Framework.getInstance().records.remove("lastLevel");
        Framework.getInstance().records.remove("lastScore");
        Framework.getInstance().records.remove("lifeSpend");  
    	Framework.getInstance().records.remove("timeKalan");
    	Framework.getInstance().records.remove("kolDetect");
    	Framework.getInstance().records.remove("heroX"); 
    	Framework.getInstance().records.remove("heroY");
    }
           
   			// Pausing happens whichever branch ran above: patrol threads, walkers and shooters are
   			// all frozen.
   			for( int i = 0; i < SpriteManager.getInstance().movers.size(); i++ ) {
            	( (PatrolThread)SpriteManager.getInstance().movers.elementAt(i) ).paused = true;            
        	}
            
        	for( int i = 0; i < SpriteManager.getInstance().walkers.size(); i++ ) {
            	( (SpriteBouncer)SpriteManager.getInstance().walkers.elementAt(i) ).paused = true;
        	}
            SpriteManager.getInstance().pauseShooters();
            // Kept so that resuming can restart the countdown from this value.
            remainingTime = game.secondsLeft;
    }
    
    /**
     * none resumes play and restartGame rebuilds level 1; other actions do nothing here.
     */
    protected final void runPauseAction(String action) {
        
        if( action.equals( "none" ) ) {
            // no menu action: resume the game
            for( int i = 0; i < SpriteManager.getInstance().movers.size(); i++ ) {
            	( (PatrolThread)SpriteManager.getInstance().movers.elementAt(i) ).paused = false;            
        	}
        
        	for( int i = 0; i < SpriteManager.getInstance().walkers.size(); i++ ) {
            	( (SpriteBouncer)SpriteManager.getInstance().walkers.elementAt(i) ).paused = false;
        	}
            SpriteManager.getInstance().resumeShooters();
            // The timer restarts from now with the seconds left at pause, so time spent in the
            // pause menu is not counted.
            game.startTime = System.currentTimeMillis();
            game.timeLimit = remainingTime;
        }
        
        // Clears every sprite list and resets all canvas counters, flags and key states to a new
        // game. It then reloads level 1 and rebuilds the layer stack.
        if( action.equals( "restartGame" ) ) {
        	System.gc();
        	SpriteManager.getInstance().clearMovers();
			SpriteManager.getInstance().clearShooters();
            SpriteManager.getInstance().clearItems();
            SpriteManager.getInstance().clearWalkers();
            SpriteManager.getInstance().clearStaticSprites();
            game.layerManager = null;
            SpriteManager.getInstance().walkers.removeAllElements();
            SpriteManager.getInstance().staticSprites.removeAllElements();
            SpriteManager.getInstance().shooters.removeAllElements();
            SpriteManager.getInstance().spawnData.removeAllElements();
 			SpriteManager.getInstance().movers.removeAllElements();
			SpriteManager.getInstance().itemTypes.removeAllElements();
            SpriteManager.getInstance().itemSprites.removeAllElements();
            SpriteManager.getInstance().hazards.removeAllElements();
            game.collectedItems.removeAllElements();
            SpriteManager.getInstance().hazards.removeAllElements();
            
			game.pauseRequested = false;
        	game.firstRun = true;
            game.leverPulled = false;
            game.startTime = System.currentTimeMillis();
            // A restarted game gets a full 300-second limit, while resuming uses remainingTime.
            game.timeLimit = 300;
            game.upPressed = false;
         	game.downPressed = false;
         	game.leftPressed = false;
         	game.rightPressed = false;    
         	game.upSprite.setTransform( Sprite.TRANS_NONE );
         	game.downSprite.setTransform( Sprite.TRANS_NONE );
         	game.leftSprite.setTransform( Sprite.TRANS_NONE );
         	game.rightSprite.setTransform( Sprite.TRANS_NONE );
         	game.livesLost = 0;
         	CollisionManager.getInstance().attempts = 0;
         	game.paintReady = false;
         	game.pickupCount = 0;
         	game.ridingWalker = false;
         	game.tickCount = 0;
         	game.showingPickup = false;
         	game.pickupFrames = 0;
         	game.ready = false;
         	game.levelScore = 0;
         	game.totalScore = 0;
        	game.continued = false;
 			System.gc();
 			game.level = 1;
			game.layerManager = new LayerManager();
			game.ready = true;
        
		// The four placement vectors are emptied before the detectors run. detect appends to
		// boatData and collectibleData instead of replacing them, so without this a restarted
		// level would hold duplicate records.
		GameAssets.getInstance().enemyData.removeAllElements();
        GameAssets.getInstance().hazardData.removeAllElements();
        GameAssets.getInstance().collectibleData.removeAllElements();
        GameAssets.getInstance().boatData.removeAllElements();
		//load level image assets
		MapLayers.getInstance().release();
        MapLayers.getInstance().loadImages(game.level);
        //create level layers
        MapLayers.getInstance().buildLayers();
        
        AnimalLayers.getInstance().loadAnimal(game.level);
        AnimalLayers.getInstance().collectElements();
        
        SpriteManager.getInstance().spawnObjects( game.level, game );		        
        
        // resume sprites
        SpriteManager.getInstance().pauseMovers();
        
        TrapScanner.getInstance().loadLevel(game.level);
        TrapScanner.getInstance().collectTraps();
        SpriteManager.getInstance().spawnShooters(game.level);
        
     
        // Each detector is loaded and scanned before the spawn call that follows it.
        BonusDetector.getInstance().load(game.level);
        BonusDetector.getInstance().detect();
        
        SpriteManager.getInstance().spawnItems(game.level);
               
        // load only ever clears loaded, so it is set first. After load it stays true only if the
        // level has a boat reference image.
        BoatDetector.getInstance().loaded = true;
        BoatDetector.getInstance().load(game.level);
        BoatDetector.getInstance().detect();
       
        SpriteManager.getInstance().spawnWalkers(game.level);
        
        SpriteManager.getInstance().pauseWalkers();
        
        AnimatedMover player = game.player;
        
        // The player stays paused while the level is rebuilt and is released at the end.
        player.paused = true;
        // LayerManager paints the first appended layer on top. The player is therefore topmost,
        // then items, hazards, shooters, movers, the target and dummy layers, walkers and the
        // engel layer, with the background and static sprites last.
        game.layerManager.append( game.playerSprite );
        
        for( int i = 0; i < SpriteManager.getInstance().itemSprites.size(); i++ ) {
            game.layerManager.append( SpriteManager.getInstance().getItemSprite(i) );
        }
        
        for( int i = 0; i < SpriteManager.getInstance().hazards.size(); i++ ) {
            game.layerManager.append( SpriteManager.getInstance().getHazardSprite(i) );
        }

        for( int i = 0; i < SpriteManager.getInstance().shooters.size(); i++ ) {
            game.layerManager.append( SpriteManager.getInstance().getShooterSprite(i) );
        }
        
        for( int i = 0; i < SpriteManager.getInstance().movers.size(); i++ ) {
            game.layerManager.append( SpriteManager.getInstance().getMoverSprite(i) );
        }
        
        // target layer
        game.layerManager.append( MapLayers.getInstance().getTargetLayer() );
        
        game.layerManager.append( MapLayers.getInstance().getDummyLayer() );
       
       // Walkers and static sprites are added only on levels whose boat reference image exists.
       if ( BoatDetector.getInstance().loaded ) {
           for( int i = 0; i < SpriteManager.getInstance().walkers.size(); i++ ) {
               game.layerManager.append( SpriteManager.getInstance().getWalkerSprite(i) );
           }
       }
       
        game.layerManager.append( MapLayers.getInstance().getEngelLayer() );
        game.layerManager.append( MapLayers.getInstance().getBgLayer() );
        
        if ( BoatDetector.getInstance().loaded ) {
              
            for( int i = 0; i < SpriteManager.getInstance().staticSprites.size(); i++ ) {
                game.layerManager.append( SpriteManager.getInstance().getStaticSprite(i) );
            }

        }
                
        // The view receives the rebuilt layer stack and the map's world size.
        game.view.setWorld( game.layerManager, MapLayers.getInstance().worldWidth, MapLayers.getInstance().worldHeight );
        System.gc();
        
        // Sprites start only after the layer stack is complete. Walkers were paused during
        // spawning and resume here.
        SpriteManager.getInstance().startSprites();
        // resume sprites
        SpriteManager.getInstance().resumeWalkers();
    
        player.paused = false;
        }
    }
    
    /**
     * Stops music only when volumeSet is true and empties every sprite list. It then drops the
     * references held by the canvas and by the map, animal and detector singletons.
     */
    protected final void releaseGame() {
        // returns the game's resources when the game cannot be resumed
        System.gc();
        
        if ( game.volumeSet ) {
            MusicPlayer.getInstance().stop();
        }

        SpriteManager.getInstance().clearMovers();
        SpriteManager.getInstance().clearShooters();
        SpriteManager.getInstance().clearItems();
        SpriteManager.getInstance().clearWalkers();
        SpriteManager.getInstance().clearStaticSprites();
        game.layerManager = null;
        SpriteManager.getInstance().walkers.removeAllElements();
        SpriteManager.getInstance().staticSprites.removeAllElements();
        SpriteManager.getInstance().shooters.removeAllElements();
        SpriteManager.getInstance().spawnData.removeAllElements();
        SpriteManager.getInstance().movers.removeAllElements();
        SpriteManager.getInstance().itemTypes.removeAllElements();
        SpriteManager.getInstance().itemSprites.removeAllElements();
        SpriteManager.getInstance().hazards.removeAllElements();
        
        // clean the image holders of the singleton instances
        GameAssets.getInstance().releaseImages();

        // The player is taken from the canvas before game is set to null below.
        AnimatedMover player = game.player;
        player.stopRequested = true;
            
        game.bottomBorder = null;
        game.topBorder = null;
        game.collectedItems = null;
        game.playerSprite = null;
        game.downSprite = null;
        game.pendingSprite = null;
        game.hundredsImage = null;
        game.tensImage = null;
        game.onesImage = null;
        game.leftSprite = null;
        game.view = null;
        game.rightSprite = null;
        game.upSprite = null;
        // After this, startGame must run again before pauseGame or runPauseAction, since both read
        // game.
        game = null;
        
        // The singletons outlive the canvas, so their image fields are cleared separately here.
        AnimalLayers.getInstance().animalRefImage = null;
        AnimalLayers.getInstance().animalRankImage = null;
        BoatDetector.getInstance().refImage = null;
        BoatDetector.getInstance().colorImage = null;
        BonusDetector.getInstance().refImage = null;
        BonusDetector.getInstance().colorImage = null;


        MapLayers.getInstance().bgLayer = null;
        MapLayers.getInstance().bgRefImage = null;
        MapLayers.getInstance().bgRankImage = null;
        MapLayers.getInstance().bgImage = null;
        MapLayers.getInstance().dummyLayer = null;
        MapLayers.getInstance().dummyRefImage = null;
        MapLayers.getInstance().dummyRankImage = null;
        MapLayers.getInstance().dummyImage = null;
        MapLayers.getInstance().engelLayer = null;
        MapLayers.getInstance().engelRefImage = null;
        MapLayers.getInstance().engelRankImage = null;
        MapLayers.getInstance().engelImage = null;
        MapLayers.getInstance().targetLayer = null;
        MapLayers.getInstance().targetRefImage = null;
        MapLayers.getInstance().targetRankImage = null;
        MapLayers.getInstance().targetImage = null;
    }
    
 
}
