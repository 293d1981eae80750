/*
 * Defines the Alert protocol buffer message: a location (lat, lng), a time, an intensity, an
 * AlertType and a nested AlertData, with presence tracked for each field. A static block builds
 * the file descriptor from serialized descriptor data plus the AlertDataProtos descriptor. It then
 * derives the Alert message descriptor and a reflection accessor table that Alert and its Builder
 * share. Values are assembled in Alert.Builder and copied into an immutable Alert by buildPartial.
 * writeTo serializes them, and the parser reads them back through the streaming constructor, which
 * Builder.mergeFrom uses before merging the result. Each of the six fields has a bit in
 * presenceBits that decides whether it is written, hashed and compared.
 */
package eu.aldedor.mobility.android.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import eu.aldedor.mobility.android.proto.AlertDataProtos.AlertData;

import java.io.IOException;
import java.util.Objects;

/**
 * Holds the static descriptor state; Alert and AlertType look up their metadata through the three
 * static fields below, so the static initializer has finished before any reflection call on them.
 */
public final class AlertProtos {

    /**
     * Not final because the assigner callback inside the static block sets it, not a direct
     * assignment.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor fileDescriptor;

    /**
     * Alert's message descriptor; the AlertType enum descriptor is also read from it.
     */
    private static final com.google.protobuf.Descriptors.Descriptor alertDescriptor;

    /**
     * Maps the six names, in this order, to reflection accessors; each name has to match the
     * get/set/has/clear method suffixes on Alert and Builder.
     */
    private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    static {
        // Serialized file descriptor split across concatenated literals;
        // internalBuildGeneratedFileFrom parses it as raw data.
        String[] descriptorData = {
                "\n\031proto/aldedor/alert.proto\022\007aldedor\032\033proto/a"
                        + "modo/alertdata.proto\"\315\001\n\005Alert\022\013\n\003lat\030\001 \001("
                        + "\002\022\013\n\003lng\030\002 \001(\002\022\014\n\004time\030\003 \001(\003\022\021\n\tintensi"
                        + "ty\030\004 \001(\005\022&\n\004type\030\005 \001(\0162\030.aldedor.Alert.Aler"
                        + "tType\022&\n\nalert_data\030\n \001(\0132\022.aldedor.AlertDa"
                        + "ta\"9\n\tAlertType\022\013\n\007BRAKING\020\000\022\r\n\tCORNERIN"
                        + "G\020\001\022\020\n\014ACCELERATION\020\002B0\n!eu.aldedor.mobilit"
                        + "y.android.protoB\013AlertProtos"
        };
        // Callback that receives the built FileDescriptor; returning null supplies no extension
        // registry for this file.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner internalDescriptorAssigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {

            @Override
            public com.google.protobuf.ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
                // Stores root so the lines after the build call can read it; this is the only
                // place fileDescriptor is set.
                fileDescriptor = root;
                return null;
            }
        };

        // Builds the descriptor with the AlertDataProtos descriptor as its single dependency,
        // which lets field 10 refer to the AlertData type; the assigner runs during this call.
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[]{AlertDataProtos.getDescriptor()}, internalDescriptorAssigner);

        // Index 0 is taken because Alert is the first message type in the file.
        alertDescriptor = fileDescriptor.getMessageTypes().get(0);
        fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                alertDescriptor,
                new String[]{"Lat", "Lng", "Time", "Intensity", "Type", "AlertData"});

        // Touches the dependency's descriptor again so its class is initialized too; the result is
        // discarded.
        AlertDataProtos.getDescriptor();
    }

    /**
     * Protobuf type {@code aldedor.Alert}
     */
    public static final class Alert extends GeneratedMessageV3
            implements MessageOrBuilder {

        /**
         * Shared empty message returned by getDefaultInstance; presenceBits is 0, so every
         * has-method is false and every getter returns its zero value.
         */
        private static final Alert defaultInstance = new Alert();

        /**
         * Protobuf enum {@code aldedor.Alert.AlertType}
         */
        public enum AlertType
                implements ProtocolMessageEnum {
            /**
             * <code>BRAKING = 0;</code>
             */
            BRAKING(0),
            /**
             * <code>CORNERING = 1;</code>
             */
            CORNERING(1),
            /**
             * <code>ACCELERATION = 2;</code>
             */
            ACCELERATION(2);

            /**
             * Numeric values that match what getNumber returns for each constant.
             */
            public static final int BRAKING_VALUE = 0;
            public static final int CORNERING_VALUE = 1;
            public static final int ACCELERATION_VALUE = 2;


            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * @deprecated Use {@link #forNumber(int)} instead.
             */
            @Deprecated
            public static AlertType valueOf(int value) {
                return forNumber(value);
            }

            /**
             * Maps a wire number to its constant and returns null for any number other than 0, 1
             * or 2; for example, forNumber(7) is null.
             */
            public static AlertType forNumber(int value) {
                switch (value) {
                    case 0:
                        return BRAKING;
                    case 1:
                        return CORNERING;
                    case 2:
                        return ACCELERATION;
                    default:
                        return null;
                }
            }

            /**
             * Lookup by number for the protobuf runtime; it delegates to forNumber, so it also
             * yields null for unknown numbers.
             */
            public static Internal.EnumLiteMap<AlertType>
            internalGetValueMap() {
                return internalValueMap;
            }

            private static final Internal.EnumLiteMap<
                    AlertType> internalValueMap =
                    new Internal.EnumLiteMap<AlertType>() {
                        @Override
                        public AlertType findValueByNumber(int number) {
                            return AlertType.forNumber(number);
                        }
                    };

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                // Relies on the declaration order of the constants matching the order of values in
                // the enum descriptor, since ordinal() indexes that list.
                return getDescriptor().getValues().get(ordinal());
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            /**
             * AlertType is the first enum nested in Alert's descriptor.
             */
            public static final Descriptors.EnumDescriptor getDescriptor() {
                return AlertProtos.alertDescriptor.getEnumTypes().get(0);
            }

            /**
             * Cached copy of values(), so valueOf(descriptor) does not allocate a new array on
             * each call.
             */
            private static final AlertType[] VALUES = values();

            public static AlertType valueOf(Descriptors.EnumValueDescriptor desc) {
                // Rejects a value descriptor from any other enum, because its index would point at
                // an unrelated constant here.
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            /**
             * The wire number; here it matches ordinal(), but getNumber reads this field and not
             * the ordinal.
             */
            private final int value;

            AlertType(int value) {
                this.value = value;
            }
        }

        /**
         * Bit 0x01 is lat, 0x02 lng, 0x04 time, 0x08 intensity, 0x10 type and 0x20 alertData; a
         * set bit means the field was explicitly set or parsed, even when its value is zero.
         */
        private int presenceBits;
        private float lat_;

        private float lng_;

        private long time_;

        private int intensity_;

        /**
         * Stored as the raw enum number rather than an AlertType, so equals and hashCode compare
         * the number.
         */
        private int type_;

        /**
         * Null until set; getAlertData substitutes the AlertData default instance.
         */
        private AlertData alertData_;

        /**
         * Cache for isInitialized: -1 unknown, 0 false, 1 true.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Used for the default instance and as the starting point of the parsing constructor,
         * which then overwrites fields as tags arrive.
         */
        private Alert() {
            lat_ = 0F;
            lng_ = 0F;
            time_ = 0L;
            intensity_ = 0;
            type_ = 0;
        }

        public static Alert getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Used by Builder.buildPartial, which then copies each field value and the presence bits
         * into the new message directly.
         */
        private Alert(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            // Binds the accessors to the Alert and Builder classes before the shared table is used
            // for reflection.
            return AlertProtos.fieldAccessorTable.ensureFieldAccessorsInitialized(
                    Alert.class,
                    Builder.class);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public boolean hasLat() {
            return ((presenceBits & 0x00000001) == 0x00000001);
        }

        public float getLat() {
            return lat_;
        }

        public boolean hasLng() {
            return ((presenceBits & 0x00000002) == 0x00000002);
        }

        public float getLng() {
            return lng_;
        }

        public boolean hasTime() {
            return ((presenceBits & 0x00000004) == 0x00000004);
        }

        public long getTime() {
            return time_;
        }

        public boolean hasIntensity() {
            return ((presenceBits & 0x00000008) == 0x00000008);
        }

        public int getIntensity() {
            return intensity_;
        }

        public boolean hasType() {
            return ((presenceBits & 0x00000010) == 0x00000010);
        }

        /**
         * Converts the stored number back to a constant; a number with no constant falls back to
         * BRAKING, the constant for 0.
         */
        public AlertType getType() {
            @SuppressWarnings("deprecation")
            AlertType result =
                    AlertType.valueOf(type_);

            return result == null ? AlertType.BRAKING : result;
        }

        public boolean hasAlertData() {
            return ((presenceBits & 0x00000020) == 0x00000020);
        }

        public AlertData getAlertData() {
            // Never returns null: an unset field reads as the AlertData default instance, so use
            // hasAlertData to tell unset from empty.
            return alertData_ == null ? AlertData.getDefaultInstance() : alertData_;
        }

        @Override
        public final boolean isInitialized() {
            // No field is checked, so the first call caches 1 and later calls return true from the
            // cache.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Only fields whose presence bit is set are written, in ascending field number; a
            // field set to zero is still written, because presence decides, not the value.
            if (((presenceBits & 0x00000001) == 0x00000001)) {
                output.writeFloat(1, lat_);
            }
            if (((presenceBits & 0x00000002) == 0x00000002)) {
                output.writeFloat(2, lng_);
            }
            if (((presenceBits & 0x00000004) == 0x00000004)) {
                output.writeInt64(3, time_);
            }
            if (((presenceBits & 0x00000008) == 0x00000008)) {
                output.writeInt32(4, intensity_);
            }
            if (((presenceBits & 0x00000010) == 0x00000010)) {
                output.writeEnum(5, type_);
            }
            if (((presenceBits & 0x00000020) == 0x00000020)) {
                // Field 10 is written length-delimited, so writeMessage also emits the nested
                // message's size ahead of its bytes.
                output.writeMessage(10, getAlertData());
            }
            // Unknown fields captured during parsing, such as an unrecognised type number, are
            // written back after the known ones.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until the first call; the message is immutable, so the cached
            // total stays valid.
            int size = memoizedSize;
            if (size != -1) return size;

            // Each compute*Size call includes the tag; for example, a set lat adds 1 tag byte plus
            // 4 float bytes, giving 5.
            size = 0;
            if (((presenceBits & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFloatSize(1, lat_);
            }
            if (((presenceBits & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFloatSize(2, lng_);
            }
            if (((presenceBits & 0x00000004) == 0x00000004)) {
                // int64 is varint-encoded, so the size of time grows with its magnitude; a
                // negative time costs 1 tag byte plus 10 value bytes.
                size += CodedOutputStream.computeInt64Size(3, time_);
            }
            if (((presenceBits & 0x00000008) == 0x00000008)) {
                // int32 is also a varint, so a negative intensity is sign-extended and costs 10
                // value bytes, the same as a negative int64.
                size += CodedOutputStream.computeInt32Size(4, intensity_);
            }
            if (((presenceBits & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeEnumSize(5, type_);
            }
            if (((presenceBits & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeMessageSize(10, getAlertData());
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            // The same instance is equal without comparing fields.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Alert)) {
                // An object that is not an Alert is handed to the superclass comparison.
                return super.equals(obj);
            }
            Alert other = (Alert) obj;

            boolean result = true;
            // Presence has to match first: two messages with the same lat value, where only one
            // has it set, are not equal.
            result = result && (hasLat() == other.hasLat());
            if (hasLat()) {
                // Compares bit patterns, so a NaN equals a NaN with the same bits, while 0.0 and
                // -0.0 differ.
                result = result && (Float.floatToIntBits(getLat())
                        == Float.floatToIntBits(other.getLat()));
            }
            result = result && (hasLng() == other.hasLng());
            if (hasLng()) {
                result = result && (Float.floatToIntBits(getLng())
                        == Float.floatToIntBits(other.getLng()));
            }
            result = result && (hasTime() == other.hasTime());
            if (hasTime()) {
                result = result && (getTime()
                        == other.getTime());
            }
            result = result && (hasIntensity() == other.hasIntensity());
            if (hasIntensity()) {
                result = result && (getIntensity()
                        == other.getIntensity());
            }
            result = result && (hasType() == other.hasType());
            if (hasType()) {
                // Raw numbers are compared, not resolved constants.
                result = result && (type_ == other.type_);
            }
            result = result && (hasAlertData() == other.hasAlertData());
            if (hasAlertData()) {
                result = result && getAlertData()
                        .equals(other.getAlertData());
            }
            // Unknown fields count as well, so an otherwise equal message carrying an extra
            // unrecognised field is not equal.
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            // 0 means not yet computed; a hash that actually comes out as 0 is recomputed on every
            // call.
            int memoizedHashCode = this.memoizedHashCode;
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            // Seeding with the descriptor's hash makes the result differ from other message types
            // with the same field values.
            hash = (19 * hash) + AlertProtos.alertDescriptor.hashCode();
            if (hasLat()) {
                // Each present field mixes in its field number and then its value, so absent
                // fields contribute nothing, consistent with equals.
                hash = (37 * hash) + 1;
                hash = (53 * hash) + Float.floatToIntBits(
                        getLat());
            }
            if (hasLng()) {
                hash = (37 * hash) + 2;
                hash = (53 * hash) + Float.floatToIntBits(
                        getLng());
            }
            if (hasTime()) {
                hash = (37 * hash) + 3;
                hash = (53 * hash) + Internal.hashLong(
                        getTime());
            }
            if (hasIntensity()) {
                hash = (37 * hash) + 4;
                hash = (53 * hash) + getIntensity();
            }
            if (hasType()) {
                hash = (37 * hash) + 5;
                hash = (53 * hash) + type_;
            }
            if (hasAlertData()) {
                hash = (37 * hash) + 10;
                hash = (53 * hash) + getAlertData().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            // Starts from an empty Builder, because toBuilder on the default instance skips
            // merging.
            return defaultInstance.toBuilder();
        }

        @Override
        public Builder toBuilder() {
            // For any other instance, mergeFrom fills the new Builder and copies only the fields
            // whose presence bits are set.
            return this == defaultInstance
                    ? new Builder() : new Builder().mergeFrom(Alert.this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // This Builder is tied to a parent builder, so its onChanged calls can reach that
            // parent.
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code aldedor.Alert}
         */
        public static final class Builder
                extends GeneratedMessageV3.Builder<Builder>
                implements MessageOrBuilder {

            /**
             * Same bit layout as Alert.presenceBits; buildPartial copies it across.
             */
            private int presenceBits;

            private int type_ = 0;

            private float lat_;

            private float lng_;

            private long time_;

            private int intensity_;

            /**
             * Created lazily by getAlertDataFieldBuilder; once it exists it owns the nested value
             * and alertData_ stays null.
             */
            private SingleFieldBuilderV3<
                    AlertData, AlertData.Builder, MessageOrBuilder> alertDataBuilder_;

            /**
             * Holds the nested message only while alertDataBuilder_ is null.
             */
            private AlertData alertData_ = null;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AlertProtos.fieldAccessorTable.ensureFieldAccessorsInitialized(
                        Alert.class,
                        Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            // Creates the nested field builder up front when field builders are forced
            private void maybeForceBuilderInitialization() {
                // The nested builder is created eagerly only when the runtime's
                // alwaysUseFieldBuilders flag is set; otherwise it waits for getAlertDataBuilder.
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    if (alertDataBuilder_ == null) {
                        AlertData current = alertData_ == null ? AlertData.getDefaultInstance() : alertData_;
                        alertDataBuilder_ = new SingleFieldBuilderV3<>(
                                current,
                                getParentForChildren(),
                                isClean());
                        // Cleared because the field builder now holds the value; keeping both
                        // would leave two copies that could diverge.
                        alertData_ = null;
                    }
                }
            }

            @Override
            public Builder clear() {
                // After the superclass clear, each field returns to its zero value with its
                // presence bit off.
                super.clear();
                lat_ = 0F;
                presenceBits = (presenceBits & ~0x00000001);
                lng_ = 0F;
                presenceBits = (presenceBits & ~0x00000002);
                time_ = 0L;
                presenceBits = (presenceBits & ~0x00000004);
                intensity_ = 0;
                presenceBits = (presenceBits & ~0x00000008);
                type_ = 0;
                presenceBits = (presenceBits & ~0x00000010);
                if (alertDataBuilder_ == null) {
                    alertData_ = null;
                } else {
                    // With a field builder present, the nested value is cleared through it, so any
                    // parent is told through that builder.
                    alertDataBuilder_.clear();
                }
                presenceBits = (presenceBits & ~0x00000020);
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AlertProtos.alertDescriptor;
            }

            @Override
            public Alert getDefaultInstanceForType() {
                return Alert.getDefaultInstance();
            }

            @Override
            public Alert build() {
                // buildPartial does not check anything; build additionally asks isInitialized,
                // which on Alert checks no field, before returning.
                Alert result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public Alert buildPartial() {
                // The message takes the builder's unknown fields through its constructor; field
                // values are then copied one by one.
                Alert result = new Alert(this);
                int from_bitField0_ = presenceBits;
                int to_bitField0_ = 0;
                // Values are copied even when unset, so an unset field carries its zero or cleared
                // value; only the copied presence bits decide what counts as set.
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.lat_ = lat_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.lng_ = lng_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.time_ = time_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.intensity_ = intensity_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.type_ = type_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                // With a field builder, the nested message is built from it; otherwise the stored
                // reference, which may be null, is shared.
                if (alertDataBuilder_ == null) {
                    result.alertData_ = alertData_;
                } else {
                    result.alertData_ = alertDataBuilder_.build();
                }
                result.presenceBits = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder clearField(final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder setRepeatedField(final Descriptors.FieldDescriptor field, final int index,
                                            final Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // A message of another type goes through the reflection-based merge in the
                // superclass.
                if (other instanceof Alert) {
                    return mergeFrom((Alert) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(Alert other) {
                // The default instance has no set fields, so merging it changes nothing.
                if (other == Alert.getDefaultInstance()) return this;
                // Scalar fields set in other overwrite this builder's values; unset ones leave
                // them as they are.
                if (other.hasLat()) {
                    presenceBits |= 0x00000001;
                    lat_ = other.getLat();
                    onChanged();
                }
                if (other.hasLng()) {
                    presenceBits |= 0x00000002;
                    lng_ = other.getLng();
                    onChanged();
                }
                if (other.hasTime()) {
                    presenceBits |= 0x00000004;
                    time_ = other.getTime();
                    onChanged();
                }
                if (other.hasIntensity()) {
                    presenceBits |= 0x00000008;
                    intensity_ = other.getIntensity();
                    onChanged();
                }
                if (other.hasType()) {
                    AlertType type = other.getType();
                    // getType substitutes BRAKING for unknown numbers, so the number stored below
                    // is one of the three constants.
                    Objects.requireNonNull(type);
                    presenceBits |= 0x00000010;
                    type_ = type.getNumber();
                    onChanged();
                }
                if (other.hasAlertData()) {
                    AlertData value = other.getAlertData();
                    if (alertDataBuilder_ == null) {
                        // When this builder already holds a non-default nested message, the
                        // incoming one is merged into it through AlertData.Builder; otherwise the
                        // incoming reference is taken as is.
                        if (((presenceBits & 0x00000020) == 0x00000020) &&
                                alertData_ != null &&
                                alertData_ != AlertData.getDefaultInstance()) {
                            AlertData.Builder subBuilder = AlertData.newBuilder(alertData_);
                            subBuilder.mergeAlertData(value);
                            alertData_ = subBuilder.buildPartial();
                        } else {
                            alertData_ = value;
                        }
                        onChanged();
                    } else {
                        // While a field builder is active, the merge is delegated to it.
                        alertDataBuilder_.mergeFrom(value);
                    }
                    presenceBits |= 0x00000020;
                }
                // Unknown fields from other are added to this builder's own.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // The builder has no field to check, so it reports itself initialized.
                return true;
            }

            public boolean hasLat() {
                return ((presenceBits & 0x00000001) == 0x00000001);
            }

            public float getLat() {
                return lat_;
            }

            /**
             * Setting any value, even 0, marks the field present, so it is serialized.
             */
            public Builder setLat(float value) {
                presenceBits |= 0x00000001;
                lat_ = value;
                onChanged();
                return this;
            }

            public Builder clearLat() {
                // Clears the presence bit and resets the value, so the field is left out on write.
                presenceBits = (presenceBits & ~0x00000001);
                lat_ = 0F;
                onChanged();
                return this;
            }

            public boolean hasLng() {
                return ((presenceBits & 0x00000002) == 0x00000002);
            }

            public float getLng() {
                return lng_;
            }

            public Builder setLng(float value) {
                presenceBits |= 0x00000002;
                lng_ = value;
                onChanged();
                return this;
            }

            public Builder clearLng() {
                presenceBits = (presenceBits & ~0x00000002);
                lng_ = 0F;
                onChanged();
                return this;
            }

            public boolean hasTime() {
                return ((presenceBits & 0x00000004) == 0x00000004);
            }

            public long getTime() {
                return time_;
            }

            public Builder setTime(long value) {
                presenceBits |= 0x00000004;
                time_ = value;
                onChanged();
                return this;
            }

            public Builder clearTime() {
                presenceBits = (presenceBits & ~0x00000004);
                time_ = 0L;
                onChanged();
                return this;
            }

            public boolean hasIntensity() {
                return ((presenceBits & 0x00000008) == 0x00000008);
            }

            public int getIntensity() {
                return intensity_;
            }

            public Builder setIntensity(int value) {
                presenceBits |= 0x00000008;
                intensity_ = value;
                onChanged();
                return this;
            }

            public Builder clearIntensity() {
                presenceBits = (presenceBits & ~0x00000008);
                intensity_ = 0;
                onChanged();
                return this;
            }

            public boolean hasType() {
                return ((presenceBits & 0x00000010) == 0x00000010);
            }

            /**
             * Same fallback as in Alert: a stored number with no constant reads as BRAKING.
             */
            public AlertType getType() {
                @SuppressWarnings("deprecation")
                AlertType result = AlertType.valueOf(type_);
                return result == null ? AlertType.BRAKING : result;
            }

            public Builder setType(AlertType value) {
                presenceBits |= 0x00000010;
                // Only the number is stored; value has to be non-null because getNumber is called
                // on it.
                type_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearType() {
                presenceBits = (presenceBits & ~0x00000010);
                type_ = 0;
                onChanged();
                return this;
            }

            public boolean hasAlertData() {
                return ((presenceBits & 0x00000020) == 0x00000020);
            }

            public AlertData getAlertData() {
                // Reads from whichever holder currently owns the nested value.
                if (alertDataBuilder_ == null) {
                    return alertData_ == null ? AlertData.getDefaultInstance() : alertData_;
                } else {
                    return alertDataBuilder_.getMessage();
                }
            }

            public Builder setAlertData(AlertData value) {
                if (alertDataBuilder_ == null) {
                    alertData_ = value;
                    onChanged();
                } else {
                    alertDataBuilder_.setMessage(value);
                }
                presenceBits |= 0x00000020;
                return this;
            }

            public Builder clearAlertData() {
                if (alertDataBuilder_ == null) {
                    alertData_ = null;
                    onChanged();
                } else {
                    alertDataBuilder_.clear();
                }
                presenceBits = (presenceBits & ~0x00000020);
                return this;
            }

            /**
             * Marks the field present before any edit, so the nested message is written even if
             * the returned builder is never changed.
             */
            public AlertData.Builder getAlertDataBuilder() {
                presenceBits |= 0x00000020;
                onChanged();
                return getAlertDataFieldBuilder().getBuilder();
            }

            private SingleFieldBuilderV3<
                    AlertData, AlertData.Builder, MessageOrBuilder> getAlertDataFieldBuilder() {
                // The first call moves the current value into a new field builder and nulls
                // alertData_; after that, all nested access goes through the field builder.
                if (alertDataBuilder_ == null) {
                    alertDataBuilder_ = new SingleFieldBuilderV3<>(
                            getAlertData(),
                            getParentForChildren(),
                            isClean());
                    alertData_ = null;
                }
                return alertDataBuilder_;
            }

            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Alert parsedMessage = null;
                try {
                    // Parses a whole Alert with the streaming parser and then merges it, so fields
                    // already in this builder stay unless the input overwrites them.
                    parsedMessage = Alert.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse error, the fields read before the failure are still merged in the
                    // finally block, and then the error is rethrown, unwrapped to the IOException
                    // it carries if there is one.
                    parsedMessage = (Alert) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        /**
         * Shared parser returned by getParserForType; each parse creates a new Alert through the
         * streaming constructor.
         */
        @Deprecated
        public static final Parser<Alert> parser =
                new AbstractParser<Alert>() {
                    @Override
                    public Alert parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Alert(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<Alert> getParserForType() {
            return parser;
        }

        private Alert(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Starts from zeroed fields and no presence bits.
            this();
            // A null registry is rejected before any input is read.
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at end of input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        // Any tag without a case here, including a known field sent with an
                        // unexpected wire type, is kept as an unknown field; a false return means
                        // an end-group tag and stops parsing.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // A tag is the field number times 8 plus the wire type: 13 = 1*8+5 is lat
                        // as a fixed 32-bit float, and 21 = 2*8+5 is lng.
                        case 13: {
                            presenceBits |= 0x00000001;
                            lat_ = input.readFloat();
                            break;
                        }
                        case 21: {
                            presenceBits |= 0x00000002;
                            lng_ = input.readFloat();
                            break;
                        }
                        // 24 = 3*8+0 and 32 = 4*8+0 are time and intensity, read as varints.
                        case 24: {
                            presenceBits |= 0x00000004;
                            time_ = input.readInt64();
                            break;
                        }
                        case 32: {
                            presenceBits |= 0x00000008;
                            intensity_ = input.readInt32();
                            break;
                        }
                        // 40 = 5*8+0; a number with no AlertType constant, say 7, is kept as an
                        // unknown varint on field 5 and the type stays unset, so writeTo emits it
                        // again while hasType stays false.
                        case 40: {
                            int rawValue = input.readEnum();
                            AlertType value = AlertType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(5, rawValue);
                            } else {
                                presenceBits |= 0x00000010;
                                type_ = rawValue;
                            }
                            break;
                        }
                        // 82 = 10*8+2 is a length-delimited nested message; if field 10 appears
                        // more than once, later occurrences are merged into the earlier one.
                        case 82: {
                            AlertData.Builder subBuilder = null;
                            if (((presenceBits & 0x00000020) == 0x00000020)) {
                                subBuilder = alertData_.toBuilder();
                            }
                            alertData_ =
                                    input.readMessage(
                                            AlertData.PARSER,
                                            extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeAlertData(alertData_);
                                alertData_ = subBuilder.buildPartial();
                            }
                            presenceBits |= 0x00000020;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message, so callers such as Builder.mergeFrom can
                // recover the fields read so far.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other I/O error is wrapped and given the partly filled message in the same
                // way.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so the unfinished message attached to an
                // exception also carries its unknown fields.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
    }

}
