/*
 * Maps RecordProgressEntity objects to rows of RECORD_PROGRESS_ENTITY through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes the eight fields
 * into statement parameters 1–8, and readKey and readEntity read them back from cursor columns
 * offset+0 to offset+7. After an insert, greenDAO passes the new row id to updateKeyAfterInsert,
 * so the entity carries its key. Four orders must agree: the column order in createTable, the
 * Properties ordinals, the bind positions and the cursor offsets. Changing one of them means
 * changing all the others.
 */
package com.ralteria.slkbapp.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralteria.slkbapp.entitys.RecordProgressEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECORD_PROGRESS_ENTITY" (in the shape greenDAO's generator writes).
 */
public class RecordProgressEntityDao extends AbstractDao<RecordProgressEntity, Long> {

    public static final String TABLENAME = "RECORD_PROGRESS_ENTITY";

    /**
     * Properties of entity RecordProgressEntity.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to offset. Id is the only
         * property flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property LesperiodId = new Property(2, String.class, "lesperiodId", false, "LESPERIOD_ID");
        public final static Property JoinTime = new Property(3, String.class, "joinTime", false, "JOIN_TIME");
        /**
         * Duration is declared with primitive long, matching the NOT NULL DURATION column. Every
         * other property is a nullable object type.
         */
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property VideoCoordinate = new Property(5, String.class, "videoCoordinate", false, "VIDEO_COORDINATE");
        public final static Property VideoType = new Property(6, String.class, "videoType", false, "VIDEO_TYPE");
        public final static Property Device = new Property(7, String.class, "device", false, "DEVICE");
    }

    public RecordProgressEntityDao(DaoConfig config) {
        super(config);
    }

    public RecordProgressEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the statement does nothing when the table already exists. With false,
     * SQLite rejects creating a table that is already there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is INTEGER PRIMARY KEY, so it is the SQLite rowid, and a NULL id on insert makes
        // SQLite assign a new key.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_PROGRESS_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT ," +
                "\"LESPERIOD_ID\" TEXT ," +
                "\"JOIN_TIME\" TEXT ," +
                "\"DURATION\" INTEGER NOT NULL ," +
                "\"VIDEO_COORDINATE\" TEXT ," +
                "\"VIDEO_TYPE\" TEXT ," +
                "\"DEVICE\" TEXT);");
    }

    /**
     * With ifExists false, SQLite reports an error when the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_PROGRESS_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordProgressEntity entity) {
        // Statements can be reused between entities, so clearing first resets every parameter to
        // NULL. Without it, a field that is null now would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound (NULL), which lets SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String lesperiodId = entity.getLesperiodId();
        if (lesperiodId != null) {
            stmt.bindString(3, lesperiodId);
        }
        String joinTime = entity.getJoinTime();
        if (joinTime != null) {
            stmt.bindString(4, joinTime);
        }
        // Duration is primitive, so it is always bound, and 0 is stored as 0 rather than NULL.
        stmt.bindLong(5, entity.getDuration());
        String videoCoordinate = entity.getVideoCoordinate();
        if (videoCoordinate != null) {
            stmt.bindString(6, videoCoordinate);
        }
        String videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(7, videoType);
        }
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(8, device);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordProgressEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String lesperiodId = entity.getLesperiodId();
        if (lesperiodId != null) {
            stmt.bindString(3, lesperiodId);
        }
        String joinTime = entity.getJoinTime();
        if (joinTime != null) {
            stmt.bindString(4, joinTime);
        }
        stmt.bindLong(5, entity.getDuration());
        String videoCoordinate = entity.getVideoCoordinate();
        if (videoCoordinate != null) {
            stmt.bindString(6, videoCoordinate);
        }
        String videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(7, videoType);
        }
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(8, device);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first column and returns null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecordProgressEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. With offset 0, DURATION
        // is column 4 and DEVICE is column 7.
        RecordProgressEntity entity = new RecordProgressEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.getLong(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordProgressEntity entity, int offset) {
        // Refreshes an existing instance in place, with the same column order and null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLesperiodId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJoinTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No null check is needed, because the DURATION column is NOT NULL.
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setVideoCoordinate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideoType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDevice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(RecordProgressEntity entity, long rowId) {
        // The rowId from the insert becomes the entity's id, because "_id" is the rowid alias.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordProgressEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordProgressEntity entity) {
        // True when the entity carries an id, for example after updateKeyAfterInsert has set it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
