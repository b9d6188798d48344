/*
 * Builds the game's menu items and ten sliding menu lists, paints whichever list is active, and
 * turns key codes into menu moves and game-state changes. createItems must run before createMenus,
 * which puts the static items into the lists, gives most lists a parent for Back and starts on
 * mainMenu. Each frame, drawMenu paints either the outgoing previousMenu while its slide-out runs
 * or the current list, and each paint advances that list's own slide. handleCommand reads
 * engine.lastKeyAction, switches currentMenu or changes GameScreen2.screenState and engine fields,
 * and clears the key once it has been handled. The static items, currentMenu and the music-toggle
 * flags are shared by every list, so an option changed in one list shows its new value in every
 * other list that holds the same object.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuManager {
    /**
     * drawMenu sets both to 0 at the start of every frame. The lists add them to their row clips
     * and to the positions of the textImage and the player name, but not to the highlight band.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * Each item object can sit in more than one list: settingsItem, helpItem and exitItem are in
     * mainMenu and pauseMenu, and continueItem is in four lists. handleCommand picks an action by
     * comparing the selected item with these fields by identity, so the list an item sits in
     * matters only through the checks made before that comparison.
     */
    public static MenuItem playItem;
    public static MenuItem settingsItem;
    public static MenuItem helpItem;
    public static MenuItem aboutItem;
    public static MenuItem exitItem;
    public static MenuItem extraItem;
    public static MenuItem continueItem;
    public static MenuItem newRaceItem;
    public static MenuItem quickStartItem;
    public static MenuItem onlineItem;
    /**
     * trackOption sits in both raceMenu and onlineMenu, so the track chosen in one list is the one
     * shown in the other. racersOption's optionCount is switched between 3 and 4 by the current
     * city's record length.
     */
    public static OptionItem trackOption;
    public static OptionItem scoreModeOption;
    public static OptionItem racersOption;
    public static MenuItem startRaceItem;
    public static MenuItem backItem;
    public static MenuItem nameItem;
    public static MenuItem resetRecordsItem;
    public static MenuItem confirmResetItem;
    public static MenuItem viewScoresItem;
    public static MenuItem submitItem;
    public static MenuItem mainMenuItem;
    /**
     * musicOption and soundOption are each held by both settingsMenu and pauseSettingsMenu.
     */
    public static OptionItem soundOption;
    public static OptionItem musicOption;
    public static OptionItem vibrationOption;
    public static OptionItem modeOption;

    /**
     * The constructor does not set engine. It must be assigned before drawMenu, handleCommand,
     * openMenu or a list's paint, activate or handleKey runs, because all of them dereference it.
     */
    public GameScreen2 engine;
    public SpeedwayM midlet;
    public MenuList mainMenu;
    public MenuList settingsMenu;
    public MenuList pauseSettingsMenu;
    public MenuList helpMenu;
    public static MenuList onlineMenu;
    public static MenuList raceMenu;
    public static MenuList pauseMenu;
    public MenuList gameMenu;
    public MenuList resetMenu;
    public MenuList exitMenu;
    /**
     * The list that receives keys and is painted when no outgoing list is sliding. createMenus
     * leaves it on mainMenu.
     */
    public static MenuList currentMenu = null;
    /**
     * The list last left with a slide-out. While its visible flag is true, drawMenu paints it
     * instead of currentMenu. hide clears it so that openMenu chooses a list afresh.
     */
    public MenuList previousMenu = null;
    /**
     * Four parallel four-entry arrays that createItems fills.
     */
    public short[] markerX;
    public short[] markerSize;
    public short[] markerOffset;
    public boolean[] markerFlags;
    /**
     * Flipped by every list's paint on the nameItem row. Outside screenState 7 it stays true. In
     * state 7 it alternates each frame, so the extra text after the name is drawn on every second
     * frame.
     */
    public boolean bulbEnabled = false;
    // while false, the next music toggle restores savedMusicValue instead of switching the music
    public boolean musicToggleArmed = true;
    /**
     * The musicOption value captured when handleCommand opens a settings list. activate copies it
     * back into musicOption while musicToggleArmed is false.
     */
    public int savedMusicValue = 0;

    /**
     * Top and bottom margin of the band that drawBackdrop draws messageImages[0] into.
     */
    public static int frameMargin = 25;

    /**
     * Only stores the midlet. The items, the lists and engine are all set up later.
     */
    public MenuManager(SpeedwayM midlet) {
        this.midlet = midlet;
    }

    /**
     * Must run before createMenus, because every addItem call there asks these static items for
     * their width.
     */
    public final void createItems() {
        // With i from 0 to 3, every markerX is 142, markerOffset is 15 - 5i (15, 10, 5, 0),
        // markerSize is 20 + (3 - i) × 5 (35, 30, 25, 20), and every flag is false.
        this.markerX = new short[4];
        this.markerOffset = new short[4];
        this.markerSize = new short[4];
        this.markerFlags = new boolean[4];
        for (int index = 0; index < 4; ++index) {
            this.markerX[index] = 142;
            this.markerOffset[index] = (short) (15 - index * 5);
            this.markerSize[index] = (short) (20 + (3 - index) * 5);
            this.markerFlags[index] = false;
        }

        // The numbers passed to MenuItem are text ids, and two objects can share one:
        // startRaceItem and viewScoresItem are both built with 16. handleCommand compares by
        // identity, so the two still lead to different actions.
        playItem = new MenuItem(0);
        settingsItem = new MenuItem(1);
        helpItem = new MenuItem(2);
        aboutItem = new MenuItem(3);
        exitItem = new MenuItem(4);
        resetRecordsItem = new MenuItem(81);
        confirmResetItem = new MenuItem(82);
        extraItem = new MenuItem(86);
        continueItem = new MenuItem(5);
        // Continue starts disabled, so gameMenu preselects its second row and handleCommand
        // refuses Continue until it is enabled.
        continueItem.enabled = false;
        newRaceItem = new MenuItem(6);
        quickStartItem = new MenuItem(7);
        onlineItem = new MenuItem(8);
        mainMenuItem = new MenuItem(104);
        // trackOption's value is a city index: activate and handleCommand pass it to
        // GameState.selectCity, and openMenu sets it from GameState.cityIndex.
        trackOption = new OptionItem(13, 8);
        scoreModeOption = new OptionItem(99, 2);
        scoreModeOption.value = 0;
        // racersOption is built with 4, but activate, openMenu and handleCommand set its
        // optionCount to 3 or 4 depending on the city's records.
        racersOption = new OptionItem(14, 4);
        startRaceItem = new MenuItem(16);
        backItem = new MenuItem(9);
        new OptionItem(21, 2);
        nameItem = new MenuItem(17);
        viewScoresItem = new MenuItem(16);
        submitItem = new MenuItem(20);
        soundOption = new OptionItem(12, 1);
        musicOption = new OptionItem(10, 1);
        vibrationOption = new OptionItem(11, 1);
        // Starting values: vibration 0, music 0 and sound 1. Music at 0 means the first armed
        // change to 1 is the one that starts the theme.
        vibrationOption.value = 0;
        musicOption.value = 0;
        soundOption.value = 1;
        modeOption = new OptionItem(21, 2);
    }

    public final void createMenus() {
        // Each list built in this method is an anonymous MenuList with this same body, and each
        // carries its own copy. reset starts a slide-in, toggleSlide turns the list into a
        // slide-out, and each paint call draws one frame and moves scroll by one step. The
        // animation therefore advances only as fast as the list is painted.
        this.mainMenu = new MenuList() {

            // Frame counter for the slide. reset sets it to 3 plus the item count, and paint
            // counts it down to 0 while opening. toggleSlide makes it zero or negative, and paint
            // counts it up to 3 while closing. The reset call in the initializer overwrites the
            // starting 3.
            public int scroll = 3;
            // The initializer fixes it at 133, and it is used only in the slide step (menuHeight +
            // value) / 6. A list 65 px wide therefore moves its rows in steps of 198 / 6 = 33 px.
            public int menuHeight;
            // True from toggleSlide until the next reset. It selects the slide-out formulas, hides
            // the highlight band and lets paint stop drawing once visible goes false.
            public boolean closing;
            // paint fills highlightHeight - 1 = 13 px of band and draws its lower edge at row 12.
            public int highlightHeight = 14;

            {
                // The initializer runs after the MenuList constructor and before any item is
                // added, so the reset here leaves scroll at 3 + 0 = 3. While this object is being
                // built, the gameMenu field does not hold it, so reset's gameMenu branch cannot
                // run at this point.
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // value is the list's width and drives centering, clipping and slide speed; it
                // only ever grows. With item widths 40 and then 60, it becomes 45 and then 65.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                // Every option row already in the list is given the new width, so options added
                // before a wider item are widened too. An option held by several lists keeps the
                // width set by whichever list's addItem ran last.
                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            // Draws one frame of the list at the current translation and then advances the slide.
            // Rows are stacked by index. Odd rows slide in from the left and out to the left; even
            // rows do the same on the right.
            public final void paint(Graphics graphics) {
                // A list that is opening or settled paints on every frame. A closing list paints
                // only until its slide-out clears visible, and after that it draws nothing.
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        // Each row is placed at its own item's height times its index, so the rows
                        // line up evenly only when all items report the same height.
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        // Slide-out: the multiplier grows by one per frame as scroll climbs from
                        // -n toward 3. With n = 6 and step 33, at scroll -6 the odd rows give
                        // max(0, -index) = 0 while even row 4 is already 4 × 33 = 132 px right. At
                        // scroll 3, row 0 is 9 × 33 = 297 px right and row 1 is 264 px left, both
                        // past the 132-px screen.
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            // Slide-in with n = 6 and step 33, on the first frame after reset
                            // (scroll 9): row 0 is 99 px right, row 1 is 66 px left, row 2 is 165
                            // px right and row 4 is 231 px right, while rows 3 and 5 already rest.
                            // An even row comes to rest once scroll falls to n - index, and an odd
                            // row once it falls to n + index, so every row rests by scroll 0.
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        // Moves the origin to this row's slid position. The translate at the end
                        // of the loop body undoes it.
                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        // The clip left in force spans from 10 px left of and above the row to 20
                        // px past the list width and 10 px below the row, shifted by offsetX and
                        // offsetY.
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        // The band is drawn only for the selected row of a list that is not
                        // closing, and not in screenState 7, the state that nameItem's selection
                        // enters.
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            // The band is drawn one pixel above the row. translate(0, 1) below
                            // cancels this before the item is drawn.
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            // Widens the clip so the band can cover x -90 to 132 of the row's
                            // coordinates whatever the list width. The row clip is restored right
                            // after.
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            // The two white lines mark the band's top (row 0) and its bottom (row
                            // highlightHeight - 2 = 12).
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        // Centers the item in the value + 10 px the list spans. With value 65 and
                        // an item 40 px wide, textX = (75 - 40) / 2 = 17.
                        int textX = (this.value + 10 - item.width()) / 2;
                        // nameItem is followed by the player's name 3 px to its right, so the
                        // label and the name are centered as one by moving left half the name's
                        // width. A 30-px name moves the row 15 px left.
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            // In screenState 7, with bulbEnabled set, the name is drawn together
                            // with a second text. The second text starts 5 px before the end of
                            // the name and sits 2 px lower. The flag is then cleared, so the next
                            // frame takes the else branch.
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        // A row that is not yet at rest shows engine.textImage at the row origin
                        // instead of the item. Only a row with slideX 0 is drawn by the item
                        // itself, which is told whether it is selected.
                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        // Undoes the slide, centering and row translates, so the next row starts
                        // from the list origin. The band's own ±1 shifts have already cancelled
                        // each other.
                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    // Slide-out step: scroll climbs by one per frame up to 3. The frame painted at
                    // 3 clears visible and ends the list's drawing.
                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        // Slide-in step: scroll falls by one per frame. The first frame painted at
                        // 0, with every row at rest, clears visible. That is what lets
                        // handleCommand act on select keys and lets drawMenu show the left
                        // softkey.
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // handleKey calls this right after stepping an option's value. Only trackOption and
            // musicOption have side effects; any other option just keeps its new value.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    // Reads the city from the selected row. handleKey always passes that row as
                    // option, so this is trackOption's new value.
                    GameState.selectCity(((OptionItem) this.current()).value);
                    // A city whose record array holds fewer than 2 bytes counts as having no
                    // record: racersOption is cut to 3 choices and submitItem is disabled. The
                    // one-byte arrays left by handleCommand's records reset take this path.
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        // Steps racersOption up and back down once under the new count, so its
                        // value passes through OptionItem's own stepping with only 3 choices.
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    // When the toggle is armed, the new value acts at once: 1 starts the theme
                    // through playTheme(false), and any other value stops the music.
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        // Disarmed means handleCommand has just opened a settings list. Its
                        // trailing handleKey call steps musicOption (row 0) with the same select
                        // key. Writing savedMusicValue back cancels that step, and re-arming lets
                        // the next change take effect.
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // Selection stops at both ends instead of wrapping: 303 on the last row stays
                // there, and 302 on row 0 stays at 0. Disabled items can still be highlighted;
                // handleCommand refuses them only when selected. Each key acted on here clears
                // engine.lastKeyAction, and any other key leaves it set.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    // On an option, left and right step the value and then run activate, so the
                    // change takes effect in the same key press. On a plain MenuItem these keys do
                    // nothing here.
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            // Returns the highlighted item and relies on selected being a valid index into items.
            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            // Prepares the list for a slide-in. For gameMenu only, it also skips a disabled
            // Continue by selecting row 1. It then widens the list to fit nameItem's label (text
            // 17, the id nameItem was built with) plus 6 px and the player's name.
            public final void reset() {
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                // With the six main items, scroll becomes 9: nine moving frames, then a tenth
                // settled one that clears visible.
                this.scroll = 3 + this.items.size();
            }

            // Starts a slide-out. From a settled list (scroll 0), scroll becomes -n and paint runs
            // n + 4 frames, 10 for six rows. From a list still moving, scroll is negated and
            // visible cleared, so the list stops drawing at once. Both branches mark the list as
            // closing.
            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // The row order fixes indices that handleCommand relies on: Back on mainMenu selects the
        // last row, exitItem at index 5.
        this.mainMenu.addItem(playItem);
        this.mainMenu.addItem(settingsItem);
        this.mainMenu.addItem(extraItem);
        this.mainMenu.addItem(helpItem);
        this.mainMenu.addItem(aboutItem);
        this.mainMenu.addItem(exitItem);

        // Pause-side list holding Continue, Settings, Help, Main menu and Exit. Back on this list
        // resumes play (screenState 1) instead of using a parent. Back from the Settings or Help
        // lists it opens in screenState 19 comes back here.
        pauseMenu = new MenuList() {

            // With five items, reset raises this to 8.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                // With menuHeight 133 and a list width w, rows move in steps of (133 + w) / 6. A
                // 70-px pause list moves 203 / 6 = 33 px per step.
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // The width comes from the widest of the five labels plus 5 px. None of these rows
                // is built as an OptionItem, so the loop below finds nothing to widen.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                // Slide-in of these five rows from scroll 8, in steps s: row 0 at 3s right, row 1
                // at 2s left, row 2 at 5s right, row 3 at rest and row 4 at 7s right. Row 4
                // settles last, once scroll reaches 1.
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        // Continue is highlighted first, because createMenus sets selected to 0
                        // and this list's reset leaves the selection alone.
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            // nameItem is not among the rows added to this list, so the name
                            // drawing here does not run for it.
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // None of this list's rows is an OptionItem, and handleKey calls activate only for
            // OptionItem rows, so this list's own keys never reach these branches.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // 302 on Continue (row 0) keeps the selection at 0, and 303 on Exit (row 4) keeps
                // it at 4.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                // This object is the one stored in pauseMenu, not the one in gameMenu, so only the
                // slide state below is reset and the selection is kept.
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            // This list slides out when Settings, Help, Main menu or Exit is chosen. Back from a
            // pause-side list in screenState 19 slides that other list out instead.
            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // The row order is Continue 0, Settings 1, Help 2, Main menu 3, Exit 4.
        pauseMenu.addItem(continueItem);
        pauseMenu.addItem(settingsItem);
        pauseMenu.addItem(helpItem);
        pauseMenu.addItem(mainMenuItem);
        pauseMenu.addItem(exitItem);
        // handleCommand handles Back on this list before it would read parentMenu, so the null
        // here is not followed.
        pauseMenu.parentMenu = null;
        pauseMenu.selected = 0;

        // Exit confirmation. drawMenu returns before painting this list as current and draws
        // sprites 105, 54 and 55 instead. In handleCommand, any select key on it stops the game
        // through GameScreen2.setRunning before visible or the selected item are looked at.
        this.exitMenu = new MenuList() {

            // This list is not painted while it is current, so scroll stays at the 4 that reset
            // gives its single row.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                // When Back leaves this list, toggleSlide finds scroll still at 4 and takes the
                // moving branch: scroll becomes -4 and visible is cleared, so this body draws
                // nothing for it.
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // continueItem, the only row here, is not an OptionItem, so this list's keys never
            // reach activate.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // With a single row, 303 clamps to index 0 and 302 to 0, so the selection cannot
                // move.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            // handleCommand runs this when Exit is chosen. The gameMenu branch does not apply to
            // this object.
            public final void reset() {
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // The only row is continueItem. What appears on this screen comes from drawMenu's sprites,
        // not from this row.
        this.exitMenu.addItem(continueItem);

        // Play submenu: Continue, New race, Quick start, an online row when SpeedwayM.ONLINE is
        // not empty, and the player name. This is the only list for which the shared reset's
        // gameMenu branch runs, and the only one holding nameItem, so the name drawing in paint
        // applies here.
        this.gameMenu = new MenuList() {

            // Four or five rows give reset a scroll of 7 or 8.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // addItem sets only the starting width from the labels. reset and openMenu can
                // widen this list further to fit the player name.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        // nameItem is the last row, so with five rows it is drawn 4 row heights
                        // below the list origin.
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                // Slide-out of five rows from rest: at scroll -5, rows 2 and 4
                                // jump 2 and 4 steps right while row 0 and the odd rows stay put.
                                // At scroll 3, row 0 is 8 steps right and row 1 is 7 steps left.
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        // While the player types a name (screenState 7), no band is drawn.
                        // drawMenu adds sprites 93 and 94 at the bottom corners for this list.
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            // Only this list reaches the name branch. In state 7 it alternates the
                            // extra text after the name frame by frame.
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // This list has no OptionItem rows, so handleKey never calls activate from here.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // 303 from Continue passes New race, Quick start, the online row if it was added,
                // and then the name row.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                // True only in this copy. A disabled Continue is skipped by selecting New race at
                // row 1, and the width becomes at least label + 6 + name. A 30-px label and a
                // 40-px name make the list at least 76 px wide.
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // Continue comes first, so rows 0 and 1 are the two starting selections that reset and
        // handleCommand choose between.
        this.gameMenu.addItem(continueItem);
        this.gameMenu.addItem(newRaceItem);
        this.gameMenu.addItem(quickStartItem);
        // The online row is added only when SpeedwayM.ONLINE is not empty, so the name row ends up
        // at index 4 or 3.
        if (SpeedwayM.ONLINE.compareTo("") != 0) {
            this.gameMenu.addItem(onlineItem);
        }

        this.gameMenu.addItem(nameItem);
        // Back from here returns to mainMenu through handleCommand's generic parentMenu path.
        this.gameMenu.parentMenu = this.mainMenu;

        // Race setup list: track, mode and racers options above the start row. openMenu(true) can
        // open it directly. From the Play list, New race opens it after setting racersOption's
        // range from the city's records and selecting the start row.
        raceMenu = new MenuList() {

            // Four rows give reset a scroll of 7.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // Three of the four rows are options, so each addItem widens all three to this
                // list's width. onlineMenu's later addItem calls then set trackOption's width to
                // that list's width.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            // Slide-in of four rows from scroll 7: row 0 at 3 steps right, row 1
                            // at 2 left, row 2 at 5 right, and row 3 (start) already at rest. Row
                            // 2 settles last, once scroll reaches 2.
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // Stepping trackOption (row 0) picks the new city and resizes racersOption straight
            // away, so the racers row below offers the choices allowed for the new track.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    // A city whose record array has length 1 leaves 3 racer choices and disables
                    // submitItem. Length 2 or more gives 4 choices and enables it.
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // Row 3, startRaceItem, is a plain MenuItem, so left and right do nothing there.
                // Rows 0 to 2 step their options.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                // This is not gameMenu, so reset keeps the selection. createMenus and
                // handleCommand put it on row 3.
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // Rows: 0 trackOption, 1 modeOption, 2 racersOption, 3 startRaceItem. handleCommand reads
        // trackOption and racersOption when the race starts.
        raceMenu.addItem(trackOption);
        raceMenu.addItem(modeOption);
        raceMenu.addItem(racersOption);
        raceMenu.addItem(startRaceItem);
        raceMenu.parentMenu = this.gameMenu;
        raceMenu.selected = 3;

        // Settings list reached from mainMenu: music, sound and the records-reset row. It shares
        // musicOption and soundOption with pauseSettingsMenu, so a value changed in either list is
        // the value seen in both.
        this.settingsMenu = new MenuList() {

            // Three rows give reset a scroll of 6.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // The two options keep this list's width only until pauseSettingsMenu adds the
                // same objects and sets their width to its own.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            // Slide-in of three rows from scroll 6: row 0 at 3 steps right, row 1
                            // at 2 left and row 2 at 5 right. Row 2 settles last, once scroll
                            // reaches 1.
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // musicOption (row 0) is the row whose activate branch runs in this list. soundOption
            // (row 1) only keeps its new value.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    // After handleCommand opens this list, musicToggleArmed is false. The select
                    // press that opened the list reaches handleKey with row 0 selected and is
                    // undone here. The next left or right press then finds the toggle armed and
                    // acts.
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // 302 from the reset row moves up to sound and then to music.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                // This is not gameMenu, so the selection stays where handleCommand put it: row 0
                // (music) when opened from mainMenu or after a records reset.
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // The arming flag and saved value are initialized here, so a freshly built menu changes
        // the music on the first press. handleCommand disarms them again whenever it opens a
        // settings list.
        this.settingsMenu.addItem(musicOption);
        this.musicToggleArmed = true;
        this.savedMusicValue = 0;
        this.settingsMenu.addItem(soundOption);
        // resetRecordsItem opens resetMenu as a child list; confirming there returns to this list.
        this.settingsMenu.addItem(resetRecordsItem);
        this.settingsMenu.parentMenu = this.mainMenu;
        // Row 2 is the reset row. handleCommand moves the selection to row 0 every time it opens
        // this list.
        this.settingsMenu.selected = 2;

        // Settings list used in screenState 19, holding only music and sound. Back returns to
        // pauseMenu through handleCommand's state-19 branch, and its parentMenu points there too.
        this.pauseSettingsMenu = new MenuList() {

            // Two rows give reset a scroll of 5.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // This list adds the shared options after settingsMenu does, so its addItem calls
                // set the final width of musicOption and soundOption for both lists.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            // Slide-in of two rows from scroll 5: row 0 starts 3 steps right and
                            // row 1 starts 2 steps left. Row 1 rests once scroll reaches 3, and
                            // row 0 once it reaches 2.
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // The arming flag and saved value are MenuManager fields, so this list and
            // settingsMenu share a single pending undo of the opening press.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // With two rows, 303 from music reaches sound and stops there.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                // This is not gameMenu. handleCommand sets the selection to 0 before resetting
                // this list.
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        this.pauseSettingsMenu.addItem(musicOption);
        this.musicToggleArmed = true;
        this.savedMusicValue = 0;
        this.pauseSettingsMenu.addItem(soundOption);
        // Back from here returns to pauseMenu.
        this.pauseSettingsMenu.parentMenu = pauseMenu;
        this.pauseSettingsMenu.selected = 2;

        // Help list for screenState 19. drawMenu does not paint it as current and draws the paged
        // help text and a back button instead. Because its paint does not run, visible stays true
        // after reset, handleCommand's visible check turns select keys away, and Back is the key
        // that leaves it.
        this.helpMenu = new MenuList() {

            // One row gives reset a scroll of 4, and the value stays there while the list is not
            // painted.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                // When Back in state 19 slides this list out, toggleSlide sees scroll 4, negates
                // it and clears visible, so this body draws nothing for it.
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // continueItem is its only row and is not an option, so activate is not reached from
            // this list.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // drawMenu never shows this row. For this list it draws text 74 line by line instead.
        this.helpMenu.addItem(continueItem);
        // Its parent is pauseMenu, the same list that the state-19 Back path returns to.
        this.helpMenu.parentMenu = pauseMenu;

        // Confirmation list for wiping records, opened from settingsMenu's reset row. Selecting
        // its single row clears every city's record, saves, and returns to settingsMenu.
        this.resetMenu = new MenuList() {

            // One row gives reset a scroll of 4: four moving frames and then a settled one.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            // The single row is row 0, an even row, so it slides in from the right
                            // at 3, 2 and then 1 step before resting once scroll reaches 1.
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // confirmResetItem is not an option, so this list's keys never reach activate.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // Once the row is selected, handleCommand slides this list out as previousMenu.
        // settingsMenu slides in after that slide-out ends.
        this.resetMenu.addItem(confirmResetItem);
        this.resetMenu.parentMenu = this.settingsMenu;
        this.resetMenu.selected = 1;

        // Online scores list: track and score-mode options, a view row and a submit row. It is
        // opened from the Play list's online row, which exists only when SpeedwayM.ONLINE is not
        // empty. submitItem is enabled only when the chosen city has a record of 2 or more bytes.
        onlineMenu = new MenuList() {

            // Four rows give reset a scroll of 7.
            public int scroll = 3;
            public int menuHeight;
            public boolean closing;
            public int highlightHeight = 14;

            {
                this.menuHeight = 132 + 1;
                this.reset();
            }

            public final void addItem(MenuItem item) {
                // trackOption is shared with raceMenu. These later addItem calls leave it with
                // this list's width in both lists.
                this.value = Math.max(item.width() + 5, this.value);
                this.items.addElement(item);

                for (int index = 0; index < this.items.size(); ++index) {
                    if (this.items.elementAt(index) instanceof OptionItem) {
                        ((OptionItem) this.items.elementAt(index)).setWidth(this.value);
                    }
                }

            }

            public final void paint(Graphics graphics) {
                if (this.visible || !this.closing) {
                    for (int index = 0; index < this.items.size(); ++index) {
                        MenuItem item;
                        int rowY = (item = (MenuItem) this.items.elementAt(index)).height * index;
                        int slideX;
                        if (this.closing) {
                            if (index % 2 == 1) {
                                // Slide-out of four rows from rest starts at scroll -4: row 0 and
                                // the odd rows stay put, and row 2 jumps 2 steps right. At scroll
                                // 3, row 3 is 4 steps left and row 1 is 6 steps left.
                                slideX = -((this.menuHeight + this.value) / 6) * Math
                                        .max(0, this.scroll + this.items.size() - index);
                            } else {
                                slideX = (this.menuHeight + this.value) / 6 * Math
                                        .max(0, this.scroll + this.items.size() + index);
                            }
                        } else if (index % 2 == 1) {
                            slideX = -((this.menuHeight + this.value) / 6) * Math
                                    .max(0, this.scroll - this.items.size() - index);
                        } else {
                            slideX = (this.menuHeight + this.value) / 6 * Math
                                    .max(0, this.scroll - this.items.size() + index);
                        }

                        graphics.translate(slideX, rowY);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        graphics.setClip(-50, -10 + MenuManager.offsetY, 226, item.height + 10);
                        graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                this.value + 10 + 20, item.height + 20);
                        if (this.selected == index && !this.closing && GameScreen2.screenState != 7) {
                            graphics.translate(0, -1);
                            graphics.setColor(-22528);
                            graphics.setClip(-90, 0, 222, 176);
                            graphics.fillRect(-90, 0, 222, this.highlightHeight - 1);
                            graphics.setColor(-1);
                            graphics.drawLine(-90, 0, 222, 0);
                            graphics.drawLine(-90, this.highlightHeight - 2, 222, this.highlightHeight - 2);
                            graphics.setClip(-10 + MenuManager.offsetX, -10 + MenuManager.offsetY,
                                    this.value + 10 + 20, item.height + 20);
                            graphics.translate(0, 1);
                        }

                        int textX = (this.value + 10 - item.width()) / 2;
                        if (item == MenuManager.nameItem) {
                            textX -= TextDraw.textWidth(
                                    new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0) / 2;
                        }

                        graphics.translate(textX, 0);
                        if (item == MenuManager.nameItem) {
                            if (MenuManager.this.bulbEnabled && GameScreen2.screenState == 7) {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                TextDraw.drawText("", item.width() + 3
                                        + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0)
                                        - 5 + MenuManager.offsetX, 3 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = false;
                            } else {
                                TextDraw.drawText(new StringBuffer().append("").append(GameScreen2.playerName).toString(),
                                        item.width() + 3 + MenuManager.offsetX, 1 + MenuManager.offsetY, 0, 0, graphics);
                                MenuManager.this.bulbEnabled = true;
                            }
                        }

                        if (slideX != 0) {
                            graphics.drawImage(MenuManager.this.engine.textImage, 0 + MenuManager.offsetX, 0 + MenuManager.offsetY, 0);
                        } else {
                            item.paint(graphics, (this.selected == index));
                        }

                        graphics.translate(-(textX + slideX), -rowY);
                    }

                    if (this.closing) {
                        if (this.scroll < 3) {
                            ++this.scroll;
                        } else {
                            this.visible = false;
                        }
                    } else if (this.scroll > 0) {
                        --this.scroll;
                    } else {
                        this.visible = false;
                    }

                }
            }

            // Of this list's two options, only trackOption has an activate branch. It re-picks the
            // city and switches submitItem, so the Submit row follows the track chosen here.
            public final void activate(OptionItem option) {
                if (option == MenuManager.trackOption) {
                    GameState.selectCity(((OptionItem) this.current()).value);
                    if (MenuManager.this.engine.cityRecords[GameState.cityIndex].length < 2) {
                        MenuManager.racersOption.optionCount = 3;
                        MenuManager.racersOption.increase();
                        MenuManager.racersOption.decrease();
                        MenuManager.submitItem.enabled = false;
                    } else {
                        MenuManager.racersOption.optionCount = 4;
                        MenuManager.submitItem.enabled = true;
                    }
                } else if (option == MenuManager.musicOption) {
                    if (MenuManager.this.musicToggleArmed) {
                        if (option.value == 1) {
                            MenuManager.this.engine.playTheme(false);
                        } else {
                            MenuManager.this.engine.stopMusic();
                        }
                    } else {
                        option.value = MenuManager.this.savedMusicValue;
                        MenuManager.this.musicToggleArmed = true;
                    }
                }

            }

            // 303 and 302 move the selection, 300 decreases an option, 301/304/306 increase it
            public final void handleKey(int key) {
                // From viewScoresItem (row 2, where handleCommand puts the selection), 303 reaches
                // submitItem and 302 reaches scoreModeOption.
                if (key == 303) {
                    this.selected = Math.min(this.items.size() - 1, ++this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 302) {
                    this.selected = Math.max(0, --this.selected);
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if (key == 300 && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).decrease();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                } else if ((key == 301 || key == 306 || key == 304) && this.current() instanceof OptionItem) {
                    ((OptionItem) this.current()).increase();
                    this.activate((OptionItem) this.current());
                    MenuManager.this.engine.lastKeyAction = 0;
                }
            }

            public final MenuItem current() {
                return (MenuItem) this.items.elementAt(this.selected);
            }

            public final void reset() {
                // This is not gameMenu, so the selection stays at the 2 that handleCommand sets.
                if (this == MenuManager.this.gameMenu) {
                    if (MenuManager.continueItem.enabled) {
                        this.selected = 0;
                    } else {
                        this.selected = 1;
                    }

                    int width = TextDraw.spriteWidth(17, 0) + 6
                            + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
                    this.value = Math.max(this.value, width);
                }

                this.closing = false;
                this.visible = true;
                this.scroll = 3 + this.items.size();
            }

            public final void toggleSlide() {
                if (this.scroll == 0) {
                    this.scroll = -this.items.size();
                    this.visible = true;
                } else {
                    this.scroll = -this.scroll;
                    this.visible = false;
                }

                this.closing = true;
            }
        };
        // Rows: 0 trackOption, 1 scoreModeOption, 2 viewScoresItem, 3 submitItem.
        onlineMenu.addItem(trackOption);
        onlineMenu.addItem(scoreModeOption);
        onlineMenu.addItem(viewScoresItem);
        onlineMenu.addItem(submitItem);
        onlineMenu.parentMenu = this.gameMenu;
        // Set last, after every list has been built and linked to its parent.
        currentMenu = this.mainMenu;
    }

    /**
     * Clears the 132×176 screen to black, draws messageImages[0] inside a band starting at
     * frameMargin, and then draws the track.
     */
    public static final void drawBackdrop(Graphics graphics) {
        graphics.setClip(0, 0, 132, 176);
        graphics.setColor(0x0);
        graphics.fillRect(0, 0, 132, 176);
        // With frameMargin 25, the band starts at y 25 and is 176 - 50 + 5 = 131 px tall, ending
        // at y 156.
        graphics.setClip(0, frameMargin, 132, 176 - 2 * frameMargin + 5);
        graphics.drawImage(GameScreen2.messageImages[0], 0, 0, 0);
        // The clip goes back to the full screen so that drawTrack is not limited to the band.
        graphics.setClip(0, 0, 132, 176);
        GameScreen2.drawTrack(graphics);
    }

    /**
     * Draws the menu screen for one frame. Only one list is painted per frame: previousMenu while
     * its slide-out runs, otherwise currentMenu. A list's scroll advances only when it is painted,
     * so the incoming list's slide-in waits until the outgoing list has finished.
     */
    public final void drawMenu(Graphics graphics) {
        offsetX = 0;
        offsetY = 0;
        // Saved so that the list translates below can be undone exactly at the end.
        int originY = graphics.getTranslateY();
        // In screenState 19 the backdrop and logo are skipped, so the list is painted over
        // whatever the screen already holds.
        if (GameScreen2.screenState != 19) {
            drawBackdrop(graphics);
            if (this.engine.logoImage != null) {
                // The logo is centered at x 66, half the 132-px width, with its top at y 17.
                graphics.drawImage(this.engine.logoImage, 66, 17, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // For exitMenu, sprite 105 is centered at x 66, y 88, and sprites 54 and 55 sit in the
        // bottom-left and bottom-right corners, one line height up. The early return means no
        // list, softkey or back button is drawn on this screen.
        if (currentMenu == this.exitMenu) {
            TextDraw.drawSprite(105, 0, 66 - TextDraw.spriteWidth(105, 0) / 2, 88, graphics, -1);
            TextDraw.drawSprite(54, 0, 2, 176 - TextDraw.lineHeight[0], graphics, -1);
            TextDraw.drawSprite(55, 0, 132 - TextDraw.spriteWidth(55, 0) - 2, 176 - TextDraw.lineHeight[0], graphics, -1);
            return;
        }

        if (currentMenu == this.helpMenu) {
            for (int line = 0; line < this.engine.rowCount - 2; ++line) {
                if (line + this.engine.rowScroll * (this.engine.rowCount - 2) < TextDraw.texts[74].length) {
                    int textX = 66 - TextDraw.spriteWidth(74, line + this.engine.rowScroll * (this.engine.rowCount - 2)) / 2;
                    TextDraw.drawSprite(74, line + this.engine.rowScroll * (this.engine.rowCount - 2), textX,
                            TextDraw.lineHeight[0] * (line + 2), graphics, -1);
                }
            }

            this.engine.drawBackButton(graphics);
        }

        // The left softkey appears only when neither the outgoing list nor the current list is
        // sliding, and not in screenState 7.
        if (GameScreen2.screenState != 7 && (this.previousMenu == null || !this.previousMenu.visible)
                && (currentMenu == null || !currentMenu.visible)) {
            this.engine.drawLeftSoftkey(graphics);
        }

        // Every list except mainMenu gets a back button, except during name entry (screenState 7).
        if (currentMenu != this.mainMenu && GameScreen2.screenState != 7) {
            this.engine.drawBackButton(graphics);
        }

        // helpMenu's list is not painted; its text has already been drawn above.
        if (currentMenu != this.helpMenu) {
            if (this.previousMenu != null && this.previousMenu.visible) {
                // mainMenu and gameMenu, and any list in screenState 19, sit 30 px higher than the
                // other lists: 58 instead of 88, less one line height, plus the 20 below. With a
                // 12-px line height that puts them at y 66 instead of y 96.
                if (this.previousMenu != this.mainMenu && this.previousMenu != this.gameMenu && GameScreen2.screenState != 19) {
                    graphics.translate(0, 88 - TextDraw.lineHeight[0]);
                } else {
                    graphics.translate(0, 58 - TextDraw.lineHeight[0]);
                }

                // Centers the list's value + 10 px span on the 132-px screen. A width of 65 gives
                // x = (132 - 75) / 2 = 28.
                int menuX = (132 - (this.previousMenu.value + 10)) / 2;
                graphics.translate(menuX, 20);
                // Painting the outgoing list also advances its slide-out. currentMenu is not
                // painted in this frame.
                this.previousMenu.paint(graphics);
                graphics.translate(-menuX, -20);
            } else if (currentMenu != null) {
                if (currentMenu != this.mainMenu && currentMenu != this.gameMenu && GameScreen2.screenState != 19) {
                    graphics.translate(0, 88 - TextDraw.lineHeight[0]);
                } else {
                    graphics.translate(0, 58 - TextDraw.lineHeight[0]);
                }

                int menuX = (132 - (currentMenu.value + 10)) / 2;
                graphics.translate(menuX, 20);
                currentMenu.paint(graphics);
                graphics.translate(-menuX, -20);
            } else {
                // With no current list, sprite 56 is drawn at x 66, one line height plus 5 px
                // above y 132.
                TextDraw.drawSprite(56, 0, 66, 132 - TextDraw.lineHeight[0] - 5, graphics, -1);
            }
        }

        // undoes whichever shift the menu above was drawn with, or none
        graphics.translate(0, originY - graphics.getTranslateY());

        // During name entry on the Play list, sprites 93 and 94 are drawn in the bottom corners.
        // The softkey and back button above are not drawn in state 7.
        if (currentMenu == this.gameMenu && GameScreen2.screenState == 7) {
            TextDraw.drawSprite(93, 0, 2, 176 - TextDraw.lineHeight[0], graphics, -1);
            TextDraw.drawSprite(94, 0, 132 - TextDraw.spriteWidth(94, 0) - 2, 176 - TextDraw.lineHeight[0], graphics, -1);
        }
    }

    // 305 goes back, 304 and 306 select the current item, other keys go to the menu
    public final void handleCommand() {
        int key;
        // engine.lastKeyAction holds the pending key; 0 or less means there is nothing to do.
        if ((key = this.engine.lastKeyAction) <= 0) {
            return;
        }

        if (key == 305) {
            if (currentMenu == this.mainMenu) {
                // Back on mainMenu does not leave it. It moves the selection to the last row,
                // exitItem, so a following select opens the exit list.
                currentMenu.selected = currentMenu.items.size() - 1;
            } else if (currentMenu == pauseMenu) {
                // Back on pauseMenu resumes play: screenState becomes 1 and the engine is
                // unpaused.
                GameScreen2.screenState = 1;
                this.engine.paused = false;
            } else if (GameScreen2.screenState == 19) {
                // Other lists in screenState 19 return straight to pauseMenu. previousMenu is not
                // changed here, so the list being left is not the one drawMenu treats as outgoing.
                currentMenu.toggleSlide();
                currentMenu = pauseMenu;
                currentMenu.reset();
            } else {
                // Generic Back: the current list becomes the outgoing one and slides out, and its
                // parentMenu slides in. Every list created here except mainMenu and pauseMenu is
                // given a parent, either by createMenus or by the Exit branch, and those two are
                // handled above.
                this.previousMenu = currentMenu;
                this.previousMenu.toggleSlide();
                currentMenu = currentMenu.parentMenu;
                currentMenu.reset();
            }

            this.engine.lastKeyAction = 0;
            return;
        }

        // Keys other than the two select codes are passed to the list. handleKey clears
        // lastKeyAction only if it acts on the key.
        if (key != 306 && key != 304) {
            currentMenu.current();
            currentMenu.handleKey(key);
            return;
        }

        // On the exit list, any select key stops the game. This check comes before the visible
        // test because drawMenu does not paint exitMenu as current, so its visible flag stays
        // true.
        if (currentMenu == this.exitMenu) {
            GameScreen2.setRunning(this.engine, false);
            return;
        }

        // A list still sliding in ignores select, and lastKeyAction is left set rather than
        // cleared.
        if (currentMenu.visible) {
            return;
        }

        MenuItem item;
        // Disabled items, such as Continue before it is enabled or Submit for a city without a
        // record, refuse select, again without clearing lastKeyAction.
        if (!(item = currentMenu.current()).enabled) {
            return;
        }

        // In screenState 19, Settings opens the pause-side list; otherwise it opens settingsMenu.
        // Both start on the music row with the toggle disarmed and the current value saved. The
        // handleKey call at the end of this method passes the same select key to that row, and
        // activate must undo the resulting step.
        if (item == settingsItem) {
            currentMenu.toggleSlide();
            if (GameScreen2.screenState == 19) {
                currentMenu = this.pauseSettingsMenu;
                this.pauseSettingsMenu.selected = 0;
                this.musicToggleArmed = false;
                this.savedMusicValue = musicOption.value;
            } else {
                currentMenu = this.settingsMenu;
                this.settingsMenu.selected = 0;
                this.musicToggleArmed = false;
                this.savedMusicValue = musicOption.value;
            }

            currentMenu.reset();
        } else if (item == mainMenuItem) {
            // Main menu from the pause list: mainMenu slides in and screenState becomes 0.
            // previousMenu is left as it was, so the pause list is not drawn sliding out.
            currentMenu.toggleSlide();
            currentMenu = this.mainMenu;
            currentMenu.reset();
            GameScreen2.screenState = 0;
        } else if (item == submitItem) {
            // Submit switches to screenState 8 with netState 13 and leaves the menus unchanged.
            GameScreen2.screenState = 8;
            this.engine.netState = 13;
        } else if (item == resetRecordsItem) {
            // Records reset asks for confirmation in resetMenu, with its single row selected.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = this.resetMenu;
            this.resetMenu.selected = 0;
            currentMenu.reset();
        } else if (item == confirmResetItem) {
            // Each of the 9 cities gets a one-byte record array holding 0, which the length < 2
            // tests elsewhere read as no record.
            for (int city = 0; city < 9; ++city) {
                this.engine.cityRecords[city] = new byte[1];
                this.engine.cityRecords[city][0] = 0;
            }

            // racersOption drops to 3 choices to match the cleared records before they are saved.
            racersOption.optionCount = 3;
            racersOption.increase();
            racersOption.decrease();
            this.engine.saveGame();
            // Returns to settingsMenu disarmed, because the trailing handleKey lands on its music
            // row just as in the Settings branch.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = this.settingsMenu;
            this.settingsMenu.selected = 0;
            this.musicToggleArmed = false;
            this.savedMusicValue = musicOption.value;
            currentMenu.reset();
        } else if (item == playItem) {
            // Play opens gameMenu on Continue when it is enabled and on New race otherwise. reset
            // then repeats this choice and widens the list for the player name.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = this.gameMenu;
            if (continueItem.enabled) {
                currentMenu.selected = 0;
            } else {
                currentMenu.selected = 1;
            }

            currentMenu.reset();
        } else if (item == backItem) {
            // backItem returns to the current list's parent, sliding the current list out as
            // usual.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = currentMenu.parentMenu;
            currentMenu.reset();
        } else if (item == onlineItem) {
            // The online list starts on viewScoresItem (row 2), and submitItem is enabled or
            // disabled by whether the current city has a record.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = onlineMenu;
            currentMenu.selected = 2;
            currentMenu.reset();
            currentMenu.parentMenu = this.gameMenu;
            if (this.engine.cityRecords[GameState.cityIndex].length < 2) {
                submitItem.enabled = false;
            } else {
                submitItem.enabled = true;
            }
        } else if (item == aboutItem) {
            // About and the extras screen only switch screenState and leave the menus as they are.
            // The extras screen first reads the saved records.
            GameScreen2.screenState = 14;
        } else if (item == extraItem) {
            this.engine.readSavedRecords();
            GameScreen2.screenState = 16;
        } else if (item == helpItem) {
            // Help in the pause flow shows helpMenu; from mainMenu it switches to screenState 13.
            if (GameScreen2.screenState == 19) {
                currentMenu.toggleSlide();
                currentMenu = this.helpMenu;
                currentMenu.reset();
            } else {
                GameScreen2.screenState = 13;
            }
        } else if (item == newRaceItem) {
            // New race slides raceMenu in. racersOption and submitItem are set from the current
            // city's records here as well as in activate, so they match before the track is ever
            // changed. The start row is selected after reset.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = raceMenu;
            currentMenu.reset();
            if (this.engine.cityRecords[GameState.cityIndex].length < 2) {
                racersOption.optionCount = 3;
                racersOption.increase();
                racersOption.decrease();
                submitItem.enabled = false;
            } else {
                racersOption.optionCount = 4;
                submitItem.enabled = true;
            }

            currentMenu.selected = 3;
        } else if (item == exitItem) {
            // The exit list records the list it came from as its parentMenu, so Back returns to
            // whichever list Exit was chosen from.
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            currentMenu = this.exitMenu;
            currentMenu.parentMenu = this.previousMenu;
            currentMenu.reset();
        } else if (item == startRaceItem) {
            // Start race does not slide raceMenu out. It only records raceMenu as previousMenu and
            // hands over to the race.
            this.engine.inMiniGame = false;
            this.previousMenu = currentMenu;
            // A racersOption value v below 4 gives v + 1 players, so value 2 gives 3 players. A
            // value of 4 or more gives 2 players and sets hud.extendedRace.
            if (racersOption.value < 4) {
                this.engine.playerCount = (short) (racersOption.value + 1);
            } else {
                this.engine.playerCount = 2;
                this.engine.hud.extendedRace = true;
            }

            // The city is selected again from the track option so that the race uses the track
            // shown. The sound, state 1 and the racer reset follow.
            GameState.selectCity(trackOption.value);
            this.engine.playSound(0);
            System.out.println("");
            GameScreen2.screenState = 1;
            this.engine.resetRacers();
        } else if (item == quickStartItem) {
            // Quick start makes mainMenu current and slides it out, then starts the mini-game with
            // 4 players. serviceRepaints first completes any pending repaint.
            currentMenu = this.mainMenu;
            currentMenu.toggleSlide();
            this.engine.playerCount = 4;
            this.engine.serviceRepaints();
            this.engine.startMiniGame();
        } else if (item == viewScoresItem) {
            // Fresh 9-entry arrays for names, times, ids and flags are allocated before scores are
            // shown or fetched.
            this.engine.entryNames = new String[9];
            this.engine.entryTimes = new long[9];
            this.engine.entryIds = new int[9];
            this.engine.entryFlags = new boolean[9];
            this.engine.inMiniGame = false;
            this.previousMenu = currentMenu;
            this.previousMenu.toggleSlide();
            GameState.selectCity(trackOption.value);
            // If canStop is set and the last ranking was for the same track and score mode, the
            // scores go straight to screenState 12. Otherwise canStop is set and the game enters
            // state 8 with netState 14. For example, track 3 with mode 1 after track 3 with mode 0
            // takes the state 8 path.
            if (this.engine.canStop && this.engine.rankingTrack == trackOption.value
                    && this.engine.rankingMode == scoreModeOption.value) {
                GameScreen2.screenState = 12;
            } else {
                this.engine.canStop = true;
                GameScreen2.screenState = 8;
                this.engine.netState = 14;
            }
        } else if (item == nameItem) {
            // Name entry: lastKeyTime is set 100 000 ms (100 s) ahead of now before screenState 7
            // is entered. In that state the name row alternates its drawing and the highlight band
            // is hidden.
            this.engine.lastKeyTime = System.currentTimeMillis() + 100000L;
            GameScreen2.screenState = 7;
        } else if (item == continueItem) {
            // Continue returns to the state saved in engine.savedState, unpauses, re-selects the
            // mini-game's city when in the mini-game, and frees memory.
            GameScreen2.screenState = this.engine.savedState;
            this.engine.paused = false;
            if (this.engine.inMiniGame) {
                GameState.selectCity(GameScreen.stage);
            }

            this.engine.releaseMemory();
        }

        // The select key is passed on to whichever list is current now, which may be the list just
        // opened. On an OptionItem row it steps the option, which is why the settings branches
        // disarm the music toggle; on other rows it does nothing. The key is cleared either way.
        currentMenu.handleKey(key);
        this.engine.lastKeyAction = 0;
    }

    /**
     * Chooses and prepares the list shown when the menus are entered. The options are then matched
     * to the game: trackOption to the current city, racersOption and submitItem to that city's
     * records. The chosen list then starts its slide-in.
     */
    public final void openMenu(boolean raceSetup) {
        System.out.println("str4");
        // Only when no outgoing list is remembered, as after hide, does raceSetup pick raceMenu or
        // mainMenu. Otherwise the current list is kept.
        if (this.previousMenu == null) {
            if (raceSetup) {
                currentMenu = raceMenu;
            } else {
                currentMenu = this.mainMenu;
            }
        }

        // gameMenu gets the same selection and width set-up that its reset performs.
        if (currentMenu == this.gameMenu) {
            if (continueItem.enabled) {
                currentMenu.selected = 0;
            } else {
                currentMenu.selected = 1;
            }

            int width = TextDraw.spriteWidth(17, 0) + 6
                    + TextDraw.textWidth(new StringBuffer().append("").append(GameScreen2.playerName).toString(), 0, 0);
            currentMenu.value = Math.max(currentMenu.value, width);
        }

        // The track option is set to the city already selected, so a list opened here shows the
        // current track.
        trackOption.value = GameState.cityIndex;
        if (this.engine.cityRecords[GameState.cityIndex].length < 2) {
            racersOption.optionCount = 3;
            racersOption.increase();
            racersOption.decrease();
            submitItem.enabled = false;
        } else {
            racersOption.optionCount = 4;
            submitItem.enabled = true;
        }

        // scoreModeOption is stepped up and back down once, passing its value through OptionItem's
        // stepping.
        scoreModeOption.increase();
        scoreModeOption.decrease();
        // Starts the chosen list's slide-in from 3 + its row count.
        currentMenu.reset();
    }

    // forgets the menu sliding out, so that openMenu picks its menu again
    public final void hide() {
        this.previousMenu = null;
    }
}
