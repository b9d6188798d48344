/*
 * Drives the whole game through key presses on one shared screen. race1 sets up and rides a race
 * on the second track at easy level against one computer rider, then checks the stored record.
 * race2 picks the vs. record option and lets the replay finish. race2 reads screen and
 * cityRecords[1] as race1 left them, so run alone it would meet a null screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the second test races against the record the first one stores
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {
    private static GameScreen2 screen;

    @Test
    public void race1NewRaceRunsFourLapsToAStoredRecord() throws Exception {
        screen = Phone.startToMenu();
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.SELECT);
        Phone.settle();
        // TRACK: Prague, LEVEL: easy, RIDERS: 2, START
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameState.cityIndex);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.RIGHT);
        // With two riders chosen and no record yet on this track, the rider option offers three
        // choices; once the record is stored, it offers four.
        assertEquals(3, MenuManager.racersOption.optionCount);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(1, GameScreen2.screenState);
        assertEquals(2, screen.playerCount);
        assertTrue(screen.racers[0].marked);
        // Before the start the player is marked and stands at the y of the first start position.
        assertEquals(GameState.startPositions[0][1], screen.racers[0].y);

        Phone.press(Phone.SELECT);
        Phone.waitForTape(screen);
        assertFalse(screen.racers[0].marked);
        // ride runs in its own thread while this one waits for the result; join makes sure it has
        // ended before the racers are read.
        Thread rider = Phone.ride(screen, 9);
        Phone.waitForResult(screen);
        rider.join();
        GameState player = screen.racers[0];
        assertFalse(player.crashed);
        assertEquals(5, player.laps);
        assertEquals(4, player.splits().length);
        // The finish must fall between 400 and 900 and equal the fourth split.
        assertTrue(player.finalTime > 400 && player.finalTime < 900);
        assertEquals(player.finalTime, player.splits()[3]);
        GameState computer = screen.racers[1];
        // With two riders the places are 1 and 2, summing to 3, and the better place must go with
        // the lower finalTime.
        assertEquals(3 - player.place, computer.place);
        assertEquals(player.place < computer.place, player.finalTime < computer.finalTime);

        // fire after the result stores the record and opens the game menu
        Phone.leaveResult();
        assertEquals(0, GameScreen2.screenState);
        byte[] record = screen.cityRecords[1];
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        assertEquals(player.finalTime, in.readShort());
        assertTrue(record.length < 500);
        assertTrue(MenuManager.submitItem.enabled);
        assertEquals(4, MenuManager.racersOption.optionCount);
        screen.readSavedRecords();
        // bestTimes keeps the stored time less 4; a finalTime of 650 would read back as 646.
        assertEquals(player.finalTime - 4, screen.bestTimes[1]);
    }

    @Test
    public void race2VersusRecordReplaysTheStoredRun() throws Exception {
        byte[] record = screen.cityRecords[1];
        Phone.settle();
        assertSame(MenuManager.newRaceItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        Phone.settle();
        // RIDERS: vs. record
        Phone.press(Phone.UP);
        // Three RIGHT presses must land on value 4, the choice that appears only after race1
        // stored a record.
        Phone.press(Phone.RIGHT, 3);
        assertEquals(4, MenuManager.racersOption.value);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(2, screen.playerCount);
        // aiLevel -1 marks the second rider as the one riding the stored run.
        assertEquals(-1, screen.racers[1].aiLevel);
        Phone.press(Phone.SELECT);
        Phone.waitForTape(screen);
        // the player rides into the fence; the replay rides its record to the end
        screen.keyPressed(Phone.UP);
        Thread.sleep(1500);
        screen.keyReleased(Phone.UP);
        // After holding UP for 1.5 s, RIGHT is pressed again and again until the player crashes.
        while (!screen.racers[0].crashed) {
            Phone.press(Phone.RIGHT);
        }
        Phone.waitForResult(screen);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        int time = in.readShort();
        assertTrue(screen.racers[1].placed);
        // The replay's finish may differ from the stored time by at most 2.
        assertTrue(Math.abs(screen.racers[1].finalTime - time) <= 2);
        assertEquals(10, screen.racers[0].laps);
    }
}
