/*
 * Turns a level's boat reference image into boat placement records in GameAssets' boatData. load
 * reads the per-level reference image and the shared colour image and sizes a pixel buffer for
 * each. detect fills the buffers and appends a six-value record for each reference pixel that
 * matches colour pixel 0 or 1. The single instance keeps this state between calls, so load must
 * come before detect for each level.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * BoatDetector finds the positions of the boats in a level by matching
 * the pixels of the level's reference image (boat_ref) against the
 * colours of the boat colour image.
 **/
public final class BoatDetector {
    
    private static BoatDetector instance = new BoatDetector();
    

    private int level;
    Image refImage;
    Image colorImage;
    
    private int refPixels[];
    private int colorPixels[];
    
    private int pixelX;
    private int pixelY;
    
    private int refWidth;
    private int refHeight;
    
    /**
     * Cleared by load when the level has no reference image. load never sets it back to true, so
     * the midlet resets it before each load.
     */
    boolean loaded = true;
    
    private BoatDetector() {

    }
    
  /**
   * When the reference image is missing, returns early, leaving loaded false and the earlier
   * images and buffers in place.
   */
  public final void load( int level ) {
        
        this.level = level;
            try {
                this.refImage = Image.createImage( new StringBuffer().append( "/boat_ref" ).append( level   ).append( ".png"  ).toString() );
            } catch (IOException ex) {
                // the level has no boats
                loaded = false;
                return;
            }
            try {
                this.colorImage = Image.createImage( "/boat_rnk1.png" );
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            
            refWidth = refImage.getWidth();
            refHeight = refImage.getHeight();
            
            refPixels = new int[ refImage.getWidth() * refImage.getHeight() ];
            colorPixels = new int[ colorImage.getWidth() * colorImage.getHeight() ];
         

    }
  
  /**
   * Compares every reference pixel with every colour pixel, so the cost is the product of both
   * pixel counts.
   */
  public final void detect() {
      
        if ( !loaded ) {
            return;
        }
        refImage.getRGB(refPixels, 0, refImage.getWidth(), 0, 0, refImage.getWidth(), refImage.getHeight());
        colorImage.getRGB(colorPixels, 0, colorImage.getWidth(), 0, 0, colorImage.getWidth(), colorImage.getHeight());
        
        for ( int i = 0; i < refPixels.length; i++ ) {
            
            for ( int j = 0; j < colorPixels.length; j++ ) {
                
                if ( refPixels[i] == colorPixels[j] ) {
                    
                    // Splits the row-major index that getRGB produced. With refWidth 24, i = 50
                    // gives column 2, row 2, and the x10 scale below places it at 20, 20.
                    pixelX = i % refWidth;
                    pixelY = ( i- pixelX ) / refWidth;
                    
                    int coordX = pixelX * 10;
                    int coordY = pixelY * 10;
                    
                    // Colour pixel 0 gives level, 7, coordX + 1, coordY, 1, 0. Pixel 1 gives the
                    // same layout with 16 and the last two values swapped.
                    if( j == 0) {
                        GameAssets.getInstance().boatData.addElement( new Integer(level));
                        GameAssets.getInstance().boatData.addElement( new Integer(7));
                        GameAssets.getInstance().boatData.addElement( new Integer(coordX+1));
                        GameAssets.getInstance().boatData.addElement( new Integer(coordY));                        
                        GameAssets.getInstance().boatData.addElement( new Integer(1));
                        GameAssets.getInstance().boatData.addElement( new Integer(0));
                    }
                    
                    if( j == 1) {
                        GameAssets.getInstance().boatData.addElement( new Integer(level));
                        GameAssets.getInstance().boatData.addElement( new Integer(16));
                        GameAssets.getInstance().boatData.addElement( new Integer(coordX+1));
                        GameAssets.getInstance().boatData.addElement( new Integer(coordY));                        
                        GameAssets.getInstance().boatData.addElement( new Integer(0));
                        GameAssets.getInstance().boatData.addElement( new Integer(1));
                    }
                }    // end of j              
          }// end of i           
        }
   }
 
  public static BoatDetector getInstance() {
          	return instance;
  }
}
