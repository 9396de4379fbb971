// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * A light source that projects like a camera (used for shadows).
 */
public class Projector extends Camera {
}
