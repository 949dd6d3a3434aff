/*
 * Builds the standard password-based encryption dictionary and the per-object keys, using MD5 and
 * RC4. The constructor reads the document's EncryptionSettings, sets the key size and revision,
 * and adjusts the permission bits. It then derives the owner entry, the document key and the user
 * entry in that order, because the key hashes the owner entry and the user entry is encrypted with
 * the key. getObjectKey later turns the document key into a key for each object, and write emits
 * /O, /U, /P, /R and /V.
 */
package app.chart;

import java.io.IOException;

public class StandardEncryption extends ResourceObject
{
    /**
     * 32-byte pad that fills short or empty passwords and is also input to the user entry.
     */
    private static byte[] PAD = new byte[] { 40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122 };
    private static byte[] salt = new byte[] { 0, 0, 0, 0 };
    private int keyBits;
    private int revision;
    private byte[] ownerEntry;
    private byte[] encryptionKey;
    private byte[] userEntry;
    private byte[] objectKeyBuffer;
    private RC4Cipher cipher;
    private int permissions;

    public StandardEncryption(PdfDocument context, byte[] documentId)
    {
        super(context);
        // Five-byte scratch buffer that every getObjectKey call overwrites.
        this.objectKeyBuffer = new byte[5];
        this.cipher = new RC4Cipher();
        EncryptionSettings settings = context.getOptions().getEncryption();
        this.setMode(settings.getMode());
        this.permissions = settings.getPermissions();
        // Forces the high permission bits on: every bit from 6 up for revision 2, and bits 6, 7
        // and 12 up for revision 3. It then clears bits 0 and 1; for example, 4 at revision 2
        // becomes 4 | -64 = -60.
        this.permissions |= this.revision == 3 || this.revision == 4 ? -3904 : -64;
        this.permissions &= -4;
        byte[] ownerBytes;
        if (Strings.isNotEmpty(settings.getOwnerPassword()))
            ownerBytes = TextEncoding.getUtf8Encoding().getBytes(settings.getOwnerPassword());
        else
            ownerBytes = ByteUtils.EMPTY;

        // Without a user password, the document id takes the place of the user bytes for the owner
        // entry.
        byte[] userBytes = Strings.isNotEmpty(settings.getUserPassword()) ? TextEncoding.getUtf8Encoding().getBytes(settings.getUserPassword()) : documentId;
        this.computeOwnerEntry(ownerBytes, userBytes);
        this.computeEncryptionKey(documentId, ownerBytes);
        this.computeUserEntry(documentId);
    }

    private void setMode(int mode)
    {
        switch (mode)
        {
            case 0:
                this.keyBits = 40;
                this.revision = 2;
                break;
            case 1:
                this.keyBits = 128;
                this.revision = 3;
                break;
            default:
                throw new IllegalArgumentException("Invalid encryption mode.");
        }
    }

    /**
     * Revision 2 encrypts the pad with the key into all 32 bytes. Revision 3 puts the MD5 of the
     * pad plus the document id in the first 16 bytes, zeroes the rest and encrypts only the first
     * 16.
     */
    private void computeUserEntry(byte[] documentId)
    {
        this.userEntry = new byte[32];
        if (this.revision != 3 && this.revision != 4)
        {
            this.cipher.setKey(this.encryptionKey);
            this.cipher.transform(PAD, this.userEntry);
        }
        else
        {
            Md5 md5 = new Md5();
            md5.update(PAD, PAD.length);
            md5.update(documentId, documentId.length);
            md5.finish();
            byte[] digest = md5.getDigest();
            System.arraycopy(digest, 0, this.userEntry, 0, 16);

            for (int i = 16; i < 32; ++i)
                this.userEntry[i] = 0;

            // 20 RC4 passes, each with the key XORed by the pass number
            for (int i = 0; i < 20; ++i)
            {
                for (int j = 0; j < this.encryptionKey.length; ++j)
                    digest[j] = (byte)((this.encryptionKey[j] & 255 ^ i) & 255);

                // digest is reused as the key buffer, so only its first key-length bytes are used
                // (16 at 128 bits).
                this.cipher.setKey(digest, 0, this.encryptionKey.length);
                this.cipher.transform(this.userEntry, 0, 16);
            }
        }
    }

    private void computeOwnerEntry(byte[] ownerPassword, byte[] userPassword)
    {
        this.ownerEntry = new byte[32];
        byte[] paddedUser = padPassword(userPassword);
        // Hashes the padded owner bytes when the user bytes are null or empty, otherwise the
        // padded user bytes.
        byte[] ownerHash = Md5.digest(userPassword == null || userPassword.length == 0 ? padPassword(ownerPassword) : paddedUser);
        byte[] paddedOwner = padPassword(ownerPassword);
        if (this.revision != 3 && this.revision != 4)
        {
            // Revision 2 uses the first 5 hash bytes, a 40-bit key, for one RC4 pass over the
            // padded owner bytes.
            this.cipher.setKey(ownerHash, 0, 5);
            this.cipher.transform(paddedOwner, this.ownerEntry);
        }
        else
        {
            byte[] digest = new byte[this.keyBits / 8];

            // Revision 3 rehashes the first keyBits/8 bytes (16 at 128 bits) 50 times. It then
            // runs 20 RC4 passes over the 32-byte entry, with the key XORed by the pass number.
            for (int i = 0; i < 50; ++i)
                System.arraycopy(Md5.digestLength(ownerHash, digest.length), 0, ownerHash, 0, digest.length);

            System.arraycopy(paddedOwner, 0, this.ownerEntry, 0, 32);

            for (int i = 0; i < 20; ++i)
            {
                for (int j = 0; j < digest.length; ++j)
                    digest[j] = (byte)((ownerHash[j] & 255 ^ i) & 255);

                this.cipher.setKey(digest);
                this.cipher.transform(this.ownerEntry);
            }
        }
    }

    /**
     * Hashes the padded password, the owner entry, the permissions as four little-endian bytes and
     * the document id when present, then keeps the first 5 or 16 bytes. For example, permissions
     * -60 add C4 FF FF FF.
     */
    private void computeEncryptionKey(byte[] documentId, byte[] password)
    {
        this.encryptionKey = new byte[this.keyBits / 8];
        Md5 md5 = new Md5();
        byte[] paddedPassword = padPassword(password);
        md5.update(paddedPassword, paddedPassword.length);
        md5.update(this.ownerEntry, this.ownerEntry.length);
        byte[] p = new byte[] { (byte)this.permissions, (byte)(this.permissions >> 8), (byte)(this.permissions >> 16), (byte)(this.permissions >> 24) };
        md5.update(p, 4);
        if (documentId != null)
            md5.update(documentId, documentId.length);

        md5.finish();
        byte[] digest = md5.getDigest();

        byte[] key = new byte[this.encryptionKey.length];
        System.arraycopy(digest, 0, key, 0, this.encryptionKey.length);
        // Revision 3 rehashes the truncated key 50 times, keeping its length each time.
        if (this.revision == 3 || this.revision == 4)
            for (int i = 0; i < 50; ++i)
                System.arraycopy(Md5.digest(key), 0, key, 0, this.encryptionKey.length);

        System.arraycopy(key, 0, this.encryptionKey, 0, this.encryptionKey.length);
    }

    /**
     * Copies up to 32 password bytes and fills the rest from the start of the pad; for example, a
     * 5-byte password gets pad bytes 0 to 26 in positions 5 to 31. A null or empty password gives
     * the whole pad.
     */
    private static byte[] padPassword(byte[] password)
    {
        byte[] padded = new byte[32];
        if (password != null && password.length != 0)
        {
            System.arraycopy(password, 0, padded, 0, Math.min(password.length, 32));
            if (password.length < 32)
                System.arraycopy(PAD, 0, padded, password.length, 32 - password.length);
        }
        else
            System.arraycopy(PAD, 0, padded, 0, 32);

        return padded;
    }

    /**
     * Appends the low three bytes of the object number and the low two bytes of the generation to
     * the document key and hashes them. The key length is the key bytes plus 5, capped at 16, so
     * it is 10 at 40 bits and 16 at 128 bits.
     */
    public ObjectEncryptor getObjectKey(int number, int generation)
    {
        this.objectKeyBuffer[0] = (byte)number;
        this.objectKeyBuffer[1] = (byte)(number >> 8);
        this.objectKeyBuffer[2] = (byte)(number >> 16);
        this.objectKeyBuffer[3] = (byte)generation;
        this.objectKeyBuffer[4] = (byte)(generation >> 8);
        Md5 md5 = new Md5();
        md5.update(this.encryptionKey, this.encryptionKey.length);
        md5.update(this.objectKeyBuffer, this.objectKeyBuffer.length);
        if (this.revision == 4)
            md5.update(salt, this.objectKeyBuffer.length);

        md5.finish();
        byte[] digest = md5.getDigest();
        int length = this.encryptionKey.length + 5;
        int keyLength = length <= 16 ? length : 16;
        return new ObjectEncryptor(digest, keyLength);
    }

    @Override
    public void write(XrefTable xref) throws IOException
    {
        xref.writeObject(this);
        xref.beginDictionary();
        xref.writeRaw("/Filter /Standard");
        xref.writeNamedValue("/O", StringUtils.format("<{0}>", Strings.toHexString(this.ownerEntry)));
        xref.writeNamedValue("/U", StringUtils.format("<{0}>", Strings.toHexString(this.userEntry)));
        xref.writeNamedInt("/P", this.permissions);
        xref.writeNamedInt("/R", this.revision);
        // Revision 2 writes /V 1; revision 3 writes /V 2 with /Length 128; any other revision
        // throws.
        switch (this.revision)
        {
            case 2:
                xref.writeNamedInt("/V", 1);
                break;
            case 3:
                xref.writeNamedInt("/V", 2);
                xref.writeNamedInt("/Length", 128);
                break;
            default:
                throw new IllegalStateException("Unexpected encryption method.");
        }

        xref.endDictionary();
        xref.writeEnd();
    }
}
