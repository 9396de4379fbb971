// Plain stand-in for the jPCT-AE renderer (com.threed.jpct.util), which no registry serves.
package com.threed.jpct.util;

/**
 * Memory helper.
 */
public class MemoryHelper {

    public static void compact() {
        System.gc();
    }
}
