import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JFrame;

/**
 * KMClient is the main client class that receives the remote screen images
 * and sends out all the keyboard and mouse activity to the remote server.
 */
public class KMClient {

    private KMOutput out;             //Output stream for mouse and keyboard events
    private KMInput in;               //Input stream for screen images
    private RemoteDesktop remoteDesktop;      //The client's AWT Canvas component for image displays and event handling
    private Socket sock;              //The socket for the connection
    private static String host;               //The remote server host address
    /**
     * Set by initHost before the constructor runs. KMOutput reads user and pass straight from
     * these static fields.
     */
    public static String pass;               //Passphrase input sent to the server
    public static String user;                    //Username input sent to the server

    /**
     * Exits with -1 if host.cfg is missing or unreadable. FileNotFoundException is caught first
     * because it is a subclass of IOException.
     */
    public static void main(String[] args) {

        try {
            //Read the server address, username and passphrase from host.cfg
            initHost();

            //Connect to the server
            new KMClient();

        } catch(FileNotFoundException fnfe) {
            System.out.println("The host address couldn't be read.");
            System.exit(-1);
        } catch(IOException ioe) {
            System.out.println("The host address couldn't be read.");
            System.exit(-1);
        }

    }

    /**
     * host.cfg is read from the working directory and holds three lines in order: host, username,
     * passphrase. A missing line leaves its field null.
     */
    public static void initHost() throws FileNotFoundException, IOException {
        File file = new File("host.cfg");
        BufferedReader br = new BufferedReader(new FileReader(file));

        host = br.readLine();
        user = br.readLine();
        pass = br.readLine();
        br.close();
    } 
    
    /**
     * Connects, sends the credentials, starts the image receiver and opens the window. Any I/O
     * failure here ends the process with -1.
     */
    public KMClient() {
        
        try {
            /* Create a new socket and connect it to the remote server address
               through port 5197 */
            sock = new Socket();
            // The port is fixed at 5197. The order below matters. The canvas must exist before
            // KMInput starts drawing into it. KMOutput sends the credentials before KMInput's
            // constructor waits on the socket to detect the image format.
            sock.connect(new InetSocketAddress(host, 5197));
            
            //Client component for receiving desktop image
            remoteDesktop = new RemoteDesktop();
            
            //Initialize the output and input streams
            out = new KMOutput(sock.getOutputStream());
            in = new KMInput(sock.getInputStream(), remoteDesktop);
            
            //Create a new JFrame for display
            JFrame remoteFrame = new JFrame();
            // A 1x1 grid makes the canvas fill the whole content pane.
            remoteFrame.getContentPane().setLayout(new GridLayout(1,1,0,0));
            remoteFrame.getContentPane().add(remoteDesktop);
            remoteFrame.pack();
            remoteFrame.setLocation(0,0);
            // This overrides the packed size, so the window opens at 1024x768 in the top-left
            // corner.
            remoteFrame.setSize(1024,768);
            remoteFrame.setVisible(true);
            
            //Register this canvas component for key, mouse, and windows handling
            remoteDesktop.addKeyListener(new KeyHandler(this));
            remoteDesktop.addMouseListener(new MouseHandler(this));
            remoteDesktop.addMouseMotionListener(new MouseMotionHandler(this));
            remoteFrame.addWindowListener(new WindowHandler(this));
            
        } catch(IOException ioe) {
            ioe.printStackTrace();
            System.exit(-1);
        }

    }
    
    //Close the streams and the socket, then exit the client
    public void disconnect() {
        
        try {
            // Stopping the receiver only clears its flag. Closing the socket is what makes a
            // blocked image read fail so the thread ends. The process exits even if closing
            // throws.
            in.disconnect();
            out.disconnect();
            sock.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        
        System.exit(0);
    }
    
    /***************************/
    /* The key adapter class   */
    /***************************/
    
    static class KeyHandler extends KeyAdapter {
        
        private final KMClient client;
        
        KeyHandler(KMClient client) {
            this.client = client;
        }
        
        /**
         * Type 0 is a key press and type 1 a release. The value is the decimal virtual key code,
         * e.g. VK_A is sent as "65".
         */
        public void keyPressed(KeyEvent evt) {
            
            CustomEvent event;
            
            try {
                event = new CustomEvent();
                event.setType(0);
                event.setValue(String.valueOf(evt.getKeyCode()));
                // A failed send ends the whole client through disconnect.
                client.out.sendEvent(event);
            } catch(IOException e) {
                client.disconnect();
            }
            
        }
        
        public void keyReleased(KeyEvent evt) {
            
            CustomEvent event;
            
            try {
                event = new CustomEvent();
                event.setType(1);
                event.setValue(String.valueOf(evt.getKeyCode()));
                client.out.sendEvent(event);
            } catch(IOException e) {
                client.disconnect();
            }
            
        }
        
    }

    /*****************************/
    /* The mouse adapter class   */
    /*****************************/

    static class MouseHandler extends MouseAdapter {

        private final KMClient client;
        
        MouseHandler(KMClient client) {
            this.client = client;
        }
        
        public void mousePressed(MouseEvent evt) {

            CustomEvent event;

            try {
                event = new CustomEvent();
                event.setType(2);
                String buttonCoded;
                // Type 2 is a press and type 3 a release. Any button other than BUTTON1 or
                // BUTTON2, including NOBUTTON, is sent as "3".
                if(evt.getButton() == MouseEvent.BUTTON1) buttonCoded = "1";
                else if(evt.getButton() == MouseEvent.BUTTON2) buttonCoded = "2";
                else buttonCoded = "3";
                event.setValue(buttonCoded);
                client.out.sendEvent(event);
            } catch(IOException e) {
                client.disconnect();
            }

        }
        
        public void mouseReleased(MouseEvent evt) {
            
            CustomEvent event;
            
            try {
                event = new CustomEvent();
                event.setType(3);
                String buttonCoded;
                if(evt.getButton() == MouseEvent.BUTTON1) buttonCoded = "1";
                else if(evt.getButton() == MouseEvent.BUTTON2) buttonCoded = "2";
                else buttonCoded = "3";
                event.setValue(buttonCoded);
                client.out.sendEvent(event);
            } catch(IOException e) {
                client.disconnect();
            }
            
        }

    }

    /********************************/
    /* The mouse motion class       */
    /********************************/

    static class MouseMotionHandler extends MouseMotionAdapter {

        private final KMClient client;
        
        MouseMotionHandler(KMClient client) {
            this.client = client;
        }
        
        public void mouseMoved(MouseEvent evt) {

            CustomEvent event;

            try {
                event = new CustomEvent();
                event.setType(4);
                // Coordinates are canvas pixels joined by a semicolon, e.g. x=120, y=45 gives
                // "120;45".
                event.setValue(evt.getX() + ";" + evt.getY());
                client.out.sendEvent(event);
            } catch(IOException e) {
                client.disconnect();
            }

        }
        
    }

    /**********************************/
    /* The windows adapter class      */
    /**********************************/

    static class WindowHandler extends WindowAdapter {

        private final KMClient client;
        
        WindowHandler(KMClient client) {
            this.client = client;
        }
        
        /**
         * Closing the window tears down the connection and exits.
         */
        public void windowClosing(WindowEvent evt) {
            client.disconnect();
        }

    }

}
