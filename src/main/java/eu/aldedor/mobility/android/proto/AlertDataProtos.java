package eu.aldedor.mobility.android.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class AlertDataProtos {
    private static final Descriptors.Descriptor alertDataDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;
    private static Descriptors.FileDescriptor fileDescriptor;

    public static final class AlertData extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final AlertData defaultInstance = new AlertData();
        private int bitField0_;
        private int duration_;
        private int magnitudeBegin_;
        private int magnitudeEnd_;
        private int magnitudePeak_;
        private byte memoizedIsInitialized;
        @Deprecated
        public static final Parser<AlertData> PARSER = new AbstractParser<AlertData>() {
            @Override
            public AlertData parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new AlertData(codedInputStream, extensionRegistryLite);
            }
        };

        public static AlertData getDefaultInstance() {
            return defaultInstance;
        }

        public boolean hasDuration() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getDuration() {
            return this.duration_;
        }

        public boolean hasMagnitudeBegin() {
            return (this.bitField0_ & 2) == 2;
        }

        public int getMagnitudeBegin() {
            return this.magnitudeBegin_;
        }

        public boolean hasMagnitudePeak() {
            return (this.bitField0_ & 4) == 4;
        }

        public int getMagnitudePeak() {
            return this.magnitudePeak_;
        }

        public boolean hasMagnitudeEnd() {
            return (this.bitField0_ & 8) == 8;
        }

        public int getMagnitudeEnd() {
            return this.magnitudeEnd_;
        }

        private AlertData(GeneratedMessageV3.Builder builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private AlertData() {
            this.memoizedIsInitialized = (byte) -1;
            this.duration_ = 0;
            this.magnitudeBegin_ = 0;
            this.magnitudePeak_ = 0;
            this.magnitudeEnd_ = 0;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private AlertData(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = (byte) -1;
            this.duration_ = 0;
            this.magnitudeBegin_ = 0;
            this.magnitudePeak_ = 0;
            this.magnitudeEnd_ = 0;
            Objects.requireNonNull(extensionRegistryLite);
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 8) {
                        this.bitField0_ |= 1;
                        this.duration_ = codedInputStream.readInt32();
                    } else if (readTag == 16) {
                        this.bitField0_ |= 2;
                        this.magnitudeBegin_ = codedInputStream.readSInt32();
                    } else if (readTag == 24) {
                        this.bitField0_ |= 4;
                        this.magnitudePeak_ = codedInputStream.readSInt32();
                    } else if (readTag == 32) {
                        this.bitField0_ |= 8;
                        this.magnitudeEnd_ = codedInputStream.readSInt32();
                    } else if (!parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = newBuilder.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AlertDataProtos.fieldAccessorTable.ensureFieldAccessorsInitialized(AlertData.class, Builder.class);
        }

        @Override
        public Parser<AlertData> getParserForType() {
            return PARSER;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeInt32(1, this.duration_);
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeSInt32(2, this.magnitudeBegin_);
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeSInt32(3, this.magnitudePeak_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeSInt32(4, this.magnitudeEnd_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int fieldsSize = 0;
            if ((this.bitField0_ & 1) == 1) {
                fieldsSize = 0 + CodedOutputStream.computeInt32Size(1, this.duration_);
            }
            if ((this.bitField0_ & 2) == 2) {
                fieldsSize += CodedOutputStream.computeSInt32Size(2, this.magnitudeBegin_);
            }
            if ((this.bitField0_ & 4) == 4) {
                fieldsSize += CodedOutputStream.computeSInt32Size(3, this.magnitudePeak_);
            }
            if ((this.bitField0_ & 8) == 8) {
                fieldsSize += CodedOutputStream.computeSInt32Size(4, this.magnitudeEnd_);
            }
            int serializedSize = fieldsSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AlertData)) {
                return super.equals(obj);
            }
            AlertData alertData = (AlertData) obj;
            boolean z = hasDuration() == alertData.hasDuration();
            if (hasDuration()) {
                z = z && getDuration() == alertData.getDuration();
            }
            boolean z2 = z && hasMagnitudeBegin() == alertData.hasMagnitudeBegin();
            if (hasMagnitudeBegin()) {
                z2 = z2 && getMagnitudeBegin() == alertData.getMagnitudeBegin();
            }
            boolean z3 = z2 && hasMagnitudePeak() == alertData.hasMagnitudePeak();
            if (hasMagnitudePeak()) {
                z3 = z3 && getMagnitudePeak() == alertData.getMagnitudePeak();
            }
            boolean z4 = z3 && hasMagnitudeEnd() == alertData.hasMagnitudeEnd();
            if (hasMagnitudeEnd()) {
                z4 = z4 && getMagnitudeEnd() == alertData.getMagnitudeEnd();
            }
            return z4 && this.unknownFields.equals(alertData.unknownFields);
        }

        @Override
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hashCode = AlertDataProtos.alertDataDescriptor.hashCode() + 779;
            if (hasDuration()) {
                hashCode = (((hashCode * 37) + 1) * 53) + getDuration();
            }
            if (hasMagnitudeBegin()) {
                hashCode = (((hashCode * 37) + 2) * 53) + getMagnitudeBegin();
            }
            if (hasMagnitudePeak()) {
                hashCode = (((hashCode * 37) + 3) * 53) + getMagnitudePeak();
            }
            if (hasMagnitudeEnd()) {
                hashCode = (((hashCode * 37) + 4) * 53) + getMagnitudeEnd();
            }
            int result = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        public static Builder newBuilder(AlertData alertData) {
            return defaultInstance.toBuilder().mergeAlertData(alertData);
        }

        @Override
        public Message.Builder newBuilderForType() {
            return defaultInstance.toBuilder();
        }

        @Override
        public Builder toBuilder() {
            return this == defaultInstance ? new Builder() : new Builder().mergeAlertData(this);
        }

        @Override
        protected Message.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder implements MessageOrBuilder {
            private int bitField0_;
            private int duration_;
            private int magnitudeBegin_;
            private int magnitudeEnd_;
            private int magnitudePeak_;

            @Override
            public GeneratedMessageV3.Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public GeneratedMessageV3.Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public GeneratedMessageV3.Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AlertDataProtos.fieldAccessorTable.ensureFieldAccessorsInitialized(AlertData.class, Builder.class);
            }

            @Override
            public AbstractMessage.Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                return mergeFromStream(codedInputStream, extensionRegistryLite);
            }

            @Override
            public GeneratedMessageV3.Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            @Override
            public GeneratedMessageV3.Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return super.setRepeatedField(fieldDescriptor, i, obj);
            }

            @Override
            public GeneratedMessageV3.Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.setUnknownFields(unknownFieldSet);
            }

            @Override
            public GeneratedMessageV3.Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.mergeUnknownFields(unknownFieldSet);
            }

            public final Builder mergeUnknownFieldSet(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            private Builder() {
                boolean forceFieldBuilders = AlertData.alwaysUseFieldBuilders;
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                boolean forceFieldBuilders = AlertData.alwaysUseFieldBuilders;
            }

            public Builder clearAllFields() {
                super.clear();
                this.duration_ = 0;
                this.bitField0_ &= -2;
                this.magnitudeBegin_ = 0;
                this.bitField0_ &= -3;
                this.magnitudePeak_ = 0;
                this.bitField0_ &= -5;
                this.magnitudeEnd_ = 0;
                this.bitField0_ &= -9;
                return this;
            }

            @Override
            public GeneratedMessageV3.Builder clear() {
                clearAllFields();
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AlertDataProtos.alertDataDescriptor;
            }

            @Override
            public Message getDefaultInstanceForType() {
                return AlertData.getDefaultInstance();
            }

            @Override
            public Message build() {
                AlertData result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public AlertData buildPartial() {
                int toBitField0;
                AlertData alertData = new AlertData(this);
                int fromBitField0 = this.bitField0_;
                if ((fromBitField0 & 1) == 1) {
                    toBitField0 = 1;
                } else {
                    toBitField0 = 0;
                }
                alertData.duration_ = this.duration_;
                if ((fromBitField0 & 2) == 2) {
                    toBitField0 |= 2;
                }
                alertData.magnitudeBegin_ = this.magnitudeBegin_;
                if ((fromBitField0 & 4) == 4) {
                    toBitField0 |= 4;
                }
                alertData.magnitudePeak_ = this.magnitudePeak_;
                if ((fromBitField0 & 8) == 8) {
                    toBitField0 |= 8;
                }
                alertData.magnitudeEnd_ = this.magnitudeEnd_;
                alertData.bitField0_ = toBitField0;
                onBuilt();
                return alertData;
            }

            @Override
            public AbstractMessage.Builder mergeFrom(Message message) {
                if (message instanceof AlertData) {
                    return mergeAlertData((AlertData) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeAlertData(AlertData alertData) {
                if (alertData == AlertData.getDefaultInstance()) {
                    return this;
                }
                if (alertData.hasDuration()) {
                    int duration = alertData.getDuration();
                    this.bitField0_ |= 1;
                    this.duration_ = duration;
                    onChanged();
                }
                if (alertData.hasMagnitudeBegin()) {
                    int magnitudeBegin = alertData.getMagnitudeBegin();
                    this.bitField0_ |= 2;
                    this.magnitudeBegin_ = magnitudeBegin;
                    onChanged();
                }
                if (alertData.hasMagnitudePeak()) {
                    int magnitudePeak = alertData.getMagnitudePeak();
                    this.bitField0_ |= 4;
                    this.magnitudePeak_ = magnitudePeak;
                    onChanged();
                }
                if (alertData.hasMagnitudeEnd()) {
                    int magnitudeEnd = alertData.getMagnitudeEnd();
                    this.bitField0_ |= 8;
                    this.magnitudeEnd_ = magnitudeEnd;
                    onChanged();
                }
                mergeUnknownFieldSet(alertData.unknownFields);
                onChanged();
                return this;
            }

            public boolean hasDuration() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getDuration() {
                return this.duration_;
            }

            public Builder setDuration(int value) {
                this.bitField0_ |= 1;
                this.duration_ = value;
                onChanged();
                return this;
            }

            public Builder clearDuration() {
                this.bitField0_ &= -2;
                this.duration_ = 0;
                onChanged();
                return this;
            }

            public boolean hasMagnitudeBegin() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getMagnitudeBegin() {
                return this.magnitudeBegin_;
            }

            public Builder setMagnitudeBegin(int value) {
                this.bitField0_ |= 2;
                this.magnitudeBegin_ = value;
                onChanged();
                return this;
            }

            public Builder clearMagnitudeBegin() {
                this.bitField0_ &= -3;
                this.magnitudeBegin_ = 0;
                onChanged();
                return this;
            }

            public boolean hasMagnitudePeak() {
                return (this.bitField0_ & 4) == 4;
            }

            public int getMagnitudePeak() {
                return this.magnitudePeak_;
            }

            public Builder setMagnitudePeak(int value) {
                this.bitField0_ |= 4;
                this.magnitudePeak_ = value;
                onChanged();
                return this;
            }

            public Builder clearMagnitudePeak() {
                this.bitField0_ &= -5;
                this.magnitudePeak_ = 0;
                onChanged();
                return this;
            }

            public boolean hasMagnitudeEnd() {
                return (this.bitField0_ & 8) == 8;
            }

            public int getMagnitudeEnd() {
                return this.magnitudeEnd_;
            }

            public Builder setMagnitudeEnd(int value) {
                this.bitField0_ |= 8;
                this.magnitudeEnd_ = value;
                onChanged();
                return this;
            }

            public Builder clearMagnitudeEnd() {
                this.bitField0_ &= -9;
                this.magnitudeEnd_ = 0;
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                AlertData parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was read before the failure
                    parsedMessage = (AlertData) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeAlertData(parsedMessage);
                    }
                }
                return this;
            }
        }
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        // Serialized descriptor of proto/aldedor/alertdata.proto
        String[] descriptorData = {"\n\u001bproto/amodo/alertdata.proto\u0012\u0007aldedor\"e\n\tAlertData\u0012\u0010\n\bduration\u0018\u0001 \u0001(\u0005\u0012\u0017\n\u000fmagnitude_begin\u0018\u0002 \u0001(\u0011\u0012\u0016\n\u000emagnitude_peak\u0018\u0003 \u0001(\u0011\u0012\u0015\n\rmagnitude_end\u0018\u0004 \u0001(\u0011B2\n\u001feu.amodo.mobility.android.protoB\u000fAlertDataProtos"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                AlertDataProtos.fileDescriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        Descriptors.Descriptor descriptor = fileDescriptor.getMessageTypes().get(0);
        alertDataDescriptor = descriptor;
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[]{"Duration", "MagnitudeBegin", "MagnitudePeak", "MagnitudeEnd"});
    }
}
