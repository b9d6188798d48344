import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, in this JVM, and presses keys on its canvas with
 * the phone's own key codes.
 */
final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int SELECT = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    private static boolean started = false;

    private Phone() {
    }

    /** Starts the MIDlet, or starts it again after it was destroyed, and waits for the sound question. */
    static GameScreen2 start() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "SpeedwayM.jad", "SpeedwayM" });
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor(new Check() {
            public boolean done() {
                return GameScreen2.screenState == 90;
            }
        });
        return screen();
    }

    static GameScreen2 screen() {
        return (GameScreen2) Display.getDisplay(GameScreen2.midlet).getCurrent();
    }

    /** Presses and releases a key, then lets the game loop take it. */
    static void press(int keyCode) throws InterruptedException {
        GameScreen2 screen = screen();
        screen.keyPressed(keyCode);
        Thread.sleep(60);
        screen.keyReleased(keyCode);
        Thread.sleep(140);
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; ++i) {
            press(keyCode);
        }
    }

    /** Waits until the game's menus have stopped sliding. */
    static void settle() throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return MenuManager.currentMenu == null || !MenuManager.currentMenu.visible;
            }
        });
        Thread.sleep(100);
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting in state " + GameScreen2.screenState);
            }
            Thread.sleep(20);
        }
    }
}
