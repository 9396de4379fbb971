/*
 * Maps AidHealthData objects to rows of the AID_HEALTH_DATA SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long id. createTable and dropTable build and remove the schema.
 * The two bindValues overloads write an entity's fields into statement parameters, and readKey and
 * both readEntity methods turn cursor rows back into objects. All of these share one column order:
 * Properties ordinal n, the n-th column in createTable, statement parameter n+1 and cursor column
 * offset+n must name the same field, so a column change has to be made in every one of them. After
 * an insert, updateKeyAfterInsert writes the generated row id back into the entity.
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
 * DAO for table "AID_HEALTH_DATA".
*/
public class AidHealthDataDao extends AbstractDao<AidHealthData, Long> {

    /**
     * Same table name as the literal used in createTable, dropTable and the index statement.
     */
    public static final String TABLENAME = "AID_HEALTH_DATA";

    /**
     * Properties of entity AidHealthData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the field's cursor position relative to offset. Only Id is marked as
         * primary key, and its column is "_id", not "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * reportUid, reportDid and gid use primitive types, so their columns are NOT NULL and they
         * are always bound and read without null checks.
         */
        public final static Property ReportUid = new Property(1, long.class, "reportUid", false, "reportUid");
        public final static Property ReportDid = new Property(2, long.class, "reportDid", false, "reportDid");
        public final static Property ReportDay = new Property(3, String.class, "reportDay", false, "reportDay");
        public final static Property Data = new Property(4, String.class, "data", false, "data");
        public final static Property YesterdayData = new Property(5, String.class, "yesterdayData", false, "yesterdayData");
        public final static Property SomedayData = new Property(6, String.class, "somedayData", false, "somedayData");
        public final static Property HomeCompareData = new Property(7, String.class, "homeCompareData", false, "homeCompareData");
        public final static Property HealthTips = new Property(8, String.class, "healthTips", false, "healthTips");
        public final static Property HealthSuggest = new Property(9, String.class, "healthSuggest", false, "healthSuggest");
        public final static Property Gid = new Property(10, int.class, "gid", false, "gid");
    }


    public AidHealthDataDao(DaoConfig config) {
        super(config);
    }
    
    public AidHealthDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, both the CREATE TABLE and the CREATE INDEX below fail if the table
        // or index already exists; the one flag guards both statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AID_HEALTH_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"reportUid\" INTEGER NOT NULL ," + // 1: reportUid
                "\"reportDid\" INTEGER NOT NULL ," + // 2: reportDid
                "\"reportDay\" TEXT," + // 3: reportDay
                "\"data\" TEXT," + // 4: data
                "\"yesterdayData\" TEXT," + // 5: yesterdayData
                "\"somedayData\" TEXT," + // 6: somedayData
                "\"homeCompareData\" TEXT," + // 7: homeCompareData
                "\"healthTips\" TEXT," + // 8: healthTips
                "\"healthSuggest\" TEXT," + // 9: healthSuggest
                "\"gid\" INTEGER NOT NULL );"); // 10: gid
        // Adds a unique ascending index on _id, created under the same IF NOT EXISTS choice as the
        // table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_AID_HEALTH_DATA__id"
                + " ON \"AID_HEALTH_DATA\"" //
                + " (\"_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_HEALTH_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AidHealthData entity) {
        // Clearing first means that a parameter skipped for a null field becomes NULL, rather than
        // keeping a value bound from the previous entity on the same statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite's AUTOINCREMENT assigns a row id larger than any it
        // has used before. For example, if ids up to 5 have been used, the new row gets 6.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter indexes are 1-based, one above the Properties ordinal: reportUid has ordinal 1
        // and binds at 2.
        stmt.bindLong(2, entity.getReportUid());
        stmt.bindLong(3, entity.getReportDid());
 
        // Null strings are skipped, which leaves the parameter NULL for the nullable TEXT column.
        String reportDay = entity.getReportDay();
        if (reportDay != null) {
            stmt.bindString(4, reportDay);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        String yesterdayData = entity.getYesterdayData();
        if (yesterdayData != null) {
            stmt.bindString(6, yesterdayData);
        }
 
        String somedayData = entity.getSomedayData();
        if (somedayData != null) {
            stmt.bindString(7, somedayData);
        }
 
        String homeCompareData = entity.getHomeCompareData();
        if (homeCompareData != null) {
            stmt.bindString(8, homeCompareData);
        }
 
        String healthTips = entity.getHealthTips();
        if (healthTips != null) {
            stmt.bindString(9, healthTips);
        }
 
        String healthSuggest = entity.getHealthSuggest();
        if (healthSuggest != null) {
            stmt.bindString(10, healthSuggest);
        }
        // gid binds at 11, the last of the eleven columns.
        stmt.bindLong(11, entity.getGid());
    }

    /**
     * Binds the same values as the DatabaseStatement overload, but to Android's SQLiteStatement.
     * The two must stay identical, or rows written through one path would differ from rows written
     * through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AidHealthData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getReportUid());
        stmt.bindLong(3, entity.getReportDid());
 
        String reportDay = entity.getReportDay();
        if (reportDay != null) {
            stmt.bindString(4, reportDay);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        String yesterdayData = entity.getYesterdayData();
        if (yesterdayData != null) {
            stmt.bindString(6, yesterdayData);
        }
 
        String somedayData = entity.getSomedayData();
        if (somedayData != null) {
            stmt.bindString(7, somedayData);
        }
 
        String homeCompareData = entity.getHomeCompareData();
        if (homeCompareData != null) {
            stmt.bindString(8, homeCompareData);
        }
 
        String healthTips = entity.getHealthTips();
        if (healthTips != null) {
            stmt.bindString(9, healthTips);
        }
 
        String healthSuggest = entity.getHealthSuggest();
        if (healthSuggest != null) {
            stmt.bindString(10, healthSuggest);
        }
        stmt.bindLong(11, entity.getGid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and gives null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AidHealthData readEntity(Cursor cursor, int offset) {
        // Passes values to the AidHealthData constructor in column order 0 to 10, starting at
        // offset, so the row may begin later in a wider cursor. With offset 3, id comes from
        // column 3 and gid from column 13.
        AidHealthData entity = new AidHealthData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // reportUid
            cursor.getLong(offset + 2), // reportDid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reportDay
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // yesterdayData
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // somedayData
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // homeCompareData
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // healthTips
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // healthSuggest
            cursor.getInt(offset + 10) // gid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AidHealthData entity, int offset) {
        // Refills an existing object instead of creating one, using the same column-to-field
        // mapping as the constructor form. The primitive fields rely on NOT NULL columns, because
        // getLong or getInt can never yield null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReportUid(cursor.getLong(offset + 1));
        entity.setReportDid(cursor.getLong(offset + 2));
        entity.setReportDay(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setYesterdayData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSomedayData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHomeCompareData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHealthTips(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHealthSuggest(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGid(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AidHealthData entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so a later update or delete of
        // the same object targets that row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AidHealthData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AidHealthData entity) {
        // Unlike getKey, this method needs a non-null entity. It returns true once the entity
        // holds an id, as it does after an insert or a load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
