// Stand-in for org.altbeacon.beacon.Identifier (AltBeacon library): one beacon identifier - a UUID, a 16-bit number
// or hex bytes - parsed from and printed to text.
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class Identifier implements Comparable<Identifier> {

    private static final Pattern HEX = Pattern.compile("^0x[0-9A-Fa-f]*$");
    private static final Pattern DECIMAL = Pattern.compile("^(0|[1-9][0-9]*)$");
    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$");

    private final byte[] value;

    private Identifier(byte[] value) {
        this.value = value;
    }

    public static Identifier parse(String stringValue) {
        if (stringValue == null) {
            throw new NullPointerException("Identifiers cannot be constructed from null pointers but \"stringValue\" is null.");
        }
        if (HEX.matcher(stringValue).matches()) {
            String hex = stringValue.substring(2);
            if (hex.length() % 2 != 0) {
                hex = "0" + hex;
            }
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new Identifier(bytes);
        }
        if (UUID_PATTERN.matcher(stringValue).matches()) {
            UUID uuid = UUID.fromString(stringValue);
            byte[] bytes = new byte[16];
            for (int i = 0; i < 8; i++) {
                bytes[i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
                bytes[8 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
            }
            return new Identifier(bytes);
        }
        if (DECIMAL.matcher(stringValue).matches()) {
            int number;
            try {
                number = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                number = -1;
            }
            if (number < 0 || number > 65535) {
                throw new IllegalArgumentException("Unable to parse Identifier in decimal format.");
            }
            return new Identifier(new byte[] {(byte) (number >> 8), (byte) number});
        }
        throw new IllegalArgumentException("Unable to parse Identifier.");
    }

    public int toInt() {
        if (value.length > 2) {
            throw new UnsupportedOperationException("Only supported for Identifiers with max byte length of 2");
        }
        int result = 0;
        for (byte b : value) {
            result = (result << 8) | (b & 0xff);
        }
        return result;
    }

    @Override
    public String toString() {
        if (value.length == 2) {
            return Integer.toString(toInt());
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        if (value.length == 16) {
            return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                    + hex.substring(16, 20) + "-" + hex.substring(20, 32);
        }
        return "0x" + hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && Arrays.equals(value, ((Identifier) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public int compareTo(Identifier that) {
        if (value.length != that.value.length) {
            return value.length < that.value.length ? -1 : 1;
        }
        for (int i = 0; i < value.length; i++) {
            if (value[i] != that.value[i]) {
                return (value[i] & 0xff) < (that.value[i] & 0xff) ? -1 : 1;
            }
        }
        return 0;
    }
}
