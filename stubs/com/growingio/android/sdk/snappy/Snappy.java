// Stand-in for the Snappy codec bundled in the GrowingIO SDK (not served): hands on to aircompressor's
// pure-Java Snappy (io.airlift:aircompressor).
package com.growingio.android.sdk.snappy;

import io.airlift.compress.snappy.SnappyCompressor;

import java.util.Arrays;

public class Snappy {
    public static byte[] compress(byte[] input) {
        SnappyCompressor compressor = new SnappyCompressor();
        byte[] output = new byte[compressor.maxCompressedLength(input.length)];
        int length = compressor.compress(input, 0, input.length, output, 0, output.length);
        return Arrays.copyOf(output, length);
    }
}
