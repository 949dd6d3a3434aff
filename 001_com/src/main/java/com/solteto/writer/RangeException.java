package com.solteto.writer;

/**
 * Exception thrown when a coordinate value exceeds the representable range.
 */

class RangeException extends IllegalStateException
{
    /**
     * Initializes a new instance of the RangeException class with the specified message.
     *
     * @param msg The message that describes the reason for the exception.
     */
    public RangeException(String msg)
    {
        // As an IllegalStateException it is unchecked, so triangulate throws it without declaring
        // it.
        super(msg);
    }
}
