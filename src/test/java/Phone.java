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
        return start("SpeedwayM.jad");
    }

    static GameScreen2 start(String jad) throws Exception {
        launch(jad);
        waitForState(90);
        return screen();
    }

    /** Starts the MIDlet, or starts it again after it was destroyed, and returns at once. */
    static void launch(String jad) {
        if (!started) {
            started = true;
            Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad, "SpeedwayM" });
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
    }

    /** Starts the MIDlet, answers NO to the sound question and waits for the main menu. */
    static GameScreen2 startToMenu() throws Exception {
        GameScreen2 screen = start();
        press(RIGHT_SOFT);
        settle();
        return screen;
    }

    /** Waits for the tape to go up. */
    static void waitForTape(final GameScreen2 screen) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return screen.raceRunning;
            }
        });
    }

    /** Waits for the race's result. */
    static void waitForResult(final GameScreen2 screen) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return GameScreen2.isFinishing(screen);
            }
        });
    }

    /**
     * Fire on the result, pressed again while the race screen stays: the result screen's paint
     * clears the key, so a press that comes just before a paint is lost, as on the phone.
     */
    static void leaveResult() throws Exception {
        for (int i = 0; i < 20 && GameScreen2.screenState == 1; ++i) {
            press(SELECT);
        }
    }

    static GameScreen2 screen() {
        return (GameScreen2) Display.getDisplay(GameScreen2.midlet).getCurrent();
    }

    /**
     * Presses and releases a key as the game loop begins its sleep at the end of a frame, then waits
     * until the loop has taken it. A press that crosses the loop's reading of the keys is lost, as
     * on the phone.
     */
    static void press(int keyCode) throws InterruptedException {
        GameScreen2 screen = screen();
        waitForSleep(screen);
        screen.keyPressed(keyCode);
        Thread.sleep(40);
        screen.keyReleased(keyCode);
        long end = System.currentTimeMillis() + 2000;
        while (screen.lastKeyAction > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(40);
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; ++i) {
            press(keyCode);
        }
    }

    /** Waits, for up to 2 s, until the game loop has just begun the sleep at the end of a frame. */
    private static void waitForSleep(GameScreen2 screen) {
        long end = System.currentTimeMillis() + 2000;
        while (screen.gameLoop.getState() == Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
        }
        while (screen.gameLoop.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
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

    /**
     * Rides the player's rider round the track like a person on the keypad: the throttle held, a
     * steer inwards while the rider is wider than lane. Stops when the rider is placed.
     */
    static Thread ride(final GameScreen2 screen, final int lane) {
        Thread rider = new Thread() {
            public void run() {
                int held = 0;
                try {
                    while (!screen.racers[screen.playerIndex].placed) {
                        int key = laneOf(screen.racers[screen.playerIndex]) > lane ? LEFT : UP;
                        if (key != held) {
                            if (held != 0) {
                                screen.keyReleased(held);
                            }
                            screen.keyPressed(key);
                            held = key;
                        }
                        Thread.sleep(30);
                    }
                    screen.keyReleased(held);
                } catch (InterruptedException e) {
                    screen.keyReleased(held);
                }
            }
        };
        rider.start();
        return rider;
    }

    /** The rider's lane, from the kerb outwards, worked out from where it is drawn. */
    static double laneOf(GameState rider) {
        int x = rider.x;
        int y = rider.y;
        if (Math.abs(x - GameState.CENTRE_X) <= GameState.HALF_STRAIGHT) {
            return Math.abs(y - GameState.CENTRE_Y) - GameState.KERB;
        }
        int bendX = GameState.CENTRE_X + (x > GameState.CENTRE_X ? GameState.HALF_STRAIGHT : -GameState.HALF_STRAIGHT);
        return Math.sqrt((x - bendX) * (x - bendX) + (y - GameState.CENTRE_Y) * (y - GameState.CENTRE_Y)) - GameState.KERB;
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void waitForState(final int state) throws Exception {
        waitFor(new Check() {
            public boolean done() {
                return GameScreen2.screenState == state;
            }
        });
    }

    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting in state " + GameScreen2.screenState);
            }
            Thread.sleep(20);
        }
    }
}
