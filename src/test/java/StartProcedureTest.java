/*
 * Checks the two ways the start can exclude the player: opening the throttle before the tape, and
 * never opening it after the tape. In each case the excluded player ends retired and takes the
 * last place. newRace opens and starts a race from the game menu and asserts screenState 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartProcedureTest {
    private static GameScreen2 screen;

    /**
     * Requires the menu cursor on newRaceItem; the first SELECT opens the race setup, the second
     * starts it.
     */
    private static void newRace() throws Exception {
        Phone.settle();
        assertSame(MenuManager.newRaceItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.SELECT);
        assertEquals(1, GameScreen2.screenState);
    }

    @Test
    public void aThrottleBeforeTheTapeOrNoStartAfterItExcludes() throws Exception {
        screen = Phone.startToMenu();
        Phone.press(Phone.SELECT);
        newRace();

        // the throttle before the tape is a false start
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.waitForResult(screen);
        assertTrue(screen.racers[0].retired);
        // Alone and excluded, the player's place equals playerCount, and raceRunning is false.
        assertEquals(screen.playerCount, screen.racers[0].place);
        assertFalse(screen.raceRunning);
        Phone.leaveResult();
        assertEquals(0, GameScreen2.screenState);

        // after the tape the player has 9.6 s to open the throttle; an excluded rider takes the last
        // place and the computer rider the first
        Phone.settle();
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.UP);
        // UP, RIGHT, DOWN changes the rider option so the race has two riders.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(2, screen.playerCount);
        Phone.press(Phone.SELECT);
        Phone.waitForTape(screen);
        assertFalse(screen.racers[0].retired);
        Phone.waitForResult(screen);
        assertTrue(screen.racers[0].retired);
        assertFalse(screen.racers[0].ready);
        // A runningTime above 100 shows the exclusion came after a wait, not at the tape.
        assertTrue(screen.racers[0].runningTime > 100);
        assertEquals(2, screen.racers[0].place);
        assertEquals(1, screen.racers[1].place);
    }
}
