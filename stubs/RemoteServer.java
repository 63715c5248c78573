/*
 * RemoteServer is a stand-in for the remote desktop server, for running the
 * client on these machines; it is not part of the client. It sends captures
 * of its own screen and prints the events it receives, without replaying them.
 * Start it from the project root after the build:
 *     java -cp target/classes stubs/RemoteServer.java
 */
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

public class RemoteServer {

    public static void main(String[] args) throws Exception {

        Robot robot = new Robot();
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        ServerSocket server = new ServerSocket(5197);
        System.out.println("Listening on port 5197");

        //Serve the clients one after another
        while(true) {
            try(Socket sock = server.accept()) {
                ObjectInputStream in = new ObjectInputStream(sock.getInputStream());
                String user = (String)in.readObject();
                in.readObject();                                 //The passphrase, not checked
                System.out.println("user " + user);

                //Send a capture of the screen about every 50 ms while the client stays
                OutputStream out = sock.getOutputStream();
                Thread sender = new Thread(() -> {
                    try {
                        while(true) {
                            ImageIO.write(robot.createScreenCapture(screen), "jpg", out);
                            out.flush();
                            Thread.sleep(50);
                        }
                    } catch(IOException | InterruptedException e) {
                        //The client went away
                    }
                });
                sender.start();

                //Print each event as "<type> <value>"
                try {
                    while(true) {
                        CustomEvent event = (CustomEvent)in.readObject();
                        System.out.println(event.getType() + " " + event.getValue());
                    }
                } catch(IOException ioe) {
                    sender.interrupt();
                }
            } catch(IOException | ClassNotFoundException e) {
                System.out.println("Could not serve the client: " + e);
            }
            System.out.println("The client went away, waiting for the next one");
        }
    }

}
