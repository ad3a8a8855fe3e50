package checksum;

import java.util.zip.CRC32;

/**
 * Checksum of a byte string, e.g. the SIM operator code that an error trace reports as mnc_now.
 */
public final class ByteChecksum {

    /**
     * The CRC-32 of the bytes, from 0 to 2^32 - 1.
     */
    public static long compute(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
