package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class PodsDefenseActivity extends Activity
{
    private Random rand = new Random();

    private float                 endX = 0;
    private float                 loBaseLimit = 0;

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
		
		/**
		 * type1 and type2 must be one of the DECOR constants when their flag is set. An unmatched
		 * type leaves the bitmap null and the size reads below throw.
		 */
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
				// Horizontal position is pos1 in sprite widths: a 120 px wide copse with pos1 =
				// 2.5 sits at x = 300. The y value is the sprite's own height.
				_xpos1 = _bmp1.getWidth() * pos1;
				_ypos1 = _bmp1.getHeight();
			}
			// Second decoration is independent of the first; either, both or neither may be
			// present.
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

	class cDelta
	{
		private float deltaX = 0;
		private float deltaY = 0;
		private float paraX = 0;
		private boolean flingRight = false;
		private boolean flingLeft = false;
		
		public cDelta()
		{
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}
		
		/**
		 * Reset clears the offsets only; the fling flags keep their current values.
		 */
		private void Reset()
		{
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}
		
	}
	/**
	 * Holds the shared enemy sprites, the live enemies in _items and the timed spawns in _sched.
	 * The cItem instances read their sizes from these bitmaps, so all of them are decoded here
	 * before anything is added.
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
		 * Type 3 is a kamikaze built as infantry; every other type is passed through as is.
		 */
		public void AddEnemy(int type, float x, float y)
		{
			if(type == 3) //Kamikaze item
			{
				cItem o = new cItem(1, x, y);
				// The kamikaze flag is set after construction because the cItem constructor always
				// resets _kami to false. Kamikazes are built as infantry, so they get infantry
				// health, damage and sprite sizes.
				o._kami = true;
				_items.add(o);
			}
			else
			{
				cItem o = new cItem(type, x, y);
				_items.add(o);
			}
		}
		public void CleanUp()
		{
			for(cItem o: _items)
			{
				if(o._remove)
				{
					// Removing straight from the list inside the for-each is only allowed because
					// the loop breaks at once; carrying on would make the iterator throw
					// ConcurrentModificationException. So each call drops at most one flagged
					// item, and the rest go on later calls.
					_items.remove(o);
					break;
				}
			}
		}
		/**
		 * Events are stored in the order added, with _done false. Nothing here sorts them by time.
		 */
		public void AddEvent(int type, long time, float x)
		{
			cEvent o = new cEvent(type, time, x);
			_sched.add(o);
		}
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
				// Only types 1 and 2 set up health, position and sizes. Any other type leaves them
				// at zero and only the shared defaults below are applied.
				if(type == 2) //Tanks
				{
					_type = 2; 
					_health = 299;
					_dmg = 50;
					_xpos = x;
					_ypos = y;
					_tankIndex = 1;
					_tankFireIndex = 1.0f;
					_tankFireAnim = false;
					_tankIndexChange = System.currentTimeMillis();
					// Tank firing point depends on endX, so endX must be set before any tank is
					// created. With endX = 1000 and nextInt(10) giving 0..9, _shootPos is 600,
					// 610, ... 690.
					_shootPos = (endX * 0.6f) + ((0.01f*endX) * rand.nextInt(10));
					// Half sizes and the barrel and pivot offsets come from the enclosing
					// cEnemies' lower tank bitmap. They are fractions of its size: for a 200 px
					// wide sprite, _tankFireX is 42.2 and _tankPX is 109.4.
					_hw = _bmpLTank1.getWidth() * 0.5f;
					_hh = _bmpLTank1.getHeight() * 0.5f; 
					_tankFireX = 0.211f*_bmpLTank1.getWidth();
					_tankFireY = 0.297f*_bmpLTank1.getHeight();
					_tankPX = 0.547f*_bmpLTank1.getWidth();
					_tankPY = 0.36f*_bmpLTank1.getHeight();
					_tankDead = false;
				}
				if(type == 1) // Infantry
				{
					_type = 1;
					_health = 100;
					_drop = true;
					_chuteDrop = false;
					_dmg = 20;
					_xpos = x;
					// Infantry start fully above the top edge, one and a half sprite heights up,
					// so they drop into view. The x passed in is kept but the y argument is
					// ignored.
					_ypos =  0.0f - 1.5f*_bmpInfantry1.getHeight();
					// Parachute is centred on the soldier horizontally, and its bottom edge sits
					// at the soldier's mid height.
					_chuteX = _xpos + 0.5f*_bmpInfantry1.getWidth() - 0.5f*_bmpChute.getWidth();
					_chuteY = _ypos + 0.5f*_bmpInfantry1.getHeight() - _bmpChute.getHeight(); 
					// With loBaseLimit = 200 and nextInt(4) giving 0..3, _shootPos is 200, 210,
					// 220 or 230, i.e. 1.00 to 1.15 times loBaseLimit.
					_shootPos = loBaseLimit + (loBaseLimit * rand.nextInt(4))*0.05f;
					_hw = _bmpInfantry1.getWidth() * 0.5f;
					_hh = _bmpInfantry1.getHeight() * 0.5f;
				}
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
			 * Fire animation runs frames 2 to 6 at 100 ms each, measured from _tankFireStart,
			 * which must be set when firing begins. After 500 ms it returns to frame 1 and clears
			 * _tankFireAnim.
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
			 * Each call has a 1 in 50 chance of picking a new idle pose between 1 and 3. Otherwise
			 * the current pose is kept.
			 */
			public void RefreshIdle()
			{
				if(rand.nextInt(50) == 1)
					_idle = rand.nextInt(3)+1;
			}
		}
	}
	/**
	 * Explosions are drawn from one of three frame sets picked by type. Each item removes itself
	 * from play by going inactive after 500 ms.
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
		public void Refresh()
		{
			if(!_items.isEmpty())
			{
				// First pass advances every explosion's frame and notes whether any has ended. The
				// second pass only runs when at least one has.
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
							// Same rule as CleanUp: the removal goes through the list, not the
							// iterator, so the break must follow it. Only one finished explosion
							// is dropped per Refresh, even when several ended on the same frame.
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
				// Start time is taken at creation, so the animation begins from the moment AddNew
				// is called.
				_startTime = System.currentTimeMillis();
				_index = 1;
				_xpos = x;
				_ypos = y;
				_type = type;
				_active = true;
			}
			/**
			 * Frame index is derived from elapsed time, not from how often this is called, so slow
			 * refreshes skip frames rather than slow the animation.
			 */
			public void RefreshBmp()
			{
				long t = System.currentTimeMillis();
				// Airstrike has six frames: the first two last 50 ms, the rest 100 ms. All other
				// types, shell and grenade alike, use ten frames of 50 ms. Both end and go
				// inactive at 500 ms.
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

}
