// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide texture registry: name to id, id to texture.
 */
public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();

    private final Map<String, Integer> ids = new HashMap<>();
    private final List<Texture> textures = new ArrayList<>();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTexture(String name, Texture texture) {
        ids.put(name, textures.size());
        textures.add(texture);
    }

    public synchronized boolean containsTexture(String name) {
        return ids.containsKey(name);
    }

    /** The id of the named texture, or -1 if there is none. */
    public synchronized int getTextureID(String name) {
        Integer id = ids.get(name);
        return id == null ? -1 : id;
    }
}
