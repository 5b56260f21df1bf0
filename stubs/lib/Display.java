/*
 * Stand-in for the porting layer's Display: wraps the lcdui Display of a MIDlet.
 */
package lib;

import javax.microedition.lcdui.Displayable;

public class Display {
    private final javax.microedition.lcdui.Display display;

    public Display(javax.microedition.midlet.MIDlet midlet) {
        display = javax.microedition.lcdui.Display.getDisplay(midlet);
    }

    public void setCurrent(Displayable d) {
        display.setCurrent(d);
    }
}
