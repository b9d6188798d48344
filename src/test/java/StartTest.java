/*
 * Launches the game from its descriptor and waits for state 100. It hides the canvas behind a
 * blank Form until the start reports it is held, then shows the canvas again. It answers the sound
 * question with the left softkey, which must turn on music and sound and open the main menu at
 * screenState 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest {
    @Test
    public void startAnswersTheSoundQuestionAndOpensTheMainMenu() throws Exception {
        Phone.launch("SpeedwayM.jad");
        Phone.waitForState(100);
        // hidden while loading, as by a call, loading holds; the shown left softkey goes on
        final GameScreen2 screen = Phone.screen();
        SpeedwayM.display.setCurrent(new Form(""));
        // waitFor polls the Check until done returns true; here until isStartHeld sees the hidden
        // screen.
        Phone.waitFor(new Phone.Check() {
            public boolean done() {
                return GameScreen2.isStartHeld(screen);
            }
        });
        SpeedwayM.display.setCurrent(screen);
        Phone.waitFor(new Phone.Check() {
            public boolean done() {
                return screen.isShown();
            }
        });
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForState(90);

        // Music stays at 0 until the question is answered.
        assertEquals(0, MenuManager.musicOption.value);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, GameScreen2.screenState);
        assertEquals(1, MenuManager.musicOption.value);
        assertEquals(1, MenuManager.soundOption.value);
        assertSame(screen.menu.mainMenu, MenuManager.currentMenu);
    }
}
