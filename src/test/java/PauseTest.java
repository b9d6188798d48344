/*
 * Starts a race and checks the pause menu from inside it. The running time must freeze while
 * paused, SETTINGS and HELP must open and return within the pause, and CONTINUE must restart the
 * clock. MAIN MENU must leave the race, and PLAY, CONTINUE must pick it up at the same time, while
 * EXIT's NO returns to the pause menu. Sleeps of 500 ms between two reads of racers[0].runningTime
 * tell a stopped clock from a running one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void thePauseMenuLeadsAwayAndTheRaceResumesWhereItStopped() throws Exception {
        final GameScreen2 screen = Phone.startToMenu();
        MenuManager menu = screen.menu;
        // Four fires from the main menu lead into a race, and waitForTape returns once raceRunning
        // is set.
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        Phone.waitForTape(screen);
        // UP is the throttle, as in Phone.ride, so the rider is moving when the pause comes.
        Phone.press(Phone.UP);

        Phone.press(Phone.RIGHT_SOFT);
        // The right softkey pauses: state 19, with the pause menu current.
        assertEquals(19, GameScreen2.screenState);
        assertTrue(screen.paused);
        assertSame(MenuManager.pauseMenu, MenuManager.currentMenu);
        Phone.settle();
        // Read after settle, so a value unchanged 500 ms later shows that the clock stopped while
        // paused.
        int time = screen.racers[0].runningTime;
        Thread.sleep(500);
        assertEquals(time, screen.racers[0].runningTime);

        // SETTINGS and HELP open inside the pause, back returns to it
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(menu.pauseSettingsMenu, MenuManager.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertSame(MenuManager.pauseMenu, MenuManager.currentMenu);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertSame(menu.helpMenu, MenuManager.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();

        // CONTINUE resumes the race
        Phone.press(Phone.UP, 4);
        Phone.press(Phone.SELECT);
        assertEquals(1, GameScreen2.screenState);
        assertFalse(screen.paused);
        Thread.sleep(500);
        // Once unpaused, runningTime must grow over the same 500 ms.
        assertTrue(screen.racers[0].runningTime > time);

        // MAIN MENU leaves it; PLAY, CONTINUE takes it up again
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        Phone.press(Phone.DOWN, 3);
        assertSame(MenuManager.mainMenuItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertEquals(0, GameScreen2.screenState);
        assertSame(menu.mainMenu, MenuManager.currentMenu);
        time = screen.racers[0].runningTime;
        Phone.press(Phone.SELECT);
        Phone.settle();
        assertSame(MenuManager.continueItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        assertEquals(1, GameScreen2.screenState);
        // The time kept across the trip to the main menu must match within 2.
        assertEquals(time, screen.racers[0].runningTime, 2);

        // EXIT asks; NO returns to the pause menu
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.SELECT);
        assertSame(menu.exitMenu, MenuManager.currentMenu);
        // NO on the right softkey must return to the pause menu, not to the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        assertSame(MenuManager.pauseMenu, MenuManager.currentMenu);
    }
}
