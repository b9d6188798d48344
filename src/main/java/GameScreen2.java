/*
 * Drives a racing game's main screen from one background thread, started in the constructor, that
 * branches on the static screenState on each pass. Loading runs one runTask step per frame, the
 * race state moves the GameState racers at 100 ms a frame, state 8 polls online requests, and
 * other states hand keys to handleInput, handleSelect or handleNameEntry. KEYPRESSED stores action
 * codes 300 to 306 in lastKeyAction, and those handlers read and reset it; paint draws whatever
 * screenState selects. Settings, the player name and per-city records share one byte layout,
 * written by saveGame and read in runTask step 7. All audio goes through one static Player.
 */
import com.telrivia.fullscreen.FullCn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen2 extends FullCn {
  /**
   * Loading step counter: nextProgress raises it before each runTask call, so the steps run as 1,
   * 2, 3 and onward. The loading bar in paint draws _progress * 90 / 22 pixels of a 90-pixel bar,
   * so step 22 fills it.
   */
  private int								_progress;
  /**
   * Raised once per loop pass during the intro (state 101) by nextIdleTick, and set to 40 by any
   * key pressed in that state.
   */
  private int								_idleCount;
  /**
   * Paint counter for the blinking prompts in drawGame; at 5 it goes back to 0 and _blinkOn flips,
   * so the text changes every fifth paint.
   */
  private int								_blinkCount;
  private boolean							_blinkOn;
  /**
   * Set when the screen is hidden during loading. While it is true the loop stops calling runTask,
   * and paint shows a different prompt, until KEYPRESSED clears it on action 304 or 306.
   */
  private boolean							_startHeld;
  /**
   * The game loop runs while this is true. Clearing it ends the loop, and the MIDlet is destroyed
   * after that.
   */
  private boolean							_running;
  /**
   * The online request being sent and the thread that runs it. Both are replaced for each request
   * in state 8, and releaseMemory drops both.
   */
  private ServerRequest					_request;
  private Thread							_worker;
  /**
   * When set, the loop repaints after handling input in most states. Key handlers and showNotify
   * set it, and hideNotify clears it.
   */
  public boolean							repaintPending;
  /**
   * Race stage from 0 to 3, raised by updateRace one step at a time as elapsedMinutes passes 10,
   * 20 and 30. The last two steps need the screen shown and not paused.
   */
  public byte								stage;
  public HudPanel							hud;
  /**
   * Divisor from map coordinates to screen pixels in drawTrack. With 3, the trackOutline x range
   * of 2 to 550 spans about 183 pixels, so the map scrolls under the 132-pixel screen.
   */
  private static int						mapScale;
  /**
   * Ranking entries filled by parseRanking, indexed alike: name, shown time (900 minus the sent
   * value), id to fetch, and a mark set when the entry is picked in state 9.
   */
  public String[]							entryNames;
  public long[]							entryTimes;
  public int[]							entryIds;
  public boolean[]						entryFlags;
  /**
   * Lap data fetched for each picked ranking entry, stored at pickIndex by parseSavedLaps.
   * setupRacers gives savedLaps[i - 1] to racer i.
   */
  public byte[][]							savedLaps;
  public short							entryCount;
  /**
   * Read position shared by readToken and the three reply parsers. Each parser sets it before
   * reading, so only one parse may run at a time; they are synchronized on this screen.
   */
  public int								parsePos;
  /**
   * Ranking place taken from the server's INF reply and drawn in state 15; it stays 10000 until a
   * reply sets it.
   */
  public int								rankingPlace;
  /**
   * Nine city names in GameState.cityIndex order. They are used in the request paths of state 8
   * and share their order with cityPositions and cityRecords.
   */
  public static final String[]			cityNames;
  /**
   * One record per city. A one-byte array means no record, since readSavedRecords only reads
   * arrays longer than 1. A full record holds the final time as a short, a byte name length, the
   * name chars, an int split count with the int splits, then an int history length with the
   * history bytes.
   */
  public byte[][]							cityRecords;
  /**
   * Name and best time per city, filled from cityRecords by readSavedRecords. bestTimes holds the
   * stored time minus 4 in tenths of a second, or 1000 when the city has no record.
   */
  public String[]							playerNames;
  public short[]							bestTimes;
  /**
   * City shown on the record screen (state 16), cycled through 0 to 8 by actions 300 and 301 with
   * wrap-around.
   */
  public int								selectedIndex;
  public byte								subSelect;
  /**
   * Chooses the effect of keys on screen 12: when true, 303 starts a race and fire asks for a
   * ranking with cursorLimit 0; when false, fire uses cursorLimit 23 and 303 does nothing.
   */
  public boolean							canStop;
  /**
   * Track and score mode of a race started from fetched ranking laps. Both are -1 when no such
   * race is running or the last fetch failed.
   */
  public int								rankingTrack;
  public int								rankingMode;
  /**
   * Reply text and its ready flag, both set by setReply. The state-8 loop polls replyReady, clears
   * it and parses pendingReply.
   */
  public String							pendingReply;
  public boolean							replyReady;
  /**
   * Index of the first ranking entry on the visible page in state 9. It moves between 0 and 4,
   * with four rows per page.
   */
  public int								pageStart;
  /**
   * Online step in state 8: 13, 14 and 15 each send one request and move to the waiting steps 16,
   * 17 and 18, which wait for replyReady. 0 means idle.
   */
  public int								netState;
  /**
   * Number of text lines that fit in 176 pixels, plus one. The scrolling text screens 13 and 14
   * show rowCount - 2 lines per page.
   */
  public int								rowCount;
  public int								rowScroll;
  /**
   * Highlighted row (0 to 3) on the ranking page. cursorLimit is how many entries from pickedLaps
   * are fetched before a race starts.
   */
  public byte								cursorRow;
  public byte								cursorLimit;
  /**
   * Ranking ids queued for download; state 8 fetches pickedLaps[pickIndex] for each pickIndex from
   * 0 up to cursorLimit - 1.
   */
  public int[]							pickedLaps;
  public byte								pickIndex;
  /**
   * True once the key is released or a handler has consumed it. Together with GameState.keyTaken
   * it lets the race loop reset lastKeyAction to 0.
   */
  public boolean							inputReleased;
  public static Random					random;
  /**
   * Marks an empty name slot. handleNameEntry compares slots with this instance by identity (!=),
   * so a slot counts as blank only when it holds this exact object.
   */
  private Character						underscoreMark;
  /**
   * Nine editable name slots. playerName is rebuilt from slots 0 to nameCursor after every
   * name-entry pass.
   */
  private Character[]						nameChars;
  public static String					playerName;
  private int								nameCursor;
  /**
   * Parallel to keyCodes: pressing keyCodes[i] cycles through keyLetters[i], so the 2 key gives A,
   * B, C and the 0 key gives the blank mark.
   */
  private String[]						keyLetters;
  private int[]							keyCodes;
  private int								lastKey;
  /**
   * Raw key code waiting for handleNameEntry; -100 means none. lastKey is the code of the last
   * letter key, used to tell a repeat tap from a new letter.
   */
  private int								pendingKey;
  private int								letterGroup;
  private int								letterIndex;
  private char[]							nameBuffer;
  /**
   * Time of the last letter key. Once more than 1000 ms pass without a press, handleNameEntry
   * moves the cursor to the next slot.
   */
  public long								lastKeyTime;
  public boolean							keyPending;
  /**
   * Map point at the screen centre. drawTrack moves it one eighth of the way toward the selected
   * city on each draw, so the map glides over there.
   */
  private static short[]					viewOffset;
  /**
   * Map position of each city, indexed like cityNames. drawTrack centres the view on the selected
   * one and marks it with a 2x2 dot.
   */
  public static final short[][]			cityPositions;
  /**
   * Map polylines drawn by drawTrack after dividing by mapScale. trackOutline is drawn open; the
   * others are closed back to their first point, and one of them is drawn again in white for the
   * selected city.
   */
  public static final short[][]			trackOutline;
  public static final short[][]			innerTrack;
  public static final short[][]			pitLane;
  public static final short[][]			sectorA;
  public static final short[][]			sectorB;
  public static final short[][]			sectorC;
  public static final short[][]			sectorD;
  public static final short[][]			sectorE;
  public static final short[][]			sectorF;
  public static final short[][]			sectorG;
  public boolean							paused;
  public byte								timeLeft;
  /**
   * Current screen for both paint and the game loop, shared across the class. It starts at 101
   * (the intro slide), moves to 100 (loading) and then to 90 (the start prompt). 0 is the menu, 1
   * the race, 8 online waiting, 19 the pause menu, and the other values are result and text
   * screens.
   */
  public static byte						screenState;
  /**
   * State to return to, recorded before a menu is opened from a game screen.
   */
  public byte								savedState;
  public short							playerCount;
  public int								leader;
  public int								lapsDone;
  /**
   * Keeps the race loop in state 1. When it is false at the end of a frame, the loop switches to
   * the menu (state 0).
   */
  public boolean							racePending;
  /**
   * Set by the first fire press before the start. updateRace starts the timer on it, and
   * hideNotify pauses the race only once it is set.
   */
  public boolean							startTriggered;
  /**
   * Current action from mapKeyCode: -1 means consumed or none, 0 means cleared, and 300 to 306 are
   * actions. Handlers that act on a key set it back to -1 or 0.
   */
  public int								lastKeyAction;
  public Thread							gameLoop;
  public boolean							raceRunning;
  public long								elapsedMinutes;
  /**
   * True after every racer has finished and the finish sound has played. While set, drawGame shows
   * the place screen and a key press saves the result.
   */
  private boolean							finishing;
  public boolean							inMiniGame;
  /**
   * Racer whose update the race loop calls next. It skips retired and placed racers, cycling
   * modulo playerCount.
   */
  public int								currentRacer;
  public byte								playerIndex;
  /**
   * True before the race proper starts. While it is set, the race loop calls updateRace every
   * frame to run the countdown.
   */
  public boolean							introPhase;
  private boolean							timerRunning;
  /**
   * Static: true when the current setup has a player slot. In a mini-game round it is true only if
   * one of the four cells has type 23.
   */
  public static boolean					allPlaced;
  /**
   * A racer finishes once its laps exceed this value; resetState sets it to 4.
   */
  public short							finishLap;
  public byte								finishedCount;
  // riders out of the race by a crash or an exclusion: they take the last places
  public byte								outCount;
  private Image							bpImage;
  private Image							bpAnimImage;
  /**
   * 36 sprite slots filled by loadImages in loading step 5. The width of slot 1 sets the spacing
   * of the stopping slots after the finish line.
   */
  private Image[]							carSprites;
  private Image							lapBarImage;
  public Image							barImage;
  public static Image						flagsImage;
  public static Image						pImage;
  public Image							textImage;
  public Image							logoImage;
  public static Image[]					messageImages;
  public static Image						belaImage;
  public static Image						digitImage;
  public static final byte[][]			segmentsA;
  public static final byte[][]			segmentsB;
  public GameState[]						racers;
  public static SpeedwayM					midlet;
  public MenuManager						menu;
  /**
   * Left edges of the glyphs in digitImage: glyph i spans digitOffsets[i] up to digitOffsets[i +
   * 1], so glyph 1 is 13 pixels wide and there are four glyphs.
   */
  public int[]							digitOffsets;
  /**
   * Intro animation state: slideFrame counts animation paints, slideSpeed is paints per frame,
   * slideWidth is one frame's width, and slideOpen is how far the still image has been uncovered.
   */
  public byte								slideFrame;
  public int								slideWidth;
  public int								slideX;
  public byte								slideSpeed;
  public int								slideOpen;
  public int								startTextY;
  public int								lapBarX;
  public int								timeX;
  public int								positionX;
  public int								lapCounterX;
  public int								timeY;
  public int								barY;
  public int								flagX;
  public int								flagY;
  public int								lapBarY;
  /**
   * Glyph index (0 to 3) for the player's position in the top bar. It is recomputed in drawGame
   * when the player's lap changes, and 0 is the lead.
   */
  public int								displayPlace;
  /**
   * Timing for the countdown in updateRace. raceStartTime is set when the timer starts, frameTicks
   * is the time since then, and elapsedTicks adds up frameTicks values.
   */
  public long								elapsedTicks;
  public long								frameTicks;
  public long								raceStartTime;
  /**
   * The one audio player for all music and sounds. playTrack closes it before loading a new track,
   * and stopPlayer releases it.
   */
  public static Player					musicPlayer;

  static {
      // Map drawn at one third size.
      mapScale            = 3;
      cityNames = new String[] { "SZTOKHOLM", "PRAGA", "WROCLAW",
              "CARDIFF", "KOPENHAGA", "GOETEBORG", "KRSKO", "BYDGOSZCZ", "HAMAR" };
      random = new Random();
      // Default player name from the text table, used until runTask step 7 reads a saved name.
      playerName = TextDraw.texts[90][0];
      // The view starts centred on the first city's position.
      viewOffset = new short[] { 292, 168 };
      cityPositions = new short[][] { { 292, 168 }, { 263, 287 }, { 293, 273 },
              { 107, 253 }, { 249, 209 }, { 252, 202 }, { 272, 341 },
              { 296, 242 }, { 241, 147 } };
      trackOutline = new short[][] {
      { 550, 328 },
      { 455, 339 },
      { 426, 317 },
      { 413, 332 },
      { 412, 346 },
      { 389, 402 },
      { 354, 417 },
      { 372, 433 },
      { 373, 446 },
      { 364, 450 },
      { 363, 460 },
      { 348, 460 },
      { 341, 448 },
      { 340, 441 },
      { 318, 418 },
      { 316, 395 },
      { 258, 350 },
      { 255, 346 },
      { 243, 351 },
      { 259, 380 },
      { 307, 418 },
      { 306, 422 },
      { 291, 420 },
      { 293, 430 },
      { 280, 449 },
      { 277, 449 },
      { 265, 465 },
      { 244, 445 },
      { 276, 446 },
      { 278, 424 },
      { 235, 391 },
      { 209, 362 },
      { 180, 374 },
      { 160, 366 },
      { 150, 385 },
      { 122, 395 },
      { 78, 441 },
      { 39, 441 },
      { 22, 418 },
      { 2, 416 },
      { 5, 392 },
      { 29, 336 },
      { 101, 356 },
      { 117, 324 },
      { 92, 292 },
      { 94, 282 },
      { 134, 283 },
      { 189, 243},
      { 215, 239 },
      { 223, 222 },
      { 219, 194 },
      { 237, 188 },
      { 229, 223 },
      { 256, 227 },
      { 264, 237 },
      { 297, 224},
      { 298, 228 },
      { 309, 228 },
      { 319, 212 },
      { 321, 187 },
      { 338, 189 },
      { 331, 165 },
      { 364, 151 },
      { 366, 143 },
      { 326, 152 },
      { 315, 145 },
      { 311, 119 },
      { 325, 98 },
      { 325, 77 },
      { 312, 83 },
      { 311, 95 },
      { 288, 122 },
      { 285, 145 },
      { 293, 166 },
      { 277, 205 },
      { 266, 216 },
      { 254, 215 },
      { 244, 170 },
      { 222, 179 },
      { 203, 170 },
      { 205, 127 },
      { 235, 106 },
      { 281, 33 },
      { 318, 7 },
      { 348, 11 },
      { 347, 21 },
      { 401, 29 },
      { 415, 40 },
      { 406, 53 },
      { 367, 52 },
      { 393, 81 },
      { 407, 75 },
      { 430, 42},
      { 417, 12},
      { 550, 0} };
      innerTrack = new short[][] {
      { 130, 155 },
      { 147, 173 },
      { 133, 192 },
      { 143, 199 },
      { 160, 248 },
      { 152, 264 },
      { 106, 266 },
      { 93, 261 },
      { 95, 258 },
      { 106, 254 },
      { 98, 251 },
      { 102, 242 },
      { 129, 217 },
      { 116, 205},
      { 113, 164 } };
      pitLane = new short[][] {
      { 236,208 },
      { 240,197 },
      { 249,207 },
      { 250,214 },
      { 235,218 } };
      sectorA = new short[][] {
      { 90,191 },
      { 108,202 },
      { 93,233 },
      { 73,235 },
      { 60,224 },
      { 72,216 },
      { 72,205} };
      sectorB = new short[][] {
      { 270,274 },
      { 301,288 },
      { 288,303 },
      { 258,305 },
      { 245,283} };
      sectorC = new short[][] {
      { 223, 222},
      { 219, 194 },
      { 237, 188 },
      { 229, 223} };
      sectorD = new short[][] {
      { 203, 170 },
      { 205, 127 },
      { 235, 106 },
      { 281, 33 },
      { 318, 7 },
      { 348, 11 },
      { 347, 21 },
      { 334, 19},
      { 323, 35},
      { 300, 33},
      { 254, 110},
      { 244, 170 },
      { 222, 179} };
      sectorE = new short[][] {
      { 270,274 },
      { 264, 237 },
      { 297, 224},
      { 298, 228 },
      { 309, 228 },
      { 334, 228 },
      { 342, 243 },
      { 340, 257 },
      { 350, 280 },
      { 338, 296 },
      { 301,288} };
      sectorF = new short[][] {
      { 255, 346 },
      { 256, 334 },
      { 281, 329},
      { 274, 339},
      { 273, 348},
      { 258, 350} };
      sectorG = new short[][] {
      { 244, 170 },
      { 254, 110},
      { 300, 33},
      { 325, 77},
      { 312, 83},
      { 311, 95},
      { 288, 122},
      { 286, 145},
      { 293, 166},
      { 277, 205},
      { 266, 216},
      { 254, 215} };


      // The screen starts on the intro slide; paint moves it to loading (100) once the slide has
      // opened fully.
      screenState = 101;
      allPlaced = false;
      messageImages = new Image[1];
      final byte[][] spareSegmentsA = new byte[][] {
              { 6, 1 }, { 6, 1 }, { 5, 1 }, { 5, 0 }, { 5, 1 }, { 4, 1 },
              { 2, 2 }, { 2, 1 }, { 0, 3 }, { 1, 4 }, { 1, 3 }, { 1, 2 },
              { 0, 2 }, { 0, 1 }, { 1, 0 }, { 2, 0 }, { 3, 1 }, { 3, 0 },
              { 4, 1 }, { 3, 1 }, { 3, 1 }, { 1, 3 }, { 1, 4 }, { 1, 4 },
              { 1, 5 }, { 1, 6 }, { 1, 6 }, { 1, 6 }, { 0, 6 }, { 1, 6 },
              { 3, 5 }, { 4, 5 }, { 4, 4 }, { 4, 2 }, { 5, 1 }, { 6, 0 } };
      final byte[][] spareSegmentsB = new byte[][] {
              { 5, 1 }, { 4, 1 }, { 3, 1 }, { 2, 0 }, { 1, 1 }, { 1, 1 },
              { 0, 2 }, { 1, 2 }, { 0, 3 }, { 1, 4 }, { 1, 3 }, { 1, 2 },
              { 0, 2 }, { 0, 1 }, { 1, 0 }, { 2, 1 }, { 3, 3 }, { 3, 3 },
              { 4, 5 }, { 3, 6 }, { 3, 7 }, { 1, 7 }, { 1, 8 }, { 1, 7 },
              { 1, 7 }, { 3, 7 }, { 4, 6 }, { 5, 5 }, { 6, 5 }, { 7, 3 },
              { 7, 2 }, { 8, 2 }, { 7, 1 }, { 6, 1 }, { 6, 0 }, { 6, 0 } };
      // Two tables of 36 byte pairs, used outside this class.
      segmentsA = new byte[][] { { 1, 8 }, { 1, 8 }, { 2, 8 }, { 2, 9 },
              { 2, 9 }, { 4, 9 }, { 6, 9 }, { 7, 9 }, { 8, 9 }, { 8, 8 },
              { 8, 9 }, { 8, 9 }, { 9, 9 }, { 9, 10 }, { 9, 10 }, { 9, 10 },
              { 9, 9 }, { 9, 9 }, { 8, 8 }, { 9, 8 }, { 9, 8 }, { 10, 6 },
              { 10, 5 }, { 10, 4 }, { 10, 3 }, { 9, 2 }, { 9, 1 }, { 8, 1 },
              { 9, 1 }, { 8, 1 }, { 6, 2 }, { 5, 3 }, { 4, 4 }, { 3, 6 },
              { 2, 7 }, { 1, 8 } };
      segmentsB = new byte[][] { { 2, 8 }, { 3, 8 }, { 4, 8 }, { 5, 9 },
              { 7, 9 }, { 7, 9 }, { 8, 9 }, { 7, 9 }, { 8, 9 }, { 8, 8 },
              { 8, 9 }, { 8, 9 }, { 9, 9 }, { 9, 10 }, { 9, 10 }, { 9, 9 },
              { 9, 7 }, { 9, 6 }, { 8, 4 }, { 9, 3 }, { 9, 2 }, { 10, 2 },
              { 10, 1 }, { 10, 1 }, { 9, 1 }, { 7, 1 }, { 6, 1 }, { 4, 2 },
              { 3, 2 }, { 2, 4 }, { 2, 5 }, { 1, 6 }, { 1, 7 }, { 1, 7 },
              { 1, 8 }, { 1, 8 } };
      // No audio player exists until playTrack creates one.
      musicPlayer = null;
  }
  // One loading or setup step, selected by its number
  public final void runTask(final int state) {
      // Step 1 builds the menu items and then the menus that use them. There is no return here,
      // but no later branch matches 1.
      if (state == 1) {
          this.menu.createItems();
          this.menu.createMenus();
      }
      if (state == 2) {
          // Step 2: room for one set of fetched laps per city. Every city record starts as the
          // one-byte "no record" form, which saveGame writes out as length 1.
          this.savedLaps = new byte[9][];
          for (int v0 = 0; v0 < 9; ++v0) {
              (this.cityRecords[v0] = new byte[1])[0] = 0;
              this.playerNames[v0] = TextDraw.texts[90][0];
          }
          return;
      }
      if (state == 3) {
          // Step 3 seeds the generator that assignPlaces uses for mini-game results.
          GameScreen2.random.setSeed(System.currentTimeMillis());
          return;
      }
      if (state == 4) {
          // Step 4 loads the HUD and text images. Any failure is swallowed, so a missing file
          // leaves its image field null and the error shows later when it is drawn.
          try {
              System.out.println("czytanie grafiki start");
              GameScreen2.flagsImage = Image.createImage("/flags6.png");
              this.lapBarImage = Image.createImage("/us6.png");
              this.textImage = Image.createImage("/txt6.png");
              this.logoImage = Image.createImage("/logo6.png");
              GameScreen2.messageImages[0] = Image.createImage("/message.png");
              GameScreen2.belaImage = Image.createImage("/bela_niebieska.png");
              GameScreen2.digitImage = Image.createImage("/cyfry_duze.png");
              GameScreen2.pImage = Image.createImage("/p.png");
              this.barImage = Image.createImage("/bar6.png");
              System.out.println("gfx ok");
          }
          catch (Exception v1) {}
          return;
      }
      if (state == 5) {
          try {
              GameScreen2.flagsImage = Image.createImage("/flags6.png");
              // Step 5 fills the 36 car sprite slots from one packed resource.
              loadImages(GameScreen2.midlet, "/", "zwykle6.all", this.carSprites);
          }
          catch (Exception v3) {}
          return;
      }
      if (state == 6) {
          return;
      }
      if (state == 7) {
          try {
              // Step 7 reads the saved record in the layout saveGame writes: name, seven option
              // ints, then nine city records. A missing record or a short read stops quietly,
              // leaving whatever was set up to that point.
              final DataInputStream v4 = new DataInputStream(new ByteArrayInputStream(SpeedwayM.readFromRMS("Shadows", 1)));
              try {
                  final byte v5;
                  // Name length byte; with zero or less the default name stays.
                  if ((v5 = v4.readByte()) > 0) {
                      final char[] format = new char[v5];
                      for (int f = 0; f < v5; ++f) {
                          format[f] = v4.readChar();
                      }
                      GameScreen2.playerName = new String(format);
                  }
                  final int v6;
                  // Each option int is range-checked, and a value out of range falls back to a
                  // fixed default.
                  if ((v6 = v4.readInt()) >= 0 && v6 < 2) {
                      MenuManager.musicOption.value = v6;
                  }
                  else {
                      MenuManager.musicOption.value = 1;
                  }
                  MenuManager.musicOption.value = 0;
                  final int v7;
                  if ((v7 = v4.readInt()) >= 0 && v7 < 2) {
                      MenuManager.soundOption.value = v7;
                  }
                  else {
                      MenuManager.soundOption.value = 1;
                  }
                  MenuManager.soundOption.value = 0;
                  final int v8;
                  if ((v8 = v4.readInt()) >= 0 && v8 < 2) {
                      MenuManager.vibrationOption.value = v8;
                  }
                  else {
                      MenuManager.vibrationOption.value = 1;
                  }
                  final int v9;
                  if ((v9 = v4.readInt()) >= 0 && v9 < 3) {
                      MenuManager.modeOption.value = v9;
                  }
                  else {
                      MenuManager.modeOption.value = 1;
                  }
                  final int v10;
                  // Track index 0 to 8 also selects the city in GameState; anything else falls
                  // back to city 8.
                  if ((v10 = v4.readInt()) >= 0 && v10 < 9) {
                      MenuManager.trackOption.value = v10;
                      GameState.selectCity(v10);
                  }
                  else {
                      MenuManager.trackOption.value = 8;
                      GameState.selectCity(8);
                  }
                  // The score mode is stored without a range check.
                  final int v11 = v4.readInt();
                  MenuManager.scoreModeOption.value = v11;
                  final int v12;
                  if ((v12 = v4.readInt()) >= 0 && v12 < 5) {
                      MenuManager.racersOption.value = v12;
                  }
                  else {
                      MenuManager.racersOption.value = 3;
                  }
                  int v13 = v12;
                  // Reads up to nine city records, each as an int length followed by that many
                  // bytes. A length over 500 ends the loop, leaving that city and the cities after
                  // it as step 2 left them.
                  for (int v14 = 0; v14 < 9 && (v13 = v4.readInt()) <= 500; ++v14) {
                      this.cityRecords[v14] = new byte[v13];
                      for (int v15 = 0; v15 < v13; ++v15) {
                          this.cityRecords[v14][v15] = v4.readByte();
                      }
                  }
                  v4.close();
                  System.gc();
              }
              catch (Exception v16) {}
          }
          catch (Exception v2) {}
          return;
      }
      if (state == 8) {
          // Step 8 copies playerName into the nine name slots, filling the rest with '_', and puts
          // the cursor on the last letter. Example: "ANNA" fills slots 0 to 3 and sets nameCursor
          // to 3.
          this.nameChars = new Character[9];
          for (int v17 = 0; v17 < 9; ++v17) {
              if (v17 < GameScreen2.playerName.length()) {
                  this.nameChars[v17] = new Character(GameScreen2.playerName.charAt(v17));
              }
              else {
                  this.nameChars[v17] = new Character('_');
              }
          }
          this.nameCursor = GameScreen2.playerName.length() - 1;
          this.nameBuffer = new char[this.nameChars.length];
          // Racer 0 is the human player; its first argument is 1 only when playerCount is 1.
          this.racers[0] = new GameState((byte)((this.playerCount == 1) ? 1 : 0), true, this, false, (byte)23);
          this.playerIndex = 0;
          // Step 8 also initialises the GameScreen state.
          GameScreen.init();
          return;
      }
      if (state == 9) {
          // Step 9 creates the HUD panel with a size of 176 by 208.
          this.hud = new HudPanel(176, 208);
          return;
      }
      if (state == 10) {
          // Steps 10 to 20 each call hud.setState with the step number minus 10, spreading the HUD
          // setup over eleven loading frames.
          this.hud.setState(0);
          return;
      }
      if (state == 11) {
          this.hud.setState(1);
          return;
      }
      if (state == 12) {
          this.hud.setState(2);
          return;
      }
      if (state == 13) {
          this.hud.setState(3);
          return;
      }
      if (state == 14) {
          this.hud.setState(4);
          return;
      }
      if (state == 15) {
          this.hud.setState(5);
          return;
      }
      if (state == 16) {
          this.hud.setState(6);
          return;
      }
      if (state == 17) {
          this.hud.setState(7);
          return;
      }
      if (state == 18) {
          this.hud.setState(8);
          return;
      }
      if (state == 19) {
          this.hud.setState(9);
          return;
      }
      if (state == 20) {
          this.hud.setState(10);
          return;
      }
      if (state == 21) {
          // Step 21 hides the menu and opens it without the second flag.
          this.menu.hide();
          this.menu.openMenu(false);
          return;
      }
      if (state == 22) {
          // Step 22 ends loading. playTheme plays only when musicOption is 1, then music is
          // switched off and the start prompt (state 90) appears, where action 306 switches sound
          // and music on.
          this.playTheme(false);
          MenuManager.musicOption.value = 0;
          GameScreen2.screenState = 90;
      }
  }
  public GameScreen2(final SpeedwayM midlet, final MenuManager menu) {
      this._progress = 0;
      this._idleCount = 0;
      this._blinkCount = 0;
      this._blinkOn = true;
      this._startHeld = false;
      this._running = true;
      this.repaintPending = false;
      this.stage = 0;
      this.entryCount = 0;
      this.parsePos = 0;
      this.rankingPlace = 10000;
      this.cityRecords = new byte[9][];
      this.playerNames = new String[9];
      this.bestTimes = new short[9];
      this.selectedIndex = 0;
      this.subSelect = 0;
      this.canStop = false;
      this.rankingTrack = -1;
      this.rankingMode = -1;
      this.replyReady = false;
      this.pageStart = 0;
      this.netState = 0;
      // One line more than fits on the 176-pixel screen.
      this.rowCount = 176 / TextDraw.lineHeight[0] + 1;
      this.rowScroll = 0;
      this.cursorRow = 0;
      this.cursorLimit = 0;
      this.pickedLaps = new int[24];
      this.pickIndex = 0;
      this.inputReleased = true;
      this.underscoreMark = new Character('_');
      // runTask step 8 sets the cursor again from the loaded name.
      this.nameCursor = 4;
      this.keyLetters = new String[] { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "_" };
      // Keypad keys 2 to 9 and 0, in the same order as keyLetters.
      this.keyCodes = new int[] { Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_NUM0 };
      this.lastKey = Canvas.KEY_NUM0;
      // -100 is the "no key" value checked in handleNameEntry.
      this.pendingKey = -100;
      this.letterGroup = 0;
      this.letterIndex = 0;
      this.keyPending = false;
      this.paused = false;
      this.timeLeft = 20;
      this.savedState = 0;
      this.playerCount = 1;
      this.racePending = false;
      this.startTriggered = false;
      this.lastKeyAction = -1;
      this.raceRunning = false;
      this.elapsedMinutes = 0L;
      this.finishing = false;
      this.inMiniGame = false;
      this.currentRacer = 0;
      this.playerIndex = 0;
      this.introPhase = true;
      this.timerRunning = false;
      this.finishedCount = 0;
      // Four racer slots; playerCount decides how many of them take part.
      this.carSprites = new Image[36];
      this.racers = new GameState[4];
      this.digitOffsets = new int[] { 0, 6, 19, 32, 44 };
      this.slideFrame = 0;
      this.slideWidth = 27;
      this.slideX = 0;
      this.slideSpeed = 2;
      this.slideOpen = 0;
      this.startTextY = 50;
      this.lapBarX = 116;
      this.timeX = 63;
      this.positionX = 25;
      this.lapCounterX = 78;
      this.timeY = 18;
      this.barY = 7;
      this.flagX = 1;
      this.flagY = 2;
      this.lapBarY = 2;
      // playerCount is 1 at this point, so the position glyph starts at 1.
      this.displayPlace = this.playerCount;
      this.elapsedTicks = 0L;
      this.frameTicks = 0L;
      this.raceStartTime = 0L;
      this.setFullScreenMode(true);
      this.menu = menu;
      // The menu gets a back-reference to this screen.
      menu.engine = this;
      GameScreen2.midlet = midlet;
      try {
          // Intro slide images; a failure leaves them null, and drawIntro needs both.
          this.bpImage = Image.createImage("/bp.png");
          this.bpAnimImage = Image.createImage("/bp_anim.png");
      }
      catch (Exception v2) {}
      (this.gameLoop = new Thread() {
          // Outer screen used for runTask, menu access and clearRacePending; set in the instance
          // initializer below.
          private GameScreen2 screen;

          // Clears _running, so the loop ends after its current pass.
          public final void stopLoop() {
              setRunning(GameScreen2.this, false);
          }

          // One pass per frame. Each branch does its own repaint and sleep, except loading (state
          // 100), which runs one runTask step per pass without sleeping.
          public final synchronized void run() {
              try {
                  while (isRunning(GameScreen2.this)) {
                      if (GameScreen2.this.isShown()) {
                          // Intro slide: every repaint moves the animation one step inside paint,
                          // so its pace follows this 10 ms loop.
                          if (GameScreen2.screenState == 101) {
                              GameScreen2.this.repaint();
                              GameScreen2.this.serviceRepaints();
                              nextIdleTick(GameScreen2.this);
                              try {
                                  Thread.sleep(10L);
                              }
                              catch (InterruptedException ex) {}
                              continue;
                          }
                          if (GameScreen2.screenState == 100) {
                              GameScreen2.this.repaint();
                              GameScreen2.this.serviceRepaints();
                              // While loading is held by hiding the screen, the pass only repaints
                              // the prompt.
                              if (!isStartHeld(GameScreen2.this)) {
                                  nextProgress(GameScreen2.this);
                                  this.screen.runTask(getProgress(GameScreen2.this));
                              }
                          }
                          else if (GameScreen2.screenState == 19) {
                              this.screen.menu.handleCommand();
                              GameState.keyTaken = true;
                              GameScreen2.this.inputReleased = true;
                              this.idleFrame();
                          }
                          else if (GameScreen2.screenState == 1) {
                              // While paused, only input is handled and the frame redrawn; the
                              // race does not advance.
                              if (GameScreen2.this.paused) {
                                  GameScreen2.this.handleInput();
                                  GameScreen2.this.repaint();
                                  GameScreen2.this.serviceRepaints();
                                  try {
                                      Thread.sleep(10L);
                                  }
                                  catch (InterruptedException ex2) {}
                                  continue;
                              }
                              if (GameScreen2.this.introPhase) {
                                  runUpdate(GameScreen2.this);
                              }
                              GameScreen2.this.handleInput();
                              // An action stays in force until the key is released and
                              // GameState.keyTaken is set again; after that it is reset to 0.
                              if (GameScreen2.this.inputReleased && GameState.keyTaken) {
                                  GameScreen2.this.lastKeyAction = 0;
                              }
                              // Start time of this frame, used at the end to pace frames to at
                              // least 100 ms.
                              final long v0 = System.currentTimeMillis();
                              if (!GameScreen2.this.paused) {
                                  if (GameScreen2.this.raceRunning) {
                                      // Each pass of this loop updates one racer still racing
                                      // (currentRacer) and moves racer v2. The while loop stops
                                      // once every racer is placed, so it cannot spin forever.
                                      for (int v2 = 0; v2 < GameScreen2.this.playerCount; ++v2) {
                                          while (GameScreen2.this.finishedCount < GameScreen2.this.playerCount && (GameScreen2.this.racers[GameScreen2.this.currentRacer].retired || GameScreen2.this.racers[GameScreen2.this.currentRacer].placed)) {
                                              GameScreen2.this.currentRacer = (GameScreen2.this.currentRacer + 1) % GameScreen2.this.playerCount;
                                          }
                                          GameScreen2.this.racers[GameScreen2.this.currentRacer].update();
                                          // A placed racer keeps moving until it reaches a
                                          // stopping slot set by its place: finishX plus (3
                                          // - place) sprite widths. With a 20-pixel sprite, place
                                          // 1 stops 40 past the line, place 2 stops 20 past it and
                                          // place 3 stops on it.
                                          if (GameScreen2.this.racers[v2].placed && GameScreen2.this.racers[v2].x > GameState.finishX + getCarSprites(GameScreen2.this)[1].getWidth() * 4 - getCarSprites(GameScreen2.this)[1].getWidth() * (GameScreen2.this.racers[v2].place + 1)) {
                                              // A finished racer stays still once it has reached
                                              // its slot.
                                              continue;
                                          }
                                          // A retired player racer no longer moves.
                                          if (v2 == GameScreen2.this.playerIndex && GameScreen2.this.racers[GameScreen2.this.playerIndex].retired) {
                                              continue;
                                          }
                                          // A crashed racer takes the last free place. With 4
                                          // racers and no one out yet it gets place 4 and outCount
                                          // becomes 1, so the next crash gets place 3. finalTime 4
                                          // displays as 0.0, and laps is set to 10.
                                          if (GameScreen2.this.racers[v2].crashed && !GameScreen2.this.racers[v2].placed) {
                                              GameScreen2.this.racers[v2].placed = true;
                                              GameScreen2.this.racers[v2].finalTime = 4;
                                              GameScreen2.this.racers[v2].place = (short)(GameScreen2.this.playerCount - GameScreen2.this.outCount++);
                                              GameScreen2.this.racers[v2].laps = 10;
                                              ++GameScreen2.this.finishedCount;
                                          }
                                          else if (!GameScreen2.this.racers[GameScreen2.this.playerIndex].ready && GameScreen2.this.racers[GameScreen2.this.playerIndex].runningTime > 100 && !GameScreen2.this.racers[GameScreen2.this.playerIndex].placed) {
                                              // runningTime is the value drawGame shows as the
                                              // running time, so over 100 means past 9.6 s ((100 - 4) /
                                              // 10). A player racer still not ready by then is
                                              // retired at last place.
                                              GameScreen2.this.racers[GameScreen2.this.playerIndex].place = (short)(GameScreen2.this.playerCount - GameScreen2.this.outCount++);
                                              GameScreen2.this.racers[GameScreen2.this.playerIndex].placed = true;
                                              GameScreen2.this.racers[GameScreen2.this.playerIndex].timer = 0L;
                                              GameScreen2.this.racers[GameScreen2.this.playerIndex].steps = 0;
                                              GameScreen2.this.racers[GameScreen2.this.playerIndex].retired = true;
                                              GameScreen2.this.racers[GameScreen2.this.playerIndex].finalTime = 4;
                                              ++GameScreen2.this.finishedCount;
                                          }
                                          else {
                                              // Every racer receives the current key action, but
                                              // the player only accelerates while not fallen and
                                              // not off the track. The steps then run in this
                                              // order: brake, move, turn, collide.
                                              GameScreen2.this.racers[v2].steer(GameScreen2.this.lastKeyAction);
                                              if (v2 == GameScreen2.this.playerIndex) {
                                                  if (!GameScreen2.this.racers[GameScreen2.this.playerIndex].fallen && !GameScreen2.this.racers[GameScreen2.this.playerIndex].offTrack) {
                                                      GameScreen2.this.racers[v2].accelerate();
                                                  }
                                              }
                                              else {
                                                  GameScreen2.this.racers[v2].accelerate();
                                              }
                                              GameScreen2.this.racers[v2].brake();
                                              GameScreen2.this.racers[v2].move();
                                              GameScreen2.this.racers[v2].turn();
                                              GameScreen2.this.racers[v2].collide();
                                              // A racer finishes on its first frame with laps
                                              // above finishLap.
                                              if (GameScreen2.this.racers[v2].laps <= GameScreen2.this.finishLap || GameScreen2.this.racers[v2].placed) {
                                                  continue;
                                              }
                                              ++GameScreen2.this.finishedCount;
                                              GameScreen2.this.racers[v2].placed = true;
                                              GameScreen2.this.racers[v2].finalTime = GameScreen2.this.racers[v2].runningTime;
                                              // Finishing places skip the places already taken by
                                              // crashed or retired racers. Example: one crash sets
                                              // finishedCount and outCount to 1; the first real
                                              // finisher then raises finishedCount to 2 and gets
                                              // place 2 - 1 = 1.
                                              GameScreen2.this.racers[v2].place = (short)(GameScreen2.this.finishedCount - GameScreen2.this.outCount);
                                              GameScreen2.this.racers[v2].timer = 0L;
                                              GameScreen2.this.racers[v2].steps = 0;
                                          }
                                      }
                                      Thread.yield();
                                  }
                                  else {
                                      // Before the start, only the player's racer takes the key
                                      // action.
                                      GameScreen2.this.racers[GameScreen2.this.playerIndex].steer(GameScreen2.this.lastKeyAction);
                                  }
                              }
                              // Once all racers have finished, the result is announced only when
                              // each one that has not crashed has reached its stopping slot. A
                              // retired player skips that wait.
                              if (GameScreen2.this.finishedCount >= GameScreen2.this.playerCount && !isFinishing(GameScreen2.this)) {
                                  // Continue is disabled, so the pause menu opens on its second
                                  // item after the finish.
                                  MenuManager.continueItem.enabled = false;
                                  boolean v3 = true;
                                  for (int v4 = 0; v4 < GameScreen2.this.playerCount; ++v4) {
                                      if (!GameScreen2.this.racers[v4].placed || GameScreen2.this.racers[v4].x <= GameState.finishX + getCarSprites(GameScreen2.this)[1].getWidth() * 4 - getCarSprites(GameScreen2.this)[1].getWidth() * (GameScreen2.this.racers[v4].place + 1)) {
                                          if (!GameScreen2.this.racers[v4].crashed) {
                                              v3 = false;
                                          }
                                      }
                                  }
                                  if (GameScreen2.this.racers[GameScreen2.this.playerIndex].retired) {
                                      v3 = true;
                                  }
                                  if (v3) {
                                      // The result sound is skipped for a retired or crashed
                                      // player. Track 4 plays for displayPlace 0, the leading
                                      // position, and track 5 plays otherwise.
                                      if (!GameScreen2.this.racers[GameScreen2.this.playerIndex].retired && !GameScreen2.this.racers[GameScreen2.this.playerIndex].crashed) {
                                          if (GameScreen2.this.displayPlace == 0) {
                                              GameScreen2.this.playSound(4);
                                              System.out.println("rekord msx");
                                          }
                                          else {
                                              GameScreen2.this.playSound(5);
                                              System.out.println("loose msx");
                                          }
                                      }
                                      setFinishing(GameScreen2.this, true);
                                      GameScreen2.this.raceRunning = false;
                                      GameState.keyTaken = true;
                                      // Clears the pending action so that only a fresh key press
                                      // after the finish triggers saving.
                                      GameScreen2.this.lastKeyAction = -1;
                                  }
                              }
                              // After the finish, the first key press saves the result and leaves
                              // the race. In a mini-game this also waits for allPlaced.
                              if (isFinishing(GameScreen2.this) && (GameScreen2.allPlaced || !GameScreen2.this.inMiniGame) && GameScreen2.this.lastKeyAction > 0) {
                                  final int[] v5 = GameScreen2.this.racers[GameScreen2.this.playerIndex].splits();
                                  final ByteArrayOutputStream v6 = new ByteArrayOutputStream();
                                  final DataOutputStream v7 = new DataOutputStream(v6);
                                  try {
                                      if (!GameScreen2.this.racers[GameScreen2.this.playerIndex].retired) {
                                          // A finished, non-retired race allows four racers in the
                                          // racers option and enables submitting.
                                          MenuManager.racersOption.optionCount = 4;
                                          MenuManager.submitItem.enabled = true;
                                      }
                                      // Only a clean finish faster than GameState.finishTime
                                      // replaces the city's record. The bytes use the cityRecords
                                      // layout: final time, name, splits and history.
                                      if (!GameScreen2.this.racers[GameScreen2.this.playerIndex].retired && GameScreen2.this.racers[GameScreen2.this.playerIndex].finalTime < GameState.finishTime && !GameScreen2.this.racers[GameScreen2.this.playerIndex].crashed) {
                                          GameScreen2.this.racers[GameScreen2.this.playerIndex].history.add(GameScreen2.this.racers[GameScreen2.this.playerIndex].runningTime);
                                          v7.writeShort(GameScreen2.this.racers[GameScreen2.this.playerIndex].finalTime);
                                          v7.writeByte(GameScreen2.playerName.length());
                                          for (int v8 = 0; v8 < GameScreen2.playerName.length(); ++v8) {
                                              v7.writeChar(GameScreen2.playerName.charAt(v8));
                                          }
                                          v7.writeInt(v5.length);
                                          for (int v8 = 0; v8 < v5.length; ++v8) {
                                              v7.writeInt(v5[v8]);
                                          }
                                          v7.writeInt(GameScreen2.this.racers[GameScreen2.this.playerIndex].history.data.length);
                                          for (int v8 = 0; v8 < GameScreen2.this.racers[GameScreen2.this.playerIndex].history.data.length; ++v8) {
                                              v7.writeByte(GameScreen2.this.racers[GameScreen2.this.playerIndex].history.data[v8]);
                                          }
                                          final byte[] v9 = v6.toByteArray();
                                          // The new record overwrites the previous one for this
                                          // city without comparing times.
                                          GameScreen2.this.cityRecords[GameState.cityIndex] = v9;
                                          v7.close();
                                      }
                                      // Settings and records are saved even when no new record was
                                      // made.
                                      GameScreen2.this.saveGame();
                                  }
                                  catch (IOException v10) {}
                                  // With racePending false, the frame ends in the menu, unless
                                  // finishRace below starts the next mini-game step and sets it
                                  // again.
                                  this.screen.clearRacePending();
                                  GameScreen2.this.lastKeyAction = -1;
                                  if (GameScreen2.this.inMiniGame) {
                                      GameScreen2.this.finishRace();
                                  }
                              }
                              if (GameScreen2.this.repaintPending) {
                                  GameScreen2.this.repaint();
                                  GameScreen2.this.serviceRepaints();
                              }
                              // Sleeps for the rest of a 100 ms frame. Example: a frame that took
                              // 30 ms sleeps 70 ms. A frame over 100 ms only yields.
                              final long v2 = System.currentTimeMillis() - v0;
                              try {
                                  if (v2 < 100L) {
                                      Thread.sleep(100L - v2);
                                  }
                                  Thread.yield();
                              }
                              catch (InterruptedException v11) {}
                              final long v12 = System.currentTimeMillis() - v0;
                              // The HUD gets the full frame time, sleep included.
                              GameScreen2.this.hud.frameTime = v12;
                              if (GameScreen2.this.racePending) {
                                  continue;
                              }
                              // Leaves the race for the menu once nothing keeps racePending set.
                              GameScreen2.screenState = 0;
                              GameScreen2.this.menu.openMenu(true);
                              System.out.println("str3");
                              GameScreen2.this.serviceRepaints();
                          }
                          else if (GameScreen2.screenState == 8) {
                              GameScreen2.this.handleInput();
                              // Step 13 submits this city's record. The record bytes are sent as
                              // signed decimals joined by '|', and the time as 900 minus the
                              // stored short, which parseRanking reverses. Example: a stored 354
                              // is sent as 546.
                              if (GameScreen2.this.netState == 13) {
                                  String string = "";
                                  DataInputStream v13 = null;
                                  long v14 = 0L;
                                  try {
                                      final byte[] v15 = GameScreen2.this.cityRecords[GameState.cityIndex];
                                      v13 = new DataInputStream(new ByteArrayInputStream(v15));
                                      v14 = v13.readShort();
                                      for (int v16 = v15.length, v17 = 0; v17 < v16; ++v17) {
                                          string = string + v15[v17] + "|";
                                      }
                                  }
                                  catch (Exception ex3) {}
                                  final String s = GameScreen2.cityNames[GameState.cityIndex];
                                  // Refreshes playerNames from the records so the request carries
                                  // the name saved with this city's record.
                                  GameScreen2.this.readSavedRecords();
                                  String string2 = GameScreen2.this.playerNames[GameState.cityIndex];
                                  // A time below 10, or a failed read that left 0, is treated as
                                  // 900 and so sent as 0.
                                  if (v14 < 10L) {
                                      v14 = 900L;
                                  }
                                  // The request thread runs ServerRequest; its reply comes back
                                  // through setReply, and step 16 waits for it.
                                  setRequest(GameScreen2.this, new ServerRequest(GameScreen2.midlet, true, "PMAXDATA/" + SpeedwayM.nr_abonenta + "/" + string2.trim() + "/" + SpeedwayM.gamma_przedrostek + "zuzel" + s + "/" + (900L - v14) + "/" + string));
                                  setWorker(GameScreen2.this, new Thread(getRequest(GameScreen2.this)));
                                  getWorker(GameScreen2.this).start();
                                  GameScreen2.this.netState = 16;
                              }
                              else if (GameScreen2.this.netState == 14) {
                                  final String v18 = GameScreen2.cityNames[GameState.cityIndex];
                                  String string3 = "";
                                  if (MenuManager.scoreModeOption.value == 1) {
                                      string3 = "WEEK";
                                  }
                                  if (MenuManager.scoreModeOption.value == 2) {
                                      string3 = "LAST";
                                  }
                                  setRequest(GameScreen2.this, new ServerRequest(GameScreen2.midlet, true, "GMRDATA" + string3 + "/R/0/" + SpeedwayM.gamma_przedrostek + "zuzel" + v18 + "/9/0/R"));
                                  setWorker(GameScreen2.this, new Thread(getRequest(GameScreen2.this)));
                                  getWorker(GameScreen2.this).start();
                                  GameScreen2.this.netState = 17;
                              }
                              else if (GameScreen2.this.netState == 15) {
                                  setRequest(GameScreen2.this, new ServerRequest(GameScreen2.midlet, true, "GDATA|" + GameScreen2.this.pickedLaps[GameScreen2.this.pickIndex]));
                                  setWorker(GameScreen2.this, new Thread(getRequest(GameScreen2.this)));
                                  getWorker(GameScreen2.this).start();
                                  GameScreen2.this.netState = 18;
                              }
                              else if (GameScreen2.this.netState == 16) {
                                  if (GameScreen2.this.replyReady) {
                                      GameScreen2.this.netState = 0;
                                      GameScreen2.this.replyReady = false;
                                      if (GameScreen2.this.parseInfo(GameScreen2.this.pendingReply)) {
                                          GameScreen2.screenState = 15;
                                      }
                                      else {
                                          GameScreen2.screenState = 17;
                                      }
                                  }
                              }
                              else if (GameScreen2.this.netState == 18) {
                                  if (GameScreen2.this.replyReady) {
                                      GameScreen2.this.replyReady = false;
                                      if (!GameScreen2.this.parseSavedLaps(GameScreen2.this.pendingReply)) {
                                          GameScreen2.this.rankingTrack = -1;
                                          GameScreen2.this.rankingMode = -1;
                                          GameScreen2.screenState = 17;
                                      }
                                      else if (GameScreen2.this.pickIndex < GameScreen2.this.cursorLimit - 1) {
                                          GameScreen2.this.netState = 15;
                                          ++GameScreen2.this.pickIndex;
                                      }
                                      else {
                                          GameScreen2.this.playerCount = (short)(GameScreen2.this.cursorLimit + 1);
                                          GameScreen2.this.setupRacers(GameScreen2.this.cursorLimit + 1);
                                          GameScreen2.screenState = 1;
                                          // The started race remembers trackOption and
                                          // scoreModeOption. A failed fetch above sets both to -1
                                          // instead.
                                          GameScreen2.this.rankingTrack = MenuManager.trackOption.value;
                                          GameScreen2.this.rankingMode = MenuManager.scoreModeOption.value;
                                      }
                                  }
                              }
                              else if (GameScreen2.this.netState == 17 && GameScreen2.this.replyReady) {
                                  GameScreen2.this.replyReady = false;
                                  GameScreen2.this.netState = 0;
                                  if (GameScreen2.this.parseRanking(GameScreen2.this.pendingReply)) {
                                      GameScreen2.this.cursorRow = 0;
                                      GameScreen2.this.pageStart = 0;
                                      if (GameScreen2.this.entryCount == 0) {
                                          GameScreen2.screenState = 18;
                                      }
                                      else {
                                          GameScreen2.screenState = 9;
                                      }
                                  }
                                  else {
                                      GameScreen2.screenState = 17;
                                  }
                              }
                              this.idleFrame();
                          }
                          else if (GameScreen2.screenState == 0) {
                              GameScreen2.this.handleInput();
                              GameState.keyTaken = true;
                              GameScreen2.this.inputReleased = true;
                              this.screen.menu.handleCommand();
                              this.idleFrame();
                          }
                          else if (GameScreen2.screenState == 2) {
                              GameScreen2.this.handleInput();
                              GameScreen2.this.handleSelect();
                              this.idleFrame();
                          }
                          else if (GameScreen2.screenState != 3 && GameScreen2.screenState != 5 && GameScreen2.screenState != 6) {
                              if (GameScreen2.screenState == 7) {
                                  GameScreen2.this.handleInput();
                                  GameScreen2.this.handleNameEntry();
                                  this.idleFrame();
                              }
                              else {
                                  GameScreen2.this.handleInput();
                                  this.idleFrame();
                              }
                          }
                          else {
                              GameScreen2.this.handleInput();
                              GameScreen2.this.handleSelect();
                              this.idleFrame();
                          }
                      }
                      else {
                          // Hiding the screen during loading holds it until key action 304 or 306
                          // clears _startHeld.
                          if (GameScreen2.screenState == 100) {
                              setStartHeld(GameScreen2.this, true);
                          }
                          // Hiding the screen during a started race pauses it.
                          if (GameScreen2.this.startTriggered) {
                              GameScreen2.this.paused = true;
                          }
                          try {
                              Thread.sleep(10L);
                          }
                          catch (InterruptedException ex4) {}
                      }
                  }
                  // The loop ends, and the MIDlet shuts down, once _running is cleared: by
                  // setRunning, or by action 305 during loading.
                  GameScreen2.midlet.destroyApp(true);
                  GameScreen2.midlet.notifyDestroyed();
              }
              catch (Exception v19) {}
          }

          // Ends a non-race frame: repaints only when a key or showNotify asked for it, then
          // sleeps 10 ms.
          private void idleFrame() {
              if (GameScreen2.this.repaintPending) {
                  GameScreen2.this.repaint();
                  GameScreen2.this.serviceRepaints();
              }
              try {
                  Thread.sleep(10L);
              }
              catch (InterruptedException ex) {}
          }
          
          {
              // The thread keeps its screen in a field because the runTask and menu calls go
              // through it.
              screen = GameScreen2.this;
          }
      }).start();
  }
  /**
   * bpAnimImage is a strip of frames slideWidth pixels wide; the frame index is slideFrame /
   * slideSpeed, shifted into a slideWidth clip. Once the animation has ended (slideFrame above 32
   * with speed 2), bpImage appears to the right of it, 2 * slideOpen wide, while slideX moves left
   * as slideOpen grows.
   */
  public final void drawIntro(final Graphics graphics) {
      final int v1 = this.slideWidth;
      this.slideX = 53 - this.slideOpen;
      graphics.setClip(this.slideX, 0, this.slideWidth, 176);
      graphics.drawImage(this.bpAnimImage, this.slideX - this.slideFrame / this.slideSpeed * this.slideWidth, 88 - this.bpAnimImage.getHeight() / 2, 0);
      if (this.slideFrame > 17 * this.slideSpeed - 2) {
          graphics.setClip(this.slideX + v1, 0, 2 * this.slideOpen, 176);
          graphics.drawImage(this.bpImage, this.slideX + v1, 88 - this.bpAnimImage.getHeight() / 2, 0);
      }
      // The clip goes back to the full 132 by 176 screen.
      graphics.setClip(0, 0, 132, 176);
  }
  public final void paint(final Graphics graphics) {
      // Apart from the race and the start-up screens, every paint advances the HUD with frame 0
      // before drawing.
      if (GameScreen2.screenState != 1 && GameScreen2.screenState != 101 && GameScreen2.screenState != 100) {
          this.hud.updateFrame(0, this.paused);
      }
      // Start prompt: a centred message on black, with hints in both bottom corners.
      if (GameScreen2.screenState == 90) {
          graphics.setColor(0);
          graphics.fillRect(0, 0, 132, 176);
          final int v1 = 0;
          TextDraw.drawSprite(107, v1, 66 - TextDraw.spriteWidth(107, v1) / 2, 88, graphics, -1);
          TextDraw.drawSprite(54, v1, 2, 176 - TextDraw.lineHeight[v1], graphics, -1);
          TextDraw.drawSprite(55, v1, 132 - TextDraw.spriteWidth(55, v1) - 2, 176 - TextDraw.lineHeight[v1], graphics, -1);
      }
      // Intro slide: paint itself advances the animation. slideFrame runs up to 33; then the image
      // opens one pixel per paint until slideOpen reaches half its width, and the screen switches
      // to loading (100).
      if (GameScreen2.screenState == 101) {
          graphics.setColor(0);
          graphics.fillRect(0, 0, 132, 176);
          if (this.slideFrame < 17 * this.slideSpeed - 1) {
              ++this.slideFrame;
          }
          else if (this.slideOpen < this.bpImage.getWidth() / 2) {
              ++this.slideOpen;
          }
          else {
              GameScreen2.screenState = 100;
          }
          this.drawIntro(graphics);
      }
      else if (GameScreen2.screenState == 100) {
          graphics.setColor(0);
          graphics.fillRect(0, 0, 132, 176);
          this.drawIntro(graphics);
          graphics.setColor(16777215);
          graphics.fillRect(19, 150, 92, 7);
          graphics.setColor(0);
          graphics.fillRect(20, 151, 90, 5);
          graphics.setColor(16754688);
          // Loading bar: _progress of 22 steps scaled to 90 pixels. Example: step 11 draws 45
          // pixels.
          graphics.fillRect(20, 151, this._progress * 90 / 22, 5);
          final int v2 = 0;
          final int v3 = 66 - (TextDraw.spriteWidth(56, v2) >> 1);
          // A held loading shows sprite 26 and a left hint instead of the normal prompt, until 304
          // or 306 releases it.
          if (!this._startHeld) {
              TextDraw.drawSprite(56, v2, v3, 141, graphics, -1);
          }
          else {
              TextDraw.drawSprite(26, v2, v3, 141, graphics, -1);
              TextDraw.drawSprite(5, v2, 2, 176 - TextDraw.lineHeight[v2], graphics, -1);
          }
          TextDraw.drawSprite(4, v2, 132 - TextDraw.spriteWidth(4, v2) - 2, 176 - TextDraw.lineHeight[v2], graphics, -1);
      }
      else if (GameScreen2.screenState == 19) {
          this.drawGame(graphics);
          this.menu.drawMenu(graphics);
      }
      else if (GameScreen2.screenState == 1) {
          this.drawGame(graphics);
      }
      else if (GameScreen2.screenState == 0) {
          this.menu.drawMenu(graphics);
      }
      else if (GameScreen2.screenState == 17) {
          // The lines of message 95 are centred vertically around y = 88, one line height apart;
          // 18 does the same with message 103.
          if (this.menu != null) {
              MenuManager.drawBackdrop(graphics);
          }
          for (int v2 = 0; v2 < TextDraw.texts[95].length; ++v2) {
              TextDraw.drawSprite(95, v2, 66 - (TextDraw.spriteWidth(95, v2) >> 1), 88 - (TextDraw.texts[95].length >> 1) * TextDraw.lineHeight[0] + v2 * TextDraw.lineHeight[0], graphics, -1);
          }
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 18) {
          if (this.menu != null) {
              MenuManager.drawBackdrop(graphics);
          }
          for (int v2 = 0; v2 < TextDraw.texts[103].length; ++v2) {
              TextDraw.drawSprite(103, v2, 66 - (TextDraw.spriteWidth(103, v2) >> 1), 88 - (TextDraw.texts[103].length >> 1) * TextDraw.lineHeight[0] + v2 * TextDraw.lineHeight[0], graphics, -1);
          }
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 2) {
          // States 2, 3, 5 and 6 draw a GameScreen page with the left bar and right hint.
          GameScreen.paintPreview(graphics);
          this.drawLeftBar(graphics);
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 3) {
          GameScreen.paintSequence(graphics);
          this.drawLeftBar(graphics);
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 5) {
          GameScreen.paintScores(graphics);
          this.drawLeftBar(graphics);
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 6) {
          GameScreen.paintStatus(graphics);
          this.drawLeftBar(graphics);
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 7) {
          this.menu.drawMenu(graphics);
      }
      else if (GameScreen2.screenState == 12) {
          if (this.menu != null) {
              MenuManager.drawBackdrop(graphics);
          }
          final int v2 = 0;
          final int v4 = TextDraw.lineHeight[v2];
          // Five lines of message 91 around the centre, with the slot 88 - v4 left empty.
          TextDraw.drawSprite(91, 0, 66 - TextDraw.spriteWidth(91, 0) / 2, 88 - v4 * 3, graphics, -1);
          TextDraw.drawSprite(91, 1, 66 - TextDraw.spriteWidth(91, 1) / 2, 88 - v4 * 2, graphics, -1);
          TextDraw.drawSprite(91, 2, 66 - TextDraw.spriteWidth(91, 2) / 2, 88 - v4 * 0, graphics, -1);
          TextDraw.drawSprite(91, 3, 66 - TextDraw.spriteWidth(91, 3) / 2, 88 + v4 * 1, graphics, -1);
          TextDraw.drawSprite(91, 4, 66 - TextDraw.spriteWidth(91, 4) / 2, 88 + v4 * 2, graphics, -1);
          this.drawBackButton(graphics);
          this.drawLeftHint(graphics);
      }
      else if (GameScreen2.screenState == 9) {
          MenuManager.drawBackdrop(graphics);
          final int v4 = 0;
          final int v5 = TextDraw.lineHeight[v4];
          TextDraw.drawSprite(28, v4, 10, v5, graphics, -1);
          for (int v6 = 0; v6 < 4; ++v6) {
              // The cursor row gets a dark bar 2 pixels larger than the two text lines on each
              // side.
              if (v6 == this.cursorRow) {
                  graphics.setClip(0, 0, 132, 176);
                  graphics.setColor(-16777216);
                  graphics.fillRect(0, ((v6 + 1) * 3 + 1) * v5 - 2, 132, 2 * v5 + 4);
              }
              // A 10-pixel white marker flags entries that were picked.
              if (this.entryFlags[v6 + this.pageStart]) {
                  graphics.setClip(0, 0, 132, 176);
                  graphics.setColor(-1);
                  graphics.fillRect(0, ((v6 + 1) * 3 + 1) * v5, 10, 2 * v5);
              }
              // Only indexes up to 8 are drawn, so the list shows at most nine entries.
              if (v6 + this.pageStart <= 8 && this.entryNames[v6 + this.pageStart] != null) {
                  if (MenuManager.scoreModeOption.value != 2) {
                      TextDraw.drawSprite(27, v4, 10, ((v6 + 1) * 3 + 1) * v5, graphics, -1);
                  }
                  TextDraw.drawText(" " + (v6 + 1 + this.pageStart) + ":", 10 + TextDraw.spriteWidth(27, v4), ((v6 + 1) * 3 + 1) * v5, 0, 0, graphics);
                  TextDraw.drawText(this.entryNames[v6 + this.pageStart], 10 + TextDraw.spriteWidth(27, v4) + TextDraw.textWidth(" 24:", 0, 0), ((v6 + 1) * 3 + 1) * v5, 0, 0, graphics);
                  // Time in tenths after removing 4. Example: entryTimes 350 shows "34.6 S".
                  TextDraw.drawText("" + (this.entryTimes[v6 + this.pageStart] - 4L) / 10L + "." + (this.entryTimes[v6 + this.pageStart] - 4L) % 10L + " S", 10 + TextDraw.spriteWidth(27, v4) + TextDraw.textWidth(" 24:", 0, 0), ((v6 + 1) * 3 + 2) * v5, 0, 0, graphics);
              }
          }
          this.drawRightHint(graphics);
          this.drawLeftSoftkey(graphics);
      }
      else if (GameScreen2.screenState == 8) {
          MenuManager.drawBackdrop(graphics);
          TextDraw.drawSprite(73, 0, 66 - TextDraw.spriteWidth(73, 0) / 2, 88, graphics, -1);
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 15) {
          if (this.menu != null) {
              MenuManager.drawBackdrop(graphics);
          }
          // Ranking place screen: the label, the number, a two-part line and a closing line,
          // centred around y = 88.
          TextDraw.drawSprite(76, 0, 66 - TextDraw.spriteWidth(76, 0) / 2, 88 - 1 * TextDraw.lineHeight[0], graphics, -1);
          TextDraw.drawText("" + this.rankingPlace, 66 - TextDraw.textWidth("" + this.rankingPlace, 0, 0) / 2, 88 - 0 * TextDraw.lineHeight[0], 0, 0, graphics);
          TextDraw.drawSprite(76, 1, 66 - TextDraw.spriteWidth(76, 1) / 2 - TextDraw.spriteWidth(76, 2) / 2, 88 + 1 * TextDraw.lineHeight[0], graphics, -1);
          TextDraw.drawSprite(76, 2, 66 - TextDraw.spriteWidth(76, 1) / 2 - TextDraw.spriteWidth(76, 2) / 2 + TextDraw.spriteWidth(76, 1), 88 + 1 * TextDraw.lineHeight[0], graphics, -1);
          TextDraw.drawSprite(76, 3, 66 - TextDraw.spriteWidth(76, 3) / 2, 88 + 2 * TextDraw.lineHeight[0], graphics, -1);
          this.drawRightHint(graphics);
      }
      else if (GameScreen2.screenState == 10) {
          // The round screen draws only in a mini-game.
          if (this.inMiniGame) {
              GameScreen.paintRound(graphics);
              this.drawLeftBar(graphics);
              this.drawRightHint(graphics);
          }
      }
      else if (GameScreen2.screenState == 13 || GameScreen2.screenState == 14) {
          int v7;
          if (GameScreen2.screenState == 13) {
              v7 = 74;
          }
          else {
              v7 = 75;
          }
          if (this.menu != null) {
              MenuManager.drawBackdrop(graphics);
          }
          // Text pages show rowCount - 2 lines starting at rowScroll * (rowCount - 2) and stop at
          // the end of the text.
          for (int v2 = 0; v2 < this.rowCount - 2; ++v2) {
              if (v2 + this.rowScroll * (this.rowCount - 2) < TextDraw.texts[v7].length) {
                  final int v8 = 66 - TextDraw.spriteWidth(v7, v2 + this.rowScroll * (this.rowCount - 2)) / 2;
                  TextDraw.drawSprite(v7, v2 + this.rowScroll * (this.rowCount - 2), v8, TextDraw.lineHeight[0] * (v2 + 1), graphics, -1);
              }
          }
          if (GameScreen2.screenState == 14) {
              // The version string is drawn only on screen 14, over its fourth line.
              TextDraw.drawText(SpeedwayM.gameVersion, 66 - TextDraw.textWidth(SpeedwayM.gameVersion, 0, 0) / 2, TextDraw.lineHeight[0] * 4, 0, 0, graphics);
          }
          this.drawBackButton(graphics);
      }
      else if (GameScreen2.screenState == 16) {
          if (this.menu != null) {
              MenuManager.drawBackdrop(graphics);
          }
          graphics.setClip(0, 0, 132, 176);
          final int v2 = 0;
          final int v4 = TextDraw.lineHeight[v2];
          TextDraw.drawSprite(87, v2, 66 - TextDraw.spriteWidth(87, v2) / 2, 3 * v4, graphics, -1);
          // City record view: the record holder's name and best time (tenths, so 350 shows "35.0
          // S") above the city name.
          final String v9 = this.playerNames[this.selectedIndex];
          TextDraw.drawText(v9, 66 - TextDraw.textWidth(v9, 0, 0) / 2, 88 - 2 * v4, 0, 0, graphics);
          final String v10 = "" + this.bestTimes[this.selectedIndex] / 10 + "." + this.bestTimes[this.selectedIndex] % 10 + " S";
          TextDraw.drawText(v10, 66 - TextDraw.textWidth(v10, 0, 0) / 2, 88 - 1 * v4, 0, 0, graphics);
          final String v11 = TextDraw.texts[57 + this.selectedIndex][0];
          final int v12 = 66 - TextDraw.textWidth(v11, 0, 0) / 2;
          final int v13 = 176 - 3 * v4;
          // The translations add up to zero, so the softkeys after them draw in screen
          // coordinates.
          graphics.translate(v12, v13);
          TextDraw.drawText(v11, 0, 0, 0, 0, graphics);
          graphics.setClip(-50, -50, 182, 226);
          graphics.translate(-5, -2 + this.subSelect * v4);
          graphics.translate(5, 2 - this.subSelect * v4);
          graphics.translate(-(66 - TextDraw.textWidth(v11, 0, 0) / 2), -(176 - 3 * v4));
          this.drawLeftSoftkey(graphics);
          this.drawBackButton(graphics);
      }
  }
  public final void drawGame(final Graphics graphics) {
      // HUD frame for the race phase, checked in priority order: countdown (1, or 6 once the timer
      // runs), fallen 8, off track 9, not ready 7, racing up to lap 4 as 2, retired 5, finished 3.
      if (GameScreen2.screenState == 1) {
          if (this.introPhase) {
              if (!this.timerRunning) {
                  this.hud.updateFrame(1, this.paused);
              }
              else {
                  this.hud.updateFrame(6, this.paused);
                  for (int v0 = 0; v0 < this.playerCount; ++v0) {
                      // During the countdown all racer marks are cleared each paint.
                      this.racers[v0].marked = false;
                  }
              }
          }
          else if (this.racers[this.playerIndex].fallen) {
              this.hud.updateFrame(8, this.paused);
          }
          else if (this.racers[this.playerIndex].offTrack) {
              this.hud.updateFrame(9, this.paused);
          }
          else if (this.raceRunning && !this.racers[this.playerIndex].ready) {
              this.hud.updateFrame(7, this.paused);
          }
          else if (this.raceRunning && this.racers[this.playerIndex].ready && this.racers[this.playerIndex].laps <= 4) {
              this.hud.updateFrame(2, this.paused);
          }
          else if (this.racers[this.playerIndex].retired) {
              this.hud.updateFrame(5, this.paused);
          }
          else if (this.finishing || this.racers[this.playerIndex].laps > 4) {
              this.hud.updateFrame(3, this.paused);
          }
          for (int v0 = 0; v0 < this.playerCount; ++v0) {
              // Each racer's position is drawn offset by 10 and 13 pixels. The marked flags go to
              // the HUD before painting and are read back after, so hud.paint may change them.
              this.hud.setRacer(v0, this.racers[v0].direction, 10 + this.racers[v0].x, 13 + this.racers[v0].y, this.paused, this.racers[v0].ready, this.racers[v0].aiLevel, this.racers[v0].gate);
              this.hud.panel.items[v0].highlighted = this.racers[v0].marked;
              if (v0 == this.playerIndex) {
                  this.hud.panel.mainItem.highlighted = this.racers[v0].marked;
              }
          }
      }
      this.hud.paint(graphics);
      for (int v0 = 0; v0 < this.playerCount; ++v0) {
          this.racers[v0].marked = this.hud.panel.items[v0].highlighted;
          if (v0 == this.playerIndex) {
              this.racers[v0].marked = this.hud.panel.mainItem.highlighted;
          }
      }
      graphics.setColor(255, 255, 255);
      if (this.introPhase && this.timerRunning) {
          // Countdown digit: glyph 2, then 1, then 0 as elapsedMinutes / 10 grows, staying at 0
          // from 3 onward. Nothing is drawn until elapsedMinutes passes 3.
          final int v1 = (int)(this.elapsedMinutes / 10L);
          int v2;
          if (v1 < 3) {
              v2 = 2 - v1;
          }
          else {
              v2 = 0;
          }
          final int v3 = this.digitOffsets[v2 + 1] - this.digitOffsets[v2];
          final int v4 = this.digitOffsets[v2];
          final int v5 = (132 - v3) / 2;
          if (this.elapsedMinutes > 3L) {
              graphics.setClip(v5, this.startTextY, v3, GameScreen2.digitImage.getHeight());
              graphics.drawImage(GameScreen2.digitImage, v5 - v4, this.startTextY, 0);
          }
      }
      // START shows while the race runs and the player is not ready.
      if (this.raceRunning && !this.racers[this.playerIndex].ready) {
          TextDraw.drawText("START", (132 - TextDraw.textWidth("START", 0, 0)) / 2, this.startTextY, 0, 0, graphics);
      }
      // The player's frame selects one of four equal rows of flagsImage.
      final byte v6 = this.racers[this.playerIndex].frame;
      // lapBarImage is three equal bands: the first always shows, the second draws over it on
      // throttle, and the third on braking or near the fence, each drawn by shifting the image up
      // inside the clip.
      final int v7 = this.lapBarImage.getHeight() / 3;
      final int v8 = GameScreen2.flagsImage.getHeight() >> 2;
      final int v9 = this.lapBarImage.getWidth();
      final int v10 = GameScreen2.flagsImage.getWidth();
      graphics.setClip(0, 0, 132, 176);
      graphics.drawImage(this.barImage, 0, 0, 0);
      // The indicators sit 3 pixels lower than the bar image; the translation is undone after the
      // flag.
      graphics.translate(0, 3);
      graphics.setClip(this.lapBarX, this.lapBarY, v9, v7);
      graphics.drawImage(this.lapBarImage, this.lapBarX, this.lapBarY, Graphics.TOP | Graphics.LEFT);
      if (this.racers[this.playerIndex].throttle) {
          graphics.drawImage(this.lapBarImage, this.lapBarX, this.lapBarY - v7, Graphics.TOP | Graphics.LEFT);
      }
      if (this.racers[this.playerIndex].braking || this.racers[this.playerIndex].nearFence) {
          graphics.drawImage(this.lapBarImage, this.lapBarX, this.lapBarY - v7 * 2, Graphics.TOP | Graphics.LEFT);
      }
      graphics.setClip(this.flagX, this.flagY, v10, v8);
      graphics.drawImage(GameScreen2.flagsImage, this.flagX, this.flagY - v6 * v8, 0);
      graphics.translate(0, -3);
      // While blinkTimer counts down, once per paint, the indicators also show centred at y = 77
      // on every odd value, so they blink.
      if (this.racers[this.playerIndex].blinkTimer > 0) {
          --this.racers[this.playerIndex].blinkTimer;
          if ((this.racers[this.playerIndex].blinkTimer & 0x1) != 0x0) {
              graphics.setClip(0, 77, 132, v7);
              graphics.drawImage(this.lapBarImage, 66 - (this.lapBarImage.getWidth() >> 1), 77, Graphics.TOP | Graphics.LEFT);
              if (this.racers[this.playerIndex].throttle) {
                  graphics.drawImage(this.lapBarImage, 66 - (this.lapBarImage.getWidth() >> 1), 77 - v7, Graphics.TOP | Graphics.LEFT);
              }
              if (this.racers[this.playerIndex].braking || this.racers[this.playerIndex].nearFence) {
                  graphics.drawImage(this.lapBarImage, 66 - (this.lapBarImage.getWidth() >> 1), 77 - v7 * 2, Graphics.TOP | Graphics.LEFT);
              }
          }
      }
      // Lap glyph is laps - 1, kept within 0 to 3. Example: laps 5 shows glyph 3.
      int v11 = this.racers[this.playerIndex].laps - 1;
      if (v11 > 3) {
          v11 = 3;
      }
      if (v11 < 0) {
          v11 = 0;
      }
      final int v14 = this.digitOffsets[v11 + 1] - this.digitOffsets[v11];
      final int v15 = this.digitOffsets[v11];
      graphics.setClip(this.lapCounterX, this.barY, v14, GameScreen2.digitImage.getHeight());
      graphics.drawImage(GameScreen2.digitImage, this.lapCounterX - v15, this.barY, 0);
      TextDraw.drawText("/4", this.lapCounterX + v14, this.barY + 2, 0, 0, graphics);
      // Position is recounted only when the player's lap changes: it starts at playerCount, drops
      // by one for every rival on fewer laps, then by one more. Example: four racers with two
      // rivals behind give 4 - 2 - 1 = 1, the second glyph.
      if (this.racers[this.playerIndex].lapChanged) {
          this.displayPlace = this.playerCount;
          for (int v16 = 0; v16 < this.playerCount; ++v16) {
              if (v16 != this.playerIndex && this.racers[v16].laps < this.racers[this.playerIndex].laps) {
                  --this.displayPlace;
              }
          }
          --this.displayPlace;
          this.racers[this.playerIndex].lapChanged = false;
      }
      if (this.displayPlace > 3) {
          this.displayPlace = 3;
      }
      if (this.displayPlace < 0) {
          this.displayPlace = 0;
      }
      final int v16 = this.digitOffsets[this.displayPlace + 1] - this.digitOffsets[this.displayPlace];
      final int v17 = this.digitOffsets[this.displayPlace];
      graphics.setClip(this.positionX, this.barY, v16, GameScreen2.digitImage.getHeight());
      graphics.drawImage(GameScreen2.digitImage, this.positionX - v17, this.barY, 0);
      TextDraw.drawText("/" + this.playerCount, this.positionX + v16, this.barY + 2, 0, 0, graphics);
      // After the finish the place screen replaces the timer; a placed player sees the frozen
      // final time and others the running time. Example: runningTime 127 shows "12:3".
      if (this.finishing && !this.paused) {
          this.drawPlace(graphics);
      }
      else if (!this.racers[this.playerIndex].placed) {
          final String v18 = "" + (this.racers[this.playerIndex].runningTime - 4) / 10 + ":" + (this.racers[this.playerIndex].runningTime - 4) % 10;
          // timeX is kept, so the final time after placing draws where the running time was last
          // centred.
          this.timeX = (132 - TextDraw.textWidth(v18, 0, 0)) / 2;
          TextDraw.drawText(v18, this.timeX, this.timeY, 0, 0, graphics);
      }
      else {
          TextDraw.drawText("" + (this.racers[this.playerIndex].finalTime - 4) / 10 + ":" + (this.racers[this.playerIndex].finalTime - 4) % 10, this.timeX, this.timeY, 0, 0, graphics);
      }
      // Before the start, the upper prompt line stays and the lower one blinks every five paints.
      if (!this.startTriggered && !this.paused) {
          final int v19 = 0;
          TextDraw.drawSprite(80, v19, 66 - TextDraw.spriteWidth(80, v19) / 2, 77 - v19 * TextDraw.lineHeight[0], graphics, -1);
          ++this._blinkCount;
          if (this._blinkCount >= 5) {
              this._blinkCount = 0;
              this._blinkOn = !this._blinkOn;
          }
          if (this._blinkOn) {
              TextDraw.drawSprite(80, 1, 66 - TextDraw.spriteWidth(80, 1) / 2, 77 + TextDraw.lineHeight[0], graphics, -1);
          }
      }
      // While paused, sprite 26 blinks in the race view.
      if (this.paused) {
          ++this._blinkCount;
          if (this._blinkCount >= 5) {
              this._blinkCount = 0;
              this._blinkOn = !this._blinkOn;
          }
          if (GameScreen2.screenState == 1 && this._blinkOn) {
              TextDraw.drawSprite(26, 0, 66 - TextDraw.spriteWidth(26, 0) / 2, 77, graphics, -1);
          }
      }
      if (GameScreen2.screenState == 1) {
          this.drawRightHint(graphics);
      }
  }
  /**
   * Bottom softkey hints are drawn on the last text line, 2 pixels in from the screen edge.
   */
  public final void drawBackButton(final Graphics graphics) {
      TextDraw.drawSprite(9, 0, 132 - TextDraw.spriteWidth(9, 0) - 2, 176 - TextDraw.lineHeight[0], graphics, -1);
  }
  public final void drawLeftSoftkey(final Graphics graphics) {
      TextDraw.drawSprite(97, 0, 2, 176 - TextDraw.lineHeight[0], graphics, -1);
  }
  private void drawLeftHint(final Graphics graphics) {
      TextDraw.drawSprite(54, 0, 2, 176 - TextDraw.lineHeight[0], graphics, -1);
  }
  private void drawLeftBar(final Graphics graphics) {
      TextDraw.drawSprite(98, 0, 2, 176 - TextDraw.lineHeight[0], graphics, -1);
  }
  private void drawRightHint(final Graphics graphics) {
      TextDraw.drawSprite(96, 0, 132 - TextDraw.spriteWidth(96, 0) - 2, 176 - TextDraw.lineHeight[0], graphics, -1);
  }
  /**
   * Runs every race frame during the countdown. It advances the timer, picks the player, starts
   * the timer on the first fire, raises the stage, and either ends the countdown or ends an early
   * start.
   */
  private void updateRace() {
      if (this.timerRunning) {
          // elapsedTicks grows by the frameTicks value from the previous call, and elapsedMinutes
          // is 10 * elapsedTicks / 60000. Example: 12000 gives 2.
          this.elapsedTicks += this.frameTicks;
          this.elapsedMinutes = (int)(10L * this.elapsedTicks / 60000L);
          System.out.println("czas=" + this.elapsedMinutes);
      }
      this.frameTicks = System.currentTimeMillis() - this.raceStartTime;
      for (int v0 = 0; v0 < this.playerCount; ++v0) {
          // The player is the first racer marked as starter.
          if (this.racers[v0].starter) {
              this.playerIndex = (byte)v0;
              break;
          }
      }
      this.racers[this.playerIndex].update();
      // In a mini-game the player is the slot whose cell type is 23 in this round; outside one,
      // allPlaced is always set.
      if (this.inMiniGame) {
          for (int v1 = 0; v1 < 4; ++v1) {
              if (GameScreen.getCellType(GameScreen.round, v1) == 23) {
                  this.playerIndex = (byte)v1;
              }
          }
      }
      else {
          GameScreen2.allPlaced = true;
      }
      // The race loop's rotation starts from the player.
      this.currentRacer = this.playerIndex;
      // The timer starts on the first call after startTriggered is set by fire in handleInput.
      if (!this.timerRunning && this.startTriggered) {
          this.timerRunning = true;
          this.elapsedMinutes = 0L;
          this.elapsedTicks = 0L;
          this.frameTicks = 0L;
          this.raceStartTime = System.currentTimeMillis();
      }
      // Stages 2 and 3 are reached only while the screen is shown and not paused.
      if (this.startTriggered) {
          if (this.elapsedMinutes > 10L && this.stage == 0) {
              this.stage = 1;
          }
          else if (this.elapsedMinutes > 20L && this.stage == 1) {
              if (this.isShown() && !this.paused) {
                  this.stage = 2;
              }
          }
          else if (this.elapsedMinutes > 30L && this.stage == 2 && this.isShown() && !this.paused) {
              this.stage = 3;
          }
          // A player who is ready before the countdown passes 30 is retired. In a mini-game the
          // round is decided by assignPlaces; otherwise the player takes last place and the race
          // ends at once.
          if (GameScreen2.allPlaced && this.elapsedMinutes <= 30L) {
              if (this.inMiniGame) {
                  if (this.racers[this.playerIndex].ready) {
                      this.assignPlaces(this.playerIndex, GameScreen.round);
                      this.finishedCount = 4;
                      this.racers[this.playerIndex].retired = true;
                  }
              }
              else if (this.racers[this.playerIndex].ready) {
                  this.racers[this.playerIndex].retired = true;
                  this.racers[this.playerIndex].place = (short)this.playerCount;
                  this.raceRunning = false;
                  this.introPhase = false;
                  this.finishedCount = (byte)this.playerCount;
              }
          }
          else {
              this.introPhase = false;
              this.raceRunning = true;
          }
      }
      // The HUD is kept on the player's racer.
      this.hud.select(this.playerIndex);
  }
  /**
   * Result overlay after the finish. Every call marks the key as consumed and clears the action,
   * so only a key the loop sees between paints reaches the saving step.
   */
  private void drawPlace(final Graphics graphics) {
      this.inputReleased = true;
      GameState.keyTaken = true;
      this.lastKeyAction = 0;
      final int v0 = 0;
      // A retired player gets two lines and a crashed one gets one; neither shows a time.
      if (this.racers[this.playerIndex].retired) {
          graphics.setClip(0, 20, 132, 80);
          TextDraw.drawSprite(68, v0, 66 - TextDraw.spriteWidth(68, v0) / 2, 77, graphics, -1);
          TextDraw.drawSprite(69, v0, 66 - TextDraw.spriteWidth(69, v0) / 2, 77 + TextDraw.lineHeight[v0], graphics, -1);
      }
      else if (this.racers[this.playerIndex].crashed) {
          graphics.setClip(0, 20, 132, 80);
          TextDraw.drawSprite(68, v0, 66 - TextDraw.spriteWidth(68, v0) / 2, 77, graphics, -1);
      }
      else {
          graphics.setClip(0, 20, 132, 80);
          // Final time in tenths minus 4. Example: finalTime 354 gives "35.0 S".
          final String v2 = TextDraw.texts[70][v0] + " " + (this.racers[this.playerIndex].finalTime - 4) / 10 + "." + (this.racers[this.playerIndex].finalTime - 4) % 10 + " S";
          // Place is playerCount minus the number of rivals with a larger finalTime. Example: four
          // racers with two slower ones give place 2.
          int v3 = this.playerCount;
          for (int v4 = 0; v4 < this.playerCount; ++v4) {
              if (v4 != this.playerIndex && this.racers[v4].finalTime > this.racers[this.playerIndex].finalTime) {
                  --v3;
              }
          }
          final String v5 = "PLACE:  " + v3 + "/" + this.playerCount;
          // A time under GameState.finishTime adds two extra lines below the result.
          if (this.racers[this.playerIndex].finalTime < GameState.finishTime) {
              final int v4 = 77 - (TextDraw.lineHeight[v0] << 1);
              TextDraw.drawSprite(68, v0, 66 - TextDraw.spriteWidth(68, v0) / 2, v4, graphics, -1);
              TextDraw.drawText(v5, 66 - TextDraw.textWidth(v5, 0, 0) / 2, v4 + TextDraw.lineHeight[v0], 0, 0, graphics);
              TextDraw.drawText(v2, 66 - TextDraw.textWidth(v2, 0, 0) / 2, v4 + 2 * TextDraw.lineHeight[v0], 0, 0, graphics);
              TextDraw.drawSprite(71, v0, 66 - TextDraw.spriteWidth(71, v0) / 2, v4 + 4 * TextDraw.lineHeight[v0], graphics, -1);
              TextDraw.drawSprite(71, 1, 66 - TextDraw.spriteWidth(71, 1) / 2, v4 + 5 * TextDraw.lineHeight[v0], graphics, -1);
          }
          else {
              final int v4 = 77 - (TextDraw.lineHeight[v0] << 1);
              TextDraw.drawSprite(68, v0, 66 - TextDraw.spriteWidth(68, v0) / 2, v4, graphics, -1);
              TextDraw.drawText(v5, 66 - TextDraw.textWidth(v5, 0, 0) / 2, v4 + TextDraw.lineHeight[v0], 0, 0, graphics);
              TextDraw.drawText(v2, 66 - TextDraw.textWidth(v2, 0, 0) / 2, v4 + 2 * TextDraw.lineHeight[v0], 0, 0, graphics);
          }
      }
  }
  // Maps raw key codes to the game's action codes (300-306)
  public final int mapKeyCode(final int keyCode) {
      // Starts from getGameAction and then overrides known codes: the 4 key and -61 give 300, 6
      // and -62 give 301, 2 and -59 give 302, 8 and -60 give 303, 5, -1 and -26 give 306, and -4
      // gives 305. Any other key keeps its game action.
      int v0 = this.getGameAction(keyCode);
      switch (keyCode) {
          case -62:
          case Canvas.KEY_NUM6: {
              v0 = 301;
              break;
          }
          case -61:
          case Canvas.KEY_NUM4: {
              v0 = 300;
              break;
          }
          case -60:
          case Canvas.KEY_NUM8: {
              v0 = 303;
              break;
          }
          case -59:
          case Canvas.KEY_NUM2: {
              v0 = 302;
              break;
          }
          case -26:
          case -1:
          case Canvas.KEY_NUM5: {
              v0 = 306;
              break;
          }
          case -4: {
              v0 = 305;
              break;
          }
      }
      return v0;
  }
  /**
   * Records one key press for the loop thread. The star, pound and 1 keys are ignored, and the 3
   * key also resets the HUD.
   */
  public final synchronized void KEYPRESSED(final int keyCode) {
      if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
          return;
      }
      if (keyCode == Canvas.KEY_NUM1) {
          return;
      }
      if (keyCode == Canvas.KEY_NUM3) {
          this.hud.reset();
      }
      this.lastKeyAction = this.mapKeyCode(keyCode);
      this.keyPending = true;
      // Name entry reads the raw code, not the action; other states clear both raw codes.
      if (GameScreen2.screenState == 7) {
          this.pendingKey = keyCode;
      }
      else {
          this.pendingKey = -100;
          this.lastKey = 0;
      }
      // A new press is unconsumed until a handler or a key release marks it.
      this.inputReleased = false;
      GameState.keyTaken = false;
      // During loading, 305 ends the game loop and the app, and 304 or 306 releases a held
      // loading. The key is then consumed.
      if (GameScreen2.screenState == 100) {
          if (this.lastKeyAction == 305) {
              this._running = false;
          }
          else if (this.lastKeyAction == 304 || this.lastKeyAction == 306) {
              this._startHeld = false;
          }
          this.keyPending = false;
          this.lastKeyAction = -1;
      }
      else if (GameScreen2.screenState == 101) {
          this.keyPending = false;
          this.lastKeyAction = -1;
          this._idleCount = 40;
      }
  }
  /**
   * Runs on the loop thread. The first action after a repaint plays a click (a sound in the race,
   * the theme elsewhere) and asks for a repaint, then the branch for the current screenState
   * handles the action.
   */
  public final void handleInput() {
      if (this.lastKeyAction > 0 && !this.repaintPending) {
          if (GameScreen2.screenState != 1) {
              this.playTheme(false);
          }
          else {
              this.playSound(0);
          }
          this.repaintPending = true;
      }
      // Start prompt: 306 enables sound and music and 305 keeps them off; any other key is dropped
      // here.
      if (GameScreen2.screenState == 90) {
          switch (this.lastKeyAction) {
              // 306 turns sound and music on, then falls through, so both 306 and 305 leave
              // for the main menu.
              case 306: {
                  MenuManager.soundOption.value = 1;
                  MenuManager.musicOption.value = 1;
                  this.playTheme(true);
              }
              case 305: {
                  GameScreen2.screenState = 0;
                  break;
              }
          }
          this.lastKeyAction = -1;
      }
      // Menu and pause screens handle keys through the menu code.
      if (GameScreen2.screenState == 0) {
          return;
      }
      if (GameScreen2.screenState == 19) {
          return;
      }
      if (GameScreen2.screenState == 1) {
          // Before the start, fire sets startTriggered, which updateRace uses to start the countdown.
          // After the finish, outside mini-games, it opens the options menu instead.
          switch (this.lastKeyAction) {
              case 304:
              case 306: {
                  // After a normal race has finished, fire opens the game menu with the theme.
                  if (this.finishing && !this.inMiniGame) {
                      this.savedState = GameScreen2.screenState;
                      GameScreen2.screenState = 0;
                      MenuManager.currentMenu = this.menu.gameMenu;
                      this.menu.openMenu(true);
                      this.playTheme(true);
                      System.out.println("str2");
                      this.serviceRepaints();
                      GameScreen2.screenState = 0;
                  }
                  // Fire sets startTriggered once, and not while paused.
                  if (this.paused) {
                      break;
                  }
                  if (this.startTriggered) {
                      break;
                  }
                  this.startTriggered = true;
                  this.lastKeyAction = -1;
                  break;
              }
              case 305: {
                  // After a finished normal race, 305 opens the game menu, as fire does.
                  if (this.finishing && !this.inMiniGame) {
                      this.savedState = GameScreen2.screenState;
                      GameScreen2.screenState = 0;
                      MenuManager.currentMenu = this.menu.gameMenu;
                      this.menu.openMenu(true);
                      this.playTheme(true);
                      System.out.println("str1");
                      this.serviceRepaints();
                      GameScreen2.screenState = 0;
                      this.lastKeyAction = -1;
                      if (this.paused) {
                          this.lastKeyAction = -1;
                          break;
                      }
                      if (!this.startTriggered) {
                          this.startTriggered = true;
                          this.lastKeyAction = -1;
                      }
                      break;
                  }
                  // During the race, 305 pauses it and opens the pause menu (state 19).
                  if (!this.finishing) {
                      this.paused = true;
                      this.savedState = GameScreen2.screenState;
                      GameScreen2.screenState = 19;
                      MenuManager.currentMenu = MenuManager.pauseMenu;
                      // The pause menu opens on item 0 while the race is running. Once everyone
                      // has finished it opens on item 1, since continueItem was disabled at the
                      // finish.
                      if (this.finishedCount < this.playerCount) {
                          MenuManager.continueItem.enabled = true;
                          MenuManager.currentMenu.selected = 0;
                      }
                      else {
                          MenuManager.currentMenu.selected = 1;
                      }
                      this.menu.openMenu(true);
                      this.serviceRepaints();
                      this.lastKeyAction = -1;
                  }
                  break;
              }
          }
          return;
      }
      // Any fire or back key leaves the error and empty-ranking screens for the online menu.
      if (GameScreen2.screenState == 17 || GameScreen2.screenState == 18) {
          switch (this.lastKeyAction) {
              case 304:
              case 305:
              case 306: {
                  GameScreen2.screenState = 0;
                  MenuManager.continueItem.enabled = false;
                  MenuManager.currentMenu = MenuManager.onlineMenu;
                  this.menu.openMenu(true);
                  this.serviceRepaints();
                  this.lastKeyAction = -1;
                  break;
              }
          }
          return;
      }
      // Only 305 cancels waiting in state 8, back to the online menu; other keys are ignored while
      // the request runs.
      if (GameScreen2.screenState == 8) {
          switch (this.lastKeyAction) {
              case 305: {
                  GameScreen2.screenState = 0;
                  MenuManager.continueItem.enabled = false;
                  MenuManager.currentMenu = MenuManager.onlineMenu;
                  this.menu.openMenu(true);
                  this.serviceRepaints();
                  this.lastKeyAction = -1;
                  break;
              }
          }
          return;
      }
      // Fire on the round overview opens the round screen (10) for rounds below 25. When no cell
      // in this round is the player's, startGameSetup simulates the round and the screen returns
      // to 2.
      if (GameScreen2.screenState == 2) {
          switch (this.lastKeyAction) {
              case 304:
              case 306: {
                  GameScreen2.screenState = 10;
                  if (GameScreen.round < 25) {
                      GameScreen2.allPlaced = false;
                      for (int v0 = 0; v0 < 4; ++v0) {
                          final byte v1;
                          if ((v1 = GameScreen.getCellType(GameScreen.round, v0)) == 23) {
                              GameScreen2.allPlaced = true;
                          }
                      }
                      if (!GameScreen2.allPlaced) {
                          this.startGameSetup();
                          GameScreen2.screenState = 2;
                      }
                  }
                  break;
              }
              case 305: {
                  this.savedState = GameScreen2.screenState;
                  GameScreen2.screenState = 0;
                  MenuManager.continueItem.enabled = true;
                  MenuManager.currentMenu = this.menu.gameMenu;
                  this.menu.openMenu(true);
                  this.serviceRepaints();
                  break;
              }
          }
          // The action is consumed whatever the key.
          this.inputReleased = true;
          GameState.keyTaken = true;
          this.lastKeyAction = 0;
          return;
      }
      if (GameScreen2.screenState == 3) {
          return;
      }
      // Name entry reads pendingKey, so the action is just cleared.
      if (GameScreen2.screenState == 7) {
          this.lastKeyAction = 0;
          return;
      }
      if (GameScreen2.screenState == 9) {
          switch (this.lastKeyAction) {
              case 302: {
                  // Up past the top row moves back to the first page with the cursor on its last
                  // row, or stays on row 0. Example: pageStart 4, row 0 gives pageStart 0, row 3.
                  if (--this.cursorRow < 0) {
                      if (this.pageStart >= 4) {
                          this.pageStart -= 4;
                          this.cursorRow = 3;
                          break;
                      }
                      this.cursorRow = 0;
                      break;
                  }
                  break;
              }
              case 303: {
                  // Down past row 3 turns to the second page only from the first, and only when
                  // entryCount exceeds pageStart + 5; otherwise the cursor stays on row 3. An
                  // empty entry below also keeps the cursor where it was.
                  if (++this.cursorRow > 3) {
                      if (this.pageStart < 4 && this.pageStart < this.entryCount - 4 - 1) {
                          this.pageStart += 4;
                          this.cursorRow = 0;
                      }
                      else {
                          --this.cursorRow;
                      }
                  }
                  if (this.entryNames[this.pageStart + this.cursorRow] == null) {
                      --this.cursorRow;
                      break;
                  }
                  break;
              }
              case 304:
              case 306: {
                  // Selecting an entry marks it and queues its id as the only id to fetch
                  // (cursorLimit 1).
                  this.cursorLimit = 1;
                  this.entryFlags[this.pageStart + this.cursorRow] = true;
                  this.pickedLaps[0] = this.entryIds[this.pageStart + this.cursorRow];
                  GameScreen2.screenState = 8;
                  this.netState = 15;
                  break;
              }
              case 305: {
                  this.savedState = GameScreen2.screenState;
                  GameScreen2.screenState = 0;
                  MenuManager.continueItem.enabled = true;
                  MenuManager.currentMenu = MenuManager.onlineMenu;
                  this.menu.openMenu(true);
                  this.serviceRepaints();
                  break;
              }
          }
          this.lastKeyAction = 0;
          return;
      }
      // On the round screen, fire starts the round only in a mini-game. 305 first runs
      // startGameSetup when results are shown, then opens the game menu.
      if (GameScreen2.screenState == 10) {
          switch (this.lastKeyAction) {
              case 304:
              case 306: {
                  if (this.inMiniGame) {
                      this.startGameSetup();
                      break;
                  }
                  break;
              }
              case 305: {
                  if (GameScreen.showResults) {
                      this.startGameSetup();
                  }
                  this.savedState = GameScreen2.screenState;
                  GameScreen2.screenState = 0;
                  MenuManager.continueItem.enabled = true;
                  MenuManager.currentMenu = this.menu.gameMenu;
                  this.menu.openMenu(true);
                  this.serviceRepaints();
                  break;
              }
          }
          this.lastKeyAction = -1;
          return;
      }
      if (GameScreen2.screenState == 12) {
          switch (this.lastKeyAction) {
              // With canStop, 303 starts a race straight away with cursorLimit + 1 racers, using
              // laps already stored in savedLaps, and stops the music.
              case 303: {
                  if (!this.canStop) {
                      break;
                  }
                  this.playerCount = (short)(this.cursorLimit + 1);
                  this.setupRacers(this.cursorLimit + 1);
                  this.stopMusic();
                  System.out.println("zatrzymanie 1");
                  GameScreen2.screenState = 1;
                  break;
              }
              case 304:
              case 306: {
                  // Fire asks for the ranking (step 14), queuing no download with canStop, or up
                  // to 23 otherwise.
                  if (this.canStop) {
                      this.cursorLimit = 0;
                  }
                  else {
                      this.cursorLimit = 23;
                  }
                  GameScreen2.screenState = 8;
                  this.netState = 14;
                  break;
              }
              case 305: {
                  GameScreen2.screenState = 0;
                  this.menu.openMenu(true);
                  this.serviceRepaints();
                  break;
              }
          }
          this.lastKeyAction = -1;
          return;
      }
      if (GameScreen2.screenState == 13) {
          switch (this.lastKeyAction) {
              case 304:
              case 306: {
                  // Fire scrolls one page; past the last page it falls through to 305 and leaves.
                  // Example: 20 lines at 10 per page allow rowScroll 0 to 2 here, while screen 14
                  // uses < and allows one page fewer.
                  ++this.rowScroll;
                  if (this.rowScroll <= TextDraw.texts[74].length / (this.rowCount - 2)) {
                      this.lastKeyAction = -1;
                      break;
                  }
              }
              case 305: {
                  this.rowScroll = 0;
                  GameScreen2.screenState = 0;
                  this.menu.openMenu(false);
                  this.serviceRepaints();
                  this.lastKeyAction = -1;
                  break;
              }
          }
          return;
      }
      if (GameScreen2.screenState == 14) {
          switch (this.lastKeyAction) {
              case 304:
              case 306: {
                  ++this.rowScroll;
                  if (this.rowScroll < TextDraw.texts[75].length / (this.rowCount - 2)) {
                      this.lastKeyAction = -1;
                      break;
                  }
              }
              case 305: {
                  this.rowScroll = 0;
                  GameScreen2.screenState = 0;
                  this.menu.openMenu(false);
                  this.serviceRepaints();
                  this.lastKeyAction = -1;
                  break;
              }
          }
          return;
      }
      if (GameScreen2.screenState == 15) {
          switch (this.lastKeyAction) {
              case 304:
              case 305:
              case 306: {
                  this.rowScroll = 0;
                  GameScreen2.screenState = 0;
                  this.menu.openMenu(false);
                  this.serviceRepaints();
                  this.lastKeyAction = -1;
                  break;
              }
          }
          return;
      }
      if (GameScreen2.screenState == 16) {
          switch (this.lastKeyAction) {
              case 300: {
                  // On the city record screen, 300 and 301 step the city back and forward with
                  // wrap-around and select it in GameState; 302 and 303 reset subSelect.
                  if (this.subSelect == 0) {
                      if (--this.selectedIndex < 0) {
                          this.selectedIndex = 8;
                      }
                      GameState.selectCity(this.selectedIndex);
                      break;
                  }
                  break;
              }
              case 304:
              case 306: {
                  // Fire with subSelect 1 leaves; with subSelect 0 it falls through and acts as
                  // 301.
                  if (this.subSelect == 1) {
                      this.selectedIndex = 0;
                      GameScreen2.screenState = 0;
                      this.menu.openMenu(false);
                      this.serviceRepaints();
                      break;
                  }
              }
              case 301: {
                  if (this.subSelect == 0) {
                      if (++this.selectedIndex >= 9) {
                          this.selectedIndex = 0;
                      }
                      GameState.selectCity(this.selectedIndex);
                      break;
                  }
                  break;
              }
              case 302:
              case 303: {
                  this.subSelect = 0;
                  break;
              }
              case 305: {
                  this.selectedIndex = 0;
                  GameScreen2.screenState = 0;
                  this.menu.openMenu(false);
                  this.serviceRepaints();
                  break;
              }
          }
          this.lastKeyAction = -1;
      }
  }
  /**
   * Handles fire and back on the round overview and the result pages (2, 3, 5, 6). Fire moves
   * through the results; 305 opens the game menu with continue enabled.
   */
  public final void handleSelect() {
      if (this.lastKeyAction > 0 && !this.repaintPending) {
          this.playTheme(false);
          this.repaintPending = true;
      }
      if (this.lastKeyAction == 306 || this.lastKeyAction == 304) {
          // Sequence page (3): when advanceAndScore returns false, the scores page (5) follows.
          if (GameScreen2.screenState == 3) {
              if (!GameScreen.advanceAndScore()) {
                  GameScreen2.screenState = 5;
              }
          }
          else if (GameScreen2.screenState == 5) {
              // When the scores page has no more to show, either the season ends in the menu and
              // leaves the mini-game, or the status page (6) comes next.
              if (!GameScreen.advance()) {
                  if (GameScreen.nextStage()) {
                      GameScreen2.screenState = 0;
                      this.menu.openMenu(true);
                      this.serviceRepaints();
                      this.inMiniGame = false;
                      this.racePending = false;
                  }
                  else {
                      GameScreen2.screenState = 6;
                  }
              }
          }
          else if (GameScreen2.screenState == 6) {
              // Status page (6): fire goes on to the round screen (10).
              GameScreen2.screenState = 10;
          }
          this.lastKeyAction = 0;
      }
      else if (this.lastKeyAction == 305) {
          this.savedState = GameScreen2.screenState;
          MenuManager.continueItem.enabled = true;
          MenuManager.currentMenu.selected = 0;
          MenuManager.currentMenu = this.menu.gameMenu;
          this.menu.openMenu(true);
          this.serviceRepaints();
          GameScreen2.screenState = 0;
          this.lastKeyAction = -1;
      }
      // The key counts as consumed whichever branch ran.
      GameState.keyTaken = true;
      this.inputReleased = true;
  }
  public final synchronized void KEYRELEASED(final int keyCode) {
      this.inputReleased = true;
  }
  /**
   * Sets up a race against ranking laps: racer 0 comes from resetState, racers 1 to n - 1 replay
   * savedLaps[i - 1], and the remaining slots are built with the fourth argument true. Memory is
   * released before the new racers are made.
   */
  public final void setupRacers(final int n) {
      this.hud.playerFlag = true;
      this.releaseMemory();
      this.resetState();
      for (int v0 = 1; v0 < 4; ++v0) {
          if (v0 < n) {
              // savedLaps is indexed from 0 while racers are from 1, so racer i uses the set
              // fetched at pickIndex i - 1.
              this.racers[v0] = new GameState((byte)v0, false, this, false, (byte)(-1), this.savedLaps[v0 - 1]);
          }
          else {
              this.racers[v0] = new GameState((byte)v0, false, this, true, (byte)(-1));
          }
      }
      this.racePending = true;
  }
  /**
   * Rebuilds a normal race: all racers are dropped and collected, racer 0 is recreated, and racers
   * 1 to playerCount - 1 get a fourth argument of false only when racersOption is 4.
   */
  public final void resetRacers() {
      this.releaseMemory();
      for (int v0 = 0; v0 < 4; ++v0) {
          this.racers[v0] = null;
      }
      System.gc();
      this.resetState();
      for (int v1 = 1; v1 < this.playerCount; ++v1) {
          if (MenuManager.racersOption.value == 4) {
              this.racers[v1] = new GameState((byte)v1, false, this, false, (byte)(-1));
          }
          else {
              this.racers[v1] = new GameState((byte)v1, false, this, true, (byte)(-1));
          }
      }
      this.racePending = true;
  }
  public final void clearRacePending() {
      this.racePending = false;
  }
  /**
   * Starts a mini-game from its first round and shows its status page (6).
   */
  public final void startMiniGame() {
      this.releaseMemory();
      GameScreen.useNames = false;
      GameScreen.startGame(-1);
      this.inMiniGame = true;
      this.resetState();
      GameScreen2.screenState = 6;
  }
  /**
   * Ends a mini-game round: every racer's place goes into the round's cells, then placeRound
   * chooses between the sequence page (3) and the round overview (2). Keys are marked consumed so
   * the finishing key does not carry over.
   */
  public final void finishRace() {
      this.inputReleased = true;
      GameState.keyTaken = true;
      this.lastKeyAction = 0;
      GameScreen2.allPlaced = false;
      final short v0 = GameScreen.round;
      for (int v2 = 0; v2 < 4; ++v2) {
          GameScreen.setCellTag(v0, v2, (byte)this.racers[v2].place);
      }
      if (GameScreen.placeRound()) {
          GameScreen2.screenState = 3;
      }
      else {
          GameScreen2.screenState = 2;
      }
      this.racePending = true;
  }
  /**
   * Builds one mini-game round with four racers: the cell of type 23 becomes the human racer and
   * sets allPlaced. A round without one is decided by assignPlaces and closed at once. With
   * results shown, it only opens the sequence page.
   */
  public final void startGameSetup() {
      if (!GameScreen.showResults) {
          playTrack(0);
          GameScreen2.screenState = 1;
          this.resetState();
          this.playerCount = 4;
          final short v1 = GameScreen.round;
          for (int v0 = 0; v0 < 4; ++v0) {
              final byte v;
              if ((v = GameScreen.getCellType(v1, v0)) != 23) {
                  this.racers[v0] = new GameState((byte)v0, false, this, true, v);
              }
              else {
                  this.racers[v0] = new GameState((byte)v0, true, this, false, v);
                  GameScreen2.allPlaced = true;
              }
          }
          if (!GameScreen2.allPlaced) {
              this.assignPlaces(-1, v1);
              this.finishRace();
          }
          this.racePending = true;
      }
      else {
          GameScreen2.screenState = 3;
      }
  }
  /**
   * Decides a round by random scores: each racer gets 0 to 999 minus 40 times its cell type, and
   * the player's cell gets -4500 so it places last. A selection by highest score gives places 1 to
   * 4, and -5000 marks a racer as taken. Example: scores 700, 300, -4500, 500 give places 1, 3, 4,
   * 2.
   */
  public final void assignPlaces(final int n, final short n2) {
      final int[] v0 = new int[4];
      final long[] v2 = new long[4];
      for (int v3 = 0; v3 < 4; ++v3) {
          final byte v4 = GameScreen.getCellType(n2, v3);
          int v5;
          if ((v5 = GameScreen2.random.nextInt()) < 0) {
              v5 = -v5;
          }
          v2[v3] = v5 % 1000;
          v2[v3] -= v4 * 40;
          if (v4 == 23) {
              v2[v3] = -4500L;
          }
      }
      int v3 = 0;
      for (int v6 = 0; v6 < 4; ++v6) {
          for (int v7 = 0; v7 < 4; ++v7) {
              if (v2[v7] > v2[v3]) {
                  v3 = v7;
              }
          }
          v0[v3] = v6;
          v2[v3] = -5000L;
      }
      for (int v7 = 0; v7 < 4; ++v7) {
          this.racers[v7].placed = true;
          this.racers[v7].place = (short)(v0[v7] + 1);
      }
  }
  /**
   * Returns the race fields to their pre-start values and creates a new player racer 0. It must
   * follow a change of playerCount, since both racer 0 and hud.setup depend on it.
   */
  public final void resetState() {
      this.timeLeft = 20;
      this.stage = 0;
      this.finishLap = 4;
      this.timerRunning = false;
      this.introPhase = true;
      this.startTriggered = false;
      this.finishedCount = 0;
      this.outCount = 0;
      this.finishing = false;
      this.racers[0] = null;
      this.racers[0] = new GameState((byte)((this.playerCount == 1) ? 1 : 0), true, this, false, (byte)23);
      this.playerIndex = 0;
      this.paused = false;
      this.raceRunning = false;
      this.hud.setup(this.playerCount, this.playerIndex, GameState.startPositions);
  }
  // Multi-tap name entry on the numeric keypad
  public final void handleNameEntry() {
      // The idle advance happens only when the slot is not blank and the cursor is below slot 7,
      // so the last slot is never reached this way.
      if (System.currentTimeMillis() - this.lastKeyTime > 1000L && this.lastKey != -100 && this.nameChars[this.nameCursor] != this.underscoreMark && this.nameCursor < this.nameChars.length - 2) {
          this.lastKey = -100;
          ++this.nameCursor;
      }
      if (this.keyPending) {
          // Raw codes -1, -59 and -60 confirm the name and return to the menu. An all-blank name
          // goes back to the default, with the slots rebuilt as in runTask step 8.
          if (this.pendingKey == -1 || this.pendingKey == -59 || this.pendingKey == -60) {
              this.pendingKey = -100;
              if (GameScreen2.playerName.trim().length() == 0) {
                  GameScreen2.playerName = TextDraw.texts[90][0];
                  this.nameChars = new Character[9];
                  for (int v0 = 0; v0 < 9; ++v0) {
                      if (v0 < GameScreen2.playerName.length()) {
                          this.nameChars[v0] = new Character(GameScreen2.playerName.charAt(v0));
                      }
                      else {
                          this.nameChars[v0] = new Character('_');
                      }
                  }
                  this.nameCursor = GameScreen2.playerName.length() - 1;
                  this.nameBuffer = new char[this.nameChars.length];
              }
              GameScreen2.screenState = 0;
              this.menu.openMenu(true);
              this.serviceRepaints();
          }
          // Codes -4 and -61 delete: the cursor moves back past the last letter and that slot
          // becomes blank. Example: "ANN" with the cursor on the second N blanks that N.
          if (this.pendingKey == -4 || this.pendingKey == -61) {
              this.pendingKey = -100;
              this.lastKey = -4;
              if (this.nameChars[this.nameCursor] != this.underscoreMark) {
                  ++this.nameCursor;
              }
              if (this.nameCursor > 0) {
                  --this.nameCursor;
              }
              this.nameChars[this.nameCursor] = this.underscoreMark;
          }
          else if (this.pendingKey != -100) {
              this.lastKeyTime = System.currentTimeMillis();
              // Same key again: the next letter of its group, wrapping. Example: pressing 2 three
              // times shows A, then B, then C. A blank from the 0 key does not cycle.
              if (this.lastKey == this.pendingKey && this.keyLetters[this.letterGroup].charAt(this.letterIndex) != '_') {
                  if (++this.letterIndex == this.keyLetters[this.letterGroup].length()) {
                      this.letterIndex = 0;
                  }
                  if (this.keyLetters[this.letterGroup].charAt(this.letterIndex) == '_') {
                      this.nameChars[this.nameCursor] = this.underscoreMark;
                  }
                  else {
                      this.nameChars[this.nameCursor] = new Character(this.keyLetters[this.letterGroup].charAt(this.letterIndex));
                  }
              }
              else {
                  // A new key moves the cursor on from a filled slot, up to the last slot.
                  if (this.nameChars[this.nameCursor].charValue() != ' ' && this.nameChars[this.nameCursor].charValue() != '_' && this.nameCursor < this.nameChars.length - 1) {
                      ++this.nameCursor;
                  }
                  try {
                      this.letterGroup = 0;
                      // Finds the key's letter group. An unknown key leaves letterGroup at -100,
                      // and the write below then fails quietly, so the key changes nothing.
                      while (this.keyCodes[this.letterGroup] != this.pendingKey) {
                          ++this.letterGroup;
                      }
                  }
                  catch (ArrayIndexOutOfBoundsException ex) {
                      this.letterGroup = -100;
                  }
                  this.letterIndex = 0;
                  try {
                      // The 0 key writes a blank and moves on at once.
                      if (this.keyLetters[this.letterGroup].charAt(this.letterIndex) == '_') {
                          this.nameChars[this.nameCursor] = this.underscoreMark;
                          if (this.nameCursor < this.nameChars.length - 1) {
                              ++this.nameCursor;
                          }
                      }
                      else {
                          this.nameChars[this.nameCursor] = new Character(this.keyLetters[this.letterGroup].charAt(this.letterIndex));
                      }
                      this.lastKey = this.pendingKey;
                  }
                  catch (Exception ex2) {}
              }
              this.pendingKey = -100;
          }
          this.keyPending = false;
      }
      // Slots 0 to nameCursor become the name, with blanks turned into spaces. Example: slots
      // "AN_" with the cursor on 2 give "AN ".
      this.nameBuffer = null;
      this.nameBuffer = new char[this.nameCursor + 1];
      for (int v1 = 0; v1 < this.nameCursor + 1; ++v1) {
          this.nameBuffer[v1] = this.nameChars[v1].charValue();
      }
      GameScreen2.playerName = null;
      GameScreen2.playerName = new String(this.nameBuffer);
      GameScreen2.playerName = GameScreen2.playerName.replace('_', ' ');
      this.pendingKey = -100;
  }
  /**
   * Shutdown work: drops the sprites, stops audio and saves settings and records.
   */
  public final void stopAll() {
      this.carSprites = null;
      this.stopMusic();
      System.out.println("zatrzymanie 3");
      this.saveGame();
      System.gc();
  }
  // Reads length-prefixed images from a packed resource file; returns the number of slots read
  public static final int loadImages(final SpeedwayM speedwayM, final String s, final String s2, final Image[] array) {
      final InputStream resourceAsStream = speedwayM.getClass().getResourceAsStream(s + s2);
      final DataInputStream v1 = new DataInputStream(resourceAsStream);
      int v2 = 0;
      int v3 = 0;
      try {
          while (true) {
              final int v4;
              if ((v4 = v1.readInt()) > 0) {
                  final byte[] v5 = new byte[v4];
                  for (int v6 = 0; v6 < v4; ++v6) {
                      v5[v6] = v1.readByte();
                  }
                  array[v3] = Image.createImage(v5, 0, v5.length);
              }
              ++v3;
          }
      }
      catch (EOFException v7) {
          try {
              v1.close();
          }
          catch (Exception v8) {}
      }
      catch (Exception v9) {}
      return v3;
  }
  /**
   * Hands a reply to the loop; the state-8 branch polls replyReady and parses pendingReply.
   */
  public final synchronized void setReply(final String s) {
      this.pendingReply = new String(s);
      this.replyReady = true;
  }
  public final synchronized boolean parseInfo(final String s) {
      if (!s.startsWith("INF|")) {
          return false;
      }
      this.parsePos = 3;
      // A trailing '|' closes the last field so readToken stops there. Starting at 3 lands on the
      // '|' of "INF|", so the first token is empty and the ranking place is the third: "INF|x|1500"
      // gives "", "x" and "1500".
      final String string = s + '|';
      try {
          this.readToken(string, '|');
          this.readToken(string, '|');
          final String v1 = this.readToken(string, '|');
          this.rankingPlace = Integer.parseInt(v1.trim());
      }
      catch (Exception ex) {
          // a missing or non-numeric ranking place fails like any other broken reply
          return false;
      }
      return true;
  }
  public final synchronized boolean parseRanking(final String s) {
      if (!s.startsWith("GMRDATA-OK")) {
          return false;
      }
      // "GMRDATA-OK" is 10 characters, so reading starts one past the character after it. The
      // first readToken then skips everything up to the first '$'. Each entry after that is
      // name#time#id$.
      this.parsePos = 11;
      try {
          final String trim = s.trim();
          this.readToken(trim, '$');
          this.entryCount = 0;
          while (true) {
              this.entryNames[this.entryCount] = this.readToken(trim, '#');
              final String v1 = this.readToken(trim, '#').trim();
              // Only the first three characters of the time field are read, and the shown time is
              // 900 minus them. Example: "546" becomes 354.
              this.entryTimes[this.entryCount] = 900 - Short.parseShort(v1.substring(0, 3));
              final String v2 = this.readToken(trim, '$').trim();
              this.entryIds[this.entryCount] = Integer.parseInt(v2);
              ++this.entryCount;
          }
      }
      catch (StringIndexOutOfBoundsException ex) {
          // Running out of text is the normal end of the list and keeps the entries read so far.
          // Any other failure makes the whole reply count as failed, including more entries than
          // the arrays hold or a non-numeric id.
          return true;
      }
      catch (Exception ex2) {
          return false;
      }
  }
  /**
   * Collects characters from parsePos up to the separator c, leaving parsePos just past it.
   * Running off the end throws StringIndexOutOfBoundsException, which the parsers catch to detect
   * the end of a reply.
   */
  public final synchronized String readToken(final String s, final char c) {
      String s2;
      char char1;
      for (s2 = ""; (char1 = s.charAt(this.parsePos)) != c; s2 = s2 + char1) {
          ++this.parsePos;
      }
      ++this.parsePos;
      return s2;
  }
  public final synchronized boolean parseSavedLaps(final String s) {
      if (!s.startsWith("INF|")) {
          return false;
      }
      // Every value needs at least one digit and one '|', so (length - 4) / 2 slots hold them; one
      // more takes the index the last, failing read claims. "INF|1|2|3|" gets 4 slots.
      final int n = (s.length() - 4) / 2 + 1;
      final byte[] array = new byte[n];
      this.parsePos = 4;
      int n2 = 0;
      try {
          // Ends only through the exception readToken throws at the end of the text, so a final
          // value with no '|' after it is dropped. A non-numeric value fails the reply.
          while (true) {
              array[n2++] = (byte)Integer.parseInt(this.readToken(s, '|').trim());
          }
      }
      catch (StringIndexOutOfBoundsException ex) {
          // Keeps only the values read, stored as the lap set for the current pickIndex.
          final byte[] savedLaps = new byte[n2];
          for (int v0 = 0; v0 < n2; ++v0) {
              savedLaps[v0] = array[v0];
          }
          this.savedLaps[this.pickIndex] = savedLaps;
          return true;
      }
      catch (NumberFormatException ex2) {
          return false;
      }
  }
  /**
   * Writes the layout that runTask step 7 reads: name length and chars, seven option ints, then
   * each city record as an int length and its bytes. It goes to record 1 of the "Shadows" store,
   * and any failure is silently dropped.
   */
  public final void saveGame() {
      try {
          final ByteArrayOutputStream v3 = new ByteArrayOutputStream();
          final DataOutputStream v4 = new DataOutputStream(v3);
          System.gc();
          v4.writeByte(GameScreen2.playerName.length());
          for (int v5 = 0; v5 < GameScreen2.playerName.length(); ++v5) {
              v4.writeChar(GameScreen2.playerName.charAt(v5));
          }
          v4.writeInt(MenuManager.musicOption.value);
          v4.writeInt(MenuManager.soundOption.value);
          v4.writeInt(MenuManager.vibrationOption.value);
          v4.writeInt(MenuManager.modeOption.value);
          v4.writeInt(MenuManager.trackOption.value);
          v4.writeInt(MenuManager.scoreModeOption.value);
          v4.writeInt(MenuManager.racersOption.value);
          for (int v5 = 0; v5 < 9; ++v5) {
              // A city without a record is written with length 1.
              v4.writeInt(this.cityRecords[v5].length);
              v4.write(this.cityRecords[v5]);
          }
          final byte[] v6 = v3.toByteArray();
          SpeedwayM.writeToRMS(v6, "Shadows", 1);
          v4.close();
      }
      catch (Exception v7) {}
  }
  public final void playTheme(final boolean b) {
      // Music plays only when musicOption is 1. Unless b forces a restart, a player that is
      // already running is left alone.
      if (MenuManager.musicOption.value == 1 && (!isMusicPlaying(6) || b)) {
          playTrack(6);
          System.out.println("tutaj tez muza startuje");
      }
  }
  /**
   * Track -1 is out of range, so playTrack stops the player.
   */
  public final void stopMusic() {
      System.out.println("stop music");
      playTrack(-1);
      System.out.println("-muza 1");
  }
  public final void playSound(final int n) {
      // Sound effects depend on soundOption, and tracks 7 and 8 are never played through here.
      if (MenuManager.soundOption.value == 1 && n != 7 && n != 8) {
          playTrack(n);
      }
  }
  public final void vibrate(final int n) {
      // Depends on vibrationOption. n is the duration in milliseconds passed to Display.vibrate.
      if (MenuManager.vibrationOption.value == 1) {
          try {
              SpeedwayM.display.vibrate(n);
          }
          catch (Exception v0) {}
      }
  }
  /**
   * Drops the online request and its thread, then runs the garbage collector. Called before racers
   * are rebuilt.
   */
  public final void releaseMemory() {
      this._request = null;
      this._worker = null;
      System.gc();
      Thread.yield();
  }
  // Draws the scrolling map with the selected city's outline highlighted
  public static final void drawTrack(final Graphics graphics) {
      // In states 0 and 7, the map is drawn only under raceMenu or onlineMenu.
      if (GameScreen2.screenState == 0 || GameScreen2.screenState == 7) {
          if (MenuManager.currentMenu != MenuManager.raceMenu) {
              if (MenuManager.currentMenu != MenuManager.onlineMenu) {
                  return;
              }
          }
      }
      // Eases the view one eighth of the way to the city each draw, with an arithmetic shift.
      // Example: from 292 toward 263, (263 - 292) >> 3 is -4, giving 288.
      GameScreen2.viewOffset[0] += (GameScreen2.cityPositions[GameState.cityIndex][0] - GameScreen2.viewOffset[0] >> 3);
      GameScreen2.viewOffset[1] += (GameScreen2.cityPositions[GameState.cityIndex][1] - GameScreen2.viewOffset[1] >> 3);
      graphics.setColor(-16777216);
      // Winner results shift the map up three lines and the record screen (16) shifts it down
      // three; both are undone at the end.
      if (GameScreen.showResults && GameScreen.isWinner) {
          graphics.translate(0, -(TextDraw.lineHeight[0] * 3));
      }
      if (GameScreen2.screenState == 16) {
          graphics.translate(0, TextDraw.lineHeight[0] * 3);
      }
      // Puts the view point at the screen centre, one line above y = 88, in map pixels divided by
      // mapScale.
      graphics.translate(-GameScreen2.viewOffset[0] / GameScreen2.mapScale + 66, -GameScreen2.viewOffset[1] / GameScreen2.mapScale + 88 - TextDraw.lineHeight[0]);
      for (int n3 = 0; n3 < GameScreen2.trackOutline.length - 1; ++n3) {
          graphics.drawLine(GameScreen2.trackOutline[n3][0] / GameScreen2.mapScale, GameScreen2.trackOutline[n3][1] / GameScreen2.mapScale, GameScreen2.trackOutline[n3 + 1][0] / GameScreen2.mapScale, GameScreen2.trackOutline[n3 + 1][1] / GameScreen2.mapScale);
      }
      for (int n3 = 0; n3 < GameScreen2.innerTrack.length - 1; ++n3) {
          graphics.drawLine(GameScreen2.innerTrack[n3][0] / GameScreen2.mapScale, GameScreen2.innerTrack[n3][1] / GameScreen2.mapScale, GameScreen2.innerTrack[n3 + 1][0] / GameScreen2.mapScale, GameScreen2.innerTrack[n3 + 1][1] / GameScreen2.mapScale);
      }
      graphics.drawLine(GameScreen2.innerTrack[GameScreen2.innerTrack.length - 1][0] / GameScreen2.mapScale, GameScreen2.innerTrack[GameScreen2.innerTrack.length - 1][1] / GameScreen2.mapScale, GameScreen2.innerTrack[0][0] / GameScreen2.mapScale, GameScreen2.innerTrack[0][1] / GameScreen2.mapScale);
      for (int n3 = 0; n3 < GameScreen2.pitLane.length - 1; ++n3) {
          graphics.drawLine(GameScreen2.pitLane[n3][0] / GameScreen2.mapScale, GameScreen2.pitLane[n3][1] / GameScreen2.mapScale, GameScreen2.pitLane[n3 + 1][0] / GameScreen2.mapScale, GameScreen2.pitLane[n3 + 1][1] / GameScreen2.mapScale);
      }
      graphics.drawLine(GameScreen2.pitLane[GameScreen2.pitLane.length - 1][0] / GameScreen2.mapScale, GameScreen2.pitLane[GameScreen2.pitLane.length - 1][1] / GameScreen2.mapScale, GameScreen2.pitLane[0][0] / GameScreen2.mapScale, GameScreen2.pitLane[0][1] / GameScreen2.mapScale);
      for (int n3 = 0; n3 < GameScreen2.sectorA.length - 1; ++n3) {
          graphics.drawLine(GameScreen2.sectorA[n3][0] / GameScreen2.mapScale, GameScreen2.sectorA[n3][1] / GameScreen2.mapScale, GameScreen2.sectorA[n3 + 1][0] / GameScreen2.mapScale, GameScreen2.sectorA[n3 + 1][1] / GameScreen2.mapScale);
      }
      graphics.drawLine(GameScreen2.sectorA[GameScreen2.sectorA.length - 1][0] / GameScreen2.mapScale, GameScreen2.sectorA[GameScreen2.sectorA.length - 1][1] / GameScreen2.mapScale, GameScreen2.sectorA[0][0] / GameScreen2.mapScale, GameScreen2.sectorA[0][1] / GameScreen2.mapScale);
      short[][] array3 = null;
      // Picks the shape to draw in white for the selected city; cities 2 and 7 share one, as do 0
      // and 5. All nine indexes have a case.
      switch (GameState.cityIndex) {
          case 3: {
              array3 = GameScreen2.innerTrack;
              break;
          }
          case 4: {
              array3 = GameScreen2.sectorC;
              break;
          }
          case 6: {
              array3 = GameScreen2.sectorF;
              break;
          }
          case 1: {
              array3 = GameScreen2.sectorB;
              break;
          }
          case 2:
          case 7: {
              array3 = GameScreen2.sectorE;
              break;
          }
          case 8: {
              array3 = GameScreen2.sectorD;
              break;
          }
          case 0:
          case 5: {
              array3 = GameScreen2.sectorG;
              break;
          }
      }
      graphics.setColor(-1);
      for (int n3 = 0; n3 < array3.length - 1; ++n3) {
          graphics.drawLine(array3[n3][0] / GameScreen2.mapScale, array3[n3][1] / GameScreen2.mapScale, array3[n3 + 1][0] / GameScreen2.mapScale, array3[n3 + 1][1] / GameScreen2.mapScale);
      }
      graphics.drawLine(array3[array3.length - 1][0] / GameScreen2.mapScale, array3[array3.length - 1][1] / GameScreen2.mapScale, array3[0][0] / GameScreen2.mapScale, array3[0][1] / GameScreen2.mapScale);
      // City 4 also draws the pit lane in white.
      if (GameState.cityIndex == 4) {
          for (int n3 = 0; n3 < GameScreen2.pitLane.length - 1; ++n3) {
              graphics.drawLine(GameScreen2.pitLane[n3][0] / GameScreen2.mapScale, GameScreen2.pitLane[n3][1] / GameScreen2.mapScale, GameScreen2.pitLane[n3 + 1][0] / GameScreen2.mapScale, GameScreen2.pitLane[n3 + 1][1] / GameScreen2.mapScale);
          }
          graphics.drawLine(GameScreen2.pitLane[GameScreen2.pitLane.length - 1][0] / GameScreen2.mapScale, GameScreen2.pitLane[GameScreen2.pitLane.length - 1][1] / GameScreen2.mapScale, GameScreen2.pitLane[0][0] / GameScreen2.mapScale, GameScreen2.pitLane[0][1] / GameScreen2.mapScale);
      }
      graphics.setColor(-22528);
      graphics.fillRect(GameScreen2.cityPositions[GameState.cityIndex][0] / GameScreen2.mapScale, GameScreen2.cityPositions[GameState.cityIndex][1] / GameScreen2.mapScale, 2, 2);
      // The city's name is labelled under its dot only on the status page (6), or on the round
      // screen (10) while results are shown.
      if (GameScreen2.screenState != 0 && GameScreen2.screenState != 7 && (GameScreen2.screenState == 6 || (GameScreen2.screenState == 10 && GameScreen.showResults))) {
          TextDraw.drawText(TextDraw.texts[57 + GameState.cityIndex][0], GameScreen2.cityPositions[GameState.cityIndex][0] / GameScreen2.mapScale - TextDraw.textWidth(TextDraw.texts[57 + GameState.cityIndex][0], 0, 0) / 2, GameScreen2.cityPositions[GameState.cityIndex][1] / GameScreen2.mapScale + 4, 0, 0, graphics);
      }
      graphics.translate(GameScreen2.viewOffset[0] / GameScreen2.mapScale - 66, GameScreen2.viewOffset[1] / GameScreen2.mapScale - 88 + TextDraw.lineHeight[0]);
      if (GameScreen2.screenState == 16) {
          graphics.translate(0, -(TextDraw.lineHeight[0] * 3));
      }
      if (GameScreen.showResults && GameScreen.isWinner) {
          graphics.translate(0, TextDraw.lineHeight[0] * 3);
      }
  }
  /**
   * Turns each city's record bytes into a best time (stored short minus 4) and a name; a city
   * without a record gets 1000 and the default name. Example: a stored 354 gives 350, shown as
   * "35.0 S". A read that fails midway leaves that city's name partly built.
   */
  public final void readSavedRecords() {
      for (int v0 = 0; v0 < 9; ++v0) {
          final byte[] v;
          if ((v = this.cityRecords[v0]).length > 1) {
              final DataInputStream v2 = new DataInputStream(new ByteArrayInputStream(v));
              try {
                  this.bestTimes[v0] = (short)(v2.readShort() - 4);
                  final int v3 = v2.readByte();
                  this.playerNames[v0] = "";
                  for (int v4 = 0; v4 < v3; ++v4) {
                      this.playerNames[v0] += v2.readChar();
                  }
                  v2.close();
              }
              catch (Exception v5) {}
          }
          else {
              this.bestTimes[v0] = 1000;
              this.playerNames[v0] = TextDraw.texts[90][0];
          }
      }
  }
  public static final boolean isMusicPlaying(final int n) {
      // n is not used. This reports whether the one shared player is started and so
      // running, whatever track it holds.
      return GameScreen2.musicPlayer != null && GameScreen2.musicPlayer.getState() == Player.STARTED;
  }
  /**
   * Plays track n through the one shared player, closing any earlier one first. Tracks 0 to 6 are
   * MIDI files and 7 to 9 come from .wav files opened as audio/amr; tracks 0 and 6 loop 255 times
   * and 4 and 5 play 3 times. Any other n stops playback, and all media errors are swallowed.
   */
  public static final void playTrack(final int n) {
      if (GameScreen2.midlet == null) {
          return;
      }
      if (n < 0 || n > 9) {
          stopPlayer();
          return;
      }
      try {
          try {
              if (GameScreen2.musicPlayer != null) {
                  GameScreen2.musicPlayer.close();
                  GameScreen2.musicPlayer = null;
              }
              if (n < 7) {
                  GameScreen2.musicPlayer = Manager.createPlayer(GameScreen2.midlet.getClass().getResourceAsStream("/" + n + ".mid"), "audio/midi");
              }
              else {
                  GameScreen2.musicPlayer = Manager.createPlayer(GameScreen2.midlet.getClass().getResourceAsStream("/" + n + ".wav"), "audio/amr");
              }
              if (n == 6 || n == 0) {
                  GameScreen2.musicPlayer.setLoopCount(255);
              }
              else if (n == 4 || n == 5) {
                  GameScreen2.musicPlayer.setLoopCount(3);
              }
              GameScreen2.musicPlayer.realize();
              GameScreen2.musicPlayer.prefetch();
              GameScreen2.musicPlayer.start();
          }
          catch (MediaException v0) {}
      }
      catch (IOException v1) {}
      catch (Exception v2) {}
  }
  /**
   * Stops, frees and closes the shared player, leaving it null.
   */
  public static final void stopPlayer() {
      try {
          while (GameScreen2.musicPlayer != null) {
              GameScreen2.musicPlayer.stop();
              GameScreen2.musicPlayer.deallocate();
              GameScreen2.musicPlayer.close();
              GameScreen2.musicPlayer = null;
          }
      }
      catch (MediaException v0) {}
  }
  /**
   * Called when the screen is hidden: a started race pauses and pending repaints are dropped.
   * Music stops unless the app is still in the intro or loading.
   */
  public final void hideNotify() {
      if (this.startTriggered) {
          this.paused = true;
      }
      this.repaintPending = false;
      if (GameScreen2.screenState == 100 || GameScreen2.screenState == 101) {
          return;
      }
      this.stopMusic();
  }
  /**
   * Called when the screen is shown again: a repaint is requested, and outside the start-up and
   * race screens the theme resumes if music is on.
   */
  public final void showNotify() {
      this.repaintPending = true;
      if (GameScreen2.screenState == 100 || GameScreen2.screenState == 101) {
          return;
      }
      if (GameScreen2.screenState != 1) {
          this.playTheme(false);
      }
  }
  /**
   * Static access to private state for the game loop's inner class.
   */
  public static final boolean setRunning(final GameScreen2 gameScreen2, final boolean running) {
      return gameScreen2._running = running;
  }
  public static final boolean isRunning(final GameScreen2 gameScreen2) {
      return gameScreen2._running;
  }
  public static final boolean setStartHeld(final GameScreen2 gameScreen2, final boolean startHeld) {
      return gameScreen2._startHeld = startHeld;
  }
  public static final int nextIdleTick(final GameScreen2 gameScreen2) {
      return gameScreen2._idleCount++;
  }
  public static final boolean isStartHeld(final GameScreen2 gameScreen2) {
      return gameScreen2._startHeld;
  }
  public static final int nextProgress(final GameScreen2 gameScreen2) {
      return gameScreen2._progress++;
  }
  public static final int getProgress(final GameScreen2 gameScreen2) {
      return gameScreen2._progress;
  }
  public static final void runUpdate(final GameScreen2 gameScreen2) {
      gameScreen2.updateRace();
  }
  public static final Image[] getCarSprites(final GameScreen2 gameScreen2) {
      return gameScreen2.carSprites;
  }
  public static final boolean isFinishing(final GameScreen2 gameScreen2) {
      return gameScreen2.finishing;
  }
  public static final boolean setFinishing(final GameScreen2 gameScreen2, final boolean finishing) {
      return gameScreen2.finishing = finishing;
  }
  public static final ServerRequest setRequest(final GameScreen2 gameScreen2, final ServerRequest request) {
      return gameScreen2._request = request;
  }
  public static final Thread setWorker(final GameScreen2 gameScreen2, final Thread worker) {
      return gameScreen2._worker = worker;
  }
  public static final ServerRequest getRequest(final GameScreen2 gameScreen2) {
      return gameScreen2._request;
  }
  public static final Thread getWorker(final GameScreen2 gameScreen2) {
      return gameScreen2._worker;
  }
}
