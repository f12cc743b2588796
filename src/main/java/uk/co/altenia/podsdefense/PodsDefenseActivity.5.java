package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class PodsDefenseActivity extends Activity
{
	// Pixel speeds per millisecond
	private float BOMBER_XSPEED;
	private float FLING_SPEED;
	private float INFANTRY_XSPEED;
	private float KAMI_XSPEED;
	private float TANK_XSPEED;
	
	private Random rand = new Random();
	  
	private float screenWidth = 0.0f; 
	private float screenHeight = 0.0f;
	
	// Right edge of the base plus a margin, set when the first base is created
	private float loBaseLimit = 0.0f;
	
	private int lastSoundId = 0;
    
    	
	class Panel extends SurfaceView implements SurfaceHolder.Callback
	{
		private GameThread _thread; 
		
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
			// runs while there is a surface to draw on.
			_thread.setRunning(true); 
			_thread.start();
			
			// The screen dimensions are known from here on
			Rect surfaceFrame = holder.getSurfaceFrame();
		    screenWidth = surfaceFrame.right;
		    screenHeight = surfaceFrame.bottom;
		    
		    // Condition speeds at the start based on screen size
		    KAMI_XSPEED = 0.00417f*screenWidth; // 1 / 240ms (pixel speed per ms)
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
			// join is retried until it returns without interruption. The method does not return
			// while the game thread is still running.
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
	}
	
	class SoundManager
	{
		private Context _Context;
		private SoundPool _SoundPool;
		private HashMap<Integer, Integer> _SoundPoolMap;
		private boolean _TankSounded;		
		
		public void initSounds(Context theContext) 
		{ 
			_Context = theContext; 
			// At most 12 sounds play at once on the music stream.
			_SoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);             
			_SoundPoolMap = new HashMap<Integer, Integer>();               
		} 

		public void addSound(int Index,int SoundID)
		{
			_SoundPoolMap.put(Index, _SoundPool.load(_Context, SoundID, 1));
		}

		public void playTune() 
		{
			// play returns a stream id, or 0 if it could not play. lastSoundId keeps that value.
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
			int loops = rand.nextInt(2);
			
			// Despite its name, loops picks sound 10 or 11. The loop argument stays 0, so the
			// sound plays once.
			_SoundPool.play(10+loops, 1, 1, 1, 0, speed);		
		}
		public void playExplosion()
		{
			// Plays the sound once
			
			// This value gets the following range: 0.6, 0.7, 0.8 & 0.9
			float pitch = 0.6f + 0.1f*rand.nextInt(4);
			_SoundPool.play(3, 1, 1, 1, 0, pitch);
		}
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
		private cNormal _normal;
		private cCluster _cluster;
		private cAirStrike _airstrike;
		
		/**
		 * Every position is taken from screenWidth and screenHeight when this runs. Built before
		 * surfaceCreated has set them, all three buttons would sit at the top left.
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
			// Buttons are spaced 1.15 widths apart, leaving a 0.15 width gap. With 100 px buttons
			// on an 800 px screen, x is 40, 155 and 270.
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
			
			// The shade rectangle is inset 5% on every side. A 100 x 60 button at x 40 gets shade
			// 45..135 across and a shade height of 54.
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
			// Only the selection is reset. Cooldown fields are left as they are.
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
			
			// Only position 1 sets _xpos, _ypos and loBaseLimit. For any other position they keep
			// their defaults.
			if (_position == 1)
			{
				_xpos = 0.0f;
				_ypos = _bmp1.getHeight();
				// With a 100 px wide base this gives 120, and _banzaiSpot below gives 73.
				loBaseLimit = _bmp1.getWidth()*1.2f;
			}
			_banzaiSpot = 0.73f*_bmp1.getWidth();
		}
	}
	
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
			// type must be one of the five BUTTON_ constants. Any other value leaves _bmpUp null,
			// and the getWidth call below fails.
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
			
			if (RectX(x, y, touchBuffer, touchBuffer, _centreX, _centreY, _width, _height) == true)
			{
				_clicked = true;
				_clickTime = System.currentTimeMillis();
				hit = true;
			}
			return hit;
		}
		
		public boolean Detect()
		{
			if (_clicked != true) return false;
			
			// The press only counts once 600 ms have passed since Click. Detect never clears
			// _clicked, so after that it keeps returning true.
			if (System.currentTimeMillis() > (_clickTime + 600))
			{
				return true;
			}			
			return false;
		}
	}
	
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
			
			_bmp = _bmp1;
			
			_xpos = x + (0.22f*w); // 22% from left
			_ypos = y + (0.18f*h); // 18% from top
			_xPivot = _xpos + (0.6f*_bmp.getWidth());
			_yPivot = _ypos + (0.57f*_bmp.getHeight());
			_offSet = _bmp.getWidth() * 0.5f; // the offset needed for the repositioning of bitmaps to pivot around centre
			
			// This is the tip of the unrotated cannon. The flash is placed there before any
			// turning.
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
		
		public void RefreshBmp()
		{
			// The cast drops the fraction. Power 20.7 gives level 5 and _bmp6, power 24 or more
			// gives _bmp10, and anything under 16 gives _bmp1.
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
	
	class cCraters
	{
		private Bitmap _bmp;
		private ArrayList<cHole> _holes;
		
		/**
		 * Only types 1, 2, 4 and 5 set _bmp. CleanUp reads _bmp's width, so a cCraters of any
		 * other type must not hold holes older than 5 seconds.
		 */
		public cCraters(int type)
		{
			// Crater image depends on the terrain type
			if (type == 1)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater);
			}
			else if (type == 2)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater_sand);
			}
			else if (type == 4)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater_road);
			}
			else if (type == 5)
			{
				_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.crater_city);
			}

			_holes = new ArrayList<cHole>();
		}
		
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
						// Removing inside the for-each is only allowed because the loop breaks at
						// once. Another pass after a removal would throw
						// ConcurrentModificationException, so at most one hole goes per call.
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
	
	class cDamages
	{
		/**
		 * This is read from screenWidth when the object is built, so cDamages must be created
		 * after surfaceCreated. On a 480 px wide screen the box is about 64 x 64.
		 */
		private float DBOX_WIDTH = 0.1333f * screenWidth;
		private float DBOX_HEIGHT = 64.0f;
		
		private ArrayList<cDmgBox> _dboxes;

		public cDamages()
		{		
			_dboxes = new ArrayList<cDmgBox>();
		}
		
		public void AddDmg(float x, float y, int dmg)
		{
			// Add damage box according to screen size.
			cDmgBox box = new cDmgBox(x - (DBOX_WIDTH*0.5f), y - DBOX_HEIGHT, DBOX_WIDTH, DBOX_HEIGHT, dmg);
			_dboxes.add(box);
		}
		
		public void Refresh()
		{
			if (_dboxes.isEmpty() != true)
			{
				for (cDmgBox box : _dboxes)
				{
					if (box._allDone == true)
					{		
						// As in cCraters.CleanUp, the break right after the removal keeps the
						// for-each from going on over a changed list. Only one finished box is
						// removed per call.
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
}
