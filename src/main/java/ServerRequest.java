import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;

/**
 * One request to the ranking server at SpeedwayM.ONLINE, run on its own thread. The reply text goes
 * to the game screen's setReply; a failure hands on a reply that no parser accepts.
 */
public final class ServerRequest implements Runnable {
    private final SpeedwayM midlet;
    // true sends the message as the request's body, false adds it to the address
    private final boolean post;
    private final String message;

    public ServerRequest(SpeedwayM midlet, boolean post, String message) {
        this.midlet = midlet;
        this.post = post;
        this.message = message;
    }

    public void run() {
        String reply;
        HttpConnection connection = null;
        try {
            byte[] body = this.message.getBytes("UTF-8");
            if (this.post) {
                connection = (HttpConnection) Connector.open(SpeedwayM.ONLINE);
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
                OutputStream out = connection.openOutputStream();
                out.write(body);
                out.close();
            } else {
                connection = (HttpConnection) Connector.open(SpeedwayM.ONLINE + this.message);
            }
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            reply = new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            reply = "ERROR " + e.getMessage();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
        ((GameScreen2) Display.getDisplay(this.midlet).getCurrent()).setReply(reply);
    }
}
