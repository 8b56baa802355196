/*
 * Tests Hall of Fame and Submit Points against ScoreServer, started in this JVM. The fixed SERVER
 * URL is only reached through http.proxyHost and http.proxyPort. Pointing the proxy at a port
 * taken from freePort, with nothing started on it, makes connections fail. Starting ScoreServer on
 * such a port makes them succeed, and the test's own get calls fill the server's table and read it
 * back.
 */
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Hall of Fame and Submit Points against the score server stand-in, reached through the proxy setting. */
@RunWith(Isolated.class)
public class OnlineScoresTest {

    private static final String SERVER = "http://203.0.113.10/wapsite/";

    private static int freePort() throws IOException {
        // Binding port 0 lets the system pick a free port. The socket is closed at once, so
        // nothing listens on that port until ScoreServer is started there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the stand-in and points the JVM's HTTP proxy at it. */
    private static void startServer() throws IOException {
        int port = freePort();
        ScoreServer.main(new String[] {String.valueOf(port)});
        proxy(port);
    }

    private static void proxy(int port) {
        // These are JVM-wide properties. The test relies on the MIDlet's connections following
        // them too, since both run in this JVM, so changing them mid-test redirects the next
        // connection.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static String get(String path) throws IOException {
        try (InputStream in = new URL(SERVER + path).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the reply text keeps every byte as it
            // came.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void hallOfFameShowsConnectionErrorWithoutServerAndListsSubmittedScoresHighestFirst() throws IOException {
        // Nothing listens on this port, so the first Hall of Fame request fails and shows the
        // Connection Error alert.
        proxy(freePort());
        Phone phone = Phone.atMenu();
        phone.choose("Hall of Fame");
        assertEquals(7, SnoopDog_N40.screenState);
        phone.key(Phone.SELECT);
        phone.waitFor("error", () -> SnoopDog_N40.screenState == 2);
        assertEquals("Connection Error", ((Alert) phone.display.getCurrent()).getTitle());

        startServer();
        get("SubmitScore.asp?game=SnoopDog&name=Al_B&score=30&series=40");
        get("SubmitScore.asp?game=SnoopDog&name=Cy&score=70&series=40");
        get("SubmitScore.asp?game=Other&name=Zed&score=99&series=40");
        phone.waitFor("menu after the alert", () -> phone.display.getCurrent() == phone.midlet.introCanvas);
        // As at the start of the test, one SELECT opens the Hall of Fame screen and a second one
        // sends the request.
        phone.key(Phone.SELECT);
        phone.key(Phone.SELECT);
        // The form is filled after the request returns, so its size is polled. The entries come
        // highest score first.
        phone.waitFor("scores", () -> phone.formText().size() == 3);
        assertEquals(List.of("Top 10 scores\n", "1. Cy - 70\n", "2. Al_B - 30\n"), phone.formText());
        phone.command("Back");
        assertEquals(2, SnoopDog_N40.screenState);
    }

    @Test
    public void submitSendsNameAndScoreAndTriesAgainAfterFailure() throws IOException {
        int closed = freePort();
        Phone phone = Phone.atSubmitPrompt(35);
        phone.key(Phone.SELECT);
        phone.midlet.nameField.setString("Al B");
        phone.command("OK");
        // The name form's OK shows one item with the name and score. The space in Al B reaches the
        // server as Al_B, as the ShowScore reply checked at the end shows.
        assertEquals(11, SnoopDog_N40.screenState);
        assertEquals(List.of("Name Al B\nScore 35\n"), phone.formText());

        // The proxy moves to a closed port only now, so the failure comes from the OK that sends
        // the score.
        proxy(closed);
        phone.command("OK");
        phone.waitFor("failure", () -> phone.formText().size() == 2 && phone.formText().get(1).equals("Connection Failed\n"));
        assertEquals("Name Al B\nScore 35\n", phone.formText().get(0));

        startServer();
        phone.command("Try Again");
        // Try Again adds the waiting text as a second item at once, then goes back to the menu
        // when the server has the score.
        assertEquals(List.of("Name Al B\nScore 35\n", "Submiting your score please wait..."), phone.formText());
        phone.waitFor("menu", () -> SnoopDog_N40.screenState == 2);
        assertEquals("Al_B~~35", get("ShowScore.asp?game=SnoopDog&series=40&top=10"));
    }
}
