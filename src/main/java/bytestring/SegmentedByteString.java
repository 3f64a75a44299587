/*
 * Presents the bytes held across a chain of Buffer segments as one ByteString, keeping references
 * to the segments' arrays instead of copying them. The constructor walks the buffer, stores each
 * segment's array and marks the segment shared, and fills a two-half directory of cumulative end
 * offsets and start positions. getByte, rangeEquals, hashCode and toByteArray map logical
 * positions onto segments through segmentIndex, a binary search over the first half. utf8,
 * substring, base64 and toString first flatten everything into a plain ByteString with toByteArray
 * and delegate to it.
 */
package bytestring;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    final transient byte[][] segments;
    // First half: cumulative end offset of each segment; second half: start position inside each segment's data.
    final transient int[] directories;

    /**
     * The first loop counts how many segments cover byteCount and rejects empty ones; the second
     * records them. The last cumulative offset is clamped to byteCount, so a partial final segment
     * counts only the bytes needed. Example: segments of 5 and 8 bytes with byteCount 10 give
     * directories [5, 10, pos0, pos1].
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super((byte[]) null);
        // Throws if byteCount is negative or larger than the buffer's size.
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
        int i = 0;
        int j = 0;
        int k = 0;
        int l;
        Segment s;
        for (s = buffer.head; j < byteCount; s = s.next) {
            l = s.limit - s.pos;
            if (l == 0)
                throw new AssertionError("s.limit == s.pos");
            j += l;
            k++;
        }
        this.segments = new byte[k][];
        this.directories = new int[k * 2];
        s = buffer.head;
        j = 0;
        while (i < byteCount) {
            this.segments[j] = s.data;
            l = s.limit - s.pos;
            i += l;
            if (i > byteCount)
                i = byteCount;
            this.directories[j] = i;
            this.directories[(this.segments.length + j)] = s.pos;
            // This object now holds the segment's data array, so the segment is flagged as shared.
            s.shared = true;
            j++;
            s = s.next;
        }
    }

    /**
     * Searches the cumulative ends for pos + 1. An exact hit means pos is the last byte of that
     * segment; otherwise i ^ -1 turns the negative result into the insertion point. With ends [5,
     * 10], pos 4 finds 5 at index 0, and pos 5 searches for 6 and gets index 1.
     */
    private int segmentIndex(int pos) {
        int i = Arrays.binarySearch(this.directories, 0, this.segments.length, pos + 1);
        return i >= 0 ? i : i ^ 0xFFFFFFFF;
    }

    private ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public boolean equals(Object other) {
        return other == this ?
                true :
                (other instanceof ByteString)
                        && (((ByteString) other).size() == size())
                        && rangeEquals(0, (ByteString) other, 0, size());
    }

    @Override
    public byte getByte(int pos) {
        // The last cumulative offset is the total size, so this rejects pos outside [0, size).
        Util.checkOffsetAndCount(this.directories[(this.segments.length - 1)], pos, 1L);
        int i = segmentIndex(pos);
        // j is the logical start of segment i and k is where its bytes begin in the array, so pos
        // - j + k indexes the array.
        int j = i == 0 ? 0 : this.directories[(i - 1)];
        int k = this.directories[(this.segments.length + i)];
        return this.segments[i][(pos - j + k)];
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    /**
     * Computes 31 * h + b over every byte in order, starting from 1, the same form as
     * Arrays.hashCode on the flattened bytes. The result is cached in hash, and a hash that works
     * out to 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int i = this.hash;
        if (i != 0)
            return i;
        int j = 1;
        int k = 0;
        int m = this.segments.length;
        int n = 0;
        while (n < m) {
            byte[] segment = this.segments[n];
            int i1 = this.directories[(m + n)];
            int i2 = this.directories[n];
            // The segment's length is its cumulative end minus the previous end; adding the start
            // position gives the array index at which to stop.
            int i3 = i2 - k + i1;
            while (i1 < i3) {
                j = 31 * j + segment[i1];
                i1++;
            }
            k = i2;
            n++;
        }
        this.hash = j;

        return j;
    }

    @Override
    byte[] internalArray() {
        return toByteArray();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Out-of-range requests return false rather than throwing.
        if ((offset < 0) || (offset > size() - byteCount))
            return false;
        for (int i = segmentIndex(offset); byteCount > 0; i++) {
            int j = i == 0 ? 0 : this.directories[(i - 1)];
            // This reduces to directories[i] - offset, the bytes left in segment i, capped by what
            // remains. Example: ends [5, 10], offset 3, byteCount 4 compares 2 bytes in segment 0,
            // then 2 in segment 1.
            int k = Math.min(byteCount, j + (this.directories[i] - j) - offset);
            int m = offset - j + this.directories[(this.segments.length + i)];
            if (!other.rangeEquals(otherOffset, this.segments[i], m, k))
                return false;
            offset += k;
            otherOffset += k;
            byteCount -= k;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // The other array's range is also checked, so Util.rangeEquals never runs past either
        // array.
        if ((offset < 0) || (offset > size() - byteCount) || (otherOffset < 0) || (otherOffset > other.length - byteCount))
            return false;
        for (int i = segmentIndex(offset); byteCount > 0; i++) {
            int j = i == 0 ? 0 : this.directories[(i - 1)];
            int k = Math.min(byteCount, j + (this.directories[i] - j) - offset);
            int m = offset - j + this.directories[(this.segments.length + i)];
            if (!Util.rangeEquals(this.segments[i], m, other, otherOffset, k))
                return false;
            offset += k;
            otherOffset += k;
            byteCount -= k;
        }
        return true;
    }

    @Override
    public int size() {
        return this.directories[(this.segments.length - 1)];
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    public byte[] toByteArray() {
        byte[] result = new byte[this.directories[(this.segments.length - 1)]];
        int i = this.segments.length;
        int j = 0;
        for (int k = 0; k < i; k++) {
            int m = this.directories[(i + k)];
            int n = this.directories[k];
            // n - j is this segment's length, and j moves to the next segment's logical start.
            System.arraycopy(this.segments[k], m, result, j, n - j);
            j = n;
        }
        return result;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }
}
