/*
 * Maps AidDeviceBean onto the SQLite table AID_DEVICE_BEAN through the greenDAO AbstractDao
 * contract, with a Long id as the key. The Properties ordinals 0 to 24, the column list in
 * createTable, the 1-based parameter indexes in bindValues and the cursor offsets in readEntity
 * all follow the same order, so a column can only be added or moved by changing all four together.
 * On write, bindValues copies bean fields into a prepared statement. On read, readEntity builds or
 * refills a bean from a cursor row. After an insert, updateKeyAfterInsert stores the new row id
 * back into the bean.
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
 * The second type argument is the key type. It matches the boxed id field, so a missing key is
 * represented as null.
 */
public class AidDeviceBeanDao extends AbstractDao<AidDeviceBean, Long> {

    /**
     * createTable and dropTable spell out the same quoted name in their SQL, so a rename has to
     * touch all three places.
     */
    public static final String TABLENAME = "AID_DEVICE_BEAN";


    /**
     * Each Property records its ordinal, Java type, bean property name, primary-key flag and
     * column name. Only Id is flagged as the primary key. These constants can be used to build
     * greenDAO query conditions against the matching columns.
     */
    public static class Properties {
        /**
         * Declared as Long.class rather than long.class because the key can be null before the
         * first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "pid");
        /**
         * A long column, unlike pid and gid; readEntity reads it with getLong so values beyond the
         * int range survive.
         */
        public final static Property Did = new Property(2, long.class, "did", false, "did");
        public final static Property Gid = new Property(3, int.class, "gid", false, "gid");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "nickName");
        public final static Property HomePageDeviceSatatus = new Property(5, String.class, "homePageDeviceSatatus", false, "homePageDeviceSatatus");
        public final static Property Online = new Property(6, int.class, "online", false, "online");
        public final static Property HomePageImg = new Property(7, String.class, "homePageImg", false, "homePageImg");
        public final static Property BindType = new Property(8, String.class, "bindType", false, "bindType");
        public final static Property BelongUid = new Property(9, long.class, "belongUid", false, "belongUid");
        public final static Property Mac = new Property(10, String.class, "mac", false, "mac");
        public final static Property AuthCode = new Property(11, String.class, "authCode", false, "authCode");
        public final static Property IotDeviceName = new Property(12, String.class, "iotDeviceName", false, "iotDeviceName");
        public final static Property BindUid = new Property(13, long.class, "bindUid", false, "bindUid");
        public final static Property Sncode = new Property(14, String.class, "sncode", false, "sncode");
        public final static Property CategoryName = new Property(15, String.class, "categoryName", false, "categoryName");
        public final static Property Pmodel = new Property(16, String.class, "pmodel", false, "pmodel");
        public final static Property BrandCode = new Property(17, String.class, "brandCode", false, "brandCode");
        public final static Property GroupNickName = new Property(18, String.class, "groupNickName", false, "groupNickName");
        public final static Property ProductCode = new Property(19, String.class, "productCode", false, "productCode");
        public final static Property DeviceAuthCode = new Property(20, String.class, "deviceAuthCode", false, "deviceAuthCode");
        public final static Property WifiSsid = new Property(21, String.class, "wifiSsid", false, "wifiSsid");
        public final static Property WifiState = new Property(22, int.class, "wifiState", false, "wifiState");
        public final static Property ConnectType = new Property(23, int.class, "connectType", false, "connectType");
        /**
         * The last ordinal, 24, which is why bindValues ends at parameter 25 and readEntity ends
         * at offset + 24.
         */
        public final static Property UploadState = new Property(24, int.class, "uploadState", false, "uploadState");
    }


    /**
     * Passes the configuration straight to AbstractDao.
     */
    public AidDeviceBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the owning DaoSession through to AbstractDao.
     */
    public AidDeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins "CREATE TABLE IF NOT EXISTS " and becomes a
        // no-op when the table is already there. With false, it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field gets a NOT NULL INTEGER column, while String fields get nullable
        // TEXT. The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes
        // SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"AID_DEVICE_BEAN\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pid\" INTEGER NOT NULL ," + // 1: pid
                "\"did\" INTEGER NOT NULL ," + // 2: did
                "\"gid\" INTEGER NOT NULL ," + // 3: gid
                "\"nickName\" TEXT," + // 4: nickName
                "\"homePageDeviceSatatus\" TEXT," + // 5: homePageDeviceSatatus
                "\"online\" INTEGER NOT NULL ," + // 6: online
                "\"homePageImg\" TEXT," + // 7: homePageImg
                "\"bindType\" TEXT," + // 8: bindType
                "\"belongUid\" INTEGER NOT NULL ," + // 9: belongUid
                "\"mac\" TEXT," + // 10: mac
                "\"authCode\" TEXT," + // 11: authCode
                "\"iotDeviceName\" TEXT," + // 12: iotDeviceName
                "\"bindUid\" INTEGER NOT NULL ," + // 13: bindUid
                "\"sncode\" TEXT," + // 14: sncode
                "\"categoryName\" TEXT," + // 15: categoryName
                "\"pmodel\" TEXT," + // 16: pmodel
                "\"brandCode\" TEXT," + // 17: brandCode
                "\"groupNickName\" TEXT," + // 18: groupNickName
                "\"productCode\" TEXT," + // 19: productCode
                "\"deviceAuthCode\" TEXT," + // 20: deviceAuthCode
                "\"wifiSsid\" TEXT," + // 21: wifiSsid
                "\"wifiState\" INTEGER NOT NULL ," + // 22: wifiState
                "\"connectType\" INTEGER NOT NULL ," + // 23: connectType
                "\"uploadState\" INTEGER NOT NULL );"); // 24: uploadState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "AID_DEVICE_BEAN"; with false,
        // dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_DEVICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AidDeviceBean entity) {
        // Clearing first matters because greenDAO reuses statements. A null field below is simply
        // not bound, and that only turns into SQL NULL if the previous entity's value was cleared
        // here.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so it binds NULL and the AUTOINCREMENT column
        // assigns a new key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The parameter index is the property ordinal plus one, because SQLite parameters are
        // 1-based. For example, Pid has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getDid());
        stmt.bindLong(4, entity.getGid());
 
        // Each String follows the same pattern: bind when non-null, otherwise leave the parameter
        // as NULL, which the nullable TEXT column accepts.
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
 
        String homePageDeviceSatatus = entity.getHomePageDeviceSatatus();
        if (homePageDeviceSatatus != null) {
            stmt.bindString(6, homePageDeviceSatatus);
        }
        // The int field is widened to long for bindLong; the NOT NULL column receives 0 for a bean
        // that never set it.
        stmt.bindLong(7, entity.getOnline());
 
        String homePageImg = entity.getHomePageImg();
        if (homePageImg != null) {
            stmt.bindString(8, homePageImg);
        }
 
        String bindType = entity.getBindType();
        if (bindType != null) {
            stmt.bindString(9, bindType);
        }
        stmt.bindLong(10, entity.getBelongUid());
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(11, mac);
        }
 
        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(12, authCode);
        }
 
        String iotDeviceName = entity.getIotDeviceName();
        if (iotDeviceName != null) {
            stmt.bindString(13, iotDeviceName);
        }
        stmt.bindLong(14, entity.getBindUid());
 
        String sncode = entity.getSncode();
        if (sncode != null) {
            stmt.bindString(15, sncode);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(16, categoryName);
        }
 
        String pmodel = entity.getPmodel();
        if (pmodel != null) {
            stmt.bindString(17, pmodel);
        }
 
        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(18, brandCode);
        }
 
        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(19, groupNickName);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(20, productCode);
        }
 
        String deviceAuthCode = entity.getDeviceAuthCode();
        if (deviceAuthCode != null) {
            stmt.bindString(21, deviceAuthCode);
        }
 
        String wifiSsid = entity.getWifiSsid();
        if (wifiSsid != null) {
            stmt.bindString(22, wifiSsid);
        }
        stmt.bindLong(23, entity.getWifiState());
        stmt.bindLong(24, entity.getConnectType());
        // uploadState is written exactly as held in the bean; no refreshState filtering applies
        // here.
        stmt.bindLong(25, entity.getUploadState());
    }

    /**
     * Identical binding for Android's SQLiteStatement, which greenDAO uses when it talks to the
     * platform database directly. It must stay in step with the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AidDeviceBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getDid());
        stmt.bindLong(4, entity.getGid());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
 
        String homePageDeviceSatatus = entity.getHomePageDeviceSatatus();
        if (homePageDeviceSatatus != null) {
            stmt.bindString(6, homePageDeviceSatatus);
        }
        stmt.bindLong(7, entity.getOnline());
 
        String homePageImg = entity.getHomePageImg();
        if (homePageImg != null) {
            stmt.bindString(8, homePageImg);
        }
 
        String bindType = entity.getBindType();
        if (bindType != null) {
            stmt.bindString(9, bindType);
        }
        stmt.bindLong(10, entity.getBelongUid());
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(11, mac);
        }
 
        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(12, authCode);
        }
 
        String iotDeviceName = entity.getIotDeviceName();
        if (iotDeviceName != null) {
            stmt.bindString(13, iotDeviceName);
        }
        stmt.bindLong(14, entity.getBindUid());
 
        String sncode = entity.getSncode();
        if (sncode != null) {
            stmt.bindString(15, sncode);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(16, categoryName);
        }
 
        String pmodel = entity.getPmodel();
        if (pmodel != null) {
            stmt.bindString(17, pmodel);
        }
 
        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(18, brandCode);
        }
 
        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(19, groupNickName);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(20, productCode);
        }
 
        String deviceAuthCode = entity.getDeviceAuthCode();
        if (deviceAuthCode != null) {
            stmt.bindString(21, deviceAuthCode);
        }
 
        String wifiSsid = entity.getWifiSsid();
        if (wifiSsid != null) {
            stmt.bindString(22, wifiSsid);
        }
        stmt.bindLong(23, entity.getWifiState());
        stmt.bindLong(24, entity.getConnectType());
        stmt.bindLong(25, entity.getUploadState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, so the key sits at offset
        // + 0. The isNull check keeps a NULL key as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AidDeviceBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean through the full constructor, passing columns in ordinal order. String
        // columns are checked with isNull so NULL stays null, while the NOT NULL numeric columns
        // are read directly.
        AidDeviceBean entity = new AidDeviceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pid
            cursor.getLong(offset + 2), // did
            cursor.getInt(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // homePageDeviceSatatus
            cursor.getInt(offset + 6), // online
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // homePageImg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bindType
            cursor.getLong(offset + 9), // belongUid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mac
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // authCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // iotDeviceName
            cursor.getLong(offset + 13), // bindUid
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sncode
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // categoryName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pmodel
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // brandCode
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // groupNickName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // productCode
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // deviceAuthCode
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // wifiSsid
            cursor.getInt(offset + 22), // wifiState
            cursor.getInt(offset + 23), // connectType
            cursor.getInt(offset + 24) // uploadState
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AidDeviceBean entity, int offset) {
        // Refills an existing bean in place instead of allocating one. The nullable expression has
        // type Long, so it calls setId(Long).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        // getLong returns long, so this resolves to setDid(long) and the full 64-bit value is
        // kept.
        entity.setDid(cursor.getLong(offset + 2));
        entity.setGid(cursor.getInt(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHomePageDeviceSatatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOnline(cursor.getInt(offset + 6));
        entity.setHomePageImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBindType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBelongUid(cursor.getLong(offset + 9));
        entity.setMac(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAuthCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIotDeviceName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBindUid(cursor.getLong(offset + 13));
        entity.setSncode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCategoryName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPmodel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBrandCode(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGroupNickName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setProductCode(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDeviceAuthCode(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setWifiSsid(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWifiState(cursor.getInt(offset + 22));
        entity.setConnectType(cursor.getInt(offset + 23));
        // Uses setUploadState rather than refreshState, so the stored state is restored even where
        // refreshState would reject that change.
        entity.setUploadState(cursor.getInt(offset + 24));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AidDeviceBean entity, long rowId) {
        // rowId is the id SQLite returned for the inserted row. Writing it into the bean means a
        // later update or delete of the same object finds its row; the value is also returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AidDeviceBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AidDeviceBean entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // bean. True only once an id has been set or assigned by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place, not
        // only inserted and deleted.
        return true;
    }
    
}
