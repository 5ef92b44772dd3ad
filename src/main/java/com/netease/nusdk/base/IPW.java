/*
 * Writes binary data through a public ByteWriter, mostly by delegation. It adds in-place and
 * little-endian 32-bit writes, UTF-16 strings with a character-count prefix, and appending another
 * IPW's contents. byteArray exposes the backing buffer itself, so it can be larger than what was
 * written. ComReq takes the finished bytes from toByteArray as a request payload.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteWriter;

import java.io.OutputStream;

public class IPW {
	public ByteWriter writer = null;

	public IPW(byte[] buf, int start, int limit) {
		writer = new ByteWriter(buf, start, limit);
	}

	public IPW(byte[] buf, int limit) {
		writer = new ByteWriter(buf, 0, limit);
	}

	public IPW(byte[] buf) {
		writer = new ByteWriter(buf, 0, buf.length);
	}

	public IPW() {
		writer = new ByteWriter();
	}

	public byte[] byteArray() {
		return writer.bytes;
	}

	public void expand(int n) {
		writer.expand(n);
	}

	public void ensureSize(int delta) {
		writer.ensureSize(delta);
	}

	public void setBigEndian(boolean value) {
		writer.bigEndian = value;
	}

	public void write(byte[] buf, int start, int limit) {
		writer.write(buf, start, limit);
	}

	public void write(byte[] buf) {
		writer.write(buf);
	}

    /**
     * Patches bytes relative to writer.start without moving the position or growing the buffer, so
     * the slot must already exist. Example: 0x01020304 writes 01 02 03 04 when big-endian and 04
     * 03 02 01 otherwise.
     */
    public void writeI32At(int value, int position)
    {
    	if (writer.bigEndian) {
    		writer.bytes[writer.start + position + 0] = (byte) (value >>> 24);
    		writer.bytes[writer.start + position + 1] = (byte) (value >>> 16);
    		writer.bytes[writer.start + position + 2] = (byte) (value >>> 8);
    		writer.bytes[writer.start + position + 3] = (byte) value;
    	} else {
    		writer.bytes[writer.start + position + 3] = (byte) (value >>> 24);
    		writer.bytes[writer.start + position + 2] = (byte) (value >>> 16);
    		writer.bytes[writer.start + position + 1] = (byte) (value >>> 8);
    		writer.bytes[writer.start + position + 0] = (byte) value;
    	}
    }

	public void writeI32(int value) {
		writer.writeI32(value);
	}

	public void writeI32LE(int value) {

		// Always little-endian, whatever setBigEndian chose. Space is ensured before the four
		// bytes are stored and the position advances.
		writer.ensureSize(4);
		writer.bytes[writer.position + 3] = (byte) (value >>> 24);
		writer.bytes[writer.position + 2] = (byte) (value >>> 16);
		writer.bytes[writer.position + 1] = (byte) (value >>> 8);
		writer.bytes[writer.position + 0] = (byte) value;
		writer.position += 4;
	}

	/**
	 * Unsigned and signed writes share the same path: writeU32 and writeU64 emit the same bits as
	 * writeI32 and writeI64.
	 */
	public void writeU32(int i) {
		writer.writeI32(i);
	}

	public void writeBoolean(boolean b) {
		writer.writeI8(b?1:0);
	}

	public void writeU16(int i) {
		writer.writeU16(i);
	}


	public void writeI16At(int position, int value) {
		writer.writeI16At(position, value);
	}

	/**
	 * Delegates to writeU16, so the signed and unsigned 16-bit writes produce one encoding.
	 */
	public void writeI16(int i) {
		writer.writeU16(i);
	}

	public void writeI8(int i) {
		writer.writeI8(i);
	}

	public void writeU8(int i) {
		writer.writeU8(i);
	}

	public void writeI64(long value) {
		writer.writeI64(value);
	}

	public void writeU64(long value) {
		writer.writeI64(value);
	}

	public void writeUTF16WithLength(String value, int sizeWidth) {
		// Null is written as an empty string, giving a zero prefix.
		if (value == null) {
			value = "";
		}

        // The prefix is the character count from String.length(), not a byte count, unlike what
        // IPR.readUTF16AsStringWithByteLength expects. An unlisted width writes no prefix but
        // still writes the characters.
        switch (sizeWidth) {
            case 1:
            	writer.writeU8(value.length());
                break;
            case 2:
            	writer.writeU16(value.length());
                break;
            case 4:
            	writer.writeI32(value.length());
                break;
        }

        writeFixedUTF16Array(value, value.length());
    }

	public void writeFixedUTF16Array(String value, int length) {
		writer.writeFixedUTF16Array(value, length);
	}

	public byte[] toByteArray() {
		return writer.toByteArray();
	}

	public void writeUTF8WithLength(String value, int sizeWidth) {
		writer.writeUTF8WithLength(value, sizeWidth);
	}

	public void writeUTF8WithULEB128Length(String value) {
		writer.writeUTF8WithULEB128Length(value);
	}

	public int getLength() {
		return this.writer.length();
	}
	
	/**
	 * Copies the other writer's bytes from its start for its full length, after growing this
	 * buffer. The other writer is not changed.
	 */
	public void write(IPW otherWriter) {
		ByteWriter other = otherWriter.writer;
		int length = other.length();
		writer.ensureSize(length);
		System.arraycopy(other.bytes, other.start, writer.bytes, writer.position, length);
		writer.position += length;
	}
	
	public void writeTo(OutputStream os) {
		writer.writeTo(os);
	}

	public void writeVU64(long value) {
		writer.writeVU64(value);
	}

}
