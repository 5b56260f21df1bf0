/*
 * Stand-in for the porting layer's MIDlet: a thin base over the Java ME MIDlet the host serves.
 */
package lib;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
