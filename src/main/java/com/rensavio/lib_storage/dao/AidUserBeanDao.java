/*
 * Maps AidUserBean to the AID_USER_BEAN table for greenDAO. DaoMaster calls the static createTable
 * and dropTable, and the base class calls the overrides. The bindValues variants write fields into
 * insert statements, readKey and readEntity read a row back from a cursor, and
 * updateKeyAfterInsert copies the new rowid into the entity. Four things must stay in one order
 * for each column: the Property ordinal, its position in CREATE TABLE, the bind index, which is
 * ordinal plus 1, and the cursor offset.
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
 * DAO for table "AID_USER_BEAN".
*/
public class AidUserBeanDao extends AbstractDao<AidUserBean, Long> {

    public static final String TABLENAME = "AID_USER_BEAN";

    /**
     * Properties of entity AidUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, and true marks uid as the primary key. The last
         * argument is the SQL column name used in createTable.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "uid");
        public final static Property Nick = new Property(1, String.class, "nick", false, "nick");
        public final static Property UserImg = new Property(2, String.class, "userImg", false, "userImg");
        public final static Property Mobile = new Property(3, String.class, "mobile", false, "mobile");
        public final static Property MobileEncrypt = new Property(4, String.class, "mobileEncrypt", false, "mobileEncrypt");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "birthday");
        public final static Property Gender = new Property(6, String.class, "gender", false, "gender");
        public final static Property Height = new Property(7, String.class, "height", false, "height");
        public final static Property Weight = new Property(8, String.class, "weight", false, "weight");
        /**
         * int.class matches the primitive field and the NOT NULL column.
         */
        public final static Property DeviceNums = new Property(9, int.class, "deviceNums", false, "deviceNums");
    }


    /**
     * This constructor builds a DAO with no session.
     */
    public AidUserBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor, giving the DAO its session and its cloned config.
     */
    public AidUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the call does nothing when the table already exists.
        // DaoMaster.OpenHelper.onCreate passes false, so an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "uid" INTEGER PRIMARY KEY makes uid the SQLite rowid alias, so an insert with a NULL uid
        // receives the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"AID_USER_BEAN\" (" + //
                "\"uid\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"nick\" TEXT," + // 1: nick
                "\"userImg\" TEXT," + // 2: userImg
                "\"mobile\" TEXT," + // 3: mobile
                "\"mobileEncrypt\" TEXT," + // 4: mobileEncrypt
                "\"birthday\" TEXT," + // 5: birthday
                "\"gender\" TEXT," + // 6: gender
                "\"height\" TEXT," + // 7: height
                "\"weight\" TEXT," + // 8: weight
                "\"deviceNums\" INTEGER NOT NULL );"); // 9: deviceNums
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "AID_USER_BEAN".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AidUserBean entity) {
        // A null field skips its bind below. Clearing first makes that column NULL rather than a
        // value left over from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            // SQLite parameters are 1-based, so each index is the ordinal plus 1. For example,
            // nick has ordinal 1 and binds at 2.
            stmt.bindLong(1, uid);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(2, nick);
        }
 
        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(3, userImg);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String mobileEncrypt = entity.getMobileEncrypt();
        if (mobileEncrypt != null) {
            stmt.bindString(5, mobileEncrypt);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(8, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(9, weight);
        }
        // Bound unconditionally because the field cannot be null; the int widens to long.
        stmt.bindLong(10, entity.getDeviceNums());
    }

    /**
     * Same bindings for Android's own SQLiteStatement type. Both variants must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AidUserBean entity) {
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(2, nick);
        }
 
        String userImg = entity.getUserImg();
        if (userImg != null) {
            stmt.bindString(3, userImg);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(4, mobile);
        }
 
        String mobileEncrypt = entity.getMobileEncrypt();
        if (mobileEncrypt != null) {
            stmt.bindString(5, mobileEncrypt);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(8, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(9, weight);
        }
        stmt.bindLong(10, entity.getDeviceNums());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in the row. For example, offset 3
        // reads uid from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AidUserBean readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull because getLong and getString on a NULL
        // would not keep null apart from 0. With offset 3, deviceNums comes from column 12.
        AidUserBean entity = new AidUserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobileEncrypt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // height
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // weight
            cursor.getInt(offset + 9) // deviceNums
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AidUserBean entity, int offset) {
        // Refills an existing instance and overwrites every field, so a NULL column clears a value
        // the entity already held.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNick(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobileEncrypt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No isNull check is needed here because the column is NOT NULL.
        entity.setDeviceNums(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AidUserBean entity, long rowId) {
        // Because uid is the rowid alias, the rowid is the new uid. For example, the first insert
        // with a null uid into an empty table gets 1.
        entity.setUid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AidUserBean entity) {
        // A null entity gives null rather than throwing.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AidUserBean entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class's update and refresh operations run for this entity.
        return true;
    }
    
}
