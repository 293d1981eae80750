/*
 * Writes FailedHeartbeat objects through an ObjectBox transaction. The nested Factory builds a
 * cursor for a given transaction and native handle. put sends both non-id fields in one native
 * call, then copies the assigned id back onto the entity.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class FailedHeartbeatCursor extends Cursor<FailedHeartbeat> {
  static final class Factory implements io.objectbox.internal.CursorFactory<FailedHeartbeat> {
    @Override
    public Cursor<FailedHeartbeat> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new FailedHeartbeatCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final FailedHeartbeat_.FailedHeartbeatIdGetter ID_GETTER = FailedHeartbeat_.__ID_GETTER;

  /**
   * Property ids, 2 and 3, read once from FailedHeartbeat_ when this class loads, so they follow
   * whatever that class declares.
   */
  private static final int __ID_failedHeartbeatId = FailedHeartbeat_.failedHeartbeatId.id;
  private static final int __ID_retryCount = FailedHeartbeat_.retryCount.id;

  @Override
  public long getId(FailedHeartbeat entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(FailedHeartbeat entity) {
    // Passes the current id, where 0 means a new object, then id/value pairs for failedHeartbeatId
    // and retryCount, with retryCount widened to long. The two zero pairs fill the unused slots.
    long __assignedId = collect004000(cursor, entity.id, 3, __ID_failedHeartbeatId, entity.failedHeartbeatId, __ID_retryCount, entity.retryCount, 0, 0, 0, 0);
    // Writing the id back makes a later put of the same object update that row instead of adding
    // another.
    entity.id = __assignedId;

    return __assignedId;
  }

  public FailedHeartbeatCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, FailedHeartbeat_.__INSTANCE, boxStore);
  }
}
