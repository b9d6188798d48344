/*
 * Walks the main menu in order by key presses on the emulated phone: PLAY and back, the city
 * records, the help pages and the about screen, then the exit question answered NO and then YES.
 * Each menu change is followed by settle so that the next press lands on a menu that has stopped
 * sliding. Cursor moves are counted from where the previous step left the cursor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void mainMenuOpensEachScreenAndExitQuits() throws Exception {
        GameScreen2 screen = Phone.startToMenu();
        MenuManager menu = screen.menu;

        // PLAY opens the game menu, back returns
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(menu.gameMenu, MenuManager.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertSame(menu.mainMenu, MenuManager.currentMenu);

        // EXTRA: the city records, left and right change the city
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.SELECT);
        assertEquals(16, GameScreen2.screenState);
        assertEquals(1000, screen.bestTimes[0]);
        assertEquals("PLAYER", screen.playerNames[0]);
        Phone.press(Phone.RIGHT);
        assertEquals(1, screen.selectedIndex);
        assertEquals(1, GameState.cityIndex);
        // LEFT wraps: from city 1, two presses go through 0 to the last city, index 8.
        Phone.press(Phone.LEFT, 2);
        assertEquals(8, screen.selectedIndex);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertEquals(0, GameScreen2.screenState);

        // HELP pages turn with fire and end on the menu
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(13, GameScreen2.screenState);
        // Each fire scrolls one page, and the third leaves help for state 0.
        Phone.press(Phone.SELECT);
        assertEquals(1, screen.rowScroll);
        Phone.press(Phone.SELECT, 2);
        assertEquals(0, GameScreen2.screenState);
        Phone.settle();

        // ABOUT shows the descriptor's version
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(14, GameScreen2.screenState);
        assertEquals("1.0.0", SpeedwayM.gameVersion);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();

        // the right softkey moves to EXIT; NO goes back, YES quits
        Phone.press(Phone.UP, 5);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(MenuManager.exitItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        assertSame(menu.exitMenu, MenuManager.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertSame(menu.mainMenu, MenuManager.currentMenu);
        // Fire on EXIT opens the question again, and the MIDlet keeps running until the left
        // softkey answers YES.
        Phone.press(Phone.SELECT);
        assertTrue(GameScreen2.isRunning(screen));
        Phone.press(Phone.LEFT_SOFT);
        // Waits at most 5 s for the game-loop thread to end after YES.
        screen.gameLoop.join(5000);
        assertFalse(screen.gameLoop.isAlive());
    }
}
