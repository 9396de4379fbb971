// Plain stand-in for the jPCT-AE renderer (com.threed.jpct.util), which no registry serves.
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.Projector;
import com.threed.jpct.RGBColor;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadow setup: the light source, casters, receivers and ambient colour. No shadow map is drawn.
 */
public class ShadowHelper {
    private final int mapSize;
    private Projector lightSource;
    private RGBColor ambientLight;
    private final List<Object3D> casters = new ArrayList<>();
    private final List<Object3D> receivers = new ArrayList<>();

    public ShadowHelper(FrameBuffer buffer, Projector projector, int mapSize) {
        this.lightSource = projector;
        this.mapSize = mapSize;
    }

    public void setLightSource(Projector projector) {
        lightSource = projector;
    }

    public void addCaster(Object3D object) {
        casters.add(object);
    }

    public void addReceiver(Object3D object) {
        receivers.add(object);
    }

    public void setAmbientLight(RGBColor color) {
        ambientLight = color;
    }

    public void updateShadowMap(FrameBuffer buffer, World world) {
    }
}
