/*
 * Walks the settings menu by key presses to check three things: switching music off drops the
 * music player and switching it on makes one, sound can be lowered, and confirming the reset menu
 * clears every city record without touching music. A second test checks OptionItem wrapping
 * directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    private static GameScreen2 screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Phone.start();
        // Answering the start with the left softkey leaves music at 1, which the first test
        // expects on entering settings.
        Phone.press(Phone.LEFT_SOFT);
        Phone.settle();
    }

    @Test
    public void settingsSwitchMusicAndSoundAndResetRecords() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(screen.menu.settingsMenu, MenuManager.currentMenu);
        // entering does not switch the music
        assertEquals(1, MenuManager.musicOption.value);
        Phone.press(Phone.RIGHT);
        // At 0 the music player is null; going back to 1 creates one.
        assertEquals(0, MenuManager.musicOption.value);
        assertNull(GameScreen2.musicPlayer);
        Phone.press(Phone.RIGHT);
        assertEquals(1, MenuManager.musicOption.value);
        assertNotNull(GameScreen2.musicPlayer);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        assertEquals(0, MenuManager.soundOption.value);

        // A three-byte record for city 4 makes the reset visible: afterwards each of the nine
        // cities holds a one-byte array.
        screen.cityRecords[4] = new byte[] { 2, 0, 0 };
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(screen.menu.resetMenu, MenuManager.currentMenu);
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(screen.menu.settingsMenu, MenuManager.currentMenu);
        for (int city = 0; city < 9; ++city) {
            assertEquals(1, screen.cityRecords[city].length);
        }
        // confirming does not switch the music
        assertEquals(1, MenuManager.musicOption.value);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertSame(screen.menu.mainMenu, MenuManager.currentMenu);
    }

    @Test
    public void optionsWrapBothWays() {
        // With 4 as its top value the option runs from 0 to 4: decreasing from the start wraps to
        // 4, and increasing from 4 wraps to 0.
        OptionItem riders = new OptionItem(14, 4);
        riders.decrease();
        assertEquals(4, riders.value);
        riders.increase();
        assertEquals(0, riders.value);
        // a value over a lowered optionCount comes back to it, a lower one stays
        riders.value = 4;
        riders.optionCount = 3;
        // Worked through: 4 with optionCount 3 ends at 3 after one increase and one decrease,
        // while 2 goes to 3 and comes back to 2.
        riders.increase();
        riders.decrease();
        assertEquals(3, riders.value);
        riders.value = 2;
        riders.increase();
        riders.decrease();
        assertEquals(2, riders.value);
    }
}
