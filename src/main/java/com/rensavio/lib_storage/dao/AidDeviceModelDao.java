/*
 * Maps AidDeviceModel objects to the AID_DEVICE_MODEL SQLite table through greenDAO's AbstractDao,
 * with the nullable Long id as primary key. Three parallel orderings must agree: the Property
 * ordinals, the column order in createTable, and the positions used when binding and reading. The
 * bind position is the ordinal plus one, and the read position is the offset plus the ordinal. On
 * write, bindValues copies each getter into a statement; on read, readEntity builds or refills an
 * entity from cursor columns. After an insert, updateKeyAfterInsert stores the generated row id
 * back on the entity.
 */
package com.rensavio.lib_storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AidDeviceModelDao extends AbstractDao<AidDeviceModel, Long> {

    /**
     * The same name also appears, quoted, inside the SQL of createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "AID_DEVICE_MODEL";

    /**
     * Properties of entity AidDeviceModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position in createTable, so a new field must take the next
         * ordinal and be appended at the matching place there, in both bindValues methods and in
         * both readEntity methods.
         */
        public final static Property IsDefault = new Property(0, boolean.class, "isDefault", false, "isDefault");
        public final static Property IsDeleteAble = new Property(1, boolean.class, "isDeleteAble", false, "isDeleteAble");
        public final static Property IconUrl = new Property(2, String.class, "iconUrl", false, "iconUrl");
        public final static Property ModelName = new Property(3, String.class, "modelName", false, "modelName");
        public final static Property TitleName = new Property(4, String.class, "titleName", false, "titleName");
        public final static Property Index = new Property(5, int.class, "index", false, "index");
        public final static Property DeviceValue = new Property(6, int.class, "deviceValue", false, "deviceValue");
        public final static Property IsSelect = new Property(7, boolean.class, "isSelect", false, "isSelect");
        public final static Property IconKey = new Property(8, String.class, "iconKey", false, "iconKey");
        /**
         * The only property flagged as primary key; its Long type is what lets a null id request a
         * new row id on insert.
         */
        public final static Property Id = new Property(9, Long.class, "id", true, "id");
        public final static Property Did = new Property(10, long.class, "did", false, "did");
        public final static Property HeadAngle = new Property(11, int.class, "headAngle", false, "headAngle");
        public final static Property WaistAngle = new Property(12, int.class, "waistAngle", false, "waistAngle");
        public final static Property LegAngle = new Property(13, int.class, "legAngle", false, "legAngle");
        public final static Property SortNum = new Property(14, int.class, "sortNum", false, "sortNum");
        public final static Property PatternName = new Property(15, String.class, "patternName", false, "patternName");
        public final static Property TypeLevel = new Property(16, int.class, "typeLevel", false, "typeLevel");
        public final static Property PatternId = new Property(17, long.class, "patternId", false, "patternId");
        public final static Property ChestAngel = new Property(18, int.class, "chestAngel", false, "chestAngel");
        public final static Property SubDeviceId = new Property(19, String.class, "subDeviceId", false, "subDeviceId");
        public final static Property Uid = new Property(20, long.class, "uid", false, "uid");
        public final static Property AnimatorFile = new Property(21, String.class, "animatorFile", false, "animatorFile");
    }


    public AidDeviceModelDao(DaoConfig config) {
        super(config);
    }

    public AidDeviceModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every start; with false, an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column name is wrapped in double quotes, which is required at least for index, an
        // SQL keyword. Primitive fields get NOT NULL because they can never hold null, while
        // String fields and the Long id may be null. INTEGER PRIMARY KEY makes id an alias of
        // SQLite's rowid, so inserting with no id bound lets SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"AID_DEVICE_MODEL\" (" +
                "\"isDefault\" INTEGER NOT NULL ," + // 0: isDefault
                "\"isDeleteAble\" INTEGER NOT NULL ," + // 1: isDeleteAble
                "\"iconUrl\" TEXT," + // 2: iconUrl
                "\"modelName\" TEXT," + // 3: modelName
                "\"titleName\" TEXT," + // 4: titleName
                "\"index\" INTEGER NOT NULL ," + // 5: index
                "\"deviceValue\" INTEGER NOT NULL ," + // 6: deviceValue
                "\"isSelect\" INTEGER NOT NULL ," + // 7: isSelect
                "\"iconKey\" TEXT," + // 8: iconKey
                "\"id\" INTEGER PRIMARY KEY ," + // 9: id
                "\"did\" INTEGER NOT NULL ," + // 10: did
                "\"headAngle\" INTEGER NOT NULL ," + // 11: headAngle
                "\"waistAngle\" INTEGER NOT NULL ," + // 12: waistAngle
                "\"legAngle\" INTEGER NOT NULL ," + // 13: legAngle
                "\"sortNum\" INTEGER NOT NULL ," + // 14: sortNum
                "\"patternName\" TEXT," + // 15: patternName
                "\"typeLevel\" INTEGER NOT NULL ," + // 16: typeLevel
                "\"patternId\" INTEGER NOT NULL ," + // 17: patternId
                "\"chestAngel\" INTEGER NOT NULL ," + // 18: chestAngel
                "\"subDeviceId\" TEXT," + // 19: subDeviceId
                "\"uid\" INTEGER NOT NULL ," + // 20: uid
                "\"animatorFile\" TEXT);"); // 21: animatorFile
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with every stored model; with ifExists false, a missing table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_DEVICE_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Binds every field for insert or update through greenDAO's Database abstraction, using
     * 1-based positions equal to the Property ordinal plus one. Booleans are stored as 1 or 0.
     * clearBindings comes first because greenDAO reuses statements across entities: a String or id
     * left unbound then goes in as NULL instead of a value left over from the previous entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AidDeviceModel entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIsDefault() ? 1L : 0L);
        stmt.bindLong(2, entity.getIsDeleteAble() ? 1L : 0L);

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }

        String modelName = entity.getModelName();
        if (modelName != null) {
            stmt.bindString(4, modelName);
        }

        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(5, titleName);
        }
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getDeviceValue());
        stmt.bindLong(8, entity.getIsSelect() ? 1L : 0L);

        String iconKey = entity.getIconKey();
        if (iconKey != null) {
            stmt.bindString(9, iconKey);
        }

        // When id is null, position 10 stays NULL, which lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(10, id);
        }
        stmt.bindLong(11, entity.getDid());
        stmt.bindLong(12, entity.getHeadAngle());
        stmt.bindLong(13, entity.getWaistAngle());
        stmt.bindLong(14, entity.getLegAngle());
        stmt.bindLong(15, entity.getSortNum());

        String patternName = entity.getPatternName();
        if (patternName != null) {
            stmt.bindString(16, patternName);
        }
        stmt.bindLong(17, entity.getTypeLevel());
        stmt.bindLong(18, entity.getPatternId());
        stmt.bindLong(19, entity.getChestAngel());

        String subDeviceId = entity.getSubDeviceId();
        if (subDeviceId != null) {
            stmt.bindString(20, subDeviceId);
        }
        stmt.bindLong(21, entity.getUid());

        String animatorFile = entity.getAnimatorFile();
        if (animatorFile != null) {
            stmt.bindString(22, animatorFile);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for a raw Android SQLiteStatement; the
     * two must stay in step so that a row reads back the same whichever path wrote it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AidDeviceModel entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getIsDefault() ? 1L : 0L);
        stmt.bindLong(2, entity.getIsDeleteAble() ? 1L : 0L);

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(3, iconUrl);
        }

        String modelName = entity.getModelName();
        if (modelName != null) {
            stmt.bindString(4, modelName);
        }

        String titleName = entity.getTitleName();
        if (titleName != null) {
            stmt.bindString(5, titleName);
        }
        stmt.bindLong(6, entity.getIndex());
        stmt.bindLong(7, entity.getDeviceValue());
        stmt.bindLong(8, entity.getIsSelect() ? 1L : 0L);

        String iconKey = entity.getIconKey();
        if (iconKey != null) {
            stmt.bindString(9, iconKey);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(10, id);
        }
        stmt.bindLong(11, entity.getDid());
        stmt.bindLong(12, entity.getHeadAngle());
        stmt.bindLong(13, entity.getWaistAngle());
        stmt.bindLong(14, entity.getLegAngle());
        stmt.bindLong(15, entity.getSortNum());

        String patternName = entity.getPatternName();
        if (patternName != null) {
            stmt.bindString(16, patternName);
        }
        stmt.bindLong(17, entity.getTypeLevel());
        stmt.bindLong(18, entity.getPatternId());
        stmt.bindLong(19, entity.getChestAngel());

        String subDeviceId = entity.getSubDeviceId();
        if (subDeviceId != null) {
            stmt.bindString(20, subDeviceId);
        }
        stmt.bindLong(21, entity.getUid());

        String animatorFile = entity.getAnimatorFile();
        if (animatorFile != null) {
            stmt.bindString(22, animatorFile);
        }
    }

    /**
     * Reads only the primary key, which sits at offset plus 9; the isNull check keeps a missing
     * key as null instead of letting getLong turn it into a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AidDeviceModel readEntity(Cursor cursor, int offset) {
        // The offset is the index of this entity's first column in the cursor row, so with offset
        // 5 the id is read from column 14. Booleans are true for any nonzero stored value.
        // Nullable columns are checked with isNull first, while primitive columns are read
        // directly because createTable declares them NOT NULL.
        AidDeviceModel entity = new AidDeviceModel( //
                cursor.getShort(offset + 0) != 0, // isDefault
                cursor.getShort(offset + 1) != 0, // isDeleteAble
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // modelName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // titleName
                cursor.getInt(offset + 5), // index
                cursor.getInt(offset + 6), // deviceValue
                cursor.getShort(offset + 7) != 0, // isSelect
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iconKey
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // id
                cursor.getLong(offset + 10), // did
                cursor.getInt(offset + 11), // headAngle
                cursor.getInt(offset + 12), // waistAngle
                cursor.getInt(offset + 13), // legAngle
                cursor.getInt(offset + 14), // sortNum
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // patternName
                cursor.getInt(offset + 16), // typeLevel
                cursor.getLong(offset + 17), // patternId
                cursor.getInt(offset + 18), // chestAngel
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // subDeviceId
                cursor.getLong(offset + 20), // uid
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // animatorFile
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AidDeviceModel entity, int offset) {
        // Refills an existing object from the row instead of allocating a new one, with the same
        // offsets and null handling as the constructing readEntity; the id is overwritten too, so
        // the object takes the identity of the row it is read from.
        entity.setIsDefault(cursor.getShort(offset + 0) != 0);
        entity.setIsDeleteAble(cursor.getShort(offset + 1) != 0);
        entity.setIconUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModelName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitleName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndex(cursor.getInt(offset + 5));
        entity.setDeviceValue(cursor.getInt(offset + 6));
        entity.setIsSelect(cursor.getShort(offset + 7) != 0);
        entity.setIconKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDid(cursor.getLong(offset + 10));
        entity.setHeadAngle(cursor.getInt(offset + 11));
        entity.setWaistAngle(cursor.getInt(offset + 12));
        entity.setLegAngle(cursor.getInt(offset + 13));
        entity.setSortNum(cursor.getInt(offset + 14));
        entity.setPatternName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTypeLevel(cursor.getInt(offset + 16));
        entity.setPatternId(cursor.getLong(offset + 17));
        entity.setChestAngel(cursor.getInt(offset + 18));
        entity.setSubDeviceId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUid(cursor.getLong(offset + 20));
        entity.setAnimatorFile(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AidDeviceModel entity, long rowId) {
        // Called after an insert with the row id SQLite assigned or kept; storing it on the entity
        // makes getId, hasKey and equals reflect the saved row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AidDeviceModel entity) {
        // Accepts a null entity and returns null, whereas hasKey calls getId directly and so
        // requires a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only once an id has been set, either by a caller or by updateKeyAfterInsert after an
     * insert.
     */
    @Override
    public boolean hasKey(AidDeviceModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
