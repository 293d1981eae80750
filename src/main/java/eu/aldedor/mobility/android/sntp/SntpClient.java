/*
 * Queries an NTP server once over UDP and keeps the corrected time in milliseconds. requestTime
 * stamps a 48-byte client packet with the local time, sends it, waits for the reply, then converts
 * the server's 64-bit timestamps back to Unix milliseconds to compute the offset; getNtpTimeMillis
 * returns the last successful result.
 */
package eu.aldedor.mobility.android.sntp;

import android.os.SystemClock;

import eu.aldedor.mobility.android.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
    private long ntpTimeMillis;

    // Reads an unsigned big-endian 32-bit value
    private long readUInt32(byte[] data, int offset) {
        int b0 = data[offset];
        int b1 = data[offset + 1];
        int b2 = data[offset + 2];
        int b3 = data[offset + 3];
        // Negative Java bytes are mapped back to 0-255 before shifting, e.g. byte -1 (0xff)
        // becomes 0x7f + 0x80 = 255.
        return ((long) ((0x80 & b0) == 0x80 ? (0x7f & b0) + 0x80 : b0) << 24)
                + ((long) ((0x80 & b1) == 0x80 ? (0x7f & b1) + 0x80 : b1) << 16)
                + ((long) ((0x80 & b2) == 0x80 ? (0x7f & b2) + 0x80 : b2) << 8)
                + ((0x80 & b3) == 0x80 ? (0x7f & b3) + 0x80 : b3);
    }

    private void writeTimestamp(byte[] data, int offset, long timeMillis) {
        long seconds = timeMillis / 1000L;
        // The millisecond remainder becomes a 32-bit binary fraction, e.g. 500 ms gives 500 * 2^32
        // / 1000 = 0x80000000; adding 2208988800 moves Unix seconds onto the NTP epoch of 1900.
        long fraction = timeMillis % 1000L * 0x100000000L / 1000L;
        long transmitTime = seconds + 2208988800L;
        data[offset++] = (byte) (transmitTime >> 24);
        data[offset++] = (byte) (transmitTime >> 16);
        data[offset++] = (byte) (transmitTime >> 8);
        data[offset++] = (byte) (transmitTime >> 0);
        data[offset++] = (byte) (fraction >> 24);
        data[offset++] = (byte) (fraction >> 16);
        data[offset++] = (byte) (fraction >> 8);
        // The lowest fraction byte gets a random value instead of time data.
        data[offset++] = (byte) (Math.random() * 0xff);
    }

    private long readTimestamp(byte [] data, int offset) {
        long seconds = readUInt32(data, offset);
        long fraction_ms = readUInt32(data, offset + 4)* 1000L / 0x100000000L;
        return (seconds - 2208988800L)*1000L + fraction_ms;
    }

    public long getNtpTimeMillis() {
        return ntpTimeMillis;
    }

    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, 123);
            // 0x1b sets version 3 and client mode in the first header byte; the rest of the header
            // stays zero.
            buffer[0] = 0x1b;
            long requestTickMillis = System.currentTimeMillis();
            // elapsedRealtime times the round trip, so a wall-clock change during the request does
            // not skew the local receive time.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTickMillis);
            socket.send(packet);
            socket.receive(new DatagramPacket(buffer, buffer.length));

            long responseTicks = SystemClock.elapsedRealtime();
            long responseTickMillis = responseTicks - requestTicks + requestTickMillis;
            // The server echoes the transmit time written at offset 40 into offset 24, so this is
            // the local send time.
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // This is twice the NTP clock offset; it is halved and added to the local receive time
            // to get the corrected time.
            long clockOffset = (transmitTime - responseTickMillis) + (receiveTime - originateTime);
            ntpTimeMillis = responseTickMillis + clockOffset / 2L;

        } catch (Exception e) {
            Logger.log("hr.aldedor.gps.properties.sntp.SntpClient", "request time failed: " + e);
            // Any failure, including a receive timeout, returns false and leaves the previous
            // ntpTimeMillis in place.
            return false;
        } finally {
            if (socket != null)
                socket.close();
        }
        return true;
    }

}
