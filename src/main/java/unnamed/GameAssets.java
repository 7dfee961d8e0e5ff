/*
 * Holds one shared set of game images and the level record lists. loadImages renders the digit and
 * caption images with the Framework's bitmap fonts, loads each PNG resource into its own field,
 * registers the sprite images in imageMap under fixed integer ids, and creates four empty record
 * vectors. SpriteManager reads imageMap and those vectors by id and in six-entry records, so
 * loadImages has to run before any of its spawn methods. releaseImages drops every reference again
 * and requests garbage collection; after it, imageMap and the vectors stay null until loadImages
 * runs once more.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.jarbull.jbf.Framework;

public final class GameAssets
{
    /**
     * Maps Integer ids 0 to 30 to the images loaded from PNG resources. A lookup works with any
     * Integer of equal value, as in get(new Integer(7)). The digit and caption images are not in
     * this map.
     */
    Hashtable imageMap;
    /**
     * Records for enemies and the player start, six Integers each (level, type, x, y, speed,
     * flag), read by SpriteManager.spawnObjects.
     */
    Vector enemyData;
    /**
     * Trap records in the same six-entry layout, read by SpriteManager.spawnShooters; the sixth
     * entry is the trap direction.
     */
    Vector hazardData;
    /**
     * Collectible records in the six-entry layout, read by SpriteManager.spawnItems, which uses
     * only the first four entries of each.
     */
    Vector collectibleData;
    /**
     * Records read by SpriteManager.spawnWalkers; the sixth entry selects a moving sprite (0) or a
     * fixed one (1).
     */
    Vector boatData;

    
    /**
     * Digits 0 to 9, each rendered once by loadImages in myFont as its own image.
     */
    Image digit0Image = null;
    Image digit1Image = null;
    Image digit2Image = null;
    Image digit3Image = null;
    Image digit4Image = null;
    Image digit5Image = null;
    Image digit6Image = null;
    Image digit7Image = null;
    Image digit8Image = null;
    Image digit9Image = null;
    
    /**
     * Caption images; menuText and levelText use myFont, and all the others use myFontSiyah.
     */
    Image menuText = null;
    Image levelText = null;    
	Image gameOverText = null;
	Image pressFireText = null;
	Image appleText = null;
	Image basketText = null;
	Image keyText = null;
	Image collectedText = null;
	Image collectOthersText = null;
	Image goGateText = null;
	Image collectAllText = null;
	
	Image heroImage = null;
	
    /**
     * The private images can be reached from other classes only through imageMap, under the ids
     * assigned in loadImages.
     */
    private Image ayiImage = null;
    
    private Image kurt1Image = null;
    
    private Image kurt2Image = null;

    private Image fireTrapImage = null;
    
    private Image thornImage = null;
    
    private Image kontrolKoluImage = null;
    
    private Image boatImage = null;
    
    private Image bar1Image = null;
    
    private Image bar2Image = null;
    
    private Image kbkFireImage = null;
    
    private Image kbkFightImage = null;
    
    private Image appleGameImage = null;
    
    private Image boundImage = null;
    
    Image infoTransparentImage = null;
    
    private Image sepetImage = null;
    
    
    private Image keyGameImage = null;
    

    private Image timsahImage = null;
    Image appleBarImage = null;
    Image canImage = null;
    Image keyBar1Image = null;
    
    private Image keyBar2Image = null;
    
    Image sepetBar1Image = null;
    
    private Image sepetBar2Image = null;

    Image timeLogoImage = null;
    
    
    private Image upArrowImage = null;
    
    private Image downArrowImage = null;
    
    private Image leftArrowImage = null;
    
    private Image rightArrowImage = null;
    
    private Image fireImage = null;
    
    Image barSonImage = null;


    /**
     * Created eagerly when the class loads; it holds no images until loadImages is called.
     */
    private static GameAssets instance = new GameAssets();

 
    
    private GameAssets()
    {

    }
    
    /**
     * Rebuilds the whole set on every call, including fresh empty record vectors, so records added
     * to the vectors before a second call are dropped.
     */
    public final void loadImages()
    {
        // Requests garbage collection before the new images are allocated, which gives back memory
        // from a set dropped by releaseImages.
        System.gc();
        
        // text images rendered with the bitmap fonts
        digit0Image = Framework.getInstance().renderText("0", "myFont");
        // renderText draws the string in the named bitmap font and returns the result as an Image.
        digit1Image = Framework.getInstance().renderText("1", "myFont");
        digit2Image = Framework.getInstance().renderText("2", "myFont");
        digit3Image = Framework.getInstance().renderText("3", "myFont");
        digit4Image = Framework.getInstance().renderText("4", "myFont");
        digit5Image = Framework.getInstance().renderText("5", "myFont");
        digit6Image = Framework.getInstance().renderText("6", "myFont");
        digit7Image = Framework.getInstance().renderText("7", "myFont");
        digit8Image = Framework.getInstance().renderText("8", "myFont");
        digit9Image = Framework.getInstance().renderText("9", "myFont");
        
        menuText = Framework.getInstance().renderText("MENU", "myFont");
        levelText = Framework.getInstance().renderText("LEVEL: ", "myFont");
		// Leading and trailing spaces are rendered as well, so they widen the image and shift
		// where the visible text sits in it.
		gameOverText = Framework.getInstance().renderText("    GAME OVER  ", "myFontSiyah");
		pressFireText = Framework.getInstance().renderText("    Press \"FIRE\"  ","myFontSiyah");
	    basketText = Framework.getInstance().renderText("- BASKET  ", "myFontSiyah");
	    appleText = Framework.getInstance().renderText("- APPLE  ", "myFontSiyah");
	    keyText = Framework.getInstance().renderText("- KEY  ", "myFontSiyah");
	    collectedText = Framework.getInstance().renderText(" Collected - ", "myFontSiyah");
	    collectOthersText = Framework.getInstance().renderText("   Collect Others", "myFontSiyah");
	    goGateText = Framework.getInstance().renderText("     Go Gate ", "myFontSiyah");
	    collectAllText = Framework.getInstance().renderText(" Collect all items!!!  ", "myFontSiyah");
        
        
        
        // Each resource load has its own try block: a missing or unreadable file prints its stack
        // trace and leaves only that field null, while the remaining loads still run.
        try
        {
        	// A path that starts with a slash is read from the root of the application's
        	// resources.
        	kurt1Image = Image.createImage("/kurt1.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        
        try
        {
        	kurt2Image = Image.createImage("/kurt2.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        
        try
        {
                ayiImage = Image.createImage("/ayi.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
                heroImage = Image.createImage("/hero.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        
        
        try
        {
        	fireTrapImage = Image.createImage("/fireTrap.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	thornImage = Image.createImage("/thorn.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	kontrolKoluImage = Image.createImage("/kontrol_kolu.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	boatImage = Image.createImage("/boat.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	bar1Image = Image.createImage("/bar1.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	bar2Image = Image.createImage("/bar2.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	kbkFireImage = Image.createImage("/kbk_fire.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	kbkFightImage = Image.createImage("/kbk_fight.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	appleGameImage = Image.createImage("/appleGame.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	infoTransparentImage = Image.createImage("/infoTransparent.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	    sepetImage = Image.createImage("/sepet.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        
        
        try
        {
        	    keyGameImage = Image.createImage("/keyGame.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	    boundImage = Image.createImage("/bound.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        

        
        try
        {
                 timsahImage = Image.createImage("/timsah.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
                appleBarImage = Image.createImage("/appleBar.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
                   canImage = Image.createImage("/can.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
                       keyBar1Image = Image.createImage("/keyBar1.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	                keyBar2Image = Image.createImage("/keyBar2.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	                  sepetBar1Image = Image.createImage("/sepetBar1.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	                      sepetBar2Image = Image.createImage("/sepetBar2.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        

        try
        {
        	                  timeLogoImage = Image.createImage("/timeLogo.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        

        try
        {
        	                     upArrowImage = Image.createImage("/upArrow.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        

        try
        {
        	                     downArrowImage = Image.createImage("/downArrow.png");                                  
        	                     
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        

        try
        {
        	                     leftArrowImage = Image.createImage("/leftArrow.png");      	                     
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        

        try
        {
        	                     rightArrowImage = Image.createImage("/rightArrow.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        

        try
        {
        	                     fireImage = Image.createImage("/fire.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }
        
        try
        {
        	barSonImage = Image.createImage("/bar-son.png");
        }
        catch (IOException e)
        {
           e.printStackTrace();
        }

        // image ids used by the level data and SpriteManager
        imageMap = new Hashtable();
        // Hashtable.put rejects a null value with NullPointerException, so if any image above
        // failed to load, loadImages stops at its entry and the record vectors below are not
        // created. SpriteManager builds sprites from ids 1 to 7, 12 and 14 to 17, and stores 12,
        // 21 and 23 as status bar icon ids.
        imageMap.put(new Integer(0), heroImage);
        imageMap.put(new Integer(1), ayiImage);
        imageMap.put(new Integer(2), kurt1Image);
        imageMap.put(new Integer(3), kurt2Image);
        imageMap.put(new Integer(4), fireTrapImage);
        imageMap.put(new Integer(5), thornImage);
        imageMap.put(new Integer(6), kontrolKoluImage);
        imageMap.put(new Integer(7), boatImage);
        imageMap.put(new Integer(8), bar1Image);
        imageMap.put(new Integer(9), bar2Image);
        imageMap.put(new Integer(10), kbkFireImage);
        imageMap.put(new Integer(11), kbkFightImage);
        imageMap.put(new Integer(12), appleGameImage);
        imageMap.put(new Integer(13), infoTransparentImage);
        imageMap.put(new Integer(14), sepetImage);
        imageMap.put(new Integer(15), keyGameImage);
        imageMap.put(new Integer(16), boundImage);
        imageMap.put(new Integer(17), timsahImage);
        imageMap.put(new Integer(18), appleBarImage);
        imageMap.put(new Integer(19), canImage);
        imageMap.put(new Integer(20), keyBar1Image);
        imageMap.put(new Integer(21), keyBar2Image);
        imageMap.put(new Integer(22), sepetBar1Image);
        imageMap.put(new Integer(23), sepetBar2Image);
        
        imageMap.put(new Integer(24), timeLogoImage);
        
        imageMap.put(new Integer(25), upArrowImage);
        imageMap.put(new Integer(26), downArrowImage);
        imageMap.put(new Integer(27), leftArrowImage);
        imageMap.put(new Integer(28), rightArrowImage);
        imageMap.put(new Integer(29), fireImage);
        imageMap.put(new Integer(30), barSonImage);

        // Fresh empty vectors; loadImages itself puts no records into them.
        enemyData = new Vector();
        hazardData = new Vector();
        collectibleData = new Vector();
        boatData = new Vector();
    }
    
    /**
     * Nulls the references so the images can be collected, then requests collection. Any later
     * SpriteManager spawn call fails with NullPointerException until loadImages runs again,
     * because it reads imageMap and the record vectors.
     */
    public final void releaseImages()
    {
    	heroImage=null;
    	ayiImage=null;                          
    	kurt1Image=null;                        
    	kurt2Image=null;                        
    	fireTrapImage=null;                     
    	thornImage=null;                        
    	kontrolKoluImage=null;                  
    	boatImage=null;                         
    	bar1Image=null;                         
    	bar2Image=null;                         
    	kbkFireImage=null;                      
    	kbkFightImage=null;                     
    	appleGameImage=null;                    
    	infoTransparentImage=null;              
    	sepetImage=null;                        
    	keyGameImage=null;                      
    	boundImage=null;                        
    	timsahImage=null;                       
    	appleBarImage=null;                     
    	canImage=null;                          
    	keyBar1Image=null;                      
    	keyBar2Image=null;                      
    	sepetBar1Image=null;                    
    	sepetBar2Image=null;                    
    	timeLogoImage=null;                     
    	upArrowImage=null;                      
    	downArrowImage=null;                    
    	leftArrowImage=null;                    
    	rightArrowImage=null;                   
    	fireImage=null;                         
    	barSonImage=null;

    	imageMap=null;
    	enemyData=null;
    	hazardData=null;
    	collectibleData=null;
    	boatData=null;
    	
    	// The text images are dropped too, so digits and captions are only available again after
    	// loadImages renders them anew.
    	digit0Image=null;
    	digit1Image=null;
    	digit2Image=null;
    	digit3Image=null;
    	digit4Image=null;
    	digit5Image=null;
    	digit6Image=null;
    	digit7Image=null;
    	digit8Image=null;
    	digit9Image=null;

    	menuText=null;
    	gameOverText=null;
    	pressFireText=null;
    	levelText=null;
    	gameOverText=null;
    	pressFireText=null;
    	appleText=null;
    	basketText=null;
    	keyText=null;
    	collectedText=null;
    	collectOthersText=null;
    	goGateText=null;
    	collectAllText=null;
    	
    	// Collection is requested only after all references here are gone; an image still held
    	// elsewhere, such as by a Sprite built from it, stays in memory.
    	System.gc();
    	
    }

    /**
     * Always returns the single instance created when the class loads.
     */
    public static GameAssets getInstance()
    {
        return instance;
    }
}
