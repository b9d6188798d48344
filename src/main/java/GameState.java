import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * One rider of a race; the statics hold the race and the track.
 *
 * The track is an oval of two straights joined by two half-circle bends, in the coordinates x
 * and y. Riders go round anticlockwise: rightwards along the bottom straight,
 * where the start and finish line is. A rider's place on the track is the number of track quarters
 * it has covered (bottom straight, right bend, top straight, left bend) and its lane, counted from
 * the kerb outwards. One frame of the game loop is a tenth of a second.
 */
public final class GameState {
    static final int CENTRE_X = 78;
    static final int CENTRE_Y = 92;
    static final int HALF_STRAIGHT = 30;
    static final int KERB = 28;
    static final int WIDTH = 24;
    // over the kerb a rider gets no nearer the centre than this lane
    private static final int INFIELD = -6;
    // length of the middle lane in pixels
    private static final double PERIMETER = 4 * HALF_STRAIGHT + 2 * Math.PI * (KERB + WIDTH / 2);
    private static final int[] TRACK_METERS = { 360, 340, 352, 368, 344, 398, 386, 348, 325 };
    // lanes of the four gates
    private static final int[] GATE_LANES = { 3, 8, 13, 18 };
    // speeds in metres a frame: the player's top speed, the computer levels 0 to 2
    private static final double PLAYER_SPEED = 2.55;
    private static final double[] LEVEL_SPEEDS = { 2.25, 2.38, 2.5 };
    private static final double ACCELERATION = 0.08;
    private static final double ROLL = 0.006;
    private static final double BRAKING = 0.15;
    private static final double INFIELD_DRAG = 0.05;
    // sideways pixels a frame for a steering key, and the pull outwards in a bend
    private static final double STEER = 1.0;
    private static final double DRIFT = 2.2;
    private static final int FALL_FRAMES = 20;
    // a frame of history every this many frames
    private static final int SAMPLE = 10;

    public static int cityIndex = 0;
    // length of the selected track
    public static int meters = TRACK_METERS[0];
    // the time a finish must beat to be stored: the city record, with the +4 of stored times
    public static int finishTime = 1004;
    // x of the finish line
    public static final int finishX = CENTRE_X - 10;
    // x and y of each gate
    public static final int[][] startPositions = new int[4][];
    // input latch: set once the player's rider has taken the key in force
    public static boolean keyTaken = true;
    // where the line is, in track quarters from the start of the bottom straight
    private static final double LINE = (finishX - (CENTRE_X - HALF_STRAIGHT)) / (2.0 * HALF_STRAIGHT);

    static {
        for (int gate = 0; gate < 4; ++gate) {
            startPositions[gate] = new int[] { finishX - 2, CENTRE_Y + KERB + GATE_LANES[gate] };
        }
    }

    public int x;
    public int y;
    // line crossings: 1 on the first lap, past 4 once four laps are done
    public int laps = 0;
    public boolean lapChanged = false;
    // running time since the tape in tenths of a second, plus 4
    public int runningTime = 4;
    public boolean ready = false;
    // hit the fence: out of the race
    public boolean crashed = false;
    // fell after touching another rider, up again after FALL_FRAMES
    public boolean fallen = false;
    // over the kerb, off the track
    public boolean offTrack = false;
    // excluded
    public boolean retired = false;
    public boolean placed = false;
    public short place = 0;
    public int finalTime = 0;
    // row of flags6.png: the helmet colour of the gate
    public byte frame;
    // throttle open, brake on, near the fence
    public boolean throttle = false;
    public boolean braking = false;
    public boolean nearFence = false;
    public int blinkTimer = 0;
    public boolean marked;
    // direction, in steps of 10 degrees anticlockwise from rightwards
    public int direction = 0;
    // pace level 0 to 2 of a computer rider, -1 for a replay
    public int aiLevel = 0;
    public int gate;
    // frames since the tape, for the history and the replay
    public long timer = 0;
    // progress stored in the history so far (for a replay: read from it), in hundredths of a track quarter
    public int steps = 0;
    // the keypad rider
    public final boolean starter;
    public final History history = new History();

    private final GameScreen2 screen;
    private final boolean computer;
    private final boolean replay;
    private final double startTravelled;
    private double travelled;
    private double lane;
    private double velocity = 0;
    private double topSpeed;
    private int action = 0;
    private int fallFrames = 0;
    private int reaction;
    private final int[] lapTimes = new int[4];
    private int lapCount = 0;
    // a replay: progress and lane pairs from a record's history, and its last step after them
    private byte[] samples = new byte[0];
    private double rollStep = 0;

    public GameState(byte gate, boolean isPlayer, GameScreen2 screen, boolean computer, byte entrant) {
        this(gate, isPlayer, screen, computer, entrant, null);
    }

    /**
     * computer: a rider whose pace follows entrant (0 to 22, lower is stronger) or, for -1, the
     * LEVEL option. A rider that is neither the player nor a computer replays record, or without it
     * the stored record of the city.
     */
    public GameState(byte gate, boolean isPlayer, GameScreen2 screen, boolean computer, byte entrant, byte[] record) {
        this.screen = screen;
        this.starter = isPlayer;
        this.computer = computer && !isPlayer;
        this.replay = !isPlayer && !computer;
        this.frame = gate;
        this.gate = gate;
        this.marked = isPlayer;
        this.lane = GATE_LANES[gate];
        this.startTravelled = LINE - 2 / (2.0 * HALF_STRAIGHT);
        this.travelled = this.startTravelled;
        this.topSpeed = PLAYER_SPEED;
        if (isPlayer) {
            finishTime = recordTime(screen.cityRecords[cityIndex]);
        } else if (this.computer) {
            if (entrant >= 0) {
                this.topSpeed = LEVEL_SPEEDS[2] + 0.05 - entrant * 0.012;
                this.aiLevel = (23 - entrant) / 8;
            } else {
                this.aiLevel = MenuManager.modeOption.value;
                this.topSpeed = LEVEL_SPEEDS[this.aiLevel];
            }
            this.reaction = GameScreen2.random.nextInt(5);
        } else {
            this.aiLevel = -1;
            this.samples = readSamples(record != null ? record : screen.cityRecords[cityIndex]);
        }
        update();
    }

    private static int recordTime(byte[] record) {
        try {
            if (record.length > 1) {
                return new DataInputStream(new ByteArrayInputStream(record)).readShort();
            }
        } catch (Exception e) {
        }
        return 1004;
    }

    // the history of a record: short time, name, splits, then the history bytes
    private static byte[] readSamples(byte[] record) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            in.readShort();
            in.skip(2 * in.readByte());
            in.skip(4 * in.readInt());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static void selectCity(int city) {
        cityIndex = city;
        meters = TRACK_METERS[city];
    }

    // lap times so far, each the running time at a line crossing after the first
    public int[] splits() {
        int[] result = new int[this.lapCount];
        System.arraycopy(this.lapTimes, 0, result, 0, this.lapCount);
        return result;
    }

    private boolean moving() {
        return !this.crashed && !this.fallen && this.screen.raceRunning;
    }

    // the key in force this frame; the throttle (up) makes the player's rider ready
    public void steer(int key) {
        if (this.starter) {
            this.action = key;
            if (key == 302) {
                this.ready = true;
            }
            if (moving()) {
                if (key == 300) {
                    this.lane -= STEER;
                } else if (key == 301) {
                    this.lane += STEER;
                }
            }
            keyTaken = true;
        } else if (this.computer && moving()) {
            // holds its gate's lane against the pull of the bend
            double wanted = GATE_LANES[this.gate] - this.lane - drift();
            this.lane += Math.max(-1.5, Math.min(1.5, wanted));
        }
    }

    public void accelerate() {
        if (this.crashed || this.fallen || this.offTrack) {
            return;
        }
        if (this.computer) {
            if (!this.ready && --this.reaction < 0) {
                this.ready = true;
            }
            this.throttle = this.ready;
        } else {
            this.throttle = this.starter && this.ready && this.action == 302;
        }
        if (this.throttle) {
            this.velocity = Math.min(this.velocity + ACCELERATION, this.topSpeed);
        } else {
            this.velocity = Math.max(0, this.velocity - ROLL);
        }
    }

    public void brake() {
        this.braking = this.starter && this.action == 303 && this.velocity > 0;
        if (this.braking) {
            this.velocity = Math.max(0, this.velocity - BRAKING);
        }
        if (this.offTrack) {
            this.velocity = Math.max(0, this.velocity - INFIELD_DRAG);
        }
        if (this.computer) {
            // no faster than a rider just ahead in the same lane
            for (int i = 0; i < this.screen.playerCount; ++i) {
                GameState other = this.screen.racers[i];
                if (other != this && other != null && !other.replay && other.travelled > this.travelled
                        && (other.travelled - this.travelled) * 2 * HALF_STRAIGHT < 12
                        && Math.abs(other.lane - this.lane) < 5) {
                    this.velocity = Math.min(this.velocity, other.velocity);
                }
            }
        }
    }

    // one frame: the clock, the way along the track, the laps and the history
    public void move() {
        if (this.crashed) {
            return;
        }
        ++this.runningTime;
        if (this.fallen) {
            if (--this.fallFrames <= 0) {
                this.fallen = false;
            }
            return;
        }
        if (this.replay && !this.placed) {
            follow();
        } else {
            advance(this.velocity * PERIMETER / meters);
        }
        int crossings = (int) Math.floor((this.travelled - LINE) / 4) + 1;
        if (crossings > this.laps) {
            this.laps = crossings;
            this.lapChanged = true;
            if (this.laps > 1 && this.lapCount < this.lapTimes.length) {
                this.lapTimes[this.lapCount++] = this.runningTime;
            }
        }
        if (this.starter && !this.placed) {
            record();
        }
        update();
    }

    private void advance(double pixels) {
        if (this.replay) {
            this.travelled += this.rollStep;
            return;
        }
        int quarter = (int) Math.floor(this.travelled) % 4;
        double length;
        if (quarter % 2 == 0) {
            length = 2 * HALF_STRAIGHT;
        } else {
            // the inside of a bend is a little shorter
            length = Math.PI * (KERB + WIDTH / 2 + (this.lane - WIDTH / 2) / 8);
        }
        this.travelled += pixels / length;
    }

    // a replay takes its place from the history pairs, one pair every SAMPLE frames
    private void follow() {
        ++this.timer;
        int sample = (int) (this.timer / SAMPLE);
        if (sample + 1 >= this.samples.length / 2) {
            advance(0);
            return;
        }
        if (this.timer % SAMPLE == 0) {
            // a new pair begins: the progress of the one just passed is whole
            this.steps += this.samples[2 * sample] & 0xff;
        }
        double part = (this.timer % SAMPLE) / (double) SAMPLE;
        int step = this.samples[2 * sample + 2] & 0xff;
        this.travelled = this.startTravelled + (this.steps + step * part) / 100.0;
        this.lane = this.samples[2 * sample + 1] + (this.samples[2 * sample + 3] - this.samples[2 * sample + 1]) * part;
        this.rollStep = step / 100.0 / SAMPLE;
    }

    // the player's history: a pair of progress and lane every SAMPLE frames from the tape
    private void record() {
        if (this.timer == 0) {
            this.history.add(0);
            this.history.add((int) Math.floor(this.lane + 0.5));
        }
        ++this.timer;
        if (this.timer % SAMPLE == 0) {
            int total = (int) Math.floor((this.travelled - this.startTravelled) * 100 + 0.5);
            this.history.add(total - this.steps);
            this.history.add((int) Math.floor(this.lane + 0.5));
            this.steps = total;
        }
    }

    // the pull outwards in a bend at this speed
    private double drift() {
        if ((int) Math.floor(this.travelled) % 2 == 0) {
            return 0;
        }
        double pixels = this.velocity * PERIMETER / meters;
        return DRIFT * pixels * pixels / (KERB + this.lane);
    }

    public void turn() {
        if (this.replay || !moving()) {
            return;
        }
        this.lane += drift();
        this.nearFence = this.lane > WIDTH - 5;
        if (this.nearFence && this.starter) {
            this.blinkTimer = 6;
        }
    }

    // the fence crashes, the kerb puts the rider off the track, touching a rider ahead is a fall
    public void collide() {
        if (this.replay || this.placed || !moving()) {
            return;
        }
        if (this.lane > WIDTH) {
            this.crashed = true;
            this.velocity = 0;
            this.throttle = false;
            if (this.starter) {
                this.screen.vibrate(400);
            }
            return;
        }
        this.lane = Math.max(INFIELD, this.lane);
        this.offTrack = this.lane < 0;
        update();
        for (int i = 0; i < this.screen.playerCount; ++i) {
            GameState other = this.screen.racers[i];
            if (other != this && other != null && !other.replay && !other.crashed && !other.fallen && !other.placed
                    && other.travelled > this.travelled && Math.abs(other.x - this.x) < 4
                    && Math.abs(other.y - this.y) < 4) {
                this.fallen = true;
                this.fallFrames = FALL_FRAMES;
                this.velocity = 0;
                this.throttle = false;
                if (this.starter) {
                    this.screen.vibrate(200);
                }
                return;
            }
        }
    }

    // x, y and direction from the place on the track
    public void update() {
        double quarters = this.travelled - 4 * Math.floor(this.travelled / 4);
        int quarter = (int) quarters;
        double part = quarters - quarter;
        double radius = KERB + this.lane;
        double x;
        double y;
        double angle;
        if (quarter == 0) {
            x = CENTRE_X - HALF_STRAIGHT + part * 2 * HALF_STRAIGHT;
            y = CENTRE_Y + radius;
            angle = 0;
        } else if (quarter == 1) {
            angle = part * Math.PI;
            x = CENTRE_X + HALF_STRAIGHT + radius * Math.sin(angle);
            y = CENTRE_Y + radius * Math.cos(angle);
        } else if (quarter == 2) {
            x = CENTRE_X + HALF_STRAIGHT - part * 2 * HALF_STRAIGHT;
            y = CENTRE_Y - radius;
            angle = Math.PI;
        } else {
            angle = Math.PI + part * Math.PI;
            x = CENTRE_X - HALF_STRAIGHT - radius * Math.sin(part * Math.PI);
            y = CENTRE_Y - radius * Math.cos(part * Math.PI);
        }
        this.x = (int) Math.floor(x + 0.5);
        this.y = (int) Math.floor(y + 0.5);
        this.direction = (int) Math.floor(angle * 18 / Math.PI + 0.5) % 36;
    }

    /**
     * A growing byte buffer; data holds exactly the bytes added.
     */
    public static final class History {
        public byte[] data = new byte[0];

        public void add(int value) {
            byte[] longer = new byte[this.data.length + 1];
            System.arraycopy(this.data, 0, longer, 0, this.data.length);
            longer[this.data.length] = (byte) value;
            this.data = longer;
        }
    }
}
