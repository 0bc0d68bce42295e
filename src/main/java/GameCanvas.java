/*
 * Runs a full-screen table tennis game for a touch-screen MIDP phone. The state code in state
 * decides what paint draws, what updateState advances each frame, and how keyReleased and
 * pointerReleased react. The frame loop runs through Display.callSerially: scheduleFrame starts
 * it, and run sleeps out the rest of a 50 ms frame, updates once if paint has marked the last
 * frame as drawn, asks for a repaint and queues itself again. Menus pick an opponent and a speed,
 * then start or resume a match held in roster, while scoreboard keeps career totals in
 * recordStore. During a rally, updateGame tests the finger position against the ball, lets the
 * opponent decide whether to return, scores points and games, and moves the Ball and Opponent one
 * step.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run is queued with callSerially instead of looping on its own thread, so game updates, key and
 * pointer callbacks and painting all happen on the display event thread and share these fields
 * without locking.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Screen and phase codes: 1 preloader, 1000 image loading, 2000 main menu, 2001 opponent list,
     * 2002 record tab beside it, 2003 speed list, 2100 record opened from the main menu, 5000 live
     * rally, 5001 serve prompt, 5002 waiting for the player's serve, 5003 opponent serve
     * animation, 5004 point result, 5005 game result, 5006 match result; 6 and 7 close the
     * application.
     */
    int state = 1;
    int difficulty = 3;
    SoundManager sound = null;
    GameMidlet midlet;
    Thread gameThread;
    Display display;
    /**
     * One generator shared by every instance; randomBelow and randomRange draw from it for the
     * opponent's jitter, return targets and serve angles.
     */
    static Random random = new Random();
    /**
     * paint sets this after every frame and run clears it after one update, so game logic advances
     * at most once per painted frame even if run is called more often.
     */
    public boolean frameReady = true;
    int hitCount = 0;
    /**
     * Counts painted frames while transitioning is true; advanceTimers switches to returnState
     * after 15 and ends the transition at 30.
     */
    int pauseTimer = 0;
    boolean transitioning = false;
    /**
     * frameRate is never read; the loop paces itself with frameDelay, 50 ms, in run, which gives
     * about 20 frames per second.
     */
    final int frameRate = 30;
    int returnState = 0;
    boolean menuOpen = false;
    boolean repaintFull = false;
    boolean opponentServed = false;
    boolean serveReady = false;
    boolean playerWon = false;
    Ball ball = null;
    Opponent opponent = null;
    Racket playerRacket = null;
    Racket pointerRacket = null;
    /**
     * Match in progress: the current game index rallyCount, points per game in leftHits and
     * rightHits, games won, the speed and the opponent. A rallyCount of -1 means no match to
     * resume.
     */
    Scoreboard roster = null;
    /**
     * Career totals shown on the record screens: score, level, matches played and won, and the
     * last five results.
     */
    GameSettings scoreboard = null;
    SaveStore recordStore = null;
    int language = 0;
    /**
     * Set when a match ends; state 5006 ignores FIRE and taps on the court until 2000 ms have
     * passed.
     */
    long lastScoreTime = 0L;
    /**
     * Start time of the current frame; run subtracts it from the clock to know how much of the 50
     * ms frame is left to sleep.
     */
    long lastFrameTime = 1L;
    final int frameDelay = 50;
    Image tabImage;
    Image tabNetImage;
    Image balImage;
    Image balShadowImage;
    Image[] serveImages;
    Image[] forehandImages;
    Image[] backhandImages;
    Image racketImage;
    Image racketIcon;
    Image barImage;
    Image bgImage2;
    Image bgImage3;
    Image bgImage4;
    Image bgImage5;
    Image bannerImage;
    Image panImage1;
    Image panServe;
    Image panOther;
    Image texMis01;
    Image texMis02;
    Image texMis03;
    Image texMis04;
    Image texMis06;
    Image texMis05;
    Image hig01;
    Image hig02;
    Image opp01;
    Image texBut01;
    Image texBut02;
    Image texTab01;
    Image sco01;
    Image sco02;
    Image texNum01;
    Image texNum02;
    Image texNum03;
    Image texNum04;
    Image texPla01;
    Image box01;
    Image pauseImage;
    Image frontImage = null;
    Image barTop = null;
    Image cachedText = null;
    Image courtImage;
    int menuIndex = 1;
    int opponentIndex = 1;
    int settingsIndex = 1;
    /**
     * Time the last point ended; in state 5004 the next serve is accepted only more than 1000 ms
     * later, so a tap that was still landing does not skip the result panel.
     */
    long serveStartTime = 0L;
    /**
     * Edge flag for ball.specialZone: it turns true when the ball enters the zone and false when
     * it leaves, so updateGame plays sound 1 once per entry instead of every frame.
     */
    private boolean pointerWasPressed;
    /**
     * While true, drawRally draws pointerRacket at the finger position.
     */
    boolean pointerDown;
    boolean racketSwinging;
    /**
     * Frames since the current swing began; updateRacket uses it to pick swing cells and ends the
     * swing after three.
     */
    int swingFrames;
    Point pointPressed = new Point();
    Point pointDragged = new Point();
    Point pointReleased = new Point();
    /**
     * Position of the previous release, used by the double-tap test; in states 5000 and 5002 it is
     * then overwritten with the release point of a swing, which updateRacket compares with the
     * press point.
     */
    Point lastTapPoint = new Point();
    /**
     * Press point of the current swing; updateRacket places the racket at its x.
     */
    Point racketSwipe = new Point();
    long lastTapTime = 0L;
    int swipeDx = 0;
    long lastRacketReleasedTime = 0L;
    boolean needsInit = false;

    /**
     * Order matters: the Ball is built before the Opponent and both Rackets that take it, and
     * sound and recordStore exist before loadSettings writes sound.enabled from record 10. Setting
     * state to 1 and calling scheduleFrame gives the first repaint of the preloader and queues
     * run, which keeps the frame loop going from then on.
     */
    public GameCanvas(Display display, GameMidlet midlet) {
        this.midlet = midlet;
        this.display = display;
        this.language = Platform.detectLanguage();
        this.sound = new SoundManager();
        this.recordStore = new SaveStore(10);
        this.ball = new Ball();
        this.opponent = new Opponent(this.ball);
        this.playerRacket = new Racket(this.ball);
        this.pointerRacket = new Racket(this.ball);
        this.roster = new Scoreboard();
        this.roster.load(this.recordStore);
        this.scoreboard = new GameSettings();
        this.scoreboard.load(this.recordStore);
        this.loadSettings(this.recordStore);

        this.gameThread = new Thread(this);
        this.state = 1;
        this.scheduleFrame();
    }

    /**
     * Any exception, such as a records array shorter than eleven entries or a null entry, is
     * swallowed, and sound.enabled keeps whatever value SoundManager gave it.
     */
    private void loadSettings(SaveStore store) {
        String[] records = store.readAll();

        // record 10 holds the sound on/off flag
        try {
            this.sound.enabled = records[10].equals("Y");
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Runs one update in state 1, which does nothing until paint has set needsInit, then requests
     * the first full repaint and queues run on the event thread.
     */
    final void scheduleFrame() {
        this.lastFrameTime = System.currentTimeMillis();
        this.updateState();
        this.repaint(0, 0, 640, 320);
        this.display.callSerially(this);
    }

    public void run() {
        // Sleeps only for the part of the frame not yet used: if 12 ms have passed since
        // lastFrameTime it sleeps 38 ms; after 50 ms or more it does not sleep at all.
        long elapsed = System.currentTimeMillis() - this.lastFrameTime;
        if (this.frameDelay - elapsed > 0L) {
            try {
                Thread.sleep(this.frameDelay - elapsed);
            } catch (Exception e) {
                ;
            }
        }

        this.lastFrameTime = System.currentTimeMillis();
        // Logic is skipped while transitioning, so advanceTimers alone moves the state during a
        // transition.
        if (this.frameReady) {
            if (!this.transitioning) {
                this.updateState();
            }

            this.frameReady = false;
        }

        // Outside a pause toggle, a live rally repaints only the court area, 440 by 272 at (168,
        // 24); drawRally's idle branch draws just what lies inside that area.
        if (this.repaintFull) {
            this.repaint();
        } else if (this.state == 5000) {
            this.repaint(168, 24, 440, 272);
        } else {
            this.repaint();
        }

        // Re-queuing itself keeps the loop alive; callSerially runs it after pending repaints are
        // served, so each pass follows the paint of the previous one.
        this.display.callSerially(this);
    }

    /**
     * Each state draws its own screen; a few states also change state here, so the sequence of
     * painted frames drives loading and shutdown.
     */
    public void paint(Graphics graphics) {
        switch (this.state) {
            // Start-up takes two round trips: this paint shows the preloader and sets needsInit,
            // the next updateState plays sound 0 and moves to 1000, the next paint loads every
            // image while the preloader stays on screen, and the following update frees the
            // preloader images and opens the main menu.
            case 1:
                this.drawPreloader(graphics);
                this.needsInit = true;
                break;
            case 3:
                // isLoaded returns true, so any paint in state 3 moves on to state 4.
                if (this.isLoaded(graphics)) {
                    this.state = 4;
                }
                break;
            // The wait message is drawn once, then the next paint reaches state 7 and calls
            // destroyApp.
            case 6:
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, 640, 320);
                graphics.setColor(0, 0, 0);
                graphics.drawString("Please Wait.....", 320, 50, 17);
                this.state = 7;
                break;
            case 7:
                this.midlet.destroyApp(true);
                break;
            case 1000:
                this.loadImages();
                this.needsInit = true;
                break;
            case 2000:
                this.drawMainMenu(graphics);
                break;
            case 2001:
                this.drawOpponentMenu(graphics);
                break;
            case 2002:
                this.drawScoreScreen(graphics);
                break;
            case 2003:
                this.drawSpeedMenu(graphics);
                break;
            case 2100:
                this.drawScoreResult(graphics);
                break;
            case 5000:
                this.drawRally(graphics);
                break;
            case 5001:
                this.drawServeScreen(graphics);
                break;
            case 5002:
                this.drawCourtScreen(graphics);
                break;
            case 5003:
                this.drawReturnScreen(graphics);
                break;
            case 5004:
                this.drawSwingScreen(graphics);
                break;
            case 5005:
                this.drawResultScreen(graphics);
                break;
            case 5006:
                this.drawScoreEnd(graphics);
        }

        // Resetting the clip after drawing means the next frame's helpers, which set their own
        // clips, start from the whole 640 by 320 screen.
        graphics.setClip(0, 0, 640, 320);
        this.advanceTimers();
        this.frameReady = true;
    }

    /**
     * Texts come from a language folder: the root for language 0, chi_traditional for 1 and
     * chi_simplified for 2. Anchor 20 is TOP|LEFT. If any createImage throws, the rest of the try
     * block is skipped, so every image after the failing one stays null.
     */
    private final void loadImages() {
        String folder = "";
        if (this.language == 1) {
            folder = "/chi_traditional";
        } else if (this.language == 2) {
            folder = "/chi_simplified";
        }

        try {
            this.tabImage = Image.createImage("/tab01.png");
            this.tabNetImage = Image.createImage("/tab01_net01.png");
            this.balImage = Image.createImage("/bal01.png");
            this.balShadowImage = Image.createImage("/bal01_sha01.png");
            this.racketImage = Image.createImage("/rac01.png");
            this.racketIcon = Image.createImage("/rac02.png");
            this.barImage = Image.createImage("/bar01.png");
            this.bgImage2 = Image.createImage("/bg02.png");
            this.bgImage3 = Image.createImage("/bg03.png");
            this.bgImage4 = Image.createImage("/bg04.png");
            this.bgImage5 = Image.createImage("/bg05.png");
            this.panImage1 = Image.createImage("/pan01.png");
            this.panServe = Image.createImage("/pan02a.png");
            this.panOther = Image.createImage("/pan02b.png");
            this.texMis01 = Image.createImage(folder + "/tex_mis01.png");
            this.texMis02 = Image.createImage(folder + "/tex_mis02.png");
            this.texMis03 = Image.createImage(folder + "/tex_mis03.png");
            this.texMis04 = Image.createImage(folder + "/tex_mis04.png");
            this.texMis06 = Image.createImage(folder + "/tex_mis06.png");
            this.hig01 = Image.createImage("/hig01.png");
            this.hig02 = Image.createImage("/hig02.png");
            this.opp01 = Image.createImage("/opp01.png");
            this.texBut01 = Image.createImage(folder + "/tex_but01.png");
            this.texBut02 = Image.createImage(folder + "/tex_but02.png");
            this.texTab01 = Image.createImage(folder + "/tex_tab01.png");
            this.sco01 = Image.createImage("/sco01.png");
            this.sco02 = Image.createImage("/sco02.png");
            this.texNum01 = Image.createImage("/tex_num01.png");
            this.texNum02 = Image.createImage("/tex_num02.png");
            this.texNum03 = Image.createImage("/tex_num03.png");
            this.texNum04 = Image.createImage("/tex_num04.png");
            this.texPla01 = Image.createImage(folder + "/tex_pla01.png");
            this.box01 = Image.createImage("/box01.png");
            this.pauseImage = Image.createImage(folder + "/pause.png");
            this.serveImages = new Image[3];
            this.forehandImages = new Image[3];
            this.backhandImages = new Image[3];

            // Index 0 to 2 matches opponent.character, and the file number is that index plus one.
            for (int character = 0; character < 3; ++character) {
                this.serveImages[character] = Image.createImage("/mot_ser01_cha0" + (character + 1) + ".png");
                this.forehandImages[character] = Image.createImage("/mot_for01_cha0" + (character + 1) + ".png");
                this.backhandImages[character] = Image.createImage("/mot_bac01_cha0" + (character + 1) + ".png");
            }

            // tile the board strip and the side background into offscreen images
            Image boardTile = Image.createImage("/boa01.png");
            // The board strip is 440 px wide, and 28 tiles of 16 px cover 448 px, so the last tile
            // is clipped by the image edge.
            this.bannerImage = Image.createImage(440, 45);
            Graphics imageGraphics = this.bannerImage.getGraphics();

            int i;
            for (i = 0; i < 28; ++i) {
                imageGraphics.drawImage(boardTile, i * 16, 0, 20);
            }

            Image courtTile = Image.createImage("/bg01.png");
            // Three 64 px tiles fill the 192 px side panel exactly; drawRallyScreen draws it at
            // (0, 24).
            this.courtImage = Image.createImage(192, 272);
            imageGraphics = this.courtImage.getGraphics();

            for (i = 0; i < 3; ++i) {
                imageGraphics.drawImage(courtTile, i * 64, 0, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // texMis05 exists only for the Chinese layouts and is read only by drawScoreDigit on those
        // languages.
        if (this.language == 1 || this.language == 2) {
            try {
                this.texMis05 = Image.createImage(folder + "/tex_mis05.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Buttons are stacked 82 by 16 cells in one vertical strip; drawing the strip frame * 16 px
     * higher puts that cell inside the clip, so frame 3 shows strip rows 48 to 63. The soft
     * buttons sit at (460, 301) and (550, 301), the rectangles pointerReleased tests.
     */
    private void drawButtonFrame(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, 82, 16);
        graphics.drawImage(this.texBut01, x, y - frame * 16, 20);
    }

    /**
     * The cell height depends on the language, 13 px for the default texts and 18 px for Chinese,
     * because the localized strips use taller cells; the other text helpers follow the same rule
     * with their own heights.
     */
    private void drawTitleText(Graphics graphics, int x, int y, int frame) {
        if (this.language != 1 && this.language != 2) {
            graphics.setClip(x, y, 193, 13);
            graphics.drawImage(this.texMis01, x, y - frame * 13, 20);
        } else {
            graphics.setClip(x, y, 193, 18);
            graphics.drawImage(this.texMis01, x, y - frame * 18, 20);
        }

    }

    private void drawLabelSmall(Graphics graphics, int x, int y, int frame) {
        if (this.language != 1 && this.language != 2) {
            graphics.setClip(x, y, 53, 7);
            graphics.drawImage(this.texMis02, x, y - frame * 7, 20);
        } else {
            graphics.setClip(x, y, 53, 12);
            graphics.drawImage(this.texMis02, x, y - frame * 12, 20);
        }

    }

    private void drawMenuItem(Graphics graphics, int x, int y, int frame) {
        if (this.language != 1 && this.language != 2) {
            graphics.setClip(x, y, 128, 10);
            graphics.drawImage(this.texMis03, x, y - frame * 10, 20);
        } else {
            graphics.setClip(x, y, 128, 12);
            graphics.drawImage(this.texMis03, x, y - frame * 12, 20);
        }

    }

    private void drawBanner(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, 351, 18);
        graphics.drawImage(this.texMis04, x, y - frame * 18, 20);
    }

    /**
     * Anchor 17 is TOP|HCENTER, so the strip is centred on x; the clip starts 175 px to the left
     * and is 351 px wide, which centres one cell on x as well.
     */
    private void drawBannerRight(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x - 175, y, 351, 18);
        graphics.drawImage(this.texMis04, x, y - frame * 18, 17);
    }

    /**
     * texMis06 is a grid of 91 by 18 cells; the strip is shifted left by column cells and up by
     * row cells, so (row 2, column 1) shows the cell whose top-left is at (91, 36).
     */
    private void drawPanelText(Graphics graphics, int x, int y, int row, int column) {
        graphics.setClip(x, y, 91, 18);
        graphics.drawImage(this.texMis06, x - column * 91, y - row * 18, 20);
    }

    /**
     * Digits sit side by side in 12 by 10 cells, so digit 7 shifts the strip 84 px left and shows
     * columns 84 to 95. The record screens also use cell 10 as a separator.
     */
    private void drawDigit(Graphics graphics, int x, int y, int digit) {
        graphics.setClip(x, y, 12, 10);
        graphics.drawImage(this.texNum01, x - digit * 12, y, 20);
    }

    /**
     * On default languages the result marks are cells 11 and 12 of the digit strip; on Chinese
     * ones they are cells 0 and 1 of texMis05.
     */
    private void drawScoreDigit(Graphics graphics, int x, int y, int digit) {
        if (this.language != 1 && this.language != 2) {
            graphics.setClip(x, y, 12, 10);
            graphics.drawImage(this.texNum01, x - (digit + 11) * 12, y, 20);
        } else {
            graphics.setClip(x, y, 12, 10);
            graphics.drawImage(this.texMis05, x - digit * 12, y, 20);
        }

    }

    /**
     * drawLargeDigit, drawMediumDigit and drawTinyDigit cut horizontal digit strips in the same
     * way, with 24 by 18, 22 by 13 and 7 by 7 cells.
     */
    private void drawLargeDigit(Graphics graphics, int x, int y, int digit) {
        graphics.setClip(x, y, 24, 18);
        graphics.drawImage(this.texNum02, x - digit * 24, y, 20);
    }

    private void drawMediumDigit(Graphics graphics, int x, int y, int digit) {
        graphics.setClip(x, y, 22, 13);
        graphics.drawImage(this.texNum03, x - digit * 22, y, 20);
    }

    private void drawTinyDigit(Graphics graphics, int x, int y, int digit) {
        graphics.setClip(x, y, 7, 7);
        graphics.drawImage(this.texNum04, x - digit * 7, y, 20);
    }

    private void drawPlayerLabel(Graphics graphics, int x, int y, int frame) {
        if (this.language != 1 && this.language != 2) {
            graphics.setClip(x, y, 71, 7);
            graphics.drawImage(this.texPla01, x, y - frame * 7, 20);
        } else {
            graphics.setClip(x, y, 78, 12);
            graphics.drawImage(this.texPla01, x, y - frame * 12, 20);
        }

    }

    private void drawNamePanel(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, 128, 32);
        graphics.drawImage(this.opp01, x, y - frame * 32, 20);
    }

    /**
     * Cells are 39 by 34 side by side; the record screens use cell 0 for an earned rating icon and
     * cell 1 for the rest.
     */
    private void drawRacketIcon(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, 39, 34);
        graphics.drawImage(this.racketIcon, x - frame * 39, y, 20);
    }

    /**
     * The three preloader images load lazily and stay in their fields until updateState in state
     * 1000 sets them back to null. Each has its own try, so one missing file does not stop the
     * other two from loading. Anchor 36 is BOTTOM|LEFT, so the second bar ends flush with the
     * bottom edge at y 320.
     */
    private void drawPreloader(Graphics graphics) {
        String folder = "";
        if (this.language == 1) {
            folder = "/chi_traditional";
        } else if (this.language == 2) {
            folder = "/chi_simplified";
        }

        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, 640, 320);

        try {
            if (this.barTop == null) {
                this.barTop = Image.createImage("/bar01.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.frontImage == null) {
                this.frontImage = Image.createImage("/fro01.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.cachedText == null) {
                this.cachedText = Image.createImage(folder + "/tex_mis02.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        graphics.drawImage(this.frontImage, 0, 24, 20);
        graphics.drawImage(this.barTop, 0, 0, 20);
        graphics.drawImage(this.barTop, 0, 320, 36);
        // The clip keeps only the first 53 by 7 cell of the text strip, the same cell that
        // drawLabelSmall frame 0 shows in the default layout.
        graphics.setClip(8, 9, 53, 7);
        graphics.drawImage(this.cachedText, 8, 9, 20);
    }

    /**
     * Six rows start at y 118, 19 px apart, and the highlight bar moves with menuIndex from y 114;
     * keyReleased and the hit boxes in pointerReleased use the same spacing.
     */
    private void drawMainMenu(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawLabelSmall(graphics, 8, 9, 0);
        this.drawButtonFrame(graphics, 460, 301, 3);
        this.drawButtonFrame(graphics, 550, 301, 0);
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.bgImage2, 168, 24, 20);
        graphics.drawImage(this.panImage1, 192, 92, 20);
        graphics.drawImage(this.hig01, 193, 114 + this.menuIndex * 19, 20);
        if (this.language != 1 && this.language != 2) {
            this.drawTitleText(graphics, 422, 69, 0);
        } else {
            this.drawTitleText(graphics, 442, 69, 0);
        }

        // Row 0 shows a different text cell when a saved match exists; only then can menuIndex
        // reach 0.
        if (this.roster.rallyCount != -1) {
            this.drawMenuItem(graphics, 200, 118, 1);
        } else {
            this.drawMenuItem(graphics, 200, 118, 0);
        }

        this.drawMenuItem(graphics, 200, 137, 2);
        this.drawMenuItem(graphics, 200, 156, 3);
        this.drawMenuItem(graphics, 200, 175, 4);
        // The sound row shows text cell 6 when sound is on and 5 when it is off, so it always
        // reflects the current flag.
        if (this.sound.enabled) {
            this.drawMenuItem(graphics, 200, 194, 6);
        } else {
            this.drawMenuItem(graphics, 200, 194, 5);
        }

        this.drawMenuItem(graphics, 200, 213, 7);
    }

    private void drawOpponentMenu(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawLabelSmall(graphics, 8, 9, 0);
        this.drawButtonFrame(graphics, 460, 301, 3);
        this.drawButtonFrame(graphics, 550, 301, 1);
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.bgImage2, 168, 24, 20);
        graphics.drawImage(this.panServe, 64, 92, 20);
        // Rows here are 38 px apart, and opponentIndex goes from 0 to 2. The white frame drawn last
        // is drawn around the same row.
        graphics.drawImage(this.hig02, 65, 114 + this.opponentIndex * 38, 20);
        // Drawing the tab strip at y 68 with an 18 px clip shows its first row; drawScoreScreen
        // draws it 18 px higher to show the second row, which marks the other tab.
        graphics.setClip(99, 68, 477, 18);
        graphics.drawImage(this.texTab01, 99, 68, 20);
        this.drawNamePanel(graphics, 72, 116, 0);
        this.drawMenuItem(graphics, 208, 137, 11);
        this.drawNamePanel(graphics, 72, 154, 1);
        this.drawMenuItem(graphics, 208, 175, 12);
        this.drawNamePanel(graphics, 72, 192, 2);
        this.drawMenuItem(graphics, 208, 213, 13);
        // The clip is one pixel wider and two pixels taller than the rectangle, because drawRect
        // covers width + 1 by height + 1 pixels, so the whole white frame shows.
        graphics.setClip(64, 114 + this.opponentIndex * 38, 513, 40);
        graphics.setColor(255, 255, 255);
        graphics.drawRect(64, 114 + this.opponentIndex * 38, 512, 38);
    }

    /**
     * Record page reached through the tab strip of the opponent list; it shows the career score,
     * level, last five results and a five-icon win rating from scoreboard.
     */
    private void drawScoreScreen(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawLabelSmall(graphics, 8, 9, 0);
        this.drawButtonFrame(graphics, 460, 301, 3);
        this.drawButtonFrame(graphics, 550, 301, 1);
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.bgImage2, 168, 24, 20);
        graphics.drawImage(this.panOther, 64, 92, 20);
        graphics.setClip(99, 68, 477, 18);
        graphics.drawImage(this.texTab01, 99, 50, 20);
        this.drawMenuItem(graphics, 72, 137, 14);
        this.drawMenuItem(graphics, 241, 137, 15);
        this.drawMenuItem(graphics, 72, 175, 16);
        this.drawMenuItem(graphics, 296, 213, 17);
        // Six digit cells 12 px apart show the score with leading zeros: 12345 is drawn as 0 1 2 3
        // 4 5. Digits above the sixth are dropped.
        int number = this.scoreboard.player1Score;
        this.drawDigit(graphics, 142, 137, number / 100000 % 10);
        this.drawDigit(graphics, 154, 137, number / 10000 % 10);
        this.drawDigit(graphics, 166, 137, number / 1000 % 10);
        this.drawDigit(graphics, 178, 137, number / 100 % 10);
        this.drawDigit(graphics, 190, 137, number / 10 % 10);
        this.drawDigit(graphics, 202, 137, number % 10);
        // The level shows only its last two digits.
        number = this.scoreboard.level;
        this.drawDigit(graphics, 311, 137, number / 10 % 10);
        this.drawDigit(graphics, 323, 137, number % 10);
        // Cell 10 is drawn at the four gaps between the five result slots, which sit 34 px apart
        // from x 203.
        this.drawDigit(graphics, 220, 175, 10);
        this.drawDigit(graphics, 254, 175, 10);
        this.drawDigit(graphics, 288, 175, 10);
        this.drawDigit(graphics, 322, 175, 10);

        for (int i = 0; i < 5; ++i) {
            // lastResults holds the last five match results: 1 draws score cell 11, 2 draws cell
            // 12, and any other value leaves the slot empty.
            if (this.scoreboard.lastResults[i] == 1) {
                this.drawScoreDigit(graphics, 203 + 34 * i, 175, 0);
            } else if (this.scoreboard.lastResults[i] == 2) {
                this.drawScoreDigit(graphics, 203 + 34 * i, 175, 1);
            }
        }

        // number of filled racket icons, from the win percentage
        int rating = 1;
        // matchesWon counts matches won and matchesPlayed matches finished or abandoned, both as
        // kept by updateGame and keyReleased. With 3 wins out of 7 the percentage is 42, which
        // gives 3 filled icons. No matches played, or a value above 100, leaves the rating at 1.
        if (this.scoreboard.matchesPlayed != 0) {
            int percent = this.scoreboard.matchesWon * 100 / this.scoreboard.matchesPlayed;
            if (percent <= 20) {
                rating = 1;
            } else if (percent <= 40) {
                rating = 2;
            } else if (percent <= 60) {
                rating = 3;
            } else if (percent <= 80) {
                rating = 4;
            } else if (percent <= 100) {
                rating = 5;
            }
        }

        // Five icon positions 39 px apart from x 364: the first rating positions get the filled
        // cell and the rest the empty one, so every position is drawn.
        int i;
        for (i = 0; i < rating; ++i) {
            this.drawRacketIcon(graphics, 364 + 39 * i, 192, 0);
        }

        for (i = rating; i < 5; ++i) {
            this.drawRacketIcon(graphics, 364 + 39 * i, 192, 1);
        }

    }

    /**
     * Uses the main menu panel and highlight: settingsIndex 0 to 2 moves the bar in 19 px steps,
     * and the chosen index becomes roster.speed when a match starts.
     */
    private void drawSpeedMenu(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawLabelSmall(graphics, 8, 9, 0);
        this.drawButtonFrame(graphics, 460, 301, 2);
        this.drawButtonFrame(graphics, 550, 301, 1);
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.bgImage2, 168, 24, 20);
        graphics.drawImage(this.panImage1, 192, 92, 20);
        graphics.drawImage(this.hig01, 193, 114 + this.settingsIndex * 19, 20);
        if (this.language != 1 && this.language != 2) {
            this.drawTitleText(graphics, 317, 69, 1);
        } else {
            this.drawTitleText(graphics, 442, 69, 1);
        }

        this.drawMenuItem(graphics, 200, 118, 8);
        this.drawMenuItem(graphics, 200, 137, 9);
        this.drawMenuItem(graphics, 200, 156, 10);
    }

    /**
     * Same figures and rating thresholds as drawScoreScreen, but without the tab strip and with
     * only the right soft button, which pointerReleased in state 2100 turns into a return to the
     * main menu.
     */
    private void drawScoreResult(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawLabelSmall(graphics, 8, 9, 0);
        this.drawButtonFrame(graphics, 550, 301, 1);
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.bgImage2, 168, 24, 20);
        graphics.drawImage(this.panOther, 64, 92, 20);
        this.drawMenuItem(graphics, 72, 137, 14);
        this.drawMenuItem(graphics, 241, 137, 15);
        this.drawMenuItem(graphics, 72, 175, 16);
        this.drawMenuItem(graphics, 296, 213, 17);
        int number = this.scoreboard.player1Score;
        this.drawDigit(graphics, 142, 137, number / 100000 % 10);
        this.drawDigit(graphics, 154, 137, number / 10000 % 10);
        this.drawDigit(graphics, 166, 137, number / 1000 % 10);
        this.drawDigit(graphics, 178, 137, number / 100 % 10);
        this.drawDigit(graphics, 190, 137, number / 10 % 10);
        this.drawDigit(graphics, 202, 137, number % 10);
        number = this.scoreboard.level;
        this.drawDigit(graphics, 311, 137, number / 10 % 10);
        this.drawDigit(graphics, 323, 137, number % 10);
        this.drawDigit(graphics, 220, 175, 10);
        this.drawDigit(graphics, 254, 175, 10);
        this.drawDigit(graphics, 288, 175, 10);
        this.drawDigit(graphics, 322, 175, 10);

        for (int i = 0; i < 5; ++i) {
            if (this.scoreboard.lastResults[i] == 1) {
                this.drawScoreDigit(graphics, 203 + 34 * i, 175, 0);
            } else if (this.scoreboard.lastResults[i] == 2) {
                this.drawScoreDigit(graphics, 203 + 34 * i, 175, 1);
            }
        }

        // number of filled racket icons, from the win percentage
        int rating = 1;
        if (this.scoreboard.matchesPlayed != 0) {
            int percent = this.scoreboard.matchesWon * 100 / this.scoreboard.matchesPlayed;
            if (percent <= 20) {
                rating = 1;
            } else if (percent <= 40) {
                rating = 2;
            } else if (percent <= 60) {
                rating = 3;
            } else if (percent <= 80) {
                rating = 4;
            } else if (percent <= 100) {
                rating = 5;
            }
        }

        int i;
        for (i = 0; i < rating; ++i) {
            this.drawRacketIcon(graphics, 364 + 39 * i, 192, 0);
        }

        for (i = rating; i < 5; ++i) {
            this.drawRacketIcon(graphics, 364 + 39 * i, 192, 1);
        }

    }

    private boolean isLoaded(Graphics graphics) {
        return true;
    }

    /**
     * Clears to black, puts the bar image at the top and, anchored by its bottom, at the bottom,
     * and places the side images at x 0 and x 608 below the top bar.
     */
    private void drawBackground(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 640, 320);
        graphics.drawImage(this.barImage, 0, 0, 20);
        graphics.drawImage(this.barImage, 0, 320, 36);
        graphics.drawImage(this.bgImage4, 0, 24, 20);
        graphics.drawImage(this.bgImage5, 608, 24, 20);
    }

    /**
     * Left panel during play: the game number, the opponent and player labels, the large point
     * count of the current game and a table of points for every game played so far.
     */
    private void drawGameHud(Graphics graphics) {
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.sco01, 10, 77, 20);
        graphics.drawImage(this.sco02, 10, 172, 20);
        if (this.language != 1 && this.language != 2) {
            this.drawTitleText(graphics, 10, 56, 2);
            // The default layout passes rallyCount itself as the medium-digit cell, while the
            // Chinese layout passes rallyCount + 1 to the large digits, so game index 0 shows as 1
            // there.
            this.drawMediumDigit(graphics, 135, 56, this.roster.rallyCount);
        } else {
            this.drawBanner(graphics, 10, 56, 0);
            this.drawLargeDigit(graphics, 139, 56, this.roster.rallyCount + 1);
        }

        if (this.language != 1 && this.language != 2) {
            // The label cell follows opponent.character, 0 to 2; any other value draws no label.
            if (this.opponent.character == 0) {
                this.drawPlayerLabel(graphics, 17, 85, 2);
            } else if (this.opponent.character == 1) {
                this.drawPlayerLabel(graphics, 17, 85, 3);
            } else if (this.opponent.character == 2) {
                this.drawPlayerLabel(graphics, 17, 85, 4);
            }

            this.drawPlayerLabel(graphics, 103, 85, 0);
        } else {
            if (this.opponent.character == 0) {
                this.drawPlayerLabel(graphics, 17, 82, 2);
            } else if (this.opponent.character == 1) {
                this.drawPlayerLabel(graphics, 17, 82, 3);
            } else if (this.opponent.character == 2) {
                this.drawPlayerLabel(graphics, 17, 82, 4);
            }

            this.drawPlayerLabel(graphics, 103, 82, 0);
        }

        // rallyCount indexes the per-game hit arrays. The loop over the games below covers only
        // indices 0 to 4, so it must stay within that range. Values under 10 are drawn as one
        // digit at x 32; larger ones add a tens digit at x 7.
        if (this.roster.rightHits[this.roster.rallyCount] < 10) {
            this.drawLargeDigit(graphics, 32, 119, this.roster.rightHits[this.roster.rallyCount]);
        } else {
            this.drawLargeDigit(graphics, 7, 119, this.roster.rightHits[this.roster.rallyCount] / 10);
            this.drawLargeDigit(graphics, 32, 119, this.roster.rightHits[this.roster.rallyCount] % 10);
        }

        if (this.roster.leftHits[this.roster.rallyCount] < 10) {
            this.drawLargeDigit(graphics, 112, 119, this.roster.leftHits[this.roster.rallyCount]);
        } else {
            this.drawLargeDigit(graphics, 87, 119, this.roster.leftHits[this.roster.rallyCount] / 10);
            this.drawLargeDigit(graphics, 112, 119, this.roster.leftHits[this.roster.rallyCount] % 10);
        }

        if (this.language != 1 && this.language != 2) {
            if (this.opponent.character == 0) {
                this.drawPlayerLabel(graphics, 17, 195, 1);
            } else if (this.opponent.character == 1) {
                this.drawPlayerLabel(graphics, 17, 195, 3);
            } else if (this.opponent.character == 2) {
                this.drawPlayerLabel(graphics, 17, 195, 4);
            }

            this.drawPlayerLabel(graphics, 114, 265, 0);
        } else {
            if (this.opponent.character == 0) {
                this.drawPlayerLabel(graphics, 17, 192, 1);
            } else if (this.opponent.character == 1) {
                this.drawPlayerLabel(graphics, 17, 192, 3);
            } else if (this.opponent.character == 2) {
                this.drawPlayerLabel(graphics, 17, 192, 4);
            }

            this.drawPlayerLabel(graphics, 114, 262, 0);
        }

        // Games still to come are left blank; for points of 10 or more, the tens digit goes 12 px
        // left of the units, at 14 + 29 * game.
        for (int game = 0; game < 5; ++game) {
            if (game <= this.roster.rallyCount) {
                if (this.roster.rightHits[game] < 10) {
                    this.drawDigit(graphics, 26 + game * 29, 218, this.roster.rightHits[game]);
                } else {
                    this.drawDigit(graphics, 14 + game * 29, 218, this.roster.rightHits[game] / 10);
                    this.drawDigit(graphics, 26 + game * 29, 218, this.roster.rightHits[game] % 10);
                }

                if (this.roster.leftHits[game] < 10) {
                    this.drawDigit(graphics, 26 + game * 29, 243, this.roster.leftHits[game]);
                } else {
                    this.drawDigit(graphics, 14 + game * 29, 243, this.roster.leftHits[game] / 10);
                    this.drawDigit(graphics, 26 + game * 29, 243, this.roster.leftHits[game] % 10);
                }
            }
        }

    }

    /**
     * In any rally or result state the clip is cut down to the court area as well, so a racket
     * near the edge does not paint over the side panels; elsewhere only the 90 by 90 cell is
     * clipped.
     */
    private void drawRacket(Graphics graphics, int x, int y, int frame) {
        if (this.state != 5000 && this.state != 5001 && this.state != 5004 && this.state != 5002 && this.state != 5003 && this.state != 5006 && this.state != 5005) {
            graphics.setClip(x, y, 90, 90);
        } else {
            graphics.setClip(168, 24, 440, 272);
            graphics.clipRect(x, y, 90, 90);
        }

        // negative frames are drawn mirrored
        if (frame < 0) {
            // With a negative frame the strip is drawn mirrored and shifted by 2 - |frame| cells,
            // so -2 uses the leftmost 90 px of the mirrored image and -1 the next 90 px. Callers
            // pass frames from -2 to 2, swingSpeed, left of the table centre at x 388 being
            // negative.
            DirectUtils.getDirectGraphics(graphics).drawImage(this.racketImage, x - (2 - Math.abs(frame)) * 90, y, 20, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            graphics.drawImage(this.racketImage, x - frame * 90, y, 20);
        }

    }

    /**
     * During a return, opponent.mode selects the animation cell, with the forehand strip for
     * stroke 1 and the backhand strip otherwise; between returns the first forehand cell is shown.
     */
    private void drawOpponent(Graphics graphics, int x, int y, int frame) {
        if (this.opponent.returning) {
            if (this.opponent.stroke == 1) {
                this.drawOpponentForehand(graphics, x, y, frame);
            } else {
                this.drawOpponentBackhand(graphics, x, y, frame);
            }
        } else {
            this.drawOpponentForehand(graphics, x, y, 0);
        }

    }

    private void drawOpponentForehand(Graphics graphics, int x, int y, int frame) {
        // A fresh offset of 0 to 2 px each frame makes the idle opponent bob slightly.
        int jitter = this.randomBelow(3);
        if (frame < 0) {
            graphics.setClip(x - 85, y + jitter, 128, 104 - jitter);
            DirectUtils.getDirectGraphics(graphics).drawImage(this.forehandImages[this.opponent.character], x - Math.abs(frame) * 128, y - jitter, 20, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            graphics.setClip(x - 85, y + jitter, 128, 104 - jitter);
            graphics.drawImage(this.forehandImages[this.opponent.character], x - 85 - frame * 128, y + jitter, 20);
        }

    }

    /**
     * Used only in state 5003, where updateState steps opponent.mode through the serve cells
     * before the ball is launched.
     */
    private void drawOpponentServe(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x - 85, y, 128, 104);
        if (frame < 0) {
            DirectUtils.getDirectGraphics(graphics).drawImage(this.serveImages[this.opponent.character], x - 85 - Math.abs(frame) * 128, y, 20, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            graphics.drawImage(this.serveImages[this.opponent.character], x - 85 - frame * 128, y, 20);
        }

    }

    /**
     * The backhand cell is drawn 26 px left of x, against 85 px for the forehand and serve strips,
     * so the figure lines up with the paddle position for that stroke.
     */
    private void drawOpponentBackhand(Graphics graphics, int x, int y, int frame) {
        if (frame < 0) {
            DirectUtils.getDirectGraphics(graphics).drawImage(this.backhandImages[this.opponent.character], x - Math.abs(frame) * 128, y, 20, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            graphics.setClip(x - 26, y, 128, 104);
            graphics.drawImage(this.backhandImages[this.opponent.character], x - 26 - frame * 128, y, 20);
        }

    }

    /**
     * Draws the table at (168, 103) and then the net strip on top; drawRally draws the net again
     * after the ball when the ball is near the net.
     */
    private void drawTabBackground(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.tabImage, 168, 103, 20);
        graphics.setClip(233, 144, 310, 36);
        graphics.drawImage(this.tabNetImage, 233, 144, 20);
    }

    /**
     * Ball and shadow cells are 25 px wide, and both use ball.heightZone as the cell, so their
     * size changes together with the ball's height.
     */
    private void drawBallShadow(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, 25, 12);
        graphics.drawImage(this.balShadowImage, x - frame * 25, y, 20);
    }

    private void drawBall(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, 25, 25);
        graphics.drawImage(this.balImage, x - frame * 25, y, 20);
    }

    private void drawTopHud(Graphics graphics) {
        this.drawLabelSmall(graphics, 8, 9, 1);
        // The top-left number is the level, which updateGame sets to player1Score / 1000
        // + 1.
        int level = this.scoreboard.level;
        if (this.language != 1 && this.language != 2) {
            this.drawTinyDigit(graphics, 43, 9, level / 10 % 10);
            this.drawTinyDigit(graphics, 50, 9, level % 10);
        } else {
            this.drawDigit(graphics, 42, 11, level / 10 % 10);
            this.drawDigit(graphics, 54, 11, level % 10);
        }

    }

    /**
     * Full redraw of a play screen: background, side panel tiles, court backdrop, opponent label,
     * the small ball icon, the left score panel and the two soft buttons. The serve, result and
     * pause screens all start from this.
     */
    private void drawRallyScreen(Graphics graphics) {
        this.drawBackground(graphics);
        this.drawTopHud(graphics);
        graphics.setClip(0, 0, 640, 320);
        graphics.drawImage(this.courtImage, 0, 24, 20);
        graphics.drawImage(this.bgImage3, 168, 24, 20);
        graphics.drawImage(this.bannerImage, 168, 58, 20);
        if (this.opponent.character == 0) {
            if (this.language != 1 && this.language != 2) {
                this.drawPlayerLabel(graphics, 561, 9, 1);
            } else {
                this.drawPlayerLabel(graphics, 561, 6, 1);
            }
        } else if (this.opponent.character == 1) {
            if (this.language != 1 && this.language != 2) {
                this.drawPlayerLabel(graphics, 561, 9, 3);
            } else {
                this.drawPlayerLabel(graphics, 561, 6, 3);
            }
        } else if (this.opponent.character == 2) {
            if (this.language != 1 && this.language != 2) {
                this.drawPlayerLabel(graphics, 561, 9, 0);
            } else {
                this.drawPlayerLabel(graphics, 561, 5, 0);
            }
        }

        // Cell 2 of the ball strip is drawn as an icon beside the opponent label at the top right.
        this.drawBall(graphics, 537, 0, 2);
        this.drawGameHud(graphics);
        this.drawButtonFrame(graphics, 460, 301, 4);
        this.drawButtonFrame(graphics, 550, 301, 5);
    }

    /**
     * Partial frame for a running rally: only the court backdrop, board strip and opponent label
     * are redrawn, because run repaints only the court area unless repaintFull is set.
     */
    private void drawIdleBackdrop(Graphics graphics) {
        graphics.drawImage(this.bgImage3, 168, 24, 20);
        graphics.drawImage(this.bannerImage, 168, 58, 20);
        if (this.opponent.character == 0) {
            if (this.language != 1 && this.language != 2) {
                this.drawPlayerLabel(graphics, 561, 9, 1);
            } else {
                this.drawPlayerLabel(graphics, 561, 6, 1);
            }
        } else if (this.opponent.character == 1) {
            if (this.language != 1 && this.language != 2) {
                this.drawPlayerLabel(graphics, 561, 9, 3);
            } else {
                this.drawPlayerLabel(graphics, 561, 6, 3);
            }
        } else if (this.opponent.character == 2) {
            if (this.language != 1 && this.language != 2) {
                this.drawPlayerLabel(graphics, 561, 9, 0);
            } else {
                this.drawPlayerLabel(graphics, 561, 5, 0);
            }
        }

    }

    /**
     * Draws from back to front: backdrop, table, opponent, shadow, ball, the net again when the
     * ball is near it, the finger racket and the pause overlay.
     */
    private void drawRally(Graphics graphics) {
        if (this.repaintFull) {
            this.drawRallyScreen(graphics);
        } else {
            this.drawIdleBackdrop(graphics);
        }

        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponent(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        // The shadow follows lastHeight, the table surface height, and is hidden once the ball is
        // off the table; the ball itself is drawn at ballHeight.
        if (!this.ball.offTable) {
            this.drawBallShadow(graphics, this.ball.racketX - 12, this.ball.lastHeight - 8, this.ball.heightZone);
        }

        // The ball is drawn only while its lateral position is within 250 of the table centre.
        if (Math.abs(this.ball.ballPosition) < 250) {
            this.drawBall(graphics, this.ball.racketX - 12, this.ball.ballHeight - 8, this.ball.heightZone);
        }

        if (this.ball.nearNet) {
            graphics.setClip(233, 144, 310, 36);
            graphics.drawImage(this.tabNetImage, 233, 144, 20);
        }

        this.racketSwinging = false;
        if (this.racketSwinging) {
            this.drawRacket(graphics, this.playerRacket.x, this.playerRacket.reach, this.playerRacket.swingSpeed);
        } else if (this.pointerDown) {
            this.drawRacket(graphics, this.pointerRacket.x, this.pointerRacket.reach, this.pointerRacket.swingSpeed);
        }

        // The 53 px pause band at y 150 is drawn last, so it covers the court while menuOpen holds
        // the rally.
        if (this.menuOpen) {
            graphics.setClip(0, 150, 640, 53);
            graphics.drawImage(this.pauseImage, 0, 150, 20);
        }

    }

    /**
     * Serve prompt for state 5001: a box with the serve button at (340, 166), the same rectangle
     * pointerReleased tests, and the banner with game number rallyCount + 1.
     */
    private void drawServeScreen(Graphics graphics) {
        this.drawRallyScreen(graphics);
        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponent(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        graphics.setClip(100, 100, 640, 320);
        graphics.drawImage(this.box01, 196, 120, 20);
        graphics.drawImage(this.texBut02, 340, 166, 20);
        this.drawBanner(graphics, 310, 137, 0);
        this.drawLargeDigit(graphics, 441, 137, this.roster.rallyCount + 1);
        if (this.menuOpen) {
            graphics.setClip(0, 150, 640, 53);
            graphics.drawImage(this.pauseImage, 0, 150, 20);
        }

    }

    private void drawReturnScreen(Graphics graphics) {
        this.drawRallyScreen(graphics);
        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponentServe(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        graphics.setClip(100, 100, 640, 320);
        if (this.menuOpen) {
            graphics.setClip(0, 150, 640, 53);
            graphics.drawImage(this.pauseImage, 0, 150, 20);
        }

    }

    /**
     * State 5002: a panel text at (343, 200) stays up until the player taps the court to serve.
     */
    private void drawCourtScreen(Graphics graphics) {
        this.drawRallyScreen(graphics);
        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponent(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        this.drawPanelText(graphics, 343, 200, 0, 0);
        if (this.menuOpen) {
            graphics.setClip(0, 150, 640, 53);
            graphics.drawImage(this.pauseImage, 0, 150, 20);
        }

    }

    private void drawSwingScreen(Graphics graphics) {
        this.drawRallyScreen(graphics);
        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponent(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        // Who won the point picks the panel column and its height. Row 2 is used when the ball went
        // off the table and missedTable is set; otherwise row 1.
        if (this.playerWon) {
            if (this.ball.offTable && this.ball.missedTable) {
                this.drawPanelText(graphics, 343, 120, 2, 1);
            } else {
                this.drawPanelText(graphics, 343, 120, 1, 1);
            }
        } else if (this.ball.offTable && this.ball.missedTable) {
            this.drawPanelText(graphics, 343, 200, 2, 0);
        } else {
            this.drawPanelText(graphics, 343, 200, 1, 0);
        }

        if (this.menuOpen) {
            graphics.setClip(0, 150, 640, 53);
            graphics.drawImage(this.pauseImage, 0, 150, 20);
        }

    }

    /**
     * pointOutcome for the current game picks banner row 1 or 2. The default layout centres the
     * banner on x 388; the Chinese layout draws it from x 310.
     */
    private void drawResultScreen(Graphics graphics) {
        this.drawRallyScreen(graphics);
        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponent(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        graphics.setClip(100, 100, 640, 320);
        graphics.drawImage(this.box01, 196, 120, 20);
        if (this.language != 1 && this.language != 2) {
            if (this.roster.pointOutcome(this.roster.rallyCount) == 1) {
                this.drawBannerRight(graphics, 388, 151, 1);
            } else {
                this.drawBannerRight(graphics, 388, 151, 2);
            }
        } else if (this.roster.pointOutcome(this.roster.rallyCount) == 1) {
            this.drawBanner(graphics, 310, 151, 1);
        } else {
            this.drawBanner(graphics, 310, 151, 2);
        }

        this.drawButtonFrame(graphics, 460, 301, 3);
        this.drawButtonFrame(graphics, 550, 301, 5);
    }

    /**
     * matchWinner 1 shows banner row 3 and any other value row 4; only the right soft button is
     * offered, which leads back to the main menu.
     */
    private void drawScoreEnd(Graphics graphics) {
        this.drawRallyScreen(graphics);
        this.drawTabBackground(graphics, 168, 103, 0);
        this.drawOpponent(graphics, this.opponent.paddleX, this.opponent.reach, this.opponent.mode);
        graphics.setClip(100, 100, 640, 320);
        graphics.drawImage(this.box01, 196, 120, 20);
        if (this.roster.matchWinner() == 1) {
            this.drawBannerRight(graphics, 388, 151, 3);
        } else {
            this.drawBannerRight(graphics, 388, 151, 4);
        }

        this.drawButtonFrame(graphics, 550, 301, 5);
    }

    /**
     * Runs once per painted frame: for example, the 16th frame after transitioning starts switches
     * to returnState, and the 30th clears the flag and the timer, so the new state is shown for
     * about 15 frames before run resumes updates.
     */
    public final void advanceTimers() {
        if (this.transitioning) {
            ++this.pauseTimer;
            if (this.pauseTimer > 15) {
                this.state = this.returnState;
                if (this.pauseTimer >= 30) {
                    this.transitioning = false;
                    this.pauseTimer = 0;
                }
            }
        }

    }

    /**
     * Only the start-up states, the live rally and the opponent serve animation change here; every
     * other state changes only on key or pointer input.
     */
    public void updateState() {
        switch (this.state) {
            case 1:
                if (this.needsInit) {
                    this.needsInit = false;
                    this.sound.play(0);
                    this.state = 1000;
                }
                break;
            // Frees the preloader images once the game images are in memory, then opens the main
            // menu.
            case 1000:
                if (this.needsInit) {
                    this.frontImage = null;
                    this.barTop = null;
                    this.cachedText = null;
                    this.needsInit = false;
                    this.state = 2000;
                }
                break;
            case 5000:
                // With the pause band up, no update runs, so the ball, opponent and racket stay
                // frozen.
                if (!this.menuOpen) {
                    this.updateGame();
                }
                break;
            // The serve start sets counter to -1, so frames 1 to 5 show serve cells 0 to 4; on the
            // sixth frame the count passes 4 and the ball is launched from the opponent's end.
            case 5003:
                if (!this.menuOpen) {
                    ++this.opponent.counter;
                    if (this.opponent.counter == 0) {
                        ;
                    }

                    if (this.opponent.counter > 4) {
                        this.ball.resetToEnd();
                        this.opponent.targetX = this.ball.ballPosition;
                        this.opponent.computePaddle();
                        // randomRange(-5, 20) yields -5 to 19, so the serve mostly drifts toward
                        // positive positions.
                        this.ball.velocity = this.randomRange(-5, 20);
                        this.ball.step();
                        this.state = 5000;
                    } else {
                        this.opponent.mode = this.opponent.counter;
                    }
                }
        }

    }

    /**
     * Animates the racket for a swing. With a press at x 300 and a release at 450, the span 150 is
     * over 100 and 300 lies left of centre 388, so frame 0 draws cell -2 and frame 1 draws -1. On
     * frame 3 the count resets and racketSwinging goes false. A short tap keeps cell -2 or 2 for
     * the whole swing.
     */
    private void updateRacket() {
        if (this.swingFrames >= 3) {
            this.swingFrames = 0;
            this.racketSwinging = false;
        }

        if (Math.abs(this.lastTapPoint.x - this.racketSwipe.x) > 100) {
            if (this.racketSwipe.x < 388) {
                if (this.swingFrames < 2) {
                    this.playerRacket.swingSpeed = -2 + this.swingFrames;
                }

                // The racket follows the press x and the ball's current height, so it always
                // appears level with the ball.
                this.moveRacket(this.racketSwipe.x, this.ball.ballHeight);
            } else {
                if (this.swingFrames < 2) {
                    this.playerRacket.swingSpeed = 2 - this.swingFrames;
                }

                this.moveRacket(this.racketSwipe.x, this.ball.ballHeight);
            }
        } else if (this.racketSwipe.x < 388) {
            this.playerRacket.swingSpeed = -2;
            this.moveRacket(this.racketSwipe.x, this.ball.ballHeight);
        } else {
            this.playerRacket.swingSpeed = 2;
            this.moveRacket(this.racketSwipe.x, this.ball.ballHeight);
        }

        ++this.swingFrames;
    }

    /**
     * One rally step: a possible player hit in the near zone, the opponent's choice to return in
     * the far zone, the point decision, the hit sound, ball and opponent movement, game and match
     * scoring, and the opponent's return animation. Points go to leftHits for the player and to
     * rightHits for the opponent.
     */
    private void updateGame() {
        if (this.racketSwinging) {
            this.updateRacket();
        }

        // travelled under 200 is the player's end; the test needs either an opponent serve or a
        // ball already struck, so the player's own serve cannot be hit back at once.
        if (this.ball.travelled < 200) {
            if (this.opponentServed || this.ball.strokeMode != 0) {
                long checkTime = System.currentTimeMillis();
                System.out.println("lastRacketReleasedTime = " + this.lastRacketReleasedTime);
                System.out.println("currentTime = " + checkTime);
                System.out.println("currentTime - lastRacketReleasedTime = " + (checkTime - this.lastRacketReleasedTime));
                // A hit needs only the finger x, kept in pointerRacket.racketTop, to be within 44
                // px of the ball's screen x; the finger need not be moving or pressed at that
                // moment.
                boolean hitBall = Math.abs(this.pointerRacket.racketTop - this.ball.racketX) < 45;
                if (hitBall) {
                    this.lastRacketReleasedTime = 0L;
                    System.out.println("canRacketTouchBall = " + hitBall);
                    System.out.println("pointPressed.x = " + this.pointPressed.x);
                    System.out.println("ball.displayx = " + this.ball.racketX);
                    System.out.println("pointPressed.x - ball.displayx = " + (this.pointPressed.x - this.ball.racketX));
                    if (hitBall) {
                        this.ball.strokeMode = 1;
                        // speed indexes Ball.speedTable and the Opponent tables, so it must
                        // stay from 0 to 2, the range of settingsIndex it is copied from.
                        this.ball.stepSize = Ball.speedTable[this.roster.speed];
                        // The ball is angled by the offset between finger and ball: with the
                        // finger at 420 and the ball at 400 the velocity is 10. Offsets beyond 60
                        // px are held to the limit of 30 either way.
                        this.ball.velocity = (this.pointerRacket.racketTop - this.ball.racketX) / 2;
                        if (this.ball.velocity > 30) {
                            this.ball.velocity = 30;
                        } else if (this.ball.velocity < -30) {
                            this.ball.velocity = -30;
                        }

                        this.ball.offTable = false;
                    }
                } else if (this.ball.travelled < 0) {
                    if (this.ball.offTable) {
                        if (this.ball.missedTable) {
                            this.playerWon = true;
                            this.state = 5004;
                            this.racketSwinging = false;
                            ++this.roster.leftHits[this.roster.rallyCount];
                        } else {
                            this.playerWon = false;
                            this.state = 5004;
                            this.racketSwinging = false;
                            ++this.roster.rightHits[this.roster.rallyCount];
                        }
                    } else {
                        this.playerWon = false;
                        this.state = 5004;
                        this.racketSwinging = false;
                        ++this.roster.rightHits[this.roster.rallyCount];
                    }
                }
            }
        } else if (this.ball.travelled > 600) {
            // Once returning is set, the opponent plays the ball back when it passes 800,
            // reversing stepSize so the ball travels toward the player.
            if (this.opponent.returning) {
                if (this.ball.travelled > 800) {
                    this.ball.strokeMode = 2;
                    this.ball.stepSize = -Ball.speedTable[this.roster.speed];
                    // The landing target comes from the speed's zoneBounds range plus up to
                    // lateralSteps - 1 of spread, and is mirrored to the side opposite the ball,
                    // which sends the return cross-court.
                    int target = this.randomRange(Opponent.zoneBounds[this.roster.speed][0], Opponent.zoneBounds[this.roster.speed][1]) + this.randomBelow(Opponent.lateralSteps[this.roster.speed]);
                    if (this.ball.ballPosition > 0) {
                        target = -target;
                    }

                    // The lateral velocity moves the ball from its position to the target over 800
                    // / |stepSize| steps. With a step of -20, position 50 and target -100: 800 /
                    // -20 is -40 and -(-150) / -40 gives -3 after integer division, so the ball
                    // drifts about 120 toward the target.
                    this.ball.velocity = -(target - this.ball.ballPosition) / (800 / this.ball.stepSize);
                    this.ball.offTable = false;
                }
            } else {
                // The opponent may try a return except on the player's serve while an opponent
                // serve is still unstruck, and except on a ball it hit itself, strokeMode 2.
                boolean canReturn = false;
                if (this.opponentServed && this.ball.strokeMode == 0) {
                    canReturn = false;
                } else if (this.ball.strokeMode != 2) {
                    canReturn = true;
                }

                if (canReturn) {
                    int reachLimit = Opponent.lanes[this.roster.speed] + this.randomBelow(20);
                    // && binds tighter than ||: a ball still in its serve stroke is reachable
                    // within 250 of centre, while any other ball only within the speed's lane
                    // width plus up to 19.
                    if (Math.abs(this.ball.ballPosition) < 250 && this.ball.strokeMode == 0 || Math.abs(this.ball.ballPosition) < reachLimit) {
                        if (this.opponent.rollChance(this.roster.speed, this.ball.ballPosition)) {
                            this.opponent.returning = true;
                            // A ball left of screen x 30 in Ball's frame is taken on the forehand,
                            // stroke 1; otherwise the backhand.
                            if (this.ball.ballScreenX < 30) {
                                this.opponent.stroke = 1;
                            } else {
                                this.opponent.stroke = -1;
                            }

                            this.opponent.moveCount = 0;
                            this.opponent.targetX = this.ball.ballPosition;
                        }
                    }

                    // If the opponent did not commit before the ball passed 800, the point is
                    // decided: missedTable gives it to the opponent, otherwise the player scores.
                    if (!this.opponent.returning && this.ball.travelled > 800) {
                        if (this.ball.missedTable) {
                            this.playerWon = false;
                            this.state = 5004;
                            this.racketSwinging = false;
                            ++this.roster.rightHits[this.roster.rallyCount];
                        } else {
                            this.playerWon = true;
                            this.state = 5004;
                            this.racketSwinging = false;
                            ++this.roster.leftHits[this.roster.rallyCount];
                        }
                    }
                }
            }
        }

        if (!this.pointerWasPressed) {
            if (this.ball.specialZone) {
                this.pointerWasPressed = true;
                if (!this.ball.offTable) {
                    this.sound.play(1);
                }
            }
        } else if (!this.ball.specialZone) {
            this.pointerWasPressed = false;
        }

        // Ball and opponent move only while the rally is live, so on the frame a point ends they
        // stay where the point was decided.
        if (this.state == 5000) {
            this.ball.step();
            this.opponent.update();
        }

        // Runs on the same call that set 5004, and only then, since updateState calls updateGame
        // only in state 5000. A non-zero pointOutcome means the current game is over: it adds 10
        // to the score and counts the game for its winner.
        if (this.state == 5004) {
            this.serveStartTime = System.currentTimeMillis();
            int outcome = this.roster.pointOutcome(this.roster.rallyCount);
            if (outcome != 0) {
                this.scoreboard.player1Score += 10;
                if (outcome == 2) {
                    ++this.roster.rightWins;
                } else {
                    ++this.roster.leftWins;
                }

                int winner = this.roster.matchWinner();
                if (winner != 0) {
                    if (winner == 1) {
                        ++this.scoreboard.matchesWon;
                        // A match won adds 100 per game of margin: winning 3 games to 1 adds 200.
                        this.scoreboard.player1Score += 100 * (this.roster.leftWins - this.roster.rightWins);
                    }

                    // keep the results of the last five matches
                    ++this.scoreboard.matchesPlayed;
                    // From the sixth match on, the window slides: slot 0 is dropped, slots 1 to 4
                    // move down and the new result goes into slot 4; before that, match n fills
                    // slot n - 1.
                    if (this.scoreboard.matchesPlayed > 5) {
                        for (int i = 0; i < 4; ++i) {
                            this.scoreboard.lastResults[i] = this.scoreboard.lastResults[i + 1];
                        }

                        this.scoreboard.lastResults[4] = winner;
                    } else {
                        this.scoreboard.lastResults[this.scoreboard.matchesPlayed - 1] = winner;
                    }

                    this.lastScoreTime = System.currentTimeMillis();
                    this.state = 5006;
                    this.racketSwinging = false;
                } else {
                    this.state = 5005;
                    this.racketSwinging = false;
                    this.sound.play(0);
                }

                // The level rises every 1000 points: a score of 2350 gives level 3. scoreboard is
                // saved after every game, and roster only when a match starts or ends or play is
                // left.
                this.scoreboard.level = this.scoreboard.player1Score / 1000 + 1;
                this.scoreboard.save(this.recordStore);
            }
        }

        // A return animation runs cell by cell through opponent.mode: cells 0 to 3 for a forehand
        // (stroke 1), 0 to 2 otherwise. After that mode goes back to 0.
        if (this.opponent.returning) {
            if (this.opponent.stroke == 1) {
                if (this.opponent.moveCount >= 4) {
                    this.opponent.returning = false;
                    this.opponent.moveCount = 0;
                }
            } else if (this.opponent.moveCount >= 3) {
                this.opponent.returning = false;
                this.opponent.moveCount = 0;
            }

            this.opponent.mode = this.opponent.moveCount;
            ++this.opponent.moveCount;
        }

    }

    /**
     * Key presses cause no action; all key handling happens on release in keyReleased.
     */
    public void keyPressed(int keyCode) {
        this.getGameAction(keyCode);
        switch (this.state) {
        }

    }

    /**
     * The keypad mirrors the touch controls: UP and DOWN move the highlight of the current list
     * within its limits, FIRE triggers the highlighted entry or the next step of play, and LEFT
     * and RIGHT switch the record tab.
     */
    public void keyReleased(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        switch (this.state) {
            case 2000:
                // Row 0, resuming a match, can be reached only while roster holds a match
                // (rallyCount not -1); otherwise the highlight stops at row 1.
                if (gameAction == UP) {
                    --this.menuIndex;
                    if (this.roster.rallyCount != -1) {
                        if (this.menuIndex < 0) {
                            this.menuIndex = 0;
                        }
                    } else if (this.menuIndex < 1) {
                        this.menuIndex = 1;
                    }
                } else if (gameAction == DOWN) {
                    ++this.menuIndex;
                    if (this.menuIndex > 5) {
                        this.menuIndex = 5;
                    }
                } else if (gameAction == FIRE) {
                    // Resuming reloads roster from the store before resume, so the match continues
                    // from its last save, and the saved opponent is restored to the Opponent
                    // before the serve prompt.
                    if (this.menuIndex == 0) {
                        this.roster.load(this.recordStore);
                        this.roster.resume();
                        this.opponent.character = this.roster.opponentCharacter;
                        this.sound.stop();
                        this.menuOpen = false;
                        this.state = 5001;
                        this.racketSwinging = false;
                    } else if (this.menuIndex == 1) {
                        // Opening the opponent list always highlights the middle opponent.
                        this.opponentIndex = 1;
                        this.state = 2001;
                    } else if (this.menuIndex == 2) {
                        this.state = 2100;
                    } else if (this.menuIndex == 3) {
                        this.sound.stop();
                        this.midlet.showHelp();
                    } else if (this.menuIndex == 4) {
                        this.sound.enabled = !this.sound.enabled;
                        if (this.sound.enabled) {
                            this.sound.play(0);
                        } else {
                            this.sound.stop();
                        }
                    } else if (this.menuIndex == 5) {
                        this.sound.stop();
                        this.midlet.showAbout();
                    }
                }
                break;
            case 2001:
                if (gameAction == UP) {
                    --this.opponentIndex;
                    if (this.opponentIndex < 0) {
                        this.opponentIndex = 0;
                    }
                } else if (gameAction == DOWN) {
                    ++this.opponentIndex;
                    if (this.opponentIndex > 2) {
                        this.opponentIndex = 2;
                    }
                } else if (gameAction == RIGHT) {
                    this.state = 2002;
                } else if (gameAction == FIRE) {
                    this.state = 2003;
                }
                break;
            case 2002:
                if (gameAction == LEFT) {
                    this.state = 2001;
                } else if (gameAction == FIRE) {
                    this.state = 2003;
                }
                break;
            case 2003:
                if (gameAction == UP) {
                    --this.settingsIndex;
                    if (this.settingsIndex < 0) {
                        this.settingsIndex = 0;
                    }
                } else if (gameAction == DOWN) {
                    ++this.settingsIndex;
                    if (this.settingsIndex > 2) {
                        this.settingsIndex = 2;
                    }
                } else if (gameAction == FIRE) {
                    // an unfinished match counts as lost
                    if (this.roster.rallyCount != -1) {
                        ++this.scoreboard.matchesPlayed;
                        if (this.scoreboard.matchesPlayed > 5) {
                            for (int i = 0; i < 4; ++i) {
                                this.scoreboard.lastResults[i] = this.scoreboard.lastResults[i + 1];
                            }

                            this.scoreboard.lastResults[4] = 2;
                        } else {
                            this.scoreboard.lastResults[this.scoreboard.matchesPlayed - 1] = 2;
                        }
                    }

                    // opponentIndex picks the opponent sprite set and settingsIndex the speed tables.
                    // Both are 0 to 2 because of the clamps above.
                    this.opponent.character = this.opponentIndex;
                    this.roster.reset();
                    this.roster.opponentCharacter = this.opponent.character;
                    this.roster.speed = this.settingsIndex;
                    this.roster.save(this.recordStore);
                    this.sound.stop();
                    this.menuOpen = false;
                    this.state = 5001;
                    this.racketSwinging = false;
                }
                break;
            case 2100:
                if (gameAction == LEFT) {
                    this.state = 2000;
                }
                break;
            // serveSide 1 means the player serves: the ball is set up for the player and state
            // 5002 waits for a tap. Otherwise the ball goes to the far end and counter -1 starts
            // the five-frame serve animation in updateState.
            case 5001:
                if (gameAction == FIRE && !this.menuOpen) {
                    if (this.roster.serveSide(this.roster.rallyCount) == 1) {
                        this.ball.prepareServe();
                        this.opponentServed = false;
                        this.state = 5002;
                        this.racketSwinging = false;
                    } else {
                        this.ball.resetToEnd();
                        this.opponent.targetX = this.ball.ballPosition;
                        this.opponent.computePaddle();
                        this.opponent.counter = -1;
                        this.opponentServed = true;
                        this.state = 5003;
                        this.racketSwinging = false;
                    }
                }
                break;
            case 5004:
                // FIRE is accepted only a second after the point ended, as stored in
                // serveStartTime by updateGame.
                if (!this.menuOpen && gameAction == FIRE && System.currentTimeMillis() - this.serveStartTime > 1000L) {
                    if (this.roster.serveSide(this.roster.rallyCount) == 1) {
                        this.ball.prepareServe();
                        this.opponentServed = false;
                        this.state = 5002;
                        this.racketSwinging = false;
                    } else {
                        this.ball.resetToEnd();
                        this.opponent.targetX = this.ball.ballPosition;
                        this.opponent.computePaddle();
                        this.opponent.counter = -1;
                        this.opponentServed = true;
                        this.state = 5003;
                        this.racketSwinging = false;
                    }
                }
                break;
            case 5005:
                if (gameAction == FIRE) {
                    // startRally moves roster on to the next game before the serve prompt is shown
                    // again.
                    this.roster.startRally();
                    this.menuOpen = false;
                    this.state = 5001;
                    this.racketSwinging = false;
                }
                break;
            case 5006:
                // Closing the match sets rallyCount to -1 and saves it, so the main menu no longer
                // offers to resume, and the highlight is put back on row 1.
                if (System.currentTimeMillis() - this.lastScoreTime > 2000L && gameAction == FIRE) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.rallyCount = -1;
                    this.roster.save(this.recordStore);
                    this.menuIndex = 1;
                    this.state = 2000;
                }
        }

    }

    /**
     * Tracks the finger: racketTop and racketBottom keep the raw point for the hit test in
     * updateGame, while x and reach place the 90 px racket image. Left of centre 388 it uses the
     * mirrored cell -2 shifted 55 px left; on the right, cell 2 shifted 35 px left.
     */
    void setPointerRacket(int x, int y) {
        if (x < 388) {
            this.pointerRacket.racketTop = x;
            this.pointerRacket.racketBottom = y;
            this.pointerRacket.swingSpeed = -2;
            this.pointerRacket.x = x - 55;
            this.pointerRacket.reach = y - 45;
        } else {
            this.pointerRacket.racketTop = x;
            this.pointerRacket.racketBottom = y;
            this.pointerRacket.swingSpeed = 2;
            this.pointerRacket.x = x - 35;
            this.pointerRacket.reach = y - 45;
        }

    }

    /**
     * Sets the swing racket's x from the press point minus offsets looked up by swingSpeed + 2, 0
     * to 4, and clamps it between 110 and 550 and its height between 140 and 230, so the racket
     * stays over the court.
     */
    void moveRacket(int x, int y) {
        this.playerRacket.x = x - Racket.yOffsets[this.playerRacket.swingSpeed + 2] - Racket.xOffsets[this.playerRacket.swingSpeed + 2] / 2;
        if (this.playerRacket.x < 110) {
            this.playerRacket.x = 110;
        } else if (this.playerRacket.x > 550) {
            this.playerRacket.x = 550;
        }

        this.playerRacket.reach = y - 45;
        if (this.playerRacket.reach < 140) {
            this.playerRacket.reach = 140;
        } else if (this.playerRacket.reach > 230) {
            this.playerRacket.reach = 230;
        }

        this.playerRacket.updateRacket();
    }

    // true when (px, py) lies strictly inside the rectangle
    public static final boolean inRect(int px, int py, int left, int top, int width, int height) {
        // For example, inRect(x, y, 550, 301, 82, 14), the right soft button, accepts x from 551
        // to 631 and y from 302 to 314.
        return left < px && px < left + width && top < py && py < top + height;
    }

    /**
     * Pressing only moves the finger racket and records the press point; actions happen on
     * release.
     */
    public void pointerPressed(int x, int y) {
        this.pointerDown = true;
        this.setPointerRacket(x, y);
        this.pointPressed.x = x;
        this.pointPressed.y = y;
        switch (this.state) {
            case 5000:
                if (inRect(x, y, 550, 301, 82, 14) || y <= 296) {
                    ;
                }
                break;
            default:
        }
    }

    /**
     * Dragging keeps the finger racket under the finger, which is what updateGame tests the ball
     * against.
     */
    public void pointerDragged(int x, int y) {
        this.pointerDown = true;
        this.setPointerRacket(x, y);
        this.pointDragged.x = x;
        this.pointDragged.y = y;
        switch (this.state) {
            case 5000:
                if (inRect(x, y, 550, 301, 82, 14) || y <= 296) {
                    ;
                }
                break;
            default:
        }
    }

    /**
     * Each release first updates the finger racket and the double-tap state. Taps on list rows
     * select an entry, and a double tap or the left soft button triggers it; the right soft button
     * goes back, exits or leaves play.
     */
    public void pointerReleased(int x, int y) {
        this.pointerDown = false;
        this.pointerDown = true;
        this.setPointerRacket(x, y);
        this.pointReleased.x = x;
        this.pointReleased.y = y;
        boolean doubleTap = false;
        long now = System.currentTimeMillis();
        // Kept for the timing printout in updateGame and cleared there when the ball is hit.
        this.lastRacketReleasedTime = now;
        // a second release within 500 ms near the previous one counts as a double tap
        if (now - this.lastTapTime < 500L && Math.abs(this.pointReleased.x - this.lastTapPoint.x) < 10 && Math.abs(this.pointReleased.y - this.lastTapPoint.y) < 10) {
            doubleTap = true;
            // Clearing the time makes a third quick tap start a new pair instead of counting as
            // another double tap.
            this.lastTapTime = 0L;
        } else {
            this.lastTapTime = now;
            this.lastTapPoint.x = x;
            this.lastTapPoint.y = y;
        }

        switch (this.state) {
            case 2000:
                // Row boxes are 19 px tall from y 114, matching the highlight spacing in
                // drawMainMenu; the resume row reacts only while a saved match exists.
                if (inRect(x, y, 192, 114, 255, 19)) {
                    if (this.roster.rallyCount != -1) {
                        this.menuIndex = 0;
                        if (doubleTap) {
                            this.roster.load(this.recordStore);
                            this.roster.resume();
                            this.opponent.character = this.roster.opponentCharacter;
                            this.sound.stop();
                            this.menuOpen = false;
                            this.state = 5001;
                            this.racketSwinging = false;
                        }
                    }
                } else if (inRect(x, y, 192, 133, 255, 19)) {
                    this.menuIndex = 1;
                    if (doubleTap) {
                        this.opponentIndex = 1;
                        this.state = 2001;
                    }
                } else if (inRect(x, y, 192, 152, 255, 19)) {
                    this.menuIndex = 2;
                    if (doubleTap) {
                        this.state = 2100;
                    }
                } else if (inRect(x, y, 192, 171, 255, 19)) {
                    this.menuIndex = 3;
                    if (doubleTap) {
                        this.sound.stop();
                        this.midlet.showHelp();
                    }
                } else if (inRect(x, y, 192, 190, 255, 19)) {
                    this.menuIndex = 4;
                    if (doubleTap) {
                        this.sound.enabled = !this.sound.enabled;
                        if (this.sound.enabled) {
                            this.sound.play(0);
                        } else {
                            this.sound.stop();
                        }
                    }
                } else if (inRect(x, y, 192, 209, 255, 19)) {
                    this.menuIndex = 5;
                    if (doubleTap) {
                        this.sound.stop();
                        this.midlet.showAbout();
                    }
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    if (this.menuIndex == 0) {
                        this.roster.load(this.recordStore);
                        this.roster.resume();
                        this.opponent.character = this.roster.opponentCharacter;
                        this.sound.stop();
                        this.menuOpen = false;
                        this.state = 5001;
                        this.racketSwinging = false;
                    } else if (this.menuIndex == 1) {
                        this.opponentIndex = 1;
                        this.state = 2001;
                    } else if (this.menuIndex == 2) {
                        this.state = 2100;
                    } else if (this.menuIndex == 3) {
                        this.sound.stop();
                        this.midlet.showHelp();
                    } else if (this.menuIndex == 4) {
                        this.sound.enabled = !this.sound.enabled;
                        if (this.sound.enabled) {
                            this.sound.play(0);
                        } else {
                            this.sound.stop();
                        }
                    } else if (this.menuIndex == 5) {
                        this.sound.stop();
                        this.midlet.showAbout();
                    }
                } else if (inRect(x, y, 550, 301, 82, 14)) {
                    this.midlet.exitApp();
                }
                break;
            case 2001:
                // The tab strip at the top: the left tab keeps the opponent list and the right tab
                // opens the record page.
                if (inRect(x, y, 100, 69, 256, 15)) {
                    this.state = 2001;
                } else if (inRect(x, y, 355, 69, 220, 15)) {
                    this.state = 2002;
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    this.state = 2003;
                } else if (inRect(x, y, 550, 301, 82, 14)) {
                    this.state = 2000;
                } else if (inRect(x, y, 65, 114, 510, 37)) {
                    this.opponentIndex = 0;
                    if (doubleTap) {
                        this.state = 2003;
                    }
                } else if (inRect(x, y, 65, 152, 510, 37)) {
                    this.opponentIndex = 1;
                    if (doubleTap) {
                        this.state = 2003;
                    }
                } else if (inRect(x, y, 65, 190, 510, 37)) {
                    this.opponentIndex = 2;
                    if (doubleTap) {
                        this.state = 2003;
                    }
                }
                break;
            case 2002:
                if (inRect(x, y, 100, 69, 256, 15)) {
                    this.state = 2001;
                } else if (inRect(x, y, 355, 69, 220, 15)) {
                    this.state = 2002;
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    this.state = 2003;
                } else if (inRect(x, y, 550, 301, 82, 14)) {
                    this.state = 2000;
                }
                break;
            // Unlike FIRE in keyReleased, starting a match from these taps does not record an
            // unfinished previous match as lost.
            case 2003:
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.state = 2001;
                } else if (inRect(x, y, 192, 114, 255, 19)) {
                    this.settingsIndex = 0;
                    if (doubleTap) {
                        this.opponent.character = this.opponentIndex;
                        this.roster.reset();
                        this.roster.opponentCharacter = this.opponent.character;
                        this.roster.speed = this.settingsIndex;
                        this.roster.save(this.recordStore);
                        this.sound.stop();
                        this.menuOpen = false;
                        this.state = 5001;
                        this.racketSwinging = false;
                    }
                } else if (inRect(x, y, 192, 133, 255, 19)) {
                    this.settingsIndex = 1;
                    if (doubleTap) {
                        this.opponent.character = this.opponentIndex;
                        this.roster.reset();
                        this.roster.opponentCharacter = this.opponent.character;
                        this.roster.speed = this.settingsIndex;
                        this.roster.save(this.recordStore);
                        this.sound.stop();
                        this.menuOpen = false;
                        this.state = 5001;
                        this.racketSwinging = false;
                    }
                } else if (inRect(x, y, 192, 152, 255, 19)) {
                    this.settingsIndex = 2;
                    if (doubleTap) {
                        this.opponent.character = this.opponentIndex;
                        this.roster.reset();
                        this.roster.opponentCharacter = this.opponent.character;
                        this.roster.speed = this.settingsIndex;
                        this.roster.save(this.recordStore);
                        this.sound.stop();
                        this.menuOpen = false;
                        this.state = 5001;
                        this.racketSwinging = false;
                    }
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    this.opponent.character = this.opponentIndex;
                    this.roster.reset();
                    this.roster.opponentCharacter = this.opponent.character;
                    this.roster.speed = this.settingsIndex;
                    this.roster.save(this.recordStore);
                    this.sound.stop();
                    this.menuOpen = false;
                    this.state = 5001;
                    this.racketSwinging = false;
                }
                break;
            case 2100:
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.state = 2000;
                }
                break;
            case 5000:
                // Leaving play saves both stores without clearing rallyCount, so the main menu can
                // resume this match.
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.save(this.recordStore);
                    this.state = 2000;
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    this.menuOpen = !this.menuOpen;
                    this.repaintFull = true;
                } else if (x > 200 && x < 576 && !this.menuOpen) {
                    this.racketSwinging = true;
                    this.swingFrames = 0;
                    this.swipeDx = this.pointReleased.x - this.pointPressed.x;
                    this.lastTapPoint.copyFrom(this.pointReleased);
                    this.racketSwipe.copyFrom(this.pointPressed);
                    this.updateRacket();
                }
                break;
            case 5001:
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.save(this.recordStore);
                    this.state = 2000;
                } else if (inRect(x, y, 340, 166, 96, 18) && !this.menuOpen) {
                    if (this.roster.serveSide(this.roster.rallyCount) == 1) {
                        this.ball.prepareServe();
                        this.opponentServed = false;
                        this.state = 5002;
                        this.racketSwinging = false;
                    } else {
                        this.ball.resetToEnd();
                        this.opponent.targetX = this.ball.ballPosition;
                        this.opponent.computePaddle();
                        this.opponent.counter = -1;
                        this.opponentServed = true;
                        this.state = 5003;
                        this.racketSwinging = false;
                    }
                }
                break;
            case 5002:
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.save(this.recordStore);
                    this.state = 2000;
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    this.menuOpen = !this.menuOpen;
                    this.repaintFull = true;
                } else if (x > 200 && x < 576 && !this.menuOpen) {
                    this.opponent.returning = false;
                    this.racketSwinging = true;
                    this.swingFrames = 0;
                    this.swipeDx = this.pointReleased.x - this.pointPressed.x;
                    this.lastTapPoint.copyFrom(this.pointReleased);
                    this.racketSwipe.copyFrom(this.pointPressed);
                    this.updateRacket();
                    this.ball.prepareServe();
                    // The serve starts from the press point measured from the table centre at 388,
                    // so a press at 430 gives position 42; a swipe of 50 px to the right gives a
                    // lateral velocity of 10.
                    this.ball.ballPosition = this.pointPressed.x - 388;
                    this.ball.velocity = this.swipeDx / 5;
                    this.ball.step();
                    this.state = 5000;
                }
                break;
            case 5003:
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.save(this.recordStore);
                    this.state = 2000;
                } else if (inRect(x, y, 460, 301, 82, 14)) {
                    this.menuOpen = !this.menuOpen;
                    this.repaintFull = true;
                }
                break;
            case 5004:
                if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.save(this.recordStore);
                    this.state = 2000;
                } else if (y <= 296 && !this.menuOpen && System.currentTimeMillis() - this.serveStartTime > 1000L) {
                    // prepareServe runs before the serve side is checked; when the opponent
                    // serves, resetToEnd then moves the ball to the far end.
                    this.ball.prepareServe();
                    if (this.roster.serveSide(this.roster.rallyCount) == 1) {
                        this.opponentServed = false;
                        this.state = 5002;
                        this.racketSwinging = false;
                    } else {
                        this.ball.resetToEnd();
                        this.opponent.targetX = this.ball.ballPosition;
                        this.opponent.computePaddle();
                        this.opponent.counter = -1;
                        this.opponentServed = true;
                        this.state = 5003;
                        this.racketSwinging = false;
                    }
                }
                break;
            case 5005:
                if (inRect(x, y, 460, 301, 82, 14)) {
                    this.roster.startRally();
                    this.menuOpen = false;
                    this.state = 5001;
                    this.racketSwinging = false;
                } else if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.save(this.recordStore);
                    this.state = 2000;
                }
                break;
            case 5006:
                // Once two seconds have passed, a tap anywhere closes the match; before that, only
                // the right soft button does.
                if (System.currentTimeMillis() - this.lastScoreTime > 2000L) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.rallyCount = -1;
                    this.roster.save(this.recordStore);
                    this.menuIndex = 1;
                    this.state = 2000;
                } else if (inRect(x, y, 550, 301, 82, 14)) {
                    this.scoreboard.save(this.recordStore);
                    this.roster.rallyCount = -1;
                    this.roster.save(this.recordStore);
                    this.menuIndex = 1;
                    this.state = 2000;
                }
        }

    }

    /**
     * Writes both stores and the sound flag as "Y" or "N" in record 10, the value loadSettings
     * reads back, then closes the store, so it belongs at the end of the application's life.
     */
    public void saveGame() {
        this.scoreboard.save(this.recordStore);
        this.roster.save(this.recordStore);
        this.recordStore.writeRecord(this.sound.enabled ? "Y" : "N", 10);
        this.recordStore.close();
    }

    public final int randomBelow(int bound) {
        // The remainder lies strictly between -bound and bound, so its absolute value is 0 to
        // bound - 1; a bound of 0 throws ArithmeticException.
        return Math.abs(random.nextInt() % bound);
    }

    public final int randomRange(int min, int max) {
        // max is exclusive: randomRange(-5, 20) returns -5 to 19. Equal arguments lead to
        // randomBelow(0) and its exception.
        return min + this.randomBelow(max - min);
    }
}
