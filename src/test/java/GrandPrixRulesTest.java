import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Grand Prix tables of GameScreen: who meets whom, the places, the points and the stages.
 */
public class GrandPrixRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        GameScreen.init();
    }

    // places the current round: its cells in order take places 1 to 4
    private static void placeInOrder() {
        for (int cell = 0; cell < 4; ++cell) {
            GameScreen.setCellTag(GameScreen.round, cell, (byte) (cell + 1));
        }
        GameScreen.placeRound();
    }

    @Test
    public void heatsFollowTheLayoutsAndEveryEntrantGetsOneFinalPlace() {
        GameScreen.startGame(-1);
        // heat 1 seats seeds 8, 15, 16 and 23
        assertEquals(8, GameScreen.getCellType(0, 0));
        assertEquals(15, GameScreen.getCellType(0, 1));
        assertEquals(16, GameScreen.getCellType(0, 2));
        assertEquals(23, GameScreen.getCellType(0, 3));
        int[] heats = new int[24];
        while (GameScreen.round < 25) {
            for (int cell = 0; cell < 4; ++cell) {
                ++heats[GameScreen.getCellType(GameScreen.round, cell)];
            }
            placeInOrder();
            if (GameScreen.round == 5) {
                // heat 5 takes 3rd of heats 1 and 3, 4th of heats 2 and 4
                assertEquals(GameScreen.getCellType(0, 2), GameScreen.getCellType(4, 0));
                assertEquals(GameScreen.getCellType(2, 2), GameScreen.getCellType(4, 1));
                assertEquals(GameScreen.getCellType(1, 3), GameScreen.getCellType(4, 2));
                assertEquals(GameScreen.getCellType(3, 3), GameScreen.getCellType(4, 3));
            }
        }
        assertTrue(GameScreen.showResults);
        // the final's winner is first of the stage, the losers of heat 5 are 24th and 22nd
        assertEquals(GameScreen.getCellType(24, 0), GameScreen.playOrder[0]);
        assertEquals(GameScreen.getCellType(4, 3), GameScreen.playOrder[23]);
        assertEquals(GameScreen.getCellType(4, 2), GameScreen.playOrder[21]);
        Set<Integer> placed = new HashSet<Integer>();
        for (int i = 0; i < 24; ++i) {
            placed.add(Integer.valueOf(GameScreen.playOrder[i]));
            assertTrue(heats[i] >= 2);
        }
        assertEquals(24, placed.size());
    }

    @Test
    public void pointsAreAddedAndSortedAndSeedTheNextStageUntilTheNinth() {
        GameScreen.startGame(-1);
        for (int i = 0; i < 24; ++i) {
            GameScreen.playOrder[i] = (byte) (23 - i);
        }
        GameScreen.updateScores();
        assertEquals(23, GameScreen.scoreTable[0][1]);
        assertEquals(25, GameScreen.scoreTable[0][0]);
        assertEquals(20, GameScreen.scoreTable[1][0]);
        assertEquals(13, GameScreen.scoreTable[5][0]);
        assertEquals(1, GameScreen.scoreTable[23][0]);
        // equal points keep their earlier order: 19th and 18th both score 13
        assertEquals(18, GameScreen.scoreTable[4][1]);
        assertEquals(19, GameScreen.scoreTable[5][1]);

        assertFalse(GameScreen.nextStage());
        assertEquals(1, GameScreen.stage);
        assertEquals(1, GameState.cityIndex);
        assertEquals(0, GameScreen.round);
        // the leader is seeded first: seeds 0, 3, 4 and 7 meet in heat 9
        assertEquals(23, GameScreen.shuffledOrder[0]);
        assertEquals(20, GameScreen.shuffledOrder[3]);
        assertEquals(GameScreen.shuffledOrder[8], GameScreen.getCellType(0, 0));

        for (int stage = 2; stage <= 8; ++stage) {
            assertFalse(GameScreen.nextStage());
        }
        assertTrue(GameScreen.nextStage());
        assertEquals(9, GameScreen.stage);
    }
}
