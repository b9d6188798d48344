/*
 * Saves settings, the player name and a city record with saveGame, changes the live values, and
 * loads them back with runTask(7). It also checks what loading does with an overlong record and
 * with out-of-range settings. Both tests share one screen. The second writes its bytes to the
 * store itself instead of calling saveGame.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStoreTest {
    private static GameScreen2 screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Phone.start();
    }

    @Test
    public void saveAndLoadRoundTripStopsAtAnOverlongRecord() throws Exception {
        GameScreen2.playerName = "ANNA";
        MenuManager.vibrationOption.value = 1;
        MenuManager.modeOption.value = 2;
        MenuManager.trackOption.value = 7;
        MenuManager.scoreModeOption.value = 1;
        MenuManager.racersOption.value = 3;
        byte[] record = new byte[] { 1, 2, 3, 4 };
        // Overwriting every value after saving shows that the values seen after runTask(7) come
        // from the store and not from memory.
        screen.cityRecords[5] = record;
        screen.saveGame();

        GameScreen2.playerName = "X";
        MenuManager.vibrationOption.value = 0;
        MenuManager.modeOption.value = 0;
        MenuManager.trackOption.value = 0;
        MenuManager.racersOption.value = 0;
        screen.cityRecords[5] = new byte[1];
        screen.runTask(7);
        assertEquals("ANNA", GameScreen2.playerName);
        assertEquals(1, MenuManager.vibrationOption.value);
        assertEquals(2, MenuManager.modeOption.value);
        assertEquals(7, MenuManager.trackOption.value);
        assertEquals(7, GameState.cityIndex);
        assertEquals(1, MenuManager.scoreModeOption.value);
        assertEquals(3, MenuManager.racersOption.value);
        assertArrayEquals(record, screen.cityRecords[5]);

        // a record over 500 bytes stops the reading: it and the later cities keep their placeholders
        screen.cityRecords[3] = new byte[501];
        screen.saveGame();
        screen.runTask(2);
        screen.runTask(7);
        assertEquals(1, screen.cityRecords[3].length);
        assertEquals(1, screen.cityRecords[5].length);
    }

    @Test
    public void outOfRangeSettingsFallBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        // A zero byte, then seven ints, some such as 9 and 12 beyond what the options allow. After
        // loading, vibration and mode read 1, track 8 and racers 3.
        int[] settings = { 0, 0, 7, 9, 12, 0, 9 };
        for (int i = 0; i < settings.length; ++i) {
            out.writeInt(settings[i]);
        }
        // Written straight into the store named Shadows, record 1, the slot that runTask(7) then
        // reads.
        SpeedwayM.writeToRMS(bytes.toByteArray(), "Shadows", 1);
        GameScreen2.playerName = "BEN";
        screen.runTask(7);
        // an empty name keeps the one in use
        assertEquals("BEN", GameScreen2.playerName);
        assertEquals(1, MenuManager.vibrationOption.value);
        assertEquals(1, MenuManager.modeOption.value);
        assertEquals(8, MenuManager.trackOption.value);
        assertEquals(3, MenuManager.racersOption.value);
    }
}
