/*
 * Byte-level helpers: one compares two array ranges element by element, and one checks bounds,
 * throwing with size, offset and count in its message.
 */
package bytestring;

import java.nio.charset.Charset;

final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Does no bounds checks of its own, so callers must keep both ranges inside their arrays.
     */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;

    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // (offset | byteCount) is negative when either value is negative, because OR keeps the
        // sign bit.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount)
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
}
