/*
 * Runs a side-scrolling artillery defence game on Android inside one activity, using a render
 * thread that both advances the game and draws each frame. GameThread.run locks the surface canvas
 * and moves gameStage through splash, cutscene, main menu, help, level map, loading and play, then
 * calls Panel.onDraw to paint whichever stage is current. Touch, fling, scroll and key handlers
 * run on the UI thread and only set shared fields (button clicks, grab flags, camera offsets,
 * pause), which the thread reads on its next pass. The inner model classes hold positions, timers
 * and bitmaps. InitLevel builds them for a chosen level, ResetGameObjects recycles their bitmaps,
 * and SavePrefs keeps high scores and unlocks in shared preferences.
 */
package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * Holds all screen and game state, and the inner Panel renders it according to gameStage.
 * Touch and key input are dispatched on gameStage. Stage 2 has the play and help buttons, 3 is
 * play, 5 is the map, 6 the cutscene and 7 help.
 */
public class PodsDefenseActivity extends Activity
{
	
	/**
	 * Name of the SharedPreferences file that SavePrefs writes and LoadPrefs reads. Renaming it
	 * leaves earlier scores and unlocks stored under the old name, where nothing reads them.
	 */
	public static final String PREFS_NAME = "PodsDefensePrefs";
	
	/**
	 * Values for gameStage. The thread moves splash to cutscene to main menu. The menu branches to
	 * help (and back) or to the map. The map goes through loading to play, and play returns either
	 * to the map or to loading for a replay.
	 */
	private static final int STAGE_SPLASH = 1;
	private static final int STAGE_MAINMENU = 2;
	private static final int STAGE_GAMEPLAY = 3;
	private static final int STAGE_LOADING = 4;
	private static final int STAGE_MAP = 5;
	private static final int STAGE_SLIDESHOW = 6;
	private static final int STAGE_HOWTOPLAY = 7;
	
	/**
	 * Pod identifiers as stored in each cMap level and passed to cGame and cGamePod. They choose
	 * the dog tag, the pod sprites and the victory cheer (sounds 19 to 21).
	 */
	private static final int POD_MO = 1;
	private static final int POD_BORIS = 2;
	private static final int POD_PIP = 3;
	
	/**
	 * Sky sets for cSky. SKY_SLIDESHOW is used only by the cutscene; InitLevel picks among the
	 * others.
	 */
	private static final int SKY_BLUE = 1;
	private static final int SKY_BEACH = 2;
	private static final int SKY_TOWN = 3;
	private static final int SKY_DESERT = 4;
	private static final int SKY_BRIDGE = 5;
	private static final int SKY_CITY = 6;
	private static final int SKY_SLIDESHOW = 7;
	
	
	/**
	 * Terrain types shared by cLower and cCraters. LOWER_BASE reuses the value 1, but it is
	 * compared only inside cBase, where it selects the base on the left edge of the world.
	 */
	private static final int LOWER_GRASS = 1;
	private static final int LOWER_SAND = 2;
	private static final int LOWER_DESERT = 3;
	private static final int LOWER_BRIDGE = 4;
	private static final int LOWER_CITY = 5;
	private static final int LOWER_BASE = 1;
	
	
	/**
	 * Enemy types for schedule events and live items. A TYPE_KAMI event becomes an infantry item
	 * with _kami set, so the per-item code tests TYPE_INFANTRY plus _kami rather than TYPE_KAMI.
	 */
	private static final int TYPE_INFANTRY = 1;
	private static final int TYPE_TANK = 2;
	private static final int TYPE_KAMI = 3;
	
	
	// Pixel speeds per millisecond
	private float FLING_SPEED;
	/**
	 * These speeds are filled in by surfaceCreated as fractions of the screen width and added to
	 * positions once per game pass, so movement scales with the screen. INFANTRY_XSPEED is
	 * negative and becomes a hop's vx; KAMI_XSPEED and TANK_XSPEED are positive and are subtracted
	 * from x.
	 */
	private float INFANTRY_XSPEED;
	private float KAMI_XSPEED;
	private float TANK_XSPEED;
	
	/**
	 * Added to the bomber's x once per pass while it is active, moving it right across the world.
	 */
	private float BOMBER_XSPEED;
	
	
	/**
	 * Camera state for the cutscene and for play. deltaX and deltaY are subtracted from world
	 * coordinates when drawing. paraX is a slower offset used only for the sky, moving at 0.225 of
	 * the ground's rate. The fling flags keep the camera sliding toward one end until it reaches
	 * it.
	 */
	class cDelta{
		private float deltaX = 0;
		private float deltaY = 0;
		private float paraX = 0;
		
		private boolean flingRight = false;
		private boolean flingLeft = false;
		
		public cDelta(){
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}
		/**
		 * Zeroes the three offsets but leaves both fling flags unchanged.
		 */
		private void Reset(){
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}
	}
	
	/**
	 * Render thread. Each pass runs the logic of the current stage and then draws one frame onto
	 * the locked canvas. The _run flag is its only stop signal, and Panel.surfaceDestroyed clears
	 * it.
	 */
	class GameThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private Panel _panel;
		
		private boolean _run = false;
		
		public GameThread(SurfaceHolder surfaceHolder, Panel panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}
		
		public SurfaceHolder getSurfaceHolder() {
			return _surfaceHolder;
		}
		
		public void setRunning(boolean run) {
			_run = run;
		}
		
		/**
		 * Loops while _run is set. The canvas is locked before any state changes and is posted in
		 * the finally block, so an exception in the stage logic still releases the surface. Each
		 * pass ends with a wait that keeps frames at least 18 ms apart.
		 */
		public void run(){
			while(_run){
			Canvas c = null;
				try {
				// lockCanvas can return null while no surface is available, which is why the
				// finally block checks c before unlocking.
				c = _surfaceHolder.lockCanvas(null);
				// The stage branches run in a fixed order: loading, cutscene, splash, help, menu,
				// map, play. A stage set by an earlier branch runs its own branch in the same
				// pass; for example, ending the cutscene runs the menu branch at once. A stage
				// whose branch came earlier waits until the next pass.
				synchronized (_surfaceHolder) {
					
					//init the level if we've selected one
					if(gameStage == STAGE_LOADING){
						// The map and replay handlers set STAGE_LOADING late in a pass, so that
						// pass draws the loading screen and posts it. InitLevel then runs here on
						// the next pass while that frame stays on screen, and play begins within
						// this same pass.
						InitLevel(map._selected, map._selName, map._selPod);
						sound.playSound(17);
						gameStage = STAGE_GAMEPLAY;
					}
					
					// Cutscene. Five timed steps alternate the camera's slide direction and swap
					// which panel bitmaps are visible. Each step's flag makes it fire only once.
					// The step times come from cSlideshow's constructor, spaced 5 s apart.
					if(gameStage == STAGE_SLIDESHOW){ //first run traversal
						long t = System.currentTimeMillis();
						
						// Skip takes effect only 600 ms after the tap, because cButton.Detect
						// waits that long. Clearing _clicked stops Detect from reporting it again.
						if(btnSkip.Detect()){
							ss._allDone = true;
							btnSkip._clicked = false;
						}
						
						if(!ss._slide1 && t >= ss._slide1Time){
							ss._slide1 = true;
							ss._slideRight = true;
						}
						if(!ss._slide2 && t >= ss._slide2Time){
							ss._slide2 = true;
							ss._slideLeft = true;
							ss._bmpRight1Visible = true;
						}
						if(!ss._slide3 && t >= ss._slide3Time){
							ss._slide3 = true;
							ss._slideRight = true;
							ss._bmpLeft1Visible = false;
							ss._bmpLeft2Visible = true;
						}
						if(!ss._slide4 && t >= ss._slide4Time){
							ss._slide4 = true;
							ss._slideLeft = true;
							ss._bmpRight1Visible = false;
							ss._bmpRight2Visible = true;
						}
						// The fifth step starts the menu tune. playTune keeps the stream id in
						// lastSoundId so that InitLevel can stop the tune when a level begins.
						if(!ss._slide5 && t >= ss._slide5Time){
							ss._slide5 = true;
							ss._slideRight = true;
							ss._bmpLeft2Visible = false;
							ss._bmpLeft3Visible = true;
							sound.playTune();
						}
						// Once the last slide has stopped moving and 5 s have passed since step
						// five (30 s after the cutscene began), onDraw begins wiping the main menu
						// in from the left.
						if(ss._slide5 && !ss._mergeMenu && !ss._slideRight){
							if(t >= ss._slide5Time + 5000){
								ss._mergeMenu = true;
							}
						}
						// Sliding right lowers deltaX by 1.1% of the screen width per pass until
						// it reaches 0. For example, on an 800 px screen the step is 8.8 px, so a
						// 2400 px travel takes about 273 passes, roughly 5 s at 18 ms each. On
						// arrival, a voice line plays that depends on which step is current.
						if(ss._slideRight){
							delta.deltaX-= (screenWidth * 0.011f);
							if(delta.deltaX <= 0){
								delta.deltaX = 0;
								ss._slideRight = false;
								if(ss._slide1 && !ss._slide2){
									sound.playSound(25);
								}
								if(ss._slide3 && !ss._slide4){
									sound.playSound(26);
								}
								if(ss._slide5){
									sound.playSound(27); 
								}
							}
						}
						// Sliding left raises deltaX by the same step until the view reaches the
						// right end of the sky (endParaX minus the screen width). On arrival it
						// plays the attack lines for step two or step four.
						if(ss._slideLeft){
							delta.deltaX += (screenWidth * 0.011f);
							if(delta.deltaX >= (endParaX - screenWidth)){
								delta.deltaX = endParaX - screenWidth;
								ss._slideLeft = false;
								if(ss._slide2 && !ss._slide3){
									sound.playSound(17);
									sound.playSound(23);
								}
								if(ss._slide4 && !ss._slide5){
									sound.playSound(24);
								}
							}
						}
						
						
						// At 33 s the cutscene ends whether or not skip was pressed.
						if(t >= ss._allDoneTime && !ss._allDone){
							ss._allDone = true;
						}
						
						// Ending the cutscene recycles its sky tiles, panels and skip button,
						// builds the play and help buttons, and loads the other menu monkey poses.
						// bmpMainMenu and the first poses stay loaded because the menu draws them.
						// ss is dropped last; the stage has already moved on, so neither onDraw
						// nor later branches read it again.
						if(ss._allDone){
							//recycle bitmaps and set up main menu
							btnSkip._visible = false;
							// If skip was pressed before step five, the tune never started, so it
							// starts here.
							if(!ss._slide5){ sound.playTune(); }
							for(cSky.cSkyTile o : sky._tiles){ o._bmp.recycle(); }
							ss._bmpLeft1.recycle();
							ss._bmpLeft2.recycle();
							ss._bmpLeft3.recycle();
							ss._bmpRight1.recycle();
							ss._bmpRight2.recycle();
							btnSkip._bmpDown.recycle();
							btnSkip._bmpUp.recycle();
							
							// Play sits at 85% across and 85% down the screen; help is stacked
							// directly above it with a gap of 2.5% of the screen height. Example:
							// on an 800x480 screen, play is centred at (680, 408) and help's
							// centre is 408 minus play's height minus 12.
							btnPlay = new cButton(cButton.BUTTON_PLAY, (screenWidth * 0.85f), (screenHeight * 0.850f));
							btnHelp = new cButton(cButton.BUTTON_HELP, (screenWidth * 0.85f), 
									(btnPlay._centreY - btnPlay._height - (screenHeight *0.025f)));
							gameStage = STAGE_MAINMENU;
							
							//random monkeys
							bmpMM_Mo_1 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_mo_1);
							bmpMM_Mo_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_mo_2);
							bmpMM_Pip_1 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pip_1);
							bmpMM_Pip_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pip_2);
							bmpMM_Boris_1 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_boris_1);
							bmpMM_Boris_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_boris_2);
							
							// The splash bitmap stays loaded for the whole cutscene and is
							// released only here.
							bmpSplash.recycle();
							ss = null;

						}
					}
						
					//load main menu and start the slideshow
					if(gameStage == STAGE_SPLASH){
						// The first splash pass only clears firstRun, so the splash is drawn and
						// posted once before the heavy loading starts. The next pass loads the
						// sounds, the cutscene assets and the menu art, places the camera at the
						// bottom right of the sky, and starts the cutscene with birdsong.
						if(!firstRun){
							LoadSounds();
							ss = new cSlideshow();
							sky = new cSky(SKY_SLIDESHOW);
							bmpMainMenu = BitmapFactory.decodeResource(getResources(), R.drawable.main_menu);
							bmpMM_Mo_0 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_mo_0);
							bmpMM_Pip_0 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pip_0);
							bmpMM_Boris_0 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_boris_0);

							btnSkip = new cButton(cButton.BUTTON_SKIP, (screenWidth * 0.85f), (screenHeight*0.15f));
							gameStage = STAGE_SLIDESHOW;
							delta = new cDelta();
							// The cutscene starts at the right end of the sky and the bottom of
							// the game height. endParaX and gameHeight were just set by the cSky
							// constructor, so the sky must be built before these lines.
							delta.deltaX = endParaX - screenWidth;
							delta.deltaY= gameHeight - screenHeight;
							sound.playSound(22);
						}				
						firstRun = false;
					}
					
					// Back from help returns to the menu after the 600 ms press delay. It recycles
					// the help art and the back button's bitmaps; a new back button is built the
					// next time help opens.
					if(gameStage == STAGE_HOWTOPLAY){
						if(btnBack.Detect()){
							btnBack._visible = false;
							btnBack._bmpDown.recycle();
							btnBack._bmpUp.recycle();
							bmpHowToPlay.recycle();
							btnHelp._visible = true;
							btnPlay._visible = true;
							gameStage = STAGE_MAINMENU;
							
						}
					}
					
					// On each pass, each of the three menu monkeys has a 1-in-85 chance of
					// switching to a random pose from 0 to 2; onDraw picks its bitmaps by these
					// indices.
					if(gameStage == STAGE_MAINMENU){
						//randomise monkeys
						int randmo = rand.nextInt(85);
						if(randmo == 7){ mmBoris = rand.nextInt(3); }
						randmo = rand.nextInt(85);
						if(randmo == 7){ mmPip = rand.nextInt(3); }
						randmo = rand.nextInt(85);
						if(randmo == 7){ mmMo = rand.nextInt(3); }
						
						// Help hides both menu buttons and loads the help art plus a back button
						// in the bottom left corner.
						if(btnHelp.Detect()){ 
							btnHelp._visible = false;
							btnHelp._clicked = false;
							btnPlay._visible = false;
							btnBack = new cButton(cButton.BUTTON_BACK, (screenWidth * 0.13f), (screenHeight * 0.88f));
							bmpHowToPlay = BitmapFactory.decodeResource(getResources(), R.drawable.howtoplay);
							gameStage = STAGE_HOWTOPLAY;
						}
						// Play frees all menu art, including every monkey pose, and builds a new
						// cMap whose constructor loads the map art and level buttons.
						if(btnPlay.Detect()){ 
							btnPlay._clicked = false;
							btnPlay._visible = false;
							bmpMainMenu.recycle();
							bmpMM_Mo_0.recycle();
							bmpMM_Mo_1.recycle();
							bmpMM_Mo_2.recycle();
							bmpMM_Pip_0.recycle();
							bmpMM_Pip_1.recycle();
							bmpMM_Pip_2.recycle();
							bmpMM_Boris_0.recycle();
							bmpMM_Boris_1.recycle();
							bmpMM_Boris_2.recycle();
							map =  new cMap();
							gameStage =  STAGE_MAP; 	
							
						}
					}
					
					if(gameStage == STAGE_MAP){
						boolean moxdone = false, mozdone = false;
						float moThreshold = 0.5f;
						// Example: on an 800 px wide screen the step is 12.48 px, so a button 300
						// px from its target arrives in about 24 passes.
						float velocity = screenWidth * 0.0156f;
						
						// After a level is chosen, the map glides so the chosen button moves
						// toward (_targetX, _targetY) on screen. Each axis steps by 1.56% of the
						// screen width per pass, with focus and pan moving together. An axis stops
						// once it is within one step plus 0.5 px of the target.
						if(map._focus){
							//right
							if(map._focusX > (map._targetX + velocity + moThreshold)){
								// When the focus lies right of the target, the map pans left, so
								// _xpos falls. Hitting either pan limit clears the axis flag,
								// which ends the glide on that axis even if the target was not
								// reached.
								map._focusX -= velocity;
								map._xpos -= velocity;
								moxdone = true;
								if(map._xpos > 0){
									map._xpos = 0.0f;
									moxdone = false;
								}
								if(map._xpos < map._xlimit){
									map._xpos = map._xlimit;
									moxdone = false;
								}
							}
							//left
							if(map._focusX < (map._targetX - (velocity + moThreshold))){
								map._focusX += velocity;
								map._xpos += velocity;
								moxdone = true;
								if(map._xpos > 0){
									map._xpos = 0.0f;
									moxdone = false;
								}
								if(map._xpos < map._xlimit){
									map._xpos = map._xlimit;
									moxdone = false;
								}
							}
							//up
							if(map._focusY > (map._targetY + velocity + moThreshold)){
								map._focusY -= velocity;
								map._ypos -= velocity;
								mozdone = true;
								if(map._ypos > 0){
									map._ypos = 0.0f;
									mozdone = false;
								}
								if(map._ypos < map._ylimit){
									map._ypos = map._ylimit;
									mozdone = false;
								}
							}
							//down
							if(map._focusY < (map._targetY - (velocity + moThreshold))){
								map._focusY += velocity;
								map._ypos += velocity;
								mozdone = true;
								if(map._ypos > 0){
									map._ypos = 0.0f;
									mozdone = false;
								}
								if(map._ypos < map._ylimit){
									map._ypos = map._ylimit;
									mozdone = false;
								}
							}
							// Focus turns off only when neither axis moved on this pass. A user
							// scroll on the map also clears it.
							if(!moxdone && !mozdone){
								map._focus = false;
							}
						}
						// Play on the map saves the pan so a later return can restore it, recycles
						// every map bitmap, requests a collection and switches to loading. The
						// cMap object itself is kept, because InitLevel, replay and the win test
						// still read _selected, _selName and _selPod.
						if(btnPlay.Detect()){
							btnPlay._clicked = false;
							btnPlay._visible = false;
							lastMapX = map._xpos;
							lastMapY = map._ypos;
							map._bmpMap.recycle();
							map._bmpBanner.recycle();
							map._bmpBeach0.recycle();
							map._bmpBeach1.recycle();
							map._bmpBoris.recycle();
							map._bmpBridge0.recycle();
							map._bmpBridge1.recycle();
							map._bmpCity0.recycle();
							map._bmpCity1.recycle();
							map._bmpDesert0.recycle();
							map._bmpDesert1.recycle();
							map._bmpForest0.recycle();
							map._bmpForest1.recycle();
							map._bmpMo.recycle();
							map._bmpPip.recycle();
							map._bmpTown0.recycle();
							map._bmpTown1.recycle();
							map._bmpLocked.recycle();
							System.gc();
							gameStage =  STAGE_LOADING; 
						}
					}
					
					// Play stage. While paused, none of this runs, so nothing moves and no enemy
					// spawns. The spawn clock is kept still by shifting pST when play resumes.
					if(gameStage == STAGE_GAMEPLAY){
						// The level banner shows for 5 s from _bannerStartTime, which InitLevel
						// sets as its last step.
						if(!pause){
							//game state
							if(game._showBanner && System.currentTimeMillis() > (game._bannerStartTime + 5000)){ game._showBanner = false; }
	
							//pod state
							pod.RefreshIdle();
							
							// Once the third game-over blast throws the pod, it spins and flies
							// under gravity. Falling below 1.1 times the game height ends the game
							// and shows replay and back.
							if(pod._deathAnim){
								
								//rotate
								pod._angle += pod._spin;
						
								//bounce
								pod._xpos += pod._vx;
								pod._ypos += pod._vy;
								pod._vy += shell._g;
								
								if(pod._ypos > (gameHeight*1.1f)){ 
									game._gameOver = true;
									btnRePlay._visible = true;
									btnBack._visible = true;
								}
							}									
							
							//enemies
							
							long tSnap = (long)((System.currentTimeMillis() - pST) * 0.001);
							boolean empty = true;
							
							// tSnap is whole seconds since the level began, with pauses excluded,
							// and schedule times are in the same seconds. For example, 6.9 s
							// elapsed gives 6, so an event at 6 fires. The loop spawns each due
							// event once and marks it done. empty stays true only if every event
							// is already done.
							for(cEnemies.cEvent o : e._sched){
								if(!o._done){ 
									empty = false;
									if(tSnap >= o._time){
																	
										// The spotted cry for infantry plays only when no ordinary
										// (non-kamikaze) soldier is already on the field, so a
										// stream of arrivals does not repeat it.
										if(o._type == TYPE_INFANTRY){
											if(!e._items.isEmpty()){
												boolean isInf = false;
												for(cEnemies.cItem tmp : e._items){
													if(tmp._type == TYPE_INFANTRY){
														if(!tmp._kami){
														isInf = true;}
													}
												}
												if(!isInf){ sound.playSpotted(0); }
											} else {
												sound.playSpotted(0);
											}
											o._done = true;
											// Infantry and kamikazes are passed the floor height,
											// but cItem places soldiers above the top of the world
											// for the parachute drop. Tanks start at y equal to
											// one tank bitmap height.
											e.AddEnemy(o._type, o._xpos, lower._floorY);
										}
										
										// Kamikaze events play the spotted cry each time, with no
										// check of who is already on the field.
										if(o._type == TYPE_KAMI){
											o._done = true;
											e.AddEnemy(o._type, o._xpos, lower._floorY);
											sound.playSpotted(2);
										}
										
										if(o._type == TYPE_TANK){
											o._done = true;
											e.AddEnemy(o._type, o._xpos, e._bmpLTank1.getHeight());
											sound.playSpotted(1);
										}
									}
								}
							}
							
							// Both win flags are read later by the win test. The schedule flag can
							// be set while enemies remain; enemiesEmpty is only set on a pass
							// where the schedule is finished and the list is empty.
							if(empty){
								game._schedEmpty = true;
								if(e._items.isEmpty()){ game._enemiesEmpty = true; }
							}
								
							if(!e._items.isEmpty()){
								// Each enemy is updated in a fixed order: idle frame, chute,
								// landing, attack, walking, death flight, then the kill check.
								// Removal is only flagged here, and CleanUp drops one flagged item
								// per pass.
								for(cEnemies.cItem o : e._items){
									o.RefreshIdle();
									
									//chute up
									if(o._chuteDrop){
										// After landing, the empty chute keeps falling 2 px per
										// pass until it passes the floor. While it falls it is
										// drawn behind the ground, so it appears to sink into it.
										o._chuteY += 2;
										if(o._chuteY > lower._floorY){
											o._chuteDrop = false;
										}
									}
									
									//chute drop
									if(o._drop){
										// Each pass lowers the soldier and the chute by 1 px. When
										// the soldier's bottom passes the floor, it steps back 1
										// px, that y becomes its floor, and it waits 500 ms before
										// moving. Kamikazes begin rocking at that point.
										o._chuteY++;
										o._ypos++;
										if(o._ypos + e._bmpInfantry1.getHeight() > lower._floorY){
											o._ypos--;
											o._floor = o._ypos;
											o._drop = false;
											if(o._kami){ o._rockDown = true; }
											o._wait = System.currentTimeMillis() + 500;
											o._chuteDrop = true;
										}
									}
									
									//do attack
									if(o._attack){
										// A firing soldier hops in place with vy -3 under gravity.
										// At the top of the hop (vy no longer negative) it asks
										// for one grenade. After landing back on its floor it
										// waits 2 s before the next hop.
										if(o._type == TYPE_INFANTRY){
											
											//do bounce
											if(o._bounce){
												o._ypos += o._vy;
												o._vy += shell._g;
												
												if(o._vy >= 0){
													if(o._incAllowed){
														o._createInc = true;
													}
												}

												if(o._ypos > o._floor){
													o._ypos = o._floor;
													o._bounce = false;
													o._wait = System.currentTimeMillis() + 2000;
												}
											} else {
												// _incAllowed is set at take-off and cleared when
												// the grenade is made, so each hop throws exactly
												// one grenade.
												if(System.currentTimeMillis() > o._wait){
													o._incAllowed = true;
													o._vy = -3;
													o._bounce = true;
												}
											}
							
											//create incoming
											if(o._createInc && o._incAllowed){
												// The grenade leaves from the soldier's position
												// offset by the projectile's half size, at an angle
												// of 40 to 54 degrees and power 5 to 7, and carries
												// the soldier's damage of 20.
												shell.AddIncoming(o._xpos + shell._hw, o._ypos + shell._hh, (40 + rand.nextInt(15)), (rand.nextInt(3) + 5), o._dmg, false);
												o._createInc = false;
												o._incAllowed = false;
											}
										}
										
										// A firing tank plays its turret animation while it runs.
										// The first shot comes 3 s after the tank reaches its
										// firing spot, and each shot is followed by a 5 s wait.
										if(o._type == TYPE_TANK){
											
											//anim
											if(o._tankFireAnim){
												o.RefreshTankFireAnim();
											}
											
											//fire									
											long t = System.currentTimeMillis();
											if(t > o._wait){ o._createInc = true; }
											if(o._createInc){
												// The shell leaves from the muzzle point set in
												// cItem, at 13 or 14 degrees with power 20 to 22.
												// cIncoming turns this into a flat, fast shot
												// travelling left. Sound 2 is the cannon shot.
												shell.AddIncoming(o._xpos + o._tankFireX, o._ypos + o._tankFireY, (13 + rand.nextInt(2)), rand.nextInt(3) + 20, o._dmg, true);
												sound.playSound(2);
												o._tankFireAnim = true;
												o._tankFireStart = t;
												o._createInc = false;
												o._wait = t + 5000;
											}
										}
									}
									
									//do bounce
									if(!o._deathAnim && !o._drop && !o._attack){
										// Movement applies only to enemies that have landed, are
										// not firing and are alive. A soldier in mid-hop keeps
										// flying until it lands back on its floor, then pauses 500
										// ms.
										if(o._bounce){
											o._xpos += o._vx;
											o._ypos += o._vy;
											o._vy += shell._g;
											if(o._ypos > o._floor){
												o._ypos = o._floor;
												o._bounce = false;
												o._wait = System.currentTimeMillis() + 500;
											}
										} else {
											if(System.currentTimeMillis() > o._wait){ 
												// Reaching the firing spot switches soldiers and
												// tanks to attack mode. Kamikazes never attack; they
												// keep running at the base.
												if(o._xpos <= o._shootPos){
													//start attack
													if(o._type == TYPE_INFANTRY){ 
														if(!o._kami){
															o._attack = true;
															o._wait = System.currentTimeMillis() + 1000;
														}
													}
													if(o._type == TYPE_TANK){
														o._attack = true;
														o._wait = System.currentTimeMillis() + 3000;
													}		
												}

												//re-bounce
												if(o._type == TYPE_INFANTRY){
													// A kamikaze moves left by KAMI_XSPEED per pass, and
													// by twice that once past its firing spot, where it
													// also shouts once. At the base's banzai spot it
													// blows up: explosion and crater at its x, 100 HP
													// off the base, and the item is removed.
													if(o._kami){
														o._xpos -= KAMI_XSPEED;
														if(o._xpos < o._shootPos){ 
															if(!o._banzai){
																sound.playBanzai();
																o._banzai = true;
															}
															o._xpos -= KAMI_XSPEED;
															}
														
														if(o._xpos <= loBase._banzaiSpot){
															exps.AddNew(o._xpos - (exps._bmp1.getWidth() * 0.5f), 
																	exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
															craters.AddHole(o._xpos - (craters._bmp.getWidth() * 0.5f),
																	craters._bmp.getHeight(), System.currentTimeMillis());
															game.loBaseHP = game.loBaseHP - 100;
															sound.playExplosion();
															o._remove = true;
														}
														
														// Rocks between +10 and -10 degrees in 2-degree
														// steps, reversing past each end. onDraw rotates the
														// sprite by this angle.
														if(o._rockDown){
															o._angle += 2.0f;
															if(o._angle > 10.0f){ o._rockDown = false; }
														} else {
															o._angle -= 2.0f;
															if(o._angle < -10.0f){ o._rockDown = true; }
														}
													} else {
														// An ordinary soldier still right of its firing spot
														// starts a new hop to the left with vx
														// INFANTRY_XSPEED and vy -2.5. The hop itself is
														// carried out by the bounce branch above on later
														// passes.
														if(o._xpos > o._shootPos){
															o._vx = INFANTRY_XSPEED; o._vy = -2.5f;
															o._bounce = true;										
														}
													}
												} else if(o._type == TYPE_TANK){
													// A tank rolls left TANK_XSPEED per pass and swaps
													// between its two tread frames every 200 ms.
													if(o._xpos > o._shootPos){
														o._xpos -= TANK_XSPEED;
														//tank index change
														long t = System.currentTimeMillis();
														if(t > (o._tankIndexChange + 200)){
															o._tankIndexChange = t;
															if(o._tankIndex == 1){
																o._tankIndex = 2;
															} else { o._tankIndex = 1; }
														}
													}
												}
											}
										}
									}
									
									// A dying tank throws its turret, which spins and falls under
									// gravity until it is below 1.1 times the game height. Then
									// _tankDead is set, and the tank is removed once the turret's
									// x is outside the current view.
									if(o._deathAnim){
										//do deathanim
										if(o._type == TYPE_TANK){
											
											if(o._tankDead){
												if(o._xpos > (delta.deltaX + screenWidth)){
													o._remove = true;
												} else if((o._xpos + e._bmpLTank1.getWidth()) < delta.deltaX){
													o._remove = true;
												}
											}
											if(o._ypos <= (gameHeight*1.1f)){
											//rotate
											o._angle += o._spin;
											
											//bounce
											o._xpos += o._vx;
											o._ypos += o._vy;
											o._vy += shell._g;
											}
											if(o._ypos > (gameHeight*1.1f)){
												o._tankDead = true;
											}
										}
										
										// Dying soldiers spin and fall the same way and are
										// removed below 1.1 times the game height.
										if(o._type == TYPE_INFANTRY){
											//rotate
											o._angle += o._spin;
									
											//bounce
											o._xpos += o._vx;
											o._ypos += o._vy;
											o._vy += shell._g;

											if(o._ypos > (gameHeight*1.1f)){ o._remove = true; }
										}
									}
									
									//do kill
									if(o._health <= 0 && !o._deathAnim){
										// Scoring multiplies by the chain count after it has been
										// raised, so quick kills are worth more. Example: three
										// soldiers killed within 2 s of each other score 100, 200
										// and 300.
										if(o._type == TYPE_TANK){
											// A tank dies only 450 ms after its last damage,
											// because every hit resets _tankDeathTime. The hull
											// stays where it died (_tankBX, _tankBY) while the
											// turret flies off.
											if(System.currentTimeMillis() > (o._tankDeathTime + 450)){
												game._killCount++;
												game._lastKillTime = System.currentTimeMillis();
												score._score += (game._killCount * 500);
												o._deathAnim = true;
												o._attack = false;
												// _force is +1 or -1, set from the side of the
												// damage box, so velocities push away from the
												// blast. The random draws give vx of 0 to 2 times
												// force, vy of -5 to -9 and spin of 0 to 7 times
												// force.
												o._vx = (o._force * (rand.nextInt(3)));
												o._vy = (-1 * (rand.nextInt(5) + 5));
												o._spin = (o._force * (rand.nextInt(8)));
												o._tankBX = o._xpos;
												o._tankBY = o._ypos;
												exps.AddNew(o._xpos, o._ypos, cExplosion.PLAYER_AIRSTRIKE);
												sound.playExplosion();
											}
										}
										
										
										if(o._type == TYPE_INFANTRY){
											sound.playInfantryDeath();
											if(o._kami){
												game._killCount++;
												game._lastKillTime = System.currentTimeMillis();
												score._score += (game._killCount * 250);
											} else {
												game._killCount++;
												game._lastKillTime = System.currentTimeMillis();
												score._score += (game._killCount * 100);
											}
											o._deathAnim = true;
											o._attack = false;
											// Soldiers fly further and spin harder than tank
											// turrets: vx of 2 to 5 and spin of 8 to 25, each
											// times force.
											o._vx = (o._force * (rand.nextInt(4) + 2));
											o._vy = (-1 * (rand.nextInt(5) + 5));
											o._spin = (o._force * (rand.nextInt(18) + 8));
										}
									}
								}
								// At most one flagged enemy leaves the list per pass; the others
								// wait for later passes.
								e.CleanUp();
								
							}
							
							//base state
							if(delta.flingRight){
								// A fling slides the camera by FLING_SPEED per pass and the sky by
								// 0.225 of that, stopping at the clamp. flingRight moves toward x
								// 0, where the base is; flingLeft moves toward the far end.
								delta.deltaX -= FLING_SPEED;
								delta.paraX -= FLING_SPEED * 0.225f;
								if(delta.paraX < 0){ delta.paraX = 0; }
								if(delta.deltaX < 0){ delta.deltaX = 0; }
								if(delta.deltaX <= 0){ delta.flingRight = false; }
							}
							if(delta.flingLeft){
								delta.deltaX += FLING_SPEED;
								delta.paraX += FLING_SPEED * 0.225f;
								if(delta.paraX > (endParaX - screenWidth)){ delta.paraX = endParaX - screenWidth; }
								if(delta.deltaX > (endX - screenWidth)){ delta.deltaX = endX - screenWidth; }
								if(delta.deltaX >= (endX - screenWidth)){ delta.flingLeft = false;}
							}
							
							//do the grab
							if(loGrab && !loGrabGo){
								// Holding on the cannon for 350 ms makes the grab live (loGrabGo),
								// plays the grab sound and records the angle for the creak test. A
								// scroll before then cancels the grab in onScroll.
								if(System.currentTimeMillis() > (loGrabTime + 350)){
									loGrabGo = true;
									lastAngle = loGun._angle;
									sound.playSound(1);
								}
							}
							
							//creak while the grabbed gun turns
							if(loGrabGo){
								// A creak plays each time the barrel has turned more than 7
								// degrees since the last creak. Its rate is 0.4 + 0.002 × (12
								// minus angle); with the angle clamped to -75..10, that ranges
								// from 0.404 to 0.574.
								if(Math.abs(loGun._angle - lastAngle) > 7){ 
									sound.playCreak((-1 * loGun._angle) + 12);
									lastAngle = loGun._angle;
								}
							}
							
							
							//cannon state
							if(loGun._flash){
								// Muzzle flash frames step every 50 ms, and _flash clears after
								// 350 ms.
								loGun.RefreshBmpMF(System.currentTimeMillis());
							}

							//explosions state
							if(!exps._items.isEmpty()){
								exps.Refresh();
							}
							
							//smoke state
							if(!smoke._puffs.isEmpty()){
								smoke.Refresh();
							}
							
							//craters
							if(!craters._holes.isEmpty()){
								// Holes are pruned only when they are older than 5 s and lie
								// outside the visible span from deltaX to deltaX plus the screen
								// width.
								craters.CleanUp(delta.deltaX, (delta.deltaX + screenWidth), System.currentTimeMillis());
							}
							
							//incoming bomb state
							if(!shell._inc.isEmpty()){
								// Each enemy shot moves under the shared gravity. Landing anywhere
								// on the floor costs the base the shot's damage, whatever its x.
								for(cProjectile.cIncoming o : shell._inc){
									if(o._incActive){
										o._incXPos += o._incVX;
										o._incYPos += o._incVY;
										o._incVY += shell._g;
										
										//hit the ground
										if(o._incYPos >= lower._floorY){
											// The two explosion kinds differ only in look: grenade
											// frames for soldiers' shots and shell frames for tank
											// shots.
											if(!o._tankFire){
												exps.AddNew(o._incXPos - (exps._bmp1.getWidth() * 0.5f), 
														exps._bmp1.getHeight(), cExplosion.ENEMY_GRENADE);
											} else if(o._tankFire){
												exps.AddNew(o._incXPos - (exps._bmp1.getWidth() * 0.5f), 
														exps._bmp1.getHeight(), cExplosion.PLAYER_SHELL);
											}
											o._incActive = false;
											game.loBaseHP = game.loBaseHP - o._dmg;
											sound.playExplosion();
										}
									}
								}
								
								// Drops at most one spent shot per pass.
								shell.IncCleanUp();
							}
							
							//flare state
							if(shell._showFlare){
								// While the flare burns it emits a puff every 200 ms. The bomber
								// is launched 2 to 3.4 s after the flare lands (_BomberWait) and
								// is not launched again while _BActive is true.
								shell.RefreshFlare();
								shell.AddFlarePuff();
								//init bomber
								if(!shell._BActive){
									if(System.currentTimeMillis() > (shell._flareLand + shell._BomberWait)){
										shell.InitBomber(shell._xpos);
										sound.playSound(8);
									}
								}
							}
							
							//airstrike
							if(shell._DoAirstrike){
								// Airstrike: nine bombs 100 ms apart, each 10% of the screen width
								// right of the previous one, starting at the impact point. Each
								// bomb does 200 damage; bombs one, three, five, seven and nine
								// also leave a crater and play a blast. Example on an 800 px
								// screen: an IP of 1000 gives bombs at 1000, 1080, up to 1640.
								float adj = screenWidth * 0.1f;
								
								//bomb 1
								if(shell._AirStrikeCount == 0){
									// The first bomb also ends the flare and clears its puffs.
									exps.AddNew(shell._AirStrikeIP - (exps._bmp1.getWidth() * 0.5f), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									craters.AddHole(shell._AirStrikeIP - (craters._bmp.getWidth() * 0.5f),
											craters._bmp.getHeight(), System.currentTimeMillis());
									d.AddDmg(shell._AirStrikeIP, lower._floorY, 200);
									sound.playExplosion();
									shell._AirStrikeCount++;
									shell._showFlare = false;
									shell._flares.clear();
								}
								//bomb 2
								if(shell._AirStrikeCount == 1){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 100)){
									
									exps.AddNew((shell._AirStrikeIP + adj - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									d.AddDmg((shell._AirStrikeIP + adj), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 3
								if(shell._AirStrikeCount == 2){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 200)){
									
									exps.AddNew(((shell._AirStrikeIP + (2 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									craters.AddHole(((shell._AirStrikeIP + (2 * adj)) - (craters._bmp.getWidth() * 0.5f)),
											craters._bmp.getHeight(), System.currentTimeMillis());
									d.AddDmg((shell._AirStrikeIP + (2 * adj)), lower._floorY, 200);
									sound.playExplosion();
									shell._AirStrikeCount++;}
								}
								//bomb 4
								if(shell._AirStrikeCount == 3){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 300)){
									
									exps.AddNew(((shell._AirStrikeIP + (3 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									d.AddDmg((shell._AirStrikeIP + (3 * adj)), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 5
								if(shell._AirStrikeCount == 4){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 400)){
									
									exps.AddNew(((shell._AirStrikeIP + (4 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									craters.AddHole(((shell._AirStrikeIP + (4 * adj)) - (craters._bmp.getWidth() * 0.5f)),
											craters._bmp.getHeight(), System.currentTimeMillis());
									d.AddDmg((shell._AirStrikeIP + (4 * adj)), lower._floorY, 200);
									sound.playExplosion();
									shell._AirStrikeCount++;}
								}
								//bomb 6
								if(shell._AirStrikeCount == 5){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 500)){
									
									exps.AddNew(((shell._AirStrikeIP + (5 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									d.AddDmg((shell._AirStrikeIP + (5 * adj)), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 7
								if(shell._AirStrikeCount == 6){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 600)){
									
									exps.AddNew(((shell._AirStrikeIP + (6 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									craters.AddHole(((shell._AirStrikeIP + (6 * adj)) - (craters._bmp.getWidth() * 0.5f)),
											craters._bmp.getHeight(), System.currentTimeMillis());
									d.AddDmg((shell._AirStrikeIP + (6 * adj)), lower._floorY, 200);
									sound.playExplosion();
									shell._AirStrikeCount++;}
								}
								//bomb 8
								if(shell._AirStrikeCount == 7){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 700)){
									
									exps.AddNew(((shell._AirStrikeIP + (7 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									d.AddDmg((shell._AirStrikeIP + (7 * adj)), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 9
								if(shell._AirStrikeCount == 8){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 800)){
									
									exps.AddNew(((shell._AirStrikeIP + (8 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									craters.AddHole(((shell._AirStrikeIP + (8 * adj)) - (craters._bmp.getWidth() * 0.5f)),
											craters._bmp.getHeight(), System.currentTimeMillis());
									d.AddDmg((shell._AirStrikeIP + (8 * adj)), lower._floorY, 200);
									sound.playExplosion();
									shell._AirStrikeCount++;}
								}
								//end
								if(shell._AirStrikeCount == 9){
									// After the ninth bomb the strike is over, but _DoAirstrike
									// stays set until the bomber has left. Otherwise the trigger
									// test below would start a new strike while the bomber is
									// still past its trigger point.
									if(!shell._BActive){
										shell._DoAirstrike = false;
									}
								}
								
							}

							//bomber state
							if(shell._BActive){
								// The bomber flies right, trailing smoke at most once per 30 ms at
								// a quarter of its width and 65% of its height.
								shell._BXpos += BOMBER_XSPEED;
								if(System.currentTimeMillis() > (smoke._last + 30)){
									smoke.AddPuff((shell._BXpos + (0.25f * shell._bmpBomber.getWidth())), (shell._bmpBomber.getHeight() * 0.65f));
								}
								//do airstrike
								if(shell._BXpos > (shell._fXInit + (screenWidth * 0.3f))){
									// Once the bomber is 30% of a screen width past the flare, the
									// strike starts, with its first bomb 20% of a screen width
									// short of the flare. Example: a flare at 1200 on an 800 px
									// screen triggers at 1440 and drops bombs from 1040.
									if(!shell._DoAirstrike){ //wait for existing to finish
										shell._AirStrikeCount = 0; shell._DoAirstrike = true;
										
										//calculate impact point
										shell._AirStrikeIP = (shell._fXInit) - ((screenWidth * 0.2f));
										shell._AirStrikeStartTime = System.currentTimeMillis();
									}
								}								
								// The bomber switches off 64 px beyond the right end of the world.
								if(shell._BXpos > (endX + 64)){ shell._BActive = false; }
							}
							
							//projectile state
							boolean smoked = false;
							// smoked tells the bomblet loop below whether the shell puffed on this
							// pass, so bomblets trail smoke on the same 30 ms rhythm.
							if(shell._active){
								
								//if burst
								if(shell._type == cProjectile.AMMOTYPE_CLUSTER){
									// A cluster round bursts once it starts falling (yv above 0).
									// _bombs being set blocks a second burst. The shell itself
									// flies on and still explodes where it lands.
									if(shell._yv > 0 && !shell._bombs){
										//send a cluster
										shell.InitCluster();
										shell._clusterPuff = true;
										shell._cpStartTime = System.currentTimeMillis();
										shell._cpXPos = shell._xpos;
										shell._cpYPos = shell._ypos;
										sound.playSound(7);
									}
								}
								
								// On reaching the floor, an airstrike round becomes a flare where
								// it lands, starting the flare timer and a puff just above the
								// ground. Any other round explodes with a crater and a 100-damage
								// box. In both cases the shell stops.
								if(shell._ypos >= lower._floorY){
									//if flare
									if(shell._type == cProjectile.AMMOTYPE_AIRSTRIKE){
										//draw flare
										shell._showFlare = true;
										// The bomber wait is 2000 ms plus 0 to 14 steps of 100 ms.
										shell._BomberWait = 2000 + (rand.nextInt(15) * 100);
										shell._fXInit = shell._xpos;
										//both
										shell._clusterPuff = true;
										shell._cpStartTime = System.currentTimeMillis();
										shell._flareLand = shell._cpStartTime;
										shell._cpXPos = shell._xpos;
										shell._cpYPos = shell._ypos - (screenHeight *0.025f);
										sound.playSound(7);
										shell._active = false;
									} else {
										exps.AddNew(shell._xpos - (exps._bmp1.getWidth() * 0.5f), 
												exps._bmp1.getHeight(), cExplosion.PLAYER_SHELL);
										craters.AddHole(shell._xpos - (craters._bmp.getWidth() * 0.5f),
												craters._bmp.getHeight(), System.currentTimeMillis());
										d.AddDmg(shell._xpos, lower._floorY, 100);
										sound.playExplosion();
										shell._active = false;
									}
								} else {
									//move the shell
									shell._xpos += shell._xv;
									// Shell motion per pass: add the velocity, add gravity to vy,
									// then lose 0.8% of vx to drag. Example: a vx of 20 becomes
									// 19.84.
									shell._ypos += shell._yv;
									shell._yv += shell._g;
									shell._xv -= (shell._xv * 0.008f);
									
									//add smoke
									if(System.currentTimeMillis() > (smoke._last + 30)){
										smoke.AddPuff(shell._xpos, shell._ypos);
										smoked = true;
									}
									if(shell._xv < 0){ shell._xv = 0; }
									
									//camera scroll
									float adj = 0.7f;
									// The camera starts following once the shell is more than adj
									// of a screen width into the view. Airstrike rounds are
									// followed earlier, at 0.45 instead of 0.7.
									if(shell._type == cProjectile.AMMOTYPE_AIRSTRIKE){ adj = 0.45f; }
									// The camera moves half the excess on each pass. Example: on
									// an 800 px screen with adj 0.7, a shell 660 px into the view
									// gives a 50 px step for the ground and 11.25 px for the sky.
									if((shell._xpos - delta.deltaX) > (screenWidth * adj)){
										float d = (0.5f * (shell._xpos - delta.deltaX - (screenWidth * adj)));
										delta.deltaX += d;
										
										delta.paraX += d * 0.225f;
									}
									// A shell above the view nudges the camera up 2 px per pass.
									// The clamps below keep all three offsets inside the world.
									if((shell._ypos - delta.deltaY) < 0){
										delta.deltaY -= 2;
									}
									
									if(delta.paraX < 0){ delta.paraX = 0; }
									if(delta.paraX > (endParaX - screenWidth)){ delta.paraX = endParaX - screenWidth; }
									if(delta.deltaX < 0){ delta.deltaX = 0; }
									if(delta.deltaX > (endX - screenWidth)){ delta.deltaX = endX - screenWidth; }
									if(delta.deltaY < 0){ delta.deltaY = 0; }
								}
							}
							
							//cluster puff
							if(shell._clusterPuff){
								//animate puff
								shell.RefreshCPBmp();
								// The burst puff animates over 400 ms. For a cluster round it
								// drifts with a quarter of the shell's vx; a flare's puff stays
								// where it is.
								if(shell._type == cProjectile.AMMOTYPE_CLUSTER){
									//apply speed
									shell._cpXPos += (shell._xv * 0.25f);
								}
							}
							
							//bombs
							if(shell._bombs){
								// Bomblets fall like the shell, and each one explodes with a
								// crater and a 100-damage box when it reaches the floor. When none
								// is left active, the list is cleared, which lets a later cluster
								// round burst.
								for(cProjectile.cBomblet b : shell._bomblets){
									if(!b._cActive){ continue; }
									if(b._cYPos >= lower._floorY){
										exps.AddNew(b._cXPos - (exps._bmp1.getWidth() * 0.5f), 
												exps._bmp1.getHeight(), cExplosion.PLAYER_SHELL);
										craters.AddHole(b._cXPos - (craters._bmp.getWidth() * 0.5f),
												craters._bmp.getHeight(), System.currentTimeMillis());
										d.AddDmg(b._cXPos, lower._floorY, 100);
										b._cActive = false;
									} else {
										b._cXPos += b._cVx;
										b._cYPos += b._cVy;
										b._cVy += shell._g;
										b._cVx -= (b._cVx * 0.008f);
										if(smoked){ smoke.AddPuff(b._cXPos, b._cYPos); }
										if(b._cVx < 0){ b._cVx = 0; }
									}
								}
								
								//clean up
								boolean clean = true;
								for(cProjectile.cBomblet b : shell._bomblets){
									if(b._cActive){ clean = false; }
								}
								if(clean){ shell._bombs = false; shell._bomblets.clear(); }
							}
							
							//damage boxes
							if(!d._dboxes.isEmpty()){
								// Each new damage box hits, once, every living enemy that has
								// landed and overlaps it, and is then marked done. Refresh drops
								// one done box per pass.
								for(cDamages.cDmgBox o : d._dboxes){
									if(!o._allDone){
										if(!e._items.isEmpty()){
											for(cEnemies.cItem p : e._items){
												if(p._health > 0){
													if(!p._drop){
														// RectX takes centres, so both rectangles are
														// converted from top-left plus size.
														if(RectX((p._xpos + p._hw), (p._ypos + p._hh), 
																(p._hw * 2), (p._hh * 2),
																(o._xpos + (o._width * 0.5f)), (o._ypos + (o._height * 0.5f)), 
																o._width, o._height)){
															// Each hit on a tank restarts its 450 ms death
															// delay. Force points away from the box centre: a
															// blast whose centre is left of the enemy's centre
															// gives +1, which pushes the enemy right.
															p._health -= o._damage;
															
															if(p._type == TYPE_TANK){
																p._tankDeathTime = System.currentTimeMillis();
															}
															
															//do force
															if(o._xpos + (o._width * 0.5f) < (p._xpos + p._hw)){ p._force = 1; } else { p._force = -1; }
														}
													}
												}
											}											
										}
										o._allDone = true;
									}
								}
								d.Refresh();
							}
						
							//reset kill count
							if(System.currentTimeMillis() > (game._lastKillTime + 2000)){
								// The chain count lapses 2 s after the last kill.
								game._killCount = 0;
							}
							
							//score
							if(score._dispScore < score._score){ score._dispScore += 10; }
							// The displayed score counts up 10 per pass, or 60 while it trails by
							// more than 1000, so large gains catch up quickly. Example: trailing
							// by 1200, the first add leaves 1190 and this one adds 50 more.
							if(score._dispScore < (score._score - 1000)){ score._dispScore += 50; }
							
							// The digits are recomputed every pass from the displayed value, not
							// from the real score.
							score.ParseScore();
							
							//do joy jump
							if(game._gameWon && !game._joyJump && !game._joyJumpDone){
								// Two seconds after victory the pod jumps once for joy with its
								// own cheer, starting at vy -6. It spins back while rising and
								// forward once falling.
								if(System.currentTimeMillis() > (game._victoryStartTime + 2000)){
									game._joyJump = true;
									
									if(pod._podName == POD_MO){ sound.playSound(19); }
									else if(pod._podName == POD_PIP){ sound.playSound(20); }
									else if(pod._podName == POD_BORIS){ sound.playSound(21); }
									
									pod._vy = -6.0f;
									pod._angle = 0.0f;
									pod._spin = -1.0f;
								}
							}
							
							if(game._joyJump){
								pod._ypos += pod._vy;
								pod._vy += shell._g;

								if(pod._vy <= 0){
									
								} else {
									pod._spin = 1.0f;
								
								}
								pod._angle += pod._spin;
								
								// The jump ends when the pod is back at its spawn y, and
								// _joyJumpDone stops it from starting again.
								if(pod._ypos >= pod._oYPos){
									pod._ypos = pod._oYPos;
									game._joyJump = false;
									game._joyJumpDone = true;
								}
								
							}
							
							
							//game win
							if(!game._gameWon){
								// Victory needs every event spawned, every enemy gone and the base
								// alive. It pans home, shows replay and back, stores a better high
								// score for this level and unlocks the next one, writing prefs
								// only when something changed.
								if(game._enemiesEmpty && game._schedEmpty && (game.loBaseHP > 0)){
									delta.flingRight = true; //pan
									game._gameWon = true;
									game._joyJump = false;
									game._joyJumpDone = false;
									game._victoryStartTime = System.currentTimeMillis();
									sound.playSound(18);
									btnRePlay._visible = true;
									btnBack._visible = true;
									//save prefs
									boolean save = false;
									// map._selected is 1-based and the arrays are 0-based, so
									// level n's score is at n-1 and unlocked[n] is the level after
									// it. Level 21 has no next level, hence the bound.
									if(score._score > hiScores[map._selected - 1]){
										hiScores[map._selected - 1] = score._score;
										save = true;
									}
									if(map._selected < 21){
										if(!unlocked[map._selected]){
											unlocked[map._selected] = true;
											save = true;
										}
									}
									if(save){ SavePrefs(); } 
								}
							}
							
							//game lose
							if(game.loBaseHP <= 0 && !game._gameOverPhase){
								//start game over phase
								game._gameOverPhase = true;
								game._gameOverStart = System.currentTimeMillis();
								delta.flingRight = true; //pan
							}
							
							// At 0 HP the game-over phase starts once: the camera pans home, then
							// three blasts hit the pod 1 s, 2 s and 2.4 s later. Each _exp flag
							// makes its blast fire once, and the third blast throws the pod into
							// its death flight.
							if(game._gameOverPhase){
								if(!game._exp1 && System.currentTimeMillis() > (game._gameOverStart + 1000)){
									game._exp1 = true;
									exps.AddNew(pod._xpos - (exps._bmp1.getWidth() * 0.5f), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									sound.playExplosion();
								}
								if(!game._exp2 && System.currentTimeMillis() > (game._gameOverStart + 2000)){
									game._exp2 = true;
									exps.AddNew(pod._xpos - (exps._bmp1.getWidth() * 0.45f), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									sound.playExplosion();
								}
								if(!game._exp3 && System.currentTimeMillis() > (game._gameOverStart + 2400)){
									game._exp3 = true;
									exps.AddNew(pod._xpos - (exps._bmp1.getWidth() * 0.55f), 
											exps._bmp1.getHeight(), cExplosion.PLAYER_AIRSTRIKE);
									sound.playExplosion();
									pod._deathAnim = true;
									pod._vy = -1 * (rand.nextInt(5) + 5);
									// A coin flip picks the direction the pod flies; the spin
									// follows that direction, at 8 to 25 degrees per pass.
									int tmp = rand.nextInt(2);
									if(tmp == 0){
										pod._vx = -1 * (rand.nextInt(4) + 1);
										pod._spin = ((rand.nextInt(18) + 8) * -1);
									} else {
										pod._vx = (rand.nextInt(4) + 1);
										pod._spin = (rand.nextInt(18) + 8) * 1;
									}
									sound.playInfantryDeath();
								}
								
								
							}
							
							//end game code
							if(game._gameOver || game._gameWon || pauseQuit){
								// After a win, a loss or a quit from pause, back (after its 600 ms
								// delay) or pauseQuit returns to the map. Replay reloads the same
								// level instead. Both recycle every level bitmap first.
								if(btnBack.Detect() || pauseQuit){
									btnBack._clicked = false;
									ResetGameObjects();
									btnPlay._clicked = false;
									btnPlay._visible = false;
									// The map bitmaps were recycled when play began, so a new cMap
									// reloads them; only the saved pan position is carried over.
									map =  new cMap();
									map._xpos = lastMapX;
									map._ypos = lastMapY;
									map._focus = true;
									gameStage =  STAGE_MAP; 
									pauseQuit = false;
								}
								if(btnRePlay.Detect()){
									btnRePlay._clicked = false;
									ResetGameObjects();
									// Replay relies on map._selected, _selName and _selPod still
									// holding the level just played.
									gameStage = STAGE_LOADING;
								}
								
							}
							
						}
					}
					
				
					
				// Frame pacing: if less than 18 ms has passed since the last frame, sleep for the
				// rest. Example: 5 ms of work sleeps 13 ms. The sleep happens while the canvas is
				// still locked, before drawing.
				long t = System.currentTimeMillis();
				long dt = t - lastFrameTime;
				if(dt < 18){
					try {
						Thread.sleep(18 - dt);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				lastFrameTime = System.currentTimeMillis();
				// Drawing comes last, so each frame shows the state this pass produced.
				_panel.onDraw(c);

				}
				} finally {
				if (c != null) {
					_surfaceHolder.unlockCanvasAndPost(c);
				}
				}
				
			}
		}
		
		
	}
	
	
	/**
	 * Fed first by onTouchEvent; its fling and scroll callbacks are in myDetector.
	 */
	private GestureDetector detector;
	
	// Model Objects
	private cGame game = null;
	/**
	 * Level model objects, built by InitLevel and freed by ResetGameObjects; sky is also built for
	 * the cutscene. The render thread and the UI-thread handlers both read them.
	 */
	private cSky sky = null;
	private cLower lower = null;
	private cDecor decor = null;
	private cDelta delta = null;
	private cBase loBase = null;
	private cCannon loGun = null;
	private cGamePod pod = null;
	private cProjectile shell = null;
	private cExplosion exps = null;
	private cCraters craters = null;
	private cSmoke smoke = null;
	private cEnemies e = null;
	private cDamages d = null;
	private cMap map = null;
	private cSlideshow ss = null;
	
	/**
	 * Bitmaps for the screens outside play. Each is recycled when its stage ends and is loaded
	 * again only if that stage's entry code runs again.
	 */
	private Bitmap bmpSplash = null;
	private Bitmap bmpLoadScreen = null;
	private Bitmap bmpMainMenu = null;
	private Bitmap bmpHowToPlay = null;
	
	/**
	 * Menu monkey poses. The _0 poses are loaded with the cutscene, which draws them on its last
	 * panel; _1 and _2 are loaded when the menu starts.
	 */
	private Bitmap bmpMM_Mo_0=null;
	private Bitmap bmpMM_Mo_1=null;
	private Bitmap bmpMM_Mo_2=null;
	
	private Bitmap bmpMM_Pip_0=null;
	private Bitmap bmpMM_Pip_1=null;
	private Bitmap bmpMM_Pip_2=null;
	
	private Bitmap bmpMM_Boris_0=null;
	private Bitmap bmpMM_Boris_1=null;
	private Bitmap bmpMM_Boris_2=null;
	
	/**
	 * Current pose index, 0 to 2, for each monkey. The menu branch picks it at random and onDraw
	 * maps it to a bitmap.
	 */
	private int mmMo = 0;
	private int mmPip = 0;
	private int mmBoris = 0;
	
	/**
	 * Each button is built by the stage that first needs it: play and help at menu start, back for
	 * help and for every level, replay for every level, and skip with the cutscene.
	 */
	private cButton btnPlay = null;
	private cButton btnRePlay = null;
	private cButton btnBack = null;
	private cButton btnSkip = null;
	private cButton btnHelp = null;
	
	
	private cAmmoType ammo = null;
	private cScore score = null;
	
	/**
	 * Indexed by level number minus 1, with 21 entries each, filled by LoadPrefs in onCreate.
	 */
	private int[] hiScores;
	private boolean[] unlocked;
	/**
	 * Sum of all high scores, shown on the map banner. SavePrefs recomputes it from scratch.
	 */
	private int totalScore = 0;
	
	/**
	 * Time the last frame was drawn, used for the 18 ms pacing in GameThread.
	 */
	private long lastFrameTime = 0;
	private Random rand = new Random();
	
	/**
	 * Start of the spawn clock for the current level. Resuming from pause moves it forward by the
	 * paused time, so event seconds exclude the pause.
	 */
	private long pST = 0;
	
	
	/**
	 * Only ever set to the STAGE_ constants. The thread, onDraw and every input handler branch on
	 * it, so a change switches logic, drawing and input together.
	 */
	private int gameStage = 0; // 0 = Init, 1 = Splash, 2 = MM, 3 = Game Screen,
								// 4 = Loading Screen, 5 = Map, 6 = End
								// sequence, 7 = Help
	
	private float lastMapX;
	/**
	 * Map pan saved when a level starts and restored when play returns to the map.
	 */
	private float lastMapY;
	
	// End coordinates — set when the lower layer is initialised
	private float endX = 0;
	/**
	 * endParaX, the sky's width of four tiles, is set by cSky rather than by the lower layer.
	 */
	private float endParaX = 0;
	private float endY = 0;
	
	/**
	 * Set in surfaceCreated from the surface frame. Sizes, speeds, gravity and damage box width
	 * are all fractions of these values.
	 */
	private float screenWidth = 0;
	private float screenHeight = 0;
	
	/**
	 * Cannon grab state: loGrab is set by a touch down on the cannon, loGrabGo once that touch has
	 * been held 350 ms, and loGrabTime holds the time of the down.
	 */
	private boolean loGrab = false; // for cannon
	private boolean loGrabGo = false;
	private long loGrabTime = 0;
	
	/**
	 * Cannon angle at the last creak, used for the 7-degree creak test.
	 */
	private float lastAngle = 0;
	
	/**
	 * Set by cSky to two sky tiles high. Falling bodies are removed or end the game below 1.1
	 * times this.
	 */
	private float gameHeight = 0;
	private float gameWidth = 0;
	
	// Right edge of the base plus a margin, set when the first base is created
	private float loBaseLimit = 0;
	
	/**
	 * True until the first splash pass has run, which gives the splash one drawn frame before
	 * loading starts.
	 */
	private boolean firstRun = true;
	
	/**
	 * Stream id of the menu tune from playTune, stopped by InitLevel.
	 */
	private int lastSoundId = 0;
	
	/**
	 * While pause is set, the play logic is skipped. pauseTime marks when the pause started and is
	 * used to shift pST on resume.
	 */
	private boolean pause = false;
	private long pauseTime = 0; // time the pause began
	
	/**
	 * Set by a second back press while paused. The play branch treats it like pressing back on the
	 * end screen.
	 */
	private boolean pauseQuit = false;
	
	/**
	 * Created by LoadSounds on the second splash pass and null before that, which is why onStop
	 * checks it.
	 */
	private SoundManager sound = null;
	
	/**
	 * Builds the view and the gesture detector, loads the splash and loading art and the saved
	 * progress, then sets the splash stage. The render thread starts only later, in
	 * surfaceCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Toast.makeText(this, "   demo_user Presents" + "\n" + "-apps.example -", Toast.LENGTH_LONG).show();
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView for the title bar to be
		// removed.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(new Panel(this));
		
		
		detector = new GestureDetector( this, new myDetector());
		// With long press detection off, a press held on the cannon still turns into scroll
		// events, which the aiming code needs.
		detector.setIsLongpressEnabled(false);
		
		
		bmpSplash = BitmapFactory.decodeResource(getResources(), R.drawable.sidelight_splash);
		bmpLoadScreen = BitmapFactory.decodeResource(getResources(), R.drawable.loading_screen);
		
		// One entry per level, 21 levels; index n belongs to level n+1.
		hiScores = new int[21];
		unlocked = new boolean[21];
		
		LoadPrefs();
		
		gameStage = STAGE_SPLASH;
		
	}
	
	
	/**
	 * Writes every level's high score and unlock flag under the keys hi0..hi20 and
	 * unlocked0..unlocked20, recomputing totalScore on the way. It is called from the render
	 * thread's win test.
	 */
	public void SavePrefs(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		totalScore = 0;
		for (int n = 0 ; n < hiScores.length ; n++){
			totalScore += hiScores[n];
			editor.putInt("hi" + n, hiScores[n]);
			editor.putBoolean("unlocked" + n, unlocked[n]);
		}
		// commit writes the preferences synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Reads the same keys, defaulting to 0 and locked, and adds each score to totalScore, which
	 * starts at 0 in a new activity.
	 */
	public void LoadPrefs(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		for (int n = 0 ; n < hiScores.length ; n++){
			hiScores[n] = settings.getInt("hi" + n, 0);
			unlocked[n] = settings.getBoolean("unlocked" + n, false);
			totalScore += hiScores[n];
		}
		// Level 1 is always playable, whatever was stored.
		unlocked[0] = true;
	}
	
	
	/**
	 * Registers the 28 sounds under indices 1 to 28. The play helpers pass these same numbers to
	 * SoundPool.play: 3 explosion, 4 creak, 5 banzai, 10 and 11 deaths, 12 to 14 spotted, 16 tune.
	 * Changing the order changes what plays.
	 */
	public void LoadSounds(){
		sound = new SoundManager();
		sound.initSounds(this);
        sound.addSound(1, R.raw.gungrab);
        sound.addSound(2, R.raw.cannon_fire_1);
        sound.addSound(3, R.raw.explosion_1);
        sound.addSound(4, R.raw.creak1);
        sound.addSound(5, R.raw.banzai_1);
        sound.addSound(6, R.raw.click);
        sound.addSound(7, R.raw.cluster_pop);
        sound.addSound(8, R.raw.bomber_run);
        sound.addSound(9, R.raw.cannon_airstrike);
        sound.addSound(10, R.raw.ohoh);
        sound.addSound(11, R.raw.no_high);
        sound.addSound(12, R.raw.enemy_spotted);
        sound.addSound(13, R.raw.tank_spotted);
        sound.addSound(14, R.raw.kami_spotted);
        sound.addSound(15, R.raw.getready);
        sound.addSound(16, R.raw.main_menu_tune);
        sound.addSound(17, R.raw.dumdum);
        sound.addSound(18, R.raw.victory);
        sound.addSound(19, R.raw.woohoo);
        sound.addSound(20, R.raw.spartacus);
        sound.addSound(21, R.raw.easypeasy);
        
        sound.addSound(22, R.raw.birdsong);
        sound.addSound(23, R.raw.attack1);
        sound.addSound(24, R.raw.attack2);
        sound.addSound(25, R.raw.ladeeda);
        sound.addSound(26, R.raw.ooo);
        sound.addSound(27, R.raw.siryessir);
        sound.addSound(28, R.raw.notready);
        
	}
	
	
	@Override
	public void onStop(){
		// Going to the background releases the sound pool and finishes the activity, so it does
		// not resume. Before LoadSounds has run there is no sound pool to release.
		super.onStop();
		
		if(sound != null){ sound._SoundPool.release(); }
		finish();
	}
	
	
	/**
	 * Shows a long toast from any thread by posting it to the UI thread, since Android views may
	 * only be touched there.
	 */
	private void ShowToast(final String message){
		runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	
	
	/**
	 * Schedules number spawn events of one type at random whole seconds from offset to offset plus
	 * duration minus 1. Soldiers and kamikazes drop at an x from 60% to just under 98% of endX;
	 * tanks enter at endX. Example: AddE(TYPE_INFANTRY, 14, 120, 6) makes 14 drops between 6 s and
	 * 125 s.
	 */
	public void AddE(final int type, final int number, final int duration, final int offset){
		for (int n=0;n<number;n++){
			final int t = offset + rand.nextInt(duration);
			if (type == TYPE_INFANTRY){
				final float f = (endX*0.60f) + rand.nextInt((int)(endX * 0.38f));
				e.AddEvent(TYPE_INFANTRY, t, f);
			}else if (type == TYPE_KAMI){
				final float f = (endX*0.60f) + rand.nextInt((int)(endX * 0.38f));
				e.AddEvent(TYPE_KAMI, t, f);
			}
			if (type == TYPE_TANK){
				e.AddEvent(TYPE_TANK, t, endX);
			}
		}
	}
	
	
	/**
	 * Builds everything for level lvl on the render thread. The base comes first because it sets
	 * loBaseLimit, which soldiers' firing spots use. Each branch builds lower before calling AddE,
	 * because AddE and the tank firing spots read endX from it.
	 */
	public void InitLevel(final int lvl, final String name, final int podName){
		
		delta = new cDelta();
		
		// Objects from a previous level must already have been passed to ResetGameObjects; they
		// are replaced here without being recycled.
		loBase = new cBase(LOWER_BASE);
		loGun = new cCannon(loBase._xpos, loBase._ypos, loBase._bmp1.getWidth(), loBase._bmp1.getHeight());
		// The pod stands on the base, 58% across and 1.273 base heights down. This y is also where
		// the joy jump lands.
		pod = new cGamePod(map._selPod, (0.58f*loBase._bmp1.getWidth()), (loBase._bmp1.getHeight() + (0.273f*loBase._bmp1.getHeight())));
		
		shell = new cProjectile();
		
		exps = new cExplosion();
		
		smoke = new cSmoke();
		
		d = new cDamages();
		
		e = new cEnemies();
		
		delta.Reset();
		
		game = new cGame(podName);
		game._levelName = name;
		// 500 HP matches the top threshold onDraw uses for the undamaged base image.
		game.loBaseHP = 500;
		
		ammo = new cAmmoType();
		
		// Replay and back sit at 35% and 65% across, 76% down, and stay hidden until the level
		// ends.
		btnRePlay = new cButton(cButton.BUTTON_REPLAY, (screenWidth*0.35f), (screenHeight*0.76f));
		btnRePlay._visible = false;
		
		btnBack = new cButton(cButton.BUTTON_BACK, (screenWidth*0.65f), (screenHeight*0.76f));
		btnBack._visible = false;
		
		score = new cScore();
			
		
		
		// Each branch picks a sky, two decor pieces placed at 3 and 1 bitmap widths, the ground
		// and crater art, then the spawn schedule. Kamikazes and tanks are offset to 20 s,
		// soldiers to 6 s.
		if (lvl==1){
			//spawn 14 infantry
			sky = new cSky(SKY_BLUE);
			decor = new cDecor(true, cDecor.DECOR_COPSE_2, 3f, true, cDecor.DECOR_HILL_2, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 14, 120,6);
			// Every level also gets one soldier at 6 s at 75% of endX, so a drop always comes at
			// that time.
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==2){
			//spawn 20 infantry
			sky = new cSky(SKY_BLUE);
			decor = new cDecor(true, cDecor.DECOR_HILL_1, 3f, true, cDecor.DECOR_COPSE_1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 20, 120,6);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==3){
			//spawn 30 inantry + 2 kami
			sky = new cSky(SKY_BLUE);
			decor = new cDecor(true, cDecor.DECOR_COPSE_1, 3f, true, cDecor.DECOR_HILL_2, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 30, 120,6);
			AddE(TYPE_KAMI, 2, 100, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==4){
			//spawn 32 infantry + 4 kami
			sky = new cSky(SKY_BEACH);
			decor = new cDecor(true, cDecor.DECOR_LIFEGUARD, 3f, true, cDecor.DECOR_DUNE_2, 1.0f);
			lower = new cLower(LOWER_SAND);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 32, 180,6);
			AddE(TYPE_KAMI, 4, 160, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==5){
			//spawn 42 infantry + 6 kami
			sky = new cSky(SKY_BEACH);
			decor = new cDecor(true, cDecor.DECOR_DUNE_2, 3f, true, cDecor.DECOR_DUNE_1, 1.0f);
			lower = new cLower(LOWER_SAND);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 42, 180,6);
			AddE(TYPE_KAMI, 6, 160, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==6){
			//spawn 42 inantry + 5 kami + 2loTank
			sky = new cSky(SKY_BEACH);
			decor = new cDecor(true, cDecor.DECOR_DUNE_1, 3f, true, cDecor.DECOR_LIFEGUARD, 1.0f);
			lower = new cLower(LOWER_SAND);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 42, 210,6);
			AddE(TYPE_KAMI, 5, 190, 20);
			AddE(TYPE_TANK, 2, 190, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==7){
			//spawn 42 infantry + 10 kami
			sky = new cSky(SKY_TOWN);
			decor = new cDecor(true, cDecor.DECOR_COPSE_2, 3f, true, cDecor.DECOR_HILL_2, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 42, 240,6);
			AddE(TYPE_KAMI, 10, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==8){
			//spawn 52 infantry + 12 kami
			sky = new cSky(SKY_TOWN);
			decor = new cDecor(true, cDecor.DECOR_HILL_1, 3f, true, cDecor.DECOR_COPSE_1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 52, 240,6);
			AddE(TYPE_KAMI, 12, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==9){
			//spawn 52 infantry + 8loTank
			sky = new cSky(SKY_TOWN);
			decor = new cDecor(true, cDecor.DECOR_COPSE_1, 3f, true, cDecor.DECOR_HILL_2, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 52, 240,6);
			AddE(TYPE_TANK, 8, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==10){
			//spawn 22 inantry + 15 kami + 2loTank
			sky = new cSky(SKY_DESERT);
			decor = new cDecor(true, cDecor.DECOR_CACTUS_1, 3f, true, cDecor.DECOR_DUNE_2, 1.0f);
			lower = new cLower(LOWER_DESERT);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 22, 240,6);
			AddE(TYPE_KAMI, 15, 220, 20);
			AddE(TYPE_TANK, 2, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==11){
			//spawn 32 inantry + 18 kami + 2loTank
			sky = new cSky(SKY_DESERT);
			decor = new cDecor(true, cDecor.DECOR_DUNE_1, 3f, true, cDecor.DECOR_CACTUS_2, 1.0f);
			lower = new cLower(LOWER_DESERT);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 32, 240,6);
			AddE(TYPE_KAMI, 18, 220, 20);
			AddE(TYPE_TANK, 2, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==12){
			//spawn 32 inantry + 22 kami + 4loTank
			sky = new cSky(SKY_DESERT);
			decor = new cDecor(true, cDecor.DECOR_CACTUS_2, 3f, true, cDecor.DECOR_CACTUS_1, 1.0f);
			lower = new cLower(LOWER_DESERT);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 32, 240,6);
			AddE(TYPE_KAMI, 22, 220, 20);
			AddE(TYPE_TANK, 4, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==13){
			//spawn 50 infantry + 10 loTanks
			sky = new cSky(SKY_BRIDGE);
			decor = new cDecor(true, cDecor.DECOR_WRECK_1, 3f, true, cDecor.DECOR_WRECK_2, 1.0f);
			lower = new cLower(LOWER_BRIDGE);
			craters = new cCraters(LOWER_BRIDGE);
			
			AddE(TYPE_INFANTRY, 50, 300,6);
			AddE(TYPE_TANK, 10, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==14){
			//spawn 60 infantry + 16 loTanks
			sky = new cSky(SKY_BRIDGE);
			decor = new cDecor(true, cDecor.DECOR_WRECK_3, 3f, true, cDecor.DECOR_WRECK_1, 1.0f);
			lower = new cLower(LOWER_BRIDGE);
			craters = new cCraters(LOWER_BRIDGE);
			
			AddE(TYPE_INFANTRY, 60, 300,6);
			AddE(TYPE_TANK, 16, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==15){
			//spawn 20 infantry + 20 kami
			sky = new cSky(SKY_TOWN);
			decor = new cDecor(true, cDecor.DECOR_HILL_1, 3f, true, cDecor.DECOR_COPSE_1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 20, 120,6);
			AddE(TYPE_KAMI, 20, 100, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==16){
			//spawn 25 infantry + 25 kami
			sky = new cSky(SKY_TOWN);
			decor = new cDecor(true, cDecor.DECOR_COPSE_1, 3f, true, cDecor.DECOR_HILL_2, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 25, 120,6);
			AddE(TYPE_KAMI, 25, 100, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==17){
			//spawn 65 infantry + 8 kami
			sky = new cSky(SKY_BLUE);
			decor = new cDecor(true, cDecor.DECOR_HILL_1, 3f, true, cDecor.DECOR_COPSE_1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 65, 300,6);
			AddE(TYPE_KAMI, 8, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==18){
			//spawn 85 infantry + 10 kami
			sky = new cSky(SKY_BLUE);
			decor = new cDecor(true, cDecor.DECOR_COPSE_1, 3f, true, cDecor.DECOR_HILL_2, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 85, 300,6);
			AddE(TYPE_KAMI, 10, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==19){
			//spawn 50 inantry + 16 kami + 8loTank
			sky = new cSky(SKY_CITY);
			decor = new cDecor(true, cDecor.DECOR_WRECK_3, 3f, true, cDecor.DECOR_WRECK_1, 1.0f);
			lower = new cLower(LOWER_CITY);
			craters = new cCraters(LOWER_CITY);
			
			AddE(TYPE_INFANTRY, 50, 360,6);
			AddE(TYPE_KAMI, 16, 340, 20);
			AddE(TYPE_TANK, 8, 340, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==20){
			//spawn 70 inantry + 16 kami + 12loTank
			sky = new cSky(SKY_CITY);
			decor = new cDecor(true, cDecor.DECOR_WRECK_3, 3f, true, cDecor.DECOR_WRECK_1, 1.0f);
			lower = new cLower(LOWER_CITY);
			craters = new cCraters(LOWER_CITY);
			
			AddE(TYPE_INFANTRY, 70, 360,6);
			AddE(TYPE_KAMI, 16, 340, 20);
			AddE(TYPE_TANK, 12, 340, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==21){
			//spawn 100 inantry + 32 kami + 20loTank
			sky = new cSky(SKY_CITY);
			decor = new cDecor(true, cDecor.DECOR_WRECK_3, 3f, true, cDecor.DECOR_WRECK_1, 1.0f);
			lower = new cLower(LOWER_CITY);
			craters = new cCraters(LOWER_CITY);
			
			AddE(TYPE_INFANTRY, 100, 360,6);
			AddE(TYPE_KAMI, 32, 340, 20);
			AddE(TYPE_TANK, 20, 340, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else{
			decor = new cDecor(true, cDecor.DECOR_COPSE_1, 3f, true, cDecor.DECOR_HILL_1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_CITY);
		}
		
		// Stops the menu tune using the stream id that playTune saved.
		sound._SoundPool.stop(lastSoundId);
		
		// The spawn clock starts only now, after all loading, so load time does not count toward
		// the schedule.
		pST = System.currentTimeMillis();
		
		game._bannerStartTime = System.currentTimeMillis();
		
	}
	
	
	/**
	 * Recycles every bitmap held by the level objects before the next InitLevel or a return to the
	 * map. The objects stay referenced, so they must not be drawn afterwards; both callers change
	 * gameStage immediately after this call.
	 */
	public void ResetGameObjects(){
		
		for (cSky.cSkyTile o : sky._tiles){
			o._bmp.recycle();
		}
		
		decor._bmp1.recycle();
		decor._bmp2.recycle();
		
		lower._bmp.recycle();
		
		loBase._bmp1.recycle();
		loBase._bmp2.recycle();
		loBase._bmp3.recycle();
		loBase._bmp4.recycle();
		loBase._bmp5.recycle();
		
		loGun._bmp.recycle();
		loGun._bmp1.recycle();
		loGun._bmp2.recycle();
		loGun._bmp3.recycle();
		loGun._bmp4.recycle();
		loGun._bmp5.recycle();
		loGun._bmp6.recycle();
		loGun._bmp7.recycle();
		loGun._bmp8.recycle();
		loGun._bmp9.recycle();
		loGun._bmp10.recycle();
		loGun._bmpMF1.recycle();
		loGun._bmpMF2.recycle();
		loGun._bmpMF3.recycle();
		loGun._bmpMF4.recycle();
		loGun._bmpMF5.recycle();
		loGun._bmpMF6.recycle();
		loGun._bmpMF7.recycle();
		
		pod._bmpPod1.recycle();
		pod._bmpPod2.recycle();
		pod._bmpPod3.recycle();
		
		shell._bmp.recycle();
		shell._bmpBomber.recycle();
		shell._bmpCP1.recycle();
		shell._bmpCP2.recycle();
		shell._bmpCP3.recycle();
		shell._bmpCP4.recycle();
		shell._bmpCP5.recycle();
		shell._bmpFlare1.recycle();
		shell._bmpFlare2.recycle();
		shell._bmpFlare3.recycle();
		shell._bmpFlare4.recycle();
		
		exps._bmp1.recycle();
		exps._bmp2.recycle();
		exps._bmp3.recycle();
		exps._bmp4.recycle();
		exps._bmp5.recycle();
		exps._bmp6.recycle();
		exps._bmp7.recycle();
		exps._bmp8.recycle();
		exps._bmp9.recycle();
		exps._bmp10.recycle();
		exps._bmpA1.recycle();
		exps._bmpA2.recycle();
		exps._bmpA3.recycle();
		exps._bmpA4.recycle();
		exps._bmpA5.recycle();
		exps._bmpA6.recycle();
		exps._bmpG1.recycle();
		exps._bmpG2.recycle();
		exps._bmpG3.recycle();
		exps._bmpG4.recycle();
		exps._bmpG5.recycle();
		exps._bmpG6.recycle();
		exps._bmpG7.recycle();
		exps._bmpG8.recycle();
		exps._bmpG9.recycle();
		exps._bmpG10.recycle();
		
		craters._bmp.recycle();
		
		smoke._bmp1.recycle();
		smoke._bmp2.recycle();
		smoke._bmp3.recycle();
		
		e._bmpChute.recycle();
		e._bmpInfantry1.recycle();
		e._bmpInfantry2.recycle();
		e._bmpInfantry3.recycle();
		e._bmpKami1.recycle();
		e._bmpLTank1.recycle();
		e._bmpLTank1a.recycle();
		e._bmpLTank1b.recycle();
		e._bmpLTank2.recycle();
		e._bmpLTank2a.recycle();
		e._bmpLTank2b.recycle();
		e._bmpLTank3.recycle();
		e._bmpUTank1.recycle();
		e._bmpUTank2.recycle();
		e._bmpUTank3.recycle();
		e._bmpUTank4.recycle();
		e._bmpUTank5.recycle();
		e._bmpUTank6.recycle();
		
		ammo._airstrike._bmpDown.recycle();
		ammo._airstrike._bmpUp.recycle();
		ammo._cluster._bmpDown.recycle();
		ammo._cluster._bmpUp.recycle();
		ammo._normal._bmpDown.recycle();
		ammo._normal._bmpUp.recycle();
		
		score._bmpHit2.recycle();
		score._bmpHit3.recycle();
		score._bmpHit4.recycle();
		score._bmpHit5.recycle();
		score._bmpHit6.recycle();
		score._bmpHit7.recycle();
		score._bmpHit8.recycle();
		score._bmpHit9.recycle();
		score._bmpHitMax.recycle();
		score._bmpScore.recycle();
		score._bmps = null;
		
		game._bmpBanner.recycle();
		game._bmpDogTag.recycle();
		game._bmpGameOver.recycle();
		game._bmpVictory.recycle();
		
		// Asks the runtime to collect the freed objects before the next level loads.
		System.gc();
		
	}
		
	// overlap test for two rectangles given by their centres and sizes
	public boolean RectX(float ax,float ay,float aw,float ah,float bx,float by,float bw,float bh){
		
	    // Builds each rectangle's edges from its centre and half size, then rejects on a gap on
	    // any side. The comparisons are strict, so rectangles that only share an edge count as
	    // overlapping. Example: a at x 10, width 8 spans 6..14; b at x 20, width 12 spans 14..26;
	    // 14 is not less than 14, so they overlap on x.
	    float atop = ay - ah/2;
	    float abottom = ay + ah/2;
	    float aleft = ax-aw/2;
	    float aright = ax+aw/2;
	    
	    float btop = by - bh/2;
	    float bbottom = by + bh/2;
	    float bleft = bx-bw/2;
	    float bright = bx+bw/2;
	    
	    
	    if (abottom < btop) return false;
	    if (atop > bbottom) return false;
	    if (aright < bleft) return false;
	    if (aleft > bright) return false;
	    
	    return true;	    
	}
		
	
	
	

    /**
     * Surface view that registers itself as holder callback and creates the game thread. The
     * surface callbacks start and stop the thread. It draws one frame of whichever gameStage is
     * current; the menu merge, the end shade and the cooldown flags also advance while drawing.
     */
    class Panel extends SurfaceView implements SurfaceHolder.Callback
    {
    	/**
    	 * Created with the view and replaced in surfaceCreated if the previous thread has ended,
    	 * because a Java Thread cannot be started twice.
    	 */
    	private GameThread _thread;
    	 
    	 
    	 
    	/**
    	 * Registers for surface callbacks and takes focus so that back key presses reach
    	 * onKeyDown.
    	 */
    	public Panel(Context context)
    	{
    	super(context);
    	getHolder().addCallback(this);
    	_thread = new GameThread(getHolder(), this);
    	 
    	requestFocus();
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    	}
		
		// Called when a change in format or size occurs after the surface is created. 
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}
		
		// Called when the surface is first created. 
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			// These callbacks start and stop the game thread with the surface, so the thread only
			// runs while there is a surface to draw on. A thread that ended is not started again.
			if(_thread.getState() == Thread.State.TERMINATED){ _thread = new GameThread(getHolder(), this); }
			_thread.setRunning(true); 
			_thread.start();
			
			// The screen dimensions are known from here on
			Rect surfaceFrame = holder.getSurfaceFrame();
		    // The frame starts at 0,0, so its right and bottom equal the width and height.
		    screenWidth = surfaceFrame.right;
		    screenHeight = surfaceFrame.bottom;
		    
		    // Condition speeds at the start based on screen size
		    KAMI_XSPEED = 0.00417f*screenWidth; // 1 / 240ms (pixel speed per ms)
			// Example for an 800 px wide screen: kamikaze 3.34 px, soldier hop -2.5 px, tank 0.83
			// px, and bomber and fling 33.3 px, each applied once per game pass.
			INFANTRY_XSPEED = -0.003125f*screenWidth; // -1 / 320ms (we need a negative for infantry as it walks left)
			TANK_XSPEED = 0.00104f*screenWidth; // 1 / 960ms
			BOMBER_XSPEED = 0.04167f*screenWidth; // 1 / 24ms (10*kamikaze speed)
			
			// Initialise fling speed to same as bomber speed
			FLING_SPEED = 0.04167f*screenWidth;
		}

		// Called just before the surface is destroyed.
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{	
			// Stops the loop and waits for the thread to finish, retrying if the wait is
			// interrupted, so nothing draws on the surface after it is gone.
			boolean retry = true;
			_thread.setRunning(false);
			while (retry)
			{					
				try
				{
					_thread.join();
					retry = false;
				}
				catch (InterruptedException e) {}
			}
		}

    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) 
    	{
    		   // Only the first back press during play is taken: it pauses, and a second press
    		   // while paused sets pauseQuit. In every other case false is returned, leaving the
    		   // key to the system's default handling.
    		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    		        {
    		        	if(gameStage == STAGE_GAMEPLAY)
    		        	{
    		            if(!pause)
    		            {
    		            pause = true;
    		            pauseTime = System.currentTimeMillis();
    		            return true;
    		            }
    		            else if(pause)
    		            {
    		            	pause = false;
    		            	pauseQuit = true;
    		            	return true;
    		            }
    		        	}	        		
    		        }
    		   return false;
    	}
    	
    	@Override
    	public boolean onTouchEvent(MotionEvent event) 
    	{
    	    // Gestures come first: a fling or scroll that the detector consumes is not seen below.
    	    // Taps and releases, which the listener leaves unconsumed, fall through to the
    	    // per-stage code.
    	    if (detector.onTouchEvent(event)) 
    	    {
    	        return true;
    	    } 
    	    else
    	    {
    	    	if(gameStage == STAGE_HOWTOPLAY) // help
    	    	{
    	    		// Button taps only mark the button and play a click. The render thread acts on
    	    		// the press 600 ms later through Detect.
    	    		if(event.getAction() == MotionEvent.ACTION_UP && btnBack._visible)
    	    		{	
    	    			if(btnBack.Click(event.getX(), event.getY()))
    	    			{
    	    				sound.playSound(6);
    	    			}
    	    		}
    	    		
    	    	}
    	    	else if(gameStage == STAGE_SLIDESHOW) // cutscene
    	    	{
    	    	    		if(event.getAction() == MotionEvent.ACTION_UP && btnSkip._visible)
    	    	    		{	
    	    	    			if(btnSkip.Click(event.getX(), event.getY()))
    	    	    			{
    	    	    				sound.playSound(6);
    	    	    			}
    	    	    		}
    	    	    		
    	    	}
    	    	else if(gameStage == STAGE_MAP) // map
    	    	{
    	    		
    	    		if(event.getAction() == MotionEvent.ACTION_UP)
    	    		{
    	    			// On the map, a release on the visible play button presses it. Any other
    	    			// release is tested against every level button with a 16 px touch box.
    	    			if(btnPlay._visible && btnPlay.Click(event.getX(), event.getY()) )
    	    			{
    	    				sound.playSound(6);
    	    			}
    	    			else
    	    			{
    	    				int idc = 0;
    	    				// Level positions are map coordinates, so the current pan offset is
    	    				// added to compare them with the touch.
    	    				for(cMap.cLevel o: map._levels)
    	    				{
    	    					// with 16x16 acceptance x0.5 seems ok
    	    					if(RectX(event.getX(), event.getY(), 16, 16, (o._xpos + map._xpos), (o._ypos + map._ypos), map._buttonWidth, map._buttonHeight))
    	    					{
    	    						if(!o._clicked)
    	    						{
    	    							// A locked level swallows the tap with no sound and no
    	    							// change to the selection.
    	    							if(unlocked[o._id-1] == false) // check status is TRUE
    	    							{
    	    								return true;
    	    							}
    	    							else
    	    							{
    	    								// Selecting a level starts the glide, fills in the
    	    								// selection read later by loading and the banner, and
    	    								// shows play.
    	    								o._clicked = true;
    	    								map._focus = true;
    	    								map._focusX = o._xpos + map._xpos;
    	    								map._focusY = o._ypos + map._ypos;
    	    								idc = o._id;
    	    								map._selected = idc;
    	    								map._selPod = o._pod;
    	    								map._selName = o._name;
    	    								// activate play button
    	    								btnPlay._visible = true;

    	    								// Levels above 13 put the banner on the left with play
    	    								// centred under it, and glide the button to 75%
    	    								// across. Lower levels use the right side and 25%, so
    	    								// the button ends up on the side away from the banner.
    	    								if(idc > 13)
    	    								{
    	    									btnPlay.SetPos(map._bmpBanner.getWidth()*0.5f, btnPlay._centreY );    	    									
    	    									map._targetX = screenWidth*0.75f;
    	    									map._targetY = screenHeight*0.5f;
    	    								}
    	    								else
    	    								{
    	    									btnPlay.SetPos(screenWidth - (map._bmpBanner.getWidth()*0.5f), btnPlay._centreY );    	    									
    	    									map._targetX = screenWidth*0.25f;
    	    									map._targetY = screenHeight*0.5f;
    	    								}
    	    								break;
    	    							}
    	    						}
    	    					}
    	    				}
    	    				// reset remaining
    	    				if(idc != 0)
    	    				{
        	    				// Clearing the other levels' _clicked leaves a single highlighted
        	    				// button.
        	    				for(cMap.cLevel o: map._levels)
    	    					{
        	    					if(o._id != idc)
        	    					{
    	    						o._clicked = false;
        	    					}
    	    					}
                    			sound.playSound(6);
    	    				}
    	    			}
    	    		}
    	    		
    	    	}
    	    	else if(gameStage == STAGE_GAMEPLAY)
    	    	{
        	    		// During play, a release while paused resumes and pushes pST forward by
        	    		// the length of the pause. Example: a 10 s pause adds 10000 ms, so an
        	    		// event due at 30 s still comes 30 s of play after the start.
        	    		if(pause && event.getAction() == MotionEvent.ACTION_UP)
        	    		{
        	    			pause = false;
        	    			pST += System.currentTimeMillis() - pauseTime;
        	    			return true;
        	    		}

        	    	    else if(game._gameOverPhase || game._gameOver|| game._gameWon)
        	    	    {
        	    	    	// Once the game is ending, touches only work the end buttons, and all
        	    	    	// other input is swallowed, including during the game-over blasts.
        	    	    	if(game._gameOver || game._gameWon)
        	    	    	{
                	    		   if (event.getAction() == MotionEvent.ACTION_UP && btnBack.Click(event.getX(), event.getY()))
                	    		{
               				sound.playSound(6);
               				return true;
                	    		}	 
                	    		else if (event.getAction() == MotionEvent.ACTION_UP && btnRePlay.Click(event.getX(), event.getY()))
                	    		   {
                	    			sound.playSound(6);
                	    		   }
        	    	    	}
        	    	    	return true;
        	    	    }	
    	    			
    	    	    	// A press near the cannon pivot starts a grab: an 8 px touch box tested
    	    	    	// against a 96 px box at the pivot's screen position. The grab becomes
    	    	    	// live 350 ms later in the game loop.
    	    	    	if (event.getAction() == MotionEvent.ACTION_DOWN && !loGrab) 
    	    	    	{

    	    	            if(RectX(event.getX(), event.getY(), 8, 8, loGun._xPivot - loGun._offSet - delta.deltaX, loGun._yPivot - delta.deltaY, 96, 96) ) // hitbox is not perfect but not bad
    	    	            {
    	    	            	// start charging
    	    	            	loGrab = true;
    	    	            	loGrabTime = System.currentTimeMillis();
    	    	            	return true;
    	    	            }
        	    		}
    	    	    	else // no grab
    	    		    if(event.getAction() == MotionEvent.ACTION_UP)
           	    		{
           	    			
            	    		// check ammo select
                	    		   if(RectX(event.getX(), event.getY(), 8, 8, ammo._normal._centreX, ammo._normal._centreY, ammo._normal._width, ammo._normal._height))
                	    		   {
                	    			   // Ammo buttons are checked first on release. A release over
                	    			   // one selects it and returns before the grab release code
                	    			   // below runs.
                	    			   if(!ammo._normal._selected)
                	    			   {
                	    				   ammo._normal._selected = true;
                	    				   ammo._cluster._selected = false;
                	    				   ammo._airstrike._selected = false;
                	    				sound.playSound(6);
                	    			   }
                	    			return true;
                	    		   }
                	    		   else if(RectX(event.getX(), event.getY(), 8, 8, ammo._cluster._centreX, ammo._cluster._centreY, ammo._cluster._width, ammo._cluster._height))
                	    		   {
                	    			   if(!ammo._cluster._selected)
                	    			   {
                	    				   ammo._normal._selected = false;
                	    				   ammo._cluster._selected = true;
                	    				   ammo._airstrike._selected = false;
                	    				   sound.playSound(6);
                	    			   }
                	    		   return true;
                	    		   }
                	    		   else if(RectX(event.getX(), event.getY(), 8, 8, ammo._airstrike._centreX, ammo._airstrike._centreY, ammo._airstrike._width, ammo._airstrike._height))
                	    		   {
                	    			   if(!ammo._airstrike._selected)
                	    			   {
                	    				   ammo._normal._selected = false;
                	    				   ammo._cluster._selected = false;
                	    				   ammo._airstrike._selected = true;
                	    				   sound.playSound(6);
                	    			   }
                	    			return true;
                	    		   }
                   	    		   
           	    		// Firing: power comes from the drag in onScroll at 0.15 per pixel, and
           	    		// level is power minus 15 cut to an int, capped at 9. Example: a 120 px
           	    		// drag gives power 18 and level 3; 200 px gives 30, capped to 9. Below
           	    		// level 1 nothing fires.
           	    		if(loGrab) // release!
           	    		{
           	    			loGrab = false;
           	    			if(loGrabGo)
           	    			{
           	    				// Only the selected ammo's cooldown is checked; a round on
           	    				// cooldown is refused.
           	    				boolean proceed = true;
          					 	// fire! power from the charge, truncated to int
         					 	int level = (int)(loGun._power - 15);
         					 	// scale 1-9
         					 	if(level >= 1)
         					 	{
         					 		// ammo cooldown check
             					 	if((ammo._normal._selected) && ammo._normal._cd)
             					 	{
             					 		proceed = false;
             					 	}
             					 	else if((ammo._cluster._selected) && ammo._cluster._cd)
             					 	{
             					 		proceed = false;
             					 	}
             					 	else if((ammo._airstrike._selected) && ammo._airstrike._cd)
             					 	{
             					 		proceed = false;
             					 	}
             					 	
         					 		if(proceed)
         					 		{
                 					if(level > 9)
                     					{
                     					level = 9;
                     					}
                 					loGun._flash = true;
                 					loGun._mfStartTime = System.currentTimeMillis(); // millisecond
                 					
                     				// Firing starts that ammo's cooldown timer and a flight from
                     				// the cannon pivot along the current angle at this level.
                     				if(ammo._normal._selected)
                     				{
                 					ammo._normal._cdStart = System.currentTimeMillis();
                 					ammo._normal._cd = true;
         							shell.InitFlight(loGun._angle, level, loGun._xPivot, loGun._yPivot, loGun._bmp.getWidth(),cProjectile.AMMOTYPE_NORMAL);        	 							
                     				}
                     				else if(ammo._cluster._selected)
                     				{
                     					ammo._cluster._cdStart = System.currentTimeMillis();
                     					ammo._cluster._cd = true;
             							shell.InitFlight(loGun._angle, level, loGun._xPivot, loGun._yPivot, loGun._bmp.getWidth(),cProjectile.AMMOTYPE_CLUSTER);        	 							
                     				}
                     				else if(ammo._airstrike._selected)
                     				{
                     					ammo._airstrike._cdStart = System.currentTimeMillis();
                     					ammo._airstrike._cd = true;
             							shell.InitFlight(loGun._angle, level, loGun._xPivot, loGun._yPivot, loGun._bmp.getWidth(),cProjectile.AMMOTYPE_AIRSTRIKE);        	 							
                     				}
                 					
                 					// After every shot the selection goes back to normal ammo.
                 					ammo.Reset();

                  		        if(shell._type == cProjectile.AMMOTYPE_AIRSTRIKE)
                    		        {
                    		     	   sound.playSound(9);
                    		        }
                    		        else
                    		        {
                    		     	   sound.playSound(2);	
                    		        }
                 					
         					 		} // if proceed/ammo check
         					 		else
           	    					{
           	    						// Sound 28 tells the player the chosen round is not ready.
           	    						sound.playSound(28);
           	    					}

         					 	}
              				 	// reset power
              				 	loGun._power = 0;
              				 	// With zero power, RefreshBmp puts back the resting barrel image.
              				 	loGun.RefreshBmp();
 
              				 	loGrabGo = false;

           	    			}
           	    			return true;
           	    		}

           	    		}
       	    	}
    	    	else if(gameStage == STAGE_MAINMENU)
    	    	{
    	    		// Menu releases only mark buttons; the help and play actions run on the thread
    	    		// after the press delay.
    	    		if(event.getAction() == MotionEvent.ACTION_UP)
    	    		{
    	    			if(btnPlay.Click(event.getX(), event.getY()) )
    	    			{
    	    					sound.playSound(6);
    	    			}
    	    			else if(btnHelp.Click(event.getX(), event.getY()) )
    	    			{
        	    			sound.playSound(6);
    	    			}
    	    		}
    	    	}
    	    	
    	    }
    	    // Any touch not handled above is still reported as consumed.
    	    return true;
    	}

		@Override
		public void onDraw(Canvas canvas) 
		{
			// Paints one frame for the current stage. A new Paint is set up each frame for centred
			// white 16 px text; branches change its colour and size as needed.
			Paint paint = new Paint();
			canvas.drawColor(Color.GRAY);
			
			paint.setTextAlign(Paint.Align.CENTER); 
			paint.setAntiAlias(true);
			paint.setTextSize(16);
			paint.setColor(Color.WHITE);
			
			if (gameStage == STAGE_HOWTOPLAY)
			{
				canvas.drawBitmap(bmpHowToPlay, 0, 0, null);
				
				if (btnBack._visible)
				{
					if (btnBack._clicked)
						canvas.drawBitmap(btnBack._bmpDown, btnBack._xpos, btnBack._ypos, null);
					else
						canvas.drawBitmap(btnBack._bmpUp, btnBack._xpos, btnBack._ypos, null);
				}
			}
			
			// Cutscene drawing. Sky tiles and panels are offset by the camera; left panels sit at
			// world x 0 and right panels flush with the sky's right end.
			if (gameStage == STAGE_SLIDESHOW) // End sequence
			{
				for (cSky.cSkyTile o : sky._tiles)
				{
					canvas.drawBitmap(o._bmp, o._xPos - delta.deltaX, o._yPos - delta.deltaY, null);
				}
				
				// The sign is centred at 62% of the sky width, at the top of the world.
				canvas.drawBitmap(ss._bmpSign,endParaX*0.62f - ss._bmpSign.getWidth()*0.5f - delta.deltaX, -delta.deltaY, null);
				
				if (ss._bmpLeft1Visible)
					canvas.drawBitmap(ss._bmpLeft1, -delta.deltaX, -delta.deltaY, null);
				if (ss._bmpLeft2Visible)
					canvas.drawBitmap(ss._bmpLeft2, -delta.deltaX, -delta.deltaY, null);
				if (ss._bmpLeft3Visible)
				{
					canvas.drawBitmap(ss._bmpLeft3, -delta.deltaX, -delta.deltaY, null);
					
					// The menu wipes in from the left: only the first _mergeX pixel columns of the
					// menu art are drawn, with the same source and destination so nothing is
					// scaled, and _mergeX grows 5 px per frame. Example: an 800 px screen takes
					// 160 frames.
					if (ss._mergeMenu)
					{
						Rect rect = new Rect();
						rect.left = 0;
						rect.top = 0;
						rect.bottom = (int)screenHeight;
						rect.right = ss._mergeX;
						
						canvas.drawBitmap(bmpMainMenu, rect, rect, null);
						
						if (ss._mergeX < screenWidth)
							ss._mergeX += 5;
					}
					
					// The monkeys in their first pose are drawn on the last panel at the same
					// spots as on the menu, so the scene lines up with the menu once the camera
					// reaches 0.
					canvas.drawBitmap(bmpMM_Pip_0, screenWidth*0.02f - delta.deltaX, screenHeight*0.43f, null);
					canvas.drawBitmap(bmpMM_Boris_0, screenWidth*0.02f + bmpMM_Boris_0.getWidth()*0.5f - delta.deltaX, screenHeight*0.43f, null);
					canvas.drawBitmap(bmpMM_Mo_0, screenWidth*0.02f + bmpMM_Mo_0.getWidth()*1.05f - delta.deltaX, screenHeight*0.43f, null);
				}
				
				if (ss._bmpRight1Visible)
					canvas.drawBitmap(ss._bmpRight1, endParaX - ss._bmpRight1.getWidth() - delta.deltaX, -delta.deltaY, null);
				if (ss._bmpRight2Visible)
					canvas.drawBitmap(ss._bmpRight2, endParaX - ss._bmpRight2.getWidth() - delta.deltaX, -delta.deltaY, null);
				
				// The opening shade is a black band from the top whose bottom edge rises 4 px per
				// frame, revealing the scene from the bottom up. Example: a 480 px high screen
				// clears after 120 frames.
				if (ss._shader)
				{
					paint.setColor(Color.BLACK);
					canvas.drawRect(0, 0, screenWidth, screenHeight - ss._shadeCount, paint);
					
					ss._shadeCount += 4;
					if (ss._shadeCount >= screenHeight)
						ss._shader = false;
				}
				
				if (btnSkip._visible)
				{
					if (btnSkip._clicked)
						canvas.drawBitmap(btnSkip._bmpDown, btnSkip._xpos, btnSkip._ypos, null);
					else
						canvas.drawBitmap(btnSkip._bmpUp, btnSkip._xpos, btnSkip._ypos, null);
				}
			}
			
			if (gameStage == STAGE_MAP) // Map
			{
				// Synchronised with onScroll, which pans the map on the UI thread, so each frame
				// reads a pan position together with its clamps.
				synchronized(map)
				{
					canvas.drawBitmap(map._bmpMap, map._xpos, map._ypos, null);
						
					for (cMap.cLevel o : map._levels)
					{
						// Level buttons are drawn centred on their map spots: the locked image if
						// the level is not unlocked, otherwise the theme's pair, with the _1 image
						// when selected.
						if (!unlocked[o._id-1])
							canvas.drawBitmap(map._bmpLocked, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
						else
						{
							if (o._type == cMap.LEVEL_FOREST) // forest
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpForest1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpForest0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == cMap.LEVEL_BEACH) // beach
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpBeach1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpBeach0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == cMap.LEVEL_TOWN) // town
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpTown1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpTown0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == cMap.LEVEL_DESERT) // desert
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpDesert1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpDesert0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == cMap.LEVEL_BRIDGE) // bridge
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpBridge1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpBridge0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == cMap.LEVEL_CITY) // city
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpCity1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpCity0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
						}	
					}
					
					// The banner shows the dog tag, level name, high score and total score. It
					// sits on the left for levels above 13 and on the right otherwise, matching
					// where the touch handler placed play.
					if (map._selected > 0)
					{
						paint.setTextAlign(Paint.Align.CENTER);
		
						boolean mapSide = false;	
						if (map._selected > 13)
							mapSide = true;
						
						if (mapSide)
						{
							canvas.drawBitmap(map._bmpBanner, 0, 0, null);
							if (map._selPod == POD_MO)
								canvas.drawBitmap(map._bmpMo, (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == POD_BORIS)
								canvas.drawBitmap(map._bmpBoris, map._bmpBanner.getWidth()*0.5f - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == POD_PIP)
								canvas.drawBitmap(map._bmpPip, map._bmpBanner.getWidth()*0.5f - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							
							canvas.drawText(map._selName, map._bmpBanner.getWidth()*0.5f, screenHeight*0.525f, paint);
							canvas.drawText("High Score: " + hiScores[map._selected-1], map._bmpBanner.getWidth()*0.5f, screenHeight*0.625f, paint);
							canvas.drawText("Overall Score: " + totalScore, map._bmpBanner.getWidth()*0.5f, screenHeight*0.685f, paint);
						}
						else
						{
							canvas.drawBitmap(map._bmpBanner, screenWidth - map._bmpBanner.getWidth(), 0, null);
							if (map._selPod == POD_MO)
								canvas.drawBitmap(map._bmpMo, screenWidth - (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == POD_BORIS)
								canvas.drawBitmap(map._bmpBoris, screenWidth - (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == POD_PIP)
								canvas.drawBitmap(map._bmpPip, screenWidth - (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							
							canvas.drawText(map._selName, screenWidth - (map._bmpBanner.getWidth()*0.5f), screenHeight*0.525f, paint);
							canvas.drawText("High Score: " + hiScores[map._selected-1], screenWidth - (map._bmpBanner.getWidth()*0.5f), screenHeight*0.625f, paint);
							canvas.drawText("Overall Score: " + totalScore, screenWidth - (map._bmpBanner.getWidth()*0.5f), screenHeight*0.685f, paint);
						}
					}
				}
			
				if (btnPlay._visible)
				{
					if (btnPlay._clicked)
						canvas.drawBitmap(btnPlay._bmpDown, btnPlay._xpos, btnPlay._ypos, null);
					else
						canvas.drawBitmap(btnPlay._bmpUp, btnPlay._xpos, btnPlay._ypos, null);
				}
			}
			else if (gameStage == STAGE_LOADING) // Loading screen
			{
				canvas.drawBitmap(bmpLoadScreen, 0, 0, null);
			}
			else if (gameStage == STAGE_SPLASH) // Splash
			{
				canvas.drawBitmap(bmpSplash, 0, 0, null);
			}
			else if (gameStage == STAGE_MAINMENU) // Main menu
			{
				canvas.drawBitmap(bmpMainMenu, 0, 0, null);
				
				if (mmPip == 0)
					canvas.drawBitmap(bmpMM_Pip_0, screenWidth*0.02f, screenHeight*0.43f, null);
				else if (mmPip == 1)
					canvas.drawBitmap(bmpMM_Pip_1, screenWidth*0.02f, screenHeight*0.43f, null);
				else
					canvas.drawBitmap(bmpMM_Pip_2, screenWidth*0.02f, screenHeight*0.43f, null);
				
				if (mmBoris == 0)
					canvas.drawBitmap(bmpMM_Boris_0, screenWidth*0.02f + bmpMM_Boris_0.getWidth()*0.5f, screenHeight*0.43f, null);
				else if (mmBoris == 1)
					canvas.drawBitmap(bmpMM_Boris_1, screenWidth*0.02f + bmpMM_Boris_0.getWidth()*0.5f, screenHeight*0.43f, null);
				else
					canvas.drawBitmap(bmpMM_Boris_2, screenWidth*0.02f + bmpMM_Boris_0.getWidth()*0.5f, screenHeight*0.43f, null);
				
				if (mmMo == 0)
					canvas.drawBitmap(bmpMM_Mo_0, screenWidth*0.02f + bmpMM_Mo_0.getWidth()*1.05f, screenHeight*0.43f, null);
				else if (mmMo == 1)
					canvas.drawBitmap(bmpMM_Mo_1, screenWidth*0.02f + bmpMM_Mo_0.getWidth()*1.05f, screenHeight*0.43f, null);
				else
					canvas.drawBitmap(bmpMM_Mo_2, screenWidth*0.02f + bmpMM_Mo_0.getWidth()*1.05f, screenHeight*0.43f, null);
				
				if (btnPlay._visible)
				{
					if (btnPlay._clicked)
						canvas.drawBitmap(btnPlay._bmpDown, btnPlay._xpos, btnPlay._ypos, null);
					else
						canvas.drawBitmap(btnPlay._bmpUp, btnPlay._xpos, btnPlay._ypos, null);
				}
				
				if (btnHelp._visible)
				{
					if (btnHelp._clicked)
						canvas.drawBitmap(btnHelp._bmpDown, btnHelp._xpos, btnHelp._ypos, null);
					else
						canvas.drawBitmap(btnHelp._bmpUp, btnHelp._xpos, btnHelp._ypos, null);
				}
				
				paint.setColor(Color.DKGRAY);
				canvas.drawText("Pods Defense v1.0", screenWidth*0.5f, screenHeight*0.97f, paint);
			}
			else if (gameStage == STAGE_GAMEPLAY) // Game screen
			{
				// Synchronised with onScroll's camera pan. Layers are drawn back to front: sky,
				// decor, sinking chutes, ground, cannon, pod, base, craters, enemies, dying
				// enemies, shots, smoke, shell, bomblets, puff, bomber, flares, explosions, HUD,
				// end screens and pause.
				synchronized(delta)
				{
					// sky
					for (cSky.cSkyTile o : sky._tiles)
					{
						// The sky scrolls with paraX, the slower offset, which gives the parallax
						// effect.
						canvas.drawBitmap(o._bmp, o._xPos - delta.paraX, o._yPos - delta.deltaY, null);
					}
					
					// Decor
					if (decor._decor1)
						canvas.drawBitmap(decor._bmp1, decor._xpos1 - delta.deltaX, decor._ypos1 - delta.deltaY, null);
					if (decor._decor2)
						canvas.drawBitmap(decor._bmp2, decor._xpos2 - delta.deltaX, decor._ypos2 - delta.deltaY, null);
					
					// Chutes in the background - drawn before the landscape
					if (!e._items.isEmpty())
					{
						for (cEnemies.cItem o : e._items)
						{
							// Empty chutes are drawn before the ground so they disappear behind
							// it.
							if (o._chuteDrop)
								canvas.drawBitmap(e._bmpChute, o._chuteX - delta.deltaX, o._chuteY - delta.deltaY, null);
						}
					}
					
					// lower scrolling landscape
					for (cLower.cLowerTile o : lower._tiles)
					{
						// All ground tiles share the one bitmap and differ only in position.
						canvas.drawBitmap(lower._bmp, o._xPos - delta.deltaX, o._yPos - delta.deltaY, null);
					}
					
					// Cannon
					canvas.save();
					// Rotating the canvas about the pivot's screen position turns the barrel and
					// the muzzle flash together; restore undoes the rotation.
					canvas.rotate(loGun._angle, loGun._xPivot - delta.deltaX, loGun._yPivot - delta.deltaY);
					canvas.drawBitmap(loGun._bmp, loGun._xpos - delta.deltaX, loGun._ypos - delta.deltaY, null);
					if (loGun._flash)
					{
						if (loGun._mfIndex == 1)
							canvas.drawBitmap(loGun._bmpMF1, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
						if (loGun._mfIndex == 2)
							canvas.drawBitmap(loGun._bmpMF2, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
						if (loGun._mfIndex == 3)
							canvas.drawBitmap(loGun._bmpMF3, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
						if (loGun._mfIndex == 4)
							canvas.drawBitmap(loGun._bmpMF4, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
						if (loGun._mfIndex == 5)
							canvas.drawBitmap(loGun._bmpMF5, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
						if (loGun._mfIndex == 6)
							canvas.drawBitmap(loGun._bmpMF6, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
						if (loGun._mfIndex == 7)
							canvas.drawBitmap(loGun._bmpMF7, loGun._mfX - delta.deltaX, loGun._mfY - delta.deltaY, null);
					}
					canvas.restore();
						
					// Lo pod
					if (pod._deathAnim || game._joyJump)
					{
						// While flying, in its death flight or the joy jump, the pod is rotated
						// about its centre and always drawn with frame 1.
						canvas.save();
						canvas.rotate(pod._angle, pod._xpos + pod._hw - delta.deltaX, pod._ypos + pod._hh - delta.deltaY);
						canvas.drawBitmap(pod._bmpPod1, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
						canvas.restore();
					}
					else
					{
						// Otherwise the pod shows its current idle frame without rotation.
						if (pod._idle == 1)
							canvas.drawBitmap(pod._bmpPod1, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
						else if (pod._idle == 2)
							canvas.drawBitmap(pod._bmpPod2, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
						else
							canvas.drawBitmap(pod._bmpPod3, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
					}
						
					// Base image by HP: 500 and above is intact, then steps at 360, 250 and 140,
					// and the last image below 140.
					if (game.loBaseHP >= 500)
						canvas.drawBitmap(loBase._bmp1, loBase._xpos - delta.deltaX, loBase._ypos - delta.deltaY, null);
					else if (game.loBaseHP >= 360 && game.loBaseHP < 500)
						canvas.drawBitmap(loBase._bmp2, loBase._xpos - delta.deltaX, loBase._ypos - delta.deltaY, null);
					else if (game.loBaseHP >= 250 && game.loBaseHP < 360)
						canvas.drawBitmap(loBase._bmp3, loBase._xpos - delta.deltaX, loBase._ypos - delta.deltaY, null);
					else if (game.loBaseHP >= 140 && game.loBaseHP < 250)
						canvas.drawBitmap(loBase._bmp4, loBase._xpos - delta.deltaX, loBase._ypos - delta.deltaY, null);
					else if (game.loBaseHP < 140)
						canvas.drawBitmap(loBase._bmp5, loBase._xpos - delta.deltaX, loBase._ypos - delta.deltaY, null);
						
					// Craters
					if (!craters._holes.isEmpty())
					{
						for (cCraters.cHole o : craters._holes)
						{
							canvas.drawBitmap(craters._bmp, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
						}
					}
						
					// Infantry, kamikazes and tanks
					if (!e._items.isEmpty())
					{
						for (cEnemies.cItem o : e._items)
						{
							if (o._drop)
								canvas.drawBitmap(e._bmpChute, o._chuteX - delta.deltaX, o._chuteY - delta.deltaY, null);
							
							// Dying enemies are skipped here and drawn in the next loop, so they
							// fly over the living ones.
							if (!o._deathAnim) // dying items are drawn in the next loop, over the others
							{
								if (o._type == TYPE_INFANTRY)
								{
									if (o._kami)
									{
										// A kamikaze at angle 0 is drawn without rotating the
										// canvas; otherwise it is rotated about its centre for the
										// rocking run.
										if (o._angle == 0)
											canvas.drawBitmap(e._bmpKami1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else
										{
											canvas.save();
											canvas.rotate(o._angle, o._xpos + o._hw - delta.deltaX, o._ypos + o._hh - delta.deltaY);
											canvas.drawBitmap(e._bmpKami1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
											canvas.restore();
										}
									}
									else
									{
										if (o._idle == 1)
											canvas.drawBitmap(e._bmpInfantry1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else if (o._idle == 2)
											canvas.drawBitmap(e._bmpInfantry2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else if (o._idle == 3)
											canvas.drawBitmap(e._bmpInfantry3, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									}
								}
								else if (o._type == TYPE_TANK)
								{
									// The hull frame follows the tread index and health: above 298
									// intact, above 198 damaged, otherwise worse. Tanks start at
									// 299, so one 100-damage shell shows the second image and a
									// second shell the third.
									if (o._tankIndex == 1)
									{
										if (o._health > 298)
											canvas.drawBitmap(e._bmpLTank1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else if (o._health > 198)
											canvas.drawBitmap(e._bmpLTank1a, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else if (o._health <= 198)
											canvas.drawBitmap(e._bmpLTank1b, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									}
									else if (o._tankIndex == 2)
									{
										if (o._health > 298)
											canvas.drawBitmap(e._bmpLTank2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else if (o._health > 198)
											canvas.drawBitmap(e._bmpLTank2a, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
										else if (o._health <= 198)
											canvas.drawBitmap(e._bmpLTank2b, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									}
									
									// The turret is drawn over the hull with its firing frame,
									// which is 1 at rest.
									if (o._tankFireIndex == 1)
										canvas.drawBitmap(e._bmpUTank1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._tankFireIndex == 2)
										canvas.drawBitmap(e._bmpUTank2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._tankFireIndex == 3)
										canvas.drawBitmap(e._bmpUTank3, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._tankFireIndex == 4)
										canvas.drawBitmap(e._bmpUTank4, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._tankFireIndex == 5)
										canvas.drawBitmap(e._bmpUTank5, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._tankFireIndex == 6)
										canvas.drawBitmap(e._bmpUTank6, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
								}
							}
						}
						
						// Death anims
						for (cEnemies.cItem o : e._items)
						{
							if (o._deathAnim)
							{
								if (o._type == TYPE_INFANTRY)
								{
									canvas.save();
									canvas.rotate(o._angle, o._xpos + o._hw - delta.deltaX, o._ypos + o._hh - delta.deltaY);
									
									if (o._kami)
										canvas.drawBitmap(e._bmpKami1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._idle == 1)
										canvas.drawBitmap(e._bmpInfantry1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._idle == 2)
										canvas.drawBitmap(e._bmpInfantry2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._idle == 3)
										canvas.drawBitmap(e._bmpInfantry3, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);

									canvas.restore();
								}
								else if (o._type == TYPE_TANK)
								{
									// A dead tank leaves its hull where it died while the turret
									// rotates about its pivot point as it flies.
									canvas.drawBitmap(e._bmpLTank3, o._tankBX - delta.deltaX, o._tankBY - delta.deltaY, null);
									canvas.save();
									canvas.rotate(o._angle, o._xpos + o._tankPX - delta.deltaX, o._ypos + o._tankPY - delta.deltaY);
									canvas.drawBitmap(e._bmpUTank1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									canvas.restore();
								}
							}
						}
					}
					
					// Projectiles
					if (!shell._inc.isEmpty())
					{
						for (cProjectile.cIncoming o : shell._inc)
						{
							// Enemy shots reuse the player's projectile image, centred on their
							// position.
							canvas.drawBitmap(shell._bmp, o._incXPos - shell._hw - delta.deltaX, o._incYPos - shell._hh - delta.deltaY, null);
						}
					}

					if (!smoke._puffs.isEmpty())
					{
						for (cSmoke.cPuff o : smoke._puffs)
						{
							// Smoke puffs step through three images every 5 updates and are not
							// drawn from age 15, although they stay in the list until age 30.
							if (o._age < 5)
								canvas.drawBitmap(smoke._bmp1, o._xpos - smoke._hw - delta.deltaX, o._ypos - smoke._hh - delta.deltaY, null);
							else if (o._age < 10)
								canvas.drawBitmap(smoke._bmp2, o._xpos - smoke._hw - delta.deltaX, o._ypos - smoke._hh - delta.deltaY, null);
							else if (o._age < 15)
								canvas.drawBitmap(smoke._bmp3, o._xpos - smoke._hw - delta.deltaX, o._ypos - smoke._hh - delta.deltaY, null);
						}
					}
					
					if (shell._active)
						canvas.drawBitmap(shell._bmp, shell._xpos - shell._hw - delta.deltaX, shell._ypos - shell._hh - delta.deltaY, null);

					if (shell._bombs)
					{
						for (cProjectile.cBomblet b : shell._bomblets)
						{
							canvas.drawBitmap(shell._bmp, b._cXPos - shell._hw - delta.deltaX, b._cYPos - shell._hh - delta.deltaY, null);
						}
					}
					
					if (shell._clusterPuff)
					{
						if (shell._cpIndex == 1)
							canvas.drawBitmap(shell._bmpCP1, shell._cpXPos - shell._cpHW - delta.deltaX, shell._cpYPos - shell._cpHH - delta.deltaY, null);
						else if (shell._cpIndex == 2)
							canvas.drawBitmap(shell._bmpCP2, shell._cpXPos - shell._cpHW - delta.deltaX, shell._cpYPos - shell._cpHH - delta.deltaY, null);
						else if (shell._cpIndex == 3)
							canvas.drawBitmap(shell._bmpCP3, shell._cpXPos - shell._cpHW - delta.deltaX, shell._cpYPos - shell._cpHH - delta.deltaY, null);
						else if (shell._cpIndex == 4)
							canvas.drawBitmap(shell._bmpCP4, shell._cpXPos - shell._cpHW - delta.deltaX, shell._cpYPos - shell._cpHH - delta.deltaY, null);
						else if (shell._cpIndex == 5)
							canvas.drawBitmap(shell._bmpCP5, shell._cpXPos - shell._cpHW - delta.deltaX, shell._cpYPos - shell._cpHH - delta.deltaY, null);
					}
						
					// The bomber flies along the top of the world, at y 0.
					if (shell._BActive)
						canvas.drawBitmap(shell._bmpBomber, shell._BXpos - delta.deltaX, 0 - delta.deltaY, null);
					
					if (shell._showFlare)
					{
						if (!shell._flares.isEmpty())
						{
							for (cProjectile.cFlarePuff o : shell._flares)
							{
								// Flare puffs change image every 25 updates of age; from 75 on
								// they use the last image.
								if (o._fAge < 25)
									canvas.drawBitmap(shell._bmpFlare1, o._fXpos - delta.deltaX, o._fYpos - delta.deltaY, null);
								else if (o._fAge < 50)
									canvas.drawBitmap(shell._bmpFlare2, o._fXpos - delta.deltaX, o._fYpos - delta.deltaY, null);
								else if (o._fAge < 75)
									canvas.drawBitmap(shell._bmpFlare3, o._fXpos - delta.deltaX, o._fYpos - delta.deltaY, null);
								else
									canvas.drawBitmap(shell._bmpFlare4, o._fXpos - delta.deltaX, o._fYpos - delta.deltaY, null);
							}
						}
					}
						
					// explosions
					if (!exps._items.isEmpty())
					{
						for (cExplosion.cEItem o : exps._items)
						{
							if (o._active)
							{
								// The explosion frame comes from the item's index for its kind; an
								// index outside a kind's range draws nothing.
								if (o._type == cExplosion.PLAYER_SHELL)
								{
									if (o._index == 1)
										canvas.drawBitmap(exps._bmp1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 2)
										canvas.drawBitmap(exps._bmp2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 3)
										canvas.drawBitmap(exps._bmp3, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 4)
										canvas.drawBitmap(exps._bmp4, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 5)
										canvas.drawBitmap(exps._bmp5, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 6)
										canvas.drawBitmap(exps._bmp6, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 7)
										canvas.drawBitmap(exps._bmp7, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 8)
										canvas.drawBitmap(exps._bmp8, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 9)
										canvas.drawBitmap(exps._bmp9, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 10)
										canvas.drawBitmap(exps._bmp10, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
								}
								else if (o._type == cExplosion.ENEMY_GRENADE)
								{
									if (o._index == 1)
										canvas.drawBitmap(exps._bmpG1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 2)
										canvas.drawBitmap(exps._bmpG2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 3)
										canvas.drawBitmap(exps._bmpG3, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 4)
										canvas.drawBitmap(exps._bmpG4, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 5)
										canvas.drawBitmap(exps._bmpG5, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 6)
										canvas.drawBitmap(exps._bmpG6, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 7)
										canvas.drawBitmap(exps._bmpG7, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 8)
										canvas.drawBitmap(exps._bmpG8, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 9)
										canvas.drawBitmap(exps._bmpG9, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 10)
										canvas.drawBitmap(exps._bmpG10, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
								}
								else if (o._type == cExplosion.PLAYER_AIRSTRIKE)
								{
									if (o._index == 1)
										canvas.drawBitmap(exps._bmpA1, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 2)
										canvas.drawBitmap(exps._bmpA2, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 3)
										canvas.drawBitmap(exps._bmpA3, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 4)
										canvas.drawBitmap(exps._bmpA4, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 5)
										canvas.drawBitmap(exps._bmpA5, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
									else if (o._index == 6)
										canvas.drawBitmap(exps._bmpA6, o._xpos - delta.deltaX, o._ypos - delta.deltaY, null);
								}
							}
						}
					}
					
					// Buttons
					if (!shell._active)
					{
						// The HUD (ammo buttons, cooldowns, score and chain badge) is drawn only
						// while no shell is in flight.
						if (ammo._normal._selected)
							canvas.drawBitmap(ammo._normal._bmpDown, ammo._normal._xpos, ammo._normal._ypos, null);
						else
							canvas.drawBitmap(ammo._normal._bmpUp, ammo._normal._xpos, ammo._normal._ypos, null);
						
						if (ammo._cluster._selected)
							canvas.drawBitmap(ammo._cluster._bmpDown, ammo._cluster._xpos, ammo._cluster._ypos, null);
						else
							canvas.drawBitmap(ammo._cluster._bmpUp, ammo._cluster._xpos, ammo._cluster._ypos, null);
							
						if (ammo._airstrike._selected)
							canvas.drawBitmap(ammo._airstrike._bmpDown, ammo._airstrike._xpos, ammo._airstrike._ypos, null);
						else
							canvas.drawBitmap(ammo._airstrike._bmpUp, ammo._airstrike._xpos, ammo._airstrike._ypos, null);
						
						// Cooldown shade: per is the share of the cooldown already used, and the
						// dark box covers the lower (1 minus per) of the button, shrinking
						// downward. Example: 500 ms into the normal 2000 ms gives per 0.25, so the
						// box covers the bottom 75%.
						float per = 0;
						// cooldowns
						if (ammo._normal._cd)
						{
							// The _cd flag is cleared here during drawing, on the first frame
							// where per reaches 1; the fire code reads that flag.
							per = (float)(System.currentTimeMillis() - ammo._normal._cdStart) / ammo._normal._cdTime;
							if (per >= 1)
								ammo._normal._cd = false;
							
							paint.setColor(Color.BLACK);
							paint.setAlpha(115);
							paint.setStyle(Paint.Style.FILL);
							
							canvas.drawRect(ammo._normal._shadeLeft, 
									ammo._normal._shadeTop + ammo._normal._shadeHeight - ((1-per)*ammo._normal._shadeHeight), 
									ammo._normal._shadeRight, 
									ammo._normal._shadeBottom, 
									paint);
						}
						
						if (ammo._cluster._cd)
						{
							per = (float)(System.currentTimeMillis() - ammo._cluster._cdStart) / ammo._cluster._cdTime;
							if (per >= 1)
								ammo._cluster._cd = false;
							
							paint.setColor(Color.BLACK);
							paint.setAlpha(115);
							paint.setStyle(Paint.Style.FILL);
							
							canvas.drawRect(ammo._cluster._shadeLeft, 
									ammo._cluster._shadeTop + ammo._cluster._shadeHeight - ((1-per)*ammo._cluster._shadeHeight), 
									ammo._cluster._shadeRight, 
									ammo._cluster._shadeBottom, 
									paint);
						}
						
						if (ammo._airstrike._cd)
						{
							per = (float)(System.currentTimeMillis() - ammo._airstrike._cdStart) / ammo._airstrike._cdTime;
							if (per >= 1)
								ammo._airstrike._cd = false;
							
							paint.setColor(Color.BLACK);
							paint.setAlpha(115);
							paint.setStyle(Paint.Style.FILL);
							
							canvas.drawRect(ammo._airstrike._shadeLeft, 
									ammo._airstrike._shadeTop + ammo._airstrike._shadeHeight - ((1-per)*ammo._airstrike._shadeHeight), 
									ammo._airstrike._shadeRight, 
									ammo._airstrike._shadeBottom, 
									paint);
						}
						
						// Score: leading zero digits are skipped, the last digit is always drawn
						if (score._dispScore > 0)
						{
							canvas.drawBitmap(score._bmpScore, score._scoreX, score._ypos, null);
							
							// draw switches on at the first non-zero digit, and ent advances only
							// for drawn digits, so the number always starts at _xpos. Example:
							// 1250 parses to 0,0,1,2,5,0 and draws 1250 in four places.
							int ent = 0;
							boolean draw = false;
							for (int tmp=0; tmp<6; tmp++)
							{
								if (score._list[tmp] > 0)
									draw = true;
								if (tmp == 5)
									draw = true;
								
								if (draw)
								{
									canvas.drawBitmap(score._bmps[score._list[tmp]], score._xpos + (ent * score._width), score._ypos, null);
									ent++;
								} 
							}
						}
						
						// The chain badge appears from 2 quick kills; 10 or more uses the max
						// image.
						if (game._killCount == 2)
							canvas.drawBitmap(score._bmpHit2, score._hxpos, score._hypos, null);
						else if (game._killCount == 3)
							canvas.drawBitmap(score._bmpHit3, score._hxpos, score._hypos, null);
						else if (game._killCount == 4)
							canvas.drawBitmap(score._bmpHit4, score._hxpos, score._hypos, null);
						else if (game._killCount == 5)
							canvas.drawBitmap(score._bmpHit5, score._hxpos, score._hypos, null);
						else if (game._killCount == 6)
							canvas.drawBitmap(score._bmpHit6, score._hxpos, score._hypos, null);
						else if (game._killCount == 7)
							canvas.drawBitmap(score._bmpHit7, score._hxpos, score._hypos, null);
						else if (game._killCount == 8)
							canvas.drawBitmap(score._bmpHit8, score._hxpos, score._hypos, null);
						else if (game._killCount == 9)
							canvas.drawBitmap(score._bmpHit9, score._hxpos, score._hypos, null);
						else if (game._killCount >= 10)
							canvas.drawBitmap(score._bmpHitMax, score._hxpos, score._hypos, null);
					}
					
					if (game._gameOver)
					{
						canvas.drawBitmap(game._bmpGameOver, (screenWidth*0.5f)-(game._bmpGameOver.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpGameOver.getHeight()*0.5f), null);
					}
					
					if (game._gameWon)
					{
						canvas.drawBitmap(game._bmpVictory, (screenWidth*0.5f)-(game._bmpGameOver.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpGameOver.getHeight()*0.5f), null);
					}
					
					if (btnRePlay._visible)
					{
						if (btnRePlay._clicked)
							canvas.drawBitmap(btnRePlay._bmpDown, btnRePlay._xpos, btnRePlay._ypos, null);
						else
							canvas.drawBitmap(btnRePlay._bmpUp, btnRePlay._xpos, btnRePlay._ypos, null);
					}
					
					if (btnBack._visible)
					{
						if (btnBack._clicked)
							canvas.drawBitmap(btnBack._bmpDown, btnBack._xpos, btnBack._ypos, null);
						else
							canvas.drawBitmap(btnBack._bmpUp, btnBack._xpos, btnBack._ypos, null);
					}
					
					// The banner with the pod's dog tag and the level name shows for the first 5 s
					// of a level.
					if (game._showBanner)
					{
						canvas.drawBitmap(game._bmpBanner, (screenWidth*0.5f)-(game._bmpBanner.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpBanner.getHeight()*0.5f), null);
						canvas.drawBitmap(game._bmpDogTag, (screenWidth*0.5f)-(game._bmpDogTag.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpDogTag.getHeight()*0.5f), null);
						
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setTextSize(16);
						canvas.drawText(game._levelName, screenWidth*0.5f, (screenHeight*0.5f)+(game._bmpBanner.getHeight()*0.38f), paint);
						
					}
					
					// The pause card reuses the level banner image, with large text sized from the
					// screen height.
					if (pause)
					{
						paint.setColor(Color.WHITE);
						paint.setTextSize(screenHeight*0.15f);
						canvas.drawBitmap(game._bmpBanner, (screenWidth*0.5f)-(game._bmpBanner.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpBanner.getHeight()*0.5f), null);
						canvas.drawText("Paused", screenWidth*0.5f, screenHeight*0.5f, paint);
						paint.setTextSize(screenHeight*0.05f);
						canvas.drawText("Tap Screen to Resume", screenWidth*0.5f, screenHeight*0.64f, paint);
						canvas.drawText("Hit 'Back' Key to Quit", screenWidth*0.5f, screenHeight*0.7f, paint);
					}
				}
			}
		}
}

	/**
	 * Wraps a SoundPool of up to 12 streams on the music stream. Each helper plays once (loop 0)
	 * at full volume on both sides with priority 1; they differ only in the sound and the rate.
	 */
	class SoundManager
	{
		private Context _Context;
		private SoundPool _SoundPool;
		private HashMap<Integer, Integer> _SoundPoolMap;
		private boolean _TankSounded;		
		
		public void initSounds(Context theContext) 
		{ 
			_Context = theContext; 
			_SoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);             
			_SoundPoolMap = new HashMap<Integer, Integer>();               
		} 

		public void addSound(int Index,int SoundID)
		{
			// SoundPool.load decodes in the background, so a sound played very soon after loading
			// may not be heard.
			_SoundPoolMap.put(Index, _SoundPool.load(_Context, SoundID, 1));
		}

		public void playTune() 
		{
			// The stream id is kept so that InitLevel can stop the tune.
			lastSoundId = _SoundPool.play(16, 1, 1, 1, 0, 1f); // Sound index 16 is the tune
		}

		public void playSound(int index)
		{
			// Plays the sound once
			_SoundPool.play(index, 1, 1, 1, 0, 1f);
		}
		public void playCreak(float speed)
		{
			// Plays the sound once
			// Speed affects pitch as well as length
			_SoundPool.play(4, 1, 1, 1, 0, 0.4f + (0.002f*speed));
		}
		public void playInfantryDeath()
		{
			// Plays the sound once at pitch between 1.2 & 1.7 (6 steps at 0.1 interval)
			float speed = 1.2f + 0.1f*rand.nextInt(6);
			
			// Equal chances for the 2 dying sounds (10 and 11)
			int variant = rand.nextInt(2);
			
			// variant picks sound 10 or 11. The loop argument stays 0, so the
			// sound plays once.
			_SoundPool.play(10+variant, 1, 1, 1, 0, speed);		
		}
		public void playExplosion()
		{
			// Plays the sound once
			
			// This value gets the following range: 0.6, 0.7, 0.8 & 0.9
			float pitch = 0.6f + 0.1f*rand.nextInt(4);
			_SoundPool.play(3, 1, 1, 1, 0, pitch);
		}
		/**
		 * Callers pass 0 for soldiers, 1 for tanks and 2 for kamikazes, which gives sounds 12 to
		 * 14.
		 */
		public void playSpotted(int index)
		{
			// Plays the sound once at pitch between 0.9 & 1.0 (2 steps at 0.1 interval)
			float speed = 0.9f+0.1f*rand.nextInt(2);
			
			// Spotted sounds start at index 12
			_SoundPool.play(index + 12, 1, 1, 1, 0, speed);				

		}
		public void playBanzai()
		{
			// Plays the sound once
			
			_SoundPool.play(5, 1, 1, 1, 0, 1f);				
		}
	}
	
	
	    
    // Ammo type class
	class cAmmoType
	{
		private boolean _show;
		/**
		 * One object per ammo button. The three classes have the same fields: images, position and
		 * size, the inset cooldown shade, and cooldown and selection state.
		 */
		private cNormal _normal;
		private cCluster _cluster;
		private cAirStrike _airstrike;
		
		/**
		 * Requires screenWidth and screenHeight to be set, since the positions are fractions of
		 * them; the buttons form a row near the top left.
		 */
		public cAmmoType()
		{
			// Normal ammo button begins selected
			_normal = new cNormal();
			_normal._bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_ammonormal_up);
			_normal._bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_ammonormal_down);
			_normal._selected = true;
			_normal._width = _normal._bmpUp.getWidth();
			_normal._height = _normal._bmpUp.getHeight();
			_normal._xpos = (screenWidth * 0.05f); // 5% of the screen from left
			_normal._ypos = (screenHeight * 0.05f); // 5% of the screen from top
			_normal._centreX = _normal._xpos + (_normal._width*0.5f);
			_normal._centreY = _normal._ypos + (_normal._height*0.5f);
			_normal._cd = false;
			
			// Cluster button
			_cluster = new cCluster();
			_cluster._bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_ammocluster_up);
			_cluster._bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_ammocluster_down);
			_cluster._selected = false;
			_cluster._width = _cluster._bmpUp.getWidth();
			_cluster._height = _cluster._bmpUp.getHeight();
			// Each button is one width further right plus a 15% gap, so the offsets are 1.15 and
			// 2.3 widths from the first. Each offset uses that button's own width.
			_cluster._xpos = (screenWidth * 0.05f) + (_cluster._width*1.15f); // 1 gap offset
			_cluster._ypos = (screenHeight * 0.05f); // 5% of the screen from top
			_cluster._centreX = _cluster._xpos + (_cluster._width*0.5f);
			_cluster._centreY = _cluster._ypos + (_cluster._height*0.5f);
			_cluster._cd = false;
			
			// Airstrike button
			_airstrike = new cAirStrike();
			_airstrike._bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_ammoairstrike_up);
			_airstrike._bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_ammoairstrike_down);
			_airstrike._selected = false;
			_airstrike._width = _airstrike._bmpUp.getWidth();
			_airstrike._height = _airstrike._bmpUp.getHeight();
			_airstrike._xpos = (screenWidth * 0.05f) + (_airstrike._width*2.3f); // 2 gap offset
			_airstrike._ypos = (screenHeight * 0.05f); // 5% of the screen from top
			_airstrike._centreX = _airstrike._xpos + (_airstrike._width*0.5f);
			_airstrike._centreY = _airstrike._ypos + (_airstrike._height*0.5f);
			_airstrike._cd = false;
			
			// Cooldown times
			_normal._cdTime = 2000; // 2s normal
			_cluster._cdTime = 20000; // 20s cluster
			_airstrike._cdTime = 60000; // 60s airstrike
			
			// The cooldown shade is inset 5% of the button's size on each side. _shadeHeight is
			// the full inset height, which onDraw scales by the remaining cooldown.
			_normal._shadeLeft = _normal._xpos + _normal._width*0.05f;
			_normal._shadeRight = _normal._xpos + _normal._width - _normal._width*0.05f;
			_normal._shadeTop = _normal._ypos + _normal._height*0.05f;
			_normal._shadeBottom = _normal._ypos + _normal._height - _normal._height*0.05f;
			_normal._shadeHeight = _normal._shadeBottom - _normal._shadeTop;
			
			_cluster._shadeLeft = _cluster._xpos + _cluster._width*0.05f;
			_cluster._shadeRight = _cluster._xpos + _cluster._width - _cluster._width*0.05f;
			_cluster._shadeTop = _cluster._ypos + _cluster._height*0.05f;
			_cluster._shadeBottom = _cluster._ypos + _cluster._height - _cluster._height*0.05f;
			_cluster._shadeHeight = _cluster._shadeBottom - _cluster._shadeTop;
			
			_airstrike._shadeLeft = _airstrike._xpos + _airstrike._width*0.05f;
			_airstrike._shadeRight = _airstrike._xpos + _airstrike._width - _airstrike._width*0.05f;
			_airstrike._shadeTop = _airstrike._ypos + _airstrike._height*0.05f;
			_airstrike._shadeBottom = _airstrike._ypos + _airstrike._height - _airstrike._height*0.05f;
			_airstrike._shadeHeight = _airstrike._shadeBottom - _airstrike._shadeTop;
		}
		
		// Normal begins selected with others set to unselected
		public void Reset()
		{
			// Called after every shot, so normal ammo is always selected when the next charge
			// begins.
			_normal._selected = true;
			_cluster._selected = false;
			_airstrike._selected = false;
		}
		
		class cNormal
		{
			private Bitmap _bmpUp;
			private Bitmap _bmpDown;
			private float _width;
			private float _height;
			private float _centreX;
			private float _centreY;
			private float _xpos;
			private float _ypos;
			
			private float _shadeLeft;
			private float _shadeRight;
			private float _shadeTop;
			private float _shadeBottom;
			private float _shadeHeight;
			
			private long _cdStart;
			private long _cdTime;
			private boolean _cd;
			private boolean _selected;
		}
		class cCluster
		{
			private Bitmap _bmpUp;
			private Bitmap _bmpDown;
			private float _width;
			private float _height;
			private float _centreX;
			private float _centreY;
			private float _xpos;
			private float _ypos;
			
			private float _shadeLeft;
			private float _shadeRight;
			private float _shadeTop;
			private float _shadeBottom;
			private float _shadeHeight;
			
			private long _cdStart;
			private long _cdTime;
			private boolean _cd;
			private boolean _selected;
		}
		class cAirStrike
		{
			private Bitmap _bmpUp;
			private Bitmap _bmpDown;
			private float _width;
			private float _height;
			private float _centreX;
			private float _centreY;
			private float _xpos;
			private float _ypos;
			
			private float _shadeLeft;
			private float _shadeRight;
			private float _shadeTop;
			private float _shadeBottom;
			private float _shadeHeight;
			
			private long _cdStart;
			private long _cdTime;
			private boolean _cd;
			private boolean _selected;
		}
	} 
	
	/**
	 * The ammo dump the player defends, with five images for falling HP. Building it sets
	 * loBaseLimit, so it must exist before any soldier is created.
	 */
	class cBase
	{
		private Bitmap _bmp1;
		private Bitmap _bmp2;
		private Bitmap _bmp3;
		private Bitmap _bmp4;
		private Bitmap _bmp5;
		
		private int _position;
		
		private float _xpos;
		private float _ypos;
		private float _banzaiSpot;
		
		public cBase(int pos)
		{
			_bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.base_ammodump_1);
			_bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.base_ammodump_2);
			_bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.base_ammodump_3);
			_bmp4 = BitmapFactory.decodeResource(getResources(), R.drawable.base_ammodump_4);
			_bmp5 = BitmapFactory.decodeResource(getResources(), R.drawable.base_ammodump_5);
			
			_position = pos;
			
			if (_position == LOWER_BASE)
			{
				_xpos = 0.0f;
				_ypos = _bmp1.getHeight();
				// Soldiers' firing spots are 1.0 to 1.15 times this limit. Example: a 200 px wide
				// base gives a limit of 240 and spots at 240, 252, 264 or 276.
				loBaseLimit = _bmp1.getWidth()*1.2f;
			}
			// Kamikazes explode once their x reaches 73% of the base width.
			_banzaiSpot = 0.73f*_bmp1.getWidth();
		}
	}
	
	/**
	 * A two-image button positioned by its centre. Click records a press with a timestamp; Detect
	 * reports it only after 600 ms, which lets the pressed image show first. The caller clears
	 * _clicked once it acts on the press.
	 */
	class cButton
	{
		private Bitmap _bmpUp;
		private Bitmap _bmpDown;
		private float _width;
		private float _height;
		private float _centreX;
		private float _centreY;
		private float _xpos;
		private float _ypos;
		private long _clickTime;
		private boolean _clicked;
		private boolean _visible;
		private static final int BUTTON_PLAY = 1;
		private static final int BUTTON_REPLAY = 2;
		private static final int BUTTON_BACK = 3;
		private static final int BUTTON_SKIP = 4;
		private static final int BUTTON_HELP = 5;
		
		public cButton(int type, float x, float y)
		{
			if (type == BUTTON_PLAY)
			{
				_bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_play_0);
				_bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_play_1);
			}
			if (type == BUTTON_REPLAY)
			{
				_bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_replay_0);
				_bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_replay_1);
			}
			if (type == BUTTON_BACK)
			{
				_bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_back_0);
				_bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_back_1);
			}
			if (type == BUTTON_SKIP)
			{
				_bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_skip_0);
				_bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_skip_1);
			}
			if (type == BUTTON_HELP)
			{
				_bmpUp = BitmapFactory.decodeResource(getResources(), R.drawable.button_help_0);
				_bmpDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_help_1);
			}
			
			// The size comes from the up image, and the top-left is the centre minus half the
			// size.
			_width = _bmpUp.getWidth();
			_height = _bmpUp.getHeight();
			_centreX = x;
			_centreY = y;
			_xpos = x - (_width*0.5f);
			_ypos = y - (_height*0.5f);
			
			_clicked = false;
			_visible = true;
		}
		
		public void SetPos(float x, float y)
		{
			_centreX = x;
			_centreY = y;
			_xpos = x - (_width*0.5f);
			_ypos = y - (_height*0.5f);
		}
		
		public boolean Click(float x, float y)
		{
			boolean hit = false;
			float touchBuffer = 8.0f;
			
			// An 8 px touch box is tested against the full button, so a touch up to 4 px outside
			// an edge still counts.
			if (RectX(x, y, touchBuffer, touchBuffer, _centreX, _centreY, _width, _height) == true)
			{
				_clicked = true;
				_clickTime = System.currentTimeMillis();
				hit = true;
			}
			return hit;
		}
		
		/**
		 * Returns true on every call after the delay until _clicked is cleared, so callers must
		 * clear it to act only once.
		 */
		public boolean Detect()
		{
			if (_clicked != true) return false;
			
			if (System.currentTimeMillis() > (_clickTime + 600))
			{
				return true;
			}			
			return false;
		}
	}
	
	/**
	 * The player's cannon: ten barrel images for the charge level, seven muzzle flash frames, and
	 * the pivot geometry used for drawing, aiming and launching. The angle and power are written
	 * by onScroll.
	 */
	class cCannon
	{
		private Bitmap _bmp1;
		private Bitmap _bmp2;
		private Bitmap _bmp3;
		private Bitmap _bmp4;
		private Bitmap _bmp5;
		private Bitmap _bmp6;
		private Bitmap _bmp7;
		private Bitmap _bmp8;
		private Bitmap _bmp9;
		private Bitmap _bmp10;
		
		private Bitmap _bmpMF1; // Muzzle flash images
		private Bitmap _bmpMF2;
		private Bitmap _bmpMF3;
		private Bitmap _bmpMF4;
		private Bitmap _bmpMF5;
		private Bitmap _bmpMF6;
		private Bitmap _bmpMF7;
		
		private int _mfIndex;
		private long _mfStartTime;
		
		private Bitmap _bmp;
		
		private float _xpos;
		private float _ypos;
		private float _xPivot;
		private float _yPivot;
		private float _offSet;
		private float _mfX;
		private float _mfY;
		
		private float _angle;
		private float _power;
		
		private boolean _flash;
		
		public cCannon(float x, float y, float w, float h)
		{
			_bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_1);
			_bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_2);
			_bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_3);
			_bmp4 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_4);
			_bmp5 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_5);
			_bmp6 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_6);
			_bmp7 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_7);
			_bmp8 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_8);
			_bmp9 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_9);
			_bmp10 = BitmapFactory.decodeResource(getResources(), R.drawable.cannon_grey_10);
			
			_bmpMF1 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_1);
			_bmpMF2 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_2);
			_bmpMF3 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_3);
			_bmpMF4 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_4);
			_bmpMF5 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_5);
			_bmpMF6 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_6);
			_bmpMF7 = BitmapFactory.decodeResource(getResources(), R.drawable.muzzleflash_7);
			
			// The resting image is used for all geometry below; every barrel image is assumed to
			// share its size.
			_bmp = _bmp1;
			
			_xpos = x + (0.22f*w); // 22% from left
			_ypos = y + (0.18f*h); // 18% from top
			// The pivot is 60% across and 57% down the barrel image. onDraw rotates about it and
			// InitFlight launches from it.
			_xPivot = _xpos + (0.6f*_bmp.getWidth());
			_yPivot = _ypos + (0.57f*_bmp.getHeight());
			_offSet = _bmp.getWidth() * 0.5f; // the offset needed for the repositioning of bitmaps to pivot around centre
			
			_mfX = _xpos + _bmp.getWidth(); // Full width of cannon to take muzzle to the tip
			_mfY = _ypos + (_bmp.getHeight()*0.5f) - (_bmpMF1.getHeight() * 0.5f); // flash centred on the cannon's half height
			_angle = 0.0f;
			_power = 0.0f;
			_flash = false;
		}
		
		public void RefreshBmpMF(long timeNow)
		{
			// Muzzle flash runtime is set to 0.35 of a second
			// This means they must alter bitmap at 0.05 of a second interval (7 bitmaps)
			// In the event that they do not change after 0.35s, we must revert to the first index
			if (timeNow < (_mfStartTime + 50)) 
			{
				_mfIndex = 1;
			}
			else
			{
				if (timeNow < (_mfStartTime + 100))
				{
					_mfIndex = 2;
				}
				else
				{
					if (timeNow < (_mfStartTime + 150))
					{
						_mfIndex = 3;
					}
					else
					{
						if (timeNow < (_mfStartTime + 200))
						{
							_mfIndex = 4;
						}
						else
						{
							if (timeNow < (_mfStartTime + 250))
							{
								_mfIndex = 5;
							}
							else 
							{
								if (timeNow < (_mfStartTime + 300))
								{
									_mfIndex = 6;
								}
								else
								{
									if (timeNow < (_mfStartTime + 350))
									{
										_mfIndex = 7;
									}
									else // If gone over the run duration, invalidate & reset as needed
									{
										_mfIndex = 1;
										_flash = false;
									}
								}
							}
						}
					}
				}
			}	
		}
		
		/**
		 * Picks the barrel image for the charge: level is power minus 15 cut to an int, floored at
		 * 0 and shown as 9 when above 9. Example: power 20 gives level 5 and _bmp6.
		 */
		public void RefreshBmp()
		{
			int level = (int)(_power - 15);
			
			if (level < 0) level = 0; // if weakest shot available
			
			if (level == 0) _bmp = _bmp1;
			if (level == 1) _bmp = _bmp2;
			if (level == 2) _bmp = _bmp3;
			if (level == 3) _bmp = _bmp4;
			if (level == 4) _bmp = _bmp5;
			if (level == 5) _bmp = _bmp6;
			if (level == 6) _bmp = _bmp7;
			if (level == 7) _bmp = _bmp8;
			if (level == 8) _bmp = _bmp9;
			if (level >= 9) _bmp = _bmp10;
		}
	}
	
	/**
	 * Scorch marks drawn on the ground, with one image per terrain type. The number of holes is
	 * capped, and old ones are pruned one at a time.
	 */
	class cCraters
	{
		private Bitmap _bmp;
		private ArrayList<cHole> _holes;
		
		public cCraters(int type)
		{
			// Crater image depends on the terrain type
			if (type == LOWER_GRASS)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater);
			}
			else if (type == LOWER_SAND)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater_sand);
			}
			else if (type == LOWER_BRIDGE)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater_road);
			}
			else if (type == LOWER_CITY)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater_city);
			}

			_holes = new ArrayList<cHole>();
		}
		
		/**
		 * Up to six holes can exist; further blasts leave no mark until CleanUp removes one.
		 */
		public void AddHole(float x, float y, long timeNow)
		{
			// No new hole is added once there are more than 5
			if (_holes.size() <= 5)
			{
				cHole h = new cHole(x, y, timeNow);
				_holes.add(h);
			}
		}
		
		public void CleanUp(float left, float right, long timeNow)
		{
			// Removes the first hole that is older than 5 seconds and lies outside left..right,
			// so that room is made for new ones over time
			
			for (cHole hole : _holes)
			{	
				if (timeNow > (hole._created + 5000)) // 5 seconds
				{
					// Clean up if off screen
					if ((hole._xpos + _bmp.getWidth() < left) || (hole._xpos > right))
					{
						// Breaking right after the remove ends the for-each before its iterator
						// sees the changed list.
						_holes.remove(hole);
						break; // Return on first removal
					}
				}
			}
		}
		
		class cHole
		{
			private float _xpos;
			private float _ypos;
			private long _created;
			
			public cHole(float x, float y, long timeNow)
			{
				_xpos = x;
				_ypos = y;
				_created = timeNow;
			}
		}
	}
	
	/**
	 * Short-lived damage areas. Each blast adds a box standing on the floor, which the game loop
	 * applies once to overlapping enemies and then marks done.
	 */
	class cDamages
	{
		/**
		 * Width is 13.33% of the screen width at the time this object was built, height 64 px.
		 * Example: an 800 px screen gives about 106.6 px.
		 */
		private float DBOX_WIDTH = 0.1333f * screenWidth;
		private float DBOX_HEIGHT = 64.0f;
		
		private ArrayList<cDmgBox> _dboxes;

		public cDamages()
		{		
			_dboxes = new ArrayList<cDmgBox>();
		}
		
		/**
		 * x is the blast centre and y the floor, so the box extends half its width on each side
		 * and sits on the ground.
		 */
		public void AddDmg(float x, float y, int dmg)
		{
			// Add damage box according to screen size.
			cDmgBox box = new cDmgBox(x - (DBOX_WIDTH*0.5f), y - DBOX_HEIGHT, DBOX_WIDTH, DBOX_HEIGHT, dmg);
			_dboxes.add(box);
		}
		
		/**
		 * Removes at most one finished box per call, breaking at once so the for-each iterator
		 * does not continue past the remove.
		 */
		public void Refresh()
		{
			if (_dboxes.isEmpty() != true)
			{
				for (cDmgBox box : _dboxes)
				{
					if (box._allDone == true)
					{		
						_dboxes.remove(box);
						break; // Return on first removal
					}
				}				
			}
		}
		
		class cDmgBox
		{
			private float _xpos;
			private float _ypos;
			private float _width;
			private float _height;
			private int _damage;
			private boolean _allDone;
			
			public cDmgBox(float x, float y, float w, float h, int dmg)
			{
				_xpos = x;
				_ypos = y;
				_width = w;
				_height = h;
				_damage = dmg;
				_allDone = false;
			}
		}	
	}

	/**
	 * Up to two background props per level; the flags record which ones were loaded. Each prop's x
	 * is its own width times the given factor, and its y is its height. Example: a 150 px wide
	 * prop at factor 3 sits at x 450.
	 */
	class cDecor
	{
		private boolean _decor1;
		private boolean _decor2;
		private float	_xpos1;
		private float   _xpos2;
		private float   _ypos1;
		private float   _ypos2;
		private Bitmap  _bmp1;
		private Bitmap  _bmp2;
		
		private static final int DECOR_COPSE_1 = 1;
		private static final int DECOR_HILL_1 = 2;
		private static final int DECOR_HILL_2 = 3;
		private static final int DECOR_COPSE_2 = 4;
		private static final int DECOR_DUNE_1 = 5;
		private static final int DECOR_DUNE_2 = 6;
		private static final int DECOR_LIFEGUARD = 7;
		private static final int DECOR_CACTUS_1 = 8;
		private static final int DECOR_CACTUS_2 = 9;
		private static final int DECOR_WRECK_1 = 10;
		private static final int DECOR_WRECK_2 = 11;
		private static final int DECOR_WRECK_3 = 12;
		
		public cDecor(boolean dec1, int type1, float pos1, boolean dec2, int type2, float pos2)
		{
			if(dec1)
			{
				if(type1 == DECOR_COPSE_1)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.copse_1);
				else if(type1 == DECOR_COPSE_2)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.copse_2);
				else if(type1 == DECOR_HILL_1)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.hill_1);
				else if(type1 == DECOR_HILL_2)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.hill_2);
				else if(type1 == DECOR_DUNE_1)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dune_1);
				else if(type1 == DECOR_DUNE_2)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dune_2);
				else if(type1 == DECOR_LIFEGUARD)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lifeguard);
				else if(type1 == DECOR_CACTUS_1)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.cactus_1);
				else if(type1 == DECOR_CACTUS_2)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.cactus_2);
				else if(type1 == DECOR_WRECK_1)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.wreck_1);
				else if(type1 == DECOR_WRECK_2)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.wreck_2);
				else if(type1 == DECOR_WRECK_3)
					_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.wreck_3);
				_decor1 = true;
				_xpos1 = _bmp1.getWidth() * pos1;
				_ypos1 = _bmp1.getHeight();
			}
			if(dec2)
			{
				if(type2 == DECOR_COPSE_1)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.copse_1);
				else if(type2 == DECOR_COPSE_2)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.copse_2);
				else if(type2 == DECOR_HILL_1)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.hill_1);
				else if(type2 == DECOR_HILL_2)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.hill_2);
				else if(type2 == DECOR_DUNE_1)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dune_1);
				else if(type2 == DECOR_DUNE_2)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dune_2);
				else if(type2 == DECOR_LIFEGUARD)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lifeguard);
				else if(type2 == DECOR_CACTUS_1)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.cactus_1);
				else if(type2 == DECOR_CACTUS_2)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.cactus_2);
				else if(type2 == DECOR_WRECK_1)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.wreck_1);
				else if(type2 == DECOR_WRECK_2)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.wreck_2);
				else if(type2 == DECOR_WRECK_3)
					_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.wreck_3);
				_decor2 = true;
				_xpos2 = _bmp2.getWidth() * pos2;
				_ypos2 = _bmp2.getHeight();
			}		
		}
	}
	/**
	 * Holds enemy art, the live enemies (_items) and the spawn schedule (_sched). The game loop
	 * turns due events into items with AddEnemy and drops flagged items with CleanUp.
	 */
	class cEnemies
	{
		private Bitmap _bmpInfantry1;
		private Bitmap _bmpInfantry2;
		private Bitmap _bmpInfantry3;
		private Bitmap _bmpKami1;
		private Bitmap _bmpChute;
		//LEGACY ITEMS
		private Bitmap _bmpLTank1;
		private Bitmap _bmpLTank2;
		//TANK ITEMS
		private Bitmap _bmpUTank1;
		private Bitmap _bmpUTank2;
		private Bitmap _bmpUTank3;
		private Bitmap _bmpUTank4;
		private Bitmap _bmpUTank5;
		private Bitmap _bmpUTank6;
		private Bitmap _bmpLTank1a;
		private Bitmap _bmpLTank1b;
		private Bitmap _bmpLTank2a;
		private Bitmap _bmpLTank2b;
		private Bitmap _bmpLTank3;
		private ArrayList<cItem> _items;
		private ArrayList<cEvent> _sched;
		
		public cEnemies()
		{
			_bmpInfantry1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.infantry_1);
			_bmpInfantry2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.infantry_2);
			_bmpInfantry3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.infantry_3);
			_bmpKami1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.kamikaze_1);
			_bmpChute = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(),R.drawable.parachute_1);
			_bmpLTank1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_1);
			_bmpLTank2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_2);
			_bmpLTank1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_1);
			_bmpLTank2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_2);
			_bmpLTank1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_1);
			_bmpLTank2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_2);
			_bmpUTank1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_upper_1);
			_bmpUTank2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_upper_2);
			_bmpUTank3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_upper_3);
			_bmpUTank4 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_upper_4);
			_bmpUTank5 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_upper_5);
			_bmpUTank6 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_upper_6);
			_bmpLTank1a = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_1a);
			_bmpLTank1b = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_1b);
			_bmpLTank2a = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_2a);
			_bmpLTank2b = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_2b);
			_bmpLTank3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.tank_lower_3);
			_items = new ArrayList<cItem>();
			_sched = new ArrayList<cEvent>();
		}
		/**
		 * A kamikaze is an infantry item with _kami set after construction.
		 */
		public void AddEnemy(int type, float x, float y)
		{
			if(type == TYPE_KAMI) //Kamikaze item
			{
				cItem o = new cItem(TYPE_INFANTRY, x, y);
				o._kami = true;
				_items.add(o);
			}
			else
			{
				cItem o = new cItem(type, x, y);
				_items.add(o);
			}
		}
		/**
		 * Removes at most one flagged item per call, breaking before the for-each iterator can
		 * continue over the changed list.
		 */
		public void CleanUp()
		{
			for(cItem o: _items)
			{
				if(o._remove)
				{
					_items.remove(o);
					break;
				}
			}
		}
		public void AddEvent(int type, long time, float x)
		{
			cEvent o = new cEvent(type, time, x);
			_sched.add(o);
		}
		/**
		 * A scheduled spawn: its type, a time in whole seconds from the level start, an x
		 * position, and whether it has already fired.
		 */
		class cEvent
		{
			private int 	_type;		
			private long 	_time;
			private float   _xpos;
			private boolean _done;
			
			public cEvent(int type, long time, float x)
			{
				_type =  type;
				_time = time;
				_xpos = x;
				_done = false;
			}
		}
		/**
		 * One live enemy, soldier or tank; kamikazes are soldiers with _kami set. Many fields
		 * matter to only one of the two kinds.
		 */
		class cItem
		{
			private float   _xpos;	
			private float   _ypos;
			private float	_floor;
			private int 	_type;
			private int 	_health;
			private int 	_dmg;
			private boolean _tankDead;
			private float   _hw;
			private float   _hh;
			//Tank local values
			private long    _tankFireStart;
			private boolean _rockDown;
			private long    _tankDeathTime;
			private long 	_wait;
			private long 	_tankIndexChange;
			private float 	_tankPX;
			private float 	_tankPY;
			private float 	_tankFireX;
			private float 	_tankFireY;
			private float   _shootPos;
			private float 	_tankBX;
			private float 	_tankBY;
			/**
			 * Holds whole frame numbers 1 to 6 despite its float type; onDraw compares it with
			 * integers.
			 */
			private float	_tankFireIndex;
			private int 	_tankIndex;
			private boolean _drop;
			private boolean _tankFireAnim;
			private boolean _chuteDrop;
			private float   _chuteX;
			private float   _chuteY;
			private boolean _kami;
			private boolean _banzai;
			//General movement parameters
			private int 	_idle;
			private float   _angle;
			private float   _vx;
			private float   _vy;
			private boolean _deathAnim;
			private int     _force;
			private float   _spin;
			private boolean _remove;
			private boolean _bounce;
			private boolean _attack;
			private boolean _createInc;
			private boolean _incAllowed;
			
			public cItem(int type, float x, float y)
			{
				// Tanks start with 299 HP and deal 50 damage per shot. The muzzle and turret pivot
				// offsets are fractions of the hull image.
				if(type == TYPE_TANK) //Tanks
				{
					_type = TYPE_TANK; 
					_health = 299;
					_dmg = 50;
					_xpos = x;
					_ypos = y;
					_tankIndex = 1;
					_tankFireIndex = 1.0f;
					_tankFireAnim = false;
					_tankIndexChange = System.currentTimeMillis();
					// The firing spot is 60% to 69% of endX in 1% steps, read when the tank is
					// created.
					_shootPos = (endX * 0.6f) + ((0.01f*endX) * rand.nextInt(10));
					_hw = _bmpLTank1.getWidth() * 0.5f;
					_hh = _bmpLTank1.getHeight() * 0.5f; 
					_tankFireX = 0.211f*_bmpLTank1.getWidth();
					_tankFireY = 0.297f*_bmpLTank1.getHeight();
					_tankPX = 0.547f*_bmpLTank1.getWidth();
					_tankPY = 0.36f*_bmpLTank1.getHeight();
					_tankDead = false;
				}
				// Soldiers start with 100 HP, so one 100-damage shell kills them, and each grenade
				// does 20 damage. The y passed in is ignored.
				if(type == TYPE_INFANTRY) // Infantry
				{
					_type = TYPE_INFANTRY;
					_health = 100;
					_drop = true;
					_chuteDrop = false;
					_dmg = 20;
					_xpos = x;
					// The soldier starts 1.5 body heights above the top of the world, with the
					// chute centred over it.
					_ypos =  0.0f - 1.5f*_bmpInfantry1.getHeight();
					_chuteX = _xpos + 0.5f*_bmpInfantry1.getWidth() - 0.5f*_bmpChute.getWidth();
					_chuteY = _ypos + 0.5f*_bmpInfantry1.getHeight() - _bmpChute.getHeight(); 
					_shootPos = loBaseLimit + (loBaseLimit * rand.nextInt(4))*0.05f;
					_hw = _bmpInfantry1.getWidth() * 0.5f;
					_hh = _bmpInfantry1.getHeight() * 0.5f;
				}
				// Shared state is reset after the type branch, so _kami is always false at this
				// point; AddEnemy sets it afterwards.
				_kami = false;
				_banzai = false;
				_idle = 1;
				_angle = 0.0f;
				_vx = 0.0f;
				_vy = 0.0f;
				_deathAnim = false;
				_force = 0;
				_spin = 0.0f;
				_remove = false;
				_bounce = false;
				_attack = false;
				_createInc = false;
				_incAllowed = false;
			}
			/**
			 * Turret firing frames 2 to 6 last 100 ms each from _tankFireStart. After 500 ms the
			 * turret returns to frame 1 and the animation ends.
			 */
			public void RefreshTankFireAnim()
			{
				long t = System.currentTimeMillis();
				if(t < _tankFireStart + 100)
				{
					_tankFireIndex = 2;
				}
				else if(t < _tankFireStart + 200)
				{
					_tankFireIndex = 3;
				}
				else if(t < _tankFireStart + 300)
				{
					_tankFireIndex = 4;
				}
				else if(t < _tankFireStart + 400)
				{
					_tankFireIndex = 5;
				}
				else if(t < _tankFireStart + 500)
				{
					_tankFireIndex = 6;
				}
				else
				{
					_tankFireIndex = 1;
					_tankFireAnim = false;
				}
				
			}
			/**
			 * A 1-in-50 chance per call to pick a new idle frame from 1 to 3.
			 */
			public void RefreshIdle()
			{
				if(rand.nextInt(50) == 1)
					_idle = rand.nextInt(3)+1;
			}
		}
	}
	/**
	 * Explosion animations of three kinds. Each item picks its frame by time since it was added
	 * and goes inactive at 500 ms.
	 */
	class cExplosion
	{
		private static final int PLAYER_SHELL = 1;
		private static final int ENEMY_GRENADE = 2;
		private static final int PLAYER_AIRSTRIKE = 3;
		
		private ArrayList<cEItem> _items;
		private Bitmap _bmp1;
		private Bitmap _bmp2;
		private Bitmap _bmp3;
		private Bitmap _bmp4;
		private Bitmap _bmp5;
		private Bitmap _bmp6;
		private Bitmap _bmp7;
		private Bitmap _bmp8;
		private Bitmap _bmp9;
		private Bitmap _bmp10;
		
		private Bitmap _bmpG1;
		private Bitmap _bmpG2;
		private Bitmap _bmpG3;
		private Bitmap _bmpG4;
		private Bitmap _bmpG5;
		private Bitmap _bmpG6;
		private Bitmap _bmpG7;
		private Bitmap _bmpG8;
		private Bitmap _bmpG9;
		private Bitmap _bmpG10;
		
		private Bitmap _bmpA1;
		private Bitmap _bmpA2;
		private Bitmap _bmpA3;
		private Bitmap _bmpA4;
		private Bitmap _bmpA5;
		private Bitmap _bmpA6;
		
		public cExplosion()
		{
			_items = new ArrayList<cEItem>();
			_bmp1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_1);
			_bmp2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_2);
			_bmp3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_3);
			_bmp4 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_4);
			_bmp5 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_5);
			_bmp6 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_6);
			_bmp7 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_7);
			_bmp8 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_8);
			_bmp9 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_9);
			_bmp10 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.shell_exp_10);
			_bmpG1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_1);
			_bmpG2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_2);
			_bmpG3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_3);
			_bmpG4 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_4);
			_bmpG5 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_5);
			_bmpG6 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_6);
			_bmpG7 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_7);
			_bmpG8 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_8);
			_bmpG9 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_9);
			_bmpG10 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.gren_exp_10);
			_bmpA1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.air_exp_1);
			_bmpA2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.air_exp_2);
			_bmpA3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.air_exp_3);
			_bmpA4 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.air_exp_4);
			_bmpA5 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.air_exp_5);
			_bmpA6 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.air_exp_6);	
		}
		public void AddNew(float x,  float y,int type)
		{
			cEItem o = new cEItem(x,y,type);
			_items.add(o);
		}
		/**
		 * Advances every item, then removes at most one inactive item per call; the iterator loop
		 * stops right after its remove.
		 */
		public void Refresh()
		{
			if(!_items.isEmpty())
			{
				boolean delete = false;
				for(cEItem o: _items)
				{
					o.RefreshBmp();
					if(!o._active)
					{
						delete = true;
					}
				}
				if(delete)
				{
					Iterator<cEItem> iterator = _items.iterator();
					while(iterator.hasNext())
					{
						cEItem o = iterator.next();
						if(!o._active)
						{
							_items.remove(o);
							break;
						}
					}
				}
					
			}
		}
		class cEItem
		{
			private float _xpos;
			private float _ypos;
			private long _startTime;
			private int _type;
			private int _index;
			private boolean _active;
			
			public cEItem(float x, float y, int type)
			{
				_startTime = System.currentTimeMillis();
				_index = 1;
				_xpos = x;
				_ypos = y;
				_type = type;
				_active = true;
			}
			public void RefreshBmp()
			{
				long t = System.currentTimeMillis();
				// Airstrike blasts have six frames: the first two last 50 ms and the rest 100 ms.
				// The other kinds have ten 50 ms frames. Both end at 500 ms.
				if(_type == PLAYER_AIRSTRIKE)
				{
					if( t < _startTime + 50) _index = 1;
					else if( t < _startTime + 100) _index = 2;
					else if( t < _startTime + 200) _index = 3;
					else if( t < _startTime + 300) _index = 4;
					else if( t < _startTime + 400) _index = 5;
					else if( t < _startTime + 500) _index = 6;
					else _active = false;
				}
				else
				{
					if( t < _startTime + 50) _index = 1;
					else if( t < _startTime + 100) _index = 2;
					else if( t < _startTime + 150) _index = 3;
					else if( t < _startTime + 200) _index = 4;
					else if( t < _startTime + 250) _index = 5;
					else if( t < _startTime + 300) _index = 6;
					else if( t < _startTime + 350) _index = 7;
					else if( t < _startTime + 400) _index = 8;
					else if( t < _startTime + 450) _index = 9;
					else if( t < _startTime + 500) _index = 10;
					else _active = false;
				}
			}
		}
	}

    /**
     * cGame — holds the per-level game state: game-over and victory flags, kill tracking,
     * banner timing and the bitmaps for the game-over, victory, banner and dog-tag images.
     */
    class cGame {
        // --- Game-over state ---
        private boolean _gameOverPhase = false;          // true when a game-over is in progress
        /**
         * Mark which of the three game-over blasts have gone off, so each fires only once.
         */
        private boolean _exp1 = false;
        private boolean _exp2 = false;
        private boolean _exp3 = false;
        private boolean _gameOver = false;
        private long _gameOverStart;                     // time stamp for the game-over animation
        /**
         * Base HP, set to 500 by InitLevel. Enemy shots and kamikazes lower it, and 0 or below
         * starts the game-over phase.
         */
        private int loBaseHP;

        // --- Active-game variables ---
        private boolean _gamePlayEnd = false;            // true once the game-end sequence starts
        /**
         * Drawn on the level banner for the first 5 s.
         */
        private String _levelName;
        private long _bannerStartTime;                   // time stamp for the level-intro banner

        // --- Win-condition state ---
        private int _killCount = 0;                      // running total of kills
        private boolean _schedEmpty = false;             // true when the enemy spawn schedule is exhausted
        private boolean _enemiesEmpty = false;           // true when no enemies remain
        /**
         * Set once by the win test and never cleared within a level; each level gets a new cGame,
         * which starts it false.
         */
        private boolean _gameWon = false;
        private long _lastKillTime;                      // timestamp of the last kill
        private long _victoryStartTime;                  // timestamp when the victory animation began

        // --- Banner visibility ---
        private boolean _showBanner = true;

        // --- Joy jump state (the victory jump) ---
        private boolean _joyJump = false;
        private boolean _joyJumpDone = false;

        // --- Bitmaps ---
        private Bitmap _bmpGameOver = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(),
                R.drawable.game_over);                   // "game over" screen
        private Bitmap _bmpVictory = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(),
                R.drawable.victory);                     // victory screen
        private Bitmap _bmpBanner = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(),
                R.drawable.banner);                      // level-intro banner image
        private Bitmap _bmpDogTag;                       // dog-tag image of the chosen pod

        /**
         * Constructor: loads the dog-tag image for the chosen pod (1=Mo, 2=Boris, anything else=Pip).
         */
        public cGame(int podName) {
            // Load the dog-tag image for the chosen pod
            if (podName == POD_MO) {
                // Any pod other than 1 or 2, including 0 or a negative value, falls through to
                // Pip's tag.
                this._bmpDogTag = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_mo);
            } else if (podName == POD_BORIS) {
                this._bmpDogTag = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_boris);
            } else {
                this._bmpDogTag = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_pip);
            }
        }
    }

    /**
     * cGamePod — represents a single game character (one of the three pods:
     * Mo, Boris, or Pip). Each pod has three sprite frames (_bmpPod1–_bmpPod3).
     */
    class cGamePod {
        private boolean _deathAnim;    // true when the pod is playing its death animation
        private int _podName;          // pod identifier: 1=Mo, 2=Boris, 3=Pip
        private float _xpos;           // current horizontal position
        private float _ypos;           // current vertical position
        private float _oXPos;          // original spawn X
        /**
         * Also the height the joy jump lands back on.
         */
        private float _oYPos;          // original spawn Y
        private float _vx, _vy;        // velocity
        private float _angle, _spin;   // rotation angle and spin

        private int _idle;             // idle animation state; determines which sprite frame index is shown

        // --- Pre-loaded sprite frames for the pod's animation cycle ---
        private Bitmap _bmpPod1;       // frame 1
        private Bitmap _bmpPod2;       // frame 2
        private Bitmap _bmpPod3;       // frame 3

        // --- Pixel half-dimensions of the first frame ---
        private float _hw;             // pod half-width  (= sprite pixel width  × 0.5)
        private float _hh;             // pod half-height (= sprite pixel height × 0.5)

        /**
         * Constructor: loads the sprite frames for the chosen pod and
         * places the pod at the given spawn coordinates.
         */
        public cGamePod(int name, float x, float y) {
            this._podName = name;
            this._xpos = x;
            this._ypos = y;
            this._oXPos = x;
            this._oYPos = y;
            this._idle = 1;      // start in animation frame 1
            this._angle = 0.0F;
            this._deathAnim = false;

            // Select the sprite set based on the chosen pod
            if (name == POD_MO) {
                this._bmpPod1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_mo_1);
                this._bmpPod2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_mo_2);
                this._bmpPod3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_mo_3);
            } else if (name == POD_PIP) {
                this._bmpPod1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_pip_1);
                this._bmpPod2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_pip_2);
                this._bmpPod3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_pip_3);
            } else if (name == POD_BORIS) {
                this._bmpPod1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_boris_1);
                this._bmpPod2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_boris_2);
                this._bmpPod3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_boris_3);
            }

            // Half-width/height cached from the first frame
            this._hw = this._bmpPod1.getWidth() * 0.5F;
            this._hh = this._bmpPod1.getHeight() * 0.5F;
        }

        /**
         * RefreshIdle() — occasionally changes the idle animation frame (1–3).
         * 1-in-40 chance per call to switch to a new frame.
         */
        public void RefreshIdle() {
            if (PodsDefenseActivity.this.rand.nextInt(40) == 1) {
                this._idle = PodsDefenseActivity.this.rand.nextInt(3) + 1; // pick frame 1, 2, or 3
            }
        }
    }

    /**
     * cLower — handles the terrain (ground tiles) for the current level.
     * The terrain is built from four tiles placed side by side.
     * The tile bitmap is selected by terrain type (grass, sand, desert, bridge, city)
     * and _floorY records the ground-level Y coordinate.
     */
    class cLower {
        private Bitmap _bmp;
        private float _floorY; // Y coordinate of the ground surface
        private ArrayList<cLowerTile> _tiles; // list of terrain tiles

        public cLower(int type) {
            // Select terrain bitmap based on the terrain type
            if (type == LOWER_GRASS) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_grass);
            } else if (type == LOWER_SAND) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_sand);
            } else if (type == LOWER_DESERT) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_desert);
            } else if (type == LOWER_BRIDGE) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_bridge);
            } else if (type == LOWER_CITY) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_city);
            }
            this._tiles = new ArrayList<>();

            // Every tile sits one tile height down, so the ground occupies the second tile row of
            // the world.
            cLower.cLowerTile t1 = new cLower.cLowerTile();

            // Ground surface sits 0.65 tile heights below the top of the tiles
            this._floorY = this._bmp.getHeight() + this._bmp.getHeight() * 0.65F;
            // Example: a 400x240 tile gives a floor at 396 and an endX of 1600.
            t1._xPos = 0;
            t1._yPos = this._bmp.getHeight();

            // The world is four tiles wide and two tiles tall
            PodsDefenseActivity.this.endX = this._bmp.getWidth() * 4.0F;
            PodsDefenseActivity.this.gameWidth = this._bmp.getWidth() * 4.0F;
            PodsDefenseActivity.this.endY = this._bmp.getHeight() * 2.0F;
            this._tiles.add(t1);

            cLower.cLowerTile t2 = new cLower.cLowerTile();
            t2._xPos = this._bmp.getWidth();
            t2._yPos = this._bmp.getHeight();
            this._tiles.add(t2);

            cLower.cLowerTile t3 = new cLower.cLowerTile();
            t3._xPos = this._bmp.getWidth() * 2.0F;
            t3._yPos = this._bmp.getHeight();
            this._tiles.add(t3);

            cLower.cLowerTile t4 = new cLower.cLowerTile();
            t4._xPos = this._bmp.getWidth() * 3.0F;
            t4._yPos = this._bmp.getHeight();
            this._tiles.add(t4);
        }

        /**
         * cLowerTile — one terrain tile.
         * _xPos / _yPos are the top-left coordinates of the tile.
         */
        class cLowerTile {
            private float _xPos;
            private float _yPos;
        }
    }

    /**
     * cMap — the level select map.
     * Displays the map as a pannable background with a button for every level.
     */
    class cMap {
        private Bitmap _bmpMap;          // the level select background map

        private float _xpos, _ypos;      // current pan offset
        private float _height, _width;   // dimensions of the map bitmap
        private float _xlimit, _ylimit;  // maximum scroll bounds

        // --- Map theme indices: used to select the button bitmap pair per level
        private static final int LEVEL_FOREST = 1;
        private static final int LEVEL_BEACH  = 2;
        private static final int LEVEL_TOWN   = 3;
        private static final int LEVEL_DESERT = 4;
        private static final int LEVEL_BRIDGE = 5;
        private static final int LEVEL_CITY   = 6;

        // --- Button dimensions (set once from the forest button bitmaps, reused for all) ---
        private float _buttonWidth, _buttonHeight; // full button size in pixels
        private float _buttonHW, _buttonHH;        // half-width and half-height

        // --- Level button bitmaps per theme (two states each) ---
        private Bitmap _bmpForest0, _bmpForest1;  // forest level button
        private Bitmap _bmpBeach0, _bmpBeach1;    // beach level button
        private Bitmap _bmpTown0, _bmpTown1;      // town level button
        private Bitmap _bmpDesert0, _bmpDesert1;  // desert level button
        private Bitmap _bmpBridge0, _bmpBridge1;  // bridge level button
        private Bitmap _bmpCity0, _bmpCity1;      // city level button

        // --- Banner, dog tags and lock ---
        private Bitmap _bmpBanner;      // level banner image
        private Bitmap _bmpMo;          // Mo's dog tag
        private Bitmap _bmpPip;         // Pip's dog tag
        private Bitmap _bmpBoris;       // Boris's dog tag
        private Bitmap _bmpLocked;      // locked level button

        // --- Dynamic state ---
        private int _selected;     // ID of the currently-selected level (0 = none)
        private int _selPod;       // selected pod
        private String _selName;   // name of the currently-selected level
        private boolean _focus;
        private float _focusX, _focusY;
        private float _targetX = 0.0F;
        private float _targetY = 0.0F;

        private ArrayList<cLevel> _levels; // ordered list of all levels on this map

        /**
         * Constructor: loads the map and all button bitmaps, sets up
         * the pan limits, and registers every level via AddLevel().
         *
         * Each level entry encodes:
         *   (levelId, theme, mapX, mapY, pod, displayName)
         * where mapX/mapY are fractional positions on the map image (0.0–1.0 × width/height).
         */
        public cMap() {
            this._selected = 0;
            this._levels = new ArrayList<>();

            // Load map, banner, dog-tag and button bitmaps
            this._bmpMap = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.podland);
            this._bmpBanner = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.banner_level);
            this._bmpMo = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_mo);
            this._bmpPip = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_pip);
            this._bmpBoris = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_boris);

            this._bmpForest0 = BitmapFactory.decodeResource(getResources(), R.drawable.button_forest_0);
            this._bmpForest1 = BitmapFactory.decodeResource(getResources(), R.drawable.button_forest_1);

            this._bmpBeach0 = BitmapFactory.decodeResource(getResources(), R.drawable.button_beach_0);
            this._bmpBeach1 = BitmapFactory.decodeResource(getResources(), R.drawable.button_beach_1);

            this._bmpTown0 = BitmapFactory.decodeResource(getResources(), R.drawable.button_town_0);
            this._bmpTown1 = BitmapFactory.decodeResource(getResources(), R.drawable.button_town_1);

            this._bmpDesert0 = BitmapFactory.decodeResource(getResources(), R.drawable.button_desert_0);
            this._bmpDesert1 = BitmapFactory.decodeResource(getResources(), R.drawable.button_desert_1);

            this._bmpBridge0 = BitmapFactory.decodeResource(getResources(), R.drawable.button_bridge_0);
            this._bmpBridge1 = BitmapFactory.decodeResource(getResources(), R.drawable.button_bridge_1);

            this._bmpCity0 = BitmapFactory.decodeResource(getResources(), R.drawable.button_city_0);
            this._bmpCity1 = BitmapFactory.decodeResource(getResources(), R.drawable.button_city_1);

            this._bmpLocked = BitmapFactory.decodeResource(getResources(), R.drawable.button_locked);

            // Button dimensions are taken from the forest bitmaps
            this._buttonHeight = this._bmpForest0.getHeight();
            this._buttonHW = this._bmpForest1.getWidth() * 0.5F;
            this._buttonHH = this._bmpForest0.getHeight() * 0.5F;
            this._buttonWidth = this._bmpForest1.getWidth();

            // World dimensions and pan limits
            this._height = this._bmpMap.getHeight();
            this._width  = this._bmpMap.getWidth();
            this._xpos   = 0.0F;
            this._ypos   = -this._height + PodsDefenseActivity.this.screenHeight; // bottom of map at bottom of screen
            // Pan offsets are zero or negative: 0 shows the left or top edge, and the limit shows
            // the opposite edge. Example: a 1600x1200 map on an 800x480 screen gives limits of
            // -800 and -720.
            this._xlimit = -1 * (this._width  - PodsDefenseActivity.this.screenWidth);
            this._ylimit = -1 * (this._height - PodsDefenseActivity.this.screenHeight);
            this._selected = 0;
            this._selPod   = 0;
            this._selName  = "";

            /*
             * Level registration — each call embeds:
             *   AddLevel(id, theme, mapXfraction, mapYfraction, pod, name)
             *
             * IDs 1–3  : Forest
             * IDs 4–6  : Beach
             * IDs 7–9  : Town
             * IDs 10–12: Desert
             * IDs 13–14: Bridge
             * IDs 15–16: Town
             * IDs 17–18: Forest
             * IDs 19–21: City
             */
            // Forest
            AddLevel(1, LEVEL_FOREST, 0.3280F, 0.8780F, POD_MO, "The Podridge Offensive: Day 1");
            AddLevel(2, LEVEL_FOREST, 0.3410F, 0.8130F, POD_PIP, "The Podridge Offensive: Day 2");
            AddLevel(3, LEVEL_FOREST, 0.3030F, 0.7410F, POD_MO, "The Podridge Offensive: Day 3");

            // Beach
            AddLevel(4, LEVEL_BEACH, 0.2170F, 0.7640F, POD_PIP, "The Battle of Podany Bay: Day 1");
            AddLevel(5, LEVEL_BEACH, 0.2230F, 0.6890F, POD_BORIS, "The Battle of Podany Bay: Day 2");
            AddLevel(6, LEVEL_BEACH, 0.3450F, 0.6650F, POD_BORIS, "The Battle of Podany Bay: Day 3");

            // Town
            AddLevel(7, LEVEL_TOWN, 0.4490F, 0.6550F, POD_PIP, "The Siege of Podinburgh: Day 1");
            AddLevel(8, LEVEL_TOWN, 0.4020F, 0.6040F, POD_PIP, "The Siege of Podinburgh: Day 2");
            AddLevel(9, LEVEL_TOWN, 0.4520F, 0.5590F, POD_PIP, "The Siege of Podinburgh: Day 3");

            // Desert
            AddLevel(10, LEVEL_DESERT, 0.4020F, 0.4890F, POD_MO, "The Podi Campaign: Day 1");
            AddLevel(11, LEVEL_DESERT, 0.3350F, 0.4760F, POD_BORIS, "The Podi Campaign: Day 2");
            AddLevel(12, LEVEL_DESERT, 0.2850F, 0.4010F, POD_BORIS, "The Podi Campaign: Day 3");

            // Bridge
            AddLevel(13, LEVEL_BRIDGE, 0.4150F, 0.3480F, POD_PIP, "Operation Pod Garden: Day 1");
            AddLevel(14, LEVEL_BRIDGE, 0.4860F, 0.3310F, POD_PIP, "Operation Pod Garden: Day 2");

            // Town
            AddLevel(15, LEVEL_TOWN, 0.4730F, 0.2440F, POD_MO, "The Podston Push: Day 1");
            AddLevel(16, LEVEL_TOWN, 0.5560F, 0.2670F, POD_MO, "The Podston Push: Day 2");

            // Forest
            AddLevel(17, LEVEL_FOREST, 0.6480F, 0.2780F, POD_PIP, "Battle of the Bump: Day 1");
            AddLevel(18, LEVEL_FOREST, 0.7320F, 0.2640F, POD_BORIS, "Battle of the Bump: Day 2");

            // City
            AddLevel(19, LEVEL_CITY, 0.806F, 0.2250F, POD_PIP, "Battle of Podtropolis: Day 1");
            AddLevel(20, LEVEL_CITY, 0.887F, 0.2230F, POD_BORIS, "Battle of Podtropolis: Day 2");
            AddLevel(21, LEVEL_CITY, 0.8010F, 0.1580F, POD_MO, "Battle of Podtropolis: Day 3");
        }

        /**
         * AddLevel() — registers a single level entry.
         * Converts fractional map coordinates to absolute pixel
         * positions by multiplying them by the map bitmap's width/height.
         */
        public void AddLevel(int id, int type, float x, float y, int pod, String name) {
            cMap.cLevel l = new cMap.cLevel(id, type, x * this._bmpMap.getWidth(), y * this._bmpMap.getHeight(), pod, name);
            this._levels.add(l);
        }

        class cLevel {
            private int _id;           // level number
            private int _type;         // theme (forest/beach/town/desert/bridge/city)
            private float _xpos, _ypos; // absolute pixel position on the map
            private boolean _clicked;
            private int _pod;          // pod of this level (1=Mo, 2=Boris, 3=Pip)
            private String _name;      // display name of the level

            public cLevel(int id, int type, float x, float y, int pod, String name) {
                this._id = id;
                this._name = name;
                this._pod = pod;
                this._type = type;
                this._xpos = x;
                this._ypos = y;
                this._clicked = false;
            }
        }
    }

    /**
     * cProjectile — the player's projectile together with cluster bomblets,
     * the bomber and its flare puffs, and incoming enemy shots.
     */
    class cProjectile {
        private static final int AMMOTYPE_AIRSTRIKE = 3;
        private static final int AMMOTYPE_CLUSTER = 2;
        private static final int AMMOTYPE_NORMAL = 1;

        private int _type;                 // ammo type ID (AMMOTYPE_NORMAL / _CLUSTER / _AIRSTRIKE)
        private float _xpos, _ypos;        // current world position
        private float _xv, _yv, _g;        // velocity components and gravity constant
        private boolean _active;           // true while in flight
        private float _hw, _hh;            // half-width / half-height of the projectile sprite

        // --- Cluster-puff explosion ---
        private Bitmap _bmpCP1, _bmpCP2, _bmpCP3, _bmpCP4, _bmpCP5; // cluster-puff explosion frames (5-frame set)
        private int _cpIndex;              // current CP frame index (1–5)
        private boolean _clusterPuff;      // true while the cluster-puff explosion animation is playing
        private float _cpHW, _cpHH;        // half-width / half-height of the cluster-puff sprite
        private long _cpStartTime;         // timestamp when the cluster-puff animation was triggered
        private long _lastPuff;            // timestamp of the last flare puff spawn (used to throttle emission)

        private boolean _bombs;
        private long _BomberWait;
        private boolean _showFlare;
        private long _flareLand;
        private boolean _DoAirstrike;

        // Airstrike state
        private boolean _BActive;
        private float _fXInit;
        private long _AirStrikeStartTime;
        private int _AirStrikeCount;
        private float _AirStrikeIP;
        private float _BXpos;              // bomber x position
        private float _BIp;                // value passed to InitBomber
        private float _cpXPos, _cpYPos;

        // --- Pre-loaded bitmaps ---
        private Bitmap _bmp;
        private Bitmap _bmpBomber;
        private Bitmap _bmpFlare1, _bmpFlare2, _bmpFlare3, _bmpFlare4;

        // --- Incoming enemy shots, bomblets and flare puffs ---
        private ArrayList<cBomblet> _bomblets;     // active cluster bomblets
        private ArrayList<cIncoming> _inc;  // active enemy shots
        private ArrayList<cFlarePuff> _flares;

        /**
         * Called every play pass while the flare burns. Each puff rises 0.9 px and drifts left on
         * each pass and lasts about 100 passes, roughly 1.8 s at the 18 ms pace. Only the first
         * retired puff is removed per call.
         */
        public void RefreshFlare() {

            // Move and age every flare puff

            if (!this._flares.isEmpty()) {
                for (cProjectile.cFlarePuff fp : this._flares) {
                    fp._fAge += 1;
                    fp._fXpos += fp._fXV;
                    fp._fYpos += fp._fYV;
                    if (fp._fAge > 100) { // retire after 100 updates
                        fp._fActive = false;
                    }
                }

                // Remove the first inactive flare puff
                for (cProjectile.cFlarePuff fp : this._flares) {
                    if (!fp._fActive) {
                        this._flares.remove(fp);
                        return;
                    }
                }
            }
        }

        public void AddFlarePuff() {
            long t = System.currentTimeMillis();
            if (t >= _lastPuff + 200) { // at most one puff every 200 ms
                this._lastPuff = t;
                // The new puff takes its x from _fXInit and its y from lower._floorY. Both must be
                // set before this runs, and lower must not be null.
                // add a new puff to the list of flare puffs
                this._flares.add(new cProjectile.cFlarePuff());
            }
        }

        /**
         * Requires screenWidth to be set, because gravity is a fraction of it. The three lists
         * start empty, and nothing is active until InitFlight or InitBomber runs.
         */
        public cProjectile() {
            // Load all projectile sprites from resources

            // Normal round
            this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.projectile_normal);

            // Cluster-puff explosion frames (played sequentially in RefreshCPBmp)
            this._bmpCP1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.clusterpuff_1);
            this._bmpCP2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.clusterpuff_2);
            this._bmpCP3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.clusterpuff_3);
            this._bmpCP4 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.clusterpuff_4);
            this._bmpCP5 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.clusterpuff_5);

            // Bomber and flare frames
            this._bmpBomber = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.bomber_1);

            this._bmpFlare1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.flare_1);
            this._bmpFlare2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.flare_2);
            this._bmpFlare3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.flare_3);
            this._bmpFlare4 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.flare_4);

            this._BXpos = 0f;
            this._BActive = false;

            // Cache half-dimensions of the cluster-puff sprite
            this._cpHW = this._bmpCP1.getWidth() * 0.5f;
            this._cpHH = this._bmpCP1.getHeight() * 0.5f;

            this._clusterPuff = false;  // not visible until a cluster round detonates
            this._cpIndex = 1;

            this._hw = this._bmp.getWidth() * 0.5f;
            this._hh = this._bmp.getHeight() * 0.5f;

            // Gravity constant
            this._g = 0.00052F * screenWidth;

            // Gravity is 0.052% of the screen width per pass squared and is shared by shells,
            // bomblets, enemy shots and flying bodies. Example: an 800 px screen gives 0.416.
            this._active = false;

            // Initialise the enemy-shot list (populated by AddIncoming)
            this._inc = new ArrayList<cIncoming>();

            // Initialise the bomblet list (populated by InitCluster)
            this._bomblets = new ArrayList<cBomblet>();

            // Initialise the flare-puff list (populated by AddFlarePuff)
            this._flares = new ArrayList<cProjectile.cFlarePuff>();
        }

        /**
         * InitBomber() — places the bomber just off-screen to the left and activates it.
         */
        public void InitBomber(float ip) {
            // The bomber starts one bomber width off-screen to the left
            this._BXpos = -1.00F * this._bmpBomber.getWidth();

            // _BIp is stored but the airstrike point is computed from _fXInit in the game loop.
            this._BActive = true;
            this._BIp = ip;
        }

        /**
         * RefreshCPBmp() — picks the cluster-puff explosion frame.
         * Uses elapsed-time checks (80 ms per frame) so the animation
         * runs at a consistent speed regardless of frame rate.
         * Sets _clusterPuff = false after the five frames have been shown.
         */
        public void RefreshCPBmp() {
            long t = System.currentTimeMillis();

            // Frame windows run from _cpStartTime: 0–79 ms gives frame 1, 80–159 frame 2, up to
            // 320–399 frame 5, and from 400 on the animation ends. For example, 250 ms after the start
            // picks frame 3. _cpStartTime must be set when _clusterPuff is turned on, or the
            // windows are measured from a stale time.
            if (t < (_cpStartTime + 80)) {
                // Still in frame 1 (start of animation)
                this._cpIndex = 1;
            } else if (t < (_cpStartTime + 160)) {
                this._cpIndex = 2;
            } else if (t < (_cpStartTime + 240)) {
                this._cpIndex = 3;
            } else if (t < (_cpStartTime + 320)) {
                this._cpIndex = 4;
            } else if (t < (_cpStartTime + 400)) {
                this._cpIndex = 5;
            } else {
                // All frames shown — deactivate the CP animation and reset to frame 1
                this._cpIndex = 1;
                this._clusterPuff = false;
            }
        }

        /**
         * InitFlight() — fires a new projectile at the given angle.
         * The start point is 0.4 * w from (midX, midY) along the launch direction.
         * Speed is a base speed plus a share scaled by aP.
         */
        public void InitFlight(float ip, float aP, float midX, float midY, float w, int type) {

            // The cannon angle is negated because canvas rotation is clockwise-positive while the
            // launch uses upward-positive angles. Speed is 1.67% of the width plus 1.2 × aP ×
            // 0.21% of it. Example: 800 px at level 9 gives 13.36 + 18.14 = 31.5 px per pass; at a
            // cannon angle of -45, vx is 22.3 and vy is -22.3.
            this._type = type;
            float ip1 = ip * (-1f);
            float initialSpeed = aP * (0.0021F * screenWidth);
            initialSpeed = (0.0167F * screenWidth) + (1.2F * initialSpeed);
            this._xpos = (midX + ((w * 0.4f) * ((float) Math.cos(Math.toRadians(ip1)))));
            this._ypos = (midY - ((w * 0.4f) * ((float) Math.sin(Math.toRadians(ip1)))));
            this._xv = initialSpeed * ((float) Math.cos(Math.toRadians(ip1)));
            this._yv = (-1f) * initialSpeed * ((float) Math.sin(Math.toRadians(ip1)));
            this._active = true;  // projectile is now visible and moving
        }

        /**
         * Adds an enemy shot (INC)
         */
        public void AddIncoming(float midX, float midY, float ip, float aP, int dmg, boolean tank) {
            // The tank flag only changes how the landing explosion looks.
            cProjectile.cIncoming in = new cProjectile.cIncoming(ip, aP, midX, midY, dmg);

            if (tank) {
                in._tankFire = true;
            }
            this._inc.add(in);
        }

        /**
         * IncCleanUp() — removes one inactive shot from the inc list per call.
         * Stopping after one removal avoids a concurrent-modification exception.
         */
        public void IncCleanUp() {
            for (cProjectile.cIncoming o : this._inc) {
                if (!o._incActive) {
                    this._inc.remove(o);
                    break;
                }
            }
        }

        /**
         * InitCluster() — detonates the cluster round, spawning four bomblets.
         * Each bomblet inherits the parent projectile's position and vertical velocity,
         * with a scaled horizontal velocity so they spread out. _bombs is set true.
         */
        public void InitCluster() {
            // Bomblet 1 — slightly faster than the parent projectile
            cProjectile.cBomblet b1 = new cProjectile.cBomblet();
            b1._cActive = true;
            // Example: a parent vx of 10 gives bomblet vx of 11.5, 13, 8.5 and 7, spreading them
            // along the ground.
            b1._cVx = this._xv * 1.15F;
            b1._cVy = this._yv ;
            b1._cXPos = this._xpos;
            b1._cYPos = this._ypos;
            this._bomblets.add(b1);

            // Bomblet 2
            cProjectile.cBomblet b2 = new cProjectile.cBomblet();
            b2._cActive = true;
            b2._cVx = this._xv * 1.30F;
            b2._cVy = this._yv;
            b2._cXPos = this._xpos;
            b2._cYPos = this._ypos;
            this._bomblets.add(b2);

            // Bomblet 3
            cProjectile.cBomblet b3 = new cProjectile.cBomblet();
            b3._cActive = true;
            b3._cVx = this._xv * 0.85F;
            b3._cVy = this._yv;
            b3._cXPos = this._xpos;
            b3._cYPos = this._ypos;
            this._bomblets.add(b3);

            // Bomblet 4
            cProjectile.cBomblet b4 = new cProjectile.cBomblet();
            b4._cActive = true;
            b4._cVx = this._xv * 0.7F;
            b4._cVy = this._yv;
            b4._cXPos = this._xpos;
            b4._cYPos = this._ypos;
            this._bomblets.add(b4);

            // Mark bomblets as active
            this._bombs = true;
        }

        /**
         * cBomblet — a single sub-projectile spawned when a cluster round detonates.
         * Tracks its own position, velocity, and active state.
         */
        class cBomblet {
            private boolean _cActive;
            private float _cVx, _cVy;   // velocity components
            private float _cYPos, _cXPos; // current world position
        }

        class cFlarePuff {
            private int _fIndex;  // animation frame
            private boolean _fActive; // false once the puff is retired
            private int _fAge; // number of updates since creation
            private float _fXpos, _fYpos; // position
            private float _fYV; // yvel
            private float _fXV; // xvel

            /**
             * Starts at the flare's x just above the floor, rising 0.9 px per update and drifting
             * left 0.1 to 0.6 px. Reads _fXInit and lower, so both must be set before AddFlarePuff
             * runs.
             */
            public cFlarePuff() {
                this._fIndex = 1;
                this._fActive = true;
                this._fAge = 0;
                this._fXpos = cProjectile.this._fXInit;
                this._fYpos = PodsDefenseActivity.this.lower._floorY -  (PodsDefenseActivity.this.screenHeight * 0.025F); // just above the floor
                this._fYV = -0.9F; // yvel
                this._fXV = (-0.1F * (PodsDefenseActivity.this.rand.nextInt(6)+1)); // rand xvel
            }
        }

        /**
         * cIncoming — a single enemy shot.
         * Set _tankFire = true for shots fired by a tank.
         */
        class cIncoming {
            private float _incXPos, _incYPos; // current world position
            private float _incVX, _incVY;     // velocity
            private boolean _incActive;       // true while the shot is in flight
            private int _dmg;                 // damage of the shot
            private boolean _tankFire;        // true if this shot was fired by a tank

            /**
             * Example on an 800 px screen: a tank shot with aP 20 at 13 degrees gives speed 3.33 +
             * 26.6 = 29.95 and a velocity of about (-29.2, -6.7). A grenade with aP 5 at 45
             * degrees gives 9.98 and about (-7.1, -7.1).
             */
            public cIncoming(float ip, float aP, float midX, float midY, int dmg) {
                // Speed is a base speed plus a share scaled by aP
                float initialSpeed = aP * (0.00208F * PodsDefenseActivity.this.screenWidth);
                initialSpeed = (0.00416F * PodsDefenseActivity.this.screenWidth) + (0.8F * initialSpeed);
                this._incXPos = midX;
                this._incYPos = midY;
                // Velocity is mirrored so the shot travels leftward for small angles
                this._incVX = (-1.00F) * initialSpeed * ((float) Math.cos(Math.toRadians(ip)));
                this._incVY = (-1.00F) * initialSpeed * ((float) Math.sin(Math.toRadians(ip)));
                this._dmg = dmg;
                this._incActive = true;
            }
        }
    }

	/**
	 * Score state and images. _score is the real total, _dispScore the value shown while it counts
	 * up, and _list its six decimal digits for drawing.
	 */
	class cScore
	{
		private Bitmap[] _bmps;		
		private int[] _list;
		private Bitmap _bmpScore;
		private Bitmap _bmpHit2;
		private Bitmap _bmpHit3;
		private Bitmap _bmpHit4;
		private Bitmap _bmpHit5;
		private Bitmap _bmpHit6;
		private Bitmap _bmpHit7;
		private Bitmap _bmpHit8;
		private Bitmap _bmpHit9;
		private Bitmap _bmpHitMax;
		
		private float _hxpos;
		private float _hypos;
		
		private int _score;
		
		private float _xpos;
		private float _scoreX;
		private float _ypos;
		private float _width;
		
		private boolean _showBonus;
		private int _dispScore;
		private int _bonus;
		
		public cScore()
		{
			_bmps = new Bitmap[10];
			_list = new int[6];
			_bmps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.font_0);	
			_bmps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.font_1);	
			_bmps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.font_2);	
			_bmps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.font_3);	
			_bmps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.font_4);	
			_bmps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.font_5);	
			_bmps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.font_6);	
			_bmps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.font_7);	
			_bmps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.font_8);	
			_bmps[9] = BitmapFactory.decodeResource(getResources(), R.drawable.font_9);	
			_bmpScore = BitmapFactory.decodeResource(getResources(), R.drawable.font_score);
			_bmpHit2 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit2);	
			_bmpHit3 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit3);	
			_bmpHit4 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit4);	
			_bmpHit5 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit5);	
			_bmpHit6 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit6);	
			_bmpHit7 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit7);	
			_bmpHit8 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit8);	
			_bmpHit9 = BitmapFactory.decodeResource(getResources(), R.drawable.font_hit9);	
			_bmpHitMax = BitmapFactory.decodeResource(getResources(), R.drawable.font_hitmax);	
			// The chain badge is centred, nudged right by 2.5% of the width. Digits start at 70%
			// across, with the score label just to their left.
			_hxpos = (screenWidth * 0.5f) - (_bmpHit2.getWidth() * 0.5f) + (screenWidth * 0.025f);
			_hypos = (screenHeight * 0.5f) - (_bmpHit2.getHeight() * 0.5f);
			_xpos = screenWidth * 0.7f;
			_scoreX = _xpos - (_bmpScore.getWidth());
			_ypos = screenHeight * 0.05f;
			_width = _bmps[0].getWidth();
		}
		
		/**
		 * Splits _dispScore into six digits by repeated division, most significant first. Example:
		 * 45730 gives 0,4,5,7,3,0.
		 */
		public void ParseScore()
		{
			int tmp = _dispScore;
			int hunthou = tmp / 100000;
			tmp = tmp - (100000 * hunthou);
			int tenthou = tmp / 10000;
			tmp = tmp - (10000 * tenthou);	
			int thou = tmp / 1000;
			tmp = tmp - (1000 * thou);
			int hun = tmp / 100;
			tmp = tmp - (100 * hun);
			int tens = tmp / 10;
			tmp = tmp - (10 * tens);
			int units = tmp;
			
			_list[0] = hunthou;
			_list[1] = tenthou;
			_list[2] = thou;
			_list[3] = hun;
			_list[4] = tens;
			_list[5] = units;
		}
		
		
	}
	
	/**
	 * Eight sky tiles in a four-by-two grid. Building it sets gameHeight to two tile heights and
	 * endParaX to four tile widths, which the cutscene and the camera clamps read.
	 */
	class cSky
	{
		private ArrayList<cSkyTile> _tiles;
		
		public cSky(int type) 
		{
			int bmp1 = 0 ;
			int  bmp2 = 0 ; 
			int bmp3 = 0 ;
			int bmp4 = 0 ;
			int bmp5 = 0 ;
			int bmp6 = 0 ;
			int bmp7 = 0 ;
			int bmp8 = 0 ;
			if (type == SKY_BLUE)
			{
				 bmp1 = R.drawable.sky_blue_1;
				 bmp2 = R.drawable.sky_blue_2; 
				 bmp3 = R.drawable.sky_blue_3;
				 bmp4 = R.drawable.sky_blue_4;
				 bmp5 = R.drawable.sky_blue_5;
				 bmp6 = R.drawable.sky_blue_6;
				 bmp7 = R.drawable.sky_blue_7;
				 bmp8 = R.drawable.sky_blue_8;
			}
			else if (type == SKY_BEACH)
			{
				 bmp1 = R.drawable.beach_sky_1;
				 bmp2 = R.drawable.beach_sky_2; 
				 bmp3 = R.drawable.beach_sky_3;
				 bmp4 = R.drawable.beach_sky_4;
				 bmp5 = R.drawable.beach_sky_5;
				 bmp6 = R.drawable.beach_sky_6;
				 bmp7 = R.drawable.beach_sky_7;
				 bmp8 = R.drawable.beach_sky_8;
			}
			else if (type == SKY_TOWN)
			{
				 bmp1 = R.drawable.town_sky_1;
				 bmp2 = R.drawable.town_sky_2; 
				 bmp3 = R.drawable.town_sky_3;
				 bmp4 = R.drawable.town_sky_4;
				 bmp5 = R.drawable.town_sky_5;
				 bmp6 = R.drawable.town_sky_6;
				 bmp7 = R.drawable.town_sky_7;
				 bmp8 = R.drawable.town_sky_8;
			}
			else if (type == SKY_DESERT)
			{
				 bmp1 = R.drawable.desert_sky_1;
				 bmp2 = R.drawable.desert_sky_2; 
				 bmp3 = R.drawable.desert_sky_3;
				 bmp4 = R.drawable.desert_sky_4;
				 bmp5 = R.drawable.desert_sky_5;
				 bmp6 = R.drawable.desert_sky_6;
				 bmp7 = R.drawable.desert_sky_7;
				 bmp8 = R.drawable.desert_sky_8;
			}
			else if (type == SKY_BRIDGE)
			{
				 bmp1 = R.drawable.bridge_sky_1;
				 bmp2 = R.drawable.bridge_sky_2; 
				 bmp3 = R.drawable.bridge_sky_3;
				 bmp4 = R.drawable.bridge_sky_4;
				 bmp5 = R.drawable.bridge_sky_5;
				 bmp6 = R.drawable.bridge_sky_6;
				 bmp7 = R.drawable.bridge_sky_7;
				 bmp8 = R.drawable.bridge_sky_8;
			}
			else if (type == SKY_CITY)
			{
				 bmp1 = R.drawable.city_sky_1;
				 bmp2 = R.drawable.city_sky_2; 
				 bmp3 = R.drawable.city_sky_3;
				 bmp4 = R.drawable.city_sky_4;
				 bmp5 = R.drawable.city_sky_5;
				 bmp6 = R.drawable.city_sky_6;
				 bmp7 = R.drawable.city_sky_7;
				 bmp8 = R.drawable.city_sky_8;
			}
			else if (type == SKY_SLIDESHOW)
			{
				 bmp1 = R.drawable.slideshow_sky_1;
				 bmp2 = R.drawable.slideshow_sky_2; 
				 bmp3 = R.drawable.slideshow_sky_3;
				 bmp4 = R.drawable.slideshow_sky_4;
				 bmp5 = R.drawable.slideshow_sky_5;
				 bmp6 = R.drawable.slideshow_sky_6;
				 bmp7 = R.drawable.slideshow_sky_7;
				 bmp8 = R.drawable.slideshow_sky_8;
			}
			
			_tiles = new ArrayList<cSkyTile>();

			cSkyTile tile = new cSkyTile();
			tile._bmp = BitmapFactory.decodeResource(getResources(), bmp1);
			// These globals come from the first tile alone.
			gameHeight = tile._bmp.getHeight() * 2;
			tile._xPos = 0;
			tile._yPos = 0;
			endParaX = tile._bmp.getWidth() * 4;
			_tiles.add(tile);
			
			cSkyTile tile2 = new cSkyTile();
			tile2._bmp = BitmapFactory.decodeResource(getResources(), bmp2);
			tile2._xPos = tile2._bmp.getWidth();
			tile2._yPos = 0;
			_tiles.add(tile2);
			
			cSkyTile tile3 = new cSkyTile();
			tile3._bmp = BitmapFactory.decodeResource(getResources(), bmp3);
			tile3._xPos = tile3._bmp.getWidth() * 2;
			tile3._yPos = 0;
			_tiles.add(tile3);

			cSkyTile tile4 = new cSkyTile();
			tile4._bmp = BitmapFactory.decodeResource(getResources(), bmp4);
			tile4._xPos = tile4._bmp.getWidth() * 3;
			tile4._yPos = 0;
			_tiles.add(tile4);
						
			cSkyTile tile5 = new cSkyTile();
			tile5._bmp = BitmapFactory.decodeResource(getResources(), bmp5);
			tile5._xPos = 0;
			tile5._yPos = tile5._bmp.getHeight();
			_tiles.add(tile5);
			
			cSkyTile tile6 = new cSkyTile();
			tile6._bmp = BitmapFactory.decodeResource(getResources(), bmp6);
			tile6._xPos = tile6._bmp.getWidth();
			tile6._yPos = tile6._bmp.getHeight();
			_tiles.add(tile6);
			
			cSkyTile tile7 = new cSkyTile();
			tile7._bmp = BitmapFactory.decodeResource(getResources(), bmp7);
			tile7._xPos = tile7._bmp.getWidth() * 2;
			tile7._yPos = tile7._bmp.getHeight();
			_tiles.add(tile7);

			cSkyTile tile8 = new cSkyTile();
			tile8._bmp = BitmapFactory.decodeResource(getResources(), bmp8);
			tile8._xPos = tile8._bmp.getWidth() * 3;
			tile8._yPos = tile8._bmp.getHeight();
			_tiles.add(tile8);
			
			
		}
		
		class cSkyTile
		{
			private Bitmap _bmp;
			private float _xPos;
			private float _yPos;
		}
		
	}
	
	/**
	 * Cutscene state: panel images and their visibility, timed step flags, slide direction, the
	 * opening shade and the menu wipe. All times are fixed when it is built, on the splash pass
	 * that starts the cutscene.
	 */
	class cSlideshow
	{
		private Bitmap _bmpLeft1;
		private Bitmap _bmpLeft2;
		private Bitmap _bmpLeft3;
		private Bitmap _bmpRight1;
		private Bitmap _bmpRight2;
		private Bitmap _bmpSign;
		
		private boolean _slideLeft;
		private boolean _slideRight;
		
		private long _slide1Time;
		private long _slide2Time;
		private long _slide3Time;
		private long _slide4Time;
		private long _slide5Time;
		private long _allDoneTime;
		
		private boolean _slide1;
		private boolean _slide2;
		private boolean _slide3;
		private boolean _slide4;
		private boolean _slide5;
		private boolean _allDone;
		
		private boolean _bmpLeft1Visible;
		private boolean _bmpLeft2Visible;
		private boolean _bmpLeft3Visible;
		
		private boolean _bmpRight1Visible;
		private boolean _bmpRight2Visible;
		
		private boolean _shader;
		private float _shadeCount;
		
		private boolean _mergeMenu;
		private int _mergeX;
		
		
		public cSlideshow() {
			
			_bmpLeft1 = BitmapFactory.decodeResource(getResources(), R.drawable.slide_left_1);
			_bmpLeft2 = BitmapFactory.decodeResource(getResources(), R.drawable.slide_left_2);
			_bmpLeft3 = BitmapFactory.decodeResource(getResources(), R.drawable.slide_left_3);
			
			_bmpRight1 = BitmapFactory.decodeResource(getResources(), R.drawable.slide_right_1);
			_bmpRight2 = BitmapFactory.decodeResource(getResources(), R.drawable.slide_right_2);
			
			_bmpSign = BitmapFactory.decodeResource(getResources(), R.drawable.slide_sign);
			
			_slideLeft = false;
			_slideRight = false;
			
			// Steps fall at 5, 10, 15, 20 and 25 s after construction, and the cutscene ends at 33
			// s.
			long t = System.currentTimeMillis();
			_slide1Time = t + 5000;
			_slide2Time = t + 10000;
			_slide3Time= t + 15000;
			_slide4Time = t + 20000;
			_slide5Time = t + 25000;
			_allDoneTime = t + 33000;
			
			_slide1 = false;
			_slide2 = false;
			_slide3 = false;
			_slide4 = false;
			_slide5 = false;
			_allDone = false;
			
			_bmpLeft1Visible = true;
			_bmpLeft2Visible = false;
			_bmpLeft3Visible = false;
			
			_bmpRight1Visible = false;
			_bmpRight2Visible = false;
			
			// The shade starts covering the whole screen and is shrunk by onDraw.
			_shader = true;
			_shadeCount = 0;
			
			_mergeMenu = false;
			_mergeX = 0;
		}
		
	}
	
	/**
	 * Smoke trail puffs. Callers compare the time with _last to add at most one puff per 30 ms.
	 */
	class cSmoke
	{
		private Bitmap _bmp1;
		private Bitmap _bmp2;
		private Bitmap _bmp3;
		private float _hw;
		private float _hh;
		
		private ArrayList<cPuff> _puffs;
		
		private long _last;
		
		/**
		 * Updates _last on every add, which resets the 30 ms throttle for the shell, bomblets and
		 * bomber together.
		 */
		public void AddPuff(float x, float y)
		{
			cPuff o = new cPuff(x, y);
			_puffs.add(o);
			_last = System.currentTimeMillis();
		}
				
		public cSmoke()
		{
			_bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.smoketrail_1);
			_bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.smoketrail_2);
			_bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.smoketrail_3);
			_hw = _bmp1.getWidth() * 0.5f;
			_hh = _bmp1.getHeight() * 0.5f;
		
			_puffs = new ArrayList<cSmoke.cPuff>();
		}
				
		/**
		 * Ages every puff by one per call and flags those past 30. Only one flagged puff is
		 * removed per call.
		 */
		public void Refresh()
		{
			for (cPuff o : _puffs)
			{
				o._age = o._age + 1;
				if (o._age > 30)
				{
					o._remove = true;
				}
			}
			
			// only one puff is removed per call, so the loop ends before the list changes under it
			for (cPuff o : _puffs)
			{
				if (o._remove == true)
				{
					_puffs.remove(o);
					break;
				}
			}
		}
		
		class cPuff
		{
			private float _xpos;
			private float _ypos;
			private int _age;
			private boolean _remove;
			
			public cPuff(float x, float y)
			{
				_xpos = x;
				_ypos = y;
				_age = 0;
				_remove = false;
			}
			
		}
	}
	

	/**
	 * Gesture callbacks, run on the UI thread from onTouchEvent. Returning true consumes the
	 * event, so the per-stage touch code does not see it.
	 */
	class myDetector extends GestureDetector.SimpleOnGestureListener  {
		
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent event) {

	    	// Taps are never consumed here, so they reach the button and ammo code.
	    	return false;
	    }

		/**
		 * During play, a horizontal fling faster than 800 px/s starts a camera slide. Flicking
		 * right sets flingRight, which moves the view toward the base; flicking left moves it
		 * toward the far end. A running slide, the game-over phase or the end screen swallows new
		 * flings.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean out = false;
	    	if (gameStage == STAGE_GAMEPLAY)//game
	    	{
	    		if (game._gameOverPhase || game._gameOver)
	    		{
	    			out = true;
	    		}
	    		else
	    		{
		    		if (delta.flingLeft || delta.flingRight)
		    		{
		    			out = true;
		    		}
		    		else
		    		{
		    			if (velocityX > 800)
		    			{
		    				delta.flingRight = true;
		    				out = true;
		    			}
		    			else if (velocityX < -800)
		    			{
		    				delta.flingLeft = true;
		    				out = true;
		    			}
		    		}
	    		}
	    	}	    		    	
			
	    	return out;
		}

	    /**
	     * On the map, dragging pans the map with the finger within its limits and cancels any
	     * glide. During play, a scroll first stops any running fling, then either aims the cannon
	     * if the grab is live or pans the camera.
	     */
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	    	boolean out = false;
	    	if (gameStage == STAGE_MAP)//level selection
	    	{
	    		// Synchronised with onDraw's map drawing, so the pan and its clamps change
	    		// together.
	    		synchronized (map)
	    		{
	    			map._focus = false;
		    		// Distances are truncated to whole pixels before being subtracted.
		    		map._xpos = map._xpos - (int)distanceX;
		        	map._ypos = map._ypos - (int)distanceY;
		        	
		        	if (map._xpos > 0)
		    		{
		        		map._xpos = 0;
		    		}
		    		if (map._xpos < map._xlimit)
		    		{
		        		map._xpos = map._xlimit;
		    		}

		        	if (map._ypos > 0)
		        	{
		        		map._ypos = 0;
		        	}
		    		if (map._ypos < map._ylimit)
		    		{
		        		map._ypos = map._ylimit;
		    		}		  
		        	out = true;
	    		}	    		
	    	}
	    	else if (gameStage == STAGE_GAMEPLAY)//game
	    	{
	    		if (game._gameOverPhase || game._gameOver)
	    		{
	    			out = true;
	    		}
	    		else
	    		{
		    		if (delta.flingRight || delta.flingLeft)
		    		{
		    			delta.flingLeft  = false;
		    			delta.flingRight = false;
		    		}
	        		// Aiming uses the finger's current offset from the pivot on screen. Only
	        		// positions left of the pivot aim; to the right, the event is consumed with no
	        		// change.
	        		if (loGrabGo)
	        		{
	        			double delX = e2.getX();
	                	double delY = e2.getY();
	                    
	                	if (delX > (loGun._xPivot - delta.deltaX))
	                	{
	                    	out = true;
	                	}
	                	else
	                	{
	                    	delX = (loGun._xPivot - delta.deltaX) - delX;
	                    	delY = (loGun._yPivot - delta.deltaY) - delY;
	                    	
	                    	// Example: a finger 100 px left of and 50 px below the pivot gives
	                    	// atan(-50/100), about -26.6 degrees, which tilts the barrel upward.
	                    	// The power is 0.15 × 111.8, about 16.8, which is level 1.
	                    	loGun._angle = (float) Math.toDegrees(Math.atan((delY / delX)));
	                    	if (loGun._angle > 10)
	                    	{
	                    		loGun._angle = 10;
	                    	}
	                    	if (loGun._angle < -75 )
	                    	{
	                    		loGun._angle = -75;
	                    	}
	                    	// Power grows with drag distance with no cap here; the fire code caps
	                    	// the level at 9.
	                    	loGun._power = (float) Math.sqrt((delX * delX) + (delY * delY)) * 0.15f;
	                    	
	                    	loGun.RefreshBmp();
	                    	out = true;
	                	}
	        		}
	        		else
	        		{
		        		// Any scroll that is not aiming cancels a pending grab, so a press that
		        		// moves before 350 ms becomes a pan.
		        		synchronized (delta)
		        		{
		                    loGrab = false;
		                    loGrabGo = false;
		                
		                    // distanceX and distanceY are the previous position minus the current
		                    // one, so adding them moves the view opposite to the finger. The
		                    // vertical pan runs at half rate and the sky at 0.225.
		                    delta.deltaX = delta.deltaX + distanceX;
		                    delta.paraX = delta.paraX + (distanceX * 0.225f);
		                    delta.deltaY = delta.deltaY + (distanceY * 0.5f);
		                    
		            		if (delta.paraX < 0)
		            		{
		            			delta.paraX = 0;
		            		}
		            		if (delta.paraX > endParaX - screenWidth)
		            		{
		            			delta.paraX = endParaX - screenWidth;
		            		}
		            		
		            		if (delta.deltaX < 0)
		            		{
		            			delta.deltaX = 0;
		            		}
		            		if (delta.deltaX > endX - screenWidth)
		            		{
		            			delta.deltaX = endX - screenWidth;
		            		}
		
		            		if (delta.deltaY < 0)
		            		{
		            			delta.deltaY = 0;
		            		}
		            		// The vertical clamp uses endY, two ground tiles high, as the bottom
		            		// of the world.
		            		if (delta.deltaY > endY - screenHeight)
		            		{
		            			delta.deltaY = endY - screenHeight;
		            		}
		          
		                    out = true;
		        		}
	        		}		        	    	
	    		}
	    	}
			
			return out;
	    }
	
	}	
}
