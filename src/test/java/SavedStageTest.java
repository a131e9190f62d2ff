/*
 * Launches the game with a file record store to check that the stage left from is stored and
 * offered at the next launch, and that exit from the menu ends the MIDlet. Each launch is also
 * written to GameTest.canvas so the GameTest helpers act on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs that end a launch: the stage saved across launches (a file record store under the
 * user.home that the build sets) and exit from the menu.
 */
public class SavedStageTest {

    /**
     * Opens, reads and closes the store, so each check sees the records as written at that moment.
     */
    static java.util.Vector stored(TrainCanvas game) {
        game.scoreStore.open("chnexp");
        java.util.Vector records = game.scoreStore.readRecords();
        game.scoreStore.close();
        return records;
    }

    @Test
    public void aStageLeftFromIsOfferedAtTheNextLaunch() throws Exception {
        TrainCanvas first = GameTest.canvas = GameTest.launch("--rms", "file");
        GameTest.newGame();
        first.keyPressed(Canvas.KEY_POUND);
        // Leaving from stage 1 must write no record.
        assertEquals("stage 1 is not stored", 0, stored(first).size());
        GameTest.press(Canvas.UP);
        GameTest.press(Canvas.FIRE);
        GameTest.waitFor(() -> first.screenState == GameBase.GAME);
        // Stage 2 is set directly so that leaving stores a stage worth offering.
        first.stage = 2;
        first.keyPressed(Canvas.KEY_POUND);
        assertEquals("[2]", stored(first).toString());
        first.exitGame();

        // A second launch must load the stored stage and show continue in the menu.
        TrainCanvas next = GameTest.canvas = GameTest.launch("--rms", "file");
        assertEquals("[2]", next.savedLevels.toString());
        assertEquals(GameTest.colour("/menu/img0.png"),
                GameTest.paint(next, next.menuLeft + 70, GameTest.itemY(GameBase.RESTART)));
        next.pointerPressed(next.menuLeft + 10, GameTest.itemY(GameBase.RESTART));
        GameTest.waitFor(() -> next.screenState == GameBase.GAME);
        assertEquals(GameBase.GAME, next.screenState);
        assertEquals(2, next.stage);
        // After continuing, the store is expected to be empty again.
        assertEquals(0, stored(next).size());
        next.exitGame();
    }

    @Test
    public void exitFromTheMenuReleasesThePlayersAndEndsTheMidlet() throws Exception {
        TrainCanvas game = GameTest.canvas = GameTest.launch();
        // Remembered so the wait below can see the current MIDlet change once exit has run.
        Object midlet = MIDletBridge.getCurrentMIDlet();
        GameTest.press(Canvas.UP);
        GameTest.press(Canvas.FIRE);
        GameTest.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Exit is expected to release and clear all three players.
        assertNull(game.musicPlayer);
        assertNull(game.soundPlayer);
        assertNull(game.effectPlayer);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
