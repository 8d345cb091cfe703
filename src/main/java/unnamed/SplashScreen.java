package unnamed;

import com.brinevel.BrineVel;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 *- This is the Screen displayed at the start of the midlet *
 *Screen is made up using the GameCanvas class*
 *Time is this state is used to advace to other States *
 *whenever the thread is running*
 **/
public class SplashScreen extends GameCanvas implements java.lang.Runnable {
    /** Number of loop iterations run so far */
    int frameCount = 0;

    int frameTick;
    /**
     * Stage rises every 4 loop passes of at least 30 ms each: logo through stage 10, splash image
     * from 11, menu at 20. Example: stage 20 comes after 80 passes, about 2.4 s plus drawing time.
     */
    int ticksPerFrame = 4;
    private int stage;
    /** Array of Sprites in the splash screen. */
    private Sprite[] sprites = new Sprite[2];
    /** Thread running the splash animation */
    Thread thread;
    private Display display;
    private BrineVel game;
    boolean stopped;

    private Image logo = null;

    public SplashScreen(final Display display, final BrineVel game) {
        // true suppresses the key events of game action keys.
        super(true);
        this.display = display;
        this.game = game;
        this.setFullScreenMode(true);
        this.stage = 0;
        try {
            this.logo = Image.createImage("/New_logo8.png");
            // Scaled to fill the full-screen canvas.
            this.sprites[0] = this.game.scaleSprite(
                    Image.createImage("/mini car race_splash.png"),
                    this.getWidth(),
                    this.getHeight());
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }

    }

    protected void paintSplash(Graphics g) {
        if (stage <= 10) {
            g.setColor(0xFFFFFF);
            if (logo != null) {
                g.setColor(0xffffff);
                g.drawImage(logo, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (stage >= 11) {
            this.sprites[0].paint(g);
        }
        // GameCanvas draws to an off-screen buffer, and nothing appears until it is flushed.
        flushGraphics();
    }

    /**
     * Starts the display of the splash screen and all its animations. The
     * animation is handled by a separate thread.
     */
    public void start() {
        display.setCurrent(this);
        stopped = false;
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Stops the animations of all the items, The thread ends here.
     */
    public void stop() {
        // Read by the loop in run, which ends after its current pass.
        stopped = true;
        // Clears the splash reference and lets showMenu build a new menu.
        game.clearScreens();
    }

    /**
     * Repaints until stopped, waits for a while between repaints.
     */
    public void run() {
        Graphics graphics = getGraphics();
        while (stopped == false) {
            frameCount++;
            frameTick = frameCount % ticksPerFrame;
            if (frameTick == 0) {
                this.stage++;
            }
            paintSplash(graphics);
            advanceWhenDone();
            try {
                Thread.sleep(30);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Once the splash animation is complete this will advance to the menu
     * screen and end stop this animation
     */
    private void advanceWhenDone() {
        // Runs on the splash thread, so the menu is built there; stop comes first so the loop ends
        // and the menu field is cleared.
        if (this.stage >=20 ) {

            this.stop();
            game.showMenu(4);

        }
    }
}
