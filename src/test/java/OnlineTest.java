/*
 * Exercises the ONLINE menu against a ranking server run as a separate java process on a local
 * port. The MIDlet is launched from a descriptor written at start-up that points ONLINE at that
 * port. The tests run in name order because they share state: the first uploads a record that the
 * second lists and downloads, the third kills the server to reach the error screen, and the fourth
 * calls the reply parsers directly on the screen. post sends raw messages to the server, both to
 * wait for it and to seed a competing entry, and record builds a city record in the game's byte
 * layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * ONLINE against the ranking server stand-in of stubs/, started on a free local port that a
 * descriptor of the test's own names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
    private static Process server;
    private static String address;
    private static GameScreen2 screen;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 makes the system pick a free port; the socket is closed at once so the server
        // process can bind the same port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        address = "http://127.0.0.1:" + port + "/";
        // The server is a single source file run directly by the java launcher, and inheritIO
        // sends its output to the test's own.
        server = new ProcessBuilder("java", "stubs/RankingServer.java", String.valueOf(port)).inheritIO().start();
        // Polls for up to 30 s: each failed post waits 200 ms, and once time is up the last
        // failure is rethrown.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                post("GMRDATA/R/0/x/1/0/R");
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        // The MIDlet reads its ONLINE address and its other properties from this descriptor under
        // target.
        File jad = new File("target/online.jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Speedway, , SpeedwayM\nMIDlet-Name: Speedway\nMIDlet-Vendor: Speedway\n"
                + "MIDlet-Version: 1.0.0\nONLINE: " + address + "\nnr_abonenta: 500100200\ngamma_przedrostek: t_\n");
        out.close();
        screen = Phone.start(jad.getPath());
        // start returns at the sound question; the right softkey answers NO, and settle waits for
        // the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
    }

    @AfterClass
    public static void stop() {
        // Stops the server process if the third test has not already done so.
        server.destroy();
    }

    /**
     * Sends the message as the UTF-8 body of a request to the server root and returns the whole
     * reply as text; a refused connection or an error status throws, which start's polling relies
     * on.
     */
    static String post(String message) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(message.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            reply.write(b);
        }
        return reply.toString("UTF-8");
    }

    // a record as the game stores it: time, name, splits, then a history that stands at the gate
    static byte[] record(int time, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Two bytes of time, one length byte, two bytes per char from writeChars, two ints and
        // four raw bytes: for ZOE, 2 + 1 + 6 + 4 + 4 + 4 = 21 bytes.
        out.writeShort(time);
        out.writeByte(name.length());
        out.writeChars(name);
        out.writeInt(0);
        out.writeInt(4);
        out.write(new byte[] { 0, 3, 50, 3 });
        return bytes.toByteArray();
    }

    // from the main menu: PLAY, ONLINE
    private static void openOnline() throws Exception {
        Phone.press(Phone.SELECT);
        Phone.settle();
        // Four UPs and then three DOWNs land on ONLINE, which the assert checks before fire.
        Phone.press(Phone.UP, 4);
        Phone.press(Phone.DOWN, 3);
        assertSame(MenuManager.onlineItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(MenuManager.onlineMenu, MenuManager.currentMenu);
    }

    @Test
    public void online1SubmitUploadsTheRecordAndShowsItsPlace() throws Exception {
        // Seeds the track with a competing entry before the game uploads its own.
        post("PMAXDATA/1/ANNA/t_zuzelPRAGA/380/" + "0|");
        // Gives city 1 a stored record, which is what enables SUBMIT in the assert below.
        screen.cityRecords[1] = record(527, "ZOE");
        openOnline();
        Phone.press(Phone.UP, 2);
        // RIGHT on TRACK changes the track to city 1, the city that was given a record.
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameState.cityIndex);
        assertTrue(MenuManager.submitItem.enabled);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        // State 15 shows the submit result, with rankingPlace taken from the reply.
        Phone.waitForState(15);
        // 52.3 s is sent as 900 - 527 = 373, behind ANNA's 380
        assertEquals(2, screen.rankingPlace);
        // The right softkey closes the result to state 0, and settle lets the menu come in before
        // the next test.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, GameScreen2.screenState);
        Phone.settle();
    }

    // an item of the online menu: 0 TRACK, 1 ranking mode, 2 VIEW, 3 SUBMIT
    private static void select(int item) throws Exception {
        Phone.settle();
        assertSame(MenuManager.onlineMenu, MenuManager.currentMenu);
        // Three UPs reach the top item, so the DOWN count equals the item number.
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.DOWN, item);
    }

    @Test
    public void online2ViewListsTheRankingAndFireRacesTheDownloadedRider() throws Exception {
        select(2);
        Phone.press(Phone.SELECT);
        // State 9 is the list, with times turned back from what was sent: ANNA's 380 shows as 900
        // - 380 = 520, and ZOE's 373 as 527 again.
        Phone.waitForState(9);
        assertEquals(2, screen.entryCount);
        assertEquals("ANNA", screen.entryNames[0]);
        assertEquals(520, screen.entryTimes[0]);
        assertEquals("ZOE", screen.entryNames[1]);
        assertEquals(527, screen.entryTimes[1]);
        Phone.press(Phone.DOWN);
        assertEquals(1, screen.cursorRow);
        // A second DOWN on the last of two rows leaves cursorRow at 1: the cursor stops and does
        // not wrap.
        Phone.press(Phone.DOWN);
        assertEquals(1, screen.cursorRow);

        // fire downloads ZOE's record and starts a race against it
        Phone.press(Phone.SELECT);
        // State 1 is the race: two riders, the second with aiLevel -1.
        Phone.waitForState(1);
        assertEquals(2, screen.playerCount);
        assertEquals(-1, screen.racers[1].aiLevel);
        // the reply's bytes, and one more 0 where the text ends
        byte[] record = record(527, "ZOE");
        // For ZOE that is 22 bytes, and index 19, the 50 among the four trailing bytes, must come
        // through unchanged.
        assertEquals(record.length + 1, screen.savedLaps[0].length);
        assertEquals(record[record.length - 2], screen.savedLaps[0][record.length - 2]);
        // the pause menu's MAIN MENU, PLAY, ONLINE
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        // Three DOWNs in the pause menu reach MAIN MENU; openOnline then returns so the next test
        // starts on the online menu.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertEquals(0, GameScreen2.screenState);
        openOnline();
    }

    @Test
    public void online3LastListsNewestFirstAnEmptyTrackHasNoResultsNoServerAnError() throws Exception {
        select(1);
        // Two RIGHTs set the ranking mode to 2, which lists newest first, so ZOE, uploaded after
        // ANNA, heads the list.
        Phone.press(Phone.RIGHT, 2);
        assertEquals(2, MenuManager.scoreModeOption.value);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitForState(9);
        assertEquals("ZOE", screen.entryNames[0]);
        Phone.press(Phone.RIGHT_SOFT);

        select(0);
        // RIGHT moves the track on from city 1 to a city that has no entries; VIEW on it gives
        // state 18.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        Phone.waitForState(18);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertSame(MenuManager.onlineMenu, MenuManager.currentMenu);

        server.destroy();
        // waitFor makes sure the process is gone before fire sends the next request, so VIEW ends
        // in state 17, the error screen.
        server.waitFor();
        Phone.press(Phone.SELECT);
        Phone.waitForState(17);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, GameScreen2.screenState);
    }

    @Test
    public void online4ParsersTakeGoodRepliesAndRefuseBrokenOnes() {
        // The number after INF|OK| becomes rankingPlace, and the return value tells whether the
        // reply was accepted.
        assertTrue(screen.parseInfo("INF|OK|7"));
        assertEquals(7, screen.rankingPlace);
        assertEquals(false, screen.parseInfo("ERROR Connection refused"));
        // a missing or non-numeric ranking place fails the reply, as does a non-numeric lap value
        assertEquals(false, screen.parseInfo("INF|OK"));
        assertEquals(false, screen.parseInfo("INF|OK|x"));

        // parseRanking writes into these arrays, so they are given room for nine entries first.
        screen.entryNames = new String[9];
        screen.entryTimes = new long[9];
        screen.entryIds = new int[9];
        // AL's 400 is stored as 900 - 400 = 500 with id 3; BO's 35 has only two digits, so the
        // list stops at one entry although the count says 2.
        assertTrue(screen.parseRanking("GMRDATA-OK|2$AL#400#3$BO#35#4$"));
        // a time field under three digits ends the list
        assertEquals(1, screen.entryCount);
        assertEquals(500, screen.entryTimes[0]);
        assertEquals(3, screen.entryIds[0]);
        assertEquals(false, screen.parseRanking("GMRDATA-OK|1$AL#400#x$"));
        assertEquals(false, screen.parseRanking("GMRDATA-ERR"));

        // pickIndex chooses which savedLaps slot parseSavedLaps fills, here slot 0.
        screen.pickIndex = 0;
        // The fields after INF give an array of four with -1 at index 2.
        assertTrue(screen.parseSavedLaps("INF|2|15|-1|"));
        assertEquals(4, screen.savedLaps[0].length);
        assertEquals(-1, screen.savedLaps[0][2]);
        // one-digit values fill every slot
        assertTrue(screen.parseSavedLaps("INF|1|2|3|"));
        assertEquals(3, screen.savedLaps[0][2]);
        assertEquals(false, screen.parseSavedLaps("ERROR"));
        assertEquals(false, screen.parseSavedLaps("INF|1|x|"));
    }
}
