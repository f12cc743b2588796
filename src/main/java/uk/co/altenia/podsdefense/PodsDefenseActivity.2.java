package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import java.util.Random;

public class PodsDefenseActivity extends Activity {
	private float BOMBER_XSPEED;
	private float FLING_SPEED;
	private float INFANTRY_XSPEED;
	private float KAMI_XSPEED;
	private float TANK_XSPEED;
	private int[] hiScores;
	/**
	 * Map scroll position saved on entering a level and restored on going back.
	 */
	private float lastMapX;
	private float lastMapY;
	private boolean[] unlocked;
	private cGame game = null;
	private cSky sky = null;
	private cLower lower = null;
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
	private Bitmap bmpSplash = null;
	private Bitmap bmpMainMenu = null;
	private Bitmap bmpHowToPlay = null;
	private Bitmap bmpMM_Mo_0 = null;
	private Bitmap bmpMM_Mo_1 = null;
	private Bitmap bmpMM_Mo_2 = null;
	private Bitmap bmpMM_Pip_0 = null;
	private Bitmap bmpMM_Pip_1 = null;
	private Bitmap bmpMM_Pip_2 = null;
	private Bitmap bmpMM_Boris_0 = null;
	private Bitmap bmpMM_Boris_1 = null;
	private Bitmap bmpMM_Boris_2 = null;
	private int mmMo = 0;
	private int mmPip = 0;
	private int mmBoris = 0;
	private cButton btnPlay = null;
	private cButton btnRePlay = null;
	private cButton btnBack = null;
	private cButton btnSkip = null;
	private cButton btnHelp = null;
	private cScore score = null;
	private long lastFrameTime = 0;
	private Random rand = new Random();
	/**
	 * Start time for the enemy schedule, in milliseconds.
	 */
	private long pST = 0;
	/**
	 * Stages: 1 loading, 6 intro slideshow, 2 main menu, 7 how to play, 5 map, 4 level init, 3
	 * playing.
	 */
	private int gameStage = 0;
	private float endX = 0;
	private float endParaX = 0;
	private float screenWidth = 0;
	private float screenHeight = 0;
	private boolean loGrab = false;
	private boolean loGrabGo = false;
	private long loGrabTime = 0;
	private float lastAngle = 0;
	private float gameHeight = 0;
	private boolean firstRun = true;
	private boolean pause = false;
	private boolean pauseQuit = false;
	private SoundManager sound = null;
	
	/**
	 * Scroll offsets. deltaX and deltaY give the top-left of the view in game space, and paraX is
	 * the offset of the slower parallax layer.
	 */
	class cDelta {
		
		
		private float deltaX = 0, deltaY = 0, paraX = 0;
		private boolean flingRight = false, flingLeft = false;
		
		public cDelta(){
			deltaX = 0; deltaY = 0; paraX = 0;
		}
		
		private void Reset(){
			deltaX = 0; deltaY = 0; paraX = 0;
		}
		
	}
	
	/**
	 * Each pass while _run is true locks the canvas, updates the current stage while holding the
	 * holder's lock, draws, and posts.
	 */
	class GameThread extends Thread {
		private SurfaceHolder _surfaceHolder;
		private Panel _panel;
		private boolean _run = false;

		public void run(){
			while(_run){
			Canvas c = null;
				try {
				c = _surfaceHolder.lockCanvas(null);
				synchronized (_surfaceHolder) {
					
					//init the level if we've selected one
					if(gameStage == 4){
						InitLevel(map._selected, map._selName, map._selPod);
						sound.playSound(17);
						gameStage = 3;
					}
					
					if(gameStage == 6){ //first run traversal
						long t = System.currentTimeMillis();
						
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
						if(!ss._slide5 && t >= ss._slide5Time){
							ss._slide5 = true;
							ss._slideRight = true;
							ss._bmpLeft2Visible = false;
							ss._bmpLeft3Visible = true;
							sound.playTune();
						}
						// The menu merges in 5 s after slide 5 starts, but only once its slide has
						// stopped.
						if(ss._slide5 && !ss._mergeMenu && !ss._slideRight){
							if(t >= ss._slide5Time + 5000){
								ss._mergeMenu = true;
							}
						}
						if(ss._slideRight){
							// Each frame slides by 1.1% of the screen width. On a 1000 px wide
							// screen that is 11 px per frame. Which sound plays on arrival depends
							// on which slide flags are set at that moment.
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
						
						
						if(t >= ss._allDoneTime && !ss._allDone){
							ss._allDone = true;
						}
						
						// Teardown of the slideshow. These bitmaps are recycled and ss is set to
						// null, so nothing may draw or read them afterwards. gameStage becomes 2
						// in the same block, so this stage 6 code does not run again.
						if(ss._allDone){
							//recycle bitmaps and set up main menu
							btnSkip._visible = false;
							// If the slideshow was skipped before slide 5, the tune was never
							// started, so it starts here.
							if(!ss._slide5){ sound.playTune(); }
							for(cSky.cSkyTile o : sky._tiles){ o._bmp.recycle(); }
							ss._bmpLeft1.recycle();
							ss._bmpLeft2.recycle();
							ss._bmpLeft3.recycle();
							ss._bmpRight1.recycle();
							ss._bmpRight2.recycle();
							btnSkip._bmpDown.recycle();
							btnSkip._bmpUp.recycle();
							
							btnPlay = new cButton(1, (screenWidth * 0.85f), (screenHeight * 0.850f));
							// The help button sits directly above the play button, with a gap of
							// 2.5% of the screen height.
							btnHelp = new cButton(5, (screenWidth * 0.85f), 
									(btnPlay._centreY - btnPlay._height - (screenHeight *0.025f)));
							gameStage = 2;
							
							//random monkeys
							bmpMM_Mo_1 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_mo_1);
							bmpMM_Mo_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_mo_2);
							bmpMM_Pip_1 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pip_1);
							bmpMM_Pip_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pip_2);
							bmpMM_Boris_1 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_boris_1);
							bmpMM_Boris_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_boris_2);
							
							bmpSplash.recycle();
							ss = null;

						}
					}
						
					//load main menu and start the slideshow
					if(gameStage == 1){
						// The first pass through stage 1 only clears firstRun. Loading and the
						// slideshow start on the following frame, so stage 1 always lasts at least
						// two frames.
						if(!firstRun){
							LoadSounds();
							ss = new cSlideshow();
							sky = new cSky(7);
							bmpMainMenu = BitmapFactory.decodeResource(getResources(), R.drawable.main_menu);
							bmpMM_Mo_0 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_mo_0);
							bmpMM_Pip_0 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pip_0);
							bmpMM_Boris_0 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_boris_0);

							btnSkip = new cButton(4, (screenWidth * 0.85f), (screenHeight*0.15f));
							gameStage = 6;
							delta = new cDelta();
							// The slideshow starts scrolled fully right (endParaX - screenWidth)
							// and fully down, then slides between the two ends.
							delta.deltaX = endParaX - screenWidth;
							delta.deltaY= gameHeight - screenHeight;
							sound.playSound(22);
						}				
						firstRun = false;
					}
					
					if(gameStage == 7){
						if(btnBack.Detect()){
							btnBack._visible = false;
							btnBack._bmpDown.recycle();
							btnBack._bmpUp.recycle();
							bmpHowToPlay.recycle();
							btnHelp._visible = true;
							btnPlay._visible = true;
							gameStage = 2;
							
						}
					}
					
					if(gameStage == 2){
						//randomise monkeys
						int randmo = rand.nextInt(85);
						if(randmo == 7){ mmBoris = rand.nextInt(3); }
						randmo = rand.nextInt(85);
						if(randmo == 7){ mmPip = rand.nextInt(3); }
						randmo = rand.nextInt(85);
						if(randmo == 7){ mmMo = rand.nextInt(3); }
						
						if(btnHelp.Detect()){ 
							btnHelp._visible = false;
							btnHelp._clicked = false;
							btnPlay._visible = false;
							btnBack = new cButton(3, (screenWidth * 0.13f), (screenHeight * 0.88f));
							bmpHowToPlay = BitmapFactory.decodeResource(getResources(), R.drawable.howtoplay);
							gameStage = 7;
						}
						// Leaving the menu recycles all nine monkey frames and the menu image.
						// Frames _1 and _2 exist only after stage 6 has finished, so this path
						// assumes it ran.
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
							gameStage =  5; 	
							
						}
					}
					
					if(gameStage == 5){
						boolean moxdone = false, mozdone = false;
						float moThreshold = 0.5f;
						float velocity = screenWidth * 0.0156f;
						
						if(map._focus){
							//right
							if(map._focusX > (map._targetX + velocity + moThreshold)){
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
							// Focusing ends once neither axis moved this frame.
							if(!moxdone && !mozdone){
								map._focus = false;
							}
						}
						if(btnPlay.Detect()){
							btnPlay._clicked = false;
							btnPlay._visible = false;
							// The map position is saved here so that returning from a level
							// restores the same view (see the back handling at the end of the
							// game).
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
							// The map bitmaps are released before stage 4 loads the level on the
							// next pass.
							System.gc();
							gameStage =  4; 
						}
					}
					
					if(gameStage == 3){
						if(!pause){
							//game state
							if(game._showBanner && System.currentTimeMillis() > (game._bannerStartTime + 5000)){ game._showBanner = false; }
	
							//pod state
							pod.RefreshIdle();
							
							if(pod._deathAnim){
								
								//rotate
								pod._angle += pod._spin;
						
								//bounce
								pod._xpos += pod._vx;
								pod._ypos += pod._vy;
								pod._vy += shell._g;
								
								// The pod's death fall ends once it is below 110% of gameHeight.
								// Only then are the replay and back buttons shown.
								if(pod._ypos > (gameHeight*1.1f)){ 
									game._gameOver = true;
									btnRePlay._visible = true;
									btnBack._visible = true;
								}
							}									
							
							//enemies
							
							long tSnap = (long)((System.currentTimeMillis() - pST) * 0.001);
							// Stays true only if every scheduled event is already done.
							// _enemiesEmpty is set only once the schedule is empty, so a gap
							// between waves does not count as a win.
							boolean empty = true;
							
							for(cEnemies.cEvent o : e._sched){
								if(!o._done){ 
									empty = false;
									if(tSnap >= o._time){
																	
										if(o._type == 1){
											// The "spotted" cue for type 1 plays only if no
											// non-kami infantry is already on the field. Type 2
											// enemies start at the tank bitmap height rather than
											// the floor.
											if(!e._items.isEmpty()){
												boolean isInf = false;
												for(cEnemies.cItem tmp : e._items){
													if(tmp._type == 1){
														if(!tmp._kami){
														isInf = true;}
													}
												}
												if(!isInf){ sound.playSpotted(0); }
											} else {
												sound.playSpotted(0);
											}
											o._done = true;
											e.AddEnemy(o._type, o._xpos, lower._floorY);
										}
										
										if(o._type == 3){
											o._done = true;
											e.AddEnemy(o._type, o._xpos, lower._floorY);
											sound.playSpotted(2);
										}
										
										if(o._type == 2){
											o._done = true;
											e.AddEnemy(o._type, o._xpos, e._bmpLTank1.getHeight());
											sound.playSpotted(1);
										}
									}
								}
							}
							
							if(empty){
								game._schedEmpty = true;
								if(e._items.isEmpty()){ game._enemiesEmpty = true; }
							}
								
							if(!e._items.isEmpty()){
								for(cEnemies.cItem o : e._items){
									o.RefreshIdle();
									
									//chute up
									if(o._chuteDrop){
										o._chuteY += 2;
										if(o._chuteY > lower._floorY){
											o._chuteDrop = false;
										}
									}
									
									//chute drop
									if(o._drop){
										// Descends 1 px per frame. On touching the floor it steps
										// back 1 px, records that height as its floor, waits 500
										// ms, and starts the chute animation.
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
										if(o._type == 1){
											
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
												if(System.currentTimeMillis() > o._wait){
													o._incAllowed = true;
													o._vy = -3;
													o._bounce = true;
												}
											}
							
											//create incoming
											if(o._createInc && o._incAllowed){
												// The random arguments range over 40 to 54 and 5 to
												// 7.
												shell.AddIncoming(o._xpos + shell._hw, o._ypos + shell._hh, (40 + rand.nextInt(15)), (rand.nextInt(3) + 5), o._dmg, false);
												o._createInc = false;
												o._incAllowed = false;
											}
										}
										
										if(o._type == 2){
											
											//anim
											if(o._tankFireAnim){
												o.RefreshTankFireAnim();
											}
											
											//fire									
											long t = System.currentTimeMillis();
											// A tank first fires 3 s after reaching its shooting
											// position, then every 5 s.
											if(t > o._wait){ o._createInc = true; }
											if(o._createInc){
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
												if(o._xpos <= o._shootPos){
													//start attack
													if(o._type == 1){ 
														if(!o._kami){
															o._attack = true;
															o._wait = System.currentTimeMillis() + 1000;
														}
													}
													if(o._type == 2){
														o._attack = true;
														o._wait = System.currentTimeMillis() + 3000;
													}		
												}

												//re-bounce
												if(o._type == 1){
													if(o._kami){
														// Kami move at KAMI_XSPEED, and twice that once past
														// _shootPos, where the banzai cry plays only once.
														// On reaching the base's banzai spot they explode,
														// remove themselves and take 100 base HP.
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
																	exps._bmp1.getHeight(), 3);
															craters.AddHole(o._xpos - (craters._bmp.getWidth() * 0.5f),
																	craters._bmp.getHeight(), System.currentTimeMillis());
															game.loBaseHP = game.loBaseHP - 100;
															sound.playExplosion();
															o._remove = true;
														}
														
														// Rocks between about -10 and +10 degrees in steps
														// of 2.
														if(o._rockDown){
															o._angle += 2.0f;
															if(o._angle > 10.0f){ o._rockDown = false; }
														} else {
															o._angle -= 2.0f;
															if(o._angle < -10.0f){ o._rockDown = true; }
														}
													} else {
														if(o._xpos > o._shootPos){
															o._vx = INFANTRY_XSPEED; o._vy = -2.5f;
															o._bounce = true;										
														}
													}
												} else if(o._type == 2){
													if(o._xpos > o._shootPos){
														o._xpos -= TANK_XSPEED;
														//tank index change
														long t = System.currentTimeMillis();
														// While moving, the tank sprite alternates between
														// index 1 and 2 every 200 ms.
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
									
									if(o._deathAnim){
										//do deathanim
										if(o._type == 2){
											
											if(o._tankDead){
												// A dead tank is removed only once _tankDead is set
												// and it lies horizontally outside the visible
												// window.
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
										
										if(o._type == 1){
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
										if(o._type == 2){
											// A tank's death waits 450 ms after its latest hit,
											// because _tankDeathTime is refreshed by every damage
											// box.
											if(System.currentTimeMillis() > (o._tankDeathTime + 450)){
												game._killCount++;
												game._lastKillTime = System.currentTimeMillis();
												score._score += (game._killCount * 500);
												o._deathAnim = true;
												o._attack = false;
												// The sign of _force comes from the side the damage
												// came from, so the body is thrown away from the
												// blast.
												o._vx = (o._force * (rand.nextInt(3)));
												o._vy = (-1 * (rand.nextInt(5) + 5));
												o._spin = (o._force * (rand.nextInt(8)));
												o._tankBX = o._xpos;
												o._tankBY = o._ypos;
												exps.AddNew(o._xpos, o._ypos, 3);
												sound.playExplosion();
											}
										}
										
										
										if(o._type == 1){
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
											o._vx = (o._force * (rand.nextInt(4) + 2));
											o._vy = (-1 * (rand.nextInt(5) + 5));
											o._spin = (o._force * (rand.nextInt(18) + 8));
										}
									}
								}
								// Inside the loop items are only flagged with _remove. e.CleanUp
								// runs after the iteration has finished.
								e.CleanUp();
								
							}
							
							//base state
							if(delta.flingRight){
								// Fling pan. The foreground moves FLING_SPEED per frame and the
								// parallax layer moves 22.5% of that. For example, a speed of 20
								// moves the parallax layer 4.5. Both are held within 0 and their
								// end minus screenWidth, and the fling stops at the end.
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
								// The gun must be held for 350 ms before the grab takes effect.
								if(System.currentTimeMillis() > (loGrabTime + 350)){
									loGrabGo = true;
									lastAngle = loGun._angle;
									sound.playSound(1);
								}
							}
							
							//creak while the grabbed gun turns
							if(loGrabGo){
								// A creak plays for each turn of more than 7 degrees since the
								// last one. The value passed is 12 minus the gun angle.
								if(Math.abs(loGun._angle - lastAngle) > 7){ 
									sound.playCreak((-1 * loGun._angle) + 12);
									lastAngle = loGun._angle;
								}
							}
							
							
							//cannon state
							if(loGun._flash){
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
								craters.CleanUp(delta.deltaX, (delta.deltaX + screenWidth), System.currentTimeMillis());
							}
							
							//incoming bomb state
							if(!shell._inc.isEmpty()){
								for(cProjectile.cIncoming o : shell._inc){
									if(o._incActive){
										o._incXPos += o._incVX;
										o._incYPos += o._incVY;
										o._incVY += shell._g;
										
										//hit the ground
										if(o._incYPos >= lower._floorY){
											if(!o._tankFire){
												exps.AddNew(o._incXPos - (exps._bmp1.getWidth() * 0.5f), 
														exps._bmp1.getHeight(), 2);
											} else if(o._tankFire){
												exps.AddNew(o._incXPos - (exps._bmp1.getWidth() * 0.5f), 
														exps._bmp1.getHeight(), 1);
											}
											o._incActive = false;
											game.loBaseHP = game.loBaseHP - o._dmg;
											sound.playExplosion();
										}
									}
								}
								
								shell.IncCleanUp();
							}
							
							//flare state
							if(shell._showFlare){
								shell.RefreshFlare();
								shell.AddFlarePuff();
								//init bomber
								if(!shell._BActive){
									// The bomber starts 2000 to 3400 ms after the flare lands,
									// because the wait is 2000 plus 0 to 14 × 100.
									if(System.currentTimeMillis() > (shell._flareLand + shell._BomberWait)){
										shell.InitBomber(shell._xpos);
										sound.playSound(8);
									}
								}
							}
							
							//airstrike
							if(shell._DoAirstrike){
								// Airstrike: nine bombs, 100 ms apart, spaced 10% of the screen
								// width, from the impact point onward. Each does 200 damage at the
								// floor. Craters and explosion sounds come only on the odd bombs.
								// For example, a flare at 1000 on an 800 px screen gives an impact
								// point of 840 and bombs up to 1480. Each step checks one count
								// value per frame, so later bombs never fire early.
								float adj = screenWidth * 0.1f;
								
								//bomb 1
								if(shell._AirStrikeCount == 0){
									exps.AddNew(shell._AirStrikeIP - (exps._bmp1.getWidth() * 0.5f), 
											exps._bmp1.getHeight(), 3);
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
											exps._bmp1.getHeight(), 3);
									d.AddDmg((shell._AirStrikeIP + adj), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 3
								if(shell._AirStrikeCount == 2){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 200)){
									
									exps.AddNew(((shell._AirStrikeIP + (2 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), 3);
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
											exps._bmp1.getHeight(), 3);
									d.AddDmg((shell._AirStrikeIP + (3 * adj)), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 5
								if(shell._AirStrikeCount == 4){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 400)){
									
									exps.AddNew(((shell._AirStrikeIP + (4 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), 3);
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
											exps._bmp1.getHeight(), 3);
									d.AddDmg((shell._AirStrikeIP + (5 * adj)), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 7
								if(shell._AirStrikeCount == 6){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 600)){
									
									exps.AddNew(((shell._AirStrikeIP + (6 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), 3);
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
											exps._bmp1.getHeight(), 3);
									d.AddDmg((shell._AirStrikeIP + (7 * adj)), lower._floorY, 200);
									shell._AirStrikeCount++;}
								}
								//bomb 9
								if(shell._AirStrikeCount == 8){
									if(System.currentTimeMillis() > (shell._AirStrikeStartTime + 800)){
									
									exps.AddNew(((shell._AirStrikeIP + (8 * adj)) - (exps._bmp1.getWidth() * 0.5f)), 
											exps._bmp1.getHeight(), 3);
									craters.AddHole(((shell._AirStrikeIP + (8 * adj)) - (craters._bmp.getWidth() * 0.5f)),
											craters._bmp.getHeight(), System.currentTimeMillis());
									d.AddDmg((shell._AirStrikeIP + (8 * adj)), lower._floorY, 200);
									sound.playExplosion();
									shell._AirStrikeCount++;}
								}
								//end
								if(shell._AirStrikeCount == 9){
									// The strike state ends only after the bomber has left, so a
									// new strike cannot start while the plane is still on screen.
									if(!shell._BActive){
										shell._DoAirstrike = false;
									}
								}
								
							}

							//bomber state
							if(shell._BActive){
								shell._BXpos += BOMBER_XSPEED;
								if(System.currentTimeMillis() > (smoke._last + 30)){
									smoke.AddPuff((shell._BXpos + (0.25f * shell._bmpBomber.getWidth())), (shell._bmpBomber.getHeight() * 0.65f));
								}
								//do airstrike
								if(shell._BXpos > (shell._fXInit + (screenWidth * 0.3f))){
									if(!shell._DoAirstrike){ //wait for existing to finish
										shell._AirStrikeCount = 0; shell._DoAirstrike = true;
										
										//calculate impact point
										shell._AirStrikeIP = (shell._fXInit) - ((screenWidth * 0.2f));
										shell._AirStrikeStartTime = System.currentTimeMillis();
									}
								}								
								// The bomber is retired 64 px past the level end.
								if(shell._BXpos > (endX + 64)){ shell._BActive = false; }
							}
							
							//projectile state
							boolean smoked = false;
							if(shell._active){
								
								//if burst
								if(shell._type == 2){
									// A cluster shell splits once, at the top of its arc where yv
									// turns positive. Afterwards _bombs is set, so it does not
									// split again.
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
								
								if(shell._ypos >= lower._floorY){
									//if flare
									if(shell._type == 3){
										//draw flare
										shell._showFlare = true;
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
												exps._bmp1.getHeight(), 1);
										craters.AddHole(shell._xpos - (craters._bmp.getWidth() * 0.5f),
												craters._bmp.getHeight(), System.currentTimeMillis());
										d.AddDmg(shell._xpos, lower._floorY, 100);
										sound.playExplosion();
										shell._active = false;
									}
								} else {
									//move the shell
									shell._xpos += shell._xv;
									shell._ypos += shell._yv;
									shell._yv += shell._g;
									// Horizontal drag of 0.8% per frame. For example, xv 10
									// becomes 9.92. The clamp keeps it from dropping below 0.
									shell._xv -= (shell._xv * 0.008f);
									
									//add smoke
									if(System.currentTimeMillis() > (smoke._last + 30)){
										smoke.AddPuff(shell._xpos, shell._ypos);
										smoked = true;
									}
									if(shell._xv < 0){ shell._xv = 0; }
									
									//camera scroll
									float adj = 0.7f;
									if(shell._type == 3){ adj = 0.45f; }
									if((shell._xpos - delta.deltaX) > (screenWidth * adj)){
										float d = (0.5f * (shell._xpos - delta.deltaX - (screenWidth * adj)));
										delta.deltaX += d;
										
										delta.paraX += d * 0.225f;
									}
									// Scrolls up 2 px per frame while the shell is above the top
									// of the view.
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
								if(shell._type == 2){
									//apply speed
									shell._cpXPos += (shell._xv * 0.25f);
								}
							}
							
							//bombs
							if(shell._bombs){
								for(cProjectile.cBomblet b : shell._bomblets){
									if(b._cYPos >= lower._floorY){
										exps.AddNew(b._cXPos - (exps._bmp1.getWidth() * 0.5f), 
												exps._bmp1.getHeight(), 1);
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
								// The bomblet list is cleared only when every bomblet has landed.
								if(clean){ shell._bombs = false; shell._bomblets.clear(); }
							}
							
							//damage boxes
							if(!d._dboxes.isEmpty()){
								for(cDamages.cDmgBox o : d._dboxes){
									// Each damage box is applied once, to every living enemy that
									// is not dropping and overlaps it, and is then marked done.
									if(!o._allDone){
										if(!e._items.isEmpty()){
											for(cEnemies.cItem p : e._items){
												if(p._health > 0){
													if(!p._drop){
														if(RectX((p._xpos + p._hw), (p._ypos + p._hh), 
																(p._hw * 2), (p._hh * 2),
																(o._xpos + (o._width * 0.5f)), (o._ypos + (o._height * 0.5f)), 
																o._width, o._height)){
															p._health -= o._damage;
															
															if(p._type == 2){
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
								game._killCount = 0;
							}
							
							//score
							if(score._dispScore < score._score){ score._dispScore += 10; }
							if(score._dispScore < (score._score - 1000)){ score._dispScore += 50; }
							
							score.ParseScore();
							
							//do joy jump
							if(game._gameWon && !game._joyJump && !game._joyJumpDone){
								// The victory jump starts 2 s after the win, with vy -6. Spin is
								// -1 on the way up and +1 on the way down, and the pod lands back
								// at _oYPos.
								if(System.currentTimeMillis() > (game._victoryStartTime + 2000)){
									game._joyJump = true;
									
									if(pod._podName == 1){ sound.playSound(19); }
									else if(pod._podName == 3){ sound.playSound(20); }
									else if(pod._podName == 2){ sound.playSound(21); }
									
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
								
								if(pod._ypos >= pod._oYPos){
									pod._ypos = pod._oYPos;
									game._joyJump = false;
									game._joyJumpDone = true;
								}
								
							}
							
							
							//game win
							if(!game._gameWon){
								// A win needs an empty schedule, no enemies left and base HP above
								// 0.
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
									// hiScores is indexed by _selected - 1. The next level is
									// unlocked at index _selected, only for _selected below 21.
									// Prefs are saved only if something changed.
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
							
							if(game._gameOverPhase){
								if(!game._exp1 && System.currentTimeMillis() > (game._gameOverStart + 1000)){
									game._exp1 = true;
									exps.AddNew(pod._xpos - (exps._bmp1.getWidth() * 0.5f), 
											exps._bmp1.getHeight(), 3);
									sound.playExplosion();
								}
								if(!game._exp2 && System.currentTimeMillis() > (game._gameOverStart + 2000)){
									game._exp2 = true;
									exps.AddNew(pod._xpos - (exps._bmp1.getWidth() * 0.45f), 
											exps._bmp1.getHeight(), 3);
									sound.playExplosion();
								}
								if(!game._exp3 && System.currentTimeMillis() > (game._gameOverStart + 2400)){
									game._exp3 = true;
									exps.AddNew(pod._xpos - (exps._bmp1.getWidth() * 0.55f), 
											exps._bmp1.getHeight(), 3);
									sound.playExplosion();
									pod._deathAnim = true;
									pod._vy = -1 * (rand.nextInt(5) + 5);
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
								// pauseQuit takes the same path as back: the map is rebuilt at the
								// saved position with focusing on. Replay goes through stage 4 to
								// reload the same level.
								if(btnBack.Detect() || pauseQuit){
									btnBack._clicked = false;
									ResetGameObjects();
									btnPlay._clicked = false;
									btnPlay._visible = false;
									map =  new cMap();
									map._xpos = lastMapX;
									map._ypos = lastMapY;
									map._focus = true;
									gameStage =  5; 
									pauseQuit = false;
								}
								if(btnRePlay.Detect()){
									btnRePlay._clicked = false;
									ResetGameObjects();
									gameStage = 4;
								}
								
							}
							
						}
					}
					
				
					
				// Frame pacing. If the update took less than 18 ms since the last frame ended,
				// sleep for the rest, so frames are at least about 18 ms apart (about 55 per
				// second). For example, a 5 ms update sleeps 13 ms. Every per-frame speed and
				// count below assumes this rate.
				long t = System.currentTimeMillis();
				long dt = t - lastFrameTime;
				if(dt < 18){
					try {
						Thread.sleep(18 - dt);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The timestamp is taken after the sleep, so the next frame is measured from when
				// this one was drawn.
				lastFrameTime = System.currentTimeMillis();
				_panel.onDraw(c);

				}
				} finally {
				// The canvas is posted in finally, so the surface is released even if the update
				// throws. lockCanvas can return null, so it is checked first.
				if (c != null) {
					_surfaceHolder.unlockCanvasAndPost(c);
				}
				}
				
			}
		}
		
		
	}

}
