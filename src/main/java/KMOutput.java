import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * KMOutput is the class responsible for sending mouse and keyboard
 * events to the remote server.
 */
public class KMOutput {

    private ObjectOutputStream out;         //Output stream

    public KMOutput(OutputStream out) throws IOException {
        // The credentials are the first two objects after the stream header, username before
        // passphrase. initHost must have run first.
        this.out = new ObjectOutputStream(out);
        this.out.writeObject(KMClient.user);
        this.out.writeObject(KMClient.pass);
    }

    public void sendEvent(CustomEvent event) throws IOException {
        out.writeObject(event);
        // Flush so each event leaves at once instead of waiting in the buffer.
        out.flush();
    }

    public void disconnect() throws IOException {
        out.close();
    }

}
