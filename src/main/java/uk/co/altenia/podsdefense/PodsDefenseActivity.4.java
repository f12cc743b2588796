package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Holds all screen and game state, and the inner Panel renders it according to gameStage.
 */
public class PodsDefenseActivity extends Activity {
	/**
	 * Indexed by level id minus one.
	 */
	private int[] hiScores;
	/**
	 * Indexed by level id minus one, and a false entry draws that level locked on the map.
	 */
	private boolean[] unlocked;
	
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
	private cMap map = null;
	private cSlideshow ss = null;
	
	private Bitmap bmpSplash = null;
	private Bitmap bmpLoadScreen = null;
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
	private cAmmoType ammo = null;
	private cScore score = null;
	
	private int totalScore = 0;
	
	private int gameStage = 0; // 0 = Init, 1 = Splash, 2 = MM, 3 = Game Screen,
								// 4 = Loading Screen, 5 = Map, 6 = End
								// sequence, 7 = Help
	private float endParaX = 0;
	
	private float screenWidth = 0;
	private float screenHeight = 0;
	
	private boolean pause = false;

	/**
	 * Surface that draws one frame of whichever gameStage is current. The menu merge, the end
	 * shade and the cooldown flags also advance while drawing.
	 */
	class Panel extends SurfaceView implements SurfaceHolder.Callback {
		
		@Override
		public void onDraw(Canvas canvas) 
		{
			// A fresh Paint is made each frame, so colour, alpha and text size set below never
			// carry over to the next frame.
			Paint paint = new Paint();
			canvas.drawColor(Color.GRAY);
			
			paint.setTextAlign(Paint.Align.CENTER); 
			paint.setAntiAlias(true);
			paint.setTextSize(16);
			paint.setColor(Color.WHITE);
			
			// Stages 7 and 6 are tested on their own, while the remaining stages form one else-if
			// chain starting at the map.
			if (gameStage == 7)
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
			
			if (gameStage == 6) // End sequence
			{
				for (cSky.cSkyTile o : sky._tiles)
				{
					// During the end sequence the sky follows deltaX, unlike on the game screen.
					canvas.drawBitmap(o._bmp, o._xPos - delta.deltaX, o._yPos - delta.deltaY, null);
				}
				
				// The sign is centred on 62% of endParaX.
				canvas.drawBitmap(ss._bmpSign,endParaX*0.62f - ss._bmpSign.getWidth()*0.5f - delta.deltaX, -delta.deltaY, null);
				
				if (ss._bmpLeft1Visible)
					canvas.drawBitmap(ss._bmpLeft1, -delta.deltaX, -delta.deltaY, null);
				if (ss._bmpLeft2Visible)
					canvas.drawBitmap(ss._bmpLeft2, -delta.deltaX, -delta.deltaY, null);
				if (ss._bmpLeft3Visible)
				{
					canvas.drawBitmap(ss._bmpLeft3, -delta.deltaX, -delta.deltaY, null);
					
					if (ss._mergeMenu)
					{
						Rect rect = new Rect();
						rect.left = 0;
						rect.top = 0;
						rect.bottom = (int)screenHeight;
						rect.right = ss._mergeX;
						
						canvas.drawBitmap(bmpMainMenu, rect, rect, null);
						
						// The reveal advances 5 pixels per drawn frame, so its speed follows the
						// frame rate. It stops growing once it reaches the screen width. Source
						// and destination rectangles match, so the menu is revealed unscaled from
						// the left edge.
						if (ss._mergeX < screenWidth)
							ss._mergeX += 5;
					}
					
					// These are the main menu pod positions, offset only by deltaX, so they line
					// up with the menu once it has merged in.
					canvas.drawBitmap(bmpMM_Pip_0, screenWidth*0.02f - delta.deltaX, screenHeight*0.43f, null);
					canvas.drawBitmap(bmpMM_Boris_0, screenWidth*0.02f + bmpMM_Boris_0.getWidth()*0.5f - delta.deltaX, screenHeight*0.43f, null);
					canvas.drawBitmap(bmpMM_Mo_0, screenWidth*0.02f + bmpMM_Mo_0.getWidth()*1.05f - delta.deltaX, screenHeight*0.43f, null);
				}
				
				if (ss._bmpRight1Visible)
					canvas.drawBitmap(ss._bmpRight1, endParaX - ss._bmpRight1.getWidth() - delta.deltaX, -delta.deltaY, null);
				if (ss._bmpRight2Visible)
					canvas.drawBitmap(ss._bmpRight2, endParaX - ss._bmpRight2.getWidth() - delta.deltaX, -delta.deltaY, null);
				
				if (ss._shader)
				{
					paint.setColor(Color.BLACK);
					canvas.drawRect(0, 0, screenWidth, screenHeight - ss._shadeCount, paint);
					
					// The black cover loses 4 pixels from its bottom each frame. On a 480-pixel
					// screen it clears after 120 frames, and then the shader turns itself off.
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
			
			if (gameStage == 5) // Map
			{
				// Map fields and level states are read under the map lock for the whole map
				// drawing. The Play button below is drawn outside it.
				synchronized(map)
				{
					canvas.drawBitmap(map._bmpMap, map._xpos, map._ypos, null);
						
					for (cMap.cLevel o : map._levels)
					{
						// Level ids are 1-based, so unlocked needs an entry for every id up to the
						// largest. A locked level shows the lock image whatever its type or click
						// state.
						if (!unlocked[o._id-1])
							canvas.drawBitmap(map._bmpLocked, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
						else
						{
							if (o._type == 1) // forest
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpForest1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpForest0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == 2) // beach
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpBeach1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpBeach0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == 3) // town
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpTown1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpTown0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == 4) // desert
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpDesert1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpDesert0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == 5) // bridge
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpBridge1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpBridge0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
							if (o._type == 6) // city
							{
								if (o._clicked)
									canvas.drawBitmap(map._bmpCity1, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
								else
									canvas.drawBitmap(map._bmpCity0, o._xpos - map._buttonHW + map._xpos, o._ypos - map._buttonHH + map._ypos, null);
							}
						}	
					}
					
					// _selected is 0 when no level is chosen, otherwise a 1-based level id, hence
					// the -1 when indexing hiScores.
					if (map._selected > 0)
					{
						paint.setTextAlign(Paint.Align.CENTER);
		
						boolean mapSide = false;	
						// Levels numbered above 13 put the info banner at the left edge, and all
						// others put it at the right edge.
						if (map._selected > 13)
							mapSide = true;
						
						if (mapSide)
						{
							canvas.drawBitmap(map._bmpBanner, 0, 0, null);
							if (map._selPod == 1)
								canvas.drawBitmap(map._bmpMo, (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == 2)
								canvas.drawBitmap(map._bmpBoris, map._bmpBanner.getWidth()*0.5f - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == 3)
								canvas.drawBitmap(map._bmpPip, map._bmpBanner.getWidth()*0.5f - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							
							canvas.drawText(map._selName, map._bmpBanner.getWidth()*0.5f, screenHeight*0.525f, paint);
							canvas.drawText("High Score: " + hiScores[map._selected-1], map._bmpBanner.getWidth()*0.5f, screenHeight*0.625f, paint);
							canvas.drawText("Overall Score: " + totalScore, map._bmpBanner.getWidth()*0.5f, screenHeight*0.685f, paint);
						}
						else
						{
							canvas.drawBitmap(map._bmpBanner, screenWidth - map._bmpBanner.getWidth(), 0, null);
							if (map._selPod == 1)
								canvas.drawBitmap(map._bmpMo, screenWidth - (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == 2)
								canvas.drawBitmap(map._bmpBoris, screenWidth - (map._bmpBanner.getWidth()*0.5f) - (map._bmpMo.getWidth()*0.5f), screenHeight*0.1f, null);
							else if (map._selPod == 3)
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
			else if (gameStage == 4) // Loading screen
			{
				canvas.drawBitmap(bmpLoadScreen, 0, 0, null);
			}
			else if (gameStage == 1) // Splash
			{
				canvas.drawBitmap(bmpSplash, 0, 0, null);
			}
			else if (gameStage == 2) // Main menu
			{
				canvas.drawBitmap(bmpMainMenu, 0, 0, null);
				
				// Frames 0 and 1 are chosen explicitly, and any other value shows frame 2. The
				// same holds for Boris and Mo below.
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
			else if (gameStage == 3) // Game screen
			{
				// The whole game frame is drawn while holding the delta lock, so code that also
				// locks delta cannot move the camera part way through a frame.
				synchronized(delta)
				{
					// sky
					for (cSky.cSkyTile o : sky._tiles)
					{
						// The sky scrolls horizontally by paraX rather than deltaX, so it moves
						// independently of the landscape. Vertically it follows deltaY like
						// everything else.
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
							if (o._chuteDrop)
								canvas.drawBitmap(e._bmpChute, o._chuteX - delta.deltaX, o._chuteY - delta.deltaY, null);
						}
					}
					
					// lower scrolling landscape
					for (cLower.cLowerTile o : lower._tiles)
					{
						canvas.drawBitmap(lower._bmp, o._xPos - delta.deltaX, o._yPos - delta.deltaY, null);
					}
					
					// Cannon
					canvas.save();
					// Cannon and muzzle flash are drawn inside one rotation about the pivot, so
					// the flash turns with the barrel. The restore keeps the rotation off
					// everything drawn after.
					canvas.rotate(loGun._angle, loGun._xPivot - delta.deltaX, loGun._yPivot - delta.deltaY);
					canvas.drawBitmap(loGun._bmp, loGun._xpos - delta.deltaX, loGun._ypos - delta.deltaY, null);
					if (loGun._flash)
					{
						// Flash frames run from 1 to 7, and any other index draws no flash.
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
						canvas.save();
						canvas.rotate(pod._angle, pod._xpos + pod._hw - delta.deltaX, pod._ypos + pod._hh - delta.deltaY);
						canvas.drawBitmap(pod._bmpPod1, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
						canvas.restore();
					}
					else
					{
						if (pod._idle == 1)
							canvas.drawBitmap(pod._bmpPod1, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
						else if (pod._idle == 2)
							canvas.drawBitmap(pod._bmpPod2, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
						else
							canvas.drawBitmap(pod._bmpPod3, pod._xpos - delta.deltaX, pod._ypos - delta.deltaY, null);
					}
						
					// Damage stages by base HP are 500 and up, 360 to 499, 250 to 359, 140 to 249,
					// and below 140. An HP of 300 shows the third image.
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
							
							if (!o._deathAnim) // dying items are drawn in the next loop, over the others
							{
								if (o._type == 1)
								{
									if (o._kami)
									{
										// An angle of 0 skips the save, rotate and restore.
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
								else if (o._type == 2)
								{
									if (o._tankIndex == 1)
									{
										// The hull image is chosen by health: above 298, 199 to
										// 298, and 198 or less. The turret below is drawn over it
										// at the same position.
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
									
									// Turret frames run from 1 to 6, and any other index draws no
									// turret.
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
								if (o._type == 1)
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
								else if (o._type == 2)
								{
									// A dying tank leaves its hull at its own fixed position while
									// only the turret rotates, about a pivot offset from the
									// item's top-left.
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
							// Shell positions are centres, so the half size is subtracted to get
							// the top-left.
							canvas.drawBitmap(shell._bmp, o._incXPos - shell._hw - delta.deltaX, o._incYPos - shell._hh - delta.deltaY, null);
						}
					}

					if (!smoke._puffs.isEmpty())
					{
						for (cSmoke.cPuff o : smoke._puffs)
						{
							// Puff images change every 5 ages, and a puff aged 15 or more is not
							// drawn.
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
						
					// The bomber is always drawn at world height 0.
					if (shell._BActive)
						canvas.drawBitmap(shell._bmpBomber, shell._BXpos - delta.deltaX, 0 - delta.deltaY, null);
					
					if (shell._showFlare)
					{
						if (!shell._flares.isEmpty())
						{
							for (cProjectile.cFlarePuff o : shell._flares)
							{
								// Flare images change every 25 ages, and from 75 on the last image
								// stays.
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
								if (o._type == 1)
								{
									// Types 1 and 2 have ten frames and type 3 has six. Any other
									// index draws nothing for that item.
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
								else if (o._type == 2)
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
								else if (o._type == 3)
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
						
						float per = 0;
						// cooldowns
						if (ammo._normal._cd)
						{
							// Fraction of the cooldown elapsed, measured by wall-clock time rather
							// than frames. Once it reaches 1 the flag is cleared here, but the
							// shade is still drawn on that last frame.
							per = (float)(System.currentTimeMillis() - ammo._normal._cdStart) / ammo._normal._cdTime;
							if (per >= 1)
								ammo._normal._cd = false;
							
							paint.setColor(Color.BLACK);
							// setColor also resets the alpha to 255, so the alpha has to be set
							// after the colour, not before.
							paint.setAlpha(115);
							paint.setStyle(Paint.Style.FILL);
							
							// The top edge works out to _shadeTop + per * _shadeHeight, so the
							// dark overlay shrinks downward as the cooldown runs. With a height of
							// 60 and per of 0.25, the top sits 15 below _shadeTop and the lower 45
							// stay shaded.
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
							
							int ent = 0;
							boolean draw = false;
							// _list holds six digits, most significant first. Once a non-zero
							// digit is met, draw stays true, so inner zeros are kept, and ent
							// packs the drawn digits from _xpos. For example, {0,0,1,2,0,5} draws
							// 1205 in four slots.
							for (int tmp=0; tmp<6; tmp++)
							{
								if (score._list[tmp] > 0)
									draw = true;
								if (tmp == 5)
									draw = true;
								
								if (draw)
								{
									// Each _list entry is used as an index into _bmps.
									canvas.drawBitmap(score._bmps[score._list[tmp]], score._xpos + (ent * score._width), score._ypos, null);
									ent++;
								} 
							}
						}
						
						// Counts below 2 show no hit image, and 10 and above share the max image.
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
					
					if (game._showBanner)
					{
						canvas.drawBitmap(game._bmpBanner, (screenWidth*0.5f)-(game._bmpBanner.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpBanner.getHeight()*0.5f), null);
						canvas.drawBitmap(game._bmpDogTag, (screenWidth*0.5f)-(game._bmpDogTag.getWidth()*0.5f), (screenHeight*0.5f)-(game._bmpDogTag.getHeight()*0.5f), null);
						
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setTextSize(16);
						canvas.drawText(game._levelName, screenWidth*0.5f, (screenHeight*0.5f)+(game._bmpBanner.getHeight()*0.38f), paint);
						
					}
					
					// The pause overlay is drawn last so it covers the whole game frame. Text
					// sizes follow the screen height, so a 480-pixel screen gets a 72-pixel title.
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

}
