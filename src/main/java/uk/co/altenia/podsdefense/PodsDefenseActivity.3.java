package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Touch and key input are dispatched on gameStage. Stage 2 has the play and help buttons, 3 is
 * play, 5 is the map, 6 the cutscene and 7 help.
 */
public class PodsDefenseActivity extends Activity
	{
    private GestureDetector detector;
    private cGame game = null;
    private cDelta delta = null;
    private cCannon loGun = null;
    private cProjectile shell = null;
    private cMap map = null;
    private boolean[] unlocked;
    private cButton btnPlay = null;
    private cButton btnRePlay = null;
    private cButton btnBack = null;
    private cButton btnSkip = null;
    private cButton btnHelp = null;
    private cAmmoType ammo = null;
    private long pST = 0;
    private int gameStage = 0;
    private float screenWidth = 0;
    private float screenHeight = 0;
    private boolean loGrab = false; // for cannon
    private boolean loGrabGo = false;
    private long loGrabTime = 0;
    private boolean pause = false;
    private long pauseTime = 0; // time the pause began
    private boolean pauseQuit = false;
    private SoundManager sound = null;


    
    /**
     * Surface view that registers itself as holder callback and creates the game thread. The
     * surface callbacks are empty, so nothing here starts the thread.
     */
    class Panel extends SurfaceView implements SurfaceHolder.Callback
    {
    	private GameThread _thread;
    	 
    	 
    	 
    	public Panel(Context context)
    	{
    	super(context);
    	getHolder().addCallback(this);
    	_thread = new GameThread(getHolder(), this);
    	 
    	requestFocus();
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    	}
    	 
    	 
    	 
    	public void surfaceCreated(SurfaceHolder holder)
    	{
    	 
    	 
    	}
    	 
    	 
    	 
    	public void surfaceChanged(SurfaceHolder holder, int format, int width,
    	int height)
    	{
    	 
    	 
    	}
    	 
    	 
    	 
    	public void surfaceDestroyed(SurfaceHolder holder)
    	{
    	 
    	 
    	}
    	 
    	 
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) 
    	{
    		   // Back is handled only on its first press, not on key repeats, and only during
    		   // play. The first press pauses and records the time; the second unpauses and sets
    		   // pauseQuit. In any other stage false is returned, so the key is passed on.
    		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    		        {
    		        	if(gameStage == 3)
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
    	    // The gesture detector gets each touch first. Once it consumes a touch, none of the
    	    // handling below runs.
    	    if (detector.onTouchEvent(event)) 
    	    {
    	        return true;
    	    } 
    	    else
    	    {
    	    	if(gameStage == 7) // help
    	    	{
    	    		if(event.getAction() == MotionEvent.ACTION_UP && btnBack._visible)
    	    		{	
    	    			if(btnBack.Click(event.getX(), event.getY()))
    	    			{
    	    				sound.playSound(6);
    	    			}
    	    		}
    	    		
    	    	}
    	    	else if(gameStage == 6) // cutscene
    	    	{
    	    	    		if(event.getAction() == MotionEvent.ACTION_UP && btnSkip._visible)
    	    	    		{	
    	    	    			if(btnSkip.Click(event.getX(), event.getY()))
    	    	    			{
    	    	    				sound.playSound(6);
    	    	    			}
    	    	    		}
    	    	    		
    	    	}
    	    	else if(gameStage == 5) // map
    	    	{
    	    		
    	    		if(event.getAction() == MotionEvent.ACTION_UP)
    	    		{
    	    			if(btnPlay._visible && btnPlay.Click(event.getX(), event.getY()) )
    	    			{
    	    				sound.playSound(6);
    	    			}
    	    			else
    	    			{
    	    				int idc = 0;
    	    				// Map level hit tests use a 16-pixel tolerance and add the map offset
    	    				// to each level position.
    	    				for(cMap.cLevel o: map._levels)
    	    				{
    	    					// with 16x16 acceptance x0.5 seems ok
    	    					if(RectX(event.getX(), event.getY(), 16, 16, (o._xpos + map._xpos), (o._ypos + map._ypos), map._buttonWidth, map._buttonHeight))
    	    					{
    	    						if(!o._clicked)
    	    						{
    	    							// Level ids are 1-based, while unlocked is 0-based. A tap
    	    							// on a locked level is consumed without changing the
    	    							// current selection.
    	    							if(unlocked[o._id-1] == false) // check status is TRUE
    	    							{
    	    								return true;
    	    							}
    	    							else
    	    							{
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

    	    								// Ids above 13 put the play button half a banner width
    	    								// from the left edge and aim the map focus at 75% of
    	    								// the screen width. Lower ids mirror this on the right
    	    								// side, aiming at 25%.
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
    	    	else if(gameStage == 3)
    	    	{
        	    		// While paused, any touch-up only resumes and is consumed, so it can't
        	    		// also fire or pick ammo.
        	    		if(pause && event.getAction() == MotionEvent.ACTION_UP)
        	    		{
        	    			pause = false;
        	    			// Shift pST forward by the paused span so that time measured from pST
        	    			// skips the pause. Paused at 10000 ms and resumed at 13000 ms, pST
        	    			// grows by 3000.
        	    			pST += System.currentTimeMillis() - pauseTime;
        	    			return true;
        	    		}

        	    	    else if(game._gameOverPhase || game._gameOver|| game._gameWon)
        	    	    {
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
    	    			
    	    	    	// A charge starts only on a touch-down inside the cannon hitbox while no
    	    	    	// charge is active. The hitbox is offset by the cannon pivot and delta and
    	    	    	// widened by 8.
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
                	    			   // Tapping the ammo type that is already selected plays no
                	    			   // sound.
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
                   	    		   
           	    		if(loGrab) // release!
           	    		{
           	    			loGrab = false;
           	    			// A release without loGrabGo ends the grab with no shot, and the power
           	    			// is kept.
           	    			if(loGrabGo)
           	    			{
           	    				boolean _prod = true;
          					 	// fire! power from the charge, truncated to int
         					 	int _p = (int)(loGun._power - 15);
         					 	// scale 1-9
         					 	if(_p >= 1)
         					 	{
         					 		// ammo cooldown check
             					 	if((ammo._normal._selected) && ammo._normal._cd)
             					 	{
             					 		_prod = false;
             					 	}
             					 	else if((ammo._cluster._selected) && ammo._cluster._cd)
             					 	{
             					 		_prod = false;
             					 	}
             					 	else if((ammo._airstrike._selected) && ammo._airstrike._cd)
             					 	{
             					 		_prod = false;
             					 	}
             					 	
         					 		if(_prod)
         					 		{
                 					if(_p > 9)
                     					{
                     					_p = 9;
                     					}
                 					loGun._flash = true;
                 					loGun._mfStartTime = System.currentTimeMillis(); // millisecond
                 					
                     				if(ammo._normal._selected)
                     				{
                 					ammo._normal._cdStart = System.currentTimeMillis();
                 					ammo._normal._cd = true;
         							shell.InitFlight(loGun._angle, _p, loGun._xPivot, loGun._yPivot, loGun._bmp.getWidth(),1);        	 							
                     				}
                     				else if(ammo._cluster._selected)
                     				{
                     					ammo._cluster._cdStart = System.currentTimeMillis();
                     					ammo._cluster._cd = true;
             							shell.InitFlight(loGun._angle, _p, loGun._xPivot, loGun._yPivot, loGun._bmp.getWidth(),2);        	 							
                     				}
                     				else if(ammo._airstrike._selected)
                     				{
                     					ammo._airstrike._cdStart = System.currentTimeMillis();
                     					ammo._airstrike._cd = true;
             							shell.InitFlight(loGun._angle, _p, loGun._xPivot, loGun._yPivot, loGun._bmp.getWidth(),3);        	 							
                     				}
                 					
                 					ammo.Reset();

                  		        if(shell._type == 3)
                    		        {
                    		     	   sound.playSound(9);
                    		        }
                    		        else
                    		        {
                    		     	   sound.playSound(2);	
                    		        }
                 					
         					 		} // if prod/ammo check
         					 		else
           	    					{
           	    						sound.playSound(28);
           	    					}

         					 	}
              				 	// reset power
              				 	loGun._power = 0;
              				 	// Called after power is zeroed, so it sees power 0.
              				 	loGun.RefreshBmp();
 
              				 	loGrabGo = false;

           	    			}
           	    			return true;
           	    		}

           	    		}
       	    	}
    	    	else if(gameStage == 2)
    	    	{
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
    	    // Touches not handled above are still consumed.
    	    return true;
    	}
}

	} // outer class end
