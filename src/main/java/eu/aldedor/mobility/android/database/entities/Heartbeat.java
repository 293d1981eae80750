/*
 * Persists one status record per object with ObjectBox. A record holds plain flags, counters,
 * version and permission strings, an optional GPS timestamp, and three nested value types
 * (Location, ActivityContexts and NotificationState) that are saved as JSON strings. Each nested
 * type has its own PropertyConverter, named in a @Convert annotation on the field, which uses Gson
 * to turn the object into a String on store and back on load. The all-arguments constructor fills
 * every field in one call, while the no-argument constructor and the setters let a record be built
 * field by field.
 */
package eu.aldedor.mobility.android.database.entities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.util.List;

@Entity
public class Heartbeat {
  /**
   * ObjectBox assigns this on put. The all-arguments constructor takes it as a parameter, and
   * passing 0 there leaves the choice of id to the store.
   */
  @Id
  public long id;
  private boolean is_gps_on;
  private long timestamp;
  private boolean is_in_power_save;
  private boolean is_recording;
  private boolean is_sensing;
  private String app_version;
  private String sdk_version;
  private String location_permission;
  private int heartbeat_interval;
  /**
   * A boxed Long so that a missing GPS time can be null. setGps_timestamp can store null directly
   * and getGps_timestamp may return null, so callers that unbox it need a null check.
   */
  private Long gps_timestamp;
  private int battery_level;
  private int upload_interval;
  private String user;
  private String motion_permission;
  private String data_connection;
  private String device_brand_and_model;
  private String battery_state;
  private String app_state;
  private String external_storage_permission;
  private String os_version;

  /**
   * Saved as a JSON String by LocationPropertyConverter; dbType here has to match that converter's
   * second type argument.
   */
  @Convert(converter = LocationPropertyConverter.class, dbType = String.class)
  private Location location;

  @Convert(converter = ContextPropertyConverter.class, dbType = String.class)
  private ActivityContexts context;

  @Convert(converter = NotificationStateConverter.class, dbType = String.class)
  private NotificationState notification_permission;

  public Heartbeat() {
  }

  /**
   * Takes gpsTimestamp as a primitive long, so callers pass 0 rather than null for a missing GPS
   * time.
   */
  public Heartbeat(long id, boolean is_gps_on, long timestamp, boolean is_in_power_save, boolean is_recording, boolean is_sensing, String app_version, String sdk_version, String location_permission, int heartbeat_interval, long gpsTimestamp, int battery_level, int upload_interval, String user, String motion_permission, String data_connection, String device_brand_and_model, String battery_state, String app_state, String external_storage_permission, String os_version, Location location, ActivityContexts activityContexts, NotificationState notification_permission) {
    this.id = id;
    this.is_gps_on = is_gps_on;
    this.timestamp = timestamp;
    this.is_in_power_save = is_in_power_save;
    this.is_recording = is_recording;
    this.is_sensing = is_sensing;
    this.app_version = app_version;
    this.sdk_version = sdk_version;
    this.location_permission = location_permission;
    this.heartbeat_interval = heartbeat_interval;
    // a zero GPS timestamp leaves gps_timestamp null
    if (gpsTimestamp != 0) {
      this.gps_timestamp = gpsTimestamp;
    }
    this.battery_level = battery_level;
    this.upload_interval = upload_interval;
    this.user = user;
    this.motion_permission = motion_permission;
    this.data_connection = data_connection;
    this.device_brand_and_model = device_brand_and_model;
    this.battery_state = battery_state;
    this.app_state = app_state;
    this.external_storage_permission = external_storage_permission;
    this.os_version = os_version;
    this.location = location;
    context = activityContexts;
    this.notification_permission = notification_permission;
  }

  public String getApp_state() {
    return app_state;
  }

  public String getApp_version() {
    return app_version;
  }

  public int getBattery_level() {
    return battery_level;
  }

  public String getBattery_state() {
    return battery_state;
  }

  public ActivityContexts getContext() {
    return context;
  }

  public String getData_connection() {
    return data_connection;
  }

  public String getDevice_brand_and_model() {
    return device_brand_and_model;
  }

  public String getExternal_storage_permission() {
    return external_storage_permission;
  }

  public Long getGps_timestamp() {
    return gps_timestamp;
  }

  public int getHeartbeat_interval() {
    return heartbeat_interval;
  }

  public long getId() {
    return id;
  }

  public Location getLocation() {
    return location;
  }

  public String getLocation_permission() {
    return location_permission;
  }

  public String getMotion_permission() {
    return motion_permission;
  }

  public NotificationState getNotification_permission() {
    return notification_permission;
  }

  public String getOs_version() {
    return os_version;
  }

  public String getSdk_version() {
    return sdk_version;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getUpload_interval() {
    return upload_interval;
  }

  public String getUser() {
    return user;
  }

  public boolean isIs_gps_on() {
    return is_gps_on;
  }

  public boolean isIs_in_power_save() {
    return is_in_power_save;
  }

  public boolean isIs_recording() {
    return is_recording;
  }

  public boolean isIs_sensing() {
    return is_sensing;
  }

  public void setApp_state(String app_state) {
    this.app_state = app_state;
  }

  public void setApp_version(String app_version) {
    this.app_version = app_version;
  }

  public void setBattery_level(int battery_level) {
    this.battery_level = battery_level;
  }

  public void setBattery_state(String battery_state) {
    this.battery_state = battery_state;
  }

  public void setContext(ActivityContexts activityContexts) {
    context = activityContexts;
  }

  public void setData_connection(String data_connection) {
    this.data_connection = data_connection;
  }

  public void setDevice_brand_and_model(String device_brand_and_model) {
    this.device_brand_and_model = device_brand_and_model;
  }

  public void setExternal_storage_permission(String external_storage_permission) {
    this.external_storage_permission = external_storage_permission;
  }

  public void setGps_timestamp(Long gps_timestamp) {
    this.gps_timestamp = gps_timestamp;
  }

  public void setHeartbeat_interval(int heartbeat_interval) {
    this.heartbeat_interval = heartbeat_interval;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setIs_gps_on(boolean is_gps_on) {
    this.is_gps_on = is_gps_on;
  }

  public void setIs_in_power_save(boolean is_in_power_save) {
    this.is_in_power_save = is_in_power_save;
  }

  public void setIs_recording(boolean is_recording) {
    this.is_recording = is_recording;
  }

  public void setIs_sensing(boolean is_sensing) {
    this.is_sensing = is_sensing;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setLocation_permission(String location_permission) {
    this.location_permission = location_permission;
  }

  public void setMotion_permission(String motion_permission) {
    this.motion_permission = motion_permission;
  }

  public void setNotification_permission(NotificationState notification_permission) {
    this.notification_permission = notification_permission;
  }

  public void setOs_version(String os_version) {
    this.os_version = os_version;
  }

  public void setSdk_version(String sdk_version) {
    this.sdk_version = sdk_version;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setUpload_interval(int upload_interval) {
    this.upload_interval = upload_interval;
  }

  public void setUser(String user) {
    this.user = user;
  }

  /**
   * One entry of ActivityContexts. Gson writes its fields under their Java names, so new
   * ActivityContext("a", 80) becomes {"context":"a","confidence":80}.
   */
  public static class ActivityContext {
    private String context;
    private int confidence;

    public ActivityContext(String context, int confidence) {
      this.context = context;
      this.confidence = confidence;
    }

    public int getConfidence() {
      return confidence;
    }

    public String getContext() {
      return context;
    }

    public void setConfidence(int confidence) {
      this.confidence = confidence;
    }

    public void setContext(String context) {
      this.context = context;
    }
  }

  /**
   * Stored as JSON by ContextPropertyConverter, for example
   * {"contexts":[{"context":"a","confidence":80}],"timestamp":1000}. Renaming a field here or in
   * ActivityContext changes those keys, so rows saved earlier load with that value left at its
   * default.
   */
  public static class ActivityContexts {
    private List<ActivityContext> contexts;
    private long timestamp;

    public ActivityContexts(List<ActivityContext> contexts, long timestamp) {
      this.contexts = contexts;
      this.timestamp = timestamp;
    }

    public List<ActivityContext> getContexts() {
      return contexts;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public void setContexts(List<ActivityContext> contexts) {
      this.contexts = contexts;
    }

    public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
    }
  }

  /**
   * LocationPropertyConverter stores new Location(52.5, 13.4) as {"lat":52.5,"lng":13.4}. The
   * field names are the JSON keys, so renaming them drops the values from rows already saved.
   */
  public static class Location {
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
      this.lat = lat;
      this.lng = lng;
    }

    public double getLat() {
      return lat;
    }

    public double getLng() {
      return lng;
    }

    public void setLat(double lat) {
      this.lat = lat;
    }

    public void setLng(double lng) {
      this.lng = lng;
    }
  }

  /**
   * Stored as {"enabled":true} or {"enabled":false} by NotificationStateConverter.
   */
  public static class NotificationState {
    private boolean enabled;

    public NotificationState(boolean enabled) {
      this.enabled = enabled;
    }

    public boolean isEnabled() {
      return enabled;
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }
  }

  /**
   * Both directions return null for null input. A Heartbeat without a location is stored with a
   * null column and loads back with location null rather than as an empty Location.
   */
  public static class LocationPropertyConverter implements PropertyConverter<Location, String> {

    @Override
    public Location convertToEntityProperty(String databaseValue) {
      if (databaseValue == null) {
        return null;
      }
      // Creates a new Gson on every call; the TypeToken only supplies Location as the target type.
      return new Gson().fromJson(databaseValue, new TypeToken<Location>() {
      }.getType());
    }

    @Override
    public String convertToDatabaseValue(Location entityProperty) {
      return entityProperty == null ? null : new Gson().toJson(entityProperty);
    }
  }

  /**
   * Same null handling and JSON round trip as LocationPropertyConverter, for ActivityContexts.
   * Gson uses the declared List<ActivityContext> field type to rebuild each list entry as an
   * ActivityContext.
   */
  public static class ContextPropertyConverter implements PropertyConverter<ActivityContexts, String> {

    @Override
    public ActivityContexts convertToEntityProperty(String databaseValue) {
      if (databaseValue == null) {
        return null;
      }
      return new Gson().fromJson(databaseValue, new TypeToken<ActivityContexts>() {
      }.getType());
    }

    @Override
    public String convertToDatabaseValue(ActivityContexts entityProperty) {
      return entityProperty == null ? null : new Gson().toJson(entityProperty);
    }
  }

  /**
   * Same null handling and Gson round trip for NotificationState, whose single boolean becomes the
   * only JSON key.
   */
  public static class NotificationStateConverter implements PropertyConverter<NotificationState, String> {

    @Override
    public NotificationState convertToEntityProperty(String databaseValue) {
      if (databaseValue == null) {
        return null;
      }
      return new Gson().fromJson(databaseValue, new TypeToken<NotificationState>() {
      }.getType());
    }

    @Override
    public String convertToDatabaseValue(NotificationState entityProperty) {
      return entityProperty == null ? null : new Gson().toJson(entityProperty);
    }
  }
}
