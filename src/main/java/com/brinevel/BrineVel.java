/*
 * Runs the game as a MIDlet: the constructor restores the sound setting from record 1 of the score
 * store, then shows the splash screen. Screens then move the game on through showMenu, showRace
 * and clearScreens. Each show method builds its screen only when the matching field is null, so
 * clearScreens has to run before a switch. Two music players are kept in fields, made on demand by
 * playMusic and freed by stopMusic. The scaling helpers resize images by nearest-neighbour
 * sampling.
 */
package com.brinevel;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuScreen;
import unnamed.RaceCanvas;
import unnamed.ScoreRecord;
import unnamed.ScoreStore;
import unnamed.SplashScreen;

public class BrineVel extends MIDlet implements CommandListener {
    /*Main class of the midlet...
     *a diplay object is crated*
     *Canvas Screens are created here*
     *Music track player objects are*
     *created here*
     **/
    public SplashScreen splash;
    public MenuScreen menu;
    public RaceCanvas race;
    public Display display;
    public boolean soundOn = true;
    private Player midiPlayer, mp3Player;
    public ScoreStore scores = new ScoreStore();

    public BrineVel() {
        // Record 1 holds the sound setting as "sound#1" or "sound#0". If the name is anything
        // else, such as the initial "Player", or the read fails and leaves it null, soundOn keeps
        // its default of true.
        ScoreRecord sound = scores.readScore(1);
        if ("sound".equals(sound.name)) {
            soundOn = sound.score == 1;
        }
        display = Display.getDisplay(this);
        splash = new SplashScreen(display, this);
        splash.setFullScreenMode(true);
        display.setCurrent(splash);
        splash.start();
    }

    /**
     *method is called to display the menu screen with the given screen number*
     */
    public void showMenu(int screen) {
        /**
         * Creates the menu screen *
         */
        if (menu == null) {
            // A call while menu is still set does nothing, so MenuScreen calls clearScreens before
            // it asks for another screen number.
            menu = new MenuScreen(this, screen);
            display.setCurrent(menu);
        }
    }

    /**
     * Creates the race screen *
     */
    public void showRace() {
        if (race == null) {
            display = Display.getDisplay(this);
            race = new RaceCanvas(display, this);
            race.showCanvas();

        }
    }

    public void quit() {
        // destroyApp is empty, so notifyDestroyed alone ends the MIDlet.
        destroyApp(false);
        notifyDestroyed();
    }

    public void setSoundOn(boolean value) {
        soundOn = value;
    }

    /* saves a score to the player record store*/
    public void saveScore(int value) {
        /**
         * take the score
         * then
         * set the highscrore slot to the score
         *
         */
        if (scores.readScore(scores.highScoreSlot).score < value) {
            // The slot is written only when the new value is higher. With 120 stored, 150 writes
            // "pk#150" and 100 writes nothing. A failed read leaves the stored score at 0, so any
            // positive value is written.
            scores.setRecord("pk", Integer.toString(value), scores.highScoreSlot);
        }
    }

    /*
     * method that set objects to null*
     */
    public void clearScreens() {
        // Dropping these references lets the next showMenu or showRace call build a fresh screen.
        splash = null;
        menu = null;
        race = null;
    }

    protected void pauseApp() {
    }

    protected void startApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
    }

    public void playMusic(int trackno) {
        /**method to play the music track *
         *based on the integer *
         *
         */
        try {
            // With sound off nothing starts, but a track that is already playing is not stopped
            // here.
            if (soundOn) {
                switch (trackno) {

                    case 1:
//	create player object of corresponding track
                        if (midiPlayer == null) {
                            midiPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/mini racemidi.mid")), "audio/midi");
                        }
                //load player
                        if (midiPlayer.getState() != Player.STARTED) {
                            // A loop count of -1 repeats the MIDI track without end. The STARTED
                            // check stops repeated calls from restarting it.
                            midiPlayer.setLoopCount(-1);
                            midiPlayer.prefetch();
                            midiPlayer.realize();
                            midiPlayer.start();
                        }

                        break;
                    case 3:

                        // The effect is made and started only when no player exists. Later calls
                        // do nothing, even after it has finished, until stopMusic(3) clears the
                        // field.
                        if (mp3Player == null) {
                            mp3Player = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/car blasting.mp3")), "audio/mpeg");
                            mp3Player.prefetch();
                            mp3Player.realize();
                            mp3Player.start();
                        }

                        break;

                    default:
                }
            }
        } catch (Exception e) {
            // Any failure while creating or starting a player is only printed. Track numbers other
            // than 1 and 3 are ignored.
            System.out.println("eeeeee-----" + e);
        }
    }

    public void stopMusic(int trackno) {
        /**method to stop a track*
         *based on the track number*/
        try {
            switch (trackno) {
                case 1:
                    if (midiPlayer != null) {
                        // The player is stopped, deallocated and closed to release it. The field
                        // is then set to null so the next playMusic call creates a new one.
                        midiPlayer.stop();
                        midiPlayer.deallocate();
                        midiPlayer.close();
                        midiPlayer = null;
                        System.gc();
                    }
                    break;
                case 3:
                    if (mp3Player != null) {
                        mp3Player.stop();
                        mp3Player.deallocate();
                        mp3Player.close();
                        mp3Player = null;
                        System.gc();
                    }
                    break;
                default:
            }
        } catch (Exception e) {
         }
    }

    /**
     * Creating scaled image from resource */
    public Sprite scaleSprite(Image image, int width, int height) {
        int w1 = image.getWidth(), h1 = image.getHeight();
        int[] input = new int[w1 * h1];
        image.getRGB(input, 0, w1, 0, 0, w1, h1);
        int w2 = width, h2 = height;
        int[] output = new int[w2 * h2];
        for (int y = 0; y < h2; y++) {
            int p1 = y * w2;
            // Source row is y*h1/h2, truncated. For example, h1=100, h2=320, y=319 gives row 99,
            // so the index stays inside the source.
            int p2 = (y * h1 / h2) * w1;
            for (int x = 0; x < w2; x++) {
                // Each target pixel copies source column x*w1/w2. For example, w1=100, w2=240,
                // x=120 gives column 50.
                output[p1 + x] = input[p2 + x * w1 / w2];
            }
        }
        // The true argument keeps the alpha channel, so transparent pixels stay transparent in the
        // sprite.
        return (new Sprite(Image.createRGBImage(output, w2, h2, true)));
    }

    /**
     * Same sampling as scaleSprite, but it returns the Image rather than wrapping it in a Sprite.
     */
    public Image scaleImage(Image image, int width, int height) {
        int w1 = image.getWidth(), h1 = image.getHeight();
        int[] input = new int[w1 * h1];
        image.getRGB(input, 0, w1, 0, 0, w1, h1);
        int w2 = width, h2 = height;
        int[] output = new int[w2 * h2];
        for (int y = 0; y < h2; y++) {
            int p1 = y * w2;
            int p2 = (y * h1 / h2) * w1;
            for (int x = 0; x < w2; x++) {
                output[p1 + x] = input[p2 + x * w1 / w2];
            }
        }
        return (Image.createRGBImage(output, w2, h2, true));
    }
}
