/*
 * Maps AidLocalDeviceBean objects to rows of the AID_LOCAL_DEVICE_BEAN SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long id in a column named "id". createTable and dropTable
 * manage the schema. The bindValues overloads copy the seventeen bean fields into statement
 * parameters, and readKey and the two readEntity methods rebuild or refill beans from cursor rows.
 * Properties ordinals, createTable column order, parameter indexes and cursor offsets all share
 * one numbering, so adding or moving a field means changing every one of these places together.
 * updateKeyAfterInsert stores the generated row id in the bean after an insert.
 */
package com.rensavio.lib_storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "AID_LOCAL_DEVICE_BEAN".
*/
public class AidLocalDeviceBeanDao extends AbstractDao<AidLocalDeviceBean, Long> {

    public static final String TABLENAME = "AID_LOCAL_DEVICE_BEAN";

    /**
     * Properties of entity AidLocalDeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property. Ordinals 0 to 16 give each field's cursor position
         * after offset, and the ordinal plus one gives its statement parameter.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property PumpSsid = new Property(1, String.class, "pumpSsid", false, "pumpSsid");
        public final static Property PumpIp = new Property(2, String.class, "pumpIp", false, "pumpIp");
        public final static Property HomeSsid = new Property(3, String.class, "homeSsid", false, "homeSsid");
        public final static Property HomePsw = new Property(4, String.class, "homePsw", false, "homePsw");
        public final static Property HomeIp = new Property(5, String.class, "homeIp", false, "homeIp");
        /**
         * bedSide, devId, uid, uploadState, did, dnasId and belongUid are primitives stored in NOT
         * NULL INTEGER columns. The int fields are written with bindLong and read back with
         * getInt.
         */
        public final static Property BedSide = new Property(6, int.class, "bedSide", false, "bedSide");
        public final static Property DevId = new Property(7, long.class, "devId", false, "devId");
        public final static Property PumpName = new Property(8, String.class, "pumpName", false, "pumpName");
        public final static Property Uid = new Property(9, long.class, "uid", false, "uid");
        public final static Property UploadState = new Property(10, int.class, "uploadState", false, "uploadState");
        public final static Property ApId = new Property(11, String.class, "apId", false, "apId");
        public final static Property Did = new Property(12, long.class, "did", false, "did");
        public final static Property DeviceRange = new Property(13, String.class, "deviceRange", false, "deviceRange");
        /**
         * dnasId is stored as given, so the bean's starting value of -1 reaches the table when it
         * was never set.
         */
        public final static Property DnasId = new Property(14, long.class, "dnasId", false, "dnasId");
        public final static Property DeviceMac = new Property(15, String.class, "deviceMac", false, "deviceMac");
        public final static Property BelongUid = new Property(16, long.class, "belongUid", false, "belongUid");
    }


    public AidLocalDeviceBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AidLocalDeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Creates only the table, with no separate index; the id column is an AUTOINCREMENT
        // primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"AID_LOCAL_DEVICE_BEAN\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pumpSsid\" TEXT," + // 1: pumpSsid
                "\"pumpIp\" TEXT," + // 2: pumpIp
                "\"homeSsid\" TEXT," + // 3: homeSsid
                "\"homePsw\" TEXT," + // 4: homePsw
                "\"homeIp\" TEXT," + // 5: homeIp
                "\"bedSide\" INTEGER NOT NULL ," + // 6: bedSide
                "\"devId\" INTEGER NOT NULL ," + // 7: devId
                "\"pumpName\" TEXT," + // 8: pumpName
                "\"uid\" INTEGER NOT NULL ," + // 9: uid
                "\"uploadState\" INTEGER NOT NULL ," + // 10: uploadState
                "\"apId\" TEXT," + // 11: apId
                "\"did\" INTEGER NOT NULL ," + // 12: did
                "\"deviceRange\" TEXT," + // 13: deviceRange
                "\"dnasId\" INTEGER NOT NULL ," + // 14: dnasId
                "\"deviceMac\" TEXT," + // 15: deviceMac
                "\"belongUid\" INTEGER NOT NULL );"); // 16: belongUid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_LOCAL_DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AidLocalDeviceBean entity) {
        // Clearing first means that a parameter skipped for a null field becomes NULL, rather than
        // keeping the previous entity's value when the statement is reused.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT row id;
        // updateKeyAfterInsert then copies it into the bean.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable text field is bound only when it is non-null; otherwise the column is
        // stored as NULL.
        String pumpSsid = entity.getPumpSsid();
        if (pumpSsid != null) {
            stmt.bindString(2, pumpSsid);
        }
 
        String pumpIp = entity.getPumpIp();
        if (pumpIp != null) {
            stmt.bindString(3, pumpIp);
        }
 
        String homeSsid = entity.getHomeSsid();
        if (homeSsid != null) {
            stmt.bindString(4, homeSsid);
        }
 
        String homePsw = entity.getHomePsw();
        if (homePsw != null) {
            stmt.bindString(5, homePsw);
        }
 
        String homeIp = entity.getHomeIp();
        if (homeIp != null) {
            stmt.bindString(6, homeIp);
        }
        // Primitive fields are bound unconditionally, even when 0, since their columns are NOT
        // NULL: bedSide has ordinal 6 and binds at 7, and devId binds at 8.
        stmt.bindLong(7, entity.getBedSide());
        stmt.bindLong(8, entity.getDevId());
 
        String pumpName = entity.getPumpName();
        if (pumpName != null) {
            stmt.bindString(9, pumpName);
        }
        stmt.bindLong(10, entity.getUid());
        // uploadState is stored exactly as the field holds it; refreshState's rules act only in
        // memory, before saving.
        stmt.bindLong(11, entity.getUploadState());
 
        String apId = entity.getApId();
        if (apId != null) {
            stmt.bindString(12, apId);
        }
        stmt.bindLong(13, entity.getDid());
 
        String deviceRange = entity.getDeviceRange();
        if (deviceRange != null) {
            stmt.bindString(14, deviceRange);
        }
        stmt.bindLong(15, entity.getDnasId());
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(16, deviceMac);
        }
        // belongUid is the seventeenth and last parameter, one above its ordinal 16.
        stmt.bindLong(17, entity.getBelongUid());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but to Android's SQLiteStatement.
     * The two must stay identical, or the same bean would be stored differently depending on the
     * statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AidLocalDeviceBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pumpSsid = entity.getPumpSsid();
        if (pumpSsid != null) {
            stmt.bindString(2, pumpSsid);
        }
 
        String pumpIp = entity.getPumpIp();
        if (pumpIp != null) {
            stmt.bindString(3, pumpIp);
        }
 
        String homeSsid = entity.getHomeSsid();
        if (homeSsid != null) {
            stmt.bindString(4, homeSsid);
        }
 
        String homePsw = entity.getHomePsw();
        if (homePsw != null) {
            stmt.bindString(5, homePsw);
        }
 
        String homeIp = entity.getHomeIp();
        if (homeIp != null) {
            stmt.bindString(6, homeIp);
        }
        stmt.bindLong(7, entity.getBedSide());
        stmt.bindLong(8, entity.getDevId());
 
        String pumpName = entity.getPumpName();
        if (pumpName != null) {
            stmt.bindString(9, pumpName);
        }
        stmt.bindLong(10, entity.getUid());
        stmt.bindLong(11, entity.getUploadState());
 
        String apId = entity.getApId();
        if (apId != null) {
            stmt.bindString(12, apId);
        }
        stmt.bindLong(13, entity.getDid());
 
        String deviceRange = entity.getDeviceRange();
        if (deviceRange != null) {
            stmt.bindString(14, deviceRange);
        }
        stmt.bindLong(15, entity.getDnasId());
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(16, deviceMac);
        }
        stmt.bindLong(17, entity.getBelongUid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and gives null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AidLocalDeviceBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean through the seventeen-argument constructor in column order. With
        // offset 0, id comes from column 0 and belongUid from column 16. A larger offset shifts
        // every read, so the row can sit inside a wider cursor.
        AidLocalDeviceBean entity = new AidLocalDeviceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pumpSsid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pumpIp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // homeSsid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // homePsw
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // homeIp
            cursor.getInt(offset + 6), // bedSide
            cursor.getLong(offset + 7), // devId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pumpName
            cursor.getLong(offset + 9), // uid
            cursor.getInt(offset + 10), // uploadState
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // apId
            cursor.getLong(offset + 12), // did
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // deviceRange
            cursor.getLong(offset + 14), // dnasId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // deviceMac
            cursor.getLong(offset + 16) // belongUid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AidLocalDeviceBean entity, int offset) {
        // Refills an existing bean with the same column mapping. It calls setUploadState rather
        // than refreshState, so the stored value replaces the current state without the transition
        // checks.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPumpSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPumpIp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHomeSsid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHomePsw(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHomeIp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBedSide(cursor.getInt(offset + 6));
        entity.setDevId(cursor.getLong(offset + 7));
        entity.setPumpName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUid(cursor.getLong(offset + 9));
        entity.setUploadState(cursor.getInt(offset + 10));
        entity.setApId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDid(cursor.getLong(offset + 12));
        entity.setDeviceRange(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDnasId(cursor.getLong(offset + 14));
        entity.setDeviceMac(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBelongUid(cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AidLocalDeviceBean entity, long rowId) {
        // Copies the row id that SQLite assigned into the bean, so later updates or deletes of the
        // same object target that row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AidLocalDeviceBean entity) {
        // A null bean yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AidLocalDeviceBean entity) {
        // Unlike getKey, this method needs a non-null bean. It returns true once the bean holds an
        // id, as it does after an insert or a load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
