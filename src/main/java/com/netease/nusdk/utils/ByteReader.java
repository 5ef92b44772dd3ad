package com.netease.nusdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian integers and length-prefixed strings over bytes[start, limit). A read past the
 * limit sets bad, returns 0 or "" and leaves the position.
 */
public class ByteReader {
    public byte[] bytes;
    public int start;
    public int limit;
    public int position;
    public boolean bad;

    public ByteReader(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.start = offset;
        this.position = offset;
        this.limit = offset + length;
    }

    /** The next length bytes of the other reader, read on their own. */
    public ByteReader(ByteReader other, int length) {
        this(other.bytes, other.position, Math.min(length, other.remain()));
    }

    public int remain() {
        return limit - position;
    }

    private boolean has(int n) {
        if (position + n > limit) {
            bad = true;
            return false;
        }
        return true;
    }

    public void read(byte[] arr, int offset, int length) {
        if (has(length)) {
            System.arraycopy(bytes, position, arr, offset, length);
            position += length;
        }
    }

    public void skip(int count) {
        if (has(count)) {
            position += count;
        }
    }

    public int readI8() {
        return has(1) ? bytes[position++] : 0;
    }

    public int readU8() {
        return readI8() & 0xFF;
    }

    public int readI16() {
        return (short) readU16();
    }

    public int readU16() {
        if (!has(2)) {
            return 0;
        }
        position += 2;
        return (bytes[position - 2] & 0xFF) << 8 | bytes[position - 1] & 0xFF;
    }

    public int readI32() {
        if (!has(4)) {
            return 0;
        }
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | bytes[position++] & 0xFF;
        }
        return value;
    }

    public long readI64() {
        if (!has(8)) {
            return 0;
        }
        return ((long) readI32() << 32) | (readI32() & 0xFFFFFFFFL);
    }

    public long readU32LE() {
        if (!has(4)) {
            return 0;
        }
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (bytes[position++] & 0xFFL) << (8 * i);
        }
        return value;
    }

    public long readU64LE() {
        if (!has(8)) {
            return 0;
        }
        return readU32LE() | readU32LE() << 32;
    }

    private void moveTo(int offset) {
        // -1 reads from the current position; any other value is an offset from start
        if (offset >= 0) {
            position = start + offset;
        }
    }

    public String readUTF8AsString(int offset, int byteCount) {
        moveTo(offset);
        if (byteCount < 0 || !has(byteCount)) {
            bad = true;
            return "";
        }
        position += byteCount;
        return new String(bytes, position - byteCount, byteCount, StandardCharsets.UTF_8);
    }

    public String readUTF16AsString(int offset, int charCount) {
        moveTo(offset);
        if (charCount < 0 || !has(charCount * 2)) {
            bad = true;
            return "";
        }
        char[] chars = new char[charCount];
        for (int i = 0; i < charCount; i++) {
            chars[i] = (char) readU16();
        }
        return new String(chars);
    }

    private int readLength(int sizeWidth) {
        switch (sizeWidth) {
            case 1:
                return readU8();
            case 2:
                return readU16();
            case 4:
                return readI32();
            default:
                bad = true;
                return 0;
        }
    }

    /** A string of UTF-16 units after a unit count of sizeWidth bytes. */
    public String readUTF16AsStringWithLength(int offset, int sizeWidth) {
        moveTo(offset);
        return readUTF16AsString(-1, readLength(sizeWidth));
    }

    /** UTF-8 text after a byte count of sizeWidth (1, 2 or 4) bytes. */
    public String readUTF8AsStringWithLength(int offset, int sizeWidth) {
        moveTo(offset);
        return readUTF8AsString(-1, readLength(sizeWidth));
    }
}
