package unnamed;

import com.brinevel.BrineVel;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**Menu Screen class*
 * This menu screen can be called to display any one *
 * of the following*
 *(a)Main Menu*
 *(b)Info Screen*
 *(c)about screen*
 *(d)score screen*

 */
public class MenuScreen extends Canvas {
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    BrineVel game;
    private Sprite[] backButtons = new Sprite[1];
    Image menuBackground, infoBackground, aboutBackground;
    /**
     * 1 info, 2 about, 3 score, 4 main menu; fixed when the screen is built.
     */
    int screen;
    private Sprite playSprite, scoreSprite, aboutSprite, infoSprite, exitSprite;
    private Sprite[] soundSprites = new Sprite[2];
    boolean soundOffShown, soundOnShown;
    ScoreStore scores;

    public MenuScreen(final BrineVel game, final int screen) {
        super();/**initiate the MenuScreen and load needed objects*
         * The objects include the sprites and screen backgrounds*
         */
        this.screen = screen;
        this.game = game;
        this.setFullScreenMode(true);
        scores = game.scores;

        try {
            // Backgrounds are scaled to the whole canvas.
            this.menuBackground = this.game.scaleImage(
                    Image.createImage("/manu_screen.png"),
                    this.getWidth(),
                    this.getHeight());
            this.infoBackground = this.game.scaleImage(
                    Image.createImage("/Info_scr.png"),
                    this.getWidth(),
                    this.getHeight());
            this.aboutBackground = this.game.scaleImage(
                    Image.createImage("/about_screen text.png"),
                    this.getWidth(),
                    this.getHeight());

            /*creating the various sprite items*
             *also positioning the sprites*
             */
            this.playSprite = new Sprite(Image.createImage("/Play.png"));
            // Buttons sit at a fixed x and at fixed offsets from the vertical centre; they are not
            // scaled with the screen.
            this.playSprite.setPosition(80, (this.getHeight() / 2) - 135);

            this.aboutSprite = new Sprite(Image.createImage("/About.png"));
            this.aboutSprite.setPosition(80, (this.getHeight() / 2) - 95);

            this.infoSprite = new Sprite(Image.createImage("/Info.png"));
            this.infoSprite.setPosition(80, (this.getHeight() / 2) - 60);

            this.scoreSprite = new Sprite(Image.createImage("/score.png"));
            this.scoreSprite.setPosition(80, (this.getHeight() / 2) - 20);

            this.exitSprite = new Sprite(Image.createImage("/Exit.png"));
            this.exitSprite.setPosition(215, this.getHeight() - 25);

            this.soundSprites[0] = new Sprite(Image.createImage("/sound off.png"));
            this.soundSprites[0].setPosition(190, (this.getHeight() / 2) - 160);
            this.soundSprites[0].setVisible(true);

            this.soundSprites[1] = new Sprite(Image.createImage("/sound on.png"));
            this.soundSprites[1].setPosition(20, (this.getHeight() / 2) - 160);
            this.soundSprites[1].setVisible(true);

            this.backButtons[0] = new Sprite(Image.createImage("/back_btn.png"));
            this.backButtons[0].setPosition(210, this.getHeight() - 40);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    protected void pointerPressed(int x, int y) {
    }

    /**
     * The tests are not exclusive, and only the exit test checks the screen number, so every other
     * area responds on every screen. Each branch clears the screens first because showMenu and
     * showRace build only when none exists; if areas overlap, the last matching branch decides the
     * screen.
     */
    protected void pointerReleased(int x, int y) {
        /**These conditions are used to check if a particular sprite was pressed*/
        /*
        -----------------------*
        Back Button Press Test
        -----------------------*/
        if (x >= this.backButtons[0].getX() - 10 && x <= this.backButtons[0].getX() + 40 && y >= this.backButtons[0].getY() - 10 && y <= this.backButtons[0].getY() + 40) {
            /**if the back button was pressed then*
             *this is what happens*
             */
            game.clearScreens();
            // The back area reaches 10 pixels left of and above the sprite and 40 right of and
            // below it.
            game.showMenu(4);/*this will advance the user back to main menu*/
        }
        /*
        -----------------------*
        Play Button Press Test
        -----------------------*/
        if (x >= this.playSprite.getX() && x <= this.playSprite.getX() + 90 && y >= this.playSprite.getY() && y <= this.playSprite.getY() + 32) {
            /**if the play button was pressed then*
             *this is what happens*
             */
            this.game.clearScreens();
            // Play, score, info and about use a 90 by 32 box from the sprite's top-left corner,
            // not the image size.
            game.showRace();/*This will advance the sytem to the racing state*/
        }/*
        -----------------------*
        High Score Button Press Test
        -----------------------*/
        if (x >= this.scoreSprite.getX() && x <= this.scoreSprite.getX() + 90 && y >= this.scoreSprite.getY() && y <= this.scoreSprite.getY() + 32) {
            /**if the score button was pressed then*
             *this is what happens*
             */
            this.game.clearScreens();
            game.showMenu(3);/*this will advance the user to score screen*/
        }
        /*
        -----------------------*
        Info Button Press Test
        -----------------------*/
        if (x >= this.infoSprite.getX() && x <= this.infoSprite.getX() + 90 && y >= this.infoSprite.getY() && y <= this.infoSprite.getY() + 32) {
            /**if the info was pressed then*
             *this is what happens*
             */
            this.game.clearScreens();
            game.showMenu(1);/*this will advance the user to info screen*/
        }
        /*
        -----------------------*
        About Button Press Test
        -----------------------*/
        if (x >= this.aboutSprite.getX() && x <= this.aboutSprite.getX() + 90 && y >= this.aboutSprite.getY() && y <= this.aboutSprite.getY() + 32) {
            /**if the about button was pressed then*
             *this is what happens*
             */
            this.game.clearScreens();
            game.showMenu(2);/*this will advance the user to about screen*/
        }
        /*
        -----------------------*
        EXIT Button Press Test
        -----------------------*/
        if (this.screen == 4 && x >= this.exitSprite.getX() - 10 && x <= this.exitSprite.getX() + 37 && y >= this.exitSprite.getY() - 10 && y <= this.exitSprite.getY() + 37) {
            /**if the exit button was pressed then*
             *this is what happens*
             */
            this.game.clearScreens();
            // The exit area starts 10 pixels before the sprite and reaches 37 past it; only the
            // main menu (4) accepts it.
            game.quit();/*this will exit the game*/
        }

        // Icon 0 (sound off, x 190) switches sound on; icon 1 (sound on, x 20) switches it off.
        // Both are tested though only one is painted, and the bounds are strict.
        if (x > soundSprites[0].getX() && x < soundSprites[0].getX() + 40 && y > soundSprites[0].getY() - 10 && y < soundSprites[0].getY() + 45) {
            /**if the sound off icon was pressed then*
             *sound is switched on*
             */
            game.setSoundOn(true);
            // Saved to record 1, which the BrineVel constructor reads at start-up. Music already
            // playing is left as is.
            scores.setRecord("sound", "1", 1);
            game.clearScreens();
            // Rebuilt so paint shows the other icon.
            game.showMenu(4);/*this will redraw the main menu*/
        }
        if (x > soundSprites[1].getX() && x < soundSprites[1].getX() + 40 && y > soundSprites[1].getY() - 10 && y < soundSprites[1].getY() + 45) {
            /**if the sound on icon was pressed then*
             *sound is switched off*
             */
            game.setSoundOn(false);
            scores.setRecord("sound", "0", 1);
            game.clearScreens();
            game.showMenu(4);/*this will redraw the main menu*/
        }
    }

    protected void paint(Graphics g) {
        /**to check is the screen should display the main menubackground*/
        if (screen == 1 || screen == 2 || screen == 3 || screen == 4) {
            // The main background goes first on screens 1 to 4; info and about then cover it with
            // full-screen images, while the score screen draws its text on top of it.
            g.drawImage(this.menuBackground, 0, 0, 0);
        }
        /**to check is the screen should display the info screen background*/
        if (screen == 1) {
            /**draw the backgroung*/
            g.drawImage(this.infoBackground, 0, 0, 0);
        }
        /**to check is the screen should display the about screen background*/
        if (screen == 2) {
            /**draw the backgroung*/
            g.drawImage(this.aboutBackground, 0, 0, 0);

        }
        /**to check is the screen should display the score screen*/
        if (screen == 3) {
            // Read from the store on every paint.
            int highscore = this.scores.readScore(scores.highScoreSlot).score;
            g.setColor(87, 0, 0);
            g.setFont(font);
            // Anchor 0 means top-left, so the text starts 50 pixels left of and above the centre.
            g.drawString("High Score:" + highscore, this.getWidth() / 2 - 50, this.getHeight() / 2 - 50, 0);


        }
        /**to check is the screen should display the menu screen*/
        if (screen == 4) {
            /**if it is watch and draw all the sprites*/
            this.playSprite.paint(g);
            this.scoreSprite.paint(g);
            this.aboutSprite.paint(g);
            this.infoSprite.paint(g);
            this.exitSprite.paint(g);
            // The flags are reset from game.soundOn on each paint, so exactly one icon is drawn:
            // the on icon while sound is on.
            if (game.soundOn) {
                soundOnShown = true;
                soundOffShown = false;
            }
            if (game.soundOn == false) {
                soundOffShown = true;
                soundOnShown = false;
            }
            if (soundOnShown) {
                soundOffShown = false;
                soundSprites[1].paint(g);
            }
            if (soundOffShown) {
                soundOnShown = false;
                soundSprites[0].paint(g);
            }
        }/*
         ---------------------------------------------------
        draw the back button sprites
         ---------------------------------------------------*/
        if (screen == 1 || screen == 2 || screen == 3) {
            // The back button appears only on screens 1 to 3; the main menu shows exit instead.
            for (int index = 0; index < backButtons.length; index++) {
                /**draw the back button*/
                this.backButtons[index].paint(g);
            }
        }

    }
}
