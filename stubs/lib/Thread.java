/*
 * Stand-in for the porting layer's Thread: a thin class over java.lang.Thread.
 */
package lib;

public class Thread extends java.lang.Thread {
    public Thread() {
    }

    public Thread(Runnable target) {
        super(target);
    }
}
