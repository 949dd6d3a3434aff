package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * An asynchronous layout message: the element that handles it, the kind of work, a value that goes
 * with the kind, the sender and the arguments (a float placement for kind 4, a list of them for
 * kind 5).
 */
class CallFrame {
    private final BaseMessageHandler target;
    private final int kind;
    private final int value;
    private final Object sender;
    private final Object[] args;

    CallFrame(BaseMessageHandler target, int kind, int value, Object sender, Object... args) {
        this.target = target;
        this.kind = kind;
        this.value = value;
        this.sender = sender;
        this.args = args;
    }

    int getKind() {
        return kind;
    }

    Object[] getArgs() {
        return args;
    }

    /**
     * Hands the message to its target; the sender given at creation wins over the queueing one.
     */
    void deliver(Object queuedBy) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        target.handleAsyncMessage(sender != null ? sender : queuedBy, this);
    }
}
