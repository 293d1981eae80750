/*
 * Describes FailedHeartbeat to ObjectBox in the same layout as Drive_: entity id 3, three
 * properties (two long and one int), an ID getter that reads the public id field, and the factory
 * for FailedHeartbeatCursor. FailedHeartbeatCursor copies the property ids of failedHeartbeatId
 * and retryCount from here when it loads. Every EntityInfo method returns the shared static
 * objects.
 */
package eu.aldedor.mobility.android.database.entities;

public final class FailedHeartbeat_ implements io.objectbox.EntityInfo<FailedHeartbeat> {
  public static final String __DB_NAME = "FailedHeartbeat";

  public static final int __ENTITY_ID = 3;

  public static final String __ENTITY_NAME = "FailedHeartbeat";

  public static final Class<FailedHeartbeat> __ENTITY_CLASS = FailedHeartbeat.class;

  public static final io.objectbox.internal.CursorFactory<FailedHeartbeat> __CURSOR_FACTORY = new FailedHeartbeatCursor.Factory();

  @SuppressWarnings("unchecked")
  static final FailedHeartbeatIdGetter __ID_GETTER = new FailedHeartbeatIdGetter();

  /**
   * Has to come before the Property fields, because they receive it and static fields initialize
   * in textual order.
   */
  public final static FailedHeartbeat_ __INSTANCE = new FailedHeartbeat_();

  /**
   * Positions 0 to 2 here match property ids 1 to 3 and the array order below; the true marks id
   * as the ID property.
   */
  public static final io.objectbox.Property<FailedHeartbeat> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final io.objectbox.Property<FailedHeartbeat> failedHeartbeatId = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "failedHeartbeatId");

  public static final io.objectbox.Property<FailedHeartbeat> retryCount = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "retryCount");

  @SuppressWarnings("unchecked")
  public static final io.objectbox.Property<FailedHeartbeat>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
      id,
      failedHeartbeatId,
      retryCount
  };

  public static final io.objectbox.Property<FailedHeartbeat> __ID_PROPERTY = id;

  @Override
  public io.objectbox.Property<FailedHeartbeat>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public io.objectbox.internal.CursorFactory<FailedHeartbeat> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public io.objectbox.internal.IdGetter<FailedHeartbeat> getIdGetter() {
    return __ID_GETTER;
  }

  public io.objectbox.Property<FailedHeartbeat> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<FailedHeartbeat> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /**
   * Reads id straight from the public field, both for getIdGetter and for
   * FailedHeartbeatCursor.getId.
   */
  static final class FailedHeartbeatIdGetter implements io.objectbox.internal.IdGetter<FailedHeartbeat> {
    @Override
    public long getId(FailedHeartbeat object) {
      return object.id;
    }
  }
}
