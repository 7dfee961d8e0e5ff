/*
 * Turns a level's bonus reference image into collectible placement records in GameAssets'
 * collectibleData. load reads the per-level reference image and the shared bonus colour image and
 * allocates a pixel buffer for each. detect fills both buffers and appends six values for each
 * reference pixel equal to colour pixel 0, 1 or 2. The single instance keeps its images and
 * buffers between calls, so load must run before detect for each level. There is no flag for a
 * missing reference image; load only prints the failure.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * BonusDetector finds the positions of the bonus items in a level by
 * matching the pixels of the level's reference image (bonusRef) against
 * the colours of the bonus colour image.
 */
public final class BonusDetector {
    
    private static BonusDetector instance = new BonusDetector();
    

    private int level;
    Image refImage;
    Image colorImage;
    
    private int refPixels[];
    private int colorPixels[];
    
    private int pixelX;
    private int pixelY;
    
    private int refWidth;
    private int refHeight;
    
    private BonusDetector() {

    }
    
  /**
   * Stores the level for the records and sizes refPixels and colorPixels to width times height of
   * each image. Their contents stay empty until detect runs.
   */
  public final void load(int level) {

        this.level = level;
            try {
                this.refImage = Image.createImage( new StringBuffer().append( "/bonusRef" ).append(level).append( ".png"  ).toString() );
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                this.colorImage = Image.createImage( "/bonusRenk1.png" );
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            
            refWidth = refImage.getWidth();
            refHeight = refImage.getHeight();
            
            refPixels = new int[ refImage.getWidth() * refImage.getHeight() ];
            colorPixels = new int[ colorImage.getWidth() * colorImage.getHeight() ];

    }
  
  /**
   * Runs a nested scan over every reference pixel and every colour pixel, comparing packed ARGB
   * values exactly, alpha included. Colour pixels beyond index 2 never produce a record.
   */
  public final void detect() {
      
        refImage.getRGB(refPixels, 0, refImage.getWidth(), 0, 0, refImage.getWidth(), refImage.getHeight());
        colorImage.getRGB(colorPixels, 0, colorImage.getWidth(), 0, 0, colorImage.getWidth(), colorImage.getHeight());
        
        for ( int i = 0; i < refPixels.length; i++ ) {
            
            for ( int j = 0; j < colorPixels.length; j++ ) {
                
                if ( refPixels[i] == colorPixels[j] ) {
                    
                    // each reference pixel stands for a 10x10 area of the level
                    pixelX = i % refWidth;
                    pixelY = ( i- pixelX ) / refWidth;
                    
                    // With refWidth 32, index i = 70 gives column 6 and row 2, so the item sits at
                    // 60, 20. Unlike boats, no offset is added to x.
                    int coordX = pixelX * 10;
                    int coordY = pixelY * 10;
                    
                    // Each colour index maps to a fixed record: index 0 gives second value 14 and
                    // last value 1, index 1 gives 12 and 2, and index 2 gives 15 and 3. The fifth
                    // value is always 0.
                    if(j == 0) {
                        GameAssets.getInstance().collectibleData.addElement(new Integer(level));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(14));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(coordX));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(coordY));
                        GameAssets.getInstance().collectibleData.addElement( new Integer(0));                       
                        GameAssets.getInstance().collectibleData.addElement( new Integer(1));
                    }
                    
                    if(j == 1) {
                        GameAssets.getInstance().collectibleData.addElement(new Integer(level));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(12));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(coordX));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(coordY));
                        GameAssets.getInstance().collectibleData.addElement( new Integer(0));                       
                        GameAssets.getInstance().collectibleData.addElement( new Integer(2));
                    }
                    
                    if( j == 2) {              
                        GameAssets.getInstance().collectibleData.addElement(new Integer(level));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(15));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(coordX));
                        GameAssets.getInstance().collectibleData.addElement(new Integer(coordY));
                        GameAssets.getInstance().collectibleData.addElement( new Integer(0));                       
                        GameAssets.getInstance().collectibleData.addElement( new Integer(3));
                    }                    
                       
                }    // end of j              
          }// end of i           
        }
   }
 
  
  public static BonusDetector getInstance() {
          	return instance;
  }
}
