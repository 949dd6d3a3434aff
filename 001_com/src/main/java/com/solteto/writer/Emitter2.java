package com.solteto.writer;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Chunk;

/**
 * encode and decode each take a salt chunk and a password string; decode can also fail with
 * DecodeException or ChunkFormatException.
 */
interface Emitter2
{
    void encode(Chunk extraDest, Chunk destination, Chunk salt, String password) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    void decode(Chunk encryptedPassword, Chunk salt, Chunk dest, String decryptedPassword) throws DecodeException,
            ChunkFormatException, IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException;
}
