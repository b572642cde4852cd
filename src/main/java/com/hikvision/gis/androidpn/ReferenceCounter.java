/*
 * Holds an integer count that increment and decrement change under the instance lock; nothing
 * stops it going below zero.
 */
package com.hikvision.gis.androidpn;

public class ReferenceCounter {

    private int count = 0;

    public void increment() {
        synchronized (this) {
            ++count;
        }
    }

    public void decrement() {
        synchronized (this) {
           --count;
        }
    }

    public int getCount() {
        return count;
    }
}
