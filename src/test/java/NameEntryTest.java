/*
 * Opens name entry, state 7, from the fourth game-menu item and types with the phone's digit keys.
 * The test clears the name, types "K A" by multi-tap and confirms with UP. It then clears the name
 * again and confirms on the left softkey to show that an empty name falls back to PLAYER.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NameEntryTest {
    /**
     * MIDP gives the number keys the codes of their characters, so '0' is the KEY_NUM0 code.
     */
    private static final int KEY_0 = '0';
    private static final int KEY_2 = '2';
    private static final int KEY_5 = '5';

    @Test
    public void nameIsTypedByMultiTapAndFallsBackWhenEmpty() throws Exception {
        GameScreen2 screen = Phone.startToMenu();
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(screen.menu.gameMenu, MenuManager.currentMenu);
        Phone.press(Phone.DOWN, 3);
        assertSame(MenuManager.nameItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        assertEquals(7, GameScreen2.screenState);

        // clear on the right softkey, one letter a press
        Phone.press(Phone.RIGHT_SOFT, 6);
        assertEquals(" ", GameScreen2.playerName);
        // 5 twice is K, 0 a space, 2 once A
        Phone.press(KEY_5, 2);
        Phone.press(KEY_0);
        Phone.press(KEY_2);
        assertEquals("K A", GameScreen2.playerName);
        Phone.press(Phone.UP);
        assertEquals(0, GameScreen2.screenState);
        assertEquals("K A", GameScreen2.playerName);

        // an empty name becomes the default
        Phone.settle();
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.SELECT);
        assertEquals(7, GameScreen2.screenState);
        // Four clears empty the three-character "K A", and the left softkey confirms the empty
        // name.
        Phone.press(Phone.RIGHT_SOFT, 4);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, GameScreen2.screenState);
        assertEquals("PLAYER", GameScreen2.playerName);
    }
}
