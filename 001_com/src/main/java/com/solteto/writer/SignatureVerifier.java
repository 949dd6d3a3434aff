/*
 * Parses a signature record from a BinaryReader and checks its RSA signature over the given
 * content with MD5. The result goes into the encrypted flag of the returned DigitalSignature.
 * Header fields are read in a fixed order; some only advance the reader, and the length fields
 * decide how many bytes each string and buffer takes. The embedded certificate supplies the public
 * key. The reversed signature is transformed with that key and compared against an expected padded
 * block built from an MD5 of the content and the timestamp. Any exception, including a missing
 * certificate, gives false instead of propagating.
 */
package com.solteto.writer;

import app.chart.ArrayUtils;
import app.chart.BinaryReader;
import app.chart.BitConverter;
import app.chart.ByteArrayUtil;
import app.chart.ByteUtils;
import app.chart.DateTimeValue;
import app.chart.Md5;
import app.chart.RsaKeyInfo;
import app.chart.RsaEncryptor;
import app.chart.SigningCertificate;

class SignatureVerifier {
   // DER DigestInfo prefix for MD5 in a PKCS #1 v1.5 signature block
   private static final byte[] MD5_DIGEST_INFO = new byte[]{
      0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x0d, 0x02, 0x05, 0x05, 0x00, 0x04, 0x10
   };

   private static DateTimeValue toGuid(BinaryReader r) {
      // Each word is masked to 32 bits, then high is shifted left 32 and ORed with low to form one
      // 64-bit value.
      long high = r.readUnsignedInt() & 4294967295L;
      long low = r.readUnsignedInt() & 4294967295L;
      return DateTimeValue.fromBinary(high << 32 | low & 4294967295L);
   }

   static DigitalSignature verifySignature(BinaryReader reader, byte[] content) {
      boolean valid = false;
      // Created before the try, so a result is returned even when parsing fails, and fields set
      // before the failure stay set.
      DigitalSignature signatureInfo = new DigitalSignature(1, null);
      DateTimeValue keyGen = DateTimeValue.EMPTY;

      try {
         int sizeEx = reader.readInt32();
         int size = reader.readInt32();
         // The result is discarded; the call only moves the reader past that value.
         toGuid(reader);
         long timeHigh = reader.readUnsignedInt() & 4294967295L;
         long timeLow = reader.readUnsignedInt() & 4294967295L;
         signatureInfo.setAccess(DateTimeValue.fromBinary(timeHigh << 32 | timeLow & 4294967295L));
         reader.readInt32();
         int signLen = reader.readInt32();
         int certLen = reader.readInt32();
         reader.readInt32();
         int merklePropLen = reader.readInt32();
         int merkleHashValueLen = reader.readInt32();
         reader.readInt32();
         // The header counts become (n + 1) * 2, so a count of 3 gives 8. Both strings are read
         // only to advance the reader.
         TextCodec.readUnicodeStringOf(reader, (sizeEx + 1) * 2);
         TextCodec.readUnicodeStringOf(reader, (size + 1) * 2);
         byte[] sigBuf = reader.readBytes(signLen);
         byte[] certBuf = reader.readBytes(certLen);
         reader.readBytes(merklePropLen);
         reader.readBytes(merkleHashValueLen);
         // Thrown into the catch below, so a record without a certificate gives false with no
         // header set.
         if (certLen == 0) {
            throw new IllegalStateException("There is no certificate embedded for a digital signature.");
         }

         SigningCertificate cert = new SigningCertificate(certBuf);
         signatureInfo.setHeader(cert);
         RsaKeyInfo key = cert.toKeyInfo().getKeyParams().toPublicKeyInfo(false);
         // The signature is reversed in place and then stripped of leading zeros before the RSA
         // transform.
         ArrayUtils.reverse(sigBuf);
         byte[] dest = ByteArrayUtil.stripLeadingZeros(sigBuf);
         RsaEncryptor algo = new RsaEncryptor(key.getModulus(), key.getExponent());
         byte[] buffer = ByteArrayUtil.applyTransform(algo, dest);
         // Padded to the modulus length in bytes. For example, a 1024-bit modulus gives 1024 >> 3
         // = 128, which puts the hash at a fixed offset from the end.
         byte[] paddedBuffer = ByteArrayUtil.padToLength(buffer, algo.getModulus().bitLength() >> 3);
         // the last 16 bytes of the decrypted block hold the MD5 hash
         byte[] decryptedSigHash = new byte[16];
         System.arraycopy(paddedBuffer, paddedBuffer.length - 16, decryptedSigHash, 0, 16);
         // hash over the content followed by the low and high words of the timestamp
         Md5 md5Hash = new Md5();
         md5Hash.update(content, content.length);
         // Only the first 4 bytes of each 8-byte toBytes64 result are hashed.
         md5Hash.update(BitConverter.toBytes64(timeLow), 4);
         md5Hash.update(BitConverter.toBytes64(timeHigh), 4);
         md5Hash.finish();
         // the whole block must be 00 01 FF..FF 00 DigestInfo(MD5) hash
         byte[] expected = new byte[paddedBuffer.length];
         // With a 128-byte block, hdrStart is 128 - 18 - 16 = 94. Bytes 2 to 92 become 0xFF, byte
         // 93 stays 0 as the separator, and bytes 0 and 1 are 00 01.
         int hdrStart = expected.length - MD5_DIGEST_INFO.length - 16;
         expected[1] = 1;
         for (int i = 2; i < hdrStart - 1; i++) {
            expected[i] = (byte)0xFF;
         }
         System.arraycopy(MD5_DIGEST_INFO, 0, expected, hdrStart, MD5_DIGEST_INFO.length);
         System.arraycopy(md5Hash.getDigest(), 0, expected, hdrStart + MD5_DIGEST_INFO.length, 16);
         // hdrStart of at least 11 leaves at least 8 0xFF bytes, at indices 2 to 9. Because &&
         // stops at the first false test, a block that is too short skips both byte comparisons.
         valid = hdrStart >= 11 && ByteUtils.areEqual(decryptedSigHash, md5Hash.getDigest())
               && ByteUtils.areEqual(paddedBuffer, expected);
      } catch (Exception e) {
         valid = false;
      }

      signatureInfo.setEncrypted(valid);
      return signatureInfo;
   }
}
