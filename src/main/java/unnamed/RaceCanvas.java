/*
 * Runs a touch-driven top-down racing game on a MIDP GameCanvas. The constructor loads every image
 * and sprite, and showNotify starts a thread whose run loop ticks about every frameDelay
 * milliseconds. Each tick advances the countdown intro, then the race, then the score, and finally
 * paints into the off-screen buffer and flushes it. During the race the scrolling background
 * counts completed screen heights in stage, and that counter picks which backdrop, scenery layers
 * and poles are drawn. Pointer handlers only set steering and boost flags that the next tick
 * reads, and a collision sets gameOver, which ends the loop after one more paint that shows the
 * end screen.
 */
package unnamed;

import com.brinevel.BrineVel;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class RaceCanvas extends GameCanvas implements Runnable {

    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int bgX, bgY;
    /**
     * Drawing y of the start line image; the intro adds 10 per frame so it scrolls down together
     * with the background.
     */
    int startLineY = 200;
    
    int score ;
    int rivalCar1X, rivalCar2X, rivalCar1Y, rivalCar2Y;
    int rivalRound;
    int obstacleCycle;
    /**
     * frameTick counts boosted frames and frameMod is its remainder by boostPeriod; with
     * boostPeriod 2 the boost meter grows only on every second boosted frame.
     */
    int frameTick = 0;
    int frameMod;
    int boostPeriod = 2;
    /**
     * Number of pips drawn in the boost meter; updateBoost keeps it between 0 and 22.
     */
    private int boostLevel;
    
    
	
	/**
	 * Field initialisers run after super(true) returns but before the constructor body calls
	 * setFullScreenMode, so these four heights use the canvas height from before full-screen mode,
	 * while the player car is placed after it.
	 */
	int gridCar1Y = getHeight() / 2;
	int gridCar2Y = getHeight() / 2;
	int gridCar3Y = getHeight() - 70;
	int gridCar4Y = getHeight() - 70;
	
	/**
	 * obstacleY is the top of the obstacle column, with rows 30 px below it; speed is the
	 * per-frame scroll step for background, poles, obstacles and speed breaker, and baseSpeed the
	 * separate step used for rival cars.
	 */
	int obstacleY, crashCount, speedBreakerY, speed, baseSpeed; 
	/**
	 * Pole pairs start 400 px apart above the screen, so once poles start moving in stage 5 they
	 * enter one after another.
	 */
	int pole1LeftY = -385;
	int pole1RightY = -385;
	int pole2LeftY = -785;
	int pole2RightY = -785;
	int pole3LeftY = -1185;
	int pole3RightY = -1185;
	
	/**
	 * stage counts how many full screen heights the background has scrolled during the race;
	 * sceneOffset and sceneIndex drive the tyre and pump scenery from stage 14 on.
	 */
	int countdownTicks, stage, sceneOffset, sceneIndex;
	int minLaneX = 100, maxLaneX = 250;
    
	private Image backgroundImage, jointImage, background3Image, background5Image, startLineImage, boostLabelImage, boostPipImage;
	Sprite startLightSprite, countdownOneSprite, countdownTwoSprite, countdownThreeSprite, countdownGoSprite,
		gridCar1Sprite, gridCar2Sprite, gridCar3Sprite, gridCar4Sprite,
		rivalCar1Sprite, rivalCar2Sprite, car3Sprite, car4Sprite, car5Sprite, car6Sprite, spareCar1Sprite, spareCar2Sprite, scorerSprite, speedBreakerSprite;
	
    Sprite leftButtonSprite, rightButtonSprite, boostButtonSprite, backButtonSprite;
    Sprite playerCarSprite, pole1LeftSprite, pole1RightSprite, pole2LeftSprite, pole2RightSprite, pole3LeftSprite, pole3RightSprite;
    Sprite rivalCarAltSprite, truckSprite;
    private Sprite endScreenSprite, highScoreLabelSprite, currentScoreLabelSprite,continueSprite, mainMenuSprite;
    /**
     * Holds whatever the obstacle column currently draws and tests for collisions; updateObstacles
     * reassigns its slots to stone sprites or back to the matching obstacleAltSprites entries.
     */
    private Sprite[] obstacleSprites  = new Sprite[4];
    private Sprite[] obstacleAltSprites = new Sprite[4];
    private Sprite[] stoneSprites = new Sprite[2];
    /**
     * Pool of seven explosion sprites; a crash takes the first hidden one.
     */
    private Sprite[] crashEffectSprites = new Sprite[7];
	boolean scoring, steerLeft, steerRight, boosting, introFinished, raceStarted;
	private boolean gameOver;
	
	
	private LayerManager tree1Manager,tree2Manager, smallTreeManagerA,smallTreeManagerB, tyreManager,pumpManagerA, pumpManagerB;
	private TiledLayer tree1Layer, tree2Layer, smallTreeLayerA,smallTreeLayerB, tyreLayer, pumpLayerA, pumpLayerB;

	private BrineVel midlet;
    private Display display;
    private boolean paused;
    private long frameDelay;
    Thread gameThread;
    Random random;
    
    public ScoreStore scoreStore;

    /**
     * Builds all state in one pass: random start heights and lanes for rivals, obstacles and the
     * speed breaker, then every image, sprite and tiled layer.
     */
    public RaceCanvas(Display display, BrineVel midlet) {
        super(true); 
        this.display = display;
        this.midlet = midlet;
        scoreStore = new ScoreStore();
        
        setFullScreenMode(true);
                
        frameDelay = 30;
        speed = 10;
        baseSpeed = 5;
        
        random = new Random();
        // nextInt(n) gives 0 to n-1, so rival 1 starts 601 to 700 px above the top edge and rival
        // 2 1301 to 1400 px above; x ranges 40-69 and 120-159 keep rival 1 to the left of rival 2.
        rivalCar1Y = random.nextInt(100) - 700;
        rivalCar2Y = random.nextInt(100) - 1400;
        rivalCar1X =random.nextInt(30)+40;
        rivalCar2X =random.nextInt(40)+120;
        // Obstacles and the speed breaker start 2001 to 3000 px above the screen, far behind the
        // rivals.
        obstacleY = random.nextInt(1000) - 3000;
        speedBreakerY = random.nextInt(1000) - 3000;
        boostLevel = 0;
        
        // An IOException stops this block at the failing image, so every field loaded after it
        // stays null.
        try {
        	startLineImage = Image.createImage("/start_line.png");
        	boostLabelImage = Image.createImage("/11.png");
        	boostPipImage = Image.createImage("/22.png");
        	// The cone arrays start at identical positions: one column at x 105 with rows 30 px
        	// apart below obstacleY.
        	for(int i=0; i<obstacleSprites.length; i++){
        	    obstacleSprites[i] = new Sprite(Image.createImage("/vlc1.png"));
        	    obstacleSprites[i].setPosition(105, obstacleY + (i * 30));
        	}
        	for(int i=0; i<obstacleAltSprites.length; i++){
        	    obstacleAltSprites[i] = new Sprite(Image.createImage("/vlc1.png"));
        	    obstacleAltSprites[i].setPosition(105,obstacleY + (i * 30));
        	}
        	for(int i=0; i<stoneSprites.length; i++){
        	    stoneSprites[i] = new Sprite(Image.createImage("/stone.png"));
        	    stoneSprites[i].setPosition(105, obstacleY + (i * 50));
        	}
        	scorerSprite = new Sprite(Image.createImage("/scorer.png"));
        	scorerSprite.setPosition(200, 0);
        	speedBreakerSprite = new Sprite(Image.createImage("/speed breaker.png"));
        	speedBreakerSprite.setPosition(43, speedBreakerY);
        	startLightSprite = new Sprite(Image.createImage("/light.png"));
        	startLightSprite.setPosition(100, 25);
    		countdownOneSprite = new Sprite(Image.createImage("/1.png"));
    		countdownOneSprite.setPosition(117,37);
    		countdownOneSprite.setVisible(false);
    		countdownTwoSprite = new Sprite(Image.createImage("/2.png"));
    		countdownTwoSprite.setPosition(117,72);
    		countdownTwoSprite.setVisible(false);
    		countdownThreeSprite = new Sprite(Image.createImage("/3.png"));
    		countdownThreeSprite.setPosition(117,107);
    		countdownThreeSprite.setVisible(false);
    		countdownGoSprite = new Sprite(Image.createImage("/go.png"));
    		countdownGoSprite.setPosition(95,150);
    		countdownGoSprite.setVisible(false);
    		// The midlet scales each backdrop to the canvas size, so one copy covers the screen
    		// and two stacked copies tile the vertical scroll.
    		backgroundImage = this.midlet.scaleImage(Image.createImage("/bg.png"), getWidth(),getHeight());
    		jointImage = this.midlet.scaleImage(Image.createImage("/joint.png"), getWidth(),getHeight());
    		background3Image = this.midlet.scaleImage(Image.createImage("/bg3.png"), getWidth(),getHeight());
    		background5Image = this.midlet.scaleImage(Image.createImage("/bg5.png"), getWidth(),getHeight());
    		tree1Layer = buildTree1Layer();
    		tree2Layer = buildTree2Layer();
    		tree1Manager = new LayerManager();
    		tree1Manager.append(tree1Layer);
    		tree2Manager = new LayerManager();
    		tree2Manager.append(tree2Layer);
    		// Two separate small-tree layers with the same content, painted at x 10 and x 200 for
    		// the two roadsides.
    		smallTreeLayerA = buildSmallTreeLayer();
    		smallTreeLayerB = buildSmallTreeLayer();
    		smallTreeManagerA = new LayerManager();
    		smallTreeManagerA.append(smallTreeLayerA);
    		smallTreeManagerB = new LayerManager();
    		smallTreeManagerB.append(smallTreeLayerB);
    		tyreLayer = buildTyreLayer();
    		tyreManager = new LayerManager();
    		tyreManager.append(tyreLayer);
    		pumpLayerA = buildPumpLayerA();
    		pumpManagerA = new LayerManager();
    		pumpManagerA.append(pumpLayerA);
    		pumpLayerB = buildPumpLayerB();
    		pumpManagerB = new LayerManager();
    		pumpManagerB.append(pumpLayerB);
    		pole1LeftSprite = new Sprite(Image.createImage("/pol1.png"));
    		pole1LeftSprite.setPosition(17, pole1LeftY);
    		pole1RightSprite = new Sprite(Image.createImage("/pol2.png"));
    		pole1RightSprite.setPosition(185,pole1RightY);
    		pole2LeftSprite = new Sprite(Image.createImage("/pol1.png"));
    		pole2LeftSprite.setPosition(17, pole2LeftY);
    		pole2RightSprite = new Sprite(Image.createImage("/pol2.png"));
    		pole2RightSprite.setPosition(185,pole2RightY);
    		pole3LeftSprite = new Sprite(Image.createImage("/pol1.png"));
    		pole3LeftSprite.setPosition(17, pole3LeftY);
    		pole3RightSprite = new Sprite(Image.createImage("/pol2.png"));
    		pole3RightSprite.setPosition(185,pole3RightY);
    		gridCar1Sprite = new Sprite(Image.createImage("/car_1.png"));
    		gridCar1Sprite.setPosition(50,gridCar1Y);
    		gridCar2Sprite = new Sprite(Image.createImage("/car_2.png"));
    		gridCar2Sprite.setPosition(150,gridCar2Y);
    		gridCar3Sprite = new Sprite(Image.createImage("/car_3.png"));
    		gridCar3Sprite.setPosition(50,gridCar3Y);
    		gridCar4Sprite = new Sprite(Image.createImage("/car_4.png"));
    		gridCar4Sprite.setPosition(150,gridCar4Y);
    		rivalCar1Sprite = new Sprite(Image.createImage("/car_1.png"));
    		rivalCar1Sprite.setPosition(rivalCar1X,rivalCar1Y);
    		rivalCar2Sprite = new Sprite(Image.createImage("/car_2.png"));
    		rivalCar2Sprite.setPosition(rivalCar2X,rivalCar2Y);
    		car3Sprite = new Sprite(Image.createImage("/car_3.png"));
    		car4Sprite = new Sprite(Image.createImage("/car_4.png"));
    		car5Sprite = new Sprite(Image.createImage("/car_5.png"));
    		car6Sprite = new Sprite(Image.createImage("/car_6.png"));
    		spareCar1Sprite = new Sprite(Image.createImage("/car_1.png"));
    		spareCar2Sprite = new Sprite(Image.createImage("/car_2.png"));
    		rivalCarAltSprite = new Sprite(Image.createImage("/rcar2.png"));
    		truckSprite = new Sprite(Image.createImage("/truck.png"));
    		playerCarSprite = new Sprite(Image.createImage("/car_6.png"));
    		// The player car starts 50 px below the vertical centre, using the height after
    		// full-screen mode was set.
    		playerCarSprite.setPosition(100, (getHeight() / 2) + 50); 
    		leftButtonSprite = new Sprite(Image.createImage("/left_btn.png"));
    		leftButtonSprite.setPosition(0, getHeight() - 40); 
    		rightButtonSprite = new Sprite(Image.createImage("/left_btn.png"));
    		// The right and boost buttons are painted with a transform; MIDP keeps the sprite's
    		// reference pixel, the top-left corner unless changed, fixed when transforming, so
    		// these positions mark a corner of the rotated image rather than its usual top-left.
    		rightButtonSprite.setPosition(240, getHeight() - 5); 
    		boostButtonSprite = new Sprite(Image.createImage("/left_btn.png"));
    		boostButtonSprite.setPosition(137, getHeight() - 35); 
    		backButtonSprite = new Sprite(Image.createImage("/back_btn.png")); 
    		backButtonSprite.setPosition(0, 0); 
    		for(int i=0; i<crashEffectSprites.length; i++){
        	    // Each crash sprite cuts its image into 55x50 frames; updateCrashEffects steps
        	    // through them.
        	    crashEffectSprites[i] = new Sprite(Image.createImage("/13.png"), 55, 50);
        	    crashEffectSprites[i].setVisible(false);
        	}
    		endScreenSprite = new Sprite(Image.createImage("/end_screen.png"));
    		endScreenSprite.setPosition(10, getHeight() / 2 - 40);
    		currentScoreLabelSprite = new Sprite(Image.createImage("/current score.png"));
    		currentScoreLabelSprite.setPosition(100, endScreenSprite.getY() + 55);
    		highScoreLabelSprite = new Sprite(Image.createImage("/tigh score.png"));
    		highScoreLabelSprite.setPosition(100, endScreenSprite.getY() + 45);
    		continueSprite = new Sprite(Image.createImage("/continue.png"));
    		continueSprite.setPosition(160, endScreenSprite.getY() + 115);
    		mainMenuSprite = new Sprite(Image.createImage("/back to main menu.png"));
    		mainMenuSprite.setPosition(90, endScreenSprite.getY() + 65);
    		
        	} catch (IOException e) {
        	    e.printStackTrace();
        	}
      
    }

    /**
     * Called by the platform whenever the canvas becomes visible; it clears paused and starts a
     * fresh thread on each show, relying on hideNotify or endGame to have ended the previous loop.
     * Race music starts only while the game is not over.
     */
    protected void showNotify() {
        paused = false;
        gameThread = new Thread(this);
        gameThread.start();
        if(!gameOver)
        midlet.playMusic(1);

    }

 
    /**
     * Builds a 2-column by 40-row layer of 21x21 tiles; the flat data array is written row by row,
     * values 1 and 2 picking the first or second tile of the image.
     */
    private TiledLayer buildTyreLayer() {
    	Image image = null;
    	try {
    		image = Image.createImage("/Tyre3.png");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	TiledLayer layer = new TiledLayer(2, 40, image, 21, 21);
    	int[] data = {1, 1, 2, 1, 1, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 2, 1, 1, 2, 2, 2, 2, 1, 2, 2, 2,
    	        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 2, 1, 2, 2, 1, 2, 1, 1, 2, 2, 2, 2, 1, 1, 2, 2,
    	        2, 2, 1, 2, 2, 2, 1, 2, 2, 2, 2, 1};
    	for (int i = 0; i < data.length; i++) {
    		// Converts the flat index to column and row: index 5 gives column 1, row 2.
    		int tx = i % 2;
    		int ty = (i - tx) / 2;

    		layer.setCell(tx, ty, data[i]);

    	}
    	return layer;
        }

    /**
     * A 2 by 20 grid of 20x40 tiles, 800 px tall; tile 1 sits only in column 1 of rows 2 and 16,
     * every other cell uses tile 2.
     */
    private TiledLayer buildPumpLayerA() {
    	Image image = null;
    	try {
    		image = Image.createImage("/pump2.png");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	TiledLayer layer = new TiledLayer(2, 20, image, 20, 40);
    	int[] data = { 2, 2,
    		    	       2, 2,
    		    	       2, 1,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 1,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2
    		    	       };
    	for (int i = 0; i < data.length; i++) {
    		int tx = i % 2;
    		int ty = (i - tx) / 2;

    		layer.setCell(tx, ty, data[i]);

    	}
    	return layer;
        }
    
    /**
     * Same geometry and image as buildPumpLayerA, but tile 1 sits only in column 0 of rows 0 and
     * 19.
     */
    private TiledLayer buildPumpLayerB() {
    	Image image = null;
    	try {
    		image = Image.createImage("/pump2.png");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	TiledLayer layer = new TiledLayer(2, 20, image, 20, 40);
    	int[] data = { 1, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       2, 2,
    		    	       1, 2
    		    	       };
    	for (int i = 0; i < data.length; i++) {
    		int tx = i % 2;
    		int ty = (i - tx) / 2;

    		layer.setCell(tx, ty, data[i]);

    	}
    	return layer;
        }
    
    /**
     * A single column of ten 33x40 tiles, 400 px tall, every cell tile 1; i % 1 is always 0, so
     * each entry lands in its own row.
     */
    private TiledLayer buildSmallTreeLayer() {
    	Image image = null;
    	try {
    		image = Image.createImage("/smalltree.png");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	TiledLayer layer = new TiledLayer(1, 10, image, 33, 40);
    	int[] data = { 1, 
    		    	       1, 
    		    	       1, 
    		    	       1, 
    		    	       1, 
    		    	       1, 
    		    	       1, 
    		    	       1, 
    		    	       1, 
    		    	       1
    		    	 };
    	for (int i = 0; i < data.length; i++) {
    		int tx = i % 1;
    		int ty = (i - tx) / 1;

    		layer.setCell(tx, ty, data[i]);

    	}
    	return layer;
        }

    /**
     * A single column of five 52x80 tiles, 400 px tall, every cell tile 1.
     */
    private TiledLayer buildTree1Layer() {
    	Image image = null;
    	try {
    		image = Image.createImage("/tree1.png");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	TiledLayer layer = new TiledLayer(1, 5, image, 52, 80);
    	int[] data = { 1, 
    		    	       1, 
    		    	       1, 
    		    	       1,
    		    	       1
    		    	 };

    	for (int i = 0; i < data.length; i++) {
    		int tx = i % 1;
    		int ty = (i - tx) / 1;

    		layer.setCell(tx, ty, data[i]);

    	}
    	return layer;
        }

    /**
     * Same geometry as buildTree1Layer, filled from a different image.
     */
    private TiledLayer buildTree2Layer() {
    	Image image = null;
    	try {
    		image = Image.createImage("/tree2.png");
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	TiledLayer layer = new TiledLayer(1, 5, image, 52, 80);
    	int[] data = { 1, 
    		    	   1, 
    		    	   1, 
    		    	   1,
    		    	   1
    		    	 };

    	for (int i = 0; i < data.length; i++) {
    		int tx = i % 1;
    		int ty = (i - tx) / 1;

    		layer.setCell(tx, ty, data[i]);

    	}
    	return layer;
        }

 
    /**
     * Setting paused makes run exit after its current frame; showNotify starts a new thread when
     * the canvas returns.
     */
    protected void hideNotify() {
        paused = true;
    }

    public void showCanvas() {
        display.setCurrent(this);
    }

   
    /**
     * Order per frame: countdown while the intro runs, race step only after raceStarted, then
     * score and paint. The loop condition is checked once per frame, so a crash inside updateRace
     * still lets this frame paint the end screen before the thread ends.
     */
    public void run() {
    	// GameCanvas provides one off-screen Graphics; paintScene draws into it and flushGraphics
    	// shows it.
    	Graphics g = getGraphics();
    	while(!paused && !gameOver)
    	{
    		if(!introFinished)
    		{
    			updateCountdown();
   
    	}
    		if(raceStarted)
    		updateRace();
    	updateScore();
    	paintScene(g);
    
            // With frameDelay 30 each frame takes at least 30 ms plus update and paint time; an
            // interrupt only shortens that one sleep.
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
    	}
    }

        /**
         * Each number turns on in its tick window and stays visible until tick 50 hides them all:
         * the 1 sprite appears at tick 6, 2 at 16, 3 at 26 and go at 36, each at its own y so they
         * stack down the screen.
         */
        private void updateCountdown(){
        	countdownTicks++;
        	
        	if(countdownTicks >= 6 && countdownTicks <= 15)
        		countdownOneSprite.setVisible(true);
        	if(countdownTicks >= 16 && countdownTicks <= 25)
        		countdownTwoSprite.setVisible(true);
        	if(countdownTicks >= 26 && countdownTicks <= 35)
        		countdownThreeSprite.setVisible(true);
        	if(countdownTicks >= 36 && countdownTicks <= 50)
           		countdownGoSprite.setVisible(true);
        	// From tick 50 on, every intro frame also moves the grid cars, until updateGridCars
        	// ends the intro.
        	if(countdownTicks >= 50){
        	startLightSprite.setVisible(false);
        	countdownOneSprite.setVisible(false);
        	countdownTwoSprite.setVisible(false);
        	countdownThreeSprite.setVisible(false);
        	countdownGoSprite.setVisible(false);
        	updateGridCars();
        	}
        	
        }
        
        /**
         * Moves the four grid cars up 5 px and the background and start line down 10 px per frame,
         * so the grid seems to fall behind the player. The intro ends when car 4, which starts
         * lowest at height minus 70, reaches y -100: for a 320 px height that is (250 + 100) / 5 =
         * 70 frames.
         */
        private void updateGridCars(){
        	gridCar1Y -= 5;
			gridCar2Y -= 5;
			gridCar3Y -= 5;
			gridCar4Y -= 5;
			
			gridCar1Sprite.setPosition(50, gridCar1Y);
			gridCar2Sprite.setPosition(150, gridCar2Y);
			gridCar3Sprite.setPosition(50, gridCar3Y);
			gridCar4Sprite.setPosition(150, gridCar4Y);
			
			bgY += 10;
			startLineY +=10;
	    	// Wrapping bgY keeps the two stacked backdrop copies covering the screen.
	    	if (bgY >= getHeight()) {
	            bgY = 0;
	    	}
	    	if(gridCar4Sprite.getY() <= -100) {
	    		introFinished = true;
	    		raceStarted = true;
	    	}
        }
    	
       
    	
        /**
         * Per-frame race step. The background goes first so stage is current for the pole check;
         * rivals, steering and obstacles move before the collision test so it sees this frame's
         * positions, and crash effects advance last. Poles move only in stages 5 to 8 and stay
         * where they are otherwise.
         */
        private void updateRace(){
        	updateBackground();
            if(stage >= 5 && stage <= 8) {
            updatePoles1();
            updatePoles2();
            updatePoles3();
            }
            updateRivalCars();
            updateSteering();
            updateSceneryScroll();
            updateBoost();
            updateObstacles();
            updateSpeedBreaker();
            // With the call in run as well, the score rises by two on each racing frame.
            updateScore();
            checkCollisions();
            updateCrashEffects();
        }
        
        /**
         * Advances each visible explosion one frame per tick and hides it once its frame index
         * reaches 7; hidden ones are free for spawnCrashEffect.
         */
        private void updateCrashEffects(){
        	for(int i=0; i<crashEffectSprites.length; i++){
        		if(crashEffectSprites[i].isVisible()){
        			if(crashEffectSprites[i].getFrame() < 7)
        				crashEffectSprites[i].nextFrame();
        			else
        				crashEffectSprites[i].setVisible(false);
        		}
        	}
        }
        
        /**
         * Pixel-level tests of the player car against each obstacle slot and the current rival
         * sprites. The rival tests do not depend on i, so a rival hit is handled on all four
         * passes of the loop, each spawning an effect and raising crashCount. crashCount is at
         * least 1 after its increment, so the first hit ends the game.
         */
        private void checkCollisions(){
        	for(int i=0; i<obstacleSprites.length; i++){
        		if(playerCarSprite.collidesWith(obstacleSprites[i], true) ||
        				playerCarSprite.collidesWith(rivalCar1Sprite, true) ||
        				playerCarSprite.collidesWith(rivalCar2Sprite, true)){
        			spawnCrashEffect(playerCarSprite);
        			midlet.stopMusic(1);
        			midlet.playMusic(3);
                    crashCount++;
                    if(crashCount >= 1) {
                    	endGame();
                    }
                    }
        	}
        }
        
        /**
         * Reuses the first hidden sprite in the pool, restarting it at frame 0 on the player car's
         * position; when all seven are busy no effect is shown.
         */
        private void spawnCrashEffect(Sprite sprite){
        	for(int i=0; i<crashEffectSprites.length; i++){
        		if(!crashEffectSprites[i].isVisible()){
        			crashEffectSprites[i].setFrame(0);
        			crashEffectSprites[i].setPosition(playerCarSprite.getX(), playerCarSprite.getY());
        			crashEffectSprites[i].setVisible(true);
        			break;
        		}
        	}
        }
        
        /**
         * Both flags end run's loop; gameOver also makes paintScene draw the end screen and
         * switches the pointer handlers to the end-screen buttons.
         */
        private void endGame(){
        	paused = true;
        	gameOver = true;
        }
        
        /**
         * scoring turns on when countdownTicks is exactly 50 and never turns off, so points start
         * during the intro, before raceStarted. Each scoring call adds one and passes the new
         * total to the midlet's saveScore.
         */
        private void updateScore(){
			if(countdownTicks == 50)
			scoring = true;
			if(scoring)
			{
			score++;
            midlet.saveScore(score);
			}
			

        }
        
        /**
         * Scrolls at road speed; once past y 1000 the speed breaker respawns 1501 to 3000 px above
         * the top.
         */
        private void updateSpeedBreaker() {	
        	speedBreakerY += speed;
        	if(speedBreakerY >= 1000)
        		speedBreakerY = random.nextInt(1500) - 3000;
        	speedBreakerSprite.setPosition(43, speedBreakerY);	
        }
        
        /**
         * The column advances by speed once per frame, on the i == 1 pass only, and each reset to
         * a random height above the screen counts one obstacleCycle. Scores up to 2000 respawn it
         * 1501 to 3000 px up, higher scores only 501 to 1000 px up, so obstacles return sooner.
         */
        private void updateObstacles() {
        for(int i=0; i<obstacleSprites.length; i++){
        	
        	if(i == 1) obstacleY += speed;
        	if(obstacleY >= 500){
        			obstacleCycle++;
        			if(score >=0 && score <=2000)
        			obstacleY = random.nextInt(1500) - 3000;
        			if(score > 2000)
        				obstacleY = random.nextInt(500) - 1000;
        		}
        			// cycles 2-4 show stones instead of the cone row
        			if(obstacleCycle >= 2 && obstacleCycle <= 4) {
        				// The inner loop writes each stone into slot i in turn, so slot i ends
        				// with the last stone sprite; all four slots then share that sprite and
        				// the i == 3 pass sets its final position.
        				for(int a = 0; a < stoneSprites.length; a++){
        					obstacleSprites[i] = stoneSprites[a];	
        				}
        			}
        			// Cycle 5 wraps to 0, which puts the original cone sprites from
        			// obstacleAltSprites back into each slot.
        			if(obstacleCycle == 5) 
        				obstacleCycle = 0;
        			if(obstacleCycle == 0) {
        				obstacleSprites[i] = obstacleAltSprites[i];
        			}
        		
        			// Cone cycles draw the column at x 105, stone cycles at x 110.
        			if(obstacleCycle >= 0 && obstacleCycle <= 1)
        				obstacleSprites[i].setPosition(105, obstacleY + (i * 30));
        			else	
            		obstacleSprites[i].setPosition(110, obstacleY + (i * 30));	
            		
            	}
        }
        	
        /**
         * While boosting, boostLevel rises by one every second frame up to 22, and speed rises by
         * one per frame from 10 to 21, since the check passes at 20 for a last step; rivals then
         * move at baseSpeed 10. When released, the meter drops one pip per frame and speed and
         * baseSpeed snap back to 10 and 5.
         */
        private void updateBoost() {
        	if(boosting) {
        		frameTick++;
        		frameMod = frameTick % boostPeriod;
        	if(frameMod == 0) {	
        		if(boostLevel >= 0 && boostLevel <= 21)        					
        		boostLevel++;
        			
        		}
        	if(speed >= 10 && speed <=20) {
        		speed++;
        		baseSpeed = 10;
        	  }
        }
        	else {
        		 if(boostLevel > 0)
        		 boostLevel--;
        		speed = 10;
        		baseSpeed = 5;
        	}
        }
        
        /**
         * From stage 14, sceneOffset grows by speed and wraps at 1240, toggling sceneIndex between
         * 0 and 1, so the tyre and pump layers swap roadsides every 1240 px of travel.
         */
        private void updateSceneryScroll() {
        	if(stage > 13) {
        		sceneOffset += speed;
        		if(sceneOffset >= 1240) {
        			sceneOffset = 0;
        			sceneIndex++;
        		
        			if(sceneIndex == 2) {
        			     sceneIndex = 0;
        			}
        			
        		}

        		
        	}
        	
        }
        
        /**
         * Moves 6 px per frame while a flag is set; the bound is checked before moving, so from
         * the start x 100 the car stops at 160 on the right and at 40 on the left.
         */
        private void updateSteering() {
        	if (steerRight && playerCarSprite.getX() < 155) 
                playerCarSprite.move(6, 0);
            if (steerLeft && playerCarSprite.getX() > 40) 
            	playerCarSprite.move(-6, 0);
        }
        

        /**
         * Rivals move down by baseSpeed; when rival 2 passes y 600 both respawn above the screen
         * at new x positions and rivalRound advances. Up to score 1000 rival 1 returns at -500 to
         * -201 and rival 2 at -500 to -1; above 1000 they return closer, at -300 to -201 and -300
         * to -101.
         */
        private void updateRivalCars(){
        	rivalCar1Y += baseSpeed;
        	rivalCar2Y += baseSpeed;
        	if(rivalCar2Y >= 600) {
        		rivalRound++;
        		if(score >= 0 && score <=1000) {
        			 rivalCar1Y = random.nextInt(300) - 500;
        			rivalCar2Y = random.nextInt(500) - 500;
        			
        		}
        		if(score > 1000)	{
        			rivalCar1Y = random.nextInt(100) - 300;
        			rivalCar2Y = random.nextInt(200) - 300;	
        		}
        		rivalCar1X = random.nextInt(30)+40;
        		rivalCar2X = random.nextInt(40)+120;
        	}
        	
        	// rivalRound picks which sprites stand in for the two rivals; the references are
        	// swapped, so the new sprites take the current coordinates below and collisions test
        	// them. Round 5 wraps to 0 with the spare car_1 and car_2 sprites, the same images
        	// used before the first round.
        	if(rivalRound == 1) {
        		rivalCar1Sprite = car3Sprite;
        		rivalCar2Sprite = car4Sprite;
        	}
        	if(rivalRound == 2) {
        		rivalCar1Sprite = car5Sprite;
        		rivalCar2Sprite = spareCar2Sprite;
        	}
        	if(rivalRound == 3) {
        		rivalCar1Sprite = rivalCarAltSprite;
        		rivalCar2Sprite = truckSprite;
        	}
        	if(rivalRound == 4) {
        		rivalCar2Sprite = rivalCarAltSprite;
        		rivalCar1Sprite = truckSprite;
        	}
        	if(rivalRound == 5) {
        		rivalRound = 0;
        		rivalCar1Sprite = spareCar1Sprite;
        		rivalCar2Sprite = spareCar2Sprite;
        	}
        	rivalCar1Sprite.setPosition(rivalCar1X,rivalCar1Y);
        	rivalCar2Sprite.setPosition(rivalCar2X,rivalCar2Y);
        	System.out.println("car 2 y pos" + rivalCar2Sprite.getY());
        }
        
        /**
         * Each pole pair scrolls at road speed at fixed x 17 and 185; nothing in this class moves
         * them back up, so each pair crosses the screen once.
         */
        private void updatePoles2(){ 	
        	pole2LeftY += speed;
        	pole2RightY += speed;
			pole2LeftSprite.setPosition(17, pole2LeftY);
			pole2RightSprite.setPosition(185,pole2RightY);
	        	
        }
        
        private void updatePoles3(){ 	
        	pole3LeftY += speed;
        	pole3RightY += speed;
			pole3LeftSprite.setPosition(17, pole3LeftY);
			pole3RightSprite.setPosition(185,pole3RightY);	
        }
        
        private void updatePoles1(){ 	
        	pole1LeftY += speed;
        	pole1RightY += speed;
			pole1LeftSprite.setPosition(17, pole1LeftY);
			pole1RightSprite.setPosition(185,pole1RightY);
        }
        
        /**
         * Scrolls the background by speed; each wrap past the canvas height counts one stage,
         * which paintScene uses to choose backdrops. At speed 10 on a 320 px screen a stage lasts
         * 32 frames.
         */
        public void updateBackground() {
            bgY += speed;
            if (bgY >= getHeight()) {
                bgY = 0;
                stage++;
                }
            }
        
        /**
         * Hit boxes reach past the button positions, the left one from x-20 to x+55 and y-15 to
         * y+55, and each steering press clears the other flag. Once gameOver is set, presses
         * change nothing.
         */
        protected void pointerPressed(int x, int y) {
            if (x >= leftButtonSprite.getX() - 20 && x <= leftButtonSprite.getX() + 55) {
                if (y >= leftButtonSprite.getY() - 15 && y <= leftButtonSprite.getY() + 55) {
                	if(!gameOver){
                    steerLeft = true;
                    steerRight = false;
                	}
                }
            }
            if (x >= rightButtonSprite.getX()  - 15 && x <= rightButtonSprite.getX() + 55) {
                if (y >= rightButtonSprite.getY() - 15 && y <= rightButtonSprite.getY() + 55) {
                	if(!gameOver){
                    steerRight = true;
                    steerLeft = false;
                	}
                }
            }
            if (x >= boostButtonSprite.getX() && x <= boostButtonSprite.getX() + 48) {
                if (y >= boostButtonSprite.getY() && y <= boostButtonSprite.getY() + 48) {
                	if(!gameOver)
                	boosting = true;
                }
            }
            
        }

        /**
         * Any release ends steering and boosting, so the controls act only while held. The back
         * button leaves only during play, while the main-menu and continue boxes act only on the
         * end screen, the latter calling the midlet's showRace.
         */
        protected void pointerReleased(int x, int y) {
            steerLeft = false;
            steerRight = false;
            boosting = false;
            if (x >= backButtonSprite.getX() && x <= backButtonSprite.getX() + 48) {
                if (y >= backButtonSprite.getY() && y <= backButtonSprite.getY() + 48) {
                	if(!gameOver){
                	paused = true;
                	midlet.stopMusic(1);
        			midlet.stopMusic(3);
        			midlet.clearScreens();
					midlet.showMenu(4);
                	}
                }
            }
            if (x >= mainMenuSprite.getX() && x <= mainMenuSprite.getX() + 90) {
                if (y >= mainMenuSprite.getY() && y <= mainMenuSprite.getY() + 32) {
                	if(gameOver){
                		midlet.stopMusic(1);
            			midlet.stopMusic(3);
            			midlet.clearScreens();
    					midlet.showMenu(4);
                	}
                }
            }
            if (x >= continueSprite.getX() && x <= continueSprite.getX() + 90) {
                if (y >= continueSprite.getY() && y <= continueSprite.getY() + 32) {
                	if(gameOver){
                		midlet.stopMusic(1);
            			midlet.stopMusic(3);
            			midlet.clearScreens();
            			midlet.showRace();
                	}
                }
            }
        }

        /**
         * Draws back to front: the backdrop and roadside scenery for the current stage, then speed
         * breaker, obstacles, rivals, player, poles, trees over the road, crash effects, then HUD,
         * controls and end screen, and finally flushes. Each backdrop is drawn at bgY and again
         * one screen height above, so the pair tiles the screen as bgY runs from 0 to the height.
         */
        private void paintScene(Graphics g) {
        	if(!introFinished) {
        		 // The intro always uses the first backdrop, with the start line, countdown
        		 // sprites and grid cars on top.
        		 g.drawImage(backgroundImage, bgX, bgY,
                         Graphics.TOP | Graphics.LEFT);
        		 g.drawImage(backgroundImage, bgX, bgY - getHeight(),
                         Graphics.TOP | Graphics.LEFT);	 
        		 g.drawImage(startLineImage, 60, startLineY, Graphics.TOP | Graphics.LEFT);
     	        startLightSprite.paint(g);
     	        countdownOneSprite.paint(g);
     	        countdownTwoSprite.paint(g);
     	        countdownThreeSprite.paint(g);
     	        countdownGoSprite.paint(g);
     	        gridCar1Sprite.paint(g);
     	        gridCar2Sprite.paint(g);
     	        gridCar3Sprite.paint(g);
     	        gridCar4Sprite.paint(g);
     	       playerCarSprite.paint(g);
     	      
        	}
        	if(raceStarted)
        	{
        		//paint each background here	
        		if(stage >= 0 && stage <= 2){
        		
    			    g.drawImage(backgroundImage, bgX, bgY,
    	                    Graphics.TOP | Graphics.LEFT);
    			    g.drawImage(backgroundImage, bgX, bgY - getHeight(),
                            Graphics.TOP | Graphics.LEFT);
    			    }
    			// On a stage that ends on new scenery, only the upper copy at bgY minus the height
    			// shows it, so it scrolls in from the top before the next stage draws it in both
    			// slots; stages 5, 8, 11 and 12 do the same.
    			if(stage == 2) {
    				g.drawImage(backgroundImage, bgX, bgY - getHeight(),
        					Graphics.TOP | Graphics.LEFT);
    				 smallTreeManagerA.paint(g, 10, bgY - getHeight() );
    				 smallTreeManagerB.paint(g, 200, bgY - getHeight() );
    			}
        		
        		if(stage >= 3 && stage <= 5) {
        			g.drawImage(backgroundImage, bgX, bgY,
        					Graphics.TOP | Graphics.LEFT);
        			g.drawImage(backgroundImage, bgX, bgY - getHeight(),
        					Graphics.TOP | Graphics.LEFT);
        			smallTreeManagerA.paint(g, 10, bgY);
		        	smallTreeManagerA.paint(g, 10, bgY - getHeight());
		        	smallTreeManagerB.paint(g, 200, bgY );
		        	smallTreeManagerB.paint(g, 200, bgY - getHeight());
        		}
        		if(stage == 5)
        			g.drawImage(background3Image, bgX, bgY - getHeight(),
        					Graphics.TOP | Graphics.LEFT);
        		if(stage >= 6 && stage <= 8){
        		g.drawImage(background3Image, bgX, bgY,
        				Graphics.TOP | Graphics.LEFT);
        		g.drawImage(background3Image, bgX, bgY - getHeight(),
        				Graphics.TOP | Graphics.LEFT);
        		}
        		if(stage == 8){
        			g.drawImage(backgroundImage, bgX, bgY - getHeight(),
        					Graphics.TOP | Graphics.LEFT);
        		
        			tree1Manager.paint(g, 0, bgY - getHeight());
        			tree2Manager.paint(g, 190, bgY - getHeight());
        		}
        		
			if(stage >= 9 && stage <= 11){
        		g.drawImage(backgroundImage, bgX, bgY,
        				Graphics.TOP | Graphics.LEFT);
        		g.drawImage(backgroundImage, bgX, bgY - getHeight(),
        				Graphics.TOP | Graphics.LEFT);
    		
        	tree1Manager.paint(g, 0, bgY);
        	tree1Manager.paint(g, 0, bgY - getHeight());
        	tree2Manager.paint(g, 190, bgY);
        	tree2Manager.paint(g, 190, bgY - getHeight());
			}
			
			if(stage == 11) {	
				g.drawImage(jointImage, bgX, bgY - getHeight(),
        				Graphics.TOP | Graphics.LEFT);
			}
			if(stage == 12) {	
				g.drawImage(jointImage, bgX, bgY,
        				Graphics.TOP | Graphics.LEFT);
				g.drawImage(background5Image, bgX, bgY - getHeight(),
        				Graphics.TOP | Graphics.LEFT);
			}
			if(stage > 12) {
				g.drawImage(background5Image, bgX, bgY,
        				Graphics.TOP | Graphics.LEFT);
				g.drawImage(background5Image, bgX, bgY - getHeight(),
        				Graphics.TOP | Graphics.LEFT);
			
			if(sceneIndex == 0){	
				// The layers sit at sceneOffset minus the tyre layer height, so they enter from
				// the top; sceneIndex decides whether the tyres are at x 0 or x 200, with a pump
				// layer on the opposite side.
				tyreManager.paint(g, 0, sceneOffset - tyreLayer.getHeight());	
				pumpManagerB.paint(g, 200, sceneOffset - tyreLayer.getHeight());
		}
			if(sceneIndex == 1){
				tyreManager.paint(g, 200, sceneOffset - tyreLayer.getHeight());
				pumpManagerA.paint(g, 0, sceneOffset - tyreLayer.getHeight());
			}	
			}
				
        	speedBreakerSprite.paint(g);
        	for(int i=0; i<obstacleSprites.length; i++){
        		obstacleSprites[i].paint(g);
        	}
        	rivalCar1Sprite.paint(g);
        	rivalCar2Sprite.paint(g);
        	playerCarSprite.paint(g);
        	
        // Poles are painted from stage 5 on, after the cars, so they cover them.
        if(stage >= 5){
        	pole1LeftSprite.paint(g);
        	pole1RightSprite.paint(g);
        	pole2LeftSprite.paint(g);
        	pole2RightSprite.paint(g);
        }
        if(stage == 8){ 
    		
			// Trees are painted a second time after the cars so they overlap them.
			tree1Manager.paint(g, 0, bgY - getHeight());
			tree2Manager.paint(g, 190, bgY - getHeight());
		}
        if(stage >= 9 && stage <= 11){
    			
    	tree1Manager.paint(g, 0, bgY);
    	tree1Manager.paint(g, 0, bgY - getHeight());
    	tree2Manager.paint(g, 190, bgY);
    	tree2Manager.paint(g, 190, bgY - getHeight());
		}
        	
        	 for(int i=0; i<crashEffectSprites.length; i++){
        		 crashEffectSprites[i].paint(g);
        	 }
        	
        	}

        	//score
        	scorerSprite.paint(g);
        	g.setFont(font);
        	g.setColor(0x030094);
        	g.drawString(score + "", 200, 20, 0);
        	
        	//boost indicator
        	g.drawImage(boostLabelImage, 44, 0, Graphics.TOP | Graphics.LEFT);       
            // One pip per boostLevel, 7 px apart from x 45, so a full meter of 22 puts the last
            // pip at x 192.
            for(int i = 0; i<boostLevel; i++){
            	g.drawImage(boostPipImage, 45 + (i * 7), 0, Graphics.TOP | Graphics.LEFT);
        	
        }
            //controls
        leftButtonSprite.paint(g);
        // The same transform is set on every frame, so after the first frame the result does not
        // change.
        rightButtonSprite.setTransform(Sprite.TRANS_ROT180);
        rightButtonSprite.paint(g);
        boostButtonSprite.setTransform(Sprite.TRANS_ROT90);
        boostButtonSprite.paint(g);
        backButtonSprite.paint(g);

		if(gameOver){
        	endScreenSprite.paint(g);
        	highScoreLabelSprite.paint(g);
        	// Reads the stored high-score slot from scoreStore each time the end screen is
        	// painted.
        	int hiScore = scoreStore.readScore(scoreStore.highScoreSlot).score;
        	 g.setFont(font);
	         g.drawString(hiScore + "", 160, endScreenSprite.getY() + 40, 0);
        	currentScoreLabelSprite.paint(g);
	        g.setFont(font);
	       
	         g.drawString(score + "", 160, endScreenSprite.getY() + 55, 0);
	         
        	mainMenuSprite.paint(g);
        	continueSprite.paint(g);
        }
        	// Nothing reaches the screen until this flush of the off-screen buffer.
        	flushGraphics();
    	}	
    }
