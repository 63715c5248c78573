import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * RemoteDesktop is the main Canvas where event handling and image drawing take place
 */
public class RemoteDesktop extends Canvas {

    private BufferedImage bimg;             //Remote desktop image
    
    public RemoteDesktop() {
        // A 1x1 placeholder lets paint run before the first frame arrives.
        bimg = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB);
    }
    
    //Set the newly generated image
    public void setImage(BufferedImage img) {
        
        // A null image keeps the previous frame on screen.
        if(img != null) {
            bimg = img.getSubimage(0,0,img.getWidth(this), img.getHeight(this));
            repaint();
        }
    }
    
    //Paint directly without clearing the background first
    public void update(Graphics g) {
        // Skipping the background clear avoids flicker, since each frame is drawn over the old
        // one.
        paint(g);
    }
    
    public void paint(Graphics g) {
        g.drawImage(bimg,0,0,this);
    }
    
}
