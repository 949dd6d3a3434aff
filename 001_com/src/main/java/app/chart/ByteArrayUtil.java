/*
 * Byte-array helpers. One hands a message to an RsaEncryptor's modPow2; the others trim leading
 * zero bytes or left-pad an array with zeros to a fixed length.
 */
package app.chart;

public class ByteArrayUtil {
    public static byte[] applyTransform(RsaEncryptor stageParams, byte[] msg)
    {
        return stageParams.modPow2(msg);
    }

    public static byte[] stripLeadingZeros(byte[] result)
    {
        /*
         * do we need to strip those few bytes leading zeros?
         */
        int leadingZeros = 0;

        // The loop stops before the last byte, so an all-zero array shrinks to a single zero byte.
        // An empty array throws ArrayIndexOutOfBoundsException on the first read.
        while (( result[leadingZeros]  == 0) && ((leadingZeros + 1) <  result.length))
        {
            leadingZeros++;
        }

        if (leadingZeros > 0)
        {
            byte gResult[] = new byte[result.length - leadingZeros];
            System.arraycopy(result, leadingZeros, gResult, 0, gResult.length);
            result = gResult;
        }
        return result;
    }

    /**
     * Right-aligns the bytes in a zero-filled array; for example, {1,2} padded to length 4 gives
     * {0,0,1,2}. An input longer than length makes arraycopy throw.
     */
    public static byte[] padToLength(byte result[], int length)
    {
        byte temp[] = new byte[length];
        System.arraycopy(result,0, temp, temp.length - result.length, result.length);
        return temp;

    }

}
