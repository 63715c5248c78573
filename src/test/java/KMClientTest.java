import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Plays the server on port 5197 for a client started as KMClient.main starts it.
 */
public class KMClientTest {

    private ObjectInputStream events;         //What the client sends to the server

    @Test
    public void connectsLogsInAndSendsInput() throws Exception {

        //MouseEvent is loaded before the window opens, as AWT can deadlock loading it on this thread later
        Canvas source = new Canvas();
        MouseEvent moved = new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0, 0, 120, 80, 0, false);

        try(ServerSocket server = new ServerSocket(5197)) {
            KMClient.initHost();
            CompletableFuture<KMClient> started = CompletableFuture.supplyAsync(KMClient::new);

            Socket sock = server.accept();
            events = new ObjectInputStream(sock.getInputStream());
            List<String> cfg = Files.readAllLines(Paths.get("host.cfg"));
            assertEquals(cfg.get(1), events.readObject());
            assertEquals(cfg.get(2), events.readObject());

            //One screen image so that the client gets going
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", sock.getOutputStream());
            KMClient client = started.get(30, TimeUnit.SECONDS);

            KMClient.KeyHandler keys = new KMClient.KeyHandler(client);
            keys.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            expect(0, "65");
            keys.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
            expect(1, "65");

            KMClient.MouseHandler mouse = new KMClient.MouseHandler(client);
            mouse.mousePressed(mouseEvent(source, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1));
            expect(2, "1");
            mouse.mousePressed(mouseEvent(source, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON2));
            expect(2, "2");
            mouse.mouseReleased(mouseEvent(source, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
            expect(3, "3");

            new KMClient.MouseMotionHandler(client).mouseMoved(moved);
            expect(4, "120;80");
        }
    }

    private MouseEvent mouseEvent(Canvas source, int id, int button) {
        return new MouseEvent(source, id, 0, 0, 10, 10, 1, false, button);
    }

    private void expect(int type, String value) throws Exception {
        CustomEvent event = (CustomEvent)events.readObject();
        assertEquals(type, event.getType());
        assertEquals(value, event.getValue());
    }

}
