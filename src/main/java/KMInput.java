import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * KMInput is the class responsible for receiving screen images
 * from the remote server.
 */
public class KMInput implements Runnable {

    private boolean running;              //Thread running loop condition
    private ImageInputStream in;          //Input stream
    private ImageReader ir;               //Image reader
    private RemoteDesktop remoteDesktop;     //The client's AWT Canvas component to which images are redrawn
    private Thread thisThread;
    
    public KMInput(InputStream in, RemoteDesktop remoteDesktop) throws IOException {
        
        this.remoteDesktop = remoteDesktop;
        this.in = ImageIO.createImageInputStream(in);
        
        //Use the first image reader to read the input stream
        Iterator readers = ImageIO.getImageReaders(this.in);
        ir = (ImageReader)readers.next();
        ir.setInput(this.in);
        
        //Run this part in a separate thread
        running = true;
        thisThread = new Thread(this);
        thisThread.start();
    }
    
    public void run() {
        
        int i = 0;
        while(running) {
            try {
                BufferedImage img = ir.read(i++);
                remoteDesktop.setImage(img);
                thisThread.sleep(50);
            } catch(IOException ioe) {
                ioe.printStackTrace();
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        
        try {
            in.close();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    //Stop the receiving loop
    public void disconnect() {
        remoteDesktop = null;
        running = false;
    }
    

}
