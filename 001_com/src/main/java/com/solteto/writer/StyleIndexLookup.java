package com.solteto.writer;

/**
 * What a style list needs from the reader it is applied to: the index stored for a style key.
 */
interface StyleIndexLookup {
   // The fallback when the key has no stored index.
   int lookupId(Object key, int fallback);
}
