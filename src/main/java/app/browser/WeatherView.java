/*
 * Animates snow or rain over an area set by setBounds. setMode resets all particle state and
 * allocates particles for mode 1 or 2. update moves the particles one frame and varies the wind;
 * paint draws the background particles plus the snow piles, and paintForeground draws the
 * foreground third. Particle state lives in static parallel arrays indexed by particle number, so
 * every instance shares one particle set and one wind. A particle's height is computed, not
 * stored: its start row plus age times falling speed over 100. Reaching the ground respawns the
 * particle and, in snow, grows the pile beneath it.
 */
package app.browser;

import b.galaxy.Midlet;

import javax.microedition.lcdui.Graphics;

public final class WeatherView {
    
    /** Current weather mode (0=none, 1=snow, 2=rain). */
    private int mode;
    
    /** Top edge of the area in which particles fall. */
    private int top;

    /** Width of the area over which particles are spread. */
    private int width;
    
    /** Height of the area; particles restart once below the top edge plus this height. */
    private int height;

    // Common
    /** Sine wave table for particle oscillation. */
    public static int[] SINE_TABLE;
    
    /** X-coordinates for each particle. */
    public static int[] offsets;
    
    /** Starting Y-coordinates for each particle. */
    public static int[] baseY;
    
    /** X velocity for each particle. */
    public static int[] speeds;
    
    /** Falling speed for each particle, in hundredths of a pixel per frame. */
    public static int[] slopes;
    
    /** Lifetime counter for each particle. */
    public static int[] ages;
    
    /** Phase angle for sine oscillation. */
    public static int[] phases;
    
    /** Divisor applied to the sine value for each particle. */
    public static int[] amplitudes;
    
    /** Total number of particles. */
    public static int count;
    
    /** Horizontal speed the particles are eased towards by the wind. */
    public static int windDirection;
    
    /** Last time wind direction was changed. */
    public static long lastWindChange;
    
    /** Random interval for wind direction changes in milliseconds. */
    public static long windInterval;

    // Snow
    /** Accumulated snow height for each three-pixel column. */
    public static int[] bars;

    /** Number of particles, derived from the screen width. */
    public  static int barCount;

    // Wind
    /** Thresholds for wind movement probability. */
    public static int[] windThresholds;
    
    /** Corresponding wind values for probability thresholds. */
    public static int[] windValues;

    /** An array indicating which particles are foreground particles. */
    public static boolean[] foreground;

    static {
        Static.regClass(33);
        // The sine and wind tables must be filled at class load, because init, moveParticles and
        // updateWind index them without checks.
        cinitclone();
    }

    /**
    * Sets the area in which the weather is drawn.
    * @param left Not used.
    * @param top Top edge of the area.
    * @param width Width of the area.
    * @param height Height of the area.
    */
    public final void setBounds(int left, int top, int width, int height) {
        // left is not used. Particles already spawned keep their positions until they respawn.
        this.top    = top;
        this.width  = width;
        this.height = height;
    }

    /**
    * Sets the weather mode and initializes particle generation.
    * @param mode New weather mode to apply.
    * @scope public
    */
    public final void setMode(int mode) {
        // reset sets mode to 0 first, so the equality test below only returns early when mode 0 is
        // requested. Asking for snow or rain always rebuilds the particles from empty arrays, even
        // when that mode was already on.
        reset();

        if (this.mode == mode) {
            return;
        }

        this.mode = mode;

        // Values other than 1 and 2 are stored without allocating any particles.
        if ((mode == 1) || (mode == 2)) {
            init();
        }
    }

    /**
    * Resets all weather particles and returns to no-weather mode.
    * @scope public
    */
    public final void reset() {
        // stop runs while mode still holds the old value, since it only clears the bars for modes
        // 1 and 2. The arrays are then released, and the next init allocates new ones.
        stop();

        offsets    = null;
        baseY      = null;
        speeds     = null;
        slopes     = null;
        phases     = null;
        ages       = null;
        amplitudes = null;
        foreground = null;
        bars       = null;
        mode       = 0;
    }

    /**
    * Clears the snow bars while a weather mode is active.
    * @scope public
    */
    public final void stop() {
        if ((mode == 1) || (mode == 2)) {
            clearBars();
        }
    }

    /**
    * Paints the background particles and, in snow mode, the snow bars.
    * @param g The graphics context.
    * @scope public
    */
    public final void paint(Graphics g) {
        if (mode == 0) {
            return;
        }

        drawParticles(g, false, mode);

        if (mode == 1) {
            // The piles stand on the bottom of the area, top + height.
            drawBars(g, top + height);
        }
    }

    /**
    * Paints the foreground particles.
    * @param g The graphics context.
    * @scope public
    */
    public final void paintForeground(Graphics g) {
        if (mode == 0) {
            return;
        }

        drawParticles(g, true, mode);
    }

    // -------------------------------------------------------------------------
    // Update
    // -------------------------------------------------------------------------

    /**
     * Advances the animation by one frame: moves all particles, updates snow
     * bars, and potentially changes the wind direction.  Does nothing in
     * no-weather mode.
     *
     * @scope public
     */
    public final void update() {
        if (mode == 0) {
            return;
        }

        if ((mode == 1) || (mode == 2)) {
            // Particles move with the current wind before a new wind may be chosen for the next
            // frame.
            moveParticles();
            updateWind();
        }
    }

    /**
     * Updates positions and states of all weather particles.
     * In snow mode, also accumulates snow into bars when particles reach the bottom.
     * Wraps particles horizontally when they go off-screen.
     * @scope private
     */
    private void moveParticles() {
        int i;
        int randomChance;
        int barsIndex;

        for (i = 0; i < count; i++) {
            // The phase cycles over twice the sine table length, 64 steps, which drawParticles
            // turns into one full sway.
            phases[i] = (phases[i] + 1) % (2 * SINE_TABLE.length);
            ages[i]++;

            // Ease the horizontal speed towards the wind
            if (speeds[i] != windDirection) {
                // The speed moves one step per frame toward windDirection, so a wind change from 0
                // to 5 takes five frames to reach full speed.
                if (speeds[i] > windDirection) {
                    speeds[i]--;
                } else {
                    speeds[i]++;
                }
            }

            if (speeds[i] != 0) {
                offsets[i] += speeds[i];
            }

            // Particle has reached the ground
            if ((baseY[i] + ((ages[i] * slopes[i]) / 100)) > (top + height + 10)) {
                if (mode == 1) { // snow
                    // The pile index comes from the horizontal offset wrapped into the area width,
                    // divided by the three pixels of a bar, then wrapped into the bars array.
                    // Example: width 240 and offset -5 give 235, and the index is 235 / 3 = 78.
                    barsIndex = ((offsets[i] + width) % width) / 3;
                    barsIndex %= bars.length;

                    // A pile above 24 may collapse. The threshold for the roll is 20 + 3 * height,
                    // for example 95 at height 25. A collapse removes 6 + 3 * random(3) + 6 *
                    // random(2); otherwise the pile grows by one.
                    if (bars[barsIndex] > 24) {
                        randomChance = Memory.random(100);

                        if (randomChance < (20 + (bars[barsIndex] * 3))) {
                            bars[barsIndex] -= 6 + (3 * Memory.random(3))
                                               + (6 * Memory.random(2));

                        } else {
                            bars[barsIndex]++;
                        }

                    } else {
                        bars[barsIndex]++;
                    }
                }

                // The grounded particle is reused at the top rather than removed, so count never
                // changes.
                respawn(i);
            }

            // Horizontal wrapping uses App.screenWidth with a 20-pixel margin on either side. A
            // particle that passes -20 on the left moves right by the width plus 40, and one that
            // passes the right margin goes back to -20.
            if (offsets[i] < -20) {
                offsets[i] += App.screenWidth + 40;
            }

            if (offsets[i] > (App.screenWidth + 20)) {
                offsets[i] = -20;
            }
        }
    }

    /**
     * Resets particle i with new random values and returns it to the top
     * of the screen, ready to start a fresh fall.
     *
     * @param  i      The index of the particle to reset.
     * @scope  private
     */
    private void respawn(int i) {
        // New particles are spread across the area width with 10 pixels to spare on each side.
        // Each gets a fresh sway phase, a sway divisor of 70 plus a random part, age 0 and no
        // horizontal speed, so it eases into the wind again.
        offsets[i]    = Memory.random(width + 20) - 10;
        phases[i]     = Memory.random(SINE_TABLE.length);
        amplitudes[i] = 70 + Memory.random(60);
        ages[i]       = 0;
        speeds[i]     = 0;

        if (mode == 1) { // snow
            // Snow starts at top - 30 plus random(20), above the top edge, and falls at 50
            // plus random(100) hundredths of a pixel per frame; for example, a roll of 50 gives
            // one pixel per frame.
            baseY[i]  = top + Memory.random(20) - 30;
            slopes[i] = 50  + Memory.random(100);

        } else if (mode == 2) { // rain
            // Rain starts up to 50 pixels above the top edge and falls faster, with a slope of 540
            // plus random(60), about 5.4 pixels or more per frame.
            baseY[i]  = top - Memory.random(50);
            slopes[i] = 540 + Memory.random(60);
        }
    }

    // -------------------------------------------------------------------------
    // Rendering helpers
    // -------------------------------------------------------------------------

    /**
    * Draws the snow bars, three pixels wide each, upwards from the baseline.
    * @param g The graphics context.
    * @param baseline The y-coordinate the bars stand on.
    * @scope private
    */
    private static void drawBars(Graphics g, int baseline) {
        int height;
        int left;
        int right;
        int x;
        g.setColor(0x00FEFEFE);

        for (x = 0; x < bars.length; x++) {
            if (bars[x] > 0) {
                // Each pile covers three pixel columns. The left and right lines move halfway
                // toward the neighbouring piles, and the middle line is capped one pixel above the
                // taller edge, which smooths the outline. Example: piles of 30, 60 and 30 give
                // height 20, edges of 15 and 15, and a middle of 16.
                height = bars[x] / 3;
                left   = height;
                right  = height;

                if (x > 0) {
                    left += ((bars[x - 1] / 3) - height) / 2;
                }

                if (x < (bars.length - 1)) {
                    right += ((bars[x + 1] / 3) - height) / 2;
                }

                g.drawLine(x * 3, baseline, x * 3, baseline - left);

                if (height > (Math.max(right, left) + 1)) {
                    height = Math.max(right, left) + 1;
                }

                g.drawLine((x * 3) + 1, baseline, (x * 3) + 1, baseline - height);
                g.drawLine((x * 3) + 2, baseline, (x * 3) + 2, baseline - right);
            }
        }
    }

    /**
     * Draws all particles belonging to the given layer.
     *
     * @param  g               The graphics context.
     * @param  foregroundPass  {@code true} to draw foreground particles;
     *                         {@code false} for background particles.
     * @param  mode            The current weather mode (1 = snow, 2 = rain).
     * @scope  private
     */
    private void drawParticles(Graphics g, boolean foregroundPass, int mode) {
        int i;
        int x;
        int y;
        int size;
        int phaseIndex;

        // Foreground particles use darker colours than background ones in both modes.
        if (foregroundPass) {
            if (mode == 1) { // snow
                g.setColor(0x00777777);

            } else if (mode == 2) { // rain
                g.setColor(0x003C7396);
            }

        } else {
            if (mode == 1) { // snow
                g.setColor(0x00FFFFFF);

            } else if (mode == 2) { // rain
                g.setColor(0x0085D0FF);
            }
        }

        for (i = 0; i < count; i++) {
            // Each pass draws only its own layer, so calling both paint and paintForeground draws
            // every particle exactly once.
            if (foreground[i] != foregroundPass) {
                continue;
            }

            x          = offsets[i];
            y          = baseY[i] + ((slopes[i] * ages[i]) / 100);
            phaseIndex = phases[i] % (2 * SINE_TABLE.length);

            // Snow sways sideways: the first 32 phases add SINE_TABLE[phase] / amplitude and the
            // next 32 subtract it, which gives one sine period. Example: phase 16, table value 999
            // and divisor 100 give +9 pixels.
            if (mode == 1) { // snow
                if (phaseIndex >= SINE_TABLE.length) {
                    x -= (SINE_TABLE[phaseIndex - SINE_TABLE.length] / amplitudes[i]);

                } else {
                    x += (SINE_TABLE[phaseIndex]) / amplitudes[i];
                }
            }

            // Particles still above the top edge are not drawn, so a respawned particle appears
            // only after it falls into the area.
            if (y > top) {
                if (mode == 1) { // snow
                    g.fillRect(x, y, 2, 2);

                } else if (mode == 2) { // rain
                    // Rain is drawn as a streak slanted by the horizontal speed. Its length is
                    // slope / 100 capped at 3, which with rain slopes of 540 or more is always 3.
                    size = slopes[i] / 100;

                    if (size > 3) {
                        size = 3;
                    }

                    g.drawLine(x, y, x + speeds[i], y + size);
                }
            }
        }
    }

    /**
     * Periodically changes the wind direction and strength based on
     * time-since-last-change and a weighted random roll.  Called once
     * per {@link #update()} cycle.
     *
     * @scope  private
     */
    private void updateWind() {
        int change;
        int changeAt;

        // lastWindChange is 0 after init, so the first update after it always picks a new wind.
        if (System.currentTimeMillis() > lastWindChange + windInterval) {
            changeAt = Memory.random(100);
            change   = 0;

            // Walks the thresholds until the next one exceeds the roll. Rolls 0 to 39 give index 0
            // (no wind), 40 to 59 give index 1, and so on up to 98 and 99, which give 7. The final
            // 300 stops the walk for any roll below it.
            while (windThresholds[change + 1] <= changeAt) {
                change++;
            }

            // Rain
            if ((mode == 2) && (change > 4)) {
                change = 1 + Memory.random(4);
            }

            // The direction is chosen separately from the strength; rolls above 50 blow in the
            // positive direction.
            if (Memory.random(100) > 50) {
                windDirection = windValues[change];

            } else {
                windDirection = -windValues[change];
            }

            lastWindChange = System.currentTimeMillis();
            // The next change waits 7000 plus random(12000) milliseconds.
            windInterval   = 7000 + Memory.random(12000);
        }
    }

    // -------------------------------------------------------------------------
    // Initialisation helpers
    // -------------------------------------------------------------------------

    /**
     * Allocates and randomly places all particle arrays for the given mode.
     * Called by {@link #setMode(int)} when snow or rain is selected.  If
     * already initialised (offsets array non-null), only the wind timer
     * is reset.
     *
     * @scope  private
     */
    private void init() {
        int i;

        if (offsets == null) {
            // One particle for every three pixels of screen width, so 240 pixels give 80; screens
            // narrower than 120 pixels fall back to 80 particles.
            barCount = Midlet.app.getWidth() / 3;

            if (barCount < 40) {
                barCount = 80;
            }

            count      = barCount;
            offsets    = new int[count];
            baseY      = new int[count];
            speeds     = new int[count];
            slopes     = new int[count];
            phases     = new int[count];
            ages       = new int[count];
            amplitudes = new int[count];
            foreground = new boolean[count];
            // bars has two more slots than there are particles.
            bars       = new int[count + 2];

            for (i = 0; i < count; i++) {
                respawn(i);

                // Particles whose index is divisible by 3, one third of them, are drawn in the
                // foreground pass.
                if ((i % 3) == 0) {
                    foreground[i] = true;
                }
            }
        }

        lastWindChange = 0;
    }

    /**
    * Clears all snow bar accumulations to zero.
    * Called when stopping or resetting the weather.
    * @scope private
    */
    private static void clearBars() {
        int i;

        // bars is null before the first init and after reset.
        if (bars == null) {
            return;
        }

        for (i = 0; i < bars.length; i++) {
            bars[i] = 0;
        }
    }

    /**
     * Sets the static tables to their initial values.
     */
    public static void cinitclone() {
        // The values rise from 0 to 999 and fall back in 32 steps, half a sine period scaled by
        // 1000; drawParticles subtracts them to make the other half.
        SINE_TABLE = new int[] {  0,  98, 195, 290, 382, 471, 555, 634,
                                707, 772, 831, 881, 923, 956, 980, 995,
                                999, 995, 980, 956, 923, 881, 831, 773,
                                707, 634, 555, 471, 382, 290, 195, 98 };
        barCount = 80;
        // The thresholds are percent bounds for the wind-strength roll, and windValues holds the
        // matching speeds; the final 300 only ends the search.
        windThresholds = new int[] { 0, 40, 60, 75, 85, 91, 95, 98, 100, 300 };
        windValues = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    }
}
