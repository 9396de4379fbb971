/*
 * Holds one row of device-model settings as a plain mutable object: display fields such as icon,
 * names and selection flags, four body angles, pattern and sort values, and owner and sub-device
 * identifiers. AidDeviceModelDao builds instances through the long constructor when reading rows,
 * and reads them back through the getters when writing, so every persisted field has a getter and
 * a setter. Identity rests solely on the nullable id. The id stays null until the DAO inserts the
 * row and writes the generated key back through setId.
 */
package com.rensavio.lib_storage.dao;

import java.util.Objects;

public class AidDeviceModel {
    private String modelName;
    private String iconUrl;
    private boolean isDefault;
    private boolean isDeleteAble;
    private String titleName;
    private int index;
    /**
     * Backed by two accessor pairs, isSelect/setSelect and getIsSelect/setIsSelect, which read and
     * write this same field.
     */
    private boolean isSelect;
    private String iconKey;
    /**
     * Primary key; null marks an object not yet inserted, and the DAO's hasKey and
     * updateKeyAfterInsert read and fill it.
     */
    private Long id;
    private long did;
    private int headAngle;
    private int waistAngle;
    private int legAngle;
    private int sortNum;
    private String patternName;
    private int typeLevel;
    private long patternId;
    private int chestAngel;
    private String subDeviceId;
    private long uid;
    private String animatorFile;
    private int deviceValue;

    /**
     * Compares only the id, so two objects with different names or angles but the same id are
     * equal, and two objects whose ids are both null also count as equal; an instance of a
     * subclass never equals one of this class because getClass is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AidDeviceModel that = (AidDeviceModel) o;
        return Objects.equals(id, that.id);
    }

    /**
     * Hashes only the id to stay consistent with equals; every object with a null id gets the same
     * hash and is equal to the others, so adding several unsaved models to a HashSet keeps just
     * one of them.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public AidDeviceModel(String iconUrl, String modelName) {
        this.iconUrl = iconUrl;
        this.modelName = modelName;
    }

    /**
     * Takes the angles positionally as head, chest, waist, leg, which is not the field order; for
     * example {10, 20, 30, 40} gives headAngle 10, chestAngel 20, waistAngle 30, legAngle 40. The
     * array must hold at least four values or an ArrayIndexOutOfBoundsException is thrown, and
     * extra values are ignored; all other fields, id included, keep their defaults.
     */
    public AidDeviceModel(int[] angles,long uid,String subDeviceId){
        this.uid=uid;
        this.subDeviceId=subDeviceId;
        this.headAngle=angles[0];
        this.chestAngel=angles[1];
        this.waistAngle=angles[2];
        this.legAngle=angles[3];
    }

    public AidDeviceModel(String modelName){
        this.modelName=modelName;
    }
    /**
     * Parameter order mirrors the column order of AidDeviceModelDao, whose readEntity passes
     * cursor values positionally, so reordering parameters here without changing that call would
     * put values into the wrong fields with no error for same-typed neighbours.
     */
    public AidDeviceModel(boolean isDefault, boolean isDeleteAble,
                          String iconUrl, String modelName, String titleName, int index,
                          int deviceValue, boolean isSelect, String iconKey, Long id,
                          long did, int headAngle, int waistAngle, int legAngle, int sortNum,
                          String patternName, int typeLevel, long patternId, int chestAngel,
                          String subDeviceId, long uid, String animatorFile) {
        this.isDefault = isDefault;
        this.isDeleteAble = isDeleteAble;
        this.iconUrl = iconUrl;
        this.modelName = modelName;
        this.titleName = titleName;
        this.index = index;
        this.deviceValue = deviceValue;
        this.isSelect = isSelect;
        this.iconKey = iconKey;
        this.id = id;
        this.did = did;
        this.headAngle = headAngle;
        this.waistAngle = waistAngle;
        this.legAngle = legAngle;
        this.sortNum = sortNum;
        this.patternName = patternName;
        this.typeLevel = typeLevel;
        this.patternId = patternId;
        this.chestAngel = chestAngel;
        this.subDeviceId = subDeviceId;
        this.uid = uid;
        this.animatorFile = animatorFile;
    }
    /**
     * Lets callers build an instance and fill it through setters; every number starts at zero,
     * every flag at false and every reference, id included, at null.
     */
    public AidDeviceModel() {
    }
    public String getIconUrl() {
        return iconUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDeviceValue() {
        return deviceValue;
    }

    public void setDeviceValue(int deviceValue) {
        this.deviceValue = deviceValue;
    }

    public boolean getIsDeleteAble() {
        return this.isDeleteAble;
    }

    public void setIsDeleteAble(boolean isDeleteAble) {
        this.isDeleteAble = isDeleteAble;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getTitleName() {
        return this.titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public boolean getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getIconKey() {
        return this.iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public Long getId() {
        return this.id;
    }

    public long getDid() {
        return this.did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public int getHeadAngle() {
        return this.headAngle;
    }

    public void setHeadAngle(int headAngle) {
        this.headAngle = headAngle;
    }

    public int getWaistAngle() {
        return this.waistAngle;
    }

    public void setWaistAngle(int waistAngle) {
        this.waistAngle = waistAngle;
    }

    public int getLegAngle() {
        return this.legAngle;
    }

    public void setLegAngle(int legAngle) {
        this.legAngle = legAngle;
    }

    public int getSortNum() {
        return this.sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getPatternName() {
        return this.patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public int getTypeLevel() {
        return this.typeLevel;
    }

    public void setTypeLevel(int typeLevel) {
        this.typeLevel = typeLevel;
    }

    public long getPatternId() {
        return this.patternId;
    }

    public void setPatternId(long patternId) {
        this.patternId = patternId;
    }

    public int getChestAngel() {
        return this.chestAngel;
    }

    public void setChestAngel(int chestAngel) {
        this.chestAngel = chestAngel;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSubDeviceId() {
        return this.subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAnimatorFile() {
        return this.animatorFile;
    }

    public void setAnimatorFile(String animatorFile) {
        this.animatorFile = animatorFile;
    }
}
