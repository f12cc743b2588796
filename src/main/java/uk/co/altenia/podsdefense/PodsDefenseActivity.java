package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.Window;
import android.widget.Toast;
import java.util.Random;

public class PodsDefenseActivity extends Activity
{
	
	public static final String PREFS_NAME = "PodsDefensePrefs";
	
	private static final int STAGE_SPLASH = 1;
	private static final int STAGE_MAINMENU = 2;
	private static final int STAGE_GAMEPLAY = 3;
	private static final int STAGE_LOADING = 4;
	private static final int STAGE_MAP = 5;
	private static final int STAGE_SLIDESHOW = 6;
	private static final int STAGE_HOWTOPLAY = 7;
	
	private static final int POD_MO = 1;
	private static final int POD_BORIS = 2;
	private static final int POD_PIP = 3;
	
	private static final int SKY_BLUE = 1;
	private static final int SKY_BEACH = 2;
	private static final int SKY_TOWN = 3;
	private static final int SKY_DESERT = 4;
	private static final int SKY_BRIDGE = 5;
	private static final int SKY_CITY = 6;
	private static final int SKY_SLIDESHOW = 7;
	
	
	private static final int LOWER_GRASS = 1;
	private static final int LOWER_SAND = 2;
	private static final int LOWER_DESERT = 3;
	private static final int LOWER_BRIDGE = 4;
	private static final int LOWER_CITY = 5;
	private static final int LOWER_BASE = 1;
	
	
	private static final int TYPE_INFANTRY = 1;
	private static final int TYPE_TANK = 2;
	private static final int TYPE_KAMI = 3;
	
	
	private float FLING_SPEED;
	private float INFANTRY_XSPEED;
	private float KAMI_XSPEED;
	private float TANK_XSPEED;
	
	private float BOMBER_XSPEED;
	
	
	/**
	 * Holds drag offsets and the direction of the last fling.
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
		 * Clears the offsets but leaves the fling flags unchanged.
		 */
		private void Reset(){
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}
	}
	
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
		
		/**
		 * Only sets the flag; the loop reading _run decides when to stop.
		 */
		public void setRunning(boolean run) {
			_run = run;
		}
		
		
	}
	
	
	private GestureDetector detector;
	
	private cGame game = null;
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
	
	private Bitmap bmpSplash = null;
	private Bitmap bmpLoadScreen = null;
	private Bitmap bmpMainMenu = null;
	private Bitmap bmpHowToPlay = null;
	
	private Bitmap bmpMM_Mo_0=null;
	private Bitmap bmpMM_Mo_1=null;
	private Bitmap bmpMM_Mo_2=null;
	
	private Bitmap bmpMM_Pip_0=null;
	private Bitmap bmpMM_Pip_1=null;
	private Bitmap bmpMM_Pip_2=null;
	
	private Bitmap bmpMM_Boris_0=null;
	private Bitmap bmpMM_Boris_1=null;
	private Bitmap bmpMM_Boris_2=null;
	
	private int mmMo = 0;
	private int mmPip = 0;
	private int mmBoris = 0;
	
	private cButton btnPlay = null;
	private cButton btnRePlay = null;
	private cButton btnBack = null;
	private cButton btnSkip = null;
	private cButton btnHelp = null;
	
	
	private cAmmoType ammo = null;
	private cScore score = null;
	
	private int[] hiScores;
	private boolean[] unlocked;
	private int totalScore = 0;
	
	private long lastFrameTime = 0;
	private Random rand = new Random();
	
	private long pST = 0;
	
	
	private int gameStage = 0;
	
	private float lastMapX;
	private float lastMapY;
	
	private float endX = 0;
	private float endParaX = 0;
	private float endY = 0;
	
	private float screenWidth = 0;
	private float screenHeight = 0;
	
	private boolean loGrab = false;
	private boolean loGrabGo = false;
	private long loGrabTime = 0;
	
	private float lastAngle = 0;
	
	private float gameHeight = 0;
	private float gameWidth = 0;
	
	private float loBaseLimit = 0;
	
	private boolean firstRun = true;
	
	private int lastSoundId = 0;
	
	private boolean pause = false;
	private long pauseTime = 0;
	
	private boolean pauseQuit = false;
	
	private SoundManager sound = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Toast.makeText(this, "   demo_user Presents" + "\n" + "-apps.example -", Toast.LENGTH_LONG).show();
		
		super.onCreate(savedInstanceState);
		// Android requires the title to be removed before setContentView. Called after it, this
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(new Panel(this));
		
		
		detector = new GestureDetector( this, new myDetector());
		// With long press off, a held finger that then moves still produces scroll and fling
		// events, instead of being taken as a long press.
		detector.setIsLongpressEnabled(false);
		
		
		bmpSplash = BitmapFactory.decodeResource(getResources(), R.drawable.sidelight_splash);
		bmpLoadScreen = BitmapFactory.decodeResource(getResources(), R.drawable.loading_screen);
		
		// Both arrays hold 21 entries, one per level. They must be allocated before LoadPrefs,
		// which loops over hiScores.length.
		hiScores = new int[21];
		unlocked = new boolean[21];
		
		LoadPrefs();
		
		gameStage = STAGE_SPLASH;
		
	}
	
	
	/**
	 * Recomputes totalScore from scratch and writes one "hiN" and one "unlockedN" key per level.
	 * commit() writes synchronously before returning.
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
		editor.commit();
	}
	
	/**
	 * Missing keys read as score 0 and locked.
	 */
	public void LoadPrefs(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		for (int n = 0 ; n < hiScores.length ; n++){
			hiScores[n] = settings.getInt("hi" + n, 0);
			unlocked[n] = settings.getBoolean("unlocked" + n, false);
			totalScore += hiScores[n];
		}
		// The first level is always playable, whatever was stored.
		unlocked[0] = true;
	}
	
	
	/**
	 * The numeric ids 1..28 are the keys used when sounds are played. Changing an id's resource
	 * changes which sound plays at that call.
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
		// not resume. sound must have been created by LoadSounds first.
		super.onStop();
		
		sound._SoundPool.release();
		finish();
	}
	
	
	/**
	 * Posts the toast to the UI thread, so this can be called from the game thread.
	 */
	private void ShowToast(final String message){
		runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	
	
	/**
	 * Queues `number` enemies, each at a random tick from offset to offset+duration-1. With offset
	 * 6 and duration 120, ticks fall in 6..125. duration must be positive, or nextInt throws.
	 */
	public void AddE(final int type, final int number, final int duration, final int offset){
		for (int n=0;n<number;n++){
			final int t = offset + rand.nextInt(duration);
			if (type == TYPE_INFANTRY){
				// Infantry and kami start between 60% and 98% of endX. With endX 1000 that is
				// 600..979. endX must be set before this runs and be at least 3, because nextInt
				// throws when the bound truncates to 0.
				final float f = (endX*0.60f) + rand.nextInt((int)(endX * 0.38f));
				e.AddEvent(TYPE_INFANTRY, t, f);
			}else if (type == TYPE_KAMI){
				final float f = (endX*0.60f) + rand.nextInt((int)(endX * 0.38f));
				e.AddEvent(TYPE_KAMI, t, f);
			}
			if (type == TYPE_TANK){
				// Tanks always start exactly at endX, with no random spread.
				final float f = endX;
				e.AddEvent(TYPE_TANK, t, f);
			}
		}
	}
	
	
	/**
	 * map, sound, endX and the screen size must already be set, because the code below reads all
	 * of them. Any lvl outside 1..21 falls to the last branch, which adds no enemies.
	 */
	public void InitLevel(final int lvl, final String name, final int podName){
		
		delta = new cDelta();
		
		// The base is built first because the cannon and the pod are placed from its position and
		// bitmap size.
		loBase = new cBase(1);
		loGun = new cCannon(loBase._xpos, loBase._ypos, loBase._bmp1.getWidth(), loBase._bmp1.getHeight());
		// The pod sits at 58% of the base width across and 127.3% of the base height down. For a
		// 200x100 base bitmap that gives (116, 127.3).
		pod = new cGamePod(map._selPod, (0.58f*loBase._bmp1.getWidth()), (loBase._bmp1.getHeight() + (0.273f*loBase._bmp1.getHeight())));
		
		shell = new cProjectile();
		
		exps = new cExplosion();
		
		smoke = new cSmoke();
		
		d = new cDamages();
		
		e = new cEnemies();
		
		delta.Reset();
		
		game = new cGame(podName);
		game._levelName = name;
		game.loBaseHP = 500;
		
		ammo = new cAmmoType();
		
		// The replay and back buttons sit at 35% and 65% of the screen width, 76% down, and stay
		// hidden until needed.
		btnRePlay = new cButton(2, (screenWidth*0.35f), (screenHeight*0.76f));
		btnRePlay._visible = false;
		
		btnBack = new cButton(3, (screenWidth*0.65f), (screenHeight*0.76f));
		btnBack._visible = false;
		
		score = new cScore();
			
		
		
		if (lvl==1){
			//spawn 14 infantry
			sky = new cSky(1);
			decor = new cDecor(true, 4, 3f, true, 3, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 14, 120,6);
			// Every level also gets one infantry at tick 6 and 75% of endX, so an enemy always
			// appears at the earliest tick. Each level's infantry total is one more than its AddE
			// count.
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==2){
			//spawn 20 infantry
			sky = new cSky(1);
			decor = new cDecor(true, 2, 3f, true, 1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 20, 120,6);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==3){
			//spawn 30 inantry + 2 kami
			sky = new cSky(1);
			decor = new cDecor(true, 1, 3f, true, 3, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 30, 120,6);
			AddE(TYPE_KAMI, 2, 100, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==4){
			//spawn 32 infantry + 4 kami
			sky = new cSky(2);
			decor = new cDecor(true, 7, 3f, true, 6, 1.0f);
			lower = new cLower(LOWER_SAND);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 32, 180,6);
			AddE(TYPE_KAMI, 4, 160, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==5){
			//spawn 42 infantry + 6 kami
			sky = new cSky(2);
			decor = new cDecor(true, 6, 3f, true, 5, 1.0f);
			lower = new cLower(LOWER_SAND);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 42, 180,6);
			AddE(TYPE_KAMI, 6, 160, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==6){
			//spawn 42 inantry + 5 kami + 2loTank
			sky = new cSky(2);
			decor = new cDecor(true, 5, 3f, true, 7, 1.0f);
			lower = new cLower(LOWER_SAND);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 42, 210,6);
			AddE(TYPE_KAMI, 5, 190, 20);
			AddE(TYPE_TANK, 2, 190, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==7){
			//spawn 42 infantry + 10 kami
			sky = new cSky(3);
			decor = new cDecor(true, 4, 3f, true, 3, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 42, 240,6);
			AddE(TYPE_KAMI, 10, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==8){
			//spawn 52 infantry + 12 kami
			sky = new cSky(3);
			decor = new cDecor(true, 2, 3f, true, 1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 52, 240,6);
			AddE(TYPE_KAMI, 12, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==9){
			//spawn 52 infantry + 8loTank
			sky = new cSky(3);
			decor = new cDecor(true, 1, 3f, true, 3, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 52, 240,6);
			AddE(TYPE_TANK, 8, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==10){
			//spawn 22 inantry + 15 kami + 2loTank
			sky = new cSky(4);
			decor = new cDecor(true, 8, 3f, true, 6, 1.0f);
			lower = new cLower(LOWER_DESERT);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 22, 240,6);
			AddE(TYPE_KAMI, 15, 220, 20);
			AddE(TYPE_TANK, 2, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==11){
			//spawn 32 inantry + 18 kami + 2loTank
			sky = new cSky(4);
			decor = new cDecor(true, 5, 3f, true, 9, 1.0f);
			lower = new cLower(LOWER_DESERT);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 32, 240,6);
			AddE(TYPE_KAMI, 18, 220, 20);
			AddE(TYPE_TANK, 2, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==12){
			//spawn 32 inantry + 22 kami + 4loTank
			sky = new cSky(4);
			decor = new cDecor(true, 9, 3f, true, 8, 1.0f);
			lower = new cLower(LOWER_DESERT);
			craters = new cCraters(LOWER_SAND);
			
			AddE(TYPE_INFANTRY, 32, 240,6);
			AddE(TYPE_KAMI, 22, 220, 20);
			AddE(TYPE_TANK, 4, 220, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==13){
			//spawn 50 infantry + 10 loTanks
			sky = new cSky(5);
			decor = new cDecor(true, 10, 3f, true, 11, 1.0f);
			lower = new cLower(LOWER_BRIDGE);
			craters = new cCraters(LOWER_BRIDGE);
			
			AddE(TYPE_INFANTRY, 50, 300,6);
			AddE(TYPE_TANK, 10, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==14){
			//spawn 60 infantry + 16 loTanks
			sky = new cSky(5);
			decor = new cDecor(true, 12, 3f, true, 10, 1.0f);
			lower = new cLower(LOWER_BRIDGE);
			craters = new cCraters(LOWER_BRIDGE);
			
			AddE(TYPE_INFANTRY, 60, 300,6);
			AddE(TYPE_TANK, 16, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==15){
			//spawn 20 infantry + 20 kami
			sky = new cSky(3);
			decor = new cDecor(true, 2, 3f, true, 1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 20, 120,6);
			AddE(TYPE_KAMI, 20, 100, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==16){
			//spawn 25 infantry + 25 kami
			sky = new cSky(3);
			decor = new cDecor(true, 1, 3f, true, 3, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 25, 120,6);
			AddE(TYPE_KAMI, 25, 100, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==17){
			//spawn 65 infantry + 8 kami
			sky = new cSky(1);
			decor = new cDecor(true, 2, 3f, true, 1, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 65, 300,6);
			AddE(TYPE_KAMI, 8, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==18){
			//spawn 85 infantry + 10 kami
			sky = new cSky(1);
			decor = new cDecor(true, 1, 3f, true, 3, 1.0f);
			lower = new cLower(LOWER_GRASS);
			craters = new cCraters(LOWER_GRASS);
			
			AddE(TYPE_INFANTRY, 85, 300,6);
			AddE(TYPE_KAMI, 10, 280, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==19){
			//spawn 50 inantry + 16 kami + 8loTank
			sky = new cSky(6);
			decor = new cDecor(true, 12, 3f, true, 10, 1.0f);
			lower = new cLower(LOWER_CITY);
			craters = new cCraters(LOWER_CITY);
			
			AddE(TYPE_INFANTRY, 50, 360,6);
			AddE(TYPE_KAMI, 16, 340, 20);
			AddE(TYPE_TANK, 8, 340, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==20){
			//spawn 70 inantry + 16 kami + 12loTank
			sky = new cSky(6);
			decor = new cDecor(true, 12, 3f, true, 10, 1.0f);
			lower = new cLower(LOWER_CITY);
			craters = new cCraters(LOWER_CITY);
			
			AddE(TYPE_INFANTRY, 70, 360,6);
			AddE(TYPE_KAMI, 16, 340, 20);
			AddE(TYPE_TANK, 12, 340, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else if (lvl==21){
			//spawn 100 inantry + 32 kami + 20loTank
			sky = new cSky(6);
			decor = new cDecor(true, 12, 3f, true, 10, 1.0f);
			lower = new cLower(LOWER_CITY);
			craters = new cCraters(LOWER_CITY);
			
			AddE(TYPE_INFANTRY, 100, 360,6);
			AddE(TYPE_KAMI, 32, 340, 20);
			AddE(TYPE_TANK, 20, 340, 20);
			e.AddEvent(TYPE_INFANTRY, 6, (endX*0.75f));
		}
		else{
			decor = new cDecor(true, 1, 3f, true, 2, 1.0f);
			lower = new cLower(1);
			craters = new cCraters(LOWER_CITY);
		}
		
		sound._SoundPool.stop(lastSoundId);
		
		// The level timers start only after all the assets above are loaded, so loading time is
		// not counted.
		pST = System.currentTimeMillis();
		
		game._bannerStartTime = System.currentTimeMillis();
		
	}
	
	
	/**
	 * Frees every per-level bitmap. Call it only after InitLevel has run, because each object here
	 * must exist. Once recycled, these bitmaps can no longer be drawn; the next InitLevel creates
	 * fresh ones.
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
		// The score bitmap array is dropped rather than recycled item by item.
		score._bmps = null;
		
		game._bmpBanner.recycle();
		game._bmpDogTag.recycle();
		game._bmpGameOver.recycle();
		game._bmpVictory.recycle();
		
		System.gc();
		
	}
		
	// overlap test for two rectangles given by their centres and sizes
	public boolean RectX(float ax,float ay,float aw,float ah,float bx,float by,float bw,float bh){
		
	    // Both boxes are centred on (x, y), so each edge lies half a size from the centre.
	    float atop = ay - ah/2;
	    float abottom = ay + ah/2;
	    float aleft = ax-aw/2;
	    float aright = ax+aw/2;
	    
	    float btop = by - bh/2;
	    float bbottom = by + bh/2;
	    float bleft = bx-bw/2;
	    float bright = bx+bw/2;
	    
	    
	    // The tests are strict, so boxes that only touch still count as overlapping. For example,
	    // 10-wide boxes centred at x=0 and x=10 share the edge x=5 and return true.
	    if (abottom < btop) return false;
	    if (atop > bbottom) return false;
	    if (aright < bleft) return false;
	    if (aleft > bright) return false;
	    
	    return true;	    
	}
		
	
	
	
}
