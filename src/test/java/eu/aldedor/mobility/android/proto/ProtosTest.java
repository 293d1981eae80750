package eu.aldedor.mobility.android.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;

import org.junit.Test;

public class ProtosTest {

    @Test
    public void metaDataLoadsAndRoundTrips() throws Exception {
        Descriptors.Descriptor type = MetaDataProtos.MetaData.Call.getDescriptor().getContainingType();
        DynamicMessage sent = DynamicMessage.newBuilder(type)
                .setField(type.findFieldByName("timestamp"), 42L)
                .setField(type.findFieldByName("call"), MetaDataProtos.MetaData.Call.MISSED.getValueDescriptor())
                .build();

        MetaDataProtos.MetaData parsed = MetaDataProtos.MetaData.PARSER.parseFrom(sent.toByteArray());

        assertEquals(42L, parsed.getTimestamp());
        assertEquals(MetaDataProtos.MetaData.Call.MISSED, parsed.getCall());
        assertArrayEquals(sent.toByteArray(), parsed.toByteArray());
    }

    @Test
    public void alertWithItsAlertDataLoadsAndRoundTrips() throws Exception {
        Descriptors.Descriptor type = AlertProtos.Alert.AlertType.getDescriptor().getContainingType();
        Descriptors.Descriptor dataType = type.findFieldByName("alert_data").getMessageType();
        DynamicMessage sent = DynamicMessage.newBuilder(type)
                .setField(type.findFieldByName("lat"), 46.05f)
                .setField(type.findFieldByName("type"), AlertProtos.Alert.AlertType.BRAKING.getValueDescriptor())
                .setField(type.findFieldByName("alert_data"), DynamicMessage.newBuilder(dataType)
                        .setField(dataType.findFieldByName("magnitude_peak"), -7).build())
                .build();

        AlertProtos.Alert parsed = AlertProtos.Alert.getDefaultInstance().getParserForType().parseFrom(sent.toByteArray());

        assertEquals(46.05f, parsed.getLat(), 0);
        assertEquals(AlertProtos.Alert.AlertType.BRAKING, parsed.getType());
        assertEquals(-7, parsed.getAlertData().getMagnitudePeak());
        assertArrayEquals(sent.toByteArray(), parsed.toByteArray());
    }
}
