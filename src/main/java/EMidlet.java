/*
 * MIDlet entry point: the constructor builds the game canvas and shows it, and every startApp call
 * forwards to the canvas's resume method.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EMidlet extends MIDlet {
    private TrainCanvas mainScreen;
    private Display display = null;

    public EMidlet() {

        display = Display.getDisplay(this);
        mainScreen = new TrainCanvas(this);
        display.setCurrent(mainScreen);
    }

    protected void pauseApp() {
        System.out.println("pause application");
    }

    protected void destroyApp(boolean unconditional) {
        System.out.println("destroy app---------------");
        // notifyDestroyed tells the platform the MIDlet has ended.
        notifyDestroyed();
    }

    protected void startApp() {
        mainScreen.resume();
    }
}
