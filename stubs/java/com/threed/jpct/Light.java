// Plain stand-in for the jPCT-AE renderer (com.threed.jpct), which no registry serves.
package com.threed.jpct;

/**
 * A point light; creating it adds it to the world.
 */
public class Light {
    private SimpleVector position = new SimpleVector();
    private SimpleVector intensity = new SimpleVector();
    private float attenuation = -1;
    private float discardDistance = -1;

    public Light(World world) {
        world.lights.add(this);
    }

    public void setPosition(SimpleVector position) {
        this.position = position;
    }

    public void setIntensity(float r, float g, float b) {
        intensity = new SimpleVector(r, g, b);
    }

    public void setAttenuation(float attenuation) {
        this.attenuation = attenuation;
    }

    public void setDiscardDistance(float distance) {
        discardDistance = distance;
    }
}
