package app.chart;

/**
Provides utility methods that change objects into other objects and vice versa.
 */
public class ObjectWrappers
{
    /**
     * A constant for representing a <code>null</code> reference.
     */
    private static Object NULL_SENTINEL = new Object();

    /**
     * Creates a new collection adapter over the specified map.
     * @param fontMap The map to wrap.
     * @return A new adapter for the map.
     */
    public static ObjectCollection newAdapter(StringKeyMap fontMap)
    {
        return new FontNameSet(fontMap);
    }

    /**
     Returns a <c>null</c> sentinel if the object is <c>null</c>.
     @param object
     An object that represents the original value.
     @return The object if it's not <c>null</c> otherwise a <c>null</c> sentinel.
     */
    static Object nullToSentinel(Object object)
    {
        return object != null ? object : ObjectWrappers.NULL_SENTINEL;
    }
}
