/*
 * Read-only holder for one bed mode: an id, a did, an icon key, a name, the head, waist and leg
 * angles and a sort number. There are no setters or constructor, so the private fields can be
 * filled only by reflection.
 */
package com.rensavio.feature_controlbedmodel.bean;

public class ModelHttpResult {
   private long id;
   private long did;
   private String iconKey;
   private String patternName;
   private int headAngle;
   private int waistAngle;
   private int legAngle;
   private int sortNum;

    public long getId() {
        return id;
    }

    public long getDid() {
        return did;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getPatternName() {
        return patternName;
    }

    public int getHeadAngle() {
        return headAngle;
    }

    public int getWaistAngle() {
        return waistAngle;
    }

    public int getLegAngle() {
        return legAngle;
    }

    public int getSortNum() {
        return sortNum;
    }
}
