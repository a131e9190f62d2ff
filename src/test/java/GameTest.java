/*
 * Drives one running copy of the game through the emulator from JUnit, with a single TrainCanvas
 * shared by every test through static fields. launch starts the MIDlet and polls until a new
 * MIDlet shows a TrainCanvas. It then records each screen state and the colour at the centre until
 * the front menu appears, and keeps the music player's state. Tests read results by painting the
 * canvas into one shared 240x320 image and comparing pixels against the top-left pixel of
 * placeholder pictures. atMenu resets the canvas before each test, and newGame with frames lets a
 * test step the game frame by frame while the timer is held.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of one launch of the game, driven as the phone drives it: EMidlet started in
 * MicroEmulator's Headless, keys, taps and hideNotify sent to its TrainCanvas. Headless keeps no
 * screen to read, so the test also paints: paint(g) into a 240x320 image, as the screen would.
 */
public class GameTest {

    /**
     * The colour the tests expect at the left edge of the selected menu item, compared as 24-bit
     * RGB without alpha.
     */
    static final int RED = 0xff0000;
    /**
     * Shared by every test here; SavedStageTest replaces it with each launch it makes, so later
     * helpers act on the newest canvas.
     */
    static TrainCanvas canvas;
    /**
     * Screen states seen during the latest launch in the order they appeared, with the centre
     * colour painted for each in startColours at the same index; both are cleared on every launch.
     */
    static final List<Integer> startScreens = new ArrayList<Integer>();
    static final List<Integer> startColours = new ArrayList<Integer>();
    /**
     * Created once and reused by every paint and pixel read, so a pixel read right after paint
     * shows that frame.
     */
    static Image screen;
    /**
     * State of the music player at the moment the front menu was first seen.
     */
    static int startMusic;

    /** Starts EMidlet as the phone does and waits for its canvas to show the front menu. */
    static TrainCanvas launch(String... options) throws Exception {
        // Kept so the wait loop below can tell the newly started MIDlet from one left current by
        // an earlier launch.
        MIDlet before = (MIDlet) MIDletBridge.getCurrentMIDlet();
        List<String> args = new ArrayList<String>();
        args.add("--usesystemclassloader");
        for (String option : options) {
            args.add(option);
        }
        args.add("--resizableDevice");
        args.add("240");
        args.add("320");
        args.add("EMidlet");
        Headless.main(args.toArray(new String[0]));
        if (screen == null) {
            screen = Image.createImage(240, 320);
        }
        startScreens.clear();
        startColours.clear();
        MIDlet midlet = null;
        // Polls every 10 ms, up to 500 times (about 5 s), until a MIDlet other than the earlier
        // one is current and its display shows a TrainCanvas.
        for (int i = 0; i < 500 && (midlet == null || midlet == before
                || !(Display.getDisplay(midlet).getCurrent() instanceof TrainCanvas)); i++) {
            Thread.sleep(10);
            midlet = (MIDlet) MIDletBridge.getCurrentMIDlet();
        }
        TrainCanvas started = (TrainCanvas) Display.getDisplay(midlet).getCurrent();
        int shown = -1;
        // Samples the screen state every 10 ms for up to 800 tries (about 8 s), logging and
        // painting each change once; a state that comes and goes between two samples is not
        // recorded.
        for (int i = 0; i < 800 && shown != GameBase.FRONT_MENU; i++) {
            if (started.screenState != shown) {
                shown = started.screenState;
                startScreens.add(shown);
                startColours.add(paint(started, 120, 160));
            }
            Thread.sleep(10);
        }
        startMusic = started.musicPlayer.getState();
        return started;
    }

    /** Paints the canvas as the screen would and gives the colour at x, y. */
    static int paint(TrainCanvas game, int x, int y) {
        // Renders into the shared image, standing in for the screen, which Headless does not keep.
        game.paint(screen.getGraphics());
        return pixel(x, y);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare directly with 0xRRGGBB values such as RED.
        return rgb[0] & 0xffffff;
    }

    /** The colour of a placeholder picture. */
    static int colour(String picture) throws Exception {
        int[] rgb = new int[1];
        // Only the top-left pixel is read, so that pixel stands for the whole picture.
        Image.createImage(picture).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Waits up to two seconds for the host to act on what it was sent. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns quietly on timeout, so callers assert the condition themselves afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    static void press(int gameAction) {
        // Goes through the canvas's own key code for the action, so tests do not depend on the
        // device key map.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** The middle of the menu item that menu state m opens. */
    static int itemY(int m) {
        // Item m sits in row m-1 below menuTop; with menuTop 100 and spacing 40, itemY(3) = 100 +
        // 80 + 20 = 200.
        return canvas.menuTop + canvas.menuSpacing * (m - 1) + canvas.menuSpacing / 2;
    }

    /** New game from the menu, then the frame timer held so that frames() steps the game. */
    static void newGame() throws Exception {
        // FIRE on the default selection GAME starts a game; the timer is then held and the wait
        // makes sure ticksElapsed has been reset before frames are stepped by hand.
        press(Canvas.FIRE);
        canvas.pauseGame();
        waitFor(() -> ((GameBase) canvas).ticksElapsed == 0);
        canvas.serviceRepaints();
    }

    /** What the phone does each tick: paint the frame, then the game's update. */
    static void frames(int count) {
        Graphics g = screen.getGraphics();
        // Stops early once the game leaves GAME, so a large count such as 600 ends at the stage or
        // menu change.
        for (int i = 0; i < count && canvas.screenState == GameBase.GAME; i++) {
            canvas.paint(g);
            canvas.updateGame();
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // One launch for the whole class; every test works on this canvas and its state.
        canvas = launch();
    }

    @AfterClass
    public static void exit() {
        canvas.exitGame();
    }

    /** Back to the front menu with no game kept, as the end of a game leaves it. */
    @Before
    public void atMenu() {
        // Holds the frame timer first so no tick changes these fields while they are being reset.
        canvas.pauseGame();
        // Clearing gameOver drops any kept game, so the menu offers no continue item.
        canvas.gameOver = false;
        canvas.gamePaused = false;
        canvas.exitPrompt = false;
        canvas.stage = 1;
        canvas.menuSelection = GameBase.GAME;
        canvas.screenState = GameBase.FRONT_MENU;
        canvas.serviceRepaints();
    }

    @Test
    public void startShowsLogoThenSplashThenMenuWithMusic() throws Exception {
        // The first three recorded states must be these values in this order, matched below with
        // the logo and splash colours painted for them.
        assertEquals("[8, 10, 9]", startScreens.subList(0, 3).toString());
        assertEquals(colour("/logo.png"), (int) startColours.get(0));
        assertEquals(colour("/splash.png"), (int) startColours.get(1));
        assertEquals(colour("/menu/img2.png"), paint(canvas, canvas.menuLeft + 70, itemY(3)));
        assertEquals(Player.STARTED, startMusic);
    }

    @Test
    public void keysMoveTheCursorAndOpenTheItem() throws Exception {
        // The cursor starts on GAME, drawn in red at the item's left edge.
        assertEquals(RED, paint(canvas, canvas.menuLeft, itemY(2)));
        press(Canvas.DOWN);
        // KEY_NUM8 moves down as DOWN does, so two steps reach item 4; item 2 is then read from
        // the same frame and must show its normal picture.
        canvas.keyPressed(Canvas.KEY_NUM8);
        assertEquals(RED, paint(canvas, canvas.menuLeft, itemY(4)));
        assertEquals(colour("/menu/img1.png"), pixel(canvas.menuLeft, itemY(2)));
        press(Canvas.UP);
        // KEY_NUM5 opens the selected item, which after one UP from item 4 is help.
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertEquals(GameBase.HELP_SCREEN, canvas.screenState);
    }

    @Test
    public void cursorWrapsOverContinueOnlyWhenOffered() {
        // From GAME with no kept game, UP wraps straight to the last item.
        press(Canvas.UP);
        assertEquals(GameBase.EXIT_SCREEN, canvas.menuSelection);
        press(Canvas.DOWN);
        assertEquals(GameBase.GAME, canvas.menuSelection);
        canvas.gameOver = true; // a game kept: "continue" is offered
        press(Canvas.UP);
        // With a kept game, the continue item RESTART sits between EXIT_SCREEN and GAME in the
        // wrap.
        assertEquals(GameBase.RESTART, canvas.menuSelection);
        press(Canvas.UP);
        assertEquals(GameBase.EXIT_SCREEN, canvas.menuSelection);
        press(Canvas.DOWN);
        assertEquals(GameBase.RESTART, canvas.menuSelection);
    }

    @Test
    public void tappingAnItemOpensIt() {
        // A tap anywhere in the item's row, here 10 px in from its left edge, opens it.
        canvas.pointerPressed(canvas.menuLeft + 10, itemY(GameBase.SOUND_ADJUST));
        assertEquals(GameBase.SOUND_ADJUST, canvas.screenState);
    }

    @Test
    public void newGameScrollsFasterAndBringsTrainsSignalsAndProgress() throws Exception {
        newGame();
        assertEquals(GameBase.GAME, canvas.screenState);
        assertEquals(1, canvas.stage);
        int first = 0, second = 0;
        // Counts frames until the first screen has scrolled by, capped at 100 so a stalled scroll
        // fails the assertion instead of hanging.
        while (canvas.trackProgress < 1 && first < 100) {
            frames(1);
            first++;
        }
        // y is 320 - 20 - 26 = 274, since 320 / 12 truncates to 26.
        assertEquals(colour("/strain.png"), pixel(235, 320 - 20 - 320 / 12));
        while (canvas.trackProgress < 2 && second < 100) {
            frames(1);
            second++;
        }
        assertTrue("the second screen scrolls by sooner than the first", second < first);
        assertTrue("a signal is shown", frameHolds(colour("/signal.png")));
        // Steps up to 20 more frames until an engine pixel appears anywhere in the frame.
        for (int i = 0; i < 20 && !frameHolds(colour("/engine.png")); i++) {
            frames(1);
        }
        assertTrue("a train comes down", frameHolds(colour("/engine.png")));
    }

    private static boolean frameHolds(int rgb) {
        // Reads the whole 240x320 frame in one call, with scan length 240 so rows are packed one
        // after another.
        int[] frame = new int[240 * 320];
        screen.getRGB(frame, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < frame.length; i++) {
            if ((frame[i] & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void stagesFollowOnUntilTheMenuComesBack() throws Exception {
        newGame();
        assertEquals(colour("/track.png"), paint(canvas, 80, 300));
        // Up to 600 frames for stage 1 to end.
        for (int i = 0; i < 600 && canvas.stage == 1; i++) {
            frames(1);
        }
        assertEquals(2, canvas.stage);
        assertEquals(GameBase.GAME, canvas.screenState);
        assertEquals(colour("/track1.png"), paint(canvas, 80, 300));
        // Stage 5 is set directly, then frames run until the game leaves GAME; the test expects
        // the menu back with stage and selection reset.
        canvas.stage = 5;
        frames(600);
        assertEquals(GameBase.FRONT_MENU, canvas.screenState);
        assertEquals(1, canvas.stage);
        assertEquals(GameBase.GAME, canvas.menuSelection);
    }

    @Test
    public void starAndTheCornerPauseAndResume() throws Exception {
        newGame();
        canvas.keyPressed(Canvas.KEY_STAR);
        assertTrue(canvas.gamePaused);
        assertEquals(colour("/gamepaused.png"), paint(canvas, 120, 170));
        // Kept to check that resuming installs a new timer task rather than the held one.
        Object task = canvas.gameTask;
        canvas.keyPressed(Canvas.KEY_STAR);
        assertFalse(canvas.gamePaused || canvas.gameOver);
        assertNotSame("the frame timer runs again", task, canvas.gameTask);

        // A tap at (10, 310), near the bottom-left corner, must toggle pause just as star does.
        canvas.pointerPressed(10, 310);
        assertTrue(canvas.gamePaused);
        assertEquals(colour("/gamepaused.png"), paint(canvas, 120, 170));
        task = canvas.gameTask;
        canvas.pointerPressed(10, 310);
        assertFalse(canvas.gamePaused || canvas.gameOver);
        assertNotSame(task, canvas.gameTask);
    }

    @Test
    public void poundKeepsTheGameAndContinueResumesIt() throws Exception {
        newGame();
        // Sixty frames give some track progress to compare after continuing.
        frames(60);
        int trackProgress = canvas.trackProgress;
        // Pound leaves for the menu but keeps the game, so the continue item is drawn in its row.
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals(GameBase.FRONT_MENU, canvas.screenState);
        assertEquals(colour("/menu/img0.png"), paint(canvas, canvas.menuLeft + 70, itemY(GameBase.RESTART)));
        Object task = canvas.gameTask;
        // UP from GAME selects continue because a game is kept.
        press(Canvas.UP);
        press(Canvas.FIRE);
        waitFor(() -> canvas.screenState == GameBase.GAME);
        assertEquals(GameBase.GAME, canvas.screenState);
        assertFalse(canvas.gameOver);
        assertEquals(trackProgress, canvas.trackProgress);
        assertNotSame(task, canvas.gameTask);
    }

    @Test
    public void helpAndAboutShowAndGoBack() throws Exception {
        // DOWN then FIRE opens the item below GAME, which must paint the help picture.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        assertEquals(colour("/help.png"), paint(canvas, 10, 10));
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals(GameBase.FRONT_MENU, canvas.screenState);
        canvas.menuSelection = GameBase.ABOUT_SCREEN;
        press(Canvas.FIRE);
        assertEquals(colour("/about.png"), paint(canvas, 10, 10));
        // The bottom-right corner shows the back picture, and tapping it must return to the menu.
        assertEquals(colour("/menu1.png"), pixel(230, 310));
        canvas.pointerPressed(230, 310);
        assertEquals(GameBase.FRONT_MENU, canvas.screenState);
    }

    @Test
    public void soundScreenSetsTheVolumeBar() throws Exception {
        // Starting at 5, one LEFT must give 4.
        canvas.volume = 5;
        canvas.menuSelection = GameBase.SOUND_ADJUST;
        press(Canvas.FIRE);
        press(Canvas.LEFT);
        assertEquals(4, canvas.volume);
        // At volume 4, x 130 lies in the filled bar and x 140 past it.
        assertEquals(colour("/vol1.png"), paint(canvas, 130, 160));
        assertEquals(colour("/vol0.png"), pixel(140, 160));
        press(Canvas.FIRE);
        assertEquals(GameBase.FRONT_MENU, canvas.screenState);
    }

    @Test
    public void volumeStopsAtNoughtWhichSilencesAndAtFive() throws Exception {
        canvas.screenState = GameBase.SOUND_ADJUST;
        // Six LEFT presses from any level from 0 to 5 must reach 0 and stop there.
        for (int i = 0; i < 6; i++) {
            press(Canvas.LEFT);
        }
        assertEquals(0, canvas.volume);
        assertFalse(canvas.soundEnabled);
        canvas.playMusic();
        // Once silenced, playMusic must not leave the music player started.
        assertTrue(canvas.musicPlayer.getState() != Player.STARTED);
        for (int i = 0; i < 6; i++) {
            press(Canvas.RIGHT);
        }
        assertEquals(5, canvas.volume);
        assertTrue(canvas.soundEnabled);
        // At volume 5 the bar is filled at x 144, beyond the x 140 left empty at volume 4.
        assertEquals(colour("/vol1.png"), paint(canvas, 144, 160));
        canvas.playMusic();
        assertEquals(Player.STARTED, startMusic);
    }

    @Test
    public void interruptionAsksToExitAndStarResumes() throws Exception {
        newGame();
        // hideNotify during a game must raise the exit prompt.
        canvas.hideNotify();
        assertTrue(canvas.exitPrompt);
        assertEquals(colour("/exit.png"), paint(canvas, 120, 160));
        // The bottom-right corner shows the yes picture while the prompt is up.
        assertEquals(colour("/yes.png"), pixel(230, 310));
        Object task = canvas.gameTask;
        // Star dismisses the prompt and must resume the game with a new timer task.
        canvas.keyPressed(Canvas.KEY_STAR);
        assertFalse(canvas.exitPrompt || canvas.gameOver);
        assertNotSame(task, canvas.gameTask);
    }
}
