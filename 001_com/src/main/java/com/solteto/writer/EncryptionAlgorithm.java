package com.solteto.writer;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.DataStream;

/**
 * encode and decode each take three streams and a password string; encode can also fail with
 * SaveException for a wrong password or CorruptedDocumentException for a failed integrity check.
 */
interface EncryptionAlgorithm
{
    void encode(DataStream extraDest, DataStream destination, DataStream salt, String password) throws SaveException,
            CorruptedDocumentException, IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    void decode(DataStream encryptedPassword, DataStream salt, DataStream dest, String decryptedPassword) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException;
}
