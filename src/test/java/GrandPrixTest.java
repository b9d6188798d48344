/*
 * Drives a whole Grand Prix through the emulated keypad. From the main menu it picks the second
 * game-menu item, then walks the first schedule, the softkey menu and the player's own heat. It
 * then loops over nine stages of 25 heats each. The heat helper reads GameScreen's shared round
 * and cell tables to decide whether the player rides. Each stage ends by stepping through results,
 * standings and points and checking the points total, before the next stage's schedule or, after
 * the ninth, the game menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GrandPrixTest {
    /**
     * Set by the test before any heat is played, because heat() waits on it for the race's result.
     */
    private static GameScreen2 screen;

    /**
     * Entrant 23 counts as the player, as heat 1 shows with seed 23 in cell 3 and racer 3 as the
     * starter; true when any of the round's four cells holds it.
     */
    private static boolean playerIn(int round) {
        for (int cell = 0; cell < 4; ++cell) {
            if (GameScreen.getCellType(round, cell) == 23) {
                return true;
            }
        }
        return false;
    }

    // one heat from its schedule screen: the player's is raced to a false start, another decided at once
    private static void heat() throws Exception {
        // Read before any key, since finishing the heat moves GameScreen.round on and the last
        // assert compares against this value.
        int round = GameScreen.round;
        // From state 2 one fire takes the next heat: a heat without the player is decided at once
        // and stays in state 2, while the player's heat opens its schedule, state 10.
        if (GameScreen2.screenState == 2) {
            Phone.press(Phone.SELECT);
        }
        if (playerIn(round)) {
            assertEquals(10, GameScreen2.screenState);
            Phone.press(Phone.SELECT);
            assertEquals(1, GameScreen2.screenState);
            Phone.press(Phone.UP);
            // leaveResult may press fire up to 20 times, because the result screen's paint clears
            // the key and a single press can be lost.
            Phone.press(Phone.SELECT);
            Phone.waitForResult(screen);
            Phone.leaveResult();
        }
        // Either way the heat must end in state 2 with the round one higher.
        assertEquals(2, GameScreen2.screenState);
        assertEquals(round + 1, GameScreen.round);
    }

    @Test
    public void quickStartRunsNineStagesOfTwentyFiveHeats() throws Exception {
        // PLAY, then, after the menu has slid in, the second game-menu item, which lands in state
        // 6 at stage 0 in city 0.
        screen = Phone.startToMenu();
        Phone.press(Phone.SELECT);
        Phone.settle();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(6, GameScreen2.screenState);
        assertEquals(0, GameScreen.stage);
        assertEquals(0, GameState.cityIndex);

        // the schedule: heat 1 has the player on gate 4
        Phone.press(Phone.SELECT);
        assertEquals(10, GameScreen2.screenState);
        assertTrue(playerIn(0));
        // the right softkey opens the game menu, CONTINUE comes back
        Phone.press(Phone.RIGHT_SOFT);
        Phone.settle();
        // The game menu opens with CONTINUE highlighted, so the fire below returns to the
        // schedule.
        assertSame(screen.menu.gameMenu, MenuManager.currentMenu);
        assertSame(MenuManager.continueItem, MenuManager.currentMenu.current());
        Phone.press(Phone.SELECT);
        assertEquals(10, GameScreen2.screenState);

        // the player's heat: four riders, the player on its gate, the others at their entrants' pace
        Phone.press(Phone.SELECT);
        assertEquals(1, GameScreen2.screenState);
        // The player is seed 23 in cell 3 of heat 1, hence racer 3 is the starter on frame 3.
        assertEquals(4, screen.playerCount);
        assertTrue(screen.racers[3].starter);
        assertEquals(3, screen.racers[3].frame);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        Phone.waitForResult(screen);
        Phone.leaveResult();
        assertEquals(2, GameScreen2.screenState);
        // The player's cell tag is its place, so the false start gives it 4, last.
        assertEquals(4, GameScreen.getCellTag(0, 3));

        // Stage 0's first heat is already done here, so its inner loop starts at round 1; each
        // later stage's first heat is played at the end of the previous pass.
        for (int stage = 0; stage < 9; ++stage) {
            assertEquals(stage, GameScreen.stage);
            assertEquals(stage, GameState.cityIndex);
            while (GameScreen.round < 25) {
                heat();
            }
            // the stage's results, its standings, then the points
            Phone.press(Phone.SELECT);
            assertEquals(10, GameScreen2.screenState);
            assertTrue(GameScreen.showResults);
            Phone.press(Phone.SELECT);
            assertEquals(3, GameScreen2.screenState);
            // Six fires step from the standings to the points screen, state 5.
            Phone.press(Phone.SELECT, 6);
            assertEquals(5, GameScreen2.screenState);
            // Each stage hands out 199 points over the 24 entrants, so after stage n the table
            // must hold 199 × (n + 1).
            int total = 0;
            for (int i = 0; i < 24; ++i) {
                total += GameScreen.scoreTable[i][0];
            }
            assertEquals(199 * (stage + 1), total);
            // Six more fires leave the points, either for the next stage's state 6 or, after stage
            // 8, for state 0.
            Phone.press(Phone.SELECT, 6);
            if (stage < 8) {
                assertEquals(6, GameScreen2.screenState);
                Phone.press(Phone.SELECT);
                assertEquals(10, GameScreen2.screenState);
                // The next stage's schedule is already on screen in state 10, so its first heat is
                // played before the loop checks the stage number.
                heat();
            }
        }
        // After the ninth stage the game is back in state 0 with the game menu current.
        assertEquals(0, GameScreen2.screenState);
        assertSame(MenuManager.currentMenu, screen.menu.gameMenu);
    }
}
