/*
 * Timer task that counts ticks on the shared canvas during unfinished play; the canvas's run loop
 * consumes and zeroes them.
 */
import java.util.TimerTask;

final class FrameTask extends TimerTask {

    FrameTask(GameBase canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if (!canvas.gameOver && (canvas.screenState == GameBase.GAME)) {
            canvas.ticksElapsed++;
        }
    }
    private final GameBase canvas;
}
