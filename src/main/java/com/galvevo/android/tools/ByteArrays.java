package com.galvevo.android.tools;

/**
 * Utility class for operations on byte arrays.
 */
public class ByteArrays {

    /**
     * 將 src 從索引 srcPos 到 dstPos (不含) 的內容複製到 dest 陣列中從索引 destPos 開始的位置處。
     * @param src array
     * @param srcPos start position in source array
     * @param dstPos end position (exclusive) in source array
     * @param dest the destination array
     * @param destPos starting position in destination array
     */
    public static void copyInto(byte[] src, int srcPos, int dstPos, byte[] dest,
    		int destPos) {
        System.arraycopy(src, srcPos, dest, destPos, dstPos - srcPos);
    }
    
    /**
     * 複製陣列 methods
     * @param input array
     * @param from start position
     * @return new array
     */
    public static byte[] copyFrom(byte[] input, int from) {
    	return copyRange(input, from, input.length);
    }
    
    /**
     * 複製陣列 methods
     * @param input array
     * @param from start position
     * @param to end position
     * @return new array
     */
    public static byte[] copyRange(byte[] input, int from, int to) {
        byte[] output = new byte[to - from];
        ByteArrays.copyInto(input, from, to, output, 0);
        return output;
    }
}
