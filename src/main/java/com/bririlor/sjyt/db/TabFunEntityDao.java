/*
 * Maps TabFunEntity objects to rows of TAB_FUN_ENTITY and back. Each column has one position,
 * which Properties holds, bindValues uses plus one (statement parameters count from 1) and
 * readEntity adds to the cursor offset. The column order in createTable, Properties, bindValues
 * and readEntity must therefore change together. The key type is Void and every key method answers
 * null or false, so the DAO never reports a key for an entity.
 */
package com.bririlor.sjyt.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bririlor.sjyt.Entity.TabFunEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TAB_FUN_ENTITY". The entity has no key column; the unique index on
 * (USER, TABLE) makes insertOrReplace replace the row of the same user and table.
 */
public class TabFunEntityDao extends AbstractDao<TabFunEntity, Void> {

    public static final String TABLENAME = "TAB_FUN_ENTITY";

    /**
     * Properties of entity TabFunEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, primary-key flag and column name;
         * no property is marked as a primary key.
         */
        public final static Property User = new Property(0, String.class, "user", false, "USER");
        public final static Property Classname = new Property(1, String.class, "classname", false, "CLASSNAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Table = new Property(3, String.class, "table", false, "TABLE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        /**
         * Clicknum is a primitive int, so its column is NOT NULL and readEntity reads it without a
         * null check.
         */
        public final static Property Clicknum = new Property(5, int.class, "clicknum", false, "CLICKNUM");
        public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
    }

    public TabFunEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements, so with ifNotExists true an existing table
        // and index are left as they are; the unique index rejects a second row with the same USER
        // and TABLE, though SQLite treats NULLs as distinct, so rows with a null USER or TABLE are
        // not held to it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are quoted because TABLE is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"TAB_FUN_ENTITY\" (" + //
                "\"USER\" TEXT," + // 0: user
                "\"CLASSNAME\" TEXT," + // 1: classname
                "\"NAME\" TEXT," + // 2: name
                "\"TABLE\" TEXT," + // 3: table
                "\"IMG\" TEXT," + // 4: img
                "\"CLICKNUM\" INTEGER NOT NULL ," + // 5: clicknum
                "\"REMARK\" TEXT);"); // 6: remark
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TAB_FUN_ENTITY_USER_TABLE ON \"TAB_FUN_ENTITY\"" +
                " (\"USER\" ASC,\"TABLE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAB_FUN_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TabFunEntity entity) {
        // Null string fields are left unbound below, so clearing first makes them NULL instead of
        // keeping the previous entity's value in a reused statement.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getUser());
        bindString(stmt, 2, entity.getClassname());
        bindString(stmt, 3, entity.getName());
        bindString(stmt, 4, entity.getTable());
        bindString(stmt, 5, entity.getImg());
        stmt.bindLong(6, entity.getClicknum());
        bindString(stmt, 7, entity.getRemark());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TabFunEntity entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public TabFunEntity readEntity(Cursor cursor, int offset) {
        TabFunEntity entity = new TabFunEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TabFunEntity entity, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0, USER is
        // column 0 and REMARK column 6.
        entity.setUser(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTable(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClicknum(cursor.getInt(offset + 5));
        entity.setRemark(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Void updateKeyAfterInsert(TabFunEntity entity, long rowId) {
        // The new row id is not kept, since there is no key to update.
        return null;
    }

    @Override
    public Void getKey(TabFunEntity entity) {
        return null;
    }

    @Override
    public boolean hasKey(TabFunEntity entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
