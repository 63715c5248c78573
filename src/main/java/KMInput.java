import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * KMInput is the class responsible for receiving screen images
 * from the remote server.
 */
public class KMInput implements Runnable {

    /**
     * Volatile so a stop requested from the event thread is seen by the reader thread.
     */
    private volatile boolean running;     //Thread running loop condition
    private ImageInputStream in;          //Input stream
    private ImageReader ir;               //Image reader
    private RemoteDesktop remoteDesktop;     //The client's AWT Canvas component to which images are redrawn
    private Thread thisThread;
    
    public KMInput(InputStream in, RemoteDesktop remoteDesktop) throws IOException {
        
        this.remoteDesktop = remoteDesktop;
        this.in = new MemoryCacheImageInputStream(in);
        
        //Use the first image reader to read the input stream, forward only so that past images are let go
        Iterator<ImageReader> readers = ImageIO.getImageReaders(this.in);
        // Probing the stream reads ahead from the socket, so this blocks until the first image
        // bytes arrive.
        ir = readers.next();
        // Seek-forward-only lets the reader drop earlier images instead of caching the whole
        // stream.
        ir.setInput(this.in, true);
        
        //Run this part in a separate thread
        running = true;
        thisThread = new Thread(this);
        thisThread.start();
    }
    
    public void run() {
        
        int i = 0;
        while(running) {
            try {
                // Images are read in sequence by index. Any read failure, including a closed
                // socket, ends the loop.
                BufferedImage img = ir.read(i++);
                RemoteDesktop remoteDesktop = this.remoteDesktop;      //disconnect may clear it meanwhile
                if(remoteDesktop != null) remoteDesktop.setImage(img);
                // Caps redraws at about 20 per second.
                Thread.sleep(50);
            } catch(IOException ioe) {
                ioe.printStackTrace();
                running = false;
            } catch(InterruptedException ie) {
                // An interrupt is only logged and the loop keeps going.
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
