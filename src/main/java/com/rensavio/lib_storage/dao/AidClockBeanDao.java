/*
 * greenDAO mapping between AidClockBean and the AID_CLOCK_BEAN table. The columns have a fixed
 * order, clockTime, isOpen, playDay, setTime, did, id, and that order sets the bind positions 1 to
 * 6 and the cursor offsets 0 to 5 used below. createTable, both bindValues methods, readKey and
 * both readEntity methods must therefore change together. id is the autoincrement primary key, and
 * after an insert the new row id is written back onto the entity.
 */
package com.rensavio.lib_storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AidClockBeanDao extends AbstractDao<AidClockBean, Long> {

    public static final String TABLENAME = "AID_CLOCK_BEAN";

    /**
     * Property ordinals follow the column order, and only Id is flagged as the primary key; query
     * conditions are built from these constants.
     */
    public static class Properties {
        public final static Property ClockTime = new Property(0, String.class, "clockTime", false, "clockTime");
        public final static Property IsOpen = new Property(1, boolean.class, "isOpen", false, "isOpen");
        public final static Property PlayDay = new Property(2, String.class, "playDay", false, "playDay");
        public final static Property SetTime = new Property(3, long.class, "setTime", false, "setTime");
        public final static Property Did = new Property(4, long.class, "did", false, "did");
        public final static Property Id = new Property(5, Long.class, "id", true, "id");
    }


    public AidClockBeanDao(DaoConfig config) {
        super(config);
    }

    public AidClockBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // creating an existing table fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AID_CLOCK_BEAN\" (" +
                "\"clockTime\" TEXT," + // 0: clockTime
                "\"isOpen\" INTEGER NOT NULL ," + // 1: isOpen
                "\"playDay\" TEXT," + // 2: playDay
                "\"setTime\" INTEGER NOT NULL ," + // 3: setTime
                "\"did\" INTEGER NOT NULL ," + // 4: did
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 5: id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_CLOCK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AidClockBean entity) {
        // Bindings are cleared first because the statement is reused, so a null clockTime, playDay
        // or id stays bound as SQL NULL instead of keeping an earlier entity's value.
        stmt.clearBindings();

        String clockTime = entity.getClockTime();
        if (clockTime != null) {
            stmt.bindString(1, clockTime);
        }
        // The boolean is stored as 1 or 0 in the INTEGER column.
        stmt.bindLong(2, entity.getIsOpen() ? 1L : 0L);

        String playDay = entity.getPlayDay();
        if (playDay != null) {
            stmt.bindString(3, playDay);
        }
        stmt.bindLong(4, entity.getSetTime());
        stmt.bindLong(5, entity.getDid());

        Long id = entity.getId();
        // A null id leaves position 6 as NULL, which lets AUTOINCREMENT choose the key on insert.
        if (id != null) {
            stmt.bindLong(6, id);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AidClockBean entity) {
        // Same bindings as the SQLiteStatement version, for greenDAO's DatabaseStatement wrapper;
        // the two must stay in step.
        stmt.clearBindings();

        String clockTime = entity.getClockTime();
        if (clockTime != null) {
            stmt.bindString(1, clockTime);
        }
        stmt.bindLong(2, entity.getIsOpen() ? 1L : 0L);

        String playDay = entity.getPlayDay();
        if (playDay != null) {
            stmt.bindString(3, playDay);
        }
        stmt.bindLong(4, entity.getSetTime());
        stmt.bindLong(5, entity.getDid());

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(6, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the sixth column at offset + 5, and a NULL there reads as a null key.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }

    @Override
    public AidClockBean readEntity(Cursor cursor, int offset) {
        // The nullable TEXT and id columns are checked with isNull, while the NOT NULL columns are
        // read directly; isOpen is true for any nonzero stored value.
        AidClockBean entity = new AidClockBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // clockTime
                cursor.getShort(offset + 1) != 0, // isOpen
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playDay
                cursor.getLong(offset + 3), // setTime
                cursor.getLong(offset + 4), // did
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AidClockBean entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null handling as the
        // constructor path above.
        entity.setClockTime(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsOpen(cursor.getShort(offset + 1) != 0);
        entity.setPlayDay(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSetTime(cursor.getLong(offset + 3));
        entity.setDid(cursor.getLong(offset + 4));
        entity.setId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(AidClockBean entity, long rowId) {
        // The rowId from the insert becomes the entity's id; in SQLite the first insert into an
        // empty AUTOINCREMENT table gives id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AidClockBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AidClockBean entity) {
        // hasKey is false until an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored entities in place.
        return true;
    }

}
