/*
 * Builds an id string from a ten-byte block and the device id. The block holds the current Unix
 * seconds (4 bytes), the millisecond remainder (2), a process-wide counter (2) and the low 16 bits
 * of the pid (2). It is then hex-encoded and joined with 12 characters of the encoded device id.
 */
package android.support.v7;

import android.content.Context;

import com.beldarix.beldarix2015.util.DeviceInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class TimeBasedUuid {
    /**
     * Shared by all instances, so ids made in the same millisecond still differ. Only its low 16
     * bits are stored, so the value repeats after 65536 ids.
     */
    private static final AtomicLong counter = new AtomicLong(0);
    /**
     * Per instance, so each instance's toString returns its own id.
     */
    private final String uuid;

    TimeBasedUuid(Context context) {
        byte[] uuidBytes = new byte[10];

        writeTimestamp(uuidBytes);
        writeCounter(uuidBytes);
        writeProcessId(uuidBytes);

        String deviceId = HexEncoder.encodeId(DeviceInfo.getDeviceId(context));
        String packId = HexEncoder.toHexString(uuidBytes);
        // The three substrings together are packId characters 0 to 20 in order.
        uuid = String.format(Locale.US, "%s%s%s%s", packId.substring(0,12), packId.substring(12,16), packId.subSequence(16,20), deviceId.substring(0, 12)).toUpperCase(Locale.US);
    }

    private static byte[] toBytes4(long i)
    {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // putInt keeps only the low 32 bits of i. A new ByteBuffer is big-endian, so the most
        // significant byte goes to index 0.
        buffer.putInt((int) i);
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(0);

        return buffer.array();
    }

    private static byte[] toBytes2(long i)
    {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) i);
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(0);

        return buffer.array();
    }

    private void writeProcessId(byte[] uuidBytes) {
        byte[] bytes = toBytes2(Integer.valueOf(android.os.Process.myPid()).shortValue());
        uuidBytes[8] = bytes[0];
        uuidBytes[9] = bytes[1];
    }

    private void writeCounter(byte[] uuidBytes) {
        byte[] bytes = toBytes2(counter.incrementAndGet());
        uuidBytes[6] = bytes[0];
        uuidBytes[7] = bytes[1];
    }

    private void writeTimestamp(byte[] uuidBytes) {
        Date now = new Date();
        // For example, 1,500,123 ms gives 1500 seconds and 123 millis, so millis always stays
        // within 0 to 999.
        long millis = now.getTime() % 1000L;
        long seconds = now.getTime() / 1000L;

        byte[] seconds_bytes = toBytes4(seconds);
        uuidBytes[0] = seconds_bytes[0];
        uuidBytes[1] = seconds_bytes[1];
        uuidBytes[2] = seconds_bytes[2];
        uuidBytes[3] = seconds_bytes[3];

        byte[] millis_bytes = toBytes2(millis);
        uuidBytes[4] = millis_bytes[0];
        uuidBytes[5] = millis_bytes[1];
    }


    @Override
    public String toString() {
        return uuid;
    }
}
