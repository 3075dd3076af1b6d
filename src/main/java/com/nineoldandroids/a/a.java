package com.nineoldandroids.a;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Base class of the animators. It keeps the set of listeners and leaves the
 * abstract operations to its subclasses.
 */
public abstract class a implements Cloneable {

    /**
     * The set of listeners to be sent events through the life of an animation.
     */
    ArrayList<a_2> a_4 = null;

    public void a() {}

    /**
     * Cancels the animation.
     */
    public void cancel() {}

    public void b() {}

    public abstract a a(long p0);

    public abstract void a(Interpolator p0);

    public boolean d() {
        // Default method returns the value of c(). Subclasses may override it.
        return c();
    }

    public abstract boolean c();

    /**
     * Receives notifications from an animation.
     */
    public interface a_2 {
        void a(a p0);

        void b(a p0);

        void c(a p0);

        void d(a p0);
    }
   
    /** 
     * Adds a listener to the current set of listeners for this animation.
     *
     * @param listener The listener to be added to the current set of listeners for this animation.
     */
    public void a(a_2 listener) {
        if (a_4 == null) {
            a_4 = new ArrayList<a_2>();
        }
        a_4.add(listener);
    }

    /**
     * Removes a listener from the set listening to this animation.
     *
     * @param listener The listener to be removed from the current set of 
     * listeners for this animation.
     */
    public void b(a_2 listener) {
        if (a_4 == null) {
            return;
        }   
        a_4.remove(listener);
        if (a_4.size() == 0) {
            a_4 = null;
        }
    }

    /**
     * Gets the set of listeners that are currently listening for events on this object.
     *
     * @return The set of listeners, or null if there are none.
     */
    public ArrayList<a_2> e() {
        return a_4;
    }
 
    /** 
     * Returns a copy made by {@link #f()}.
     *
     * @throws CloneNotSupportedException If there is a problem cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        a returnValue = null;
        returnValue = this.f();
        return returnValue; 
    }
 
    /**
     * Makes a copy of this animator. The copy gets its own list holding the same listeners.
     */ 
    public a f() {
        try {
            a returnValue = (a) super.clone();
            if (a_4 != null) {
                ArrayList<a_2> oldListeners = a_4;
                returnValue.a_4 = new ArrayList<a_2>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    returnValue.a_4.add((a_2) oldListeners.get(i));
                }
            }
            return returnValue;
        } catch (CloneNotSupportedException ex) {
            // We need to catch CloneNotSupportedException, but since we implement Cloneable
            // this shouldn't ever happen at runtime.
            throw new AssertionError();
        }   
    }
}
