package dev.syrelin.arcanebeam.sound;

/**
 * Reads an OGG Vorbis file's play time straight from its bytes.
 *
 * <p>This reads only the header fields needed: the OGG and Vorbis page magic, the sample rate of the
 * identification header, and the granule position of the last page.
 */
public final class OggDuration {
    /**
     * Bytes before the segment table. The code reads the granule at 6 and the segment count at 26.
     */
    private static final int PAGE_HEADER_SIZE = 27;

    private OggDuration() {
    }

    /**
     * The duration in seconds, or {@code -1} if the bytes are not a recognisable OGG Vorbis stream.
     */
    public static double seconds(byte[] data) {
        // Empty input, or input shorter than one header, skips the loop and returns -1.
        if (data == null) {
            return -1;
        }

        long sampleRate = 0;
        long lastGranule = -1;

        int offset = 0;
        while (offset + PAGE_HEADER_SIZE <= data.length) {
            // A page boundary without "OggS" rejects the whole input, even after good pages.
            if (data[offset] != 'O' || data[offset + 1] != 'g' || data[offset + 2] != 'g' || data[offset + 3] != 'S') {
                return -1;
            }

            long granule = readLongLittleEndian(data, offset + 6);
            int segmentCount = data[offset + 26] & 0xFF;
            // A truncated segment table ends the scan, and pages already read still count.
            if (offset + PAGE_HEADER_SIZE + segmentCount > data.length) {
                break;
            }

            // Each lacing value is 0 to 255, so a body is at most 255 × 255 bytes.
            int bodySize = 0;
            for (int i = 0; i < segmentCount; i++) {
                bodySize += data[offset + PAGE_HEADER_SIZE + i] & 0xFF;
            }

            int bodyOffset = offset + PAGE_HEADER_SIZE + segmentCount;

            // The identification header's sample rate is what converts a granule position into time.
            // 16 bytes is the minimum: type (1) + "vorbis" (6), version (4), channel count (1), then
            // the sample rate as a 4-byte little-endian integer.
            if (sampleRate == 0
                    && bodySize >= 16
                    && bodyOffset + 16 <= data.length
                    && data[bodyOffset] == 1
                    && data[bodyOffset + 1] == 'v'
                    && data[bodyOffset + 2] == 'o'
                    && data[bodyOffset + 3] == 'r') {
                // Only the first three letters of "vorbis" are checked. The rate is masked so it
                // is read as unsigned.
                sampleRate = readIntLittleEndian(data, bodyOffset + 12) & 0xFFFFFFFFL;
            }

            // The last page's granule position is the total sample count. A continuation page carries
            // -1, so only adopt real positions.
            if (granule >= 0) {
                lastGranule = granule;
            }

            // This may point past the array end, which simply ends the loop.
            offset = bodyOffset + bodySize;
        }

        if (sampleRate <= 0 || lastGranule < 0) {
            return -1;
        }

        // Example: last granule 441000 at 44100 Hz gives 10.0 seconds.
        return (double) lastGranule / sampleRate;
    }

    private static int readIntLittleEndian(byte[] data, int offset) {
        return (data[offset] & 0xFF)
                | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
    }

    private static long readLongLittleEndian(byte[] data, int offset) {
        long value = 0;
        // Byte 7 is shifted in first, so it ends up most significant, and eight 0xFF bytes read as
        // -1.
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
