/*
 * Runs one stage of a 24-entrant tournament of 25 rounds (0 to 24), four entrants per round, and
 * draws its screens on a 132 by 176 area. startGame resets the scores and calls resetRound, which
 * calls prepareRound, which seeds shuffledOrder and has fillLayout fill round 0. Each round's
 * cells must get their places 1 to 4 in the tag bits before placeRound runs, because placeRound
 * and fillLayout read earlier places through findCell. placeRound copies the finished places into
 * playOrder and fills the next round; after round 24 it sets showResults. The paging methods then
 * walk firstRow through the lists, updateScores adds stage points to scoreTable, and nextStage
 * moves on until stage 9.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreen {

    /**
     * for the later rounds: pairs of {earlier round, place in that round}
     * telling whose entrant fills each of the four cells
     */
    public static final byte[][][] layouts = new byte[][][]{
        {{0, 3}, {2, 3}, {1, 4}, {3, 4}},
        {{1, 3}, {3, 3}, {0, 4}, {2, 4}},
        {{0, 1}, {2, 1}, {1, 2}, {3, 2}},
        {{1, 1}, {3, 1}, {0, 2}, {2, 2}},
        {{6, 3}, {7, 4}, {4, 1}, {5, 2}},
        {{7, 3}, {6, 4}, {5, 1}, {4, 2}},
        {{8, 1}, {9, 4}, {6, 1}, {11, 2}},
        {{9, 2}, {8, 3}, {7, 1}, {10, 2}},
        {{8, 2}, {9, 3}, {6, 2}, {11, 1}},
        {{9, 1}, {8, 4}, {7, 2}, {10, 1}},
        {{12, 3}, {14, 3}, {13, 4}, {15, 4}},
        {{13, 3}, {15, 3}, {12, 4}, {14, 4}},
        {{12, 1}, {14, 1}, {13, 2}, {15, 2}},
        {{13, 1}, {15, 1}, {12, 2}, {14, 2}},
        {{18, 3}, {19, 4}, {16, 1}, {17, 2}},
        {{19, 3}, {18, 4}, {17, 1}, {16, 2}},
        {{18, 1}, {19, 2}, {20, 1}, {21, 2}},
        {{21, 1}, {20, 2}, {19, 1}, {18, 2}},
        {{23, 2}, {22, 2}, {23, 1}, {22, 1}}};
    /**
     * cells of every round: low 5 bits hold the entrant, high 3 bits the place
     */
    public static byte[][] cells;
    /**
     * horizontal position (x) of the row labels (obtained from previous
     * page rendering)
     */
    public static short labelX;
    /**
     * index of the first row shown on the scrolling list pages
     */
    private static byte firstRow = 0;
    /**
     * final standings of the stage, indexed by place
     */
    public static byte[] playOrder;
    /**
     * Text id of each entrant's name, filled by init.
     */
    public static byte[] entrantTexts;
    /**
     * init only allocates 24 empty slots here; the paint methods read this array only when
     * useNames is true.
     */
    public static String[] entrantNames;
    /**
     * table of scores calculated during game, shows final scores or
     * intermediate scores (sorted in descending order)
     */
    public static short[][] scoreTable;
    /**
     * shows results of round or game finished
     */
    public static boolean showResults = false;
    /**
     * Set by the results branch of paintRound: true when entrant 23 holds first place in
     * playOrder, false otherwise.
     */
    public static boolean isWinner = false;
    /**
     * When true, every row shows entrantNames text, including the player's row, instead of sprites.
     */
    public static boolean useNames = false;
    /**
     * previously prepared seeding of the entrants for the current stage
     */
    public static short[] shuffledOrder;
    /**
     * current round counter
     */
    public static short round = 0;
    /**
     * current stage
     */
    public static short stage = 0;
    /**
     * number of rows shown on one page of the list screens
     */
    private static byte rowLimit = 1;

    /**
     * Top of the tiled background strip; each paint method sets it before tiling, to 0 or, in
     * paintPreview, to 6.
     */
    public static int offsetY = 20;

    /**
     * allocates the tables
     */
    public static final void init() {
        // Every table is sized for 24 entrants; cells has one row of four cells for each of the 25
        // rounds.
        shuffledOrder = new short[24];
        scoreTable = new short[24][2];
        entrantTexts = new byte[24];
        for (int i = 0; i < 24; i++) {
            // Entrant i gets text id 29 + i, so entrant 0 maps to 29 and entrant 23 to 52.
            entrantTexts[i] = (byte) (28 + (i + 1));
        }
        entrantNames = new String[24];

        playOrder = new byte[24];
        // 25 rounds, numbered 0 to 24, with four cells each.
        cells = new byte[25][4];
    }

    public static final void startGame(int stage) {
        // -1 is accepted as another way to ask for stage 0.
        if (stage == -1) {
            GameScreen.stage = 0;
        } else {
            GameScreen.stage = (short) stage;
        }
        for (int i = 0; i < 24; i++) {
            scoreTable[i][0] = 0;
            // Column 0 is the accumulated score and column 1 the entrant; the rows start in
            // entrant order, and the sort later moves them as whole rows.
            scoreTable[i][1] = (short) i;
        }
        resetRound();
    }

    public static final void resetRound() {
        // Each list row takes three text lines below a three-line header, so with a line height of
        // 12 this gives (14 - 3) / 3 = 3 rows per page.
        rowLimit = (byte) ((176 / TextDraw.lineHeight[0] - 3) / 3);
        firstRow = 0;
        // round must be 0 before prepareRound, because fillLayout fills the cells of the current
        // round.
        round = 0;
        prepareRound();
        showResults = false;
    }

    /**
     * prepares the seeding of the entrants for the whole stage
     */
    public static final void prepareRound() {
        int num = 0;
        // Called with the new stage before the seeding is built.
        GameState.selectCity(stage);
        for (int i = 0; i < 24; i++) {
            // After the first stage the seeding follows the current ranking, since scoreTable is
            // kept sorted by score with the entrant in column 1; stage 0 uses plain entrant order.
            if (stage != 0) {
                shuffledOrder[i] = scoreTable[i][1];
            } else {
                shuffledOrder[i] = (short) i;
            }
        }

        // Fills only round 0; later rounds are filled one at a time by placeRound.
        fillLayout();
    }

    /**
     * draws the current round, or the final results of the stage
     */
    public static final void paintRound(Graphics g) {


        // showResults selects between the four cells of the current round and the end-of-stage
        // result.
        if (showResults == false) {
            MenuManager.drawBackdrop(g);

            int yg1 = TextDraw.lineHeight[0];
            int seriesCount = 0;
            int series = 0;
            int r = 0;
            // r picks the frame of sprite 83 for the round group: rounds 0-11 use frame 0, 12-21
            // frame 1, 22-23 frame 2 and round 24 frame 3.
            if (round < 12) {
                r = 0;
            } else if (round < 22) {
                r = 1;
            } else if (round < 24) {
                r = 2;
            } else {
                r = 3;
            }

            offsetY = 0;
      
            // Draws 132 / width + 1 tiles so a partial last tile covers the right edge; with a
            // 40-pixel image that is 4 tiles spanning 0 to 160.
            for (int x = 0; x < 132 / GameScreen2.belaImage.getWidth() + 1; x++) {
                g.drawImage(GameScreen2.belaImage, x * GameScreen2.belaImage.getWidth(), offsetY, 0);
         }
              

            // nazwa stage
            TextDraw.drawSprite(83, r, 66 - TextDraw.spriteWidth(83, r) / 2, 1 * yg1, g, -1);

            // Series counts blocks of four rounds: rounds 0-3 give 1/3, 4-7 give 2/3, 8-11 give
            // 3/3; rounds 12-21 restart at 1/3, and rounds 22-24 all show 1/1.
            if (round < 12) {
                series = (round >> 2) + 1;
                seriesCount = 3;
            } else if (round < 22) {
                series = ((round - 12) >> 2) + 1;
                seriesCount = 3;
            } else {
                series = 1;
                seriesCount = 1;
            }
         
            // Centres the series label and its number on x = 33, a quarter of the width, using the
            // width of a two-character sample.
            int xPos = 33 - TextDraw.textWidth(" 4", 0, 0) / 2 - TextDraw.spriteWidth(84, 0) / 2;
            TextDraw.drawSprite(84, 0, xPos, yg1 * 2, g, -1);
            TextDraw.drawText(" " + series + "/" + seriesCount, xPos + TextDraw.spriteWidth(84, 0), yg1 * 2, 0, 0, g);
   
            // Centres the round label on x = 99 and shows round + 1, so round 0 is shown as 1.
            int roundX = 99 - (TextDraw.spriteWidth(23, 0) / 2 + TextDraw.textWidth(" " + (round + 1), 0, 0) / 2);
            TextDraw.drawSprite(23, 0, roundX, yg1 * 2, g, -1);
            TextDraw.drawText(" " + (round + 1), roundX + TextDraw.spriteWidth(23, 0), yg1 * 2, 0, 0, g);
            // paintScores draws at labelX, so it relies on a round or preview screen having
            // been painted first; until then the value is 0.
            labelX = (short) xPos;

            g.setClip(0, 0, 132, 176);
            for (int i = 0; i < 4; i++) {

                // The cell that holds entrant 23 gets an orange band two lines tall, starting 2
                // pixels above its row.
                if (getCellType(round, i) == 23) {
                    g.setColor(0xffa800);
                    g.setClip(0, 0, 132, 181);
                    g.fillRect(0, yg1 * (3 * (i + 1) + 1) - 2, 132, TextDraw.lineHeight[0] * 2 + 4);

                }

                // flagsImage holds four frames stacked vertically; the clip shows one frame, and
                // shifting the image up by i frames puts frame i in row i. With 10-pixel frames,
                // row 2 draws the image 20 pixels higher.
                int imgHeightFrame = GameScreen2.flagsImage.getHeight() >> 2;
                g.setClip(-12 + labelX + TextDraw.spriteWidth(24, 0) + TextDraw.textWidth("   :4", 0, 0), yg1 * (3 * (i + 1) + 1) + 1, GameScreen2.flagsImage.getWidth(), imgHeightFrame);
                g.drawImage(GameScreen2.flagsImage, -12 + labelX + TextDraw.spriteWidth(24, 0) + TextDraw.textWidth("   :4", 0, 0), yg1 * (3 * (i + 1) + 1) - i * imgHeightFrame + 1, 0);
            
                

                TextDraw.drawSprite(24, 0, labelX, yg1 * (3 * (i + 1) + 1), g, -1);
                TextDraw.drawText(" " + (i + 1) + ":", labelX + TextDraw.spriteWidth(24, 0), yg1 * (3 * (i + 1) + 1), 0, 0, g);

                // With useNames every entrant, entrant 23 included, is drawn from entrantNames;
                // otherwise entrant 23 shows playerName and the others show frame 0 of their text
                // sprite.
                if (useNames == true) {
                    TextDraw.drawText(entrantNames[getCellType(round, i)], 66, yg1 * (3 * (i + 1) + 1), 0, 0, g);
                } else {
                    if (getCellType(round, i) == 23) {
                        TextDraw.drawText(GameScreen2.playerName, 66, yg1 * (3 * (i + 1) + 1), 0, 0, g);
                    } else {
                        TextDraw.drawSprite(entrantTexts[getCellType(round, i)], 0, 66, yg1 * (3 * (i + 1) + 1), g, -1);
                    }

                    // A text with more than one entry gets its second frame drawn on the line
                    // below the first.
                    if (TextDraw.texts[entrantTexts[getCellType(round, i)]].length > 1) {
                        TextDraw.drawSprite(entrantTexts[getCellType(round, i)], 1, 66, yg1 * (3 * (i + 1) + 2), g, -1);
                    }
                }



             
            }
        } else {

            MenuManager.drawBackdrop(g);

            // Entry 1 of text 57 + stage names the stage, so stages 0 to 8 use texts 57 to 65.
            String CompetitionName = " " + TextDraw.texts[57 + stage][1];

            TextDraw.drawSprite(85, 0, 66 - TextDraw.spriteWidth(85, 0) / 2 - TextDraw.textWidth(CompetitionName, 0, 0) / 2, 30, g, -1);
            TextDraw.drawText(CompetitionName, 66 - TextDraw.spriteWidth(85, 0) / 2 - TextDraw.textWidth(CompetitionName, 0, 0) / 2 + TextDraw.spriteWidth(85, 0), 30, 0, 0, g);
            TextDraw.drawSprite(85, 1, 66 - TextDraw.spriteWidth(85, 1) / 2, 40, g, -1);

            // slot becomes the 1-based place of entrant 23 in playOrder, or stays 0 if that
            // entrant is not there.
            int slot = 0;
            for (short i = 0; i < 24; i++) {
                if (playOrder[i] == 23) {
                    slot = i + 1;
                }
            }



            int nameHeight = 0;
            if (slot == 1) {
                isWinner = true;
                // nameHeight is still 0 on the right side, so the text starts half the image
                // height below y = 88, just under the centred image.
                nameHeight = 88 + GameScreen2.pImage.getHeight() / 2 + nameHeight * TextDraw.lineHeight[0];
                TextDraw.drawSprite(76, 0, 66 - TextDraw.spriteWidth(76, 0) / 2, nameHeight, g, -1);
                TextDraw.drawText("" + slot, 66 - TextDraw.textWidth("" + slot, 0, 0) / 2, nameHeight + 10, 0, 0, g);
                TextDraw.drawSprite(76, 1, 66 - TextDraw.spriteWidth(76, 1) / 2, nameHeight + 20, g, -1);
                TextDraw.drawSprite(76, 3, 66 - TextDraw.spriteWidth(76, 3) / 2, nameHeight + 30, g, -1);

                
                              
                g.setClip(0, 0, 132, 176);
                g.drawImage(GameScreen2.pImage, 66, 88, Graphics.VCENTER | Graphics.HCENTER);


            } else {
                isWinner = false;
                // When the place is not first, the three lines are drawn five line heights above
                // the bottom and no image is drawn.
                nameHeight = 176 - 5 * TextDraw.lineHeight[0];
                TextDraw.drawSprite(76, 0, 66 - TextDraw.spriteWidth(76, 0) / 2, nameHeight, g, -1);
                TextDraw.drawText("" + slot, 66 - TextDraw.textWidth("" + slot, 0, 0) / 2, nameHeight + 1 * TextDraw.lineHeight[0], 0, 0, g);
                TextDraw.drawSprite(76, 1, 66 - TextDraw.spriteWidth(76, 1) / 2, nameHeight + 2 * TextDraw.lineHeight[0], g, -1);

            }

        }


    }

    /**
     * draws the results of the previous round
     */
    public static final void paintPreview(Graphics g) {
        // Shows the round before the current one, so round must be at least 1; with round 0 the
        // cell lookups index round -1.
        MenuManager.drawBackdrop(g);
        int yg1 = TextDraw.lineHeight[0];
        int seriesCount = 0;
        int series = 0;
        int r = 0;
        // The group frame and the series are worked out exactly as in paintRound, but for round -
        // 1.
        if (round - 1 < 12) {
            r = 0;
        } else if (round - 1 < 22) {
            r = 1;
        } else if (round - 1 < 24) {
            r = 2;
        } else {
            r = 3;
        }

        if (round - 1 < 12) {
            series = ((round - 1) >> 2) + 1;
            seriesCount = 3;
        } else if (round - 1 < 22) {
            series = ((round - 1 - 12) >> 2) + 1;
            seriesCount = 3;
        } else {
            series = 1;
            seriesCount = 1;
        }

        // This screen has an extra title line, so its background strip starts at 6 instead of 0.
        offsetY = 6;
        for (int x = 0; x < 132 / GameScreen2.belaImage.getWidth() + 1; x++) {
            g.drawImage(GameScreen2.belaImage, x * GameScreen2.belaImage.getWidth(), offsetY, 0);
        }

        TextDraw.drawSprite(28, 0, 66 - TextDraw.spriteWidth(28, 0) / 2, yg1 - 2, g, -1);
        TextDraw.drawSprite(83, r, 66 - TextDraw.spriteWidth(83, r) / 2, 2 * yg1 - 1, g, -1);

        int xPos = 33 - TextDraw.textWidth(" 4", 0, 0) / 2 - TextDraw.spriteWidth(84, 0) / 2;
        TextDraw.drawSprite(84, 0, xPos, yg1 * 3, g, -1);
        TextDraw.drawText(" " + series + "/" + seriesCount, xPos + TextDraw.spriteWidth(84, 0), yg1 * 3, 0, 0, g);

        

        // Prints round unchanged, which is the previous round counted from 1.
        int roundX = 99 - (TextDraw.spriteWidth(23, 0) / 2 + TextDraw.textWidth(" " + round, 0, 0) / 2);
        TextDraw.drawSprite(23, 0, roundX, yg1 * 3, g, -1);
        TextDraw.drawText(" " + round, roundX + TextDraw.spriteWidth(23, 0), yg1 * 3, 0, 0, g);
        labelX = (short) xPos;



        int imgHeightFrame = GameScreen2.flagsImage.getHeight() >> 2;

        for (int i = 0; i < 4; i++) {
            // Row i lists the entrant that took place i + 1 in the previous round, so the rows
            // appear in finishing order rather than in cell order.
            if (findCell(round - 1, i + 1, true) == 23) {
                g.setColor(0xffa800);
                g.setClip(0, 0, 132, 181);
                g.fillRect(0, ((3 * (i + 1) + 2 + 1) * (yg1 - 1)) - 2, 132, TextDraw.lineHeight[0] * 2 + 4);
            }


            // flag of the cell the entrant occupied in the previous round
            for (int ii = 0; ii < 4; ii++) {
                // Finds the cell ii that the entrant occupied and draws flag frame ii, so the flag
                // still marks the entrant's original cell.
                if (getCellType(round - 1, ii) == findCell(round - 1, i + 1, true)) {
                    g.setClip(labelX + TextDraw.textWidth("     4:", 0, 0), ((3 * (i + 1) + 2 + 1) * (yg1 - 1) + 1), GameScreen2.flagsImage.getWidth(), imgHeightFrame);
                    g.drawImage(GameScreen2.flagsImage, labelX + TextDraw.textWidth("     4:", 0, 0), ((3 * (i + 1) + 2 + 1) * (yg1 - 1) - ii * imgHeightFrame + 1), 0);
                }
            }

 
            TextDraw.drawText(i + 1 + ":", 3 - 1 + labelX, (3 * (i + 1) + 2 + 1) * (yg1 - 1), 0, 0, g);

            if (useNames == true) {
                TextDraw.drawText(entrantNames[findCell(round - 1, i + 1, true)], 66, (3 * (i + 1) + 2 + 1) * (yg1 - 1), 0, 0, g);
            } else {
                if (findCell(round - 1, i + 1, true) == 23) {
                    TextDraw.drawText(GameScreen2.playerName, 66, (3 * (i + 1) + 2 + 1) * (yg1 - 1), 0, 0, g);
                } else {

                    TextDraw.drawSprite(entrantTexts[findCell(round - 1, i + 1, true)], 0, 66, (3 * (i + 1) + 2 + 1) * (yg1 - 1), g, -1);
                }

                if (TextDraw.texts[entrantTexts[findCell(round - 1, i + 1, true)]].length > 1) {
                    TextDraw.drawSprite(entrantTexts[findCell(round - 1, i + 1, true)], 1, 66, (3 * (i + 1) + 2 + 2) * (yg1 - 1) + 2, g, -1);
                }
            }
        }
    }

    /**
     * draws one page of the final standings of the stage
     */
    public static final void paintSequence(Graphics g) {

        // Shows rowLimit places of playOrder starting at firstRow; advance or advanceAndScore move
        // to the next page.
        MenuManager.drawBackdrop(g);

        int yg1 = TextDraw.lineHeight[0];

        String CompetitionName = " " + TextDraw.texts[57 + stage][1];
        g.setClip(0, 0, 132, 176);

  
        offsetY = 0;
        for (int x = 0; x < 132 / GameScreen2.belaImage.getWidth() + 1; x++) {
            g.drawImage(GameScreen2.belaImage, x * GameScreen2.belaImage.getWidth(), offsetY, 0);
        }
        
       
        TextDraw.drawSprite(85, 0, 66 - TextDraw.spriteWidth(85, 0) / 2 - TextDraw.textWidth(CompetitionName, 0, 0) / 2, yg1, g, -1);
        TextDraw.drawText(CompetitionName, 66 - TextDraw.spriteWidth(85, 0) / 2 - TextDraw.textWidth(CompetitionName, 0, 0) / 2 + TextDraw.spriteWidth(85, 0), yg1, 0, 0, g);
        
   
        
        TextDraw.drawSprite(28, 0, 66 - TextDraw.spriteWidth(28, 0) / 2, 1 * yg1 * 2, g, -1);

        g.setClip(0, 0, 132, 181);

        for (int i = 0; i < rowLimit; i++) {
            // Skips slots past place 24 on the last page, which can be only partly filled.
            if (i + firstRow <= 23) {

                if (playOrder[i + firstRow] == 23) {
                    g.setColor(0xffa800);
                    g.setClip(0, 0, 132, 176);
                    g.fillRect(0, yg1 * (3 * (i + 1) + 1) - 2, 132, TextDraw.lineHeight[0] * 2 + 4);
                }

                TextDraw.drawSprite(27, 0, 2, yg1 * (3 * (i + 1) + 1), g, -1);
                TextDraw.drawText(" " + (i + 1 + firstRow) + ":", 2 + TextDraw.spriteWidth(27, 0), yg1 * (3 * (i + 1) + 1), 0, 0, g);
                if (useNames == true) {
                    // The name column is placed so that a fixed sample string would end at x =
                    // 127, giving every row the same left edge.
                    TextDraw.drawText(entrantNames[playOrder[i + firstRow]], 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (i + 1) + 1), 0, 0, g);
                } else {
                    if (playOrder[i + firstRow] == 23) {
                        TextDraw.drawText(GameScreen2.playerName, 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (i + 1) + 1), 0, 0, g);
                    } else {
                        TextDraw.drawSprite(entrantTexts[playOrder[i + firstRow]], 0, 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (i + 1) + 1), g, -1);

                    }

                    if (TextDraw.texts[entrantTexts[playOrder[i + firstRow]]].length > 1) {
                        TextDraw.drawSprite(entrantTexts[playOrder[i + firstRow]], 1, 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (i + 1) + 2), g, -1);
                    }
                }
            } 

        }

    }

    /**
     * draws scores window
     */
    public static final void paintScores(Graphics g) {
        // Lists scoreTable in its sorted order, rowLimit rows per page from firstRow, with the
        // score on the second line of each row.
        MenuManager.drawBackdrop(g);
        int yg1 = TextDraw.lineHeight[0];

        g.setClip(0, 0, 132, 176);


        offsetY = 0;
        for (int x = 0; x < 132 / GameScreen2.belaImage.getWidth() + 1; x++) {
            g.drawImage(GameScreen2.belaImage, x * GameScreen2.belaImage.getWidth(), offsetY, 0);
        }

        
        TextDraw.drawSprite(53, 0, 66 - TextDraw.spriteWidth(53, 0) / 2, yg1, g, -1);

        TextDraw.drawSprite(53, 1, 66 - TextDraw.spriteWidth(53, 1) / 2, 2 * yg1, g, -1);

        for (int row = 0; row < rowLimit; row++) {

            // Checks the bounds before highlighting; the continue below then skips drawing the
            // rest of an out-of-range row.
            if (row + firstRow < scoreTable.length) {
                if (scoreTable[row + firstRow][1] == 23) {
                    g.setColor(0xffa800);
                    g.setClip(0, 0, 132, 176);
                    g.fillRect(0, yg1 * (3 * (row + 1) + 1) - 2, 132, TextDraw.lineHeight[0] * 2 + 4);
                }
            }

            if (row + firstRow > 23) {
                continue;
            }

            TextDraw.drawSprite(27, 0, 2, yg1 * (3 * (row + 1) + 1), g, -1);


            TextDraw.drawText(" " + (row + 1 + firstRow) + ":", 2 + TextDraw.spriteWidth(27, 0), yg1 * (3 * (row + 1) + 1), 0, 0, g);

            // Names come from the entrant id in column 1, so each name follows its score after
            // sorting.
            if (scoreTable[row + firstRow][1] == 23) {
                TextDraw.drawText(GameScreen2.playerName, 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (row + 1) + 1), 0, 0, g);
            } else {
                TextDraw.drawSprite(entrantTexts[scoreTable[row + firstRow][1]], 0, 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (row + 1) + 1), g, -1);
            }

            // The score label reuses labelX from the most recently painted round or preview
            // screen.
            TextDraw.drawSprite(67, 0, labelX, yg1 * (3 * (row + 1) + 2), g, -1);

            TextDraw.drawText("" + scoreTable[row + firstRow][0], 127 - TextDraw.textWidth("ZBIGNIEW K. ", 0, 0), yg1 * (3 * (row + 1) + 2), 0, 0, g);

        }
    }

    /**
     * draws the stage name and the distance
     */
    public static final void paintStatus(Graphics g) {
        // Any exception thrown while drawing is caught and ignored, so the frame can be left
        // partly drawn.
        try {
            int yg1 = TextDraw.lineHeight[0];

            MenuManager.drawBackdrop(g);
        
            String CompetitionName = " " + TextDraw.texts[57 + stage][1];

            TextDraw.drawSprite(85, 0, 66 - TextDraw.spriteWidth(85, 0) / 2 - TextDraw.textWidth(CompetitionName, 0, 0) / 2, 2 * yg1, g, 0);
            TextDraw.drawText(CompetitionName, 66 - TextDraw.spriteWidth(85, 0) / 2 - TextDraw.textWidth(CompetitionName, 0, 0) / 2 + TextDraw.spriteWidth(85, 0), 2 * yg1, 0, 0, g);

            // Shows the distance from GameState.meters with an " M" suffix, centred with sprite 66
            // on x = 66.
            String v = " " + GameState.meters + " M";
            int xPos = 66 - TextDraw.spriteWidth(66, 0) / 2 - TextDraw.textWidth(v, 0, 0) / 2;
            TextDraw.drawSprite(66, 0, xPos, 176 - 3 * yg1, g, 0);
            TextDraw.drawText(v, xPos + TextDraw.spriteWidth(66, 0), 176 - 3 * yg1, 0, 0, g);
            
        } catch (Exception e) {
        }
    }

    /**
     * changes view in scores window by scrolling down to next page if there is
     * next page then returns true - scroll completed, otherwise scroll is not
     * possible and returns false and scores are calculated
     *
     * @return true if another page is shown
     */
    public static final boolean advanceAndScore() {
        // With 3 rows per page, firstRow goes 0, 3, ... 21; the next step reaches 24, which ends
        // paging.
        firstRow += rowLimit;
        if (firstRow < 23) {
            return true;
        } else {
            firstRow = 0;
            // firstRow is reset and the stage points are added only once, when the last page is
            // passed.
            updateScores();
            return false;
        }
    }

    /**
     * scrolls to the next page
     *
     * @return false once the end of the list is passed
     */
    public static final boolean advance() {
        // Unlike advanceAndScore, firstRow is left past the end; resetRound sets it back to 0.
        firstRow += rowLimit;
        // Uses the same end test as advanceAndScore but does not score.
        if (firstRow < 23) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * calculates and sorts scores
     */
    public static final void updateScores() {
        // i is the place index in playOrder: places 1 to 4 get 25, 20, 18 and 16 points, and
        // places 5 to 24 get 13, 11, 8, 7, 6, 5, 4, 3, 2, 1 in pairs, 199 points per stage in
        // total.
        for (int i = 0; i < 24; i++) {
            switch (i) {
                case 0:
                    // scoreTable is sorted after every stage, so the entrant's row has to be
                    // looked up instead of indexed directly.
                    scoreTable[indexOfScore(playOrder[i])][0] += 25;
                    break;
                case 1:
                    scoreTable[indexOfScore(playOrder[i])][0] += 20;
                    break;
                case 2:
                    scoreTable[indexOfScore(playOrder[i])][0] += 18;
                    break;
                case 3:
                    scoreTable[indexOfScore(playOrder[i])][0] += 16;
                    break;
                case 4:
                case 5:
                    scoreTable[indexOfScore(playOrder[i])][0] += 13;
                    break;
                case 6:
                case 7:
                    scoreTable[indexOfScore(playOrder[i])][0] += 11;
                    break;
                case 8:
                case 9:
                    scoreTable[indexOfScore(playOrder[i])][0] += 8;
                    break;
                case 10:
                case 11:
                    scoreTable[indexOfScore(playOrder[i])][0] += 7;
                    break;
                case 12:
                case 13:
                    scoreTable[indexOfScore(playOrder[i])][0] += 6;
                    break;
                case 14:
                case 15:
                    scoreTable[indexOfScore(playOrder[i])][0] += 5;
                    break;
                case 16:
                case 17:
                    scoreTable[indexOfScore(playOrder[i])][0] += 4;
                    break;
                case 18:
                case 19:
                    scoreTable[indexOfScore(playOrder[i])][0] += 3;
                    break;
                case 20:
                case 21:
                    scoreTable[indexOfScore(playOrder[i])][0] += 2;
                    break;
                case 22:
                case 23:
                    scoreTable[indexOfScore(playOrder[i])][0] += 1;
                    break;
                default: {
                }
            }
        }
        // Re-sorting here keeps the ranking that prepareRound uses to seed the next stage.
        sortScores(scoreTable);
    }

    /**
     * moves on to the next stage; returns true when all stages are done,
     * otherwise resets the rounds and returns false
     *
     * @return true/false
     */
    public static final boolean nextStage() {
        stage++;

        // Stages 0 to 8 are played; the increment past 8 reports the end and does not reset any
        // round.
        if (stage == 9) {
            return true;
        } else {
            resetRound();
            return false;
        }
    }

    /**
     * records the places decided in the current round and moves on to the
     * next round
     *
     * @return always false
     */
    public static final boolean placeRound() {
        // store the places decided by this round in the final standings
        switch (round) {
            // Each listed round settles two places from its places 3 and 4, and round 24 settles
            // the top four. Across rounds 4, 5, 10, 11, 16, 17 and 20 to 24, each playOrder index
            // from 0 to 23 is written exactly once.
            case 4:
                playOrder[23] = findCell(round, 4, true);
                playOrder[21] = findCell(round, 3, true);
                break;
            case 5:
                playOrder[22] = findCell(round, 4, true);
                playOrder[20] = findCell(round, 3, true);
                break;
            case 10:
                playOrder[19] = findCell(round, 4, true);
                playOrder[17] = findCell(round, 3, true);
                break;
            case 11:
                playOrder[18] = findCell(round, 4, true);
                playOrder[16] = findCell(round, 3, true);
                break;
            case 16:
                playOrder[15] = findCell(round, 4, true);
                playOrder[13] = findCell(round, 3, true);
                break;
            case 17:
                playOrder[14] = findCell(round, 4, true);
                playOrder[12] = findCell(round, 3, true);
                break;
            case 20:
                playOrder[11] = findCell(round, 4, true);
                playOrder[9] = findCell(round, 3, true);
                break;
            case 21:
                playOrder[10] = findCell(round, 4, true);
                playOrder[8] = findCell(round, 3, true);
                break;
            case 22:
                playOrder[7] = findCell(round, 4, true);
                playOrder[5] = findCell(round, 3, true);
                break;
            case 23:
                playOrder[6] = findCell(round, 4, true);
                playOrder[4] = findCell(round, 3, true);
                break;
            case 24:
                playOrder[3] = findCell(round, 4, true);
                playOrder[2] = findCell(round, 3, true);
                playOrder[1] = findCell(round, 2, true);
                playOrder[0] = findCell(round, 1, true);
                break;
            default: {
            }
        }
        // next round
        round++;
        // Rounds 0 to 24 exist; after round 24 is recorded, no cells are filled and the results
        // screen is selected.
        if (round < 25) {
            fillLayout();
            return false;
        } else {
            showResults = true;
            return false;
        }
    }

    /**
     * fills the four cells of the current round, either from the shuffled
     * order or from the places of earlier rounds
     */
    public static final void fillLayout() {
        byte row = 0;
        // Rounds 0-3 draw from seeds 8 to 23, pairing opposite ends: round 0 takes seeds 8, 15, 16
        // and 23, and round 3 takes 11, 12, 19 and 20.
        if (round < 4) {
            setCellType(round, 0, (byte) shuffledOrder[8 + round]);
            setCellType(round, 1, (byte) shuffledOrder[15 - round]);
            setCellType(round, 2, (byte) shuffledOrder[16 + round]);
            setCellType(round, 3, (byte) shuffledOrder[23 - round]);
            return;
        } else if (round < 8) {
            for (row = 0; row < 4; row++) {
                // Rounds 4-7 use layouts entries 0-3, which take places 3 and 4 (for rounds 4 and
                // 5) or places 1 and 2 (for rounds 6 and 7) from rounds 0-3.
                setCellType(round, row, findCell(layouts[round - 4][row][0], layouts[round - 4][row][1], true));
            }
            return;
        } else if (round == 8) {
     
            // Rounds 8 and 9 bring in seeds 0 to 7, which skip rounds 0-7; round 8 takes seeds 0,
            // 3, 4 and 7.
            setCellType(8, 0, (byte) shuffledOrder[0]);
            setCellType(8, 1, (byte) shuffledOrder[3]);
            setCellType(8, 2, (byte) shuffledOrder[4]);
            setCellType(8, 3, (byte) shuffledOrder[7]);
            return;
        } else if (round == 9) {

            // Round 9 takes the remaining seeds 1, 2, 5 and 6, so each of the 24 seeds is placed
            // exactly once.
            setCellType(9, 1, (byte) shuffledOrder[2]);
            setCellType(9, 0, (byte) shuffledOrder[1]);
            setCellType(9, 2, (byte) shuffledOrder[5]);
            setCellType(9, 3, (byte) shuffledOrder[6]);
            return;
        } else {
            for (row = 0; row < 4; row++) {
                // Rounds 10-24 use layouts entries 4-18, and each entry names only rounds before
                // its own; round 24 takes places 1 and 2 from rounds 22 and 23.
                setCellType(round, row, findCell(layouts[round - 6][row][0], layouts[round - 6][row][1], true));
            }
            return;
        }
    }

    /**
     * returns the entrant of a cell
     *
     * @param round
     * @param row
     * @return byte
     */
    public static final byte getCellType(int round, int row) {
        // Masking with 31 drops the tag bits, leaving an entrant from 0 to 31.
        return (byte) (cells[round][row] & 31);
    }

    /**
     * returns the entrant of the cell in the given round whose tag equals id,
     * or 0 if there is none
     *
     * @param round
     * @param id
     * @param isId
     * @return entrant
     */
    public static final byte findCell(int round, int id, boolean isId) {
        int row = 0;
        byte val = 0;

        // All four cells are scanned, so if two cells carry the same tag the later one wins. A
        // freshly filled cell has tag 7, which never equals a place 1 to 4, so it returns 0 until
        // a tag is set.
        for (row = 0; row < 4; row++) {
            if (getCellTag(round, row) == id) {
                val = getCellType(round, row);
            }
        }
        return val;
    }

    /**
     * Returns index of score record for given player index
     *
     * @param key
     * @return int
     */
    public static final int indexOfScore(int key) {
        // Returns -1 when no row has the entrant.
        for (int i = 0; i < 24; i++) {
            if (scoreTable[i][1] == key) {
                return i;
            }
        }
        return -1;
    }

    /**
     * sets the entrant (low 5 bits) and sets all tag bits
     *
     * @param round
     * @param row
     * @param value
     */
    public static final void setCellType(int round, int row, byte value) {
        // Writing 224 first sets all three tag bits to 7 and clears the old entrant, so the cell
        // reads as having no place yet.
        cells[round][row] = (byte) 224;
        cells[round][row] |= (byte) (value & 31);
    }

    /**
     * reads the tag (high 3 bits)
     *
     * @param round
     * @param row
     * @return tag
     */
    public static final byte getCellTag(int round, int row) {
        // The mask keeps only bits 5-7 of the sign-extended byte, so the result is always 0 to 7.
        return (byte) ((cells[round][row] & 224) >> 5);
    }

    /**
     * sets the tag (high 3 bits)
     *
     * @param round
     * @param row
     * @param tag
     */
    public static final void setCellTag(int round, int row, byte tag) {
        // Clears the old tag and keeps the entrant before the new tag is shifted into bits 5-7.
        cells[round][row] &= 31;
        cells[round][row] |= (byte) (tag << 5);
    }

    /**
     * bubble-sorts the rows by score, highest first
     *
     * @param data
     */
    public static final void sortScores(short data[][]) {
        boolean sorted = true;
        int i = data.length;
        // Each pass moves the smallest remaining score to the end and shrinks the range by one;
        // the loop stops after a pass with no swap.
        while (sorted) {
            sorted = false;
            i--;
            for (int j = 0; j < i; j++) {
                // The strict comparison never swaps equal scores, so ties keep their earlier
                // order; whole rows are swapped, so each entrant stays with its score.
                if (data[j][0] < data[j + 1][0]) {
                    final short[] tt = data[j];
                    data[j] = data[j + 1];
                    data[j + 1] = tt;
                    sorted = true;
                }
            }
        }
    }
}
