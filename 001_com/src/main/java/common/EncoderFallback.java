package common;

/** Gives the bytes that stand for characters the target charset cannot encode. */
public interface EncoderFallback {
    byte[] encode(EncoderContext context, char[] chars);
}
