/*
 * Stand-in for the porting layer's Stack: the base of the static-state registry. It holds the
 * registered class ids and walks them, clearing each class's statics and then initialising them
 * again.
 */
package lib;

import java.util.Vector;

public abstract class Stack {
    private final Vector ids;

    public Stack(Vector ids) {
        this.ids = ids;
    }

    public abstract void clears(int id);

    public abstract void cinitclones(int id);

    /**
     * Clears every registered id, then re-initialises every one, in registration order. Ids
     * registered while the walk runs are left to their own initialisers.
     */
    public void reset() {
        int count = ids.size();
        for (int i = 0; i < count; i++) {
            clears(((Integer) ids.elementAt(i)).intValue());
        }
        for (int i = 0; i < count; i++) {
            cinitclones(((Integer) ids.elementAt(i)).intValue());
        }
    }
}
