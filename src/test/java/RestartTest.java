/*
 * Sets a track, a level, a name and a record for city 2, then leaves through the exit menu until
 * the game loop thread ends. It then resets the statics and starts again, checking that all four
 * come back and that city 3 holds only a one-byte array.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RestartTest {
    @Test
    public void settingsNameAndRecordsSurviveARestart() throws Exception {
        GameScreen2 screen = Phone.startToMenu();
        // PLAY, NEW RACE: track 2, level 1
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.RIGHT, 2);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertEquals(2, MenuManager.trackOption.value);
        assertEquals(1, MenuManager.modeOption.value);
        GameScreen2.playerName = "ZOE";
        byte[] record = new byte[] { 2, 11, 0 };
        screen.cityRecords[2] = record;

        // EXIT, YES
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.LEFT_SOFT);
        // Waits up to 5 s; the loop thread must have ended by then.
        screen.gameLoop.join(5000);
        assertFalse(screen.gameLoop.isAlive());

        // a new start begins with fresh statics, as a new virtual machine would
        GameScreen2.screenState = 101;
        // The name, the screen state and the city are set away from the saved values, so the later
        // checks can only pass if start reads them back.
        GameScreen2.playerName = TextDraw.texts[90][0];
        GameState.selectCity(0);
        screen = Phone.start();
        assertEquals("ZOE", GameScreen2.playerName);
        assertEquals(2, MenuManager.trackOption.value);
        assertEquals(2, GameState.cityIndex);
        assertEquals(1, MenuManager.modeOption.value);
        assertArrayEquals(record, screen.cityRecords[2]);
        assertEquals(1, screen.cityRecords[3].length);
    }
}
