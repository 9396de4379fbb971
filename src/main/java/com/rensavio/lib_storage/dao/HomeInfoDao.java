/*
 * Maps HomeInfo entities to the HOME_INFO SQLite table through greenDAO. createTable and dropTable
 * manage the schema. The two bindValues overloads write an entity's fields into an insert or
 * update statement in column order. The readEntity overloads build a new entity, or refill an
 * existing one, from a cursor row that starts at a given column offset. The ordinals in
 * Properties, the column order in CREATE TABLE, the bind indexes (ordinal plus one) and the cursor
 * offsets must all stay in step; moving a column in one place alone shifts every value after it.
 * After an insert, the generated row id is written back into the entity.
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
 * DAO for table "HOME_INFO".
*/
public class HomeInfoDao extends AbstractDao<HomeInfo, Long> {

    /**
     * Table name used by the DDL statements below.
     */
    public static final String TABLENAME = "HOME_INFO";

    /**
     * Properties of entity HomeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which is also the cursor offset read
         * back in readEntity. Only Id is marked as the primary key, and it maps to the SQLite
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ugId, uid, gid and inviteUid are primitives, so their columns are NOT NULL and they are
         * always bound. The boxed Long and String fields may be null and are then left unbound.
         */
        public final static Property UgId = new Property(1, int.class, "ugId", false, "ugId");
        public final static Property Uid = new Property(2, long.class, "uid", false, "uid");
        public final static Property Gid = new Property(3, int.class, "gid", false, "gid");
        public final static Property UserGroupRole = new Property(4, String.class, "userGroupRole", false, "userGroupRole");
        public final static Property UserGroupImage = new Property(5, String.class, "userGroupImage", false, "userGroupImage");
        public final static Property InviteUid = new Property(6, long.class, "inviteUid", false, "inviteUid");
        public final static Property Jtime = new Property(7, Long.class, "jtime", false, "jtime");
        public final static Property GroupNickName = new Property(8, String.class, "groupNickName", false, "groupNickName");
        public final static Property BelongUid = new Property(9, Long.class, "belongUid", false, "belongUid");
    }


    /**
     * Used when no session is involved; the second constructor also passes the owning DaoSession
     * to AbstractDao.
     */
    public HomeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public HomeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index use IF NOT EXISTS, so running this
        // again on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite generates it whenever an insert
        // leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ugId\" INTEGER NOT NULL ," + // 1: ugId
                "\"uid\" INTEGER NOT NULL ," + // 2: uid
                "\"gid\" INTEGER NOT NULL ," + // 3: gid
                "\"userGroupRole\" TEXT," + // 4: userGroupRole
                "\"userGroupImage\" TEXT," + // 5: userGroupImage
                "\"inviteUid\" INTEGER NOT NULL ," + // 6: inviteUid
                "\"jtime\" INTEGER," + // 7: jtime
                "\"groupNickName\" TEXT," + // 8: groupNickName
                "\"belongUid\" INTEGER);"); // 9: belongUid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HOME_INFO__id" +
                " ON \"HOME_INFO\"" +
                " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeInfo entity) {
        // Statements are reused between entities, so old bindings are cleared first; otherwise a
        // null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, which makes it NULL, so SQLite assigns the next row id; a
        // non-null id inserts or updates that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these values are bound without a check; index 2
        // matches ordinal 1, and so on.
        stmt.bindLong(2, entity.getUgId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getGid());
 
        // A null string is skipped and the column is stored as NULL, which the readers turn back
        // into null.
        String userGroupRole = entity.getUserGroupRole();
        if (userGroupRole != null) {
            stmt.bindString(5, userGroupRole);
        }
 
        String userGroupImage = entity.getUserGroupImage();
        if (userGroupImage != null) {
            stmt.bindString(6, userGroupImage);
        }
        stmt.bindLong(7, entity.getInviteUid());
 
        Long jtime = entity.getJtime();
        if (jtime != null) {
            stmt.bindLong(8, jtime);
        }
 
        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(9, groupNickName);
        }
 
        Long belongUid = entity.getBelongUid();
        if (belongUid != null) {
            stmt.bindLong(10, belongUid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeInfo entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android SQLiteStatement; a
        // change to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUgId());
        stmt.bindLong(3, entity.getUid());
        stmt.bindLong(4, entity.getGid());
 
        String userGroupRole = entity.getUserGroupRole();
        if (userGroupRole != null) {
            stmt.bindString(5, userGroupRole);
        }
 
        String userGroupImage = entity.getUserGroupImage();
        if (userGroupImage != null) {
            stmt.bindString(6, userGroupImage);
        }
        stmt.bindLong(7, entity.getInviteUid());
 
        Long jtime = entity.getJtime();
        if (jtime != null) {
            stmt.bindLong(8, jtime);
        }
 
        String groupNickName = entity.getGroupNickName();
        if (groupNickName != null) {
            stmt.bindString(9, groupNickName);
        }
 
        Long belongUid = entity.getBelongUid();
        if (belongUid != null) {
            stmt.bindLong(10, belongUid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at offset + 0; a NULL column gives a null key
        // instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HomeInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull because getLong and getInt return 0 for NULL;
        // the NOT NULL columns are read directly.
        HomeInfo entity = new HomeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // ugId
            cursor.getLong(offset + 2), // uid
            cursor.getInt(offset + 3), // gid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userGroupRole
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userGroupImage
            cursor.getLong(offset + 6), // inviteUid
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // jtime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupNickName
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // belongUid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HomeInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor call
        // above, so that entity can be reused.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUgId(cursor.getInt(offset + 1));
        entity.setUid(cursor.getLong(offset + 2));
        entity.setGid(cursor.getInt(offset + 3));
        entity.setUserGroupRole(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserGroupImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInviteUid(cursor.getLong(offset + 6));
        entity.setJtime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setGroupNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBelongUid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HomeInfo entity, long rowId) {
        // Stores the SQLite row id in the entity, so hasKey is true after an insert and later
        // updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HomeInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeInfo entity) {
        // Unlike getKey, this dereferences entity without a null check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh existing entity instances with readEntity(cursor,
        // entity, offset).
        return true;
    }
    
}
