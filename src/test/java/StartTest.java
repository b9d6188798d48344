import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
    @Test
    public void startAnswersTheSoundQuestionAndOpensTheMainMenu() throws Exception {
        GameScreen2 screen = Phone.start();
        assertEquals(0, MenuManager.musicOption.value);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, GameScreen2.screenState);
        assertEquals(1, MenuManager.musicOption.value);
        assertEquals(1, MenuManager.soundOption.value);
        assertSame(screen.menu.mainMenu, MenuManager.currentMenu);
    }
}
