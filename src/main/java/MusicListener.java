/*
 * A player listener that ignores every event and does not keep the canvas it is given.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class MusicListener implements PlayerListener {

    MusicListener(GameBase canvas) {
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
