/*
 * MIDlet lifecycle entry that keeps a single App in a static field. The first startApp records
 * free memory, then creates and starts the App; later startApp calls resume it instead, pauseApp
 * pauses it, and destroyApp shuts it down only when its canExit flag allows. The static block runs
 * before any of these, calling Static.regClass and resetting the two static strings.
 */
package b.galaxy;

import app.browser.Static;
import app.browser.App;
import app.browser.Memory;

import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
    static
    {
        Static.regClass(28);
        cinitclone();
    }

    public static Midlet instance;
    public static App app;

    // debug flag
    public static final boolean DEBUG = false;
    
    // ovi upload flag
    public static final boolean OVI_VERSION = false;
    
    public static String DEBUG_PORT;
	public static String PARTNER_ID;
    public static int memoryFreeAtStart;
    public static void cinitclone()
    {
        DEBUG_PORT = null;
        PARTNER_ID = null;
    }

    /**
     * The body is empty, so messages passed here, such as the null-handler notice from InputBox,
     * produce no output.
     */
    public static void sout(String s)
    {
    }

    public void startApp()
    {
        // Set on every start, not only the first.
        instance = this;
        
        if (app == null)
        {
            memoryFreeAtStart = Memory.freeMemory();
            app = new App(this);
            app.start();
        }
        else
        {
            app.resume();
        }
    }

    public void pauseApp()
    {
        if (app != null)
        {
            app.pause();
        }
    }

    public void destroyApp(boolean unconditional)
    {
        // Shutdown is skipped unless the App allows exit, leaving app in place for a later
        // startApp.
        if (app != null && app.canExit)
        {
            app.shutdown();
            app = null;
        }
    }
}
