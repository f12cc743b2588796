package uk.co.altenia.podsdefense;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Random;

// Nested helpers for game state, pods, scrolling terrain, the level map and projectiles.
public class PodsDefenseActivity extends Activity {
    // UI and game state fields
    private cLower lower = null;
    private cGamePod pod = null;
    private Random rand = new Random();

    // End coordinates — set when the lower layer is initialised
    private float endX = 0.0F;
    /**
     * endX, endY and gameWidth stay 0 until a cLower is constructed.
     */
    private float endY = 0.0F;

    // Viewport / world geometry
    private float screenWidth = 0.0F;
    /**
     * cMap and cProjectile read these at construction. If they are still 0, map limits, gravity
     * and launch speeds are all computed from 0.
     */
    private float screenHeight = 0.0F;
    private float gameWidth = 0.0F;

    /**
     * cGame — holds the per-level game state: game-over and victory flags, kill tracking,
     * banner timing and the bitmaps for the game-over, victory, banner and dog-tag images.
     */
    class cGame {
        // --- Game-over state ---
        private boolean _gameOverPhase = false;          // true when a game-over is in progress
        private boolean _exp1 = false;
        private boolean _exp2 = false;
        private boolean _exp3 = false;
        private boolean _gameOver = false;
        private long _gameOverStart;                     // time stamp for the game-over animation
        private int loBaseHP;

        // --- Active-game variables ---
        private boolean _gamePlayEnd = false;            // true once the game-end sequence starts
        private String _levelName;
        private long _bannerStartTime;                   // time stamp for the level-intro banner

        // --- Win-condition state ---
        private int _killCount = 0;                      // running total of kills
        private boolean _schedEmpty = false;             // true when the enemy spawn schedule is exhausted
        private boolean _enemiesEmpty = false;           // true when no enemies remain
        private boolean _gameWon = false;
        private long _lastKillTime;                      // timestamp of the last kill
        private long _victoryStartTime;                  // timestamp when the victory animation began

        // --- Banner visibility ---
        private boolean _showBanner = true;

        // --- Joystick jump state ---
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
        public cGame(int state) {
            // Load the dog-tag image for the chosen pod
            if (state == 1) {
                // Any state other than 1 or 2, including 0 or a negative value, falls through to
                // Pip's tag.
                this._bmpDogTag = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.dogtag_mo);
            } else if (state == 2) {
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
            // name must be 1, 2 or 3. Any other value leaves the frames null, and the getWidth()
            // call below then throws a NullPointerException.
            this._podName = name;
            this._xpos = x;
            this._ypos = y;
            // The spawn point is kept apart from the current position, so it survives movement.
            this._oXPos = x;
            this._oYPos = y;
            this._idle = 1;      // start in animation frame 1
            this._angle = 0.0F;
            this._deathAnim = false;

            // Select the sprite set based on the chosen pod
            if (name == 1) {
                this._bmpPod1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_mo_1);
                this._bmpPod2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_mo_2);
                this._bmpPod3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_mo_3);
            } else if (name == 3) {
                this._bmpPod1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_pip_1);
                this._bmpPod2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_pip_2);
                this._bmpPod3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_pip_3);
            } else if (name == 2) {
                this._bmpPod1 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_boris_1);
                this._bmpPod2 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_boris_2);
                this._bmpPod3 = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.pod_boris_3);
            }

            // Half-width/height cached from the first frame
            this._hw = this._bmpPod1.getWidth() * 0.5F;
            // Half-sizes come from frame 1 only. Frames 2 and 3 are assumed to be the same size
            // for any code that uses _hw and _hh.
            this._hh = this._bmpPod1.getHeight() * 0.5F;
        }

        /**
         * RefreshIdle() — occasionally changes the idle animation frame (1–3).
         * 1-in-40 chance per call to switch to a new frame.
         */
        public void RefreshIdle() {
            if (PodsDefenseActivity.this.rand.nextInt(40) == 1) {
                // nextInt(3) + 1 gives 1, 2 or 3. It can pick the frame already shown, so a change
                // is not guaranteed.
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

        /**
         * type must be 1–5. Any other value leaves _bmp null, and the first getHeight() below
         * throws. Building a cLower also overwrites the outer endX, endY and gameWidth, so
         * anything reading them must run after this.
         */
        public cLower(int type) {
            // Select terrain bitmap based on the terrain type
            if (type == 1) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_grass);
            } else if (type == 2) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_sand);
            } else if (type == 3) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_desert);
            } else if (type == 4) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_bridge);
            } else if (type == 5) {
                this._bmp = BitmapFactory.decodeResource(PodsDefenseActivity.this.getResources(), R.drawable.lower_city);
            }
            this._tiles = new ArrayList<>();

            cLower.cLowerTile t1 = new cLower.cLowerTile();

            // Ground surface sits 0.65 tile heights below the top of the tiles
            this._floorY = (float) this._bmp.getHeight() + (float) this._bmp.getHeight() * 0.65F;
            // _floorY = h + 0.65 × h = 1.65 × h, measured from the top of the world. For a 200 px
            // tall tile that is 330. Every tile's top edge is at y = h, here 200.
            t1._xPos = 0;
            t1._yPos = this._bmp.getHeight();

            // The world is four tiles wide and two tiles tall
            PodsDefenseActivity.this.endX = this._bmp.getWidth() * 4.0F;
            // endX and gameWidth both equal 4 × tile width. For a 480 px tile, the tiles sit at x
            // = 0, 480, 960 and 1440, and the world ends at 1920.
            PodsDefenseActivity.this.gameWidth = this._bmp.getWidth() * 4.0F;
            // endY = 2 × tile height, the bottom edge of the tile row. For a 200 px tile that is
            // 400.
            PodsDefenseActivity.this.endY = (float) this._bmp.getHeight() * 2.0F;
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
            // Reads the outer screenWidth and screenHeight to set the pan limits, so the screen
            // size must be known before the map is built.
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
            // All level buttons are assumed to match the forest button's size. Hit areas and
            // layout use these values for every theme.
            this._buttonHW = this._bmpForest1.getWidth() * 0.5F;
            this._buttonHH = this._bmpForest0.getHeight() * 0.5F;
            this._buttonWidth = this._bmpForest1.getWidth();

            // World dimensions and pan limits
            this._height = this._bmpMap.getHeight();
            this._width  = this._bmpMap.getWidth();
            this._xpos   = 0.0F;
            // The map starts aligned to its bottom edge. For a 2000 px tall map on an 800 px
            // screen, _ypos = -1200.
            this._ypos   = -this._height + PodsDefenseActivity.this.screenHeight; // bottom of map at bottom of screen
            // Pan offsets run from 0 down to these negative limits. For a 1600 px wide map on a
            // 1000 px screen, _xlimit = -600. If the map is smaller than the screen, the limit
            // comes out positive.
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
            AddLevel(1, LEVEL_FOREST, 0.3280F, 0.8780F, 1, "The Podridge Offensive: Day 1");
            AddLevel(2, LEVEL_FOREST, 0.3410F, 0.8130F, 3, "The Podridge Offensive: Day 2");
            AddLevel(3, LEVEL_FOREST, 0.3030F, 0.7410F, 1, "The Podridge Offensive: Day 3");

            // Beach
            AddLevel(4, LEVEL_BEACH, 0.2170F, 0.7640F, 3, "The Battle of Podany Bay: Day 1");
            AddLevel(5, LEVEL_BEACH, 0.2230F, 0.6890F, 2, "The Battle of Podany Bay: Day 2");
            AddLevel(6, LEVEL_BEACH, 0.3450F, 0.6650F, 2, "The Battle of Podany Bay: Day 3");

            // Town
            AddLevel(7, LEVEL_TOWN, 0.4490F, 0.6550F, 3, "The Siege of Podinburgh: Day 1");
            AddLevel(8, LEVEL_TOWN, 0.4020F, 0.6040F, 3, "The Siege of Podinburgh: Day 2");
            AddLevel(9, LEVEL_TOWN, 0.4520F, 0.5590F, 3, "The Siege of Podinburgh: Day 3");

            // Desert
            AddLevel(10, LEVEL_DESERT, 0.4020F, 0.4890F, 1, "The Podi Campaign: Day 1");
            AddLevel(11, LEVEL_DESERT, 0.3350F, 0.4760F, 2, "The Podi Campaign: Day 2");
            AddLevel(12, LEVEL_DESERT, 0.2850F, 0.4010F, 2, "The Podi Campaign: Day 3");

            // Bridge
            AddLevel(13, LEVEL_BRIDGE, 0.4150F, 0.3480F, 3, "Operation Pod Garden: Day 1");
            AddLevel(14, LEVEL_BRIDGE, 0.4860F, 0.3310F, 3, "Operation Pod Garden: Day 2");

            // Town
            AddLevel(15, LEVEL_TOWN, 0.4730F, 0.2440F, 1, "The Podston Push: Day 1");
            AddLevel(16, LEVEL_TOWN, 0.5560F, 0.2670F, 1, "The Podston Push: Day 2");

            // Forest
            AddLevel(17, LEVEL_FOREST, 0.6480F, 0.2780F, 3, "Battle of the Bump: Day 1");
            AddLevel(18, LEVEL_FOREST, 0.7320F, 0.2640F, 2, "Battle of the Bump: Day 2");

            // City
            AddLevel(19, LEVEL_CITY, 0.806F, 0.2250F, 3, "Battle of Podtropolis: Day 1");
            AddLevel(20, LEVEL_CITY, 0.887F, 0.2230F, 2, "Battle of Podtropolis: Day 2");
            AddLevel(21, LEVEL_CITY, 0.8010F, 0.1580F, 1, "Battle of Podtropolis: Day 3");
        }

        /**
         * AddLevel() — registers a single level entry.
         * Converts fractional map coordinates to absolute pixel
         * positions by multiplying them by the map bitmap's width/height.
         */
        public void AddLevel(int id, int type, float x, float y, int pod, String name) {
            // Fractions are scaled by the map bitmap's own size, so _bmpMap must already be
            // loaded. Level 1 on a 2000 × 2000 map lands at (656, 1756).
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

            /**
             * _clicked always starts false.
             */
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
         * Moves and ages every flare puff, then drops at most one retired puff. Does nothing when
         * the list is empty.
         */
        public void RefreshFlare() {

            // Move and age every flare puff

            if (!this._flares.isEmpty()) {
                for (cProjectile.cFlarePuff fp : this._flares) {
                    fp._fAge += 1;
                    fp._fXpos += fp._fXV;
                    fp._fYpos += fp._fYV;
                    // Age is tested after the increment, so a puff moves on 101 updates before it
                    // is retired. At -0.9 per update it rises about 91 px in that time.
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
            // _lastPuff starts at 0, so the first call always spawns a puff.
            if (t >= _lastPuff + 200) { // at most one puff every 200 ms
                this._lastPuff = t;
                // The new puff takes its x from _fXInit and its y from lower._floorY. Both must be
                // set before this runs, and lower must not be null.
                cProjectile.cFlarePuff _fPuffs = new cProjectile.cFlarePuff();

                // add it to the list of flare puffs
                this._flares.add(_fPuffs);
            }
        }

        /**
         * Reads the outer screenWidth for gravity. The screen size must be known before a
         * cProjectile is built, or _g stays 0 for this object's lifetime.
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

            // Gravity is 0.00052 × screenWidth per update, for example 0.52 on a 1000 px wide
            // screen. It scales with the screen like the launch speeds do, so arcs keep their
            // shape across resolutions.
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

            // _BXpos was set to minus the bomber's width, so its right edge starts at x = 0. With
            // a 120 px bomber that is -120.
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
            // 320–399 frame 5, and 400–479 ends the animation. For example, 250 ms after the start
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
            } else if (t < (_cpStartTime + 480)) {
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

            this._type = type;
            float ip1 = ip * (-1f);
            // Speed = 0.0167 × screenWidth + 1.2 × aP × 0.0021 × screenWidth. For screenWidth 1000
            // and aP 10 that is 16.7 + 25.2 = 41.9 per update. With aP = 0 only the base share is
            // left.
            float _initialSpeed = aP * (0.0021F * screenWidth);
            _initialSpeed = (0.0167F * screenWidth) + (1.2F * _initialSpeed);
            this._xpos = (midX + ((w * 0.4f) * ((float) Math.cos(Math.toRadians(ip1)))));
            // The angle is negated first, so the start offset and velocity use the same direction;
            // y is subtracted because screen y grows downward. For ip = -45 the start point sits
            // 0.4 × w × 0.707 right of and above (midX, midY), and _yv comes out negative, that
            // is, upward.
            this._ypos = (midY - ((w * 0.4f) * ((float) Math.sin(Math.toRadians(ip1)))));
            this._xv = _initialSpeed * ((float) Math.cos(Math.toRadians(ip1)));
            this._yv = (-1f) * _initialSpeed * ((float) Math.sin(Math.toRadians(ip1)));
            this._active = true;  // projectile is now visible and moving
        }

        /**
         * Adds an enemy shot (INC)
         */
        public void AddIncoming(float midX, float midY, float ip, float aP, int dmg, boolean _tank) {
            cProjectile.cIncoming in = new cProjectile.cIncoming(ip, aP, midX, midY, dmg);

            // Only sets the flag. _tankFire otherwise keeps its default of false.
            if (_tank) {
                in._tankFire = true;
            }
            this._inc.add(in);
        }

        /**
         * IncCleanUp() — removes one inactive shot from the inc list per call.
         * Stopping after one removal avoids a concurrent-modification exception.
         */
        public void IncCleanUp() {
            // Only shots with _incActive false are removed, one per call. Others wait for later
            // calls.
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
            // Must run while _xpos, _ypos, _xv and _yv still hold the parent round's values,
            // because every bomblet copies them. The four multipliers spread the bomblets to both
            // sides of the parent's path. For a parent _xv of 20 they get 23, 26, 17 and 14, all
            // with the parent's _yv.
            b1._cActive = true;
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
            // Bomblets are appended, and the list is not cleared here. Earlier bomblets stay in
            // _bomblets until something else removes them.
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

            public cFlarePuff() {
                this._fIndex = 1;
                this._fActive = true;
                this._fAge = 0;
                this._fXpos = cProjectile.this._fXInit;
                // Starts 2.5% of the screen height above the floor. For screenHeight 800 that is
                // 20 px above _floorY.
                this._fYpos = PodsDefenseActivity.this.lower._floorY -  (PodsDefenseActivity.this.screenHeight * 0.025F); // just above the floor
                this._fYV = -0.9F; // yvel
                // nextInt(6) + 1 is 1–6, so the drift is -0.1 to -0.6 per update in steps of 0.1.
                // It is always leftward.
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

            public cIncoming(float ip, float aP, float midX, float midY, int _dmg) {
                // Speed is a base speed plus a share scaled by aP
                float _initialSpeed = aP * (0.00208F * PodsDefenseActivity.this.screenWidth);
                _initialSpeed = (0.00416F * PodsDefenseActivity.this.screenWidth) + (0.8F * _initialSpeed);
                this._incXPos = midX;
                this._incYPos = midY;
                // Velocity is mirrored so the shot travels leftward for small angles
                this._incVX = (-1.00F) * _initialSpeed * ((float) Math.cos(Math.toRadians(ip)));
                this._incVY = (-1.00F) * _initialSpeed * ((float) Math.sin(Math.toRadians(ip)));
                this._dmg = _dmg;
                this._incActive = true;
            }
        }
    }
}
