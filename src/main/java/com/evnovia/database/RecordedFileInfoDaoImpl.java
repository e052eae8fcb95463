/*
 * Maps RecordedFileInfo objects to the RecordedFileInfo SQLite table through Room adapters and
 * statements built once in the constructor. Insert and each update run in their own transaction on
 * the shared RoomDatabase and commit only if the statement finishes without throwing. Updates
 * borrow a SharedSQLiteStatement with acquire and hand it back with release in finally. findById
 * binds the id into a pooled RoomSQLiteQuery, maps at most the first matching row back into an
 * entity, and returns null when nothing matches.
 */
package com.evnovia.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecordedFileInfoDaoImpl implements RecordedFileInfoDao {
  private final RoomDatabase database;

  /**
   * INSERT OR REPLACE means inserting an id that already exists overwrites that row instead of
   * failing.
   */
  private final EntityInsertionAdapter<RecordedFileInfo> insertionAdapter;

  /**
   * Binds only the id; the other entity fields play no part in the delete.
   */
  private final EntityDeletionOrUpdateAdapter<RecordedFileInfo> deletionAdapter;

  /**
   * Built once and reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement updateNameAndFileStateQuery;

  private final SharedSQLiteStatement updateAmplificationQuery;

  private final SharedSQLiteStatement updateAmplifiedAudioQuery;

  public RecordedFileInfoDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RecordedFileInfo>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RecordedFileInfo`(`id`,`name`,`duration`,`timestamp`,`file_state`,`amplification`,`amplified_audio_file_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedFileInfo value) {
        // Nullable strings go through bindNull because the Android bindString rejects a null
        // value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Bind indexes 3 to 5 follow the column order in the INSERT column list above, so
        // reordering either side breaks the mapping.
        stmt.bindLong(3, value.getDuration());
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getFileState());
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and findById reads any
        // nonzero value back as true.
        stmt.bindLong(6, value.getAmplification() ? 1 : 0);
        if (value.getAmplifiedAudioFileId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAmplifiedAudioFileId());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecordedFileInfo>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecordedFileInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordedFileInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.updateNameAndFileStateQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE RecordedFileInfo SET name=?, file_state=? WHERE id = ?";
      }
    };
    this.updateAmplificationQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE RecordedFileInfo SET amplification=? WHERE id = ?";
      }
    };
    this.updateAmplifiedAudioQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE RecordedFileInfo SET amplification=?, amplified_audio_file_id=?  WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final RecordedFileInfo recordedFileInfo) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so no
    // partial write is committed.
    database.beginTransaction();
    try {
      insertionAdapter.insert(recordedFileInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateNameAndFileState(final String name, final String fileId, final int fileState) {
    // The statement is acquired before the transaction begins and released last in finally, after
    // endTransaction, so it is returned even when binding or execution throws.
    final SupportSQLiteStatement _stmt = updateNameAndFileStateQuery.acquire();
    database.beginTransaction();
    try {
      if (name == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, name);
      }
      // Placeholders run name, file_state, id, which differs from the parameter order name,
      // fileId, fileState, so indexes 2 and 3 are bound crosswise.
      _stmt.bindLong(2, fileState);
      if (fileId == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, fileId);
      }
      // When no row has this id, zero rows change and no error is raised; the returned row count
      // is ignored.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateNameAndFileStateQuery.release(_stmt);
    }
  }

  @Override
  public void updateAmplification(final boolean amplification, final String fileId) {
    final SupportSQLiteStatement _stmt = updateAmplificationQuery.acquire();
    database.beginTransaction();
    try {
      // Stored as 1 for true and 0 for false, matching the encoding used by insert.
      _stmt.bindLong(1, amplification ? 1 : 0);
      if (fileId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, fileId);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateAmplificationQuery.release(_stmt);
    }
  }

  @Override
  public void updateAmplificationAndAudioFile(final boolean amplification,
      final String amplifiedFileId, final String fileId) {
    final SupportSQLiteStatement _stmt = updateAmplifiedAudioQuery.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, amplification ? 1 : 0);
      if (amplifiedFileId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, amplifiedFileId);
      }
      // A null fileId binds NULL, and in SQL `id = NULL` is never true, so the update changes no
      // row.
      if (fileId == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, fileId);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateAmplifiedAudioQuery.release(_stmt);
    }
  }

  @Override
  public RecordedFileInfo findById(final String id) {
    final String _sql = "select * from RecordedFileInfo where id = ?";
    // Pooled query holding one bind slot; it is returned to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks any of these
      // columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfFileState = _cursor.getColumnIndexOrThrow("file_state");
      final int _cursorIndexOfAmplification = _cursor.getColumnIndexOrThrow("amplification");
      final int _cursorIndexOfAmplifiedAudioFileId = _cursor.getColumnIndexOrThrow("amplified_audio_file_id");
      final RecordedFileInfo _result;
      // Only the first row is mapped, and an empty result yields null rather than an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpFileState = _cursor.getInt(_cursorIndexOfFileState);
        // Any nonzero stored value maps to true, for example 1 gives true and 0 gives false.
        final boolean _tmpAmplification = _cursor.getInt(_cursorIndexOfAmplification) != 0;
        final String _tmpAmplifiedAudioFileId = _cursor.getString(_cursorIndexOfAmplifiedAudioFileId);
        _result = new RecordedFileInfo(_tmpId,_tmpName,_tmpDuration,_tmpTimestamp,_tmpFileState,_tmpAmplification,_tmpAmplifiedAudioFileId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs even if mapping a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
