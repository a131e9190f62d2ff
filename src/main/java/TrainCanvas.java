/*
 * Runs a three-lane train game on a full-screen MIDP canvas. The player's engine stays near the
 * bottom while the track, oncoming trains, turn arrows, signals and weather sprites scroll past
 * it. startGame builds the sprites and a LayerManager, then startTimer schedules a FrameTask every
 * 100 ms. updateGame repeats touch steering and calls checkCollisions, and drawGame advances the
 * sprites and paints a frame. drawGame and checkCollisions share the level state (stage,
 * stageLength, trackProgress, speed): drawGame spawns obstacles and the arrival platform, and
 * checkCollisions ends the game or moves to the next stage. Key and pointer handlers steer, pause
 * or drive the menu, and saveGame and restoreGame keep the reached stage in a record store.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

/**
 * Uses stage, stageLength, trackProgress, gameOver, screenState, the menu constants and the audio
 * players as state inherited from GameBase; only the sprite, image, timer and lane fields are
 * declared in this class.
 */
public final class TrainCanvas extends GameBase {
    private EMidlet midlet ;
    /**
     * Set on the screen graphics just before the game-over image is drawn.
     */
    private Font    font   = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE ) ;

    // Game drawing resources
    private Image   trackImage;          // Background track image
    private Image   engineImage;         // Train/Engine image
    private Image   loadTrainImage;      // Load train image
    private Image   engine1Image;        // Alternative engine image   
    private Image   platformImage;       // Platform image
    private Image   turn3Image;          // Turn (right) animation image
    private Image   turn2Image;          // Turn (left) animation image
    private Image   rainImage;           // Rain effect image
    private Image   signalImage;         // Signal light image
    private Image   redImage;            // Overlay drawn over every frame
    private Image   flyoverImage;        // Flyover image
    private Image   fogImage;            // Fog effect image
    private Image   fireImage;           // Explosion image for collision
    private Image   arrowImage;          // Arrow image for turning indicators
    private Image   strainImage;         // Small train image for level progress
    private Image   strackImage;         // Small track image for level progress
    
    /**
     * True only while handleGameKey runs a turn animation; drawGame then moves both arrows a fixed
     * 10 px per frame instead of speed + 3.
     */
    private boolean steering=false;
    private int     touchThreshold = 60;   // pixel distance for tap tolerance

    // Sprites for track and train
    private Sprite  trackTop        ;
    private Sprite  trackBottom     ;
    private Sprite  engineSprite    ;
    private Sprite  trainSprite     ;
    private Sprite  loadTrainSprite ;
    private Sprite  leftArrow       ;
    private Sprite  rightArrow      ;
    private Sprite  platformSprite  ;
    private Sprite  signalSprite    ;
    private Sprite  signalLightSprite ;

    private Sprite  rainSprite      ;
    private Sprite  rainSprite2     ;
    private Sprite  flyoverSprite   ;
    private Sprite  fogSprite       ;

    /**
     * Set when the game is paused from the touch corner.
     */
    private boolean wasPaused       ;

    /**
     * A new Timer is created by each startTimer call, and stopTimer cancels it and clears it to
     * null.
     */
    private java.util.Timer gameTimer;
    /**
     * Initial delay before the first tick; pointerPressed sets it to 0 before a new game from the
     * menu.
     */
    private int timerDelay;
    /**
     * Pixels the track moves per frame; reset to 0 at the start of a game and after each stage.
     */
    private int speed;
    /**
     * Value from 0 to 2 chosen when an obstacle spawns in the engine's lane; 0 moves the obstacle
     * to a neighbouring lane, 1 or 2 only moves the signal.
     */
    private int randomValue;
    private int[] laneXPositions = { 38, 105, 174 }; // x coords for 3 lanes
    /**
     * Index (0 to 2) into laneXPositions of the lane the engine snaps back to after a turn.
     */
    private int lanePosition;

    /**
     * Signal x for each lane, placed a few pixels left of the matching lane x (22 against 38, and
     * so on).
     */
    private int[] signalXPositions = { 22,  90 , 159 };

    /**
     * Only emptied in releaseSprites.
     */
    private Vector tmpImages;// temp storage of images
    
    /**
     * Width in pixels of every menu row, shared by the hit tests in pointerPressed and the outline
     * in drawOverlay.
     */
    private int buttonWidth=142;
    /**
     * Count of repeated steering presses since the last tap; updateGame stops repeating once the
     * count passes 10.
     */
    private int  MOVE_LEFT_STEP = 0;
    private int  MOVE_RIGHT_STEP = 0;
    private Random rand;
    /**
     * Recreated by each startGame; index 0 is painted on top, so the order of append calls sets
     * the stacking.
     */
    private LayerManager GameLayerManager;
    
    /**
     * Reads any saved stage into savedLevels, sets the menu origin and loads every image that
     * startGame and drawGame use. If any createImage call throws, the catch skips all the loads
     * after it and those images stay null.
     */
    public TrainCanvas(EMidlet mMidlet) {
        super.leftTapped = false;
        super.rightTapped = false;
        MOVE_LEFT_STEP = 0;
        MOVE_RIGHT_STEP = 0;
        this.midlet = mMidlet;

        // The store is opened, read and closed right away, so it is not kept open between calls.
        super.scoreStore.open("chnexp");//open record store
        super.savedLevels = super.scoreStore.readRecords(); //read stored records in record store
        super.scoreStore.close();//close record store

        // For a 240 x 320 screen this gives menuTop = 80 and menuLeft = 240 / 3 + 10 = 90.
        super.menuTop = getHeight() / 4;
        super.menuLeft = (getWidth() / 3) + 10;
         tmpImages = new Vector();
        rand = new Random();
         this.setFullScreenMode(true);
        steering = false;

        try {
            // Load track image based on level
            if( stage%2 == 0 ) {
                trackImage = Image.createImage("/track1.png");
            } else {
                trackImage = Image.createImage("/track.png");
            }

             engineImage 		= Image.createImage("/engine.png");
             engine1Image 		= Image.createImage("/engine1.png");
             loadTrainImage 	= Image.createImage("/loadtrain.png");
             arrowImage 		= Image.createImage("/arrow.png");
             platformImage 		= Image.createImage("/platform.png");
             turn3Image 		= Image.createImage("/turn3.png");
             fireImage 			= Image.createImage("/fire.png");
             turn2Image 		= Image.createImage("/turn2.png");
             signalImage 		= Image.createImage("/signal.png");
             redImage 			= Image.createImage("/red.png");
            rainImage 			= Image.createImage("/rain.png");
            flyoverImage 		= Image.createImage("/flyover.png");
            fogImage 			= Image.createImage("/fog.png");
             // The arrow, pause and menu icons are assigned to inherited fields, and drawGame and
             // pointerPressed position their touch areas from these icons' sizes.
             leftArrowIcon 			= Image.createImage("/left.png");
             rightArrowIcon 			= Image.createImage("/right.png");
             pauseIcon 			= Image.createImage("/pause1.png");
             backIcon 			= Image.createImage("/menu1.png");
            System.out.println("Load imagessssssssssssssssssss");
            strackImage = Image.createImage("/strack.png");
            strainImage = Image.createImage("/strain.png");
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates the music, train sound and collision effect players if they are missing.
     */
    public final void prepareAudio() {
    	String oSoundName;
    	
    	// Initialize music player if not already done
        if (this.musicPlayer == null) {
        	oSoundName = "Menubgsound.mid" ;
        		
        	// The sound is read as a stream from the application's jar under /sound/.
        	InputStream oSoundStream 	= getClass().getResourceAsStream("/sound/" + oSoundName ) ;
                    
        	try {
        		this.musicPlayer = Manager.createPlayer(oSoundStream, "audio/midi");
        	}catch( IOException ioe ) {
        		ioe.printStackTrace();
        	} catch (MediaException e) {
    			e.printStackTrace();
    		}
        	
        	// Only the music player gets the MusicListener; the train sound and effect players
        	// have none.
        	this.playerListener = new MusicListener( this ) ;

        	this.musicPlayer.addPlayerListener( this.playerListener ) ;
	        try {
                this.musicPlayer.realize();
                
                // A loop count of -1 makes the MMAPI player repeat without end.
                this.musicPlayer.setLoopCount( -1 ) ;
                this.musicControl = (VolumeControl)this.musicPlayer.getControl( "VolumeControl" ) ;
                // VolumeControl levels run from 0 to 100, so volume is scaled by 20: a volume of 3
                // gives level 60.
                this.musicControl.setLevel( volume * 20 ) ;
                
            } catch( Exception ex ) {

                ex.printStackTrace();
                }
        }

        // Initialize looping train sound
    	if (this.soundPlayer == null) {
    		oSoundName = "train.amr" ;
    		System.out.println(oSoundName);   		
    		
    		InputStream oSoundStream 	= getClass().getResourceAsStream("/sound/" + oSoundName ) ;
                    
        	try {
        		// Try to load AMR sound file
        		this.soundPlayer = Manager.createPlayer(oSoundStream, "audio/amr");
        		this.soundPlayer.realize();
                
                this.soundPlayer.setLoopCount( -1 ) ;
                this.soundControl = (VolumeControl)this.soundPlayer.getControl( "VolumeControl" ) ;
                this.soundControl.setLevel( volume * 20 ) ;
        	}catch( Exception e) {
        		// If the AMR player can't be created or realized, a looping MIDI file is loaded in
        		// its place.
        		try {
        			// Fallback to MIDI if AMR fails
        			 this.soundPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgsound.mid"), "audio/midi");
                     this.soundPlayer.realize();
                }
                catch( Exception ex ) {

                    ex.printStackTrace();
                }
                 
                 // These lines run after the fallback path, so looping and volume are set on
                 // whichever player was created.
                 this.soundPlayer.setLoopCount( -1 ) ;
                 this.soundControl = (VolumeControl)this.soundPlayer.getControl( "VolumeControl" ) ;
                 this.soundControl.setLevel( volume * 20 ) ;
        		e.printStackTrace();
        	}
    	}
    	
    	// Initialize effect player
    	if (this.effectPlayer == null) {
    		oSoundName = "collision.mid" ; 
    		System.out.println(oSoundName); 
    		
        	InputStream oSoundStream 	= getClass().getResourceAsStream("/sound/" + oSoundName ) ;
                    
        	try {
        		this.effectPlayer = Manager.createPlayer(oSoundStream, "audio/midi");
        		this.effectPlayer.realize();
                this.effectControl = (VolumeControl)this.effectPlayer.getControl( "VolumeControl" ) ;
                this.effectControl.setLevel( volume * 20 ) ;
            
         
            } catch( MediaException ex ) {

                ex.printStackTrace();
            }
            catch( Exception ex ) {

                ex.printStackTrace();
            }
           
    	}
        
    }
    
     /**
     * Main drawing method for game frames.
     * Handles sprite spawning and movement, then renders the frame.
     * 
     * @param gr Graphics object for drawing
     */
    public final void drawGame( Graphics gr ){

        // Arrows that scroll past the bottom are hidden, so handleGameKey, which needs a visible
        // arrow, ignores them.
        if( leftArrow.getY() > this.getHeight() ) {
            leftArrow.setVisible( false );
        }
         if( rightArrow.getY() > this.getHeight() ) {
            rightArrow.setVisible( false );
        }
        // The obstacle train is reused: once it leaves the bottom of the screen it is placed above
        // the top in a new lane.
        if( trainSprite.getY() > this.getHeight() ) {
            
            // Reseeding from the clock on each respawn makes the next draws depend on the current
            // millisecond.
            rand.setSeed( System.currentTimeMillis() );
            // Spawning only runs while 0 < trackProgress < stageLength - 1; for example, with
            // stageLength 10 it runs at progress 1 to 8, so nothing spawns at the start or while
            // the platform approaches.
            if( trackProgress > 0 && trackProgress < stageLength - 1) {
            	
            	// random lane; values above 2 keep the current lane
                int lane = Math.abs( rand.nextInt()%12 );
                if( lane > 2 ) {
                    lane = lanePosition;
                }
                // The spawn height is two engine heights plus 5 px per stage above the top; with a
                // 60 px image at stage 3 that is y = -60 - 60 - 15 = -135.
                trainSprite.setPosition( laneXPositions[ lane ] , -engineImage.getHeight() - engineImage.getHeight() - ( stage * 5 ) );

               
                // The turn logic only runs when the new obstacle is in the engine's lane, so the
                // player is offered a way around it.
                if( engineSprite.getX() == trainSprite.getX() ) {
                    randomValue = Math.abs( rand.nextInt()%3 );

                    switch( lane ) {
                    
                    // From lane 0 the only way out is right. With randomValue 1 or 2 (two chances
                    // in three) the signal goes to lane 1 and the train stays in the engine's
                    // lane. With 0 the train itself moves to lane 1, the signal shows frame 1, and
                    // from stage 2 on the signal light appears there too.
                    case 0: // One lane to the right

                        
                        rightArrow.setPosition( engineSprite.getX() ,  -engineImage.getHeight() );
                        rightArrow.setVisible( true );

                        // Set signal states based on random value
                        if ( randomValue > 0 ) {
                            signalSprite.setPosition( signalXPositions[lane+1], 0);
                            break;
                        }
                        // The new y is the engine height plus the engine's y above the top, which
                        // for an engine at the bottom is further up than the normal spawn point.
                        trainSprite.setPosition( laneXPositions[ lane + 1 ]  , -engineImage.getHeight() - engineSprite.getY() );
                        signalSprite.setFrame(1);
         
                        if( stage > 1 ){
                            // Show signal light
                            signalLightSprite.setPosition(signalXPositions[lane+1],0 ); 
                            signalLightSprite.setVisible(true);
                        }

                        break;

                    // The middle lane can turn either way; turnSide picks which arrow is shown.
                    // From stage 3 on both arrows show, and a load train is placed in the lane on
                    // the other side.
                    case 1: {
                    	// Pick which side the turn goes to
                            rand.setSeed( System.currentTimeMillis() );
                        int turnSide = Math.abs( rand.nextInt() % 2 );

                        if (turnSide == 0) {
                            rightArrow.setPosition(engineSprite.getX(), -engineImage.getHeight());
                            rightArrow.setVisible(true);
                            
                            if( stage > 2 ) {
                                leftArrow.setPosition( laneXPositions[lane - 1], -engineImage.getHeight());
                                leftArrow.setVisible(true);
                            }
                            // Set signal states based on random value
                            if (randomValue > 0) {
                                signalSprite.setPosition( signalXPositions[lane + 1], 0);
                                if( stage > 2 ){
                                    loadTrainSprite.setPosition(laneXPositions[lane - 1], -engineImage.getHeight() - engineSprite.getY() );
                                    loadTrainSprite.setVisible(true);
                                    // Picks frame 0 or 1 of the load train's three-frame strip.
                                    loadTrainSprite.setFrame(Math.abs(rand.nextInt()%2));
                                }
                            } else {
                                trainSprite.setPosition(laneXPositions[lane + 1], -engineImage.getHeight() - engineSprite.getY());

                                signalSprite.setFrame(1);
                                if( stage > 2 ){
                                    loadTrainSprite.setPosition(laneXPositions[lane - 1], -engineImage.getHeight() - engineSprite.getY() );
                                    loadTrainSprite.setVisible(true);
                                    loadTrainSprite.setFrame(Math.abs(rand.nextInt()%2));
                                }
                                if( stage > 1 ){
                                    // Show signal light
                                    signalLightSprite.setPosition(signalXPositions[lane - 1], 0);
                                    signalLightSprite.setVisible(true);
                                }
                            }
                        }

                        if (turnSide == 1) {
                            leftArrow.setPosition(laneXPositions[lane - 1], -engineImage.getHeight());
                            leftArrow.setVisible(true);
                            if( stage > 2 ) {
                                rightArrow.setPosition(engineSprite.getX(), -engineImage.getHeight());
                                rightArrow.setVisible(true);
                            }

                            // Set signal states based on random value
                            if (randomValue > 0) {
                                signalSprite.setPosition( signalXPositions[lane - 1], 0);
                                if( stage > 2 ){
                                    loadTrainSprite.setPosition(laneXPositions[lane + 1], -engineImage.getHeight() - engineSprite.getY() );
                                    loadTrainSprite.setVisible(true);
                                    // Here % 3 can also pick the third frame of the load train.
                                    loadTrainSprite.setFrame(Math.abs(rand.nextInt()%3));
                                }
                                // This break leaves the whole switch, so the train keeps its lane
                                // and no signal light is shown.
                                break;
                            }
                            trainSprite.setPosition(laneXPositions[lane - 1], -engineImage.getHeight() - engineSprite.getY());

                            signalSprite.setFrame(1);
                            if( stage > 2 ){
                                loadTrainSprite.setPosition(laneXPositions[lane + 1], -engineImage.getHeight() - engineSprite.getY() );
                                loadTrainSprite.setVisible(true);
                                loadTrainSprite.setFrame(Math.abs(rand.nextInt()%2));
                            }
                            if( stage > 1 ){
                                // Show signal light
                                signalLightSprite.setPosition(signalXPositions[lane -1 ], 0);
                                signalLightSprite.setVisible(true);
                            }
                        }
                        
                        break;
                    }
                    // From lane 2 the only way out is left; the branches match lane 0 with lane -
                    // 1 in place of lane + 1.
                    case 2: // One lane to the left

                        leftArrow.setPosition(  laneXPositions[lane-1], -engineImage.getHeight() );
                        leftArrow.setVisible(true);

                        // Set signal states based on random value
                        if( randomValue > 0 ) {
                            signalSprite.setPosition(  signalXPositions[lane-1], 0);
                            break;
                        }
                        trainSprite.setPosition( laneXPositions[ lane - 1 ]  , -engineImage.getHeight() - engineSprite.getY() );
                        signalSprite.setFrame(1);
                        if( stage > 1 ){
                            // Show signal light
                            signalLightSprite.setPosition(signalXPositions[lane-1],0); 
                            signalLightSprite.setVisible(true);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        
        // Platform/level transition handling
        if( platformSprite != null && trackProgress == stageLength && !platformSprite.isVisible() ) {
            speed = 8;
            platformSprite.setVisible( true );
            platformSprite.setPosition( 0, -platformImage.getHeight() );
            flyoverSprite.setPosition( 0, -flyoverImage.getHeight() );
            flyoverSprite.setVisible( true );
        }
        
        // Gradually slow down train approaching platform
        if( trackProgress > stageLength - 1 && speed > 0 && platformSprite.getY() > 0){
            --speed;
        }
        
        // Accelerate up to the level's top speed
        if( speed < (12 + (4*stage)) ){
            ++speed;
        }

        // gameOver is also set while paused, so scrolling stops in both cases. The obstacle train
        // moves speed + 3, so it gains on the track, while the load train moves at track speed.
        if( !gameOver ) {
            trainSprite.move(0, speed + 3 );
            loadTrainSprite.move( 0, speed );
            if(!steering){
            	leftArrow.move( 0, speed + 3 );
            	rightArrow.move(0, speed + 3 );
            }else{
            	leftArrow.move( 0, 10);
            	rightArrow.move(0, 10);
            }
            trackTop.move( 0, speed );
            trackBottom.move( 0, speed );
            if( platformSprite != null && platformSprite.isVisible() ) {
                platformSprite.move( 0, speed );
                flyoverSprite.move( 0, speed );
            }
        }
        
        // Rain & fog effect movement
        rainSprite.move( -speed -150, 0 );
        rainSprite2.move( -speed -150, 0 );
        fogSprite.move(-5,0);
        
        // Reposition track sprites for seamless scrolling
        if( trackTop.getY() > this.getHeight() ) {
            trackTop.setPosition( trackTop.getX(), trackBottom.getY() -
                this.getHeight() );
        }
        
        if( trackBottom.getY() > this.getHeight() ){
            trackBottom.setPosition( trackBottom.getX(), trackTop.getY() -
                this.getHeight() );
            // Only trackBottom's wrap counts, so one unit of progress is two screen heights of
            // scroll; at height 320 and speed 16 that takes 640 / 16 = 40 frames.
            trackProgress++;
        }
        
        // Rain sprite repositioning
        if( rainSprite != null && rainSprite.getX() < -this.getWidth() ) {
            // The two rain sprites sit side by side, and one that moves off the left is placed one
            // screen width right of the other.
            rainSprite.setPosition( rainSprite2.getX() + this.getWidth(), rainSprite.getY() );
        }

        if( fogSprite != null && fogSprite.getX() < -this.getWidth() ) {
            // nextInt() % width lies between -(width - 1) and width - 1, so the fog restarts
            // anywhere from x = 1 to 2 * width - 1, a quarter of its height above the top.
            fogSprite.setPosition( this.getWidth() + rand.nextInt()%this.getWidth() , -fogSprite.getHeight() / 4 );
        }
        
        if( rainSprite != null && rainSprite2.getX() < -this.getWidth() ) {
            rainSprite2.setPosition( rainSprite.getX() + this.getWidth(), rainSprite2.getY() );
        }
        
        // The signal light is hidden as soon as any part of the obstacle train has entered the
        // screen.
        if( signalLightSprite.isVisible() && trainSprite.getY() > (-trainSprite.getHeight()) ){
            signalLightSprite.setVisible( false );
        }

        
        // The LayerManager draws the engine, obstacles, arrows, platform and track; everything
        // painted after it appears on top.
        GameLayerManager.paint( gr, 0, 0 );
        
        // Level progress bar
        if( !platformSprite.isVisible() ) {
        	gr.drawImage(strackImage,this.getWidth() - strackImage.getWidth(), 0,0);
        	// The small train climbs height / stageLength pixels per unit of progress, using
        	// integer division; at height 320 and stageLength 10 each unit is 32 px, so at
        	// progress 3 it sits 96 px above its start.
        	gr.drawImage(strainImage,this.getWidth() - strainImage.getWidth(), this.getHeight()-strainImage.getHeight() - trackProgress * (this.getHeight()/this.stageLength ),0);
        }
        
        // Drawn before the signal, flyover and weather sprites, so those appear above the overlay.
        gr.drawImage(redImage,0, 0,0);

       signalSprite.paint( gr ); //signal image
       signalLightSprite.paint( gr );
       flyoverSprite.paint( gr );
       rainSprite.paint( gr );
       rainSprite2.paint( gr );
       fogSprite.paint( gr );
       
       // The touch areas for steering in pointerPressed are measured from these two icon
       // positions.
       gr.drawImage( leftArrowIcon, 0, (this.getHeight()-leftArrowIcon.getHeight())/2, 0 );
       gr.drawImage( rightArrowIcon, this.getWidth() - rightArrowIcon.getWidth(), (this.getHeight()-rightArrowIcon.getHeight())/2 , 0 ); 
      
       // The back icon is hidden during the exit prompt, and the pause icon is hidden while paused
       // or prompting.
       if( !exitPrompt ) { 
    	   gr.drawImage( backIcon, this.getWidth()-backIcon.getWidth(), this.getHeight() - backIcon.getHeight() , 0 );
    	    
       }
       if( !gamePaused && !exitPrompt ){
	       gr.drawImage( pauseIcon, 0, this.getHeight() - pauseIcon.getHeight(), 0 );
       }
    }




    /**
     * Checks for collisions between sprites and handles game state changes.
     * Triggers game over or level completion based on collisions.
     */
    private void checkCollisions() {
    	// Both tests use pixel-level collision, and the engine's collision rectangle covers only
    	// the top tenth of its frame, so only its front can hit an obstacle.
    	try {
            // Check for collision with train
            if (engineSprite.collidesWith(trainSprite, true) || engineSprite.collidesWith(loadTrainSprite, true)) {
                // gameOver is set first so the drawGame calls in the explosion loop below don't
                // scroll anything.
                gameOver = true;
                Graphics screenGraphics = this.getGraphics();

                // Stop music and train sound, then make sure the players exist
                this.releaseMusic();
                this.releaseSound();
                this.prepareAudio();
                try {
                	// Explosion sound
                    if( this.soundEnabled ){
                        if (effectPlayer != null)
                            effectPlayer.start();
                    }else {
                        if (effectPlayer != null)
                            effectPlayer.stop();
                    }
                }catch( MediaException me ) {
                    me.printStackTrace();
                }
                catch( Exception e) {
        			e.printStackTrace();
        		}
                
                // Position collision effect
                if (engineSprite.collidesWith(trainSprite, true)) {
                explosionSprite.setPosition(trainSprite.getX() - explosionSprite.getWidth() / 2,
                                engineSprite.getY() - fireImage.getHeight() / 2);
                }else {
                    explosionSprite.setPosition(loadTrainSprite.getX() - explosionSprite.getWidth() / 2,
                                engineSprite.getY() - fireImage.getHeight() / 2);
                }
                explosionSprite.setVisible( true );

                // Animate explosion
                for (int ctr = 0; ctr < 3; ctr++) {
                    drawGame(screenGraphics);
                    this.explosionSprite.paint(screenGraphics);
                    this.explosionSprite.nextFrame();
                    this.flushGraphics();
                    Thread.sleep(100);
                }
                Thread.sleep(1000);

                // Display game over message
                screenGraphics.setColor(255, 255, 255);
                screenGraphics.setFont(font);

                screenGraphics.drawImage(Image.createImage("/gameover.png"), this.getWidth() / 2 ,
                this.getHeight() / 2 ,Graphics.HCENTER | Graphics.VCENTER );

                this.flushGraphics();

                Thread.sleep(3000);
                this.releaseEffect();

                // Clearing audioStarted makes updateGame start the train sound again on the next
                // game's first tick.
                audioStarted=0;
                stopTimer();
                // The sprites are nulled here, and the game only restarts from the menu through
                // startGame.
                releaseSprites();
            
                gameOver = false;
                stage=1;
                menuSelection=GAME;
                screenState = FRONT_MENU;
                this.repaint();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Check for platform collision (level completion)
    	if( platformSprite != null && platformSprite.getY() > 0 && trackProgress > 2) {
           
            try {
                Graphics screenGraphics = this.getGraphics();

                // Level completion animation
                soundControl.setLevel( 0 );
                stage++;
                // Each stage is 7 units longer than the one before.
                stageLength+=7;
                GameLayerManager.paint( screenGraphics, 0, 0 );
                screenGraphics.drawImage(redImage,0,0,0);

                signalSprite.paint( screenGraphics );
                signalLightSprite.paint(screenGraphics);
                flyoverSprite.paint( screenGraphics );
                rainSprite.paint( screenGraphics );
                rainSprite2.paint( screenGraphics );
                // The banner image is chosen by the new stage number and drawn a quarter of the
                // way down the flyover.
                screenGraphics.drawImage(Image.createImage("/st"+ stage +".png"),this.getWidth()/2 ,flyoverSprite.getY()+flyoverSprite.getHeight()/4 , Graphics.HCENTER | Graphics.TOP);
                fogSprite.paint(screenGraphics);
                this.flushGraphics();
                Thread.sleep(2000);

                // Update track based on new level
                Image tmpI;
            	if( stage%2 == 0) {
            		tmpI = Image.createImage("/track1.png");
                	trackTop.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
                	trackBottom.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
            	} else {
                	tmpI = Image.createImage("/track.png");
      
                	trackTop.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
                	trackBottom.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );               	
            	}                

            	// Toggle weather effects based on level
            	if( stage == 5){
            		rainSprite.setVisible(true);
            		rainSprite2.setVisible(true);
            	} else {
            		rainSprite.setVisible( false );
            		rainSprite2.setVisible( false );
            	}

            	if( stage > 3){
            		fogSprite.setVisible(true);
            	} else {
            		fogSprite.setVisible( false );
            	}

                soundControl.setLevel(volume *20);
            }
            catch( Exception e) {
            	e.printStackTrace();
            }

            // trackProgress and speed restart at 0, so spawning pauses until progress passes 0
            // again and the train speeds up from rest.
            trackProgress = 0;//reset track progress
            speed = 0;//reset speed
            // A stage above 5 means the fifth stage was finished; the game stops and returns to
            // the front menu at stage 1.
            if( stage > 5 ){
                
                this.releaseSound();
                this.releaseEffect();
                this.releaseMusic();
                stopTimer();
                releaseSprites();
                gameOver = false;
                stage=1;
                menuSelection=GAME;

                try {
                    Thread.sleep(2000);
                } catch( Exception e ){
                    e.printStackTrace();
                }

                screenState = FRONT_MENU;
                this.repaint();
            }
        }
      
        // Reset platform sprite when it moves off screen
    	if( platformSprite != null && platformSprite.getY() > this.getHeight() ){
            platformSprite.setVisible( false );
            platformSprite.setPosition( 0, -platformImage.getHeight() );
            flyoverSprite.setVisible( false );
            
        }
    }


     /**
      * Resets every per-game flag and counter, then builds a new set of sprites from the images
      * the constructor loaded; this must run before drawGame, which uses these sprites without
      * null checks.
      */
     public final void startGame(){
        audioStarted = 0 ;
          leftTapped=false;
        rightTapped=false;
         MOVE_RIGHT_STEP = 0;
        MOVE_LEFT_STEP = 0; 
          gameOver = false;
          wasPaused = false;
          exitPrompt = false;
    	try {
            
             // The engine starts in the middle lane.
             lanePosition = 1;
             
    	    // Reset counters
    	    speed = 0;
    	    trackProgress = 0;
    	    randomValue = 0;
    	    System.out.println("The level is " + stage);
    	    GameLayerManager = new LayerManager();

    	    // Create game entities first
            trackTop = new Sprite( trackImage);
            trackBottom = new Sprite( trackImage);
            trackTop.setPosition( 0, 0 );
            // The second track copy starts one screen height above the first, so the scroll starts
            // with no gap.
            trackBottom.setPosition( 0, 0 - this.getHeight() );
            
            // Create main train with frames for animation
            engineSprite = new Sprite( engine1Image, engine1Image.getWidth() / 3, engine1Image.getHeight() );
            engineSprite.defineCollisionRectangle( 0, 0, engine1Image.getWidth() / 3, engine1Image.getHeight() / 10 );
            engineSprite.setFrame(1);
            engineSprite.setPosition( laneXPositions[ 1 ], this.getHeight() - engine1Image.getHeight() );
           

    	    // Create obstacle trains
            trainSprite = new Sprite( engineImage );
            // A mirror with 180° rotation flips the image top to bottom, so the oncoming train
            // faces the player.
            trainSprite.setTransform( Sprite.TRANS_MIRROR_ROT180 );
            trainSprite.setPosition( laneXPositions[ 0 ], -engineImage.getHeight() );
            
            loadTrainSprite = new Sprite(loadTrainImage,loadTrainImage.getWidth()/3, loadTrainImage.getHeight());
            loadTrainSprite.setPosition( laneXPositions[ 0 ], -engineImage.getHeight() );
            loadTrainSprite.setVisible(false);
            
            // Create direction arrows
            	leftArrow = new Sprite( arrowImage );
            	// One arrow image serves both sides; the left arrow is its horizontal mirror.
            	leftArrow.setTransform( Sprite.TRANS_MIRROR );
            	rightArrow = new Sprite( arrowImage );
        		leftArrow.setVisible( false );
        		rightArrow.setVisible( false );
        		
            // Create platform/level completion markers
            	platformSprite = new Sprite( platformImage ); 
            	platformSprite.setVisible( false );

            	flyoverSprite = new Sprite( flyoverImage ); 
            	flyoverSprite.setVisible( false );

   
                //fog
                fogSprite = new Sprite(fogImage);
                fogSprite.setPosition( fogSprite.getX() + this.getWidth(),  -fogSprite.getHeight() / 4 );
                fogSprite.setVisible( false );
                
            	
            	// Create traffic signals
            	signalSprite = new Sprite( signalImage,signalImage.getWidth()/3,signalImage.getHeight() );
            	signalSprite.setPosition( signalXPositions[1],0 );
            	signalSprite.setFrame( 1 );
            	
            	signalLightSprite = new Sprite( signalImage,signalImage.getWidth()/3,signalImage.getHeight() );
            	signalLightSprite.setPosition( signalXPositions[1],0 );
            	signalLightSprite.setFrame(2);
            	signalLightSprite.setVisible(false);

            	// Create explosion/collision effect
            	explosionSprite = new Sprite( fireImage, fireImage.getWidth()/3, fireImage.getHeight() ); 
            	explosionSprite.setVisible( false );

            	// Create rain effect
            	rainSprite = new Sprite( rainImage ); 
            	rainSprite2 = new Sprite( rainImage ); 
            	rainSprite.setPosition( 0,0 );
            	rainSprite2.setPosition( this.getWidth(),0 );
            	rainSprite.setVisible( false );
            	rainSprite2.setVisible(false);

            // Add sprites to layer manager (order matters for z-index)
            GameLayerManager.append( engineSprite );
            GameLayerManager.append( trainSprite );
            GameLayerManager.append( loadTrainSprite );
            GameLayerManager.append( leftArrow );
            GameLayerManager.append( rightArrow );
    	    GameLayerManager.append( platformSprite );
    	    GameLayerManager.append( trackTop );
    	    GameLayerManager.append( trackBottom );
            
            // At startup rain is on for stages 2 and 5, and fog from stage 4.
            if( stage == 2 || stage == 5 ){
            	rainSprite.setVisible( true );
            	rainSprite2.setVisible( true );
            } else {
            	rainSprite.setVisible( false );
            	rainSprite2.setVisible( false );
            }
            
            if( stage > 3){
            	fogSprite.setVisible(true);
            } else {
            	fogSprite.setVisible( false );
            }
            
            // Set track background based on level
            Image tmpI;
            // The track image is chosen again from the current stage, since stage may have changed
            // after the constructor ran.
            if( stage%2 == 0) {
                tmpI = Image.createImage("/track1.png");
                trackTop.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
                trackBottom.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
            } else {
                tmpI = Image.createImage("/track.png");
                trackTop.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
                trackBottom.setImage( tmpI, tmpI.getWidth(), tmpI.getHeight() );
            }
    	    
	    	// The timer starts last, so the first tick finds every sprite built.
	    	startTimer();
    	} catch( Exception e ){
    		e.printStackTrace();
    	}
    }
    
    // Explicitly release all sprite references
    private void releaseSprites() {
        // Stop any running animations and timers
        stopTimer();
        
        // Set sprite references to null to release resources
         trackTop        = null;
            // drawGame and handleGameKey use these fields without null checks, so once they are
            // cleared startGame must run again before the next frame.
            trackBottom     = null;
            engineSprite    = null;
            trainSprite     = null;
            loadTrainSprite = null;
            leftArrow       = null;
            rightArrow      = null;
            platformSprite  = null;
            rainSprite      = null;
            rainSprite2     = null;
            signalLightSprite = null;
            signalSprite    = null;
            fogSprite       = null;
            flyoverSprite   = null;
            explosionSprite    = null;

            // Release layer manager
            if (GameLayerManager != null) {
                GameLayerManager = null;
            }

            // Clear temporary images
            if (tmpImages.size() > 0) {
                tmpImages.removeAllElements();
                tmpImages = null;
                System.out.println("Screen cleared ");
            }
        }
    
    /*
     * Timer tick: starts the train sound once, repeats on-screen steering
     * presses and checks collisions.
     */
    public final void updateGame() {
    	// On the first tick after audioStarted is cleared, the effect player is released and the
    	// train sound starts; the flag then blocks a repeat.
    	if( audioStarted==0  ){
    		this.releaseEffect() ;
    		this.playSound() ;
            audioStarted=1;
        }
    	// A tap sets leftTapped or rightTapped with the count at 0; each tick adds one and presses
    	// again, and after the 11th press the flag clears. Repeating the press lets a tap made
    	// before the arrow reaches the engine still steer. Left is checked first, so it wins if
    	// both are set.
    	if( leftTapped ){
    		MOVE_LEFT_STEP++;
    		this.keyPressed( Canvas.KEY_NUM4 );
    		 if ( MOVE_LEFT_STEP > 10 )
                 leftTapped = false;
    	} else if( rightTapped ) {
    		MOVE_RIGHT_STEP++;
    		this.keyPressed( Canvas.KEY_NUM6 );
    		if ( MOVE_RIGHT_STEP > 10 )
                 rightTapped = false;
    	}

    	this.checkCollisions();
    }

    
    /**
     * Each call creates a new Timer and FrameTask; the task runs every 100 ms after an initial
     * timerDelay.
     */
    public final void startTimer(){
        System.out.println("timer start");
    	gameTimer = new java.util.Timer();
        super.gameTask = new FrameTask(this);
        gameTimer.schedule( super.gameTask, timerDelay, 100 ); 

    }
    
    public final void stopTimer(){
        System.out.println("timer stop");
    	// The null check means a second call does nothing.
    	if( gameTimer != null ){
        	gameTimer.cancel();
        	gameTimer=null;
        }

    }
    
    /**
     * Pausing only stops the timer; sprites and level state stay as they are.
     */
    public final void pauseGame(){
        stopTimer();
    }

    /**
     * Restarts the tick with a fresh timer and leaves all game state unchanged.
     */
    public final void resetGame(){
        stopTimer();
        startTimer();
    }

    /**
     * Outlines the menu item that menuSelection would open.
     */
    public final void drawOverlay( Graphics g ){
        // Row n is drawn at menuTop + (n - 1) * menuSpacing: menuSelection 1 outlines the row at
        // menuTop, and 2 the row below it.
        g.setColor( 0xff0000 );
        g.drawRect( menuLeft, menuTop + menuSpacing * (menuSelection - 1), buttonWidth, menuSpacing );
    }

    public final void resume(){
    	// Music starts only if audioStarted is still 0, so repeated calls don't restart it.
    	if( audioStarted==0  ){
    		this.playMusic() ;
            audioStarted=1;
        }
    }
    
     /**
     * Translates key events into game actions.
     */
    public final void handleGameKey( int keyCode) {
    	
        // Both getGameAction's result and the raw keyCode are tested, so either a mapped game
        // action or the listed codes can steer.
        int key = getGameAction( keyCode );
        // Handle left direction (arrow key or mapped button)
        if( !gameOver && (key == Canvas.LEFT || keyCode==4 ) && leftArrow.isVisible() && engineSprite.collidesWith( leftArrow, true ) && engineSprite.getY() > leftArrow.getY() + leftArrow.getHeight() / 2 ) {
        	System.out.println("Left key pressed");
        	steering=true;
        	// lanePosition stays between 0 and 2 even if a turn is requested from the edge lane.
        	if( lanePosition > 0 ){          		
        		lanePosition--;	
            }
          // The single-frame turn image replaces the engine strip; it is shifted left by a fifth
          // of its width and lined up with the arrow's middle.
          engineSprite.setImage(turn2Image,turn2Image.getWidth(),turn2Image.getHeight());
          engineSprite.defineCollisionRectangle(0, 0, turn2Image.getWidth(), turn2Image.getHeight() / 10 );
          engineSprite.setPosition( engineSprite.getX() - turn2Image.getWidth() / 5, leftArrow.getY() + leftArrow.getHeight()/2 );
            
          // Ten steps of 5 px slide the engine 50 px, each one drawn, flushed, held 20 ms and
          // collision-checked. A crash inside checkCollisions can clear engineSprite through
          // releaseSprites, hence the null check on each step.
          for(int i=0;i<10;i++){
            	if( !gameOver && engineSprite != null ) {
                    engineSprite.move( -5, 0 ); 
                    drawGame( screenGraphics );
                    this.flushGraphics(); 
                    sleepFrame(20);
                    this.checkCollisions();
            	}
          }
          
          //re-set to the engine1Image
          if( !gameOver && engineSprite != null ) {
              // The straight engine and its collision rectangle are restored, and the engine snaps
              // to the x of its new lane at the bottom.
              engineSprite.setImage(engine1Image, engine1Image.getWidth() / 3, engine1Image.getHeight() );
              engineSprite.defineCollisionRectangle(0, 0, engine1Image.getWidth() / 3, engine1Image.getHeight() / 10 );
              engineSprite.setFrame(1);            
              engineSprite.setPosition( laneXPositions[ lanePosition ] , this.getHeight() - engineSprite.getHeight() );
          }
          
            if( leftArrow != null ) {
                 leftArrow.setVisible(false);
             }
          
            // Clearing steering returns the arrows to normal speed in drawGame.
            steering=false;              
        }
        
        // Handle right direction (arrow key or mapped button)  
        if( !gameOver && (key == Canvas.RIGHT || keyCode==32) && rightArrow.isVisible() && engineSprite.collidesWith( rightArrow, true ) && engineSprite.getY() > rightArrow.getY() + rightArrow.getHeight() / 2 ) {
        	steering=true;
        	if( lanePosition < 2  ){
            	lanePosition++;
        	}
            engineSprite.setImage(turn3Image,turn3Image.getWidth(),turn3Image.getHeight());
            engineSprite.defineCollisionRectangle(0, 0, turn3Image.getWidth(), turn3Image.getHeight() / 10 );
            // The right turn image is shifted left by half its width before it slides right.
            engineSprite.setPosition( engineSprite.getX() - turn3Image.getWidth()/2 , rightArrow.getY() + rightArrow.getHeight()/2);
            
            for(int i=0;i<10;i++){
	            if( !gameOver && engineSprite != null ) {
	                engineSprite.move( 5, 0 );
	                drawGame( screenGraphics );
	                this.flushGraphics();
	                sleepFrame(20);
	                this.checkCollisions();
	              
	            }
        	}

            //re-set to the engine1Image
            if( !gameOver && engineSprite != null ) {
                engineSprite.setImage(engine1Image, engine1Image.getWidth() / 3, engine1Image.getHeight() );
                engineSprite.defineCollisionRectangle(0, 0, engine1Image.getWidth() / 3, engine1Image.getHeight() / 10 );
                engineSprite.setFrame(1);            
                engineSprite.setPosition( laneXPositions[ lanePosition ] , this.getHeight() - engineSprite.getHeight() );
            } 
            
              if( rightArrow != null ) {
                rightArrow.setVisible(false);
               }   
            
           steering=false;
       }
       
     
        // Clearing audioStarted makes the next updateGame release the effect player and start the
        // train sound again.
        if( key == Canvas.FIRE ) {
            audioStarted = 0 ;

         }
    }
    
    /**
     * Pauses briefly between animation steps.
     */
    private static void sleepFrame( int delay ) {
        // Used between turn animation steps; an interruption only cuts that pause short.
        try {
            Thread.sleep( delay );
        } catch( InterruptedException ie ) {
            ie.printStackTrace();
        }
    }  
    
    /**
     * Key repeat events trigger no game action.
     */
    public final void onKeyRepeat( int keyCode) {
       }
    
    /**
     * Key release events trigger no game action.
     */
    public final void onKeyUp( int keyCode) {
       }
    

    /**
     * Saves current level progress to record store.
     * Allows resuming from the same level later.
     */
    public final void saveGame() {
    	// The store is read again so savedLevels reflects what is stored now.
    	super.scoreStore.open("chnexp");//open record store
        super.savedLevels = super.scoreStore.readRecords(); //read stored records in record store
        super.scoreStore.close();//close record store
        
        // Any earlier save is removed by deleting the whole store, so at most one record remains
        // after a save.
        if( super.savedLevels.size() > 0 ){
	        SaveStore.deleteStore("chnexp");
	        super.savedLevels.removeAllElements();
         }
        
        // Stage 1 is not saved; a higher stage is written as decimal text, so stage 3 becomes the
        // single byte of the character 3.
        if( stage > 1 ){
	        super.scoreStore.open("chnexp");//open record store
	    	System.out.println( " write records " );
	    	
	    	byte[] storeData = String.valueOf( stage ).getBytes();
	    	try{
	    		super.scoreStore.recordStore.addRecord( storeData, 0, storeData.length );
	    	    System.out.println( "no of records***********************" + super.scoreStore.recordStore.getNumRecords() );
	    	}catch( Exception e ){
	    		e.printStackTrace();
	    	}
	        super.scoreStore.close();//close record store
        }
    }
    
    /**
     * Loads previously saved level from record store.
     */
    public final void restoreGame(){
    	// Needs savedLevels to hold at least one entry and parses the first one. The store is then
    	// deleted, so a saved stage can be restored only once.
    	stage = Integer.parseInt( super.savedLevels.elementAt( 0 ).toString() ); //restore the saved stage
    	SaveStore.deleteStore("chnexp");//directly delete the records from the disc
        super.savedLevels.removeAllElements();
        System.out.println( "size is----------" + super.savedLevels.size() );
    }
    
    /**
     * Handles pointer (touch) press events.
     * Converts touch coordinates to appropriate game actions.
     */
    protected final void pointerPressed( int x, int y ) {
        // menu
        if( screenState == FRONT_MENU ) {
            
        	// Resume game
                if( (gameOver || savedLevels.size() > 0) && (x >= menuLeft) && (x < (menuLeft + buttonWidth)) && (y >= menuTop) && (y < (menuTop + menuSpacing)) ) {
            		menuSelection=RESTART;
            		screenState = menuSelection;
                }

                // Start new game
            if( x >= menuLeft && (x < menuLeft + buttonWidth) && (y >= menuTop+menuSpacing) && (y < menuTop+(2*menuSpacing)) ) {
        		menuSelection=GAME;
            } else if( (x >= menuLeft && (x < menuLeft+buttonWidth)) && (y >= menuTop + (2*menuSpacing)) && (y < menuTop + (3*menuSpacing)) ) {
        		menuSelection=HELP_SCREEN;
            } else if( (x >= menuLeft && (x < menuLeft+buttonWidth)) && (y >= menuTop + (3*menuSpacing)) && (y < menuTop + (4*menuSpacing)) ) {
        		menuSelection=SOUND_ADJUST;
            } else if( (x >= menuLeft && (x < menuLeft+buttonWidth)) && (y >= menuTop + (4*menuSpacing)) && (y < menuTop + (5*menuSpacing)) ) {
        		menuSelection=ABOUT_SCREEN;
            } else if( (x >= menuLeft && (x < menuLeft+buttonWidth)) && (y >= menuTop + (5*menuSpacing)) && (y < menuTop + (6*menuSpacing)) ) {
        		menuSelection=EXIT_SCREEN;
            } else{//no choice
            	// A tap outside every row sets menuSelection to 0, which leaves screenState as it
            	// was.
            	menuSelection=0;
            }
            
            if( menuSelection > 0 ){
            	screenState = menuSelection;
            }
            
            // A new game always starts at stage 1 with no initial timer delay, after the menu
            // music is released.
            if( screenState == GAME ){
            	timerDelay=0;
				stage=1;
                this.releaseMusic();
				if( gameOver == true ){
					gameOver=false;
				}
				
				startGame();
            }

			System.out.println("the value of mcount"+menuSelection);
			this.repaint();
         
        } else if( screenState == SOUND_ADJUST ) {
        	// The left steering area is x < 40 and within touchThreshold of the icon's top y; with
        	// height 320 and a 40 px icon the top is 140, so y from 81 to 199 counts.
        	if( x < 40 && (y > (this.getHeight()-leftArrowIcon.getHeight())/2 - touchThreshold) && (y < (this.getHeight()-leftArrowIcon.getHeight())/2 + touchThreshold) ){
        	    this.keyPressed(Canvas.KEY_NUM4);
        	    return;
            } else if( x > this.getWidth()- rightArrowIcon.getWidth() - touchThreshold && (x < this.getWidth()- rightArrowIcon.getWidth() + touchThreshold) && (y > (this.getHeight()- rightArrowIcon.getHeight()) / 2 - touchThreshold) && (y < (this.getHeight()- rightArrowIcon.getHeight()) / 2 + touchThreshold) ){
            	this.keyPressed(Canvas.KEY_NUM6);
            	return;
            } else if( x > this.getWidth()-40 && y > this.getHeight()-40) {
            	this.keyPressed(Canvas.KEY_NUM5);
            	return;
            }
        } else if( screenState == HELP_SCREEN || screenState == ABOUT_SCREEN ) {
            if( x > this.getWidth()-40 && y > this.getHeight()-40) {
            	this.keyPressed(Canvas.KEY_NUM5);
            	return;
            }
        } else if( screenState == GAME ) {
        	// In game, a tap on either side only sets a flag, and updateGame turns it into
        	// repeated key presses over the next ticks.
        	if( !gameOver && x < 40 && (y > (this.getHeight()-leftArrowIcon.getHeight())/2 - touchThreshold) && (y < (this.getHeight()-leftArrowIcon.getHeight())/2 + touchThreshold) ){
        		MOVE_LEFT_STEP = 0;
                MOVE_RIGHT_STEP = 0;
        		leftTapped=true;
        		rightTapped=false;
        	    return;
            } else if( !gameOver && x > this.getWidth()- rightArrowIcon.getWidth() - touchThreshold && (x < this.getWidth()- rightArrowIcon.getWidth() + touchThreshold) && (y > (this.getHeight()- rightArrowIcon.getHeight()) / 2 - touchThreshold) && (y < (this.getHeight()- rightArrowIcon.getHeight()) / 2 + touchThreshold) ){
        		MOVE_LEFT_STEP = 0;
                MOVE_RIGHT_STEP = 0;
        		leftTapped=false;
        		rightTapped=true;
            	return;
            } else if( x < 40 && y > this.getHeight()-40) {
                try {
                    // With the exit prompt shown, this corner deletes the saved store, restarts
                    // the timer and sound, and clears the prompt and pause flags.
                    if (exitPrompt) {
                                
                                super.scoreStore.open("chnexp");//open record store
                                super.scoreStore.close();//close record store

                                SaveStore.deleteStore("chnexp");//directly delete the records from the disc
                                startTimer();

                                if( this.soundEnabled && this.soundPlayer != null ){
                                        this.playSound();
                                    }

                                gameOver = false;
                                exitPrompt = false;
                                gamePaused = false;
                            return;
                            
                        } else if( !gameOver && !gamePaused ){
                            stopTimer();
                            if( this.soundEnabled && this.soundPlayer != null){
                                    this.releaseSound();
                                }
                            gamePaused =  true;
                            gameOver = true;
                            wasPaused = true;
                            this.repaint();
                             return;
                        } else if( gamePaused ) {
                            startTimer();
                            System.out.println("sound on");
                            if( this.soundEnabled ){
                                    this.playSound();
                                }
                            gameOver = false;
                            gamePaused = false;
                        }
                    return;
                } catch( Exception e ) {
                    e.printStackTrace();
                }
            } else if( x > this.getWidth()-40 && y > this.getHeight()-40) {
            	if( exitPrompt ){
                    this.exitGame();
                    return;
                }
            	
            	try{
                    // The train sound is swapped for the menu music only when sound is on and a
                    // sound player exists.
                    if( this.soundEnabled && this.soundPlayer != null ){
                            this.releaseSound();

                            this.playMusic();
                        }

            		 	// Stopping the game with gameOver set lets the menu's top row offer a
            		 	// resume.
            		 	if( screenState == GAME ){
            		 		stopTimer();
            		 		gamePaused = false;
            		 		gameOver = true;
            		 		
            		 	}
                        screenState = FRONT_MENU;
                        this.repaint();
                    return;
                   }        		catch( Exception e ) {
  		           e.printStackTrace();
  	           }
            }
        }
    }
    
    /**
     * notifyDestroyed is called even if destroyApp throws, so the app always asks to close.
     */
    public final void shutdownGame(){
    	System.out.println(" drawExit ");
    	try {
    		midlet.destroyApp(false );
            } catch (Exception e) {
                e.printStackTrace();
            }
            midlet.notifyDestroyed();
    }

   
}
