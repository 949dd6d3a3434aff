/*
 * Resolves a field's value from an optional parent evaluator and then from a list of registered
 * lookups. resolve and peek ask the lookups in registration order and return the first non-null
 * answer, and release passes the field to every lookup. The list is created on the first addLookup
 * and dropped again when the last one is removed, so a null list means no lookups.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class EventHub
  {
    private ArrayList lookups;
    private ResourceLoader loader;

    EventHub( ResourceLoader loader )
      {
        this.loader = loader;
      }

    private boolean hasLookups()
      {
        return (lookups != null);
      }

    Value resolve( Field fld )
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        // The parent evaluator comes before all lookups: a non-null image from it is returned at
        // once and no lookup is asked.
        if ( loader.getParentEvaluator() != null )
          {
            Value vlu = loader.getParentEvaluator().createImage( fld );
            if ( vlu != null )
              return (vlu);
          }
        if ( ! hasLookups() )
          return (null);
        Iterator i = lookups.iterator();
        while ( i.hasNext() )
          {
            Lookup h = (Lookup) i.next();
            Value vlu = h.fetch( fld );
            if ( vlu == null )
              continue;
            return (vlu);
          }
        return (null);
      }

    void addLookup( Lookup h )
      {
        if ( ! hasLookups() )
          lookups = new ArrayList();
        ListUtils.add( lookups , h );
      }

    /**
     * Works like resolve but skips the parent evaluator and throws no checked exceptions; null
     * when no lookup answers.
     */
    Object peek( Field fld )
      {
        if ( hasLookups() )
          {
            Iterator i = lookups.iterator();
            while ( i.hasNext() )
              {
                Lookup h = (Lookup) i.next();
                Object vlu = h.peek( fld );
                if ( vlu == null )
                  continue;
                return (vlu);
              }
          }
        return (null);
      }

    void removeLookup( Lookup h )
      {
        if ( hasLookups() )
          {
            // Removes the first equal entry only; a lookup that was never added leaves the list as
            // it is.
            lookups.remove( h );
            if ( lookups.size() == 0 )
              lookups = null;
          }
      }

    void release( Field fld )
    throws IOException
      {
        if ( hasLookups() )
          {
            Iterator i = lookups.iterator();
            while ( i.hasNext() )
              {
                Lookup h = (Lookup) i.next();
                h.release( fld );
              }
          }
      }

  }
