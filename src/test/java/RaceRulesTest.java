/*
 * Drives GameState riders by hand, one frame at a time, to check lap counting, how level changes
 * speed, what contact, the fence and the kerb do to a rider, and the replay of a recorded run. All
 * tests share one GameScreen2 made by Phone.start. Before each scenario, field puts that
 * scenario's riders into the screen's racers. frame then calls each rider's steps in a fixed
 * order. The replay test builds a record byte by byte in this layout: time, name length, name
 * chars, splits, then history. It passes that record to the six-argument constructor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of a race, frame by frame, on riders of the running game.
 */
public class RaceRulesTest {
    /**
     * Shared by every test, so each scenario calls field before framing; the racers and
     * playerCount it leaves behind belong to whichever test ran last.
     */
    private static GameScreen2 screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Phone.start();
    }

    private static void field(GameState... riders) {
        // A new four-slot array on each call drops riders from an earlier scenario; passing more
        // than four riders would make arraycopy throw.
        screen.racers = new GameState[4];
        System.arraycopy(riders, 0, screen.racers, 0, riders.length);
        // The count follows the arguments: field(strong, weak) gives 2, and slots 2 and 3 stay
        // null.
        screen.playerCount = (short) riders.length;
        screen.raceRunning = true;
    }

    // one frame, in the game loop's order; the player holds key
    private static void frame(GameState rider, int key) {
        rider.steer(key);
        rider.accelerate();
        rider.brake();
        rider.move();
        rider.turn();
        rider.collide();
    }

    // the player's key for a frame: throttle, or steer in while wider than lane 9
    private static int keyFor(GameState player) {
        return Phone.laneOf(player) > 9 ? 300 : 302;
    }

    @Test
    public void lapsCountAtTheLineAndTheFifthCrossingEndsFourLaps() {
        GameState rider = new GameState((byte) 1, false, screen, true, (byte) 0);
        field(rider);
        int laps = 0;
        // The 2000-frame cap ends the loop even if a rider never completes laps; otherwise it
        // stops as soon as laps passes 4.
        for (int i = 0; i < 2000 && rider.laps <= 4; ++i) {
            frame(rider, 0);
            // Each change must be an increase of exactly one, made within 4 of finishX with y
            // greater than CENTRE_Y. lapChanged is cleared so the next crossing must raise it
            // again.
            if (rider.laps != laps) {
                assertEquals(laps + 1, rider.laps);
                assertTrue(rider.lapChanged);
                assertTrue(Math.abs(rider.x - GameState.finishX) <= 4);
                assertTrue(rider.y > GameState.CENTRE_Y);
                rider.lapChanged = false;
                laps = rider.laps;
            }
        }
        // Five crossings, counting the one at the start, mean four laps done. So splits holds four
        // rising times, and the last equals runningTime.
        assertEquals(5, rider.laps);
        assertFalse(rider.crashed);
        int[] splits = rider.splits();
        assertEquals(4, splits.length);
        for (int i = 1; i < 4; ++i) {
            assertTrue(splits[i] > splits[i - 1]);
        }
        assertEquals(rider.runningTime, splits[3]);
    }

    @Test
    public void strongerEntrantsAndLevelsAreFaster() {
        GameState strong = new GameState((byte) 0, false, screen, true, (byte) 0);
        // The two riders differ in the first byte (0 against 2) and in the last argument (0
        // against 22). After 400 frames each, the first must not trail in laps and must carry the
        // higher aiLevel.
        GameState weak = new GameState((byte) 2, false, screen, true, (byte) 22);
        field(strong, weak);
        for (int i = 0; i < 400; ++i) {
            frame(strong, 0);
            frame(weak, 0);
        }
        assertTrue(strong.laps >= weak.laps);
        assertTrue(strong.aiLevel > weak.aiLevel);
        // With modeOption at 2, a rider built with -1 as its last argument takes aiLevel 2. This
        // static value is not put back for later tests.
        MenuManager.modeOption.value = 2;
        assertEquals(2, new GameState((byte) 1, false, screen, true, (byte) -1).aiLevel);
    }

    @Test
    public void touchingARiderAheadIsAFallTheFenceACrashTheKerbOffTheTrack() {
        GameState player = new GameState((byte) 0, true, screen, false, (byte) 23);
        GameState ahead = new GameState((byte) 0, false, screen, true, (byte) 22);
        field(player, ahead);
        // The computer rider gets 15 frames' start, so the player holding 302 catches it from
        // behind.
        for (int i = 0; i < 15; ++i) {
            frame(ahead, 0);
        }
        for (int i = 0; i < 100 && !player.fallen; ++i) {
            frame(player, 302);
        }
        assertTrue(player.fallen);
        assertFalse(ahead.fallen);
        // The rider ahead moves on for 30 frames. The fallen player's x stays fixed for 19 frames,
        // and the player is back up after the 20th.
        for (int i = 0; i < 30; ++i) {
            frame(ahead, 0);
        }
        int x = player.x;
        for (int i = 0; i < 19; ++i) {
            frame(player, 302);
        }
        assertEquals(x, player.x);
        frame(player, 302);
        assertFalse(player.fallen);

        // Ten frames of 302, then 301 until the end, carry the rider out to the fence, which must
        // end in crashed within 100 frames.
        GameState wide = new GameState((byte) 0, true, screen, false, (byte) 23);
        field(wide);
        for (int i = 0; i < 100 && !wide.crashed; ++i) {
            frame(wide, i < 10 ? 302 : 301);
        }
        assertTrue(wide.crashed);

        // Ten frames of 302, then 300, take the rider inward onto the kerb: it is offTrack but not
        // crashed.
        GameState inside = new GameState((byte) 0, true, screen, false, (byte) 23);
        field(inside);
        for (int i = 0; i < 20; ++i) {
            frame(inside, i < 10 ? 302 : 300);
        }
        assertTrue(inside.offTrack);
        assertFalse(inside.crashed);
        int distance = inside.x;
        for (int i = 0; i < 60; ++i) {
            frame(inside, 302);
        }
        // no throttle over the kerb: the rider rolls to a stop
        assertTrue(inside.x - distance < 60);
        assertFalse(inside.throttle);
    }

    @Test
    public void aReplayRidesTheRecordedRunAndARecordStaysUnder500Bytes() throws Exception {
        GameState player = new GameState((byte) 0, true, screen, false, (byte) 23);
        field(player);
        // path is indexed from 1, so path[i] holds the position after frame i, to be compared with
        // the replay's frame i.
        int frames = 600;
        int[][] path = new int[frames + 1][];
        for (int i = 1; i <= frames; ++i) {
            frame(player, keyFor(player));
            path[i] = new int[] { player.x, player.y };
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: the time as a short, the name length as a byte, two bytes per char, the split
        // count and the splits as ints, then the history length and bytes.
        out.writeShort(player.runningTime);
        out.writeByte(3);
        out.writeChars("ZOE");
        int[] splits = player.splits();
        out.writeInt(splits.length);
        for (int i = 0; i < splits.length; ++i) {
            out.writeInt(splits[i]);
        }
        out.writeInt(player.history.data.length);
        out.write(player.history.data);

        // The byte array gives this rider the recorded run. It gets key 0 each frame, yet on every
        // tenth frame before the last it must stay within 1 of the player's x and y.
        GameState replay = new GameState((byte) 1, false, screen, false, (byte) -1, bytes.toByteArray());
        field(replay);
        for (int i = 1; i <= frames; ++i) {
            frame(replay, 0);
            if (i % 10 == 0 && i < frames) {
                assertTrue(Math.abs(replay.x - path[i][0]) <= 1);
                assertTrue(Math.abs(replay.y - path[i][1]) <= 1);
            }
        }
        assertEquals(player.laps, replay.laps);

        // the slowest run that can still be a record, 100 s, keeps its record under 500 bytes
        GameState slow = new GameState((byte) 0, true, screen, false, (byte) 23);
        field(slow);
        for (int i = 0; i < 1000; ++i) {
            frame(slow, 0);
        }
        // Fixed bytes: 2 for the time, 1 for the length, 18 for a nine-char name, 4 for the split
        // count, 16 for four splits and 4 for the history length, 45 in all. So 1000 frames of
        // history must take under 455 bytes.
        assertTrue(2 + 1 + 2 * 9 + 4 + 4 * 4 + 4 + slow.history.data.length < 500);
    }
}
