/*
 * Reads binary data through a wrapped ByteReader whose position, limit and bad flag every method
 * shares and advances. It offers big-endian and little-endian integers, length-prefixed UTF-8 and
 * UTF-16 strings, skips, seek and 64-bit varints. Out-of-range reads in the methods implemented
 * here set the bad flag and return 0 or an empty string instead of throwing. Callers should
 * therefore check isBad after a sequence of reads rather than trust each value.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteReader;

public class IPR{

	/**
	 * Public so callers and IPR(IPR, int) can reach the same underlying cursor.
	 */
	public ByteReader reader = null;

	public IPR(IPR pr, int length)
	{
		reader = new ByteReader(pr.reader, length);
	}
	
    public IPR(byte[] packet, int start, int length) {
    	reader = new ByteReader(packet, start, length);
    }
    
    public IPR(byte[] packet, int length) {
    	reader = new ByteReader(packet, 0, length);
    }

    public IPR(byte[] packet) {
    	reader = new ByteReader(packet, 0, packet.length);
    }

    public int getPos() {
    	return reader.position;
    }
    
    public byte[] byteArray() {
        return reader.bytes;
    }

    public int remain() {
        return reader.remain();
    }

    /********************************************baseReader************************************************************/
    public boolean isBad(){
        return reader.bad;
    }

    public void setBad(final boolean value){
        reader.bad = value;
    }

    public void read(final byte[] arr, final int len)
    {
        reader.read(arr, 0, len);
    }

    public void read(final byte[] arr, final int off, final int len)
    {
        reader.read(arr,off,len);
    }




    /**************************BigEndianByte Reader********************************/
    public long readU64() {
        // Java evaluates left to right, so the first readI32 is the high word. The low word is
        // masked so its sign bit cannot fill the high half. Example: 00 00 00 01 FF FF FF FF gives
        // 0x1FFFFFFFF.
        return ((long)(reader.readI32()) << 32) | (reader.readI32() & 0xFFFFFFFFl);
    }

    /**
     * The position advances before the four bytes just passed are combined. The first byte is
     * masked as a long so shifting by 24 stays non-negative. Example: FF 00 00 01 gives
     * 4278190081.
     */
    public long readU32() {
        if (reader.position + 4 > reader.limit) {
            reader.bad = true;
            return 0L;
        }
        reader.position += 4;
        return (reader.bytes[reader.position - 4] & 0xFFL) << 24 | (reader.bytes[reader.position - 3] & 0xFF) << 16
                | (reader.bytes[reader.position - 2] & 0xFF) << 8 | reader.bytes[reader.position - 1] & 0xFF;
    }

    public int readU16() {
       return reader.readU16();
    }

    public int readU8() {
        return reader.readU8();
    }

    public void skip(final int count) {
    	reader.skip(count);
    }

    public int readI8() {
    	return reader.readI8();
    }
    public long readI64() {
    	return reader.readI64();
    }
    public int readI32() {
    	return reader.readI32();
    }
    /**
     * Any non-zero byte reads as true.
     */
    public boolean readBoolean() {
    	return reader.readI8() != 0;
    }
    public int readI16() {
    	return reader.readI16();
    }



    /**************************LittleEndianByte Reader********************************/
    public long readU64LE()
    {
        return reader.readU64LE();
    }

    public long readU32LE()
    {
        return reader.readU32LE();
    }

    public int readU16LE()
    {
        // Little-endian: the lower address holds the low byte, so 34 12 gives 0x1234.
        if (reader.position + 2 > reader.limit) {
            reader.bad = true;
            return 0;
        }
        reader.position += 2;
        int high = (reader.bytes[reader.position - 1] & 0xFF) << 8;
        return reader.bytes[reader.position - 2] & 0xFF | high;
    }

    public long readI64LE()
    {
        // Returns exactly what readU64LE returns, so the signed and unsigned forms share the same
        // bits.
        return reader.readU64LE();
    }

    public int readI32LE()
    {
        if (reader.position + 4 > reader.limit) {
            reader.bad = true;
            return 0;
        }
        reader.position += 4;
        // The top byte is not masked, so its sign carries into the int. Example: FF FF FF FF gives
        // -1.
        int high = reader.bytes[reader.position - 1] << 24 | (reader.bytes[reader.position - 2] & 0xFF) << 16
                | (reader.bytes[reader.position - 3] & 0xFF) << 8;
        return reader.bytes[reader.position - 4] & 0xFF | high;
    }


    public int readI16LE()
    {
        if (reader.position + 2 > reader.limit) {
            reader.bad = true;
            return 0;
        }
        reader.position += 2;
        // Unmasked, the high byte sign-extends, so FE FF gives -2 instead of 65534.
        int high = reader.bytes[reader.position - 1] << 8;
        return reader.bytes[reader.position - 2] & 0xFF | high;
    }

    /********************************************StringReader************************************************************/
    public String readUTF8AsString(final int start, final int byteCount)
    {
        return reader.readUTF8AsString(start, byteCount);
    }

    public String readUTF16AsString(final int start, final int charCount)
    {
        return reader.readUTF16AsString(start, charCount);
    }

    public String readUTF8AsStringWithULEB128Length()
    {
        // ULEB128: each byte adds its low 7 bits at shift 0, 7, 14 and so on, and a set high bit
        // means another byte follows. Example: 96 01 gives 0x16 | 1 << 7 = 150 bytes of UTF-8.
        long length = 0;
        int shift = 0;
        long value = 0;
        while (true)
        {
            if (reader.position >= reader.limit)
            {
                // truncated length prefix: marked bad, reads an empty string
                reader.bad = true;
                break;
            }
            byte num = reader.bytes[reader.position];
            reader.position++;
            value |= (long) (num & 127) << shift;
            if ((num & 128) == 0)
            {
                length = value;
                break;
            }
            shift += 7;
        }
        // The decoded length is narrowed to int, and -1 is passed as the start, as the
        // single-argument overloads below also do.
        return reader.readUTF8AsString(-1, (int) length);
    }

    public void skipWithByteLength(final int sizeWidth)
    {
        // sizeWidth picks a 1-, 2- or 4-byte count prefix, then that many bytes are skipped. Any
        // other width marks the reader bad and consumes nothing.
        int count = 0;
        switch (sizeWidth)
        {
            case 1:
                count = readU8();
                break;
            case 2:
                count = readU16();
                break;
            case 4:
                count = readI32();
                break;
            default:
                reader.bad = true;
                return;
        }

        skip(count);
    }

    public void skipWithUTF16Length(int sizeWidth) {
        int count = 0;
        switch (sizeWidth) {
            case 1:
                count = readU8();
                break;
            case 2:
                count = readU16();
                break;
            case 4:
                count = readI32();
                break;
            default:
                reader.bad = true;
                return;
        }

        // Here the prefix counts UTF-16 units, so twice as many bytes are skipped. A prefix of 3
        // skips 6 bytes.
        skip(count * 2);
    }

    public String readUTF16AsStringWithByteLength(final int start, final int sizeWidth) {
        int count = 0;
        switch (sizeWidth) {
            case 1:
                count = readU8();
                break;
            case 2:
                count = readU16();
                break;
            case 4:
                count = readI32();
                break;
            default:
                reader.bad = true;
                return "";
        }

        // This prefix counts bytes, so it is halved into characters. An odd count such as 7 reads
        // 3 characters.
        return reader.readUTF16AsString(start, count >> 1);
    }

    public String readUTF16AsStringWithLength(final int start, final int charCount) {
        return reader.readUTF16AsStringWithLength(start, charCount);
    }

    public String readUTF16AsStringWithLength(final int charCount) {
        return readUTF16AsStringWithLength(-1, charCount);
    }

    public String readUTF8AsStringWithLength(final int start, final int byteCount) {
        return reader.readUTF8AsStringWithLength(start, byteCount);
    }

    public String readUTF8AsStringWithLength(final int byteCount) {
        return readUTF8AsStringWithLength(-1, byteCount);
    }




    
    
    
    
    /********************************************InputReader************************************************************/
    public void seek(final int offset, final int whence) {
        // whence works like fseek: 0 is from the start, 1 is relative to the current position, and
        // 2 is back from the limit. The position is moved even when the result sets the bad flag.
        switch (whence) {
        case 0:
            reader.position = reader.start + offset;
            if (reader.position > reader.limit) {
                reader.bad = true;
            }
            break;
        case 1:
            reader.position += offset;
            if (reader.position > reader.limit) {
                reader.bad = true;
            }
            break;
        case 2:
            reader.position = reader.limit - offset;
            if (reader.position < reader.start) {
                reader.bad = true;
            }
            break;
        default:
            reader.bad = true;
        }
    }

    /********************************************VUNReader************************************************************/
	public long readVU64()
	{
	    long value = 0;
	    // At most 10 bytes are read, since 10 × 7 bits cover 64. Example: AC 02 gives 0x2C | 2 <<
	    // 7 = 300. If no byte ends the value within 10 bytes or before the limit, the reader is
	    // marked bad and 0 is returned.
	    for (int i = 0; i < 10 && reader.position < reader.limit; i++)
	    {
	        final int num = reader.bytes[reader.position];
	        reader.position++;
	        value |= (long)(num & 127) << i * 7;
	        if ((num & 128) == 0)
	        {
	            return value;
	        }
	    }

	    reader.bad = true;
	    return 0;
	}
	
	
}
