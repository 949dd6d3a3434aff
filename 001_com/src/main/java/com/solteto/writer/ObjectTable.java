/*
 * Removes escape characters from text, either for a single value through process or node by node
 * as a NodeAdjuster while a range is copied. The escape state carries across text nodes and is
 * cleared by any other node, so a trailing backslash in one text node escapes the first character
 * of the next.
 */
package com.solteto.writer;

import app.chart.Strings;

class ObjectTable
  implements NodeAdjuster
  {
    private boolean escaped;
    private boolean tracksFields;
    private CountTracker trk;

    ObjectTable( BookmarkRange rng , boolean tracksFields )
      {
        this( FieldUtil.isTopLevelSection( rng ) , tracksFields );
      }

    private ObjectTable( boolean topLevel , boolean tracksFields )
      {
        this.tracksFields = tracksFields;
        this.trk = new CountTracker( topLevel );
      }

    static String process( String value , BookmarkRange rng , boolean tracksFields )
      {
        // Values from a top-level section come back unchanged; all others are unescaped with a
        // tracker built as not top-level.
        return ((! FieldUtil.isTopLevelSection( rng )) ? new ObjectTable( false , tracksFields ).unescape( value ) : value);
      }

    static boolean startsWithQuote( String value )
      {
        return (Strings.isNotEmpty( value ) ? LineScanner.isQuote( value.charAt( 0 ) ) : false);
      }

    // drops backslash escapes and, when tracking fields, unescaped quote characters
    private String unescape( String value )
      {
        StringBuilder result = null;
        // Inside a table, as the tracker reports it, every character is copied unchanged.
        boolean allowed = this.trk.hasTable();
        int i = 0;
        while ( i < value.length() )
          {
            char ch = value.charAt( i );
            // Two backslashes yield one: the first only sets escaped, and the second is appended
            // and clears it, so a\\b becomes a\b.
            if ( (ch == '\\') && ! allowed )
              {
                if ( this.escaped )
                   result = append( result , ch , i );
                this.escaped = ! this.escaped;
              }
            else if ( ! LineScanner.isQuote( ch ) || ! this.tracksFields || this.escaped || allowed )
              {
                result = append( result , ch , i );
                this.escaped = false;
              }
            i++;
          }
        return ((result != null) ? result.toString() : "");
      }

    public AbstractNode adjust( AbstractNode owner , AbstractNode node , boolean open , Codec codec )
      {
        boolean deleted = false;
        this.trk.trackElement( node , open );
        deleted = ! isAllowed( owner , node );
        // Node type 21 is handled as a TextNode; trackElement has already run, so hasTable sees
        // this node, and a null return removes the node.
        if ( node.getNodeType() == 21 )
          {
            TextNode w = (TextNode) node;
            String text = unescape( w.getText() );
            if ( Strings.isNotEmpty( text ) )
              w.setText( text );
            else
              deleted = true;
          }
        else
          this.escaped = false;
        return (deleted ? null : node);
      }

    protected StringBuilder append( StringBuilder b , char ch , int i )
      {
        b = (b == null ? new StringBuilder() : b);
        b.append( ch );
        return (b);
      }

    protected boolean isEscaped()
      {
        return (this.escaped);
      }

    protected boolean isAllowed( AbstractNode owner , AbstractNode node )
      {
        return (true);
      }

    protected boolean inField()
      {
        return (this.trk.hasField());
      }

  }
