/*
 * Maps AidProductInfoBean objects to and from the AID_PRODUCT_INFO_BEAN SQLite table for
 * greenDAO's AbstractDao, which calls these overrides when it inserts, updates, loads and keys
 * rows. Each entity field is one column, in a single order shared by the Properties ordinals 0 to
 * 18, createTable, the 1-based statement bindings and the 0-based cursor reads. Changing a column
 * means changing all of these together with the entity's constructor. The key is the nullable Long
 * id in column _id, which SQLite fills on insert.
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
 * DAO for table "AID_PRODUCT_INFO_BEAN".
*/
public class AidProductInfoBeanDao extends AbstractDao<AidProductInfoBean, Long> {

    /**
     * The table name is also written out literally inside createTable and dropTable, so renaming
     * the table means editing those strings too.
     */
    public static final String TABLENAME = "AID_PRODUCT_INFO_BEAN";

    /**
     * Properties of entity AidProductInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position, and the flag true marks Id as the
         * primary key. The last argument is the real column name: _id for the key, and the field
         * name itself for every other column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int properties such as pid and categoryId are declared NOT NULL in createTable, matching
         * their primitive fields.
         */
        public final static Property Pid = new Property(1, int.class, "pid", false, "pid");
        public final static Property Pmodel = new Property(2, String.class, "pmodel", false, "pmodel");
        public final static Property Pname = new Property(3, String.class, "pname", false, "pname");
        public final static Property PanelName = new Property(4, String.class, "panelName", false, "panelName");
        public final static Property ProductCode = new Property(5, String.class, "productCode", false, "productCode");
        public final static Property BrandCode = new Property(6, String.class, "brandCode", false, "brandCode");
        public final static Property CategoryId = new Property(7, int.class, "categoryId", false, "categoryId");
        public final static Property CategoryName = new Property(8, String.class, "categoryName", false, "categoryName");
        public final static Property ProductCategoryCode = new Property(9, String.class, "productCategoryCode", false, "productCategoryCode");
        public final static Property ProductCategoryName = new Property(10, String.class, "productCategoryName", false, "productCategoryName");
        public final static Property ProtocolTypeKey = new Property(11, String.class, "protocolTypeKey", false, "protocolTypeKey");
        public final static Property ShareType = new Property(12, String.class, "shareType", false, "shareType");
        public final static Property Icon = new Property(13, String.class, "icon", false, "icon");
        public final static Property HomePageImg = new Property(14, String.class, "homePageImg", false, "homePageImg");
        public final static Property HomeIcon = new Property(15, String.class, "homeIcon", false, "homeIcon");
        public final static Property SmallIcon = new Property(16, String.class, "smallIcon", false, "smallIcon");
        public final static Property SmallIcon3x = new Property(17, String.class, "smallIcon3x", false, "smallIcon3x");
        public final static Property ShareIcon = new Property(18, String.class, "shareIcon", false, "shareIcon");
    }


    /**
     * The two constructors differ only in whether a DaoSession is passed on to AbstractDao.
     */
    public AidProductInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AidProductInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign a new row id, never reused, whenever _id is left
        // unbound on insert. Only pid and categoryId are NOT NULL, and every TEXT column accepts
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"AID_PRODUCT_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pid\" INTEGER NOT NULL ," + // 1: pid
                "\"pmodel\" TEXT," + // 2: pmodel
                "\"pname\" TEXT," + // 3: pname
                "\"panelName\" TEXT," + // 4: panelName
                "\"productCode\" TEXT," + // 5: productCode
                "\"brandCode\" TEXT," + // 6: brandCode
                "\"categoryId\" INTEGER NOT NULL ," + // 7: categoryId
                "\"categoryName\" TEXT," + // 8: categoryName
                "\"productCategoryCode\" TEXT," + // 9: productCategoryCode
                "\"productCategoryName\" TEXT," + // 10: productCategoryName
                "\"protocolTypeKey\" TEXT," + // 11: protocolTypeKey
                "\"shareType\" TEXT," + // 12: shareType
                "\"icon\" TEXT," + // 13: icon
                "\"homePageImg\" TEXT," + // 14: homePageImg
                "\"homeIcon\" TEXT," + // 15: homeIcon
                "\"smallIcon\" TEXT," + // 16: smallIcon
                "\"smallIcon3x\" TEXT," + // 17: smallIcon3x
                "\"shareIcon\" TEXT);"); // 18: shareIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AID_PRODUCT_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AidProductInfoBean entity) {
        // clearBindings comes first because the compiled statement can be reused across entities.
        // Without it, a null field would keep the value bound for the previous entity instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // Statement indexes are 1-based, one above the Property ordinal: id binds at 1, pid at 2,
        // and shareIcon at 19. A null id is left unbound, so the insert stores NULL there and
        // SQLite picks the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive ints are always bound, so pid and categoryId are never written as NULL, which
        // keeps their NOT NULL columns satisfied.
        stmt.bindLong(2, entity.getPid());
 
        // Each String is bound only when it is non-null. A null one stays NULL from clearBindings,
        // so the row keeps the null rather than an empty string.
        String pmodel = entity.getPmodel();
        if (pmodel != null) {
            stmt.bindString(3, pmodel);
        }
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(4, pname);
        }
 
        String panelName = entity.getPanelName();
        if (panelName != null) {
            stmt.bindString(5, panelName);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(6, productCode);
        }
 
        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(7, brandCode);
        }
        stmt.bindLong(8, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(9, categoryName);
        }
 
        String productCategoryCode = entity.getProductCategoryCode();
        if (productCategoryCode != null) {
            stmt.bindString(10, productCategoryCode);
        }
 
        String productCategoryName = entity.getProductCategoryName();
        if (productCategoryName != null) {
            stmt.bindString(11, productCategoryName);
        }
 
        String protocolTypeKey = entity.getProtocolTypeKey();
        if (protocolTypeKey != null) {
            stmt.bindString(12, protocolTypeKey);
        }
 
        String shareType = entity.getShareType();
        if (shareType != null) {
            stmt.bindString(13, shareType);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(14, icon);
        }
 
        String homePageImg = entity.getHomePageImg();
        if (homePageImg != null) {
            stmt.bindString(15, homePageImg);
        }
 
        String homeIcon = entity.getHomeIcon();
        if (homeIcon != null) {
            stmt.bindString(16, homeIcon);
        }
 
        String smallIcon = entity.getSmallIcon();
        if (smallIcon != null) {
            stmt.bindString(17, smallIcon);
        }
 
        String smallIcon3x = entity.getSmallIcon3x();
        if (smallIcon3x != null) {
            stmt.bindString(18, smallIcon3x);
        }
 
        String shareIcon = entity.getShareIcon();
        if (shareIcon != null) {
            stmt.bindString(19, shareIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AidProductInfoBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
 
        String pmodel = entity.getPmodel();
        if (pmodel != null) {
            stmt.bindString(3, pmodel);
        }
 
        String pname = entity.getPname();
        if (pname != null) {
            stmt.bindString(4, pname);
        }
 
        String panelName = entity.getPanelName();
        if (panelName != null) {
            stmt.bindString(5, panelName);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(6, productCode);
        }
 
        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(7, brandCode);
        }
        stmt.bindLong(8, entity.getCategoryId());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(9, categoryName);
        }
 
        String productCategoryCode = entity.getProductCategoryCode();
        if (productCategoryCode != null) {
            stmt.bindString(10, productCategoryCode);
        }
 
        String productCategoryName = entity.getProductCategoryName();
        if (productCategoryName != null) {
            stmt.bindString(11, productCategoryName);
        }
 
        String protocolTypeKey = entity.getProtocolTypeKey();
        if (protocolTypeKey != null) {
            stmt.bindString(12, protocolTypeKey);
        }
 
        String shareType = entity.getShareType();
        if (shareType != null) {
            stmt.bindString(13, shareType);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(14, icon);
        }
 
        String homePageImg = entity.getHomePageImg();
        if (homePageImg != null) {
            stmt.bindString(15, homePageImg);
        }
 
        String homeIcon = entity.getHomeIcon();
        if (homeIcon != null) {
            stmt.bindString(16, homeIcon);
        }
 
        String smallIcon = entity.getSmallIcon();
        if (smallIcon != null) {
            stmt.bindString(17, smallIcon);
        }
 
        String smallIcon3x = entity.getSmallIcon3x();
        if (smallIcon3x != null) {
            stmt.bindString(18, smallIcon3x);
        }
 
        String shareIcon = entity.getShareIcon();
        if (shareIcon != null) {
            stmt.bindString(19, shareIcon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so other columns may come
        // before them. Position offset + 0 is _id, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AidProductInfoBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's order. A String is read as null when its cell
        // is NULL. pid and categoryId use getInt without a null check, since their columns are NOT
        // NULL.
        AidProductInfoBean entity = new AidProductInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pmodel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // panelName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brandCode
            cursor.getInt(offset + 7), // categoryId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // categoryName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // productCategoryCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // productCategoryName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // protocolTypeKey
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // shareType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // icon
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // homePageImg
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // homeIcon
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // smallIcon
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // smallIcon3x
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // shareIcon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AidProductInfoBean entity, int offset) {
        // Fills an existing entity in place, with the same mapping as the method above. For
        // example, a row whose icon is NULL sets icon back to null instead of keeping the entity's
        // previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setPmodel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPanelName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrandCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryId(cursor.getInt(offset + 7));
        entity.setCategoryName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProductCategoryCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProductCategoryName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProtocolTypeKey(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShareType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHomePageImg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHomeIcon(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSmallIcon(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSmallIcon3x(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setShareIcon(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AidProductInfoBean entity, long rowId) {
        // Called after an insert with SQLite's row id. Because _id is an INTEGER PRIMARY KEY, the
        // row id is the _id value, so storing it lets later updates and deletes find this row by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AidProductInfoBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AidProductInfoBean entity) {
        // Unlike getKey, this reads entity directly, so it needs a non-null argument. An entity
        // that was never inserted and was given no id reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao's update methods on this entity type, which find the
        // row through getKey.
        return true;
    }
    
}
