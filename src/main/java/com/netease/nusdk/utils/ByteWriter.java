package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * A growing byte buffer that writes integers (big-endian unless bigEndian is cleared), ULEB128
 * numbers and length-prefixed strings. IPW and the e/ packets write through it, and a download
 * collects its reply in it.
 */
public class ByteWriter {
    public byte[] bytes;
    public int start;
    public int position;
    public int limit;
    public boolean bigEndian = true;

    public ByteWriter() {
        this(new byte[64], 0, 64);
    }

    public ByteWriter(byte[] bytes, int start, int limit) {
        this.bytes = bytes;
        this.start = start;
        this.position = start;
        this.limit = limit;
    }

    /** Grows the buffer by at least n bytes past the write position. */
    public void expand(int n) {
        byte[] grown = new byte[Math.max(bytes.length * 2, position + n)];
        System.arraycopy(bytes, 0, grown, 0, position);
        bytes = grown;
        limit = grown.length;
    }

    /** Makes room for delta more bytes. */
    public void ensureSize(int delta) {
        if (position + delta > limit) {
            expand(delta);
        }
    }

    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    public void write(byte[] data, int offset, int length) {
        ensureSize(length);
        System.arraycopy(data, offset, bytes, position, length);
        position += length;
    }

    public void writeI8(int value) {
        ensureSize(1);
        bytes[position++] = (byte) value;
    }

    public void writeU8(int value) {
        writeI8(value);
    }

    public void writeU16(int value) {
        ensureSize(2);
        writeI16At(position - start, value);
        position += 2;
    }

    public void writeI32(int value) {
        ensureSize(4);
        writeI32At(value, position - start);
        position += 4;
    }

    public void writeI64(long value) {
        if (bigEndian) {
            writeI32((int) (value >>> 32));
            writeI32((int) value);
        } else {
            writeI32((int) value);
            writeI32((int) (value >>> 32));
        }
    }

    /** Overwrites 2 bytes at start + pos; the write position stays. */
    public void writeI16At(int pos, int value) {
        int at = start + pos;
        bytes[at + (bigEndian ? 0 : 1)] = (byte) (value >>> 8);
        bytes[at + (bigEndian ? 1 : 0)] = (byte) value;
    }

    /** Overwrites 4 bytes at start + pos; the write position stays. */
    public void writeI32At(int value, int pos) {
        for (int i = 0; i < 4; i++) {
            bytes[start + pos + (bigEndian ? i : 3 - i)] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /** ULEB128: 7 bits a byte, low group first, high bit set while more follow. */
    public void writeVU64(long value) {
        do {
            int b = (int) (value & 127);
            value >>>= 7;
            writeI8(value != 0 ? b | 128 : b);
        } while (value != 0);
    }

    /** Writes length UTF-16 units of value, padding with zeros past its end. */
    public void writeFixedUTF16Array(String value, int length) {
        for (int i = 0; i < length; i++) {
            writeU16(value != null && i < value.length() ? value.charAt(i) : 0);
        }
    }

    /** UTF-8 bytes after a byte count of sizeWidth (1, 2 or 4) bytes; null is written as "". */
    public void writeUTF8WithLength(String value, int sizeWidth) {
        byte[] utf8 = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        switch (sizeWidth) {
            case 1:
                writeU8(utf8.length);
                break;
            case 2:
                writeU16(utf8.length);
                break;
            case 4:
                writeI32(utf8.length);
                break;
        }
        write(utf8);
    }

    public void writeUTF8WithULEB128Length(String value) {
        byte[] utf8 = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        writeVU64(utf8.length);
        write(utf8);
    }

    public int length() {
        return position - start;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[length()];
        System.arraycopy(bytes, start, out, 0, out.length);
        return out;
    }

    public void writeTo(OutputStream os) {
        try {
            os.write(bytes, start, length());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
