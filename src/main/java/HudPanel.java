import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The race view: the track and the riders in the 132 x 176 screen, following one rider. The riders
 * arrive in the track's coordinates plus the margin the game loop adds (10, 13).
 */
public final class HudPanel {
    private static final int MARGIN_X = 10;
    private static final int MARGIN_Y = 13;
    // helmet colours of the four gates: red, blue, white, yellow
    private static final int[] COLOURS = { 0xe02020, 0x2050ff, 0xffffff, 0xffd800 };

    // duration of the last frame of the game loop in milliseconds
    public long frameTime = 100;
    // set for a race against downloaded riders
    public boolean playerFlag = false;
    // set for a race against the stored record
    public boolean extendedRace = false;
    public final Panel panel = new Panel();

    private final int width;
    private final int height;
    // the track, drawn in steps by setState
    private Image track;
    private Graphics trackGraphics;
    private int riders = 0;
    private int followed = 0;
    private int phase = 0;
    private boolean paused = false;
    private int[][] gates = new int[0][];
    private final int[] directions = new int[4];
    private final int[] xs = new int[4];
    private final int[] ys = new int[4];
    private final int[] levels = new int[4];
    private final int[] colours = new int[4];
    private int cameraX;
    private int cameraY;
    private boolean snap = true;
    private int blink = 0;

    public HudPanel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the track in eleven steps, 0 to 10, one a loading frame.
     */
    public void setState(int step) {
        int x = GameState.CENTRE_X + MARGIN_X - GameState.HALF_STRAIGHT;
        int y = GameState.CENTRE_Y + MARGIN_Y;
        int straight = 2 * GameState.HALF_STRAIGHT;
        int outer = GameState.KERB + GameState.WIDTH;
        Graphics g = this.trackGraphics;
        if (step == 0) {
            this.track = Image.createImage(this.width, this.height);
            this.trackGraphics = this.track.getGraphics();
            this.trackGraphics.setColor(0x2f7d32);
            this.trackGraphics.fillRect(0, 0, this.width, this.height);
        } else if (step == 1) {
            // stands beyond the fence
            g.setColor(0x5a5a5a);
            g.fillRect(0, 0, this.width, y - outer - 8);
            g.fillRect(0, y + outer + 8, this.width, this.height);
        } else if (step == 2) {
            g.setColor(0xffffff);
            fillOval(g, x, y, straight, outer + 2);
        } else if (step == 3) {
            g.setColor(0xb5651d);
            fillOval(g, x, y, straight, outer);
        } else if (step == 4) {
            g.setColor(0x2f7d32);
            fillOval(g, x, y, straight, GameState.KERB);
        } else if (step == 5) {
            g.setColor(0xffffff);
            g.drawRoundRect(x - GameState.KERB, y - GameState.KERB, straight + 2 * GameState.KERB,
                    2 * GameState.KERB, 2 * GameState.KERB, 2 * GameState.KERB);
        } else if (step == 6) {
            // the start and finish line
            g.setColor(0xffffff);
            g.fillRect(GameState.finishX + MARGIN_X, y + GameState.KERB, 2, GameState.WIDTH);
        } else if (step == 7) {
            // the pits in the infield
            g.setColor(0x8d8d8d);
            g.fillRect(x + 4, y - 8, straight - 8, 16);
        } else if (step == 8) {
            g.setColor(0xffffff);
            for (int lamp = 0; lamp < 4; ++lamp) {
                g.fillRect(lamp % 2 == 0 ? 2 : this.width - 6, lamp < 2 ? 2 : this.height - 6, 4, 4);
            }
        } else if (step == 9) {
            g.setColor(0x000000);
            g.drawRect(0, 0, this.width - 1, this.height - 1);
        } else if (step == 10) {
            this.trackGraphics = null;
        }
    }

    private static void fillOval(Graphics g, int x, int y, int straight, int radius) {
        g.fillRoundRect(x - radius, y - radius, straight + 2 * radius, 2 * radius, 2 * radius, 2 * radius);
    }

    public void setup(int playerCount, int playerIndex, int[][] startPositions) {
        this.riders = playerCount;
        this.followed = playerIndex;
        this.gates = startPositions;
        this.snap = true;
        for (int i = 0; i < this.panel.items.length; ++i) {
            this.panel.items[i].highlighted = false;
        }
        this.panel.mainItem.highlighted = false;
    }

    public void setRacer(int i, int direction, int x, int y, boolean paused, boolean ready, int aiLevel, int gate) {
        this.directions[i] = direction;
        this.xs[i] = x;
        this.ys[i] = y;
        this.paused = paused;
        this.levels[i] = aiLevel;
        this.colours[i] = COLOURS[gate & 3];
    }

    // the rider the view follows
    public void select(int i) {
        this.followed = i;
    }

    /**
     * The phase: 1 intro, 6 countdown, 7 waiting for the player's start, 2 racing, 3 finished, 5
     * excluded, 8 fallen, 9 off the track, 0 outside the race.
     */
    public void updateFrame(int frame, boolean paused) {
        this.phase = frame;
        this.paused = paused;
    }

    // centres the view on the followed rider at once
    public void reset() {
        this.snap = true;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 132, 176);
        int targetX = Math.max(0, Math.min(this.width - 132, this.xs[this.followed] - 66));
        int targetY = Math.max(0, Math.min(this.height - 176, this.ys[this.followed] - 100));
        if (this.snap) {
            this.cameraX = targetX;
            this.cameraY = targetY;
            this.snap = false;
        } else if (!this.paused) {
            // a quarter of the way each 100 ms frame
            long share = Math.min(400, Math.max(25, this.frameTime));
            this.cameraX += (int) ((targetX - this.cameraX) * share / 400);
            this.cameraY += (int) ((targetY - this.cameraY) * share / 400);
        }
        if (this.track != null && this.trackGraphics == null) {
            g.drawImage(this.track, -this.cameraX, -this.cameraY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0x2f7d32);
            g.fillRect(0, 0, 132, 176);
        }
        g.translate(-this.cameraX, -this.cameraY);
        if (this.phase == 1 || this.phase == 6) {
            // the tape in front of the gates
            g.setColor(this.phase == 6 && (this.blink & 2) != 0 ? 0xffd800 : 0xffffff);
            for (int gate = 0; gate < this.gates.length; ++gate) {
                int gateX = this.gates[gate][0] + MARGIN_X + 4;
                int gateY = this.gates[gate][1] + MARGIN_Y;
                g.drawLine(gateX, gateY - 3, gateX, gateY + 3);
            }
        }
        if (!this.paused) {
            ++this.blink;
        }
        for (int i = 0; i < this.riders; ++i) {
            boolean down = i == this.followed && (this.phase == 8 || this.phase == 9);
            if (down && (this.blink & 2) != 0) {
                continue;
            }
            int x = this.xs[i];
            int y = this.ys[i];
            g.setColor(this.colours[i]);
            if (this.levels[i] < 0) {
                // a replay rides as an outline
                g.drawArc(x - 3, y - 3, 6, 6, 0, 360);
            } else {
                g.fillArc(x - 3, y - 3, 6, 6, 0, 360);
            }
            double angle = this.directions[i] * Math.PI / 18;
            g.drawLine(x, y, x + (int) (5 * Math.cos(angle)), y - (int) (5 * Math.sin(angle)));
            if (this.panel.items[i].highlighted) {
                g.setColor(0xffa800);
                g.drawArc(x - 6, y - 6, 12, 12, 0, 360);
            }
            if (i == this.followed && this.panel.mainItem.highlighted) {
                g.setColor(0xffa800);
                g.fillTriangle(x - 3, y - 12, x + 3, y - 12, x, y - 8);
            }
        }
        g.translate(this.cameraX, this.cameraY);
    }

    public static final class Marker {
        public boolean highlighted = false;
    }

    /**
     * The riders' markers, and the player's own.
     */
    public static final class Panel {
        public final Marker[] items = new Marker[] { new Marker(), new Marker(), new Marker(), new Marker() };
        public final Marker mainItem = new Marker();
    }
}
