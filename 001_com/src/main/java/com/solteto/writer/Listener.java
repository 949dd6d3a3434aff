/*
 * Builds and keeps a tree of update listeners, one per field that needs updating, with a
 * ResourceLoader at the root. A pass over a listener's children runs reset, then handle for each
 * field start met (matching an existing child or creating one), then attachText, then finish.
 * finish gives claimed children a task, unlinks unclaimed ones and makes ancestors recompute their
 * flags. Flags flow upward: updatable and forced are absorbed from children, area bits are set on
 * ancestors, and pending bits can be lifted to the topmost pending ancestor. The remover methods
 * bracket the edits that field results make.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final class Listener
  extends TaskNode
  {
    // marks children claimed during the current pass
    private static Object SENTINEL = new Object();
    private int order;
    private boolean forced;
    private boolean propagate;
    private boolean resolved;
    private boolean updatable;
    private boolean computed;
    private boolean released;
    private RangeJoinRemover remover;
    /**
     * Last child claimed in the current pass; consumeStart searches after it and expand inserts
     * after it.
     */
    private Listener pivot;
    /**
     * Null after reset, the sentinel once claimed, then a text operand or a ListenerTask; children
     * still null at finish are unlinked.
     */
    private Object attachment;
    /**
     * setArea ORs in 2 for area 0 and 1 for area 1; ancestors only ever receive 2.
     */
    private int areaFlags = 0;
    private int pendingFlags = 0;
    private Field field;
    private boolean nested;
    private boolean halt;
    private boolean skip;
    /**
     * 1 when the step result asked for action 1, else 0; compute can raise it to the field's
     * display type.
     */
    private int action;
    /**
     * True when the step result's action was 2; such a listener is not set as its field's update
     * listener.
     */
    private boolean deferred;
    // 0 while the children are walked before the field update, 1 after it.
    private int phase;

    private Listener( Field f , boolean nested , StepResult ev )
      {
        this.field = f;
        this.nested = nested;
        this.halt = ev.isHalt();
        this.skip = ev.isSkip();
        this.action = (ev.getAction() == 1 ? 1 : 0);
        this.deferred = (ev.getAction() == 2);
      }

    private void refresh()
      {
        this.updatable = FieldUtil.IsPageField( this.field.getFieldType() );
        this.forced = this.skip;
      }

    private void refreshSubtree()
      {
        // Only direct children are absorbed, so each child must already hold up-to-date flags of
        // its own.
        refresh();
        if ( hasHead() )
          {
            Iterator i = iterator();
            while ( i.hasNext() )
              {
                Listener en = (Listener) i.next();
                absorbFlags( en );
              }
          }
      }

    private Listener findTopPending()
      {
        // Climbs while the ancestor has pending work and returns the highest one in that unbroken
        // chain, or this listener if its parent has none.
        Listener en = this , anc = parentListener();
        while ( (anc != null) && anc.hasPending() )
          {
            en = anc;
            anc = anc.parentListener();
          }
        return (en);
      }

    private boolean hasPending()
      {
        boolean flag = false;
        // Pending when flags are queued, or when not forced, the field type has a non-zero update
        // mode, and either halt is set or no refresh is needed.
        if ( pendingFlags != 0 )
          flag = true;
        else if ( ! this.forced )
          if ( FieldUtil.getUpdateMode( this.field.getFieldType() ) != 0 )
            if ( this.halt || ! needsRefresh() )
              flag = true;
        return (flag);
      }

    static Listener create( Field fld , ResourceLoader rsrc )
    throws IOException
      {
        // Top-level listeners are appended at the loader's tail and start out resolved; null when
        // the field needs no update.
        Listener en = create( fld , false , rsrc , null , true );
        if ( en != null )
          en.resolved = true;
        return (en);
      }

    private static Listener create( Field fld , boolean nested , TaskNode source , Listener target , boolean sym )
    throws IOException
      {
        ResourceLoader rsrc = rootLoader( source );
        boolean nextly = hasParent( source );
        // nextly is false when the new listener goes directly under the root loader; a null step
        // result becomes EMPTY, and a non-null one swaps the field for its request.
        StepResult ev = rsrc.getHandlers().dispatch( fld , nextly );
        if ( ev != null )
          fld = ev.getRequest();
        else
          ev = StepResult.EMPTY;
        Listener en = null;
        if ( fld.needsUpdate() )
          {
            en = new Listener( fld , nested , ev );
            insert( source , target , en , sym );
            // Runs after insert because, with bit 4 set, it walks up the parent chain.
            en.addFlags( ev.getDepth() );
            if ( ! en.deferred )
              en.field.setUpdateListener( en );
          }
        return (en);
      }

    private boolean consumeStart( FieldStartMarker fs )
      {
        // Local phase: 0 skips up to the pivot, 1 looks for the child starting at fs, 2 also
        // claims the nested children that directly follow an interactive match.
        int phase = 0;
        boolean result = false;
        // Nothing is matched while the loader is busy, so handle then always expands a new
        // listener.
        if ( hasHead() && ! getLoader().isBusy() )
          {
            result = true;
            if ( pivot == null )
              phase = 1;
            Iterator i = iterator();
loop:       while ( i.hasNext() )
              {
                Listener en = (Listener) i.next();
                switch ( phase )
                  {
                    case 0:
                      {
                        if ( en == pivot )
                          phase = 1;
                        break;
                      }
                    case 1:
                      {
                        if ( en.field.getStart() == fs )
                          {
                            claim( en );
                            if ( ! FieldUtil.isInteractiveField( en.getField().getFieldType() ) )
                              return (result);
                            phase = 2;
                          }
                        break;
                      }
                    case 2:
                      {
                        if ( en.nested )
                          claim( en );
                        else
                          break loop;
                        break;
                      }
                  }
              }
            // No match, or a pivot never reached, gives false, and handle then creates a new
            // listener.
            if ( phase != 2 )
              result = false;
          }
        return (result);
      }

    private void claim( Listener en )
      {
        en.attachment = SENTINEL;
        if ( this.propagate )
          en.resolved = true;
        absorbFlags( en );
        this.pivot = en;
      }

    private boolean expand( FieldStartMarker fs , FieldSeparatorMarker fe , FieldEndMarker fx )
    throws IOException
      {
        boolean result = false;
        Field fld = VisitorFactory.runVisitor( fs , fe , fx );
        // With no pivot the new listener goes in front of the head; otherwise right after the
        // pivot, so listeners expanded in one pass stay in the order they were expanded.
        boolean next = (pivot != null);
        Listener en = create( fld , false , this , pivot , next );
        if ( en != null )
          {
            claim( en );
            result = true;
          }
        return (result);
      }

    private static ResourceLoader rootLoader( TaskNode task )
      {
        // Climbs to the node without a parent, which is cast to ResourceLoader; a root of any
        // other type would throw ClassCastException.
        TaskNode pr = task;
loop:   while ( true )
          {
            if ( hasParent( pr ) )
              pr = pr.getParent();
            else
              break loop;
          }
        return ((ResourceLoader) pr);
      }

    private void absorbFlags( Listener en2 )
      {
        if ( en2.updatable )
           this.updatable = true;
        if ( en2.forced )
           this.forced = true;
      }

    private static boolean hasParent( TaskNode en )
      {
        return (en.getParent() != null);
      }

    boolean isResolved()
      {
        return (this.resolved);
      }

    boolean isComputed()
      {
        return (this.computed);
      }

    boolean isReleased()
      {
        return (this.released);
      }

    Listener createSibling( Field fld )
    throws IOException
      {
        // Nested sibling placed right after this listener under the same parent; it shares this
        // listener's attachment and is already resolved.
        Listener en = create( fld , true , getParent() , this , true );
        if ( en != null )
          {
            en.attachment = this.attachment;
            en.resolved = true;
            // Each ancestor absorbs from the node just below it, so the sibling's updatable and
            // forced bits reach the topmost listener.
            Listener anc = en.parentListener() , en2 = en;
            while ( anc != null )
              {
                anc.absorbFlags( en2 );
                Listener anc2 = anc.parentListener();
                en2 = anc;
                anc = anc2;
              }
          }
        return (en);
      }

    void reset()
      {
        refresh();
        if ( hasHead() )
          {
            Iterator i = iterator();
            while ( i.hasNext() )
              {
                Listener en = (Listener) i.next();
                en.attachment = null;
                // Only nested children stay resolved; a claim made with propagate set resolves the
                // others again.
                en.resolved = en.nested;
              }
          }
      }

    void setArea( int argStart )
      {
        switch ( argStart )
          {
            case 0:
              {
                this.areaFlags |= 2;
                break;
              }
            case 1:
              {
                this.areaFlags |= 1;
                break;
              }
            default:
              throw (new IllegalArgumentException( "Parameter name: area" ));
          }
        Listener anc = parentListener();
        while ( anc != null )
          {
            // Ancestors always get 2, whatever area this listener got.
            anc.areaFlags |= 2;
            anc = anc.parentListener();
          }
      }

    void handle( FieldStartMarker fs , FieldSeparatorMarker fe , FieldEndMarker fx )
    throws IOException
      {
        if ( ! consumeStart( fs ) )
          expand( fs , fe , fx );
      }

    void attachText( TextOperand to )
      {
        if ( hasHead() )
          {
            Iterator i = iterator();
            while ( i.hasNext() )
              {
                Listener en = (Listener) i.next();
                if ( en.attachment == SENTINEL )
                  en.attachment = to;
              }
          }
      }

    void finish()
      {
        this.pivot = null;
        if ( hasHead() )
          {
            Iterator i = iterator();
            while ( i.hasNext() )
              {
                Listener en = (Listener) i.next();
                // Claimed children with no text attached get a task that clears this listener's
                // own field result.
                if ( en.attachment == SENTINEL )
                  en.attachment = new ListenerTask( this , this.field );
                if ( en.attachment == null )
                  unlink( en );
              }
          }
        if ( ! getLoader().isBusy() )
          {
            Listener anc = parentListener();
            while ( anc != null )
              {
                // Nearest ancestor first, so each one absorbs flags that its child has just
                // recomputed.
                anc.refreshSubtree();
                anc = anc.parentListener();
              }
          }
      }

    void addFlags( int dh )
      {
        // with bit 4 set, the remaining bits go to the topmost pending ancestor
        if ( (dh & 4) == 0 )
          this.pendingFlags |= dh;
        else
          {
            Listener top = findTopPending();
            // Example: dh = 6 with the top's flags at 8 gives (6 ^ 4) | 1 | 8 = 11, so bit 4 is
            // cleared and bit 1 is always set.
            dh = ((dh ^ 4) | 1 | top.pendingFlags);
            top.pendingFlags = dh;
          }
      }

    void setPropagate( boolean flag )
      {
        this.propagate = flag;
      }

    void compute()
    throws IOException , IllegalAccessException , InstantiationException , InterruptedException , NoSuchMethodException , InvocationTargetException , URISyntaxException , InvalidKeyException , NoSuchAlgorithmException , BadPaddingException , IllegalBlockSizeException , NoSuchPaddingException
      {
        int dt = this.field.getDisplayType();
        // action only grows: 0 with display type 3 becomes 3, while 3 with display type 1 stays 3.
        if ( this.action < dt )
          this.action = dt;
        this.computed = true;
      }

    void setOrder( int order )
      {
        this.order = order;
      }

    void markReleased()
      {
        this.released = true;
      }

    void clearPendingFlags()
      {
        this.pendingFlags = 0;
      }

    void startRemover()
    throws IOException
      {
        // A second start while a remover exists keeps the existing one over range 1.
        if ( this.remover == null )
          {
            this.remover = new RangeJoinRemover( getField().getRange( 1 ) , 0 );
            this.remover.isStarted();
          }
      }

    void stopRemover()
    throws IOException
      {
        if ( this.remover != null )
          {
            this.remover.isSkipBehavior( FieldUtil.isEntryField( field ) );
            this.remover = null;
          }
      }

    Field getField()
      {
        return (this.field);
      }

    boolean isForced()
      {
        return (this.forced);
      }

    boolean isDeferred()
      {
        return (this.deferred);
      }

    void setPhase( int phase )
      {
        this.phase = phase;
      }

    /**
     * The update phase set by the loader: 0 before the field's own update, 1 after it.
     */
    int getUpdateMode()
      {
        return (this.phase);
      }

    boolean isNested()
      {
        return (this.nested);
      }

    boolean isHalt()
      {
        return (this.halt);
      }

    boolean isSkipped()
      {
        return (this.skip);
      }

    int getAction()
      {
        return (this.action);
      }

    boolean hasParentNode()
      {
        // True only below the top level: children of the root loader get false, so their
        // parentListener is null.
        return (hasParent( getParent() ));
      }

    Listener parentListener()
      {
        return (hasParentNode() ? (Listener) getParent() : null);
      }

    boolean isTopPending()
      {
        return ((this == findTopPending()) && hasPending());
      }

    boolean needsRefresh()
      {
        return ((this.updatable && this.field.hasNestedField()) && ! getLoader().isNested());
      }

    ResourceLoader getLoader()
      {
        return (rootLoader( getParent() ));
      }

    /**
     * The field has a result of its own (a separator: a field without one has no result).
     */
    boolean hasOwnResult()
      {
        return (this.field.hasSeparator());
      }

    boolean isPropagate()
      {
        return (this.propagate);
      }

    Startable getAttachment()
      {
        // The cast fails while the attachment still holds the sentinel, so call this only after
        // finish.
        return ((Startable) this.attachment);
      }

    int getAreaFlags()
      {
        return (this.areaFlags);
      }

    int getPendingFlags()
      {
        return (this.pendingFlags);
      }

    int getOrder()
      {
        return (this.order);
      }

  }
