/*
 * Turns the level records held by GameAssets into sprites for one level and keeps them in lists
 * that the game reads by index. Each spawn method walks one record vector in steps of six, keeps
 * the records whose first entry equals the level, builds a Sprite from an image fetched from
 * GameAssets.imageMap by id, and stores it bare or wrapped in a SpriteBouncer, ProjectileTrap or
 * PatrolThread. Getters return sprites by index, some after copying the wrapper's position into
 * them; pause and resume flip flags on the wrappers; clear methods stop and hide the objects and
 * empty their lists.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteManager
{
    /**
     * One PatrolThread per enemy from spawnObjects; entry i is paired with the SpriteAnimator at
     * entry i of animations.
     */
    Vector movers;
    /**
     * ProjectileTrap objects whose direction is not 2; only these are paused, resumed and cleared
     * by the shooter methods.
     */
    Vector shooters;
    /**
     * ProjectileTrap objects with direction 2, read through getHazardSprite; clearShooters leaves
     * them in place.
     */
    Vector hazards;
    Vector spawnData;
    /**
     * itemSprites and itemTypes are appended together, so index i in both refers to the same
     * collectible.
     */
    Vector itemSprites;
    /**
     * Image id of each item's status bar icon: 23 for type 14, 12 for type 12 and 21 for type 15.
     */
    Vector itemTypes;
    /**
     * SpriteBouncer objects built from boatData records with flag 0.
     */
    Vector walkers;
    /**
     * Sprites built from boatData records with flag 1, positioned once at spawn and not moved by
     * this class.
     */
    Vector staticSprites;
    /**
     * SpriteAnimator objects, each started as its mover is created.
     */
    Vector animations;

    /**
     * Player start taken from the last type-0 record of the level; nothing here resets them, so a
     * level without such a record keeps the previous values.
     */
    int playerX;
    int playerY;

 
    /**
     * Eager singleton whose lists exist from class load, so the getters and clear methods can run
     * before any spawn.
     */
    private static SpriteManager instance = new SpriteManager();

    
    private SpriteManager()
    {
        movers = new Vector();
        shooters = new Vector();
        hazards = new Vector();
        spawnData = new Vector();
        itemSprites = new Vector();
        itemTypes = new Vector();
        walkers = new Vector();
        staticSprites = new Vector();
        animations = new Vector();
    }
    
    
    // level data is stored in records of 6 entries: level, type, x, y, speed, flag
    public final void spawnWalkers(int currentLevel)
    {
    	// Every index is visited but only multiples of 6 start a record, so a vector of 12 entries
    	// yields records at 0 and 6. A matching record needs all six entries, or elementAt(i + 5)
    	// throws ArrayIndexOutOfBoundsException.
    	for (int i = 0; i < GameAssets.getInstance().boatData.size(); i++)
        {
            if (i % 6 == 0)
            {
            	
                Integer levelNumber = (Integer) GameAssets.getInstance().boatData.elementAt(i);
                
                if (levelNumber.intValue() == currentLevel)
                {
                    Integer enemyType = (Integer) GameAssets.getInstance().boatData.elementAt(i + 1);
                    Integer startX = (Integer) GameAssets.getInstance().boatData.elementAt(i + 2);
                    Integer startY = (Integer) GameAssets.getInstance().boatData.elementAt(i + 3);
                    Integer speed = (Integer) GameAssets.getInstance().boatData.elementAt(i + 4);
                    Integer dirStartFrame = (Integer) GameAssets.getInstance().boatData.elementAt(i + 5);
                    Sprite sprite = null;
                    Image boatImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(7));
                    Image boundImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(16));
                    
                    // The record type doubles as the image id here: type 7 uses the image under id
                    // 7, type 16 the image under id 16.
                    if (enemyType.intValue() == 7)
                    {
                        sprite = new Sprite(boatImage);
                    }

                    if (enemyType.intValue() == 16)
                    {
                        sprite = new Sprite(boundImage);
                    }              
                    
                    // flag 0: moving sprite, flag 1: fixed sprite
                    if (dirStartFrame.intValue() == 0)
                    {
                        SpriteBouncer walker = null;
                        try
                        {
                            walker =
                                new SpriteBouncer(
                                    startX.intValue(), startY.intValue(), speed.intValue(), sprite);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        walkers.addElement(walker);
                    }
                    
                    // Flag 1 places the sprite at its start once; a flag other than 0 or 1 builds
                    // a sprite that is kept in no list.
                    if (dirStartFrame.intValue() == 1)
                    {
                    	
                    	sprite.setPosition(startX.intValue(), startY.intValue());
                    	staticSprites.addElement(sprite);
                    	
                    }
                }
            }
        }
    }
    public final void spawnShooters(int currentLevel)
    {
        // Same six-entry walk as spawnWalkers, over hazardData.
        for (int i = 0; i < GameAssets.getInstance().hazardData.size(); i++)
        {
            if (i % 6 == 0)
            {
                Integer hlevelNumber = (Integer) GameAssets.getInstance().hazardData.elementAt(i);
                if (hlevelNumber.intValue() == currentLevel)
                {
                    Integer hazardType = (Integer) GameAssets.getInstance().hazardData.elementAt(i + 1);
                    Integer hazardX = (Integer) GameAssets.getInstance().hazardData.elementAt(i + 2);
                    Integer hazardY = (Integer) GameAssets.getInstance().hazardData.elementAt(i + 3);
                    Integer hazardSpeed = (Integer) GameAssets.getInstance().hazardData.elementAt(i + 4);
                    Integer direction = (Integer) GameAssets.getInstance().hazardData.elementAt(i + 5);

                    Sprite hSprite = null;
                    
                    Image fireTrapImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(4));
                    Image thornImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(5));
                    Image kontrolKoluImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(6));
                    
                    // The sizes split each image into frames: 50 by 30 for type 4, 20 by 20 for
                    // types 5 and 6. MIDP's Sprite throws IllegalArgumentException if the image
                    // width or height is not a multiple of the frame size.
                    if (hazardType.intValue() == 4)
                    {
                    	hSprite = new Sprite(fireTrapImage, 50, 30);
                    }

                    if (hazardType.intValue() == 5)
                    {
                        hSprite = new Sprite(thornImage, 20 , 20);
                    }
                   
                    if (hazardType.intValue() == 6)
                    {
                    	hSprite = new Sprite(kontrolKoluImage, 20 , 20);
                    }

                    
                    
                    ProjectileTrap projectileTrap = new ProjectileTrap(hSprite,hazardX.intValue(), hazardY.intValue(), direction.intValue());
                    
                    // Direction 2 traps are read through getHazardSprite. All others are read
                    // through getShooterSprite and are paused and cleared by the shooter methods.
                    if(direction.intValue()==2)
                    {
                    	hazards.addElement(projectileTrap);
                    }else
                    {
                    	shooters.addElement(projectileTrap);
                    }
                }
            }
        }
    }

    public final void spawnItems(int currentLevel)
    {
        for (int i = 0; i < GameAssets.getInstance().collectibleData.size(); i++)
        {
            if (i % 6 == 0)
            {
                Integer cLevel = (Integer) GameAssets.getInstance().collectibleData.elementAt(i);
                if (cLevel.intValue() == currentLevel)
                {
                    Integer collectibleType = (Integer) GameAssets.getInstance().collectibleData.elementAt(i + 1);
                    Integer collectibleX = (Integer) GameAssets.getInstance().collectibleData.elementAt(i + 2);
                    Integer collectibleY = (Integer) GameAssets.getInstance().collectibleData.elementAt(i + 3);
                    // Collectible records still hold six entries, but the last two are not used.

                    Sprite cSprite = null;

                    // Example: the record 2, 12, 40, 80, 0, 0 at level 2 builds a sprite of image
                    // 12 placed at (40, 80) and appends 12 to itemTypes, both at the same index.
                    Image sepetImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(14));
                    Image appleImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(12));
                    Image key2Image = (Image) GameAssets.getInstance().imageMap.get(new Integer(15));

                    // each collectible also records the image id of its status bar icon
                    if (collectibleType.intValue() == 14)
                    {
                        cSprite = new Sprite(sepetImage);
                        itemTypes.addElement(new Integer(23));
                    }

                    if (collectibleType.intValue() == 12)
                    {
                        cSprite = new Sprite(appleImage);
                        itemTypes.addElement(new Integer(12));
                    }              
                    
                    
                    if (collectibleType.intValue() == 15)
                    {
                        cSprite = new Sprite(key2Image);
                        itemTypes.addElement(new Integer(21));
                    }

                    // A type other than 14, 12 or 15 leaves cSprite null, so this call throws
                    // NullPointerException; neither list has been added to at that point.
                    cSprite.setPosition(collectibleX.intValue(), collectibleY.intValue());
                    itemSprites.addElement(cSprite);
                }
            }
        }
    }

    /**
     * Reads enemyData in the same six-entry walk; type 0 places the player, and any other type
     * creates a patrolling enemy together with its animator.
     */
    public final void spawnObjects( int currentLevel, MazeCanvas mazeCanvas)
    {
        for (int i = 0; i < GameAssets.getInstance().enemyData.size(); i++)
        {
            if (i % 6 == 0)
            {
                Integer levelNumber = (Integer) GameAssets.getInstance().enemyData.elementAt(i);
                
                if (levelNumber.intValue() == currentLevel)
                {
                    Integer enemyType = (Integer) GameAssets.getInstance().enemyData.elementAt(i + 1);
                    Integer startX = (Integer) GameAssets.getInstance().enemyData.elementAt(i + 2);
                    Integer startY = (Integer) GameAssets.getInstance().enemyData.elementAt(i + 3);
                    Integer speed = (Integer) GameAssets.getInstance().enemyData.elementAt(i + 4);
                    Integer dirStartFrame = (Integer) GameAssets.getInstance().enemyData.elementAt(i + 5);
                    Sprite sprite = null;

                    
                    Image heroImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(0));
                    Image ayiImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(1));
                    Image kurt1Image = (Image) GameAssets.getInstance().imageMap.get(new Integer(2));
                    Image kurt2Image = (Image) GameAssets.getInstance().imageMap.get(new Integer(3));
                    Image timsahImage = (Image) GameAssets.getInstance().imageMap.get(new Integer(17));

                    // Enemy types are not image ids here: types 1 to 3 use ids 1 to 3, and type 4
                    // uses id 17. Frames are 30 by 30, except 25 by 25 for type 3.
                    if (enemyType.intValue() == 1)
                    {
                        sprite = new Sprite(ayiImage, 30, 30);
                    }              
                    
                    if (enemyType.intValue() == 2)
                    {
                        sprite = new Sprite(kurt1Image, 30, 30);
                    }          
                    if (enemyType.intValue() == 3)
                    {
                        sprite = new Sprite(kurt2Image, 25, 25);
                    }          
                    
                    if (enemyType.intValue() == 4)
                    {
                        sprite = new Sprite(timsahImage, 30, 30);
                    }          
                    
                    try
                    {
                        // The sixth entry is the starting frame, and an out-of-range frame makes
                        // setFrame throw IndexOutOfBoundsException. Any exception thrown before
                        // movers.addElement is caught below, printed, and leaves that enemy out of
                        // both lists.
                        if (enemyType.intValue() != 0)
                        {
                            PatrolThread mover =
                                    new PatrolThread(startX.intValue(), startY.intValue(), speed.intValue(), sprite);
                             mover.sprite.setFrame(dirStartFrame.intValue());
                            // handleCollision runs once before the mover is listed, just as
                            // getMoverSprite runs it before every read.
                            mover.handleCollision();
                            movers.addElement(mover);
                            // The animator is appended right after its mover, which keeps movers
                            // and animations aligned by index.
                            SpriteAnimator animator = new SpriteAnimator(sprite);
                            animator.start();
                            animations.addElement(animator);
                        }
                        else
                        {
                            // type 0 marks the player's start position
                            mazeCanvas.player.x = startX.intValue();
                            mazeCanvas.player.y = startY.intValue();
                            playerX = startX.intValue();
                            playerY = startY.intValue();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    
    }

    /**
     * Copies the bouncer's posX and posY into its sprite before returning it. Any exception, such
     * as an index out of range, is swallowed and null is returned.
     */
    public final Sprite getWalkerSprite(int index)
    {
        Sprite s = null;
        try
        {
            SpriteBouncer b = (SpriteBouncer) walkers.elementAt(index);
            b.sprite.setPosition(b.posX, b.posY);
            s=b.sprite;
        }
        catch (Exception e)
        {
        }
        return s;
    }
    
    
    /**
     * Unlike getWalkerSprite, an index out of range throws ArrayIndexOutOfBoundsException here.
     */
    public final Sprite getStaticSprite(int index)
    {
   
    	return (Sprite)staticSprites.elementAt(index);
    }
    public final Sprite getItemSprite(int index)
    {
        return (Sprite) itemSprites.elementAt(index);
    }
    
    
    
	/**
	 * Indexes the hazards list (direction 2 traps), not shooters.
	 */
	public final Sprite getHazardSprite(int index)
	{	
		
		return ((ProjectileTrap) hazards.elementAt(index)).getSprite();
	}
	
	
    
	public final Sprite getShooterSprite(int index)
	{	
		
		return ((ProjectileTrap) shooters.elementAt(index)).getSprite();
	}
	
	

    /**
     * Runs handleCollision, then copies the mover's x and y into its sprite, so each read shows
     * the latest position.
     */
    public final Sprite getMoverSprite(int index)
    {
        PatrolThread c = (PatrolThread) movers.elementAt(index);
        c.handleCollision();
        c.sprite.setPosition(c.x, c.y);
        return c.sprite;
    }

	
    
	/**
	 * Stops and hides every mover and finishes the animator at the same index, then empties both
	 * lists. The sprite is hidden before its reference is dropped, since it cannot be reached
	 * afterwards.
	 */
	public final void clearMovers()
	{
        PatrolThread c;
        SpriteAnimator a;
        for (int i = 0; i < movers.size(); i++)
        {
            c = (PatrolThread)movers.elementAt(i);	
            c.stopRequested = true;           
            c.sprite.setVisible(false);
            c.sprite=null;
            
            a = (SpriteAnimator)animations.elementAt(i);	
            a.finished = true;
         } 
        movers.removeAllElements();
        animations.removeAllElements();
	}
    
	
	
    /**
     * instance is this same object, since the class is a singleton. Each mover is unpaused
     * together with the animator at its index.
     */
    public final void resumeMovers()
    {
        for (int i = 0; i < movers.size(); i++)
        {
            PatrolThread c = (PatrolThread) instance.movers.elementAt(i);	
            c.paused = false;
            SpriteAnimator a = (SpriteAnimator)instance.animations.elementAt(i);		
            a.paused = false;
        }
 
    }

    public final void pauseMovers()
    {
        for (int i = 0; i < movers.size(); i++)
        {
            PatrolThread c = (PatrolThread) instance.movers.elementAt(i);	
            c.paused = true;
            SpriteAnimator a = (SpriteAnimator)instance.animations.elementAt(i);		
            a.paused = true;
        }
 
    }
    
    
    
	/**
	 * Only the shooters list is stopped, hidden and emptied; hazards entries stay.
	 */
	public final void clearShooters()
	{
        ProjectileTrap c;
        
        for (int i = 0; i < shooters.size(); i++)
        {
            c = (ProjectileTrap)shooters.elementAt(i);	
            c.stopped = true;
            c.sprite.setVisible(false);
        }
        shooters.removeAllElements();
	}  
	
    public final void resumeShooters()
    {
        // Walks backwards, with the same result as a forward walk, since each step only clears a
        // flag.
        for (int i = shooters.size()-1; i >=0 ; i--)
        {
            ProjectileTrap c = (ProjectileTrap) instance.shooters.elementAt(i);	
            c.paused = false;
        }
    }

    public final void pauseShooters()
    {
        for (int i = 0; i < shooters.size(); i++)
        {
            ProjectileTrap c = (ProjectileTrap) instance.shooters.elementAt(i);	
            c.paused = true;
        }
    }
    
	/**
	 * Hides each item sprite before the list is emptied.
	 */
	public final void clearItems()
	{
 
        for (int i = 0; i < itemSprites.size(); i++)
        {
        	Sprite s = (Sprite)itemSprites.elementAt(i);	
        	s.setVisible(false);
        	
        } 
        itemSprites.removeAllElements();
        
	}
	
	/**
	 * Marks each bouncer stopped and hides its sprite; fixed sprites are cleared separately by
	 * clearStaticSprites.
	 */
	public final void clearWalkers()
	{
        SpriteBouncer c;
        for (int i = 0; i < walkers.size(); i++)
        {
            c = (SpriteBouncer)walkers.elementAt(i);	
            c.stopped = true;
            c.sprite.setVisible(false);
        }  
        
        walkers.removeAllElements();
        
	}
	
    public final void pauseWalkers()
    {
        for (int i = 0; i < walkers.size(); i++)
        {
            SpriteBouncer c = (SpriteBouncer) walkers.elementAt(i);	
            c.paused = true;
        }
    }
    
    public final void resumeWalkers()
    {
        for (int i = 0; i < walkers.size(); i++)
        {
            SpriteBouncer c = (SpriteBouncer) walkers.elementAt(i);	
            c.paused = false;
        }
    }

    /**
     * Sets the enemies and traps moving, as MazeCanvas.run does once its splash ends.
     */
    public final void startSprites()
    {
        // Walkers are left as they are here; resumeWalkers clears their pause flag.
        resumeMovers();
        resumeShooters();
    }

	/**
	 * Hides each fixed sprite, then empties the list.
	 */
	public final void clearStaticSprites()
	{
        
        for (int i = 0; i < staticSprites.size(); i++)
        {
        	Sprite s = (Sprite)staticSprites.elementAt(i);	
        	s.setVisible(false);
        	
         }
        staticSprites.removeAllElements();
	}
    
    /**
     * Returns the single instance created when the class loads.
     */
    public static SpriteManager getInstance()
    {
        return instance;
    }
}
