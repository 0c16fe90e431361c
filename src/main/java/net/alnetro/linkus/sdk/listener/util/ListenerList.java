/*
 * A Vector whose add rejects null and duplicate listeners by returning false; other insertion
 * methods keep Vector's behaviour.
 */
package net.alnetro.linkus.sdk.listener.util;

import java.util.Vector;

public class ListenerList<E> extends Vector<E> {

    private static final long serialVersionUID = 9220479138680964636L;

    @Override
    public synchronized boolean add(E e) {
        if (e == null || contains(e)) {
            return false;
        }
        return super.add(e);
    }
}
