/*
 * Computes a MAC over the full contents of a data stream with a JCE Mac. The algorithm is fixed at
 * construction and the key is set afterwards with setKey. computeMac reads the stream into memory,
 * keys the Mac and returns the result.
 */
package app.chart;

import java.io.ByteArrayOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacCalculator {
    private byte[] key;
    private String algorithmName;
    private Mac mac;

    public MacCalculator(String algorithm) {
        this.algorithmName = algorithm;

        try {
            // An unknown algorithm leaves mac null; computeMac reports that rather than the
            // constructor.
            mac = Mac.getInstance(algorithmName);
        } catch (Exception ex) {            
        }
    }

    public static MacCalculator create(String algorithm) {
        return new MacCalculator(algorithm);
    }

    private byte[] readAll(DataStream stream) {
        byte[] returnBytes = null;
        try {
            DataStreamInput wrapper = new DataStreamInput(stream);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The stream is drained in 10 KB chunks; any read error returns null, which computeMac
            // reports as an empty stream.
            byte[] buffer = new byte[10 * 1024];
            int readCount = 0;
            while ((readCount = wrapper.read(buffer)) >= 0)
                baos.write(buffer, 0, readCount);
            returnBytes = baos.toByteArray();
            baos.close();
        } catch (Exception ex) {
        }
        return returnBytes;
    }

    public String getAlgorithm() {
        return mac == null ? algorithmName : mac.getAlgorithm();
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] computeMac(DataStream srcStream) {

        if (srcStream == null)
            throw new IllegalArgumentException("SrcStream cannot be null");

        if (key == null || key.length < 1)
            throw new IllegalArgumentException("Key cannot be null");

        if (mac == null)
            throw new IllegalArgumentException("Algorithm cannot be null");

        byte[] srcArray = readAll(srcStream);

        if (srcArray == null || srcArray.length == 0)
            throw new IllegalArgumentException("Stream cannot be empty");

        byte[] returnMac = null;

        try {
            // The key spec takes the Mac's own algorithm name, which getAlgorithm returns once mac
            // exists.
            SecretKeySpec kk = new SecretKeySpec(key, getAlgorithm());
            // init is repeated on each call, so one calculator can compute several MACs in turn,
            // each with the current key.
            mac.init(kk);
            mac.update(srcArray);
            returnMac = mac.doFinal();
        } catch (Exception ex) {
            // A key that the Mac rejects yields an empty array rather than an exception.
            returnMac = new byte[0];
        }

        return returnMac;
    }
}
