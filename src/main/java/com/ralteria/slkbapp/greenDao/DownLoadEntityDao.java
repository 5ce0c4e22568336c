/*
 * Maps DownLoadEntity objects to rows of the DOWN_LOAD_ENTITY table for greenDAO. Properties, the
 * CREATE TABLE statement, the bind indices and the cursor offsets all describe the same eighteen
 * columns in the same order. A property with ordinal n is bound at index n + 1 and read at offset
 * + n. Writes go through bindValues and reads through readEntity, and the key methods let greenDAO
 * track the row id the database assigns on insert.
 */
package com.ralteria.slkbapp.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralteria.slkbapp.entitys.DownLoadEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWN_LOAD_ENTITY" (in the shape greenDAO's generator writes).
 */
public class DownLoadEntityDao extends AbstractDao<DownLoadEntity, Long> {

    /**
     * createTable and dropTable write the same name out literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "DOWN_LOAD_ENTITY";

    /**
     * Properties of entity DownLoadEntity.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, whether it is the primary key,
         * and its column name. Only Id is the key, stored in "_id". These constants are also what
         * query conditions are built from, for example Properties.UserId.eq(value).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassTitle = new Property(1, String.class, "classTitle", false, "CLASS_TITLE");
        public final static Property SkuId = new Property(2, String.class, "skuId", false, "SKU_ID");
        public final static Property KeyVal = new Property(3, String.class, "keyVal", false, "KEY_VAL");
        public final static Property CourseTitle = new Property(4, String.class, "courseTitle", false, "COURSE_TITLE");
        public final static Property CourseId = new Property(5, String.class, "courseId", false, "COURSE_ID");
        public final static Property Lesperiod = new Property(6, String.class, "lesperiod", false, "LESPERIOD");
        public final static Property LesperiodName = new Property(7, String.class, "lesperiodName", false, "LESPERIOD_NAME");
        public final static Property DownloadUrl = new Property(8, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FilePath = new Property(9, String.class, "filePath", false, "FILE_PATH");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        /**
         * State, Type and ExamType are primitive int, so their columns are NOT NULL and are always
         * bound and read without a null check.
         */
        public final static Property State = new Property(12, int.class, "state", false, "STATE");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property ExamType = new Property(14, int.class, "examType", false, "EXAM_TYPE");
        /**
         * The last three are Long, so unlike the int fields before them they may be null.
         */
        public final static Property DownLocation = new Property(15, Long.class, "downLocation", false, "DOWN_LOCATION");
        public final static Property FileSize = new Property(16, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property ProgressPosition = new Property(17, Long.class, "progressPosition", false, "PROGRESS_POSITION");
    }

    /**
     * Builds the DAO without a session. DaoSession uses the constructor that takes a session.
     */
    public DownLoadEntityDao(DaoConfig config) {
        super(config);
    }

    public DownLoadEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with no id gets the next row id,
        // and SQLite never reuses an id from a deleted row of this table.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CLASS_TITLE\" TEXT ," +
                "\"SKU_ID\" TEXT ," +
                "\"KEY_VAL\" TEXT ," +
                "\"COURSE_TITLE\" TEXT ," +
                "\"COURSE_ID\" TEXT ," +
                "\"LESPERIOD\" TEXT ," +
                "\"LESPERIOD_NAME\" TEXT ," +
                "\"DOWNLOAD_URL\" TEXT ," +
                "\"FILE_PATH\" TEXT ," +
                "\"IMAGE_URL\" TEXT ," +
                "\"USER_ID\" TEXT ," +
                "\"STATE\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"EXAM_TYPE\" INTEGER NOT NULL ," +
                "\"DOWN_LOCATION\" INTEGER ," +
                "\"FILE_SIZE\" INTEGER ," +
                "\"PROGRESS_POSITION\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table with every stored row. ifExists avoids an error when the table is
        // absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadEntity entity) {
        // clearBindings comes first because the statement is reused. A parameter skipped below for
        // a null value must not keep the previous entity's value, and an unbound parameter is
        // written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the row gets its id from AUTOINCREMENT and
        // updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String classTitle = entity.getClassTitle();
        if (classTitle != null) {
            stmt.bindString(2, classTitle);
        }
        String skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindString(3, skuId);
        }
        String keyVal = entity.getKeyVal();
        if (keyVal != null) {
            stmt.bindString(4, keyVal);
        }
        String courseTitle = entity.getCourseTitle();
        if (courseTitle != null) {
            stmt.bindString(5, courseTitle);
        }
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(6, courseId);
        }
        String lesperiod = entity.getLesperiod();
        if (lesperiod != null) {
            stmt.bindString(7, lesperiod);
        }
        String lesperiodName = entity.getLesperiodName();
        if (lesperiodName != null) {
            stmt.bindString(8, lesperiodName);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(9, downloadUrl);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        // Example: an entity with id null, classTitle "A", state 2, type 0 and examType 1 binds
        // only index 2 to "A", 13 to 2, 14 to 0 and 15 to 1. All other parameters stay NULL.
        stmt.bindLong(13, entity.getState());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getExamType());
        Long downLocation = entity.getDownLocation();
        if (downLocation != null) {
            stmt.bindLong(16, downLocation);
        }
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(17, fileSize);
        }
        Long progressPosition = entity.getProgressPosition();
        if (progressPosition != null) {
            stmt.bindLong(18, progressPosition);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for callers that hold a raw Android
     * SQLiteStatement. A change to one must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String classTitle = entity.getClassTitle();
        if (classTitle != null) {
            stmt.bindString(2, classTitle);
        }
        String skuId = entity.getSkuId();
        if (skuId != null) {
            stmt.bindString(3, skuId);
        }
        String keyVal = entity.getKeyVal();
        if (keyVal != null) {
            stmt.bindString(4, keyVal);
        }
        String courseTitle = entity.getCourseTitle();
        if (courseTitle != null) {
            stmt.bindString(5, courseTitle);
        }
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(6, courseId);
        }
        String lesperiod = entity.getLesperiod();
        if (lesperiod != null) {
            stmt.bindString(7, lesperiod);
        }
        String lesperiodName = entity.getLesperiodName();
        if (lesperiodName != null) {
            stmt.bindString(8, lesperiodName);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(9, downloadUrl);
        }
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(10, filePath);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }
        stmt.bindLong(13, entity.getState());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getExamType());
        Long downLocation = entity.getDownLocation();
        if (downLocation != null) {
            stmt.bindLong(16, downLocation);
        }
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(17, fileSize);
        }
        Long progressPosition = entity.getProgressPosition();
        if (progressPosition != null) {
            stmt.bindLong(18, progressPosition);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key is read at offset +
        // 0, and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownLoadEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-fields constructor, whose parameter order must match
        // the column order. The three int columns are read without a null check because the schema
        // declares them NOT NULL.
        DownLoadEntity entity = new DownLoadEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.getInt(offset + 12),
            cursor.getInt(offset + 13),
            cursor.getInt(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15),
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16),
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownLoadEntity entity, int offset) {
        // Fills an existing entity in place instead of creating one. Every field is overwritten,
        // and a NULL column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSkuId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyVal(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourseTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLesperiod(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLesperiodName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFilePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setState(cursor.getInt(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setExamType(cursor.getInt(offset + 14));
        entity.setDownLocation(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setFileSize(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setProgressPosition(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownLoadEntity entity, long rowId) {
        // Writes the id SQLite assigned back into the entity, so after the insert hasKey is true
        // and later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownLoadEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownLoadEntity entity) {
        // A null id means the entity has not been inserted, or its id was never read back from a
        // row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
