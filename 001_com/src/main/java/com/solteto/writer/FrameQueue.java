package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import java.util.ArrayList;

/**
 * Messages queued by BlockContainer.dispatch, delivered in the order they came by drain.
 */
class FrameQueue {
    private ArrayList senders = new ArrayList();
    private ArrayList frames = new ArrayList();

    void push(Object sender, CallFrame frame) {
        senders.add(sender);
        frames.add(frame);
    }

    boolean isEmpty() {
        return frames.isEmpty();
    }

    /**
     * Delivers the queued messages. With keepNew, messages queued while delivering wait for the
     * next drain; otherwise they are delivered in this one too.
     */
    void drain(boolean keepNew) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        do {
            ArrayList s = senders;
            ArrayList f = frames;
            senders = new ArrayList();
            frames = new ArrayList();
            for (int i = 0; i < f.size(); i++) {
                ((CallFrame) f.get(i)).deliver(s.get(i));
            }
        } while (!keepNew && !frames.isEmpty());
    }
}
