package com.solteto.writer;

public class SaveException extends Exception {
     /**
      * Package-private, so only code in com.solteto.writer can create it.
      */
     SaveException(String message) {
        super(message);
    }
}
