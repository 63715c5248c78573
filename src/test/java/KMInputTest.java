import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

/**
 * Feeds a stream of screen images through KMInput to the RemoteDesktop canvas.
 */
public class KMInputTest {

    @Test
    public void showsTheLatestScreenImage() throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ImageIO.write(solid(Color.RED), "jpg", stream);
        ImageIO.write(solid(Color.BLUE), "jpg", stream);

        RemoteDesktop remoteDesktop = new RemoteDesktop();
        KMInput input = new KMInput(new ByteArrayInputStream(stream.toByteArray()), remoteDesktop);

        //Wait until the canvas paints the second image
        BufferedImage painted = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for(int tries = 0; tries < 100 && new Color(painted.getRGB(16, 16)).getBlue() < 200; tries++) {
            Thread.sleep(50);
            Graphics g = painted.getGraphics();
            remoteDesktop.paint(g);
            g.dispose();
        }
        Color centre = new Color(painted.getRGB(16, 16));
        assertEquals(0, centre.getRed(), 40);
        assertEquals(255, centre.getBlue(), 40);

        //The images already read are let go, not kept in a cache
        Field field = KMInput.class.getDeclaredField("in");
        field.setAccessible(true);
        ImageInputStream in = (ImageInputStream)field.get(input);
        assertTrue(in.getFlushedPosition() > 0);
        assertFalse(in.isCachedFile());
    }

    @Test
    public void stopsReadingWhenTheStreamFails() throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ImageIO.write(solid(Color.RED), "jpg", stream);
        byte[] image = stream.toByteArray();

        //One image, then the connection is reset
        AtomicInteger failures = new AtomicInteger();
        InputStream broken = new InputStream() {
            private int next;
            public int read() throws IOException {
                if(next < image.length) return image[next++] & 0xff;
                failures.incrementAndGet();
                throw new IOException("Connection reset");
            }
        };
        new KMInput(broken, new RemoteDesktop());
        Thread.sleep(500);
        assertTrue(failures.get() < 5);
    }

    private BufferedImage solid(Color colour) {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        return img;
    }

}
