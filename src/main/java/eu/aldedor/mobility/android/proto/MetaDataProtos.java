package eu.aldedor.mobility.android.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class MetaDataProtos {
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {"\n\u001cproto/aldedor/metadata.proto\u0012\u0007aldedor\"\u0099\n\n\bMetaData\u0012\u0011\n\ttimestamp\u0018\u0001 \u0002(\u0003\u0012$\n\u0004call\u0018\u0002 \u0001(\u000e2\u0016.aldedor.MetaData.Call\u0012.\n\tproximity\u0018\u0003 \u0001(\u000e2\u001b.aldedor.MetaData.Proximity\u0012,\n\bfiddling\u0018\u0004 \u0001(\u000e2\u001a.aldedor.MetaData.Fiddling\u0012,\n\bappState\u0018\u0005 \u0001(\u000e2\u001a.aldedor.MetaData.AppState\u0012\u000f\n\u0007call_id\u0018\u0006 \u0001(\t\u0012,\n\bgpsState\u0018\u0007 \u0001(\u000e2\u001a.aldedor.MetaData.GPSState\u0012J\n\u0017locationPermissionState\u0018\b \u0001(\u000e2).aldedor.MetaData.LocationPermissionState\u0012<\n\u0010audioOutputState\u0018\t \u0001(\u000e2\".aldedor.MetaData.AudioOutputState\u00128\n\u000ebluetoothState\u0018\n \u0001(\u000e2 .aldedor.MetaData.BluetoothState\u00124\n\fbatteryState\u0018\u000b \u0001(\u000e2\u001e.aldedor.MetaData.BatteryState\u0012\u0015\n\rbattery_level\u0018\f \u0001(\u0003\"O\n\u0004Call\u0012\f\n\bINCOMING\u0010\0\u0012\f\n\bOUTGOING\u0010\u0001\u0012\r\n\tCONNECTED\u0010\u0002\u0012\u0010\n\fDISCONNECTED\u0010\u0003\u0012\n\n\u0006MISSED\u0010\u0004\"\u001e\n\tProximity\u0012\u0007\n\u0003FAR\u0010\0\u0012\b\n\u0004NEAR\u0010\u0001\"\u001e\n\bFiddling\u0012\t\n\u0005START\u0010\0\u0012\u0007\n\u0003END\u0010\u0001\"J\n\bAppState\u0012\u000e\n\nFOREGROUND\u0010\0\u0012\u000e\n\nBACKGROUND\u0010\u0001\u0012\u000e\n\nAPP_CLOSED\u0010\u0002\u0012\u000e\n\nAPP_OPENED\u0010\u0003\")\n\bGPSState\u0012\r\n\tTURNED_ON\u0010\0\u0012\u000e\n\nTURNED_OFF\u0010\u0001\"\u0092\u0001\n\u0017LocationPermissionState\u0012\u0016\n\u0012PERMISSION_ALLWAYS\u0010\0\u0012\u0015\n\u0011PERMISSION_IN_USE\u0010\u0001\u0012\u0015\n\u0011PERMISSION_DENIED\u0010\u0002\u0012\u0016\n\u0012PERMISSION_UNKNOWN\u0010\u0003\u0012\u0019\n\u0015PERMISSION_RESTRICTED\u0010\u0004\"o\n\u0010AudioOutputState\u0012\u0014\n\u0010BUILTIN_EARPIECE\u0010\0\u0012\u0013\n\u000fBUILTIN_SPEAKER\u0010\u0001\u0012\u0014\n\u0010WIRED_HEADPHONES\u0010\u0002\u0012\u001a\n\u0016BLUETOOTH_AUDIO_DEVICE\u0010\u0003\"\u00be\u0001\n\u000eBluetoothState\u0012\u0017\n\u0013BLUETOOTH_SENSOR_ON\u0010\0\u0012\u0018\n\u0014BLUETOOTH_SENSOR_OFF\u0010\u0001\u0012(\n$BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND\u0010\u0002\u0012%\n!BLUETOOTH_SENSOR_DEVICE_CONNECTED\u0010\u0003\u0012(\n$BLUETOOTH_SENSOR_DEVICE_DISCONNECTED\u0010\u0004\")\n\fBatteryState\u0012\u0019\n\u0015BATTERY_LEVEL_CHANGED\u0010\0B3\n!eu.aldedor.mobility.android.protoB\u000eMetaDataProtos"};

        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor descriptor) {
                MetaDataProtos.descriptor = descriptor;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);

        metaDataDescriptor = MetaDataProtos.descriptor.getMessageTypes().get(0);
    }

    private static final Descriptors.Descriptor metaDataDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    static {
        String[] names = {
                "Timestamp",
                "Call",
                "Proximity",
                "Fiddling",
                "AppState",
                "CallId",
                "GpsState",
                "LocationPermissionState",
                "AudioOutputState",
                "BluetoothState",
                "BatteryState",
                "BatteryLevel"
        };
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(metaDataDescriptor, names);
    }

    public static final class MetaData extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final MetaData DEFAULT_INSTANCE = new MetaData();
        @Deprecated
        public static final Parser<MetaData> PARSER = new AbstractParser() {
            @Override
            public Object parsePartialFrom(CodedInputStream stream, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new MetaData(stream, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private long timestamp;
        private int call;
        private int proximity;
        private int fiddling;
        private int appState;
        private volatile Object callId;
        private int gpsState;
        private int locationPermissionState;
        private int audioOutputState;
        private int bluetoothState;
        private int batteryState;
        private long batteryLevel;
        private int bitField0;

        public enum Call implements ProtocolMessageEnum {
            INCOMING(0),
            OUTGOING(1),
            CONNECTED(2),
            DISCONNECTED(3),
            MISSED(4);

            public static final int INCOMING_VALUE = 0;
            public static final int OUTGOING_VALUE = 1;
            public static final int CONNECTED_VALUE = 2;
            public static final int DISCONNECTED_VALUE = 3;
            public static final int MISSED_VALUE = 4;

            private final int value;

            Call(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static Call valueOf(int value) {
                return forNumber(value);
            }

            public static Call forNumber(int value) {
                return switch (value) {
                    case 0 -> INCOMING;
                    case 1 -> OUTGOING;
                    case 2 -> CONNECTED;
                    case 3 -> DISCONNECTED;
                    case 4 -> MISSED;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<Call> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<Call> internalValueMap =
                    new Internal.EnumLiteMap<Call>() {
                        public Call findValueByNumber(int number) {
                            return Call.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(0);
            }

            private static final Call[] VALUES = values();

            public static Call valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum Proximity implements ProtocolMessageEnum {
            FAR(0),
            NEAR(1);

            public static final int FAR_VALUE = 0;
            public static final int NEAR_VALUE = 1;

            private final int value;

            Proximity(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static Proximity valueOf(int value) {
                return forNumber(value);
            }

            public static Proximity forNumber(int value) {
                return switch (value) {
                    case 0 -> FAR;
                    case 1 -> NEAR;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<Proximity> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<Proximity> internalValueMap =
                    new Internal.EnumLiteMap<Proximity>() {
                        public Proximity findValueByNumber(int number) {
                            return Proximity.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(1);
            }

            private static final Proximity[] VALUES = values();

            public static Proximity valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum Fiddling implements ProtocolMessageEnum {
            START(0),
            END(1);

            public static final int START_VALUE = 0;
            public static final int END_VALUE = 1;

            private final int value;

            Fiddling(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static Fiddling valueOf(int value) {
                return forNumber(value);
            }

            public static Fiddling forNumber(int value) {
                return switch (value) {
                    case 0 -> START;
                    case 1 -> END;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<Fiddling> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<Fiddling> internalValueMap =
                    new Internal.EnumLiteMap<Fiddling>() {
                        public Fiddling findValueByNumber(int number) {
                            return Fiddling.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(2);
            }

            private static final Fiddling[] VALUES = values();

            public static Fiddling valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum AppState implements ProtocolMessageEnum {
            FOREGROUND(0),
            BACKGROUND(1),
            APP_CLOSED(2),
            APP_OPENED(3);

            public static final int FOREGROUND_VALUE = 0;
            public static final int BACKGROUND_VALUE = 1;
            public static final int APP_CLOSED_VALUE = 2;
            public static final int APP_OPENED_VALUE = 3;

            private final int value;

            AppState(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static AppState valueOf(int value) {
                return forNumber(value);
            }

            public static AppState forNumber(int value) {
                return switch (value) {
                    case 0 -> FOREGROUND;
                    case 1 -> BACKGROUND;
                    case 2 -> APP_CLOSED;
                    case 3 -> APP_OPENED;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<AppState> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<AppState> internalValueMap =
                    new Internal.EnumLiteMap<AppState>() {
                        public AppState findValueByNumber(int number) {
                            return AppState.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(3);
            }

            private static final AppState[] VALUES = values();

            public static AppState valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum GPSState implements ProtocolMessageEnum {
            TURNED_ON(0),
            TURNED_OFF(1);

            public static final int TURNED_ON_VALUE = 0;
            public static final int TURNED_OFF_VALUE = 1;

            private final int value;

            GPSState(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static GPSState valueOf(int value) {
                return forNumber(value);
            }

            public static GPSState forNumber(int value) {
                return switch (value) {
                    case 0 -> TURNED_ON;
                    case 1 -> TURNED_OFF;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<GPSState> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<GPSState> internalValueMap =
                    new Internal.EnumLiteMap<GPSState>() {
                        public GPSState findValueByNumber(int number) {
                            return GPSState.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(4);
            }

            private static final GPSState[] VALUES = values();

            public static GPSState valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum LocationPermissionState implements ProtocolMessageEnum {
            PERMISSION_ALLWAYS(0),
            PERMISSION_IN_USE(1),
            PERMISSION_DENIED(2),
            PERMISSION_UNKNOWN(3),
            PERMISSION_RESTRICTED(4);

            public static final int PERMISSION_ALLWAYS_VALUE = 0;
            public static final int PERMISSION_IN_USE_VALUE = 1;
            public static final int PERMISSION_DENIED_VALUE = 2;
            public static final int PERMISSION_UNKNOWN_VALUE = 3;
            public static final int PERMISSION_RESTRICTED_VALUE = 4;

            private final int value;

            LocationPermissionState(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static LocationPermissionState valueOf(int value) {
                return forNumber(value);
            }

            public static LocationPermissionState forNumber(int value) {
                return switch (value) {
                    case 0 -> PERMISSION_ALLWAYS;
                    case 1 -> PERMISSION_IN_USE;
                    case 2 -> PERMISSION_DENIED;
                    case 3 -> PERMISSION_UNKNOWN;
                    case 4 -> PERMISSION_RESTRICTED;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<LocationPermissionState> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<LocationPermissionState> internalValueMap =
                    new Internal.EnumLiteMap<LocationPermissionState>() {
                        public LocationPermissionState findValueByNumber(int number) {
                            return LocationPermissionState.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(5);
            }

            private static final LocationPermissionState[] VALUES = values();

            public static LocationPermissionState valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum AudioOutputState implements ProtocolMessageEnum {
            BUILTIN_EARPIECE(0),
            BUILTIN_SPEAKER(1),
            WIRED_HEADPHONES(2),
            BLUETOOTH_AUDIO_DEVICE(3);

            public static final int BUILTIN_EARPIECE_VALUE = 0;
            public static final int BUILTIN_SPEAKER_VALUE = 1;
            public static final int WIRED_HEADPHONES_VALUE = 2;
            public static final int BLUETOOTH_AUDIO_DEVICE_VALUE = 3;

            private final int value;

            AudioOutputState(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static AudioOutputState valueOf(int value) {
                return forNumber(value);
            }

            public static AudioOutputState forNumber(int value) {
                return switch (value) {
                    case 0 -> BUILTIN_EARPIECE;
                    case 1 -> BUILTIN_SPEAKER;
                    case 2 -> WIRED_HEADPHONES;
                    case 3 -> BLUETOOTH_AUDIO_DEVICE;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<AudioOutputState> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<AudioOutputState> internalValueMap =
                    new Internal.EnumLiteMap<AudioOutputState>() {
                        public AudioOutputState findValueByNumber(int number) {
                            return AudioOutputState.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(6);
            }

            private static final AudioOutputState[] VALUES = values();

            public static AudioOutputState valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum BluetoothState implements ProtocolMessageEnum {
            BLUETOOTH_SENSOR_ON(0),
            BLUETOOTH_SENSOR_OFF(1),
            BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND(2),
            BLUETOOTH_SENSOR_DEVICE_CONNECTED(3),
            BLUETOOTH_SENSOR_DEVICE_DISCONNECTED(4);

            public static final int BLUETOOTH_SENSOR_ON_VALUE = 0;
            public static final int BLUETOOTH_SENSOR_OFF_VALUE = 1;
            public static final int BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND_VALUE = 2;
            public static final int BLUETOOTH_SENSOR_DEVICE_CONNECTED_VALUE = 3;
            public static final int BLUETOOTH_SENSOR_DEVICE_DISCONNECTED_VALUE = 4;

            private final int value;

            BluetoothState(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static BluetoothState valueOf(int value) {
                return forNumber(value);
            }

            public static BluetoothState forNumber(int value) {
                return switch (value) {
                    case 0 -> BLUETOOTH_SENSOR_ON;
                    case 1 -> BLUETOOTH_SENSOR_OFF;
                    case 2 -> BLUETOOTH_SENSOR_PAIRED_DEVICE_FOUND;
                    case 3 -> BLUETOOTH_SENSOR_DEVICE_CONNECTED;
                    case 4 -> BLUETOOTH_SENSOR_DEVICE_DISCONNECTED;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<BluetoothState> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<BluetoothState> internalValueMap =
                    new Internal.EnumLiteMap<BluetoothState>() {
                        public BluetoothState findValueByNumber(int number) {
                            return BluetoothState.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(7);
            }

            private static final BluetoothState[] VALUES = values();

            public static BluetoothState valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        public enum BatteryState implements ProtocolMessageEnum {
            BATTERY_LEVEL_CHANGED(0);

            public static final int BATTERY_LEVEL_CHANGED_VALUE = 0;

            private final int value;

            BatteryState(int value) {
                this.value = value;
            }

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static BatteryState valueOf(int value) {
                return forNumber(value);
            }

            public static BatteryState forNumber(int value) {
                return switch (value) {
                    case 0 -> BATTERY_LEVEL_CHANGED;
                    default -> null;
                };
            }

            public static Internal.EnumLiteMap<BatteryState> internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<BatteryState> internalValueMap =
                    new Internal.EnumLiteMap<BatteryState>() {
                        public BatteryState findValueByNumber(int number) {
                            return BatteryState.forNumber(number);
                        }
                    };

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)
                        getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // reading the parser makes sure MetaData is initialized
                Parser<MetaData> parser = MetaData.PARSER;
                return MetaDataProtos.metaDataDescriptor.getEnumTypes().get(8);
            }

            private static final BatteryState[] VALUES = values();

            public static BatteryState valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        private MetaData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private MetaData() {
            this.memoizedIsInitialized = -1;
            this.timestamp = 0L;
            this.call = 0;
            this.proximity = 0;
            this.fiddling = 0;
            this.appState = 0;
            this.callId = "";
            this.gpsState = 0;
            this.locationPermissionState = 0;
            this.audioOutputState = 0;
            this.bluetoothState = 0;
            this.batteryState = 0;
            this.batteryLevel = 0L;
        }

        private MetaData(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0 |= 1;
                            this.timestamp = input.readInt64();
                            break;
                        case 16:
                            int callValue = input.readEnum();
                            Call callEnum = Call.valueOf(callValue);
                            if (callEnum == null) {
                                unknownFields.mergeVarintField(2, callValue);
                            } else {
                                this.bitField0 |= 2;
                                this.call = callValue;
                            }
                            break;
                        case 24:
                            int proximityValue = input.readEnum();
                            Proximity proximityEnum = Proximity.valueOf(proximityValue);
                            if (proximityEnum == null) {
                                unknownFields.mergeVarintField(3, proximityValue);
                            } else {
                                this.bitField0 |= 4;
                                this.proximity = proximityValue;
                            }
                            break;
                        case 32:
                            int fiddlingValue = input.readEnum();
                            Fiddling fiddlingEnum = Fiddling.valueOf(fiddlingValue);
                            if (fiddlingEnum == null) {
                                unknownFields.mergeVarintField(4, fiddlingValue);
                            } else {
                                this.bitField0 |= 8;
                                this.fiddling = fiddlingValue;
                            }
                            break;
                        case 40:
                            int appStateValue = input.readEnum();
                            AppState appStateEnum = AppState.valueOf(appStateValue);
                            if (appStateEnum == null) {
                                unknownFields.mergeVarintField(5, appStateValue);
                            } else {
                                this.bitField0 |= 16;
                                this.appState = appStateValue;
                            }
                            break;
                        case 50:
                            ByteString callIdBytes = input.readBytes();
                            this.bitField0 |= 32;
                            this.callId = callIdBytes;
                            break;
                        case 56:
                            int gpsStateValue = input.readEnum();
                            GPSState gpsStateEnum = GPSState.valueOf(gpsStateValue);
                            if (gpsStateEnum == null) {
                                unknownFields.mergeVarintField(7, gpsStateValue);
                            } else {
                                this.bitField0 |= 64;
                                this.gpsState = gpsStateValue;
                            }
                            break;
                        case 64:
                            int locationPermissionStateValue = input.readEnum();
                            LocationPermissionState locationPermissionStateEnum =
                                    LocationPermissionState.valueOf(locationPermissionStateValue);
                            if (locationPermissionStateEnum == null) {
                                unknownFields.mergeVarintField(8, locationPermissionStateValue);
                            } else {
                                this.bitField0 |= 128;
                                this.locationPermissionState = locationPermissionStateValue;
                            }
                            break;
                        case 72:
                            int audioOutputStateValue = input.readEnum();
                            AudioOutputState audioOutputStateEnum =
                                    AudioOutputState.valueOf(audioOutputStateValue);
                            if (audioOutputStateEnum == null) {
                                unknownFields.mergeVarintField(9, audioOutputStateValue);
                            } else {
                                this.bitField0 |= 256;
                                this.audioOutputState = audioOutputStateValue;
                            }
                            break;
                        case 80:
                            int bluetoothStateValue = input.readEnum();
                            BluetoothState bluetoothStateEnum = BluetoothState.valueOf(bluetoothStateValue);
                            if (bluetoothStateEnum == null) {
                                unknownFields.mergeVarintField(10, bluetoothStateValue);
                            } else {
                                this.bitField0 |= 512;
                                this.bluetoothState = bluetoothStateValue;
                            }
                            break;
                        case 88:
                            int batteryStateValue = input.readEnum();
                            BatteryState batteryStateEnum = BatteryState.valueOf(batteryStateValue);
                            if (batteryStateEnum == null) {
                                unknownFields.mergeVarintField(11, batteryStateValue);
                            } else {
                                this.bitField0 |= 1024;
                                this.batteryState = batteryStateValue;
                            }
                            break;
                        case 96:
                            this.bitField0 |= 2048;
                            this.batteryLevel = input.readInt64();
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return fieldAccessorTable.ensureFieldAccessorsInitialized(
                    MetaData.class, Builder.class);
        }

        public boolean hasTimestamp() {
            return (this.bitField0 & 0x00000001) == 0x00000001;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public boolean hasCall() {
            return (this.bitField0 & 0x00000002) == 0x00000002;
        }

        public Call getCall() {
            Call result = Call.valueOf(this.call);
            return (result == null) ? Call.INCOMING : result;
        }

        public boolean hasProximity() {
            return (this.bitField0 & 0x00000004) == 0x00000004;
        }

        public Proximity getProximity() {
            Proximity result = Proximity.valueOf(this.proximity);
            return (result == null) ? Proximity.FAR : result;
        }

        public boolean hasFiddling() {
            return (this.bitField0 & 0x00000008) == 0x00000008;
        }

        public Fiddling getFiddling() {
            Fiddling result = Fiddling.valueOf(this.fiddling);
            return (result == null) ? Fiddling.START : result;
        }

        public boolean hasAppState() {
            return (this.bitField0 & 0x00000010) == 0x00000010;
        }

        public AppState getAppState() {
            AppState result = AppState.valueOf(this.appState);
            return (result == null) ? AppState.FOREGROUND : result;
        }

        public boolean hasCallId() {
            return (this.bitField0 & 0x00000020) == 0x00000020;
        }

        public String getCallId() {
            Object ref = this.callId;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.callId = s;
                }
                return s;
            }
        }

        public ByteString getCallIdBytes() {
            Object ref = this.callId;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.callId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasGpsState() {
            return (this.bitField0 & 0x00000040) == 0x00000040;
        }

        public GPSState getGpsState() {
            GPSState result = GPSState.valueOf(this.gpsState);
            return (result == null) ? GPSState.TURNED_ON : result;
        }

        public boolean hasLocationPermissionState() {
            return (this.bitField0 & 0x00000080) == 0x00000080;
        }

        public LocationPermissionState getLocationPermissionState() {
            LocationPermissionState result = LocationPermissionState.valueOf(this.locationPermissionState);
            return (result == null) ? LocationPermissionState.PERMISSION_ALLWAYS : result;
        }

        public boolean hasAudioOutputState() {
            return (this.bitField0 & 0x00000100) == 0x00000100;
        }

        public AudioOutputState getAudioOutputState() {
            AudioOutputState result = AudioOutputState.valueOf(this.audioOutputState);
            return (result == null) ? AudioOutputState.BUILTIN_EARPIECE : result;
        }

        public boolean hasBluetoothState() {
            return (this.bitField0 & 0x00000200) == 0x00000200;
        }

        public BluetoothState getBluetoothState() {
            BluetoothState result = BluetoothState.valueOf(this.bluetoothState);
            return (result == null) ? BluetoothState.BLUETOOTH_SENSOR_ON : result;
        }

        public boolean hasBatteryState() {
            return (this.bitField0 & 0x00000400) == 0x00000400;
        }

        public BatteryState getBatteryState() {
            BatteryState result = BatteryState.valueOf(this.batteryState);
            return (result == null) ? BatteryState.BATTERY_LEVEL_CHANGED : result;
        }

        public boolean hasBatteryLevel() {
            return (this.bitField0 & 0x00000800) == 0x00000800;
        }

        public long getBatteryLevel() {
            return this.batteryLevel;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasTimestamp()) {
                this.memoizedIsInitialized = 0;
                return false;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws java.io.IOException {
            if ((this.bitField0 & 0x00000001) == 0x00000001) {
                output.writeInt64(1, this.timestamp);
            }
            if ((this.bitField0 & 0x00000002) == 0x00000002) {
                output.writeEnum(2, this.call);
            }
            if ((this.bitField0 & 0x00000004) == 0x00000004) {
                output.writeEnum(3, this.proximity);
            }
            if ((this.bitField0 & 0x00000008) == 0x00000008) {
                output.writeEnum(4, this.fiddling);
            }
            if ((this.bitField0 & 0x00000010) == 0x00000010) {
                output.writeEnum(5, this.appState);
            }
            if ((this.bitField0 & 0x00000020) == 0x00000020) {
                GeneratedMessageV3.writeString(output, 6, this.callId);
            }
            if ((this.bitField0 & 0x00000040) == 0x00000040) {
                output.writeEnum(7, this.gpsState);
            }
            if ((this.bitField0 & 0x00000080) == 0x00000080) {
                output.writeEnum(8, this.locationPermissionState);
            }
            if ((this.bitField0 & 0x00000100) == 0x00000100) {
                output.writeEnum(9, this.audioOutputState);
            }
            if ((this.bitField0 & 0x00000200) == 0x00000200) {
                output.writeEnum(10, this.bluetoothState);
            }
            if ((this.bitField0 & 0x00000400) == 0x00000400) {
                output.writeEnum(11, this.batteryState);
            }
            if ((this.bitField0 & 0x00000800) == 0x00000800) {
                output.writeInt64(12, this.batteryLevel);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0 & 0x00000001) == 0x00000001) {
                size += CodedOutputStream.computeInt64Size(1, this.timestamp);
            }
            if ((this.bitField0 & 0x00000002) == 0x00000002) {
                size += CodedOutputStream.computeEnumSize(2, this.call);
            }
            if ((this.bitField0 & 0x00000004) == 0x00000004) {
                size += CodedOutputStream.computeEnumSize(3, this.proximity);
            }
            if ((this.bitField0 & 0x00000008) == 0x00000008) {
                size += CodedOutputStream.computeEnumSize(4, this.fiddling);
            }
            if ((this.bitField0 & 0x00000010) == 0x00000010) {
                size += CodedOutputStream.computeEnumSize(5, this.appState);
            }
            if ((this.bitField0 & 0x00000020) == 0x00000020) {
                size += GeneratedMessageV3.computeStringSize(6, this.callId);
            }
            if ((this.bitField0 & 0x00000040) == 0x00000040) {
                size += CodedOutputStream.computeEnumSize(7, this.gpsState);
            }
            if ((this.bitField0 & 0x00000080) == 0x00000080) {
                size += CodedOutputStream.computeEnumSize(8, this.locationPermissionState);
            }
            if ((this.bitField0 & 0x00000100) == 0x00000100) {
                size += CodedOutputStream.computeEnumSize(9, this.audioOutputState);
            }
            if ((this.bitField0 & 0x00000200) == 0x00000200) {
                size += CodedOutputStream.computeEnumSize(10, this.bluetoothState);
            }
            if ((this.bitField0 & 0x00000400) == 0x00000400) {
                size += CodedOutputStream.computeEnumSize(11, this.batteryState);
            }
            if ((this.bitField0 & 0x00000800) == 0x00000800) {
                size += CodedOutputStream.computeInt64Size(12, this.batteryLevel);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) return true;

            if (!(obj instanceof MetaData)) return super.equals(obj);

            MetaData other = (MetaData) obj;

            boolean result = true;
            result = result && (hasTimestamp() == other.hasTimestamp());
            if (hasTimestamp()) {
                result = result && (getTimestamp() == other.getTimestamp());
            }
            result = result && (hasCall() == other.hasCall());
            if (hasCall()) {
                result = result && call == other.call;
            }
            result = result && (hasProximity() == other.hasProximity());
            if (hasProximity()) {
                result = result && proximity == other.proximity;
            }
            result = result && (hasFiddling() == other.hasFiddling());
            if (hasFiddling()) {
                result = result && fiddling == other.fiddling;
            }
            result = result && (hasAppState() == other.hasAppState());
            if (hasAppState()) {
                result = result && appState == other.appState;
            }
            result = result && (hasCallId() == other.hasCallId());
            if (hasCallId()) {
                result = result && getCallId()
                        .equals(other.getCallId());
            }
            result = result && (hasGpsState() == other.hasGpsState());
            if (hasGpsState()) {
                result = result && gpsState == other.gpsState;
            }
            result = result && (hasLocationPermissionState() == other.hasLocationPermissionState());
            if (hasLocationPermissionState()) {
                result = result && locationPermissionState == other.locationPermissionState;
            }
            result = result && (hasAudioOutputState() == other.hasAudioOutputState());
            if (hasAudioOutputState()) {
                result = result && audioOutputState == other.audioOutputState;
            }
            result = result && (hasBluetoothState() == other.hasBluetoothState());
            if (hasBluetoothState()) {
                result = result && bluetoothState == other.bluetoothState;
            }
            result = result && (hasBatteryState() == other.hasBatteryState());
            if (hasBatteryState()) {
                result = result && batteryState == other.batteryState;
            }
            result = result && (hasBatteryLevel() == other.hasBatteryLevel());
            if (hasBatteryLevel()) {
                result = result && (getBatteryLevel()
                        == other.getBatteryLevel());
            }
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) return memoizedHashCode;

            int hash = 41;
            hash = (19 * hash) + MetaDataProtos.metaDataDescriptor.hashCode();

            if (hasTimestamp()) {
                hash = (37 * hash) + 1;
                hash = (53 * hash) + Internal.hashLong(getTimestamp());
            }
            if (hasCall()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + this.call;
            }
            if (hasProximity()) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + this.proximity;
            }
            if (hasFiddling()) {
                hash = (37 * hash) + 4;
                hash = (53 * hash) + this.fiddling;
            }
            if (hasAppState()) {
                hash = (37 * hash) + 5;
                hash = (53 * hash) + this.appState;
            }
            if (hasCallId()) {
                hash = (37 * hash) + 6;
                hash = (53 * hash) + getCallId().hashCode();
            }
            if (hasGpsState()) {
                hash = (37 * hash) + 7;
                hash = (53 * hash) + this.gpsState;
            }
            if (hasLocationPermissionState()) {
                hash = (37 * hash) + 8;
                hash = (53 * hash) + this.locationPermissionState;
            }
            if (hasAudioOutputState()) {
                hash = (37 * hash) + 9;
                hash = (53 * hash) + this.audioOutputState;
            }
            if (hasBluetoothState()) {
                hash = (37 * hash) + 10;
                hash = (53 * hash) + this.bluetoothState;
            }
            if (hasBatteryState()) {
                hash = (37 * hash) + 11;
                hash = (53 * hash) + this.batteryState;
            }
            if (hasBatteryLevel()) {
                hash = (37 * hash) + 12;
                hash = (53 * hash) + Internal.hashLong(getBatteryLevel());
            }
            hash = (29 * hash) + unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public Builder toBuilder() {
            return (this == DEFAULT_INSTANCE)
                    ? new Builder()
                    : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                MessageOrBuilder {
            private int bitField0;

            private long timestamp;

            private int call = 0;

            private int proximity = 0;

            private int fiddling = 0;

            private int appState = 0;

            private Object callId = "";

            private int gpsState = 0;

            private int locationPermissionState = 0;

            private int audioOutputState = 0;

            private int bluetoothState = 0;

            private int batteryState = 0;

            private long batteryLevel;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return MetaDataProtos.fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                MetaData.class, Builder.class);
            }

            private Builder() {
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            @Override
            public Builder clear() {
                super.clear();
                this.timestamp = (long) 0;
                this.bitField0 = (this.bitField0 & ~0x00000001);
                this.call = 0;
                this.bitField0 = (this.bitField0 & ~0x00000002);
                this.proximity = 0;
                this.bitField0 = (this.bitField0 & ~0x00000004);
                this.fiddling = 0;
                this.bitField0 = (this.bitField0 & ~0x00000008);
                this.appState = 0;
                this.bitField0 = (this.bitField0 & ~0x00000010);
                this.callId = "";
                this.bitField0 = (this.bitField0 & ~0x00000020);
                this.gpsState = 0;
                this.bitField0 = (this.bitField0 & ~0x00000040);
                this.locationPermissionState = 0;
                this.bitField0 = (this.bitField0 & ~0x00000080);
                this.audioOutputState = 0;
                this.bitField0 = (this.bitField0 & ~0x00000100);
                this.bluetoothState = 0;
                this.bitField0 = (this.bitField0 & ~0x00000200);
                this.batteryState = 0;
                this.bitField0 = (this.bitField0 & ~0x00000400);
                this.batteryLevel = (long) 0;
                this.bitField0 = (this.bitField0 & ~0x00000800);
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return MetaDataProtos.metaDataDescriptor;
            }

            @Override
            public MetaData getDefaultInstanceForType() {
                return MetaData.getDefaultInstance();
            }

            @Override
            public MetaData build() {
                MetaData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public MetaData buildPartial() {
                MetaData result = new MetaData(this);
                int from_bitField0 = bitField0;
                int to_bitField0 = 0;
                if ((from_bitField0 & 0x00000001) == 0x00000001) {
                    to_bitField0 |= 0x00000001;
                }
                result.timestamp = this.timestamp;
                if ((from_bitField0 & 0x00000002) == 0x00000002) {
                    to_bitField0 |= 0x00000002;
                }
                result.call = this.call;
                if ((from_bitField0 & 0x00000004) == 0x00000004) {
                    to_bitField0 |= 0x00000004;
                }
                result.proximity = this.proximity;
                if ((from_bitField0 & 0x00000008) == 0x00000008) {
                    to_bitField0 |= 0x00000008;
                }
                result.fiddling = this.fiddling;
                if ((from_bitField0 & 0x00000010) == 0x00000010) {
                    to_bitField0 |= 0x00000010;
                }
                result.appState = this.appState;
                if ((from_bitField0 & 0x00000020) == 0x00000020) {
                    to_bitField0 |= 0x00000020;
                }
                result.callId = this.callId;
                if ((from_bitField0 & 0x00000040) == 0x00000040) {
                    to_bitField0 |= 0x00000040;
                }
                result.gpsState = this.gpsState;
                if ((from_bitField0 & 0x00000080) == 0x00000080) {
                    to_bitField0 |= 0x00000080;
                }
                result.locationPermissionState = this.locationPermissionState;
                if ((from_bitField0 & 0x00000100) == 0x00000100) {
                    to_bitField0 |= 0x00000100;
                }
                result.audioOutputState = this.audioOutputState;
                if ((from_bitField0 & 0x00000200) == 0x00000200) {
                    to_bitField0 |= 0x00000200;
                }
                result.bluetoothState = this.bluetoothState;
                if ((from_bitField0 & 0x00000400) == 0x00000400) {
                    to_bitField0 |= 0x00000400;
                }
                result.batteryState = this.batteryState;
                if ((from_bitField0 & 0x00000800) == 0x00000800) {
                    to_bitField0 |= 0x00000800;
                }
                result.batteryLevel = this.batteryLevel;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index,
                    Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof MetaData) {
                    return mergeFrom((MetaData) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(MetaData other) {
                if (other == MetaData.getDefaultInstance()) return this;
                if (other.hasTimestamp()) {
                    this.bitField0 |= 0x00000001;
                    this.timestamp = other.getTimestamp();
                    onChanged();
                }
                if (other.hasCall()) {
                    Call callValue = other.getCall();
                    Objects.requireNonNull(callValue);
                    this.bitField0 |= 0x00000002;
                    this.call = callValue.getNumber();
                    onChanged();
                }
                if (other.hasProximity()) {
                    Proximity proximityValue = other.getProximity();
                    Objects.requireNonNull(proximityValue);
                    this.bitField0 |= 0x00000004;
                    this.proximity = proximityValue.getNumber();
                    onChanged();
                }
                if (other.hasFiddling()) {
                    Fiddling fiddlingValue = other.getFiddling();
                    Objects.requireNonNull(fiddlingValue);
                    this.bitField0 |= 0x00000008;
                    this.fiddling = fiddlingValue.getNumber();
                    onChanged();
                }
                if (other.hasAppState()) {
                    AppState appStateValue = other.getAppState();
                    Objects.requireNonNull(appStateValue);
                    this.bitField0 |= 0x00000010;
                    this.appState = appStateValue.getNumber();
                    onChanged();
                }
                if (other.hasCallId()) {
                    this.bitField0 |= 0x00000020;
                    this.callId = other.callId;
                    onChanged();
                }
                if (other.hasGpsState()) {
                    GPSState gpsStateValue = other.getGpsState();
                    Objects.requireNonNull(gpsStateValue);
                    this.bitField0 |= 0x00000040;
                    this.gpsState = gpsStateValue.getNumber();
                    onChanged();
                }
                if (other.hasLocationPermissionState()) {
                    LocationPermissionState locationPermissionStateValue = other.getLocationPermissionState();
                    Objects.requireNonNull(locationPermissionStateValue);
                    this.bitField0 |= 0x00000080;
                    this.locationPermissionState = locationPermissionStateValue.getNumber();
                    onChanged();
                }
                if (other.hasAudioOutputState()) {
                    AudioOutputState audioOutputStateValue = other.getAudioOutputState();
                    Objects.requireNonNull(audioOutputStateValue);
                    this.bitField0 |= 0x00000100;
                    this.audioOutputState = audioOutputStateValue.getNumber();
                    onChanged();
                }
                if (other.hasBluetoothState()) {
                    BluetoothState bluetoothStateValue = other.getBluetoothState();
                    Objects.requireNonNull(bluetoothStateValue);
                    this.bitField0 |= 0x00000200;
                    this.bluetoothState = bluetoothStateValue.getNumber();
                    onChanged();
                }
                if (other.hasBatteryState()) {
                    BatteryState batteryStateValue = other.getBatteryState();
                    Objects.requireNonNull(batteryStateValue);
                    this.bitField0 |= 0x00000400;
                    this.batteryState = batteryStateValue.getNumber();
                    onChanged();
                }
                if (other.hasBatteryLevel()) {
                    this.bitField0 |= 0x00000800;
                    this.batteryLevel = other.getBatteryLevel();
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public boolean hasTimestamp() {
                return (this.bitField0 & 0x00000001) == 0x00000001;
            }

            public long getTimestamp() {
                return this.timestamp;
            }

            public Builder setTimestamp(long value) {
                this.bitField0 |= 0x00000001;
                this.timestamp = value;
                onChanged();
                return this;
            }

            public Builder clearTimestamp() {
                this.bitField0 = (this.bitField0 & ~0x00000001);
                this.timestamp = 0L;
                onChanged();
                return this;
            }

            public boolean hasCall() {
                return (this.bitField0 & 0x00000002) == 0x00000002;
            }

            public Call getCall() {
                Call result = Call.valueOf(this.call);
                return (result == null) ? Call.INCOMING : result;
            }

            public Builder setCall(Call value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000002;
                this.call = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearCall() {
                this.bitField0 = (this.bitField0 & ~0x00000002);
                this.call = 0;
                onChanged();
                return this;
            }

            public boolean hasProximity() {
                return (this.bitField0 & 0x00000004) == 0x00000004;
            }

            public Proximity getProximity() {
                Proximity result = Proximity.valueOf(this.proximity);
                return (result == null) ? Proximity.FAR : result;
            }

            public Builder setProximity(Proximity value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000004;
                this.proximity = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearProximity() {
                this.bitField0 = (this.bitField0 & ~0x00000004);
                this.proximity = 0;
                onChanged();
                return this;
            }

            public boolean hasFiddling() {
                return (this.bitField0 & 0x00000008) == 0x00000008;
            }

            public Fiddling getFiddling() {
                Fiddling result = Fiddling.valueOf(this.fiddling);
                return (result == null) ? Fiddling.START : result;
            }

            public Builder setFiddling(Fiddling value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000008;
                this.fiddling = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearFiddling() {
                this.bitField0 = (this.bitField0 & ~0x00000008);
                this.fiddling = 0;
                onChanged();
                return this;
            }

            public boolean hasAppState() {
                return (this.bitField0 & 0x00000010) == 0x00000010;
            }

            public AppState getAppState() {
                AppState result = AppState.valueOf(this.appState);
                return (result == null) ? AppState.FOREGROUND : result;
            }

            public Builder setAppState(AppState value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000010;
                this.appState = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearAppState() {
                this.bitField0 = (this.bitField0 & ~0x00000010);
                this.appState = 0;
                onChanged();
                return this;
            }

            public boolean hasCallId() {
                return (this.bitField0 & 0x00000020) == 0x00000020;
            }

            public String getCallId() {
                Object ref = this.callId;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.callId = s;
                    }
                    return s;
                }
            }

            public ByteString getCallIdBytes() {
                Object ref = this.callId;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.callId = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setCallId(String value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000020;
                this.callId = value;
                onChanged();
                return this;
            }

            public Builder setCallIdBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000020;
                this.callId = value;
                onChanged();
                return this;
            }

            public Builder clearCallId() {
                this.bitField0 = (this.bitField0 & ~0x00000020);
                this.callId = MetaData.getDefaultInstance().getCallId();
                onChanged();
                return this;
            }

            public boolean hasGpsState() {
                return (this.bitField0 & 0x00000040) == 0x00000040;
            }

            public GPSState getGpsState() {
                GPSState result = GPSState.valueOf(this.gpsState);
                return (result == null) ? GPSState.TURNED_ON : result;
            }

            public Builder setGpsState(GPSState value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000040;
                this.gpsState = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearGpsState() {
                this.bitField0 = (this.bitField0 & ~0x00000040);
                this.gpsState = 0;
                onChanged();
                return this;
            }

            public boolean hasLocationPermissionState() {
                return (this.bitField0 & 0x00000080) == 0x00000080;
            }

            public LocationPermissionState getLocationPermissionState() {
                LocationPermissionState result = LocationPermissionState.valueOf(this.locationPermissionState);
                return (result == null) ? LocationPermissionState.PERMISSION_ALLWAYS : result;
            }

            public Builder setLocationPermissionState(LocationPermissionState value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000080;
                this.locationPermissionState = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearLocationPermissionState() {
                this.bitField0 = (this.bitField0 & ~0x00000080);
                this.locationPermissionState = 0;
                onChanged();
                return this;
            }

            public boolean hasAudioOutputState() {
                return (this.bitField0 & 0x00000100) == 0x00000100;
            }

            public AudioOutputState getAudioOutputState() {
                AudioOutputState result = AudioOutputState.valueOf(this.audioOutputState);
                return (result == null) ? AudioOutputState.BUILTIN_EARPIECE : result;
            }

            public Builder setAudioOutputState(AudioOutputState value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000100;
                this.audioOutputState = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearAudioOutputState() {
                this.bitField0 = (this.bitField0 & ~0x00000100);
                this.audioOutputState = 0;
                onChanged();
                return this;
            }

            public boolean hasBluetoothState() {
                return (this.bitField0 & 0x00000200) == 0x00000200;
            }

            public BluetoothState getBluetoothState() {
                BluetoothState result = BluetoothState.valueOf(this.bluetoothState);
                return (result == null) ? BluetoothState.BLUETOOTH_SENSOR_ON : result;
            }

            public Builder setBluetoothState(BluetoothState value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000200;
                this.bluetoothState = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearBluetoothState() {
                this.bitField0 = (this.bitField0 & ~0x00000200);
                this.bluetoothState = 0;
                onChanged();
                return this;
            }

            public boolean hasBatteryState() {
                return (this.bitField0 & 0x00000400) == 0x00000400;
            }

            public BatteryState getBatteryState() {
                BatteryState result = BatteryState.valueOf(this.batteryState);
                return (result == null) ? BatteryState.BATTERY_LEVEL_CHANGED : result;
            }

            public Builder setBatteryState(BatteryState value) {
                Objects.requireNonNull(value);
                this.bitField0 |= 0x00000400;
                this.batteryState = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearBatteryState() {
                this.bitField0 = (this.bitField0 & ~0x00000400);
                this.batteryState = 0;
                onChanged();
                return this;
            }

            public boolean hasBatteryLevel() {
                return (this.bitField0 & 0x00000800) == 0x00000800;
            }

            public long getBatteryLevel() {
                return this.batteryLevel;
            }

            public Builder setBatteryLevel(long value) {
                this.bitField0 |= 0x00000800;
                this.batteryLevel = value;
                onChanged();
                return this;
            }

            public Builder clearBatteryLevel() {
                this.bitField0 = (this.bitField0 & ~0x00000800);
                this.batteryLevel = 0L;
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return (this.bitField0 & 0x00000001) == 0x00000001;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                MetaData parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (MetaData) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        public static MetaData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<MetaData> getParserForType() {
            return PARSER;
        }

        @Override
        public MetaData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

}
