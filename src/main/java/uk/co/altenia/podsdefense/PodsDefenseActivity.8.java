package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

public class PodsDefenseActivity extends Activity {

	// Model Objects
	private cGame game = null;
	private cDelta delta = null;
	private cCannon loGun = null;
	private cMap map = null;

	private int gameStage = 0;

	private float endX = 0;
	private float endParaX = 0;
	private float endY = 0;

	private float screenWidth = 0;
	private float screenHeight = 0;

	private boolean loGrab = false;

	private boolean loGrabGo = false;

	private float gameHeight = 0;

	class cDelta {
		private float deltaX = 0;
		private float deltaY = 0;
		private float paraX = 0;

		private boolean flingRight = false;
		private boolean flingLeft = false;

		public cDelta() {
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}

		/**
		 * Clears the offsets but leaves any pending fling flags set.
		 */
		private void Reset() {
			deltaX = 0;
			deltaY = 0;
			paraX = 0;
		}
		
	}
	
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
			// Screen sizes are read here, so they must be set before a cScore is built.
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
			// Centres the hit banner, then shifts it right by 2.5% of the screen width. With a
			// width of 800 and a bitmap of 200 this gives 400 - 100 + 20 = 320.
			_hxpos = (screenWidth * 0.5f) - (_bmpHit2.getWidth() * 0.5f) + (screenWidth * 0.025f);
			_hypos = (screenHeight * 0.5f) - (_bmpHit2.getHeight() * 0.5f);
			_xpos = screenWidth * 0.7f;
			// The score label ends where the digits begin, at 70% of the screen width.
			_scoreX = _xpos - (_bmpScore.getWidth());
			_ypos = screenHeight * 0.05f;
			_width = _bmps[0].getWidth();
		}
		
		/**
		 * Splits _dispScore into six decimal digits, for example 123456 gives 1,2,3,4,5,6. Scores
		 * of a million or more leave the first entry above 9.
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
	
	class cSky
	{
		private ArrayList<cSkyTile> _tiles;
		
		/**
		 * Valid types are 1 to 7. Any other value leaves every resource id at 0.
		 */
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
			if (type == 1)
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
			else if (type == 2)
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
			else if (type == 3)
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
			else if (type == 4)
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
			else if (type == 5)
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
			else if (type == 6)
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
			else if (type == 7)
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
			
			// The tiles form a 4 by 2 grid, and each tile is placed using its own size, so all the
			// bitmaps must share one width and height.
			_tiles = new ArrayList<cSkyTile>();

			cSkyTile tile = new cSkyTile();
			tile._bmp = BitmapFactory.decodeResource(getResources(), bmp1);
			// This also sets the outer gameHeight to two tile rows and endParaX to four tile
			// columns.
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
			
			// The timeline is fixed when the object is created: a slide every 5 s from 5 s to 25
			// s, then all done at 33 s.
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
			
			_shader = true;
			_shadeCount = 0;
			
			_mergeMenu = false;
			_mergeX = 0;
		}
		
	}
	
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
		 * _last records when the most recent puff was added.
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
				
		public void Refresh()
		{
			for (cPuff o : _puffs)
			{
				o._age = o._age + 1;
				// A puff is marked for removal on its 31st refresh.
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
	

	class myDetector extends GestureDetector.SimpleOnGestureListener  {
		
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent event) {

	    	return false;
	    }

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean out = false;
	    	if (gameStage == 3)//game
	    	{
	    		// Gestures are consumed during game over, so they cannot move the view or the
	    		// cannon.
	    		if (game._gameOverPhase || game._gameOver)
	    		{
	    			out = true;
	    		}
	    		else
	    		{
		    		// While one fling is still set, further flings are consumed and ignored.
		    		if (delta.flingLeft || delta.flingRight)
		    		{
		    			out = true;
		    		}
		    		else
		    		{
		    			// Velocities are in pixels per second. Only a flick faster than 800 px/s,
		    			// in either direction, starts a fling.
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

	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	    	boolean out = false;
	    	if (gameStage == 5)//level selection
	    	{
	    		// Both coordinates change while the lock is held, so any other code locking map
	    		// sees them updated together.
	    		synchronized (map)
	    		{
	    			map._focus = false;
		    		// The offsets are negated because the content follows the finger. The (int)
		    		// cast drops fractions, so movements under 1 px per event are lost.
		    		map._xpos = map._xpos - (int)distanceX;
		        	map._ypos = map._ypos - (int)distanceY;
		        	
		        	// Valid offsets run from _xlimit up to 0 and from _ylimit up to 0, so the
		        	// limits must not be positive.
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
	    	else if (gameStage == 3)//game
	    	{
	    		if (game._gameOverPhase || game._gameOver)
	    		{
	    			out = true;
	    		}
	    		else
	    		{
		    		// Any scroll cancels a pending fling, so a flick is not carried on once the
		    		// player starts dragging.
		    		if (delta.flingRight || delta.flingLeft)
		    		{
		    			delta.flingLeft  = false;
		    			delta.flingRight = false;
		    		}
	        		if (loGrabGo)
	        		{
	        			double delX = e2.getX();
	                	double delY = e2.getY();
	                    
	                	// A drag that ends at or to the right of the pivot is consumed without
	                	// changing the aim.
	                	if (delX > (loGun._xPivot - delta.deltaX))
	                	{
	                    	out = true;
	                	}
	                	else
	                	{
	                    	// Subtracting the scroll offset turns the cannon pivot into screen
	                    	// coordinates, so both values become the distance from the touch back
	                    	// to the pivot.
	                    	delX = (loGun._xPivot - delta.deltaX) - delX;
	                    	delY = (loGun._yPivot - delta.deltaY) - delY;
	                    	
	                    	// delX is never negative here because of the check above, so the angle
	                    	// only depends on the sign of delY. The result is held to the range
	                    	// -75 to 10 degrees.
	                    	loGun._angle = (float) Math.toDegrees(Math.atan((delY / delX)));
	                    	if (loGun._angle > 10)
	                    	{
	                    		loGun._angle = 10;
	                    	}
	                    	if (loGun._angle < -75 )
	                    	{
	                    		loGun._angle = -75;
	                    	}
	                    	// Power grows with drag length: a drag 300 px across and 400 px down
	                    	// is 500 px long, giving a power of 75.
	                    	loGun._power = (float) Math.sqrt((delX * delX) + (delY * delY)) * 0.15f;
	                    	
	                    	loGun.RefreshBmp();
	                    	out = true;
	                	}
	        		}
	        		else
	        		{
		        		synchronized (delta)
		        		{
		                    loGrab = false;
		                    loGrabGo = false;
		                
		                    // The camera moves at full drag speed horizontally and at half speed
		                    // vertically. The sky layer moves at 0.225 of the drag speed to give a
		                    // parallax effect.
		                    delta.deltaX = delta.deltaX + distanceX;
		                    delta.paraX = delta.paraX + (distanceX * 0.225f);
		                    delta.deltaY = delta.deltaY + (distanceY * 0.5f);
		                    
		            		if (delta.paraX < 0)
		            		{
		            			delta.paraX = 0;
		            		}
		            		// endParaX is set by cSky, so the sky has to be built before the first
		            		// scroll.
		            		if (delta.paraX > endParaX - screenWidth)
		            		{
		            			delta.paraX = endParaX - screenWidth;
		            		}
		            		
		            		// The lower bound is applied before the upper one. If the world is
		            		// narrower than the screen, the offset ends up at endX - screenWidth,
		            		// which is negative.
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
