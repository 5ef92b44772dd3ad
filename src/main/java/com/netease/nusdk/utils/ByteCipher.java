package com.netease.nusdk.utils;

/**
 * The encoding of request and reply bodies: a random first byte seeds a stream that is XORed over
 * the rest, so decrypt(encrypt(x)) is x and each message looks different.
 */
public class ByteCipher {

    public static byte[] encrypt(byte[] data) {
        byte[] out = new byte[data.length + 1];
        out[0] = (byte) Utils.getRandom().nextInt(256);
        xor(data, 0, out, 1, out[0]);
        return out;
    }

    public static byte[] decrypt(byte[] data) {
        if (data.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length - 1];
        xor(data, 1, out, 0, data[0]);
        return out;
    }

    private static void xor(byte[] in, int inOff, byte[] out, int outOff, byte seed) {
        int key = seed & 0xFF;
        for (int i = 0; i < out.length - outOff && i < in.length - inOff; i++) {
            key = (key * 73 + 41) & 0xFF;
            out[outOff + i] = (byte) (in[inOff + i] ^ key);
        }
    }
}
