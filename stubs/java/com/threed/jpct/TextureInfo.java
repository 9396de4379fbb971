// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

/**
 * Texture layers of an object: a base texture id, then ids with their blend modes.
 */
public class TextureInfo {
    private final List<int[]> layers = new ArrayList<>();

    public TextureInfo(int textureId) {
        layers.add(new int[]{textureId, 0});
    }

    public void add(int textureId, int mode) {
        layers.add(new int[]{textureId, mode});
    }
}
