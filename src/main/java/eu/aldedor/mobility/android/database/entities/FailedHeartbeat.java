/*
 * Persists a pair of numbers with ObjectBox: a long referring to another heartbeat's id and an int
 * retry counter. The store fills id on put, and FailedHeartbeat_ and FailedHeartbeatCursor map
 * these three fields.
 */
package eu.aldedor.mobility.android.database.entities;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class FailedHeartbeat {
  @Id
  public long id;

  public long failedHeartbeatId;

  public int retryCount;

  public FailedHeartbeat() {
  }

  /**
   * Leaves id at 0, so the first put stores a new object.
   */
  public FailedHeartbeat(long heartbeatId) {
    failedHeartbeatId = heartbeatId;
    retryCount = 0;
  }

  public long getFailedHeartbeatId() {
    return failedHeartbeatId;
  }

  public long getId() {
    return id;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setFailedHeartbeatId(long failedHeartbeatId) {
    this.failedHeartbeatId = failedHeartbeatId;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
}
