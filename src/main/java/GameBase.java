/*
 * Abstract full-screen game canvas that runs a screen state machine: splash logo, splash image,
 * front menu, then the game, help, sound, about, high-score or exit screens chosen by
 * menuSelection. A background thread started by the constructor times the splash screens and,
 * during play, calls updateGame whenever FrameTask has counted ticks, then repaints. paint draws
 * whatever screenState names, and keyPressed handles the pause, suspend and exit keys before
 * routing the same key by state. Subclasses supply the game logic, audio setup and save/restore
 * hooks. screenState, ticksElapsed, gameOver and gamePaused are shared by the event thread, the
 * loop thread and the timer.
 */
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public abstract class GameBase extends GameCanvas implements Runnable {

    /**
     * Loop flag for run; cleared only by exitGame, and only when saveGame returns without
     * throwing.
     */
    private boolean running = true;
    public static final int SPLASH_SCREEN = 10;
    public static final int SPLASH_LOGO = 8;
    public static final int FRONT_MENU = 9;
    public static final int GAME = 2;
    /**
     * Menu entries map to these values by index plus one, so continue is RESTART (1), new game is
     * GAME (2) and exit is EXIT_SCREEN (6); FIRE on the menu copies menuSelection straight into
     * screenState.
     */
    public static final int RESTART = 1;
    public static final int HELP_SCREEN = 3;
    public static final int ABOUT_SCREEN = 5;
    public static final int EXIT_SCREEN = 6;
    public static final int SOUND_ADJUST = 4;
    public static final int HIGH_SCORE_SCREEN = 7;
    /**
     * Set when the canvas is hidden mid-game; while true, keyPressed reacts only to star, which
     * restarts a stopped game through resetGame, and pound, which exits, and paint draws the exit
     * prompt over the game.
     */
    boolean exitPrompt;
    /**
     * Volatile because the loop thread advances the splash states while the event thread changes
     * the state on key presses.
     */
    public volatile int screenState;
    private Image yesIcon;
    private Image noIcon;
    /**
     * These four icons are not loaded in this class; backIcon must be set before the help, sound
     * or about screens are painted.
     */
    Image leftArrowIcon;
    Image rightArrowIcon;
    Image backIcon;
    Image pauseIcon;
    private Image volume0Icon, volume1Icon;
    /**
     * Reset to 0 whenever the players are released or play is restarted from a pause or suspend.
     */
    int audioStarted;
    /**
     * Origin of the menu column; entry i is drawn at menuTop + menuSpacing * i, so with spacing 35
     * the exit entry (i = 5) sits 175 pixels below menuTop.
     */
    int menuTop, menuLeft;
    int stage = 1;
    /**
     * Holds a screen-state constant rather than a list position; it starts on GAME (new game)
     * because continue is hidden until a game exists.
     */
    int menuSelection;
    int menuSpacing = 35;
    /**
     * Incremented by FrameTask on the timer thread and zeroed by run after each updateGame, so
     * ticks counted before the loop catches up collapse into one update.
     */
    volatile int ticksElapsed;
    int trackProgress = 0;
    int stageLength = 12;
    /**
     * Volume level from 0 to 5; each step reaches the players as volume * 20, giving
     * VolumeControl's 0 to 100 range, e.g. level 3 becomes 60.
     */
    int volume = 5;
    /**
     * gameOver also marks a suspended game: it is set on pause, on leaving to the menu and on
     * hide, and it freezes run and key forwarding; paint shows the game-over image only when
     * explosionSprite is also visible.
     */
    volatile boolean gameOver, gamePaused;
    boolean leftTapped, rightTapped;
    /**
     * Cleared when the volume is turned down to 0 and set again by the first step up; playMusic
     * and playSound stop their players while it is false.
     */
    boolean soundEnabled = true;
    Graphics screenGraphics = getGraphics();
    /**
     * Dereferenced by paint and hideNotify in the GAME state, so it must be set before a game is
     * started.
     */
    Sprite explosionSprite;
    TimerTask gameTask;
    SaveStore scoreStore;
    /**
     * A non-empty vector means a saved game exists: the menu then shows continue, and the RESTART
     * state calls restoreGame and startGame.
     */
    Vector savedLevels;
    /**
     * Each player pairs with the control of the same name; a control is only touched when its
     * player is non-null.
     */
    Player musicPlayer = null, soundPlayer = null, effectPlayer = null;
    VolumeControl musicControl, soundControl, effectControl;
    PlayerListener playerListener;
    private Vector highScoreList;
    /**
     * Only the length is used here; entry i is drawn from the image /menu/img plus i plus .png.
     */
    private String[] menuItems = {"continue", "newgame", "help", "sound", "about", "exit"};

    public GameBase() {
        // Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated
        // instead of suppressing them.
        super(false);
        setFullScreenMode(true);
        screenState = SPLASH_LOGO;
        scoreStore = new SaveStore();
        savedLevels = new Vector();
        try {
            yesIcon = Image.createImage("/yes.png");
            noIcon = Image.createImage("/no.png");
            volume0Icon = Image.createImage("/vol0.png");
            volume1Icon = Image.createImage("/vol1.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        menuSelection = GAME;
        // prepareAudio is a virtual call from this constructor, so the override runs before the
        // subclass's own field initializers and constructor body.
        prepareAudio();
        // Started last so every field above is set before run reads screenState; the splash timers
        // begin at once.
        new Thread(this).start();

    }

    /**
     * Calls prepareAudio first, then stops the music player while sound is disabled or starts it
     * otherwise; a null player makes the call do nothing more.
     */
    public final void playMusic() {

        prepareAudio();
        try {
            if (!soundEnabled) {
                if (musicPlayer == null) {
                    return;
                }
                musicPlayer.stop();
                return;
            }
            if (musicPlayer == null) {
                return;
            }
            musicPlayer.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as playMusic, applied to soundPlayer.
     */
    public final void playSound() {
        prepareAudio();
        try {
            if (!soundEnabled) {
                if (soundPlayer == null) {
                    return;
                }
                soundPlayer.stop();
                return;
            }
            if (soundPlayer == null) {
                return;
            }
            soundPlayer.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops, deallocates and drops the music player so a later prepareAudio can build a new one;
     * if stop or deallocate throws, the trace is printed and the field keeps its player.
     */
    public final void releaseMusic() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.deallocate();
                musicPlayer = null;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same release sequence as releaseMusic, for soundPlayer.
     */
    public final void releaseSound() {
        try {
            if (soundPlayer != null) {
                soundPlayer.stop();
                soundPlayer.deallocate();
                soundPlayer = null;
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same release sequence, for effectPlayer.
     */
    public final void releaseEffect() {
        try {
            if (effectPlayer != null) {
                effectPlayer.stop();
                effectPlayer.deallocate();
                effectPlayer = null;
            }

        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public abstract void startGame();

    /**
     * Draws the screen named by screenState; images are created from resources on every repaint,
     * and RESTART and EXIT_SCREEN run actions here instead of drawing.
     */
    public void paint(Graphics g) {
        switch (screenState) {
            case FRONT_MENU:
                try {
                    g.drawImage(Image.createImage("/menubg.png"), 0, 0, 0);
                    // The continue entry (index 0) appears only when a game is suspended or saved,
                    // matching the wider selection range used by keyPressed.
                    if (gameOver || savedLevels.size() > 0) {
                        for (int i = 0; i < menuItems.length; i++) {
                            g.drawImage(
                                    Image.createImage("/menu/img" + i + ".png"),
                                    menuLeft, menuTop + (menuSpacing * i),
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        for (int i = 1; i < menuItems.length; i++) {
                            g.drawImage(
                                    Image.createImage("/menu/img" + i + ".png"),
                                    menuLeft, menuTop + (menuSpacing * i),
                                    Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Called after the entries so anything it draws lands on top of them.
                    drawOverlay(g);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Continue is carried out on the next paint rather than in keyPressed: play is
            // unpaused, music released, the sound player started, a stopped game reset, any saved
            // game restored and restarted, and the state set to GAME, with nothing drawn this
            // frame.
            case RESTART:
                gamePaused = false;
                audioStarted = 0;
                releaseMusic();

                playSound();
                if (gameOver) {
                    resetGame();
                    gameOver = false;
                }
                if (savedLevels.size() > 0) {
                    restoreGame();
                    System.out.println("contin  " + savedLevels.size());
                    startGame();
                }

                // No repaint is requested here; the run loop repaints once the timer has counted a
                // tick.
                screenState = GAME;
                break;
            case SPLASH_LOGO:
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case SPLASH_SCREEN:
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    Image splashScreen = Image.createImage("/splash.png");
                    g.drawImage(splashScreen, 0, 0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case GAME:

                // gameOver alone hides the play field, so each overlay branch below redraws the
                // game under itself.
                if (!gameOver) {
                    drawGame(g);
                }
                // Only the star key sets both flags together, so this overlay appears for a pause
                // but not after a menu exit or a hide, which set gameOver alone.
                if (gamePaused && gameOver) {
                    try {
                        Image temp = Image.createImage("/gamepaused.png");
                        drawGame(g);
                        g.drawImage(temp, (getWidth() - temp.getWidth()) / 2, getHeight() / 2, 0);
                        g.drawImage(Image.createImage("/play.png"), 0, getHeight() - temp.getHeight(), 0);
                    } catch (Exception ex) {
                    }
                }
                // The exit prompt replaces the game-over image; the yes icon sits at the bottom
                // right and the no icon at the bottom left.
                if (exitPrompt) {
                    try {
                        drawGame(g);
                        Image exitText = Image.createImage("/exit.png");
                        g.drawImage(exitText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(yesIcon, getWidth() - yesIcon.getWidth(),
                                getHeight() - yesIcon.getHeight(), 0);
                        g.drawImage(noIcon, 0, getHeight() - noIcon.getHeight(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (gameOver && explosionSprite.isVisible()) {
                        try {
                            g.drawImage(Image.createImage("/gameover.png"),
                                    getWidth() / 2, getHeight() / 2,
                                    Graphics.HCENTER | Graphics.VCENTER);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

                break;
            case SOUND_ADJUST:
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    Image backgound = Image.createImage("/helpscreen.png");
                    g.drawImage(backgound, 0, 0, 0);
                    Image back = Image.createImage("/left1.png");
                    g.drawImage(back, 0, getHeight() / 2,
                            Graphics.TOP | Graphics.LEFT);
                    Image fwd = Image.createImage("/right1.png");
                    g.drawImage(fwd, getWidth(), getHeight() / 2,
                            Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(backIcon, getWidth() - backIcon.getWidth(),
                            getHeight() - backIcon.getHeight(), 0);
                    Image soundIcon = Image.createImage("/sound.png");
                    g.drawImage(soundIcon, (getWidth() - soundIcon.getWidth()) / 2, 0, 0);
                    g.drawImage(volume0Icon, getWidth() / 2, getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                    // the clip width reveals the "full" volume bar in proportion to the level
                    g.setClip(getWidth() / 2 - 25, getHeight() / 2 - 15,
                            10 * volume, 40);
                    // Example: at volume 3 the clip is 30 pixels wide starting 25 left of centre;
                    // at 5 it spans 50 pixels, reaching 25 right of centre, and at 0 nothing of
                    // this image shows.
                    g.drawImage(volume1Icon, getWidth() / 2, getHeight() / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case HELP_SCREEN:
                {
                    System.out.println(" draw help ");
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    try {
                        Image backgound = Image.createImage("/helpscreen.png");
                        g.drawImage(backgound, 0, 0, 0);
                        Image helpmsg = Image.createImage("/help.png");
                        g.drawImage(helpmsg, 0, 0, 0);
                        g.drawImage(backIcon, getWidth() - backIcon.getWidth(),
                                getHeight() - backIcon.getHeight(), 0);
                    } catch (Exception e) {
                    }
                    break;
                }
            case ABOUT_SCREEN:
                System.out.println("drawAbout ");
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    Image backgound = Image.createImage("/helpscreen.png");
                    g.drawImage(backgound, 0, 0, 0);
                    Image helpmsg = Image.createImage("/about.png");
                    g.drawImage(helpmsg, 0, 0, 0);
                    g.drawImage(backIcon, getWidth() - backIcon.getWidth(),
                            getHeight() - backIcon.getHeight(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case HIGH_SCORE_SCREEN:
                drawHighScore(g);
                break;
            // Painting this state performs the exit, so choosing exit in the menu shuts the game
            // down on the repaint that follows the key press.
            case EXIT_SCREEN:
                exitGame();
                break;

        }
    }

    /**
     * Every call site below runs resetGame while gameOver is still true; the flag is cleared only
     * afterwards.
     */
    abstract void resetGame();

    /**
     * Called only while savedLevels is non-empty, and startGame always follows it.
     */
    abstract void restoreGame();

    abstract void drawOverlay(Graphics g);

    abstract void prepareAudio();

    /**
     * Called on pause, on leaving to the menu, on hide and on exit.
     */
    abstract void saveGame();

    /**
     * Reopens the HighScore store on every paint, reads at most five entries, closes it and draws
     * each as rank and text in red rows 35 pixels apart, e.g. the second entry starts with 2) at y
     * = 70; the list is emptied afterwards.
     */
    private void drawHighScore(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        try {
            final Image backgound = Image.createImage("/helpscreen.png");
            g.drawImage(backgound, 0, 0, 0);
            final Image image = Image.createImage("/highscore.png");
            g.drawImage(image, (getWidth() - image.getWidth()) / 2, 0, 0);
            scoreStore.open("HighScore");
            highScoreList = scoreStore.readTopScores();
            scoreStore.close();
            System.out.println(highScoreList.size());
            for (int i = 0; i < highScoreList.size(); i++) {
                int yPos = (i + 1) * 35;
                g.setColor(0xff0000);
                g.drawString((String.valueOf(i + 1) + ")" + highScoreList.elementAt(i).toString()), (getWidth() / 2) - 10,
                        yPos, Graphics.HCENTER | Graphics.TOP);
            }

            highScoreList.removeAllElements();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    abstract void drawGame(Graphics g);

    /**
     * Releases all three players, saves, stops the run loop and calls shutdownGame; shutdownGame
     * runs even when saveGame throws, but the loop then keeps running.
     */
    public final void exitGame() {
        releaseMusic();
        releaseSound();
        releaseEffect();
        try {
            saveGame();
            running = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        shutdownGame();
    }

    abstract void shutdownGame();

    abstract void pauseGame();

    /**
     * Called by the platform when the canvas leaves the display. A game in progress is frozen by
     * setting gameOver; unless the explosion is visible it is also paused and the exit prompt
     * raised, and it is saved either way. All players are then released whatever the state.
     */
    public void hideNotify() {
        try {
            if (screenState == GAME) {

                gameOver = true;
                if (!explosionSprite.isVisible()) {
                    pauseGame();
                    exitPrompt = true;
                }


                saveGame();


            }
            audioStarted = 0;
            if (musicPlayer != null) {
                releaseMusic();
                musicPlayer = null;
            }
            if (soundPlayer != null) {
                releaseSound();
                soundPlayer = null;
            }
            if (effectPlayer != null) {
                releaseEffect();
                effectPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the global keys first, then routes the same key by screenState; the switch sees any
     * state or flag changed by the first part, e.g. star on a paused game clears gameOver, so the
     * switch then passes that star on to handleGameKey.
     */
    public void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        try {
            // While the prompt is up, star restarts a stopped game and pound exits; any other key
            // only reaches the state switch.
            if (exitPrompt) {
                if ((screenState == GAME) && keyCode == KEY_STAR && gameOver) {
                    audioStarted = 0;
                    resetGame();
                    gameOver = false;
                    gamePaused = false;
                    exitPrompt = false;
                    repaint();
                } else if (keyCode == KEY_POUND) {
                    exitGame();
                    repaint();

                }
            } else if (!gameOver && !gamePaused && (screenState == GAME) && keyCode == KEY_STAR) {
                // Star during play pauses: both flags are set so paint shows the pause overlay,
                // audio is released and the game saved.
                audioStarted = 0;
                gamePaused = true;
                gameOver = true;
                releaseMusic();
                releaseSound();
                releaseEffect();
                saveGame();
                repaint();


            } else if (gamePaused && keyCode == KEY_STAR && screenState == GAME) {
                // Star while paused calls resetGame and clears both flags to resume play.
                resetGame();
                gamePaused = false;
                gameOver = false;
                repaint();
            } else if (keyCode == KEY_POUND && screenState == GAME && !gameOver) {
                // Pound during play suspends to the menu; gameOver stays true, so the menu then
                // offers continue.
                try {

                    if (screenState == GAME) {
                        gameOver = true;
                        saveGame();
                        pauseGame();

                        releaseSound();
                        releaseEffect();
                        releaseMusic();

                    }
                    audioStarted = 0;
                    screenState = FRONT_MENU;
                    repaint();
                } catch (Exception playerException) {
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (screenState) {
            case FRONT_MENU:
                // With continue shown the selection cycles through 1 to 6, otherwise 2 to 6;
                // moving down from exit (6) wraps to the first entry.
                if (gameAction == DOWN || keyCode == KEY_NUM8) {
                    if (gameOver || savedLevels.size() > 0) {
                        if (menuSelection > 5) {
                            menuSelection = RESTART;
                        } else {
                            menuSelection++;
                        }

                    } else {
                        if (menuSelection > 5) {
                            menuSelection = GAME;
                        } else {
                            menuSelection++;
                        }
                    }
                }
                if (gameAction == UP || keyCode == KEY_NUM2) {
                    // Moving up from the first entry wraps to exit: from 1 with continue shown, or
                    // from 2 without it, the value becomes 6.
                    menuSelection--;
                    if (gameOver || savedLevels.size() > 0) {
                        if (menuSelection <= 0) {
                            menuSelection = EXIT_SCREEN;
                        }
                    } else {
                        if (menuSelection < GAME) {
                            menuSelection = EXIT_SCREEN;
                        }
                    }
                }
                // FIRE turns the selection into the new state; a new game also resets ticks and
                // stage and clears gameOver before startGame, while continue (RESTART) is carried
                // out by the next paint.
                if (gameAction == FIRE || keyCode == KEY_NUM5) {
                    screenState = menuSelection;
                    if (screenState == GAME) {
                        ticksElapsed = 0;
                        stage = 1;
                        releaseMusic();
                        if (gameOver) {
                            gameOver = false;

                        }
                        startGame();
                    }

                }
                repaint();
                break;
            case HELP_SCREEN:
                if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    screenState = FRONT_MENU;
                    repaint();
                }
                break;
            case SOUND_ADJUST:
                if (gameAction == FIRE || keyCode == KEY_POUND) {
                    screenState = FRONT_MENU;
                    repaint();
                }
                // Example: LEFT at volume 5 gives 4 and sets each live player to level 80;
                // reaching 0 also disables sound, and the next RIGHT re-enables it.
                if (gameAction == LEFT) {
                    if (volume > 0) {
                        volume--;
                        if (musicPlayer != null) {
                            musicControl.setLevel(volume * 20);
                        }

                        if (soundPlayer != null) {
                            soundControl.setLevel(volume * 20);

                        }
                        if (effectPlayer != null) {
                            effectControl.setLevel(volume * 20);
                        }
                    }
                    if (volume == 0) {
                        soundEnabled = false;
                    }
                    screenState = SOUND_ADJUST;
                    repaint();
                } else if (gameAction == RIGHT) {
                    if (volume < 5) {
                        soundEnabled = true;
                        volume++;
                        if (musicPlayer != null) {
                            musicControl.setLevel(volume * 20);
                        }

                        if (soundPlayer != null) {
                            soundControl.setLevel(volume * 20);
                        }
                        if (effectPlayer != null) {
                            effectControl.setLevel(volume * 20);
                        }
                    }
                    screenState = SOUND_ADJUST;
                    repaint();
                }
                break;
            case GAME:
                // Game keys are forwarded only while the game is running.
                if (!gameOver) {
                    handleGameKey(keyCode);
                }
                break;
            case ABOUT_SCREEN:
                if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    screenState = FRONT_MENU;
                    repaint();
                }
                break;
            case HIGH_SCORE_SCREEN:
                if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == KEY_POUND) {
                    screenState = FRONT_MENU;
                    repaint();
                }
                break;
        }
    }

    abstract void handleGameKey(int keyCode);

    /**
     * An interrupt only prints a trace and cuts the sleep short.
     */
    private static void sleepMillis(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loops until exitGame clears running and does nothing while gameOver is set. The logo shows
     * for 3 seconds and the splash image for 2 before the menu; in the GAME state each pass that
     * finds counted ticks runs one updateGame, zeroes the count and repaints.
     */
    public void run() {
        while (running) {
            if (!gameOver) {
                if (screenState == SPLASH_LOGO) {
                    sleepMillis(3000);
                    screenState = SPLASH_SCREEN;
                    repaint();
                }
                if (screenState == SPLASH_SCREEN) {
                    sleepMillis(2000);
                    screenState = FRONT_MENU;
                    repaint();
                }
                if (screenState == GAME && !gameOver && ticksElapsed > 0) {
                    updateGame();
                    ticksElapsed = 0;
                    repaint();
                }
            }
        }

    }

    abstract void updateGame();

    /**
     * Releases and repeats reach the subclass only during a running game, the same rule keyPressed
     * applies.
     */
    protected void keyReleased(int keyCode) {
        if (screenState == GAME) {
            if (!gameOver) {
                onKeyUp(keyCode);
            }
        }
    }

    abstract void onKeyUp(int keyCode);

    protected void keyRepeated(int keyCode) {
        if (screenState == GAME) {
            if (!gameOver) {
                onKeyRepeat(keyCode);
            }
        }
    }

    abstract void onKeyRepeat(int keyCode);
}
