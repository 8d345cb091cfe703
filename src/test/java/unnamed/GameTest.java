/*
 * Runs the game MIDlet in MicroEmulator's headless launcher and checks it by calling its pointer
 * handlers directly from the test thread. Each test first calls start, which sets the shared game
 * field and waits for the main menu. Because the game runs on its own threads, every check of
 * changing state polls through waitFor until it holds or fifteen seconds pass. Private fields such
 * as gameOver, boostLevel and midiPlayer are read by reflection through field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinevel.BrineVel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Plays the MIDlet in MicroEmulator's headless launcher, on a fresh in-memory record store. */
public class GameTest {
    /**
     * Stays null until start sets it from the MIDlet the launcher has just created.
     */
    private BrineVel game;

    private void start() {
        // The 240 by 320 device size matches the coordinates the tests press and the offscreen
        // image menuPixel paints.
        Headless.main(new String[] {"--rms", "memory", "--usesystemclassloader", "--resizableDevice", "240", "320",
                "com.brinevel.BrineVel"});
        game = (BrineVel) MIDletBridge.getCurrentMIDlet();
        waitForMenu(4);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition is tested before the deadline, so one that holds at the last moment still
        // passes; a timeout fails the test through assertTrue with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped unchecked, so the helper can be called without a throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    private void waitForMenu(int screen) {
        // All three must hold, so a test never presses a menu that has been built but is not yet
        // on screen.
        waitFor(() -> game.menu != null && game.menu.screen == screen && game.display.getCurrent() == game.menu);
    }

    private RaceCanvas startRace() {
        game.menu.pointerReleased(120, 40);
        // Waits for raceStarted, not just for race to be set, so callers get a race that is
        // already running.
        waitFor(() -> game.race != null && game.race.raceStarted);
        return game.race;
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, so an inherited field
            // throws and ends up wrapped in a RuntimeException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The crash comes within a few frames. */
    private static void waitForGameOver(RaceCanvas race) {
        int score = race.score;
        waitFor(() -> (Boolean) field(race, "gameOver"));
        // Limits score growth while waiting, e.g. a score of 100 at the call must end below 140.
        assertTrue(race.score < score + 40);
    }

    private static void crashIntoRival(RaceCanvas race) {
        // Moving the first rival onto the player's sprite forces a collision on a following frame.
        race.rivalCar1X = race.playerCarSprite.getX();
        race.rivalCar1Y = race.playerCarSprite.getY();
        waitForGameOver(race);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** A fresh main menu, painted once. */
    private int menuPixel(int x, int y) {
        Image shot = Image.createImage(240, 320);
        // Paints a newly built screen 4, so the pixel follows the current soundOn state rather
        // than the last repaint.
        new MenuScreen(game, 4).paint(shot.getGraphics());
        return pixel(shot, x, y);
    }

    @Test
    public void splashAdvancesToTheMainMenu() {
        start();
        assertNull(game.splash);
    }

    @Test
    public void infoAboutAndHighScoreOpenAndBackReturns() {
        start();
        // Each pair is a tap y on the menu and the screen it should open; the tap at 220,290 is
        // back to screen 4.
        int[][] buttons = {{110, 1}, {75, 2}, {150, 3}};
        for (int[] button : buttons) {
            game.menu.pointerReleased(120, button[0]);
            waitForMenu(button[1]);
            game.menu.pointerReleased(220, 290);
            waitForMenu(4);
        }
    }

    @Test
    public void highScoreScreenShowsTheBestScoreARaceStored() {
        start();
        RaceCanvas race = startRace();
        waitFor(() -> race.score > 20);
        race.pointerReleased(10, 10);
        waitForMenu(4);
        game.menu.pointerReleased(120, 150);
        waitForMenu(3);
        StringBuffer drawn = new StringBuffer();
        // Only drawString is overridden, collecting text, so the assertion also requires paint to
        // draw no other string.
        game.menu.paint(new Graphics() {
            public void drawString(String text, int x, int y, int anchor) {
                drawn.append(text);
            }
        });
        assertEquals("High Score:" + race.score, drawn.toString());
    }

    @Test
    public void soundIconSwitchesSoundStoresItAndIsReadAtStart() throws IOException {
        start();
        assertTrue(game.soundOn);
        // Expects the on icon's pixel 5,5 at menu 25,5, and later the off icon's at 195,5.
        assertEquals(pixel(Image.createImage("/sound on.png"), 5, 5), menuPixel(25, 5));
        game.menu.pointerReleased(35, 15);
        assertFalse(game.soundOn);
        // Record 1 holds the sound setting, named "sound", with 0 meaning off.
        assertEquals("sound", game.scores.readScore(1).name);
        assertEquals(0, game.scores.readScore(1).score);
        assertEquals(pixel(Image.createImage("/sound off.png"), 5, 5), menuPixel(195, 5));
        startRace();
        assertNull(field(game, "midiPlayer"));
        // A new BrineVel must take the stored off setting, not a default of on.
        assertFalse(new BrineVel().soundOn);
    }

    @Test
    public void exitEndsTheMidlet() {
        start();
        game.menu.pointerReleased(225, 300);
        waitFor(() -> MIDletBridge.getMIDletContext(game) == null);
    }

    @Test
    public void raceStartsAndScoreCountsUp() {
        start();
        RaceCanvas race = startRace();
        int score = race.score;
        waitFor(() -> race.score > score);
    }

    @Test
    public void heldButtonsSteerTheCarUpToTheRoadEdges() throws Exception {
        start();
        RaceCanvas race = startRace();
        race.pointerPressed(20, 300);
        // Holding the left button moves the car until it stops at x 40; the 200 ms sleep checks it
        // stays there.
        waitFor(() -> race.playerCarSprite.getX() == 40);
        Thread.sleep(200);
        assertEquals(40, race.playerCarSprite.getX());
        race.pointerReleased(20, 300);
        race.pointerPressed(232, 310);
        waitFor(() -> race.playerCarSprite.getX() == 160);
        Thread.sleep(200);
        assertEquals(160, race.playerCarSprite.getX());
    }

    @Test
    public void heldBoostRaisesSpeedAndFillsTheBarUntilReleased() {
        start();
        RaceCanvas race = startRace();
        race.pointerPressed(120, 290);
        // While boost is held, speed should reach 21 and boostLevel 22; release returns them to 10
        // and 0.
        waitFor(() -> race.speed == 21 && (Integer) field(race, "boostLevel") == 22);
        race.pointerReleased(120, 290);
        waitFor(() -> race.speed == 10 && (Integer) field(race, "boostLevel") == 0);
    }

    @Test
    public void aRivalCarOrAConeEndsTheRace() {
        start();
        crashIntoRival(startRace());
        game.clearScreens();
        game.showRace();
        waitFor(() -> game.race != null && game.race.raceStarted);
        RaceCanvas race = game.race;
        // Placing the cone 30 pixels above the car lets it scroll into the car.
        race.obstacleY = race.playerCarSprite.getY() - 30;
        waitForGameOver(race);
    }

    @Test
    public void bestScoreIsWrittenOnlyWhenBeaten() {
        start();
        game.saveScore(50);
        game.saveScore(20);
        // Record 2 keeps 50 because the later 20 is lower.
        assertEquals(50, game.scores.readScore(2).score);
    }

    @Test
    public void continueBackToMenuAndTheRaceBackButton() {
        start();
        RaceCanvas race = startRace();
        race.pointerReleased(10, 10);
        waitForMenu(4);
        // The left race's thread must stop before a new race is started.
        waitFor(() -> !race.gameThread.isAlive());
        RaceCanvas first = startRace();
        crashIntoRival(first);
        // On the game-over screen 200,250 starts a new race object, while 130,200 returns to the
        // menu.
        first.pointerReleased(200, 250);
        waitFor(() -> game.race != first && game.race.raceStarted);
        crashIntoRival(game.race);
        game.race.pointerReleased(130, 200);
        waitForMenu(4);
    }

    @Test
    public void scoreStoreKeepsNameAndScoreRecords() {
        start();
        ScoreStore store = new ScoreStore();
        assertEquals("Player", store.readScore(10).name);
        assertEquals(0, store.readScore(10).score);
        // Record 10 reads back as "Player" with 0, while record 11 gives a null name.
        assertNull(store.readScore(11).name);
        // The score is passed as the string "42" and read back as the int 42.
        store.setRecord("pk", "42", 3);
        assertEquals("pk", store.readScore(3).name);
        assertEquals(42, store.readScore(3).score);
    }
}
