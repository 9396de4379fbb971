/*
 * Holds at most 255 items in first-in, first-out order. push adds at the front and, when full,
 * first drops the oldest entry at the end. poll reads that oldest entry without removing it, so
 * callers pair it with remove.
 */
package com.rensavio.lib_ble;

import com.rensavio.lib_util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AidQueue<T> {
    private static final int MAX_SIZE = 255;
    private List<T> data = new CopyOnWriteArrayList<>();
    
    public synchronized void push(T t) {
        if (size() == MAX_SIZE) {
            LogUtil.w("Exception", "out of write size");
            remove();
        }
        data.add(0, t);
    }
    
    public synchronized T poll() {
        if (data.size() == 0) {
            return null;
        }
        // Returns the oldest item but leaves it queued.
        return data.get(data.size() - 1);
    }
    
    public synchronized void remove() {
        if (data.size() == 0) {
            return;
        }
        data.remove(data.size() - 1);
    }
    
    public synchronized boolean isEmpty() {
        return data.size() == 0;
    }

    public void empty() {
        data.clear();
    }

    public int size() {
        return data.size();
    }
}
