package com.hikvision.gis.domain;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CITY".
*/
public class CityDao extends AbstractDao<City, Void> {

    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 2 must match the column order in createTable and the cursor offsets in
         * readEntity. Id and Province_id map to INTEGER columns, Name to TEXT.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Province_id = new Property(1, int.class, "province_id", false, "PROVINCE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public CityDao(DaoConfig config) {
        super(config);
    }
    
    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID and PROVINCE_ID are NOT NULL but neither is a primary key, so duplicate ids or province
        // ids are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"PROVINCE_ID\" INTEGER NOT NULL ," + // 1: province_id
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getProvince_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        // The statement is reused for each entity. Clearing first means a null name leaves
        // parameter 3 unbound as SQL NULL, not the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getProvince_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The key type is Void, so there is no key to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public City readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset+1 and offset+2. Only NAME can be NULL. The two NOT
        // NULL integer columns are read directly with getInt.
        City entity = new City( //
            cursor.getInt(offset + 0), // id
            cursor.getInt(offset + 1), // province_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setProvince_id(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(City entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(City entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(City entity) {
        // No entity is treated as having a key. getKey and updateKeyAfterInsert likewise return
        // null.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
