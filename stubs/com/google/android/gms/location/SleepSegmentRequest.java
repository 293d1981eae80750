// Stand-in for com.google.android.gms.location.SleepSegmentRequest (Play services location): which sleep events
// (segments, classify events or both) a sleep request asks for.
package com.google.android.gms.location;

public class SleepSegmentRequest {

    public static final int SEGMENT_AND_CLASSIFY_EVENTS = 0;
    public static final int SEGMENT_EVENTS_ONLY = 1;
    public static final int CLASSIFY_EVENTS_ONLY = 2;

    private final int requestedDataType;

    public SleepSegmentRequest(int requestedDataType) {
        if (requestedDataType < SEGMENT_AND_CLASSIFY_EVENTS || requestedDataType > CLASSIFY_EVENTS_ONLY) {
            throw new IllegalArgumentException("requestedDataType " + requestedDataType + " is not valid");
        }
        this.requestedDataType = requestedDataType;
    }

    public int getRequestedDataType() {
        return requestedDataType;
    }
}
