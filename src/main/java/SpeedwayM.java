import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: starts the menus and the game screen, and keeps the settings the application
 * descriptor gives.
 */
public class SpeedwayM extends MIDlet {
    public static Display display;
    // the ranking server's address; empty hides the ONLINE item
    public static String ONLINE = "";
    public static String gameVersion = "";
    // sent with every upload and ranking request
    public static String nr_abonenta = "";
    public static String gamma_przedrostek = "";
    private GameScreen2 screen;

    protected void startApp() {
        if (this.screen == null) {
            ONLINE = property("ONLINE");
            gameVersion = property("MIDlet-Version");
            nr_abonenta = property("nr_abonenta");
            gamma_przedrostek = property("gamma_przedrostek");
            display = Display.getDisplay(this);
            MenuManager menu = new MenuManager(this);
            this.screen = new GameScreen2(this, menu);
        }
        display.setCurrent(this.screen);
    }

    private String property(String key) {
        String value = getAppProperty(key);
        return value == null ? "" : value.trim();
    }

    protected void pauseApp() {
    }

    // runs the screen's shutdown work, which saves the game
    protected void destroyApp(boolean unconditional) {
        if (this.screen != null) {
            this.screen.stopAll();
        }
    }

    public static byte[] readFromRMS(String store, int recordId) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            try {
                return records.getRecord(recordId);
            } finally {
                records.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeToRMS(byte[] data, String store, int recordId) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            try {
                // record ids count from 1 in the order records are added
                while (records.getNextRecordID() <= recordId) {
                    records.addRecord(new byte[0], 0, 0);
                }
                records.setRecord(recordId, data, 0, data.length);
            } finally {
                records.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
