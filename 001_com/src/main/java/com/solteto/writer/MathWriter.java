/*
 * Turns nested RTF math destinations into a tree of RunElement nodes appended through the writer.
 * findHandler gives each nested structural math group, chosen by keyword value, a new MathWriter,
 * and sends token groups to MathTokenHandler. enterDestination appends one node whose properties
 * class depends on the destination type. handleAttribute sends each control word to a helper
 * chosen by that same type, and a helper that recognises the word opens a ShiftProps run through
 * beginMath. exitDestination then calls popCurrent once for the group's node, and once more if a
 * beginMath run is still open.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

/**
 * Processes RTF math words. Many of the RTF math words
 * nest inside one another; each nested math group is
 * handled by its own instance of this class.
 */

class MathWriter extends BodyHandler
{

  // Set once a math run has been written. The next run
  // closes the open one first.
  
  private boolean started = false;
  
  /**
   * The helper methods switch on a word's position in this list. Each helper accepts only its own
   * subset of positions and passes the rest to BodyHandler, so reordering the list changes which
   * words open a run.
   */
  private static final AttributeIndex mathTags = new AttributeIndex( 
        "",
  //      0
        "\\mden",
 //       1
        "\\mfName",
 //       2 
        "",
 //       3
        "\\mlim",
 //       4
        "\\msup",
 //       5
        "\\msub",
 //       6
        "\\mdeg"
  //      7
        );

  
  MathWriter( RtfWriterContext state ) 
  {
    super( state );
  }
  
  /**
   * Wraps the given properties in a RunElement for the current document, with a new TextStyle, and
   * appends it through the writer.
   */
  private void writeRun( MathProperties props ) throws IOException 
  {
    getWriter( ).appendAaeNode( new RunElement( reader.getDocument( ), props, new TextStyle( ) ) );
  }

  /**
   * Used for type 205 groups, where positions 0 and 1 open a run.
   */
  private void handleDefault( RtfToken token ) throws IOException 
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 0: 
      case 1: 
        beginMath( token );
        break;
      default:
        super.handleAttribute( token );
        break;
    }
  }

  private int createField( ) {
    return currentType().getValue();
  }
  
  private void handleXmlValue( RtfToken token ) throws IOException
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 2: // \mfName
      case 3:
        beginMath( token );
        break;
    default:
        super.handleAttribute( token );
        break;
    }
  }

  private void writeTextRuns(RtfToken token) throws IOException {
    switch (mathTags.indexOf(token.getString())) {
    case 3: 
    case 4: // \mlim
      beginMath(token);
      break;
    default:
      super.handleAttribute(token);
      break;
    }
  }

  private void handleScript(RtfToken token) throws IOException {
    switch (mathTags.indexOf(token.getString())) {
    case 3:
    case 5:
    case 6:
      // Attributes in group ...
      beginMath(token);
      break;
    default:
      super.handleAttribute(token);
      break;
    }
  }

  private void handleNary(RtfToken token) throws IOException {
    switch (mathTags.indexOf(token.getString())) {
    case 3:
    case 7: // \mdeg
      beginMath(token);
      break;
    default:
      super.handleAttribute(token);
      break;
    }
  }

  private void handleAccent( RtfToken token ) throws IOException 
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 3:
      case 5:
      case 6:
        // Attributes in group ...
        beginMath( token );
        break;
      default:
        super.handleAttribute( token );
        break;
    }
  }

  private void handleBar( RtfToken token ) throws IOException 
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 3:
      case 6:
        beginMath( token );
        break;
      default:
        super.handleAttribute( token );
        break;
    }
  }

  private void handleBox( RtfToken token ) throws IOException 
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 3:
      case 5:
      case 6:
        // Attributes in group ...
        beginMath( token );
        break;
      default:
        super.handleAttribute( token );
        break;
    }
  }

  private void handleEqArray( RtfToken token ) throws IOException 
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 3:
      case 5:
      case 6:
        beginMath( token );
        break;
      default:
        super.handleAttribute( token );
        break;
    }
  }

  /**
   * Only one beginMath run stays open per instance: a second matching word first pops the earlier
   * run. For example, \msup followed by \msub in a type 211 group appends a run, pops it and
   * appends another, which leaves one run for exitDestination to pop.
   */
  private void beginMath( RtfToken token ) throws IOException 
  {
    if ( started ) 
    {
        getWriter( ).popCurrent( );
    }
    // The run's properties come from parseMailType applied to the control word's own text.
    writeRun( new ShiftProps( RtfValues.parseMailType( token.getString( ) ) ) );
    started = true;
  }

  private void handleGroup( RtfToken token ) throws IOException 
  {
    switch ( mathTags.indexOf( token.getString( ) ) ) 
    {
      case 3: 
        // Attributes in group ...
        beginMath( token );
        break;
      default:
        super.handleAttribute( token );
        break;
    }
  }

  @Override
  DestinationHandler findHandler( Keyword key ) throws IOException 
  {
    // Keeps processing lots of nested groups.

    DestinationHandler handler;
    // Structural groups get a new MathWriter, so each group has its own started flag and its own
    // pops on exit.
    switch ( key.getValue( ) ) {

      case 135:
      case 192:
      case 193:
      case 194:
      case 195:
      case 203:
      case 204:
      case 205:
      case 206:
      case 207:
      case 208:
      case 209:
      case 210:
      case 211:
      case 212:
      case 219:
      case 220:
      case 221:
      case 222:
      case 223:
      case 224:
        handler = new MathWriter( reader );
        break;

      // Token-level groups go to MathTokenHandler instead of a nested MathWriter.
      case 136:
      case 137:
      case 138:
      case 147:
      case 152:
      case 158:
      case 160:
      case 161:
      case 164:
      case 165:
      case 166:
      case 171:
      case 177:
      case 179:
      case 180:
      case 181:
      case 183:
      case 184:
      case 185:
      case 186:
      case 189:
      case 191:
      case 196:
      case 213:
      case 225:
        handler = new MathTokenHandler( reader ); 
        break;
   
      default:
        handler = super.findHandler( key );
        break;
    }
  return handler;
  }

  @Override
  void exitDestination( ) throws IOException 
  {
    switch ( createField( ) ) {
      
      // The same types as the first findHandler list, plus 134, which enterDestination also
      // handles.
      case 134:
      case 135:
      case 192:
      case 193:
      case 194:
      case 195:
      case 203:
      case 204:
      case 205:
      case 206:
      case 207:
      case 208:
      case 209:
      case 210:
      case 211:
      case 212:
      case 219:
      case 220:
      case 221:
      case 222:
      case 223:
      case 224:

        // The beginMath run was appended after the group's node, so it is popped before that node.
        if (started) 
        {
          getWriter().popCurrent();
        }
        getWriter().popCurrent();
        break;

      default:
        super.exitDestination();
        break;
    }
  }

  @Override
  void enterDestination(RtfToken token) throws IOException {
    // The types listed here match those in exitDestination one for one. Adding a type to either
    // list needs the other to change as well, or the popCurrent calls no longer pair with the
    // appended nodes.
    switch (createField()) {

      case 134:
        writeRun(new TokenElement());
        break;
 
      case 135:
        writeRun(new EmptyElement());
        break;

      case 192:
        writeRun(new AccentProps());
        break;

      case 193:
        writeRun(new CountProps());
        break;

      case 194:
        writeRun(new BorderBoxProps());
        break;

      case 195:
        writeRun(new BoxProps());
        break;

      case 203:
        writeRun(new DelimiterProps());
        break;

      case 204:
        writeRun(new SpacingProps());
        break;

      case 205:
        writeRun(new OverscriptElement());
        break;

      case 206:
        writeRun(new IntegralElement());
        break;

      case 207:
        writeRun(new AccentElement());
        break;

      case 208:
        writeRun(new SymbolElement());
        break;

      case 209:
        writeRun(new BracketElement());
        break;

      case 210:
        writeRun(new TableElement());
        break;

      case 211:
        writeRun(new GlyphElement());
        break;

      case 212:
        writeRun(new FontStyleElement());
        break;

      case 219:
        writeRun(new LimitElement());
        break;

      case 220:
        writeRun(new ScriptedElement());
        break;

      case 221:
        writeRun(new SuperscriptElement());
        break;

      case 222:
        writeRun(new ScriptsElement());
        break;

      case 223:
        writeRun(new SubscriptElement());
        break;

      case 224:
        writeRun(new TableRowElement());
        break;

      default:
        super.enterDestination(token);
        break;
    }
  }
 
  /**
   * Types 205 and 206 have their own helpers, 208 and 209 share writeTextRuns, and 211 and 219 to
   * 223 each have one. The other grouped types use handleGroup, which accepts only position 3.
   * Types 134 and 210 match no case and go straight to BodyHandler.
   */
  @Override
  void handleAttribute( RtfToken token ) throws IOException 
  {
    // Dispatches on the kind of the current destination.
    
    switch ( createField( ) ) 
    {
      case 135:
      case 192:
      case 193:
      case 194:
      case 195:
      case 203:
      case 204:
      case 207:
      case 212:
      case 224:
        handleGroup( token );
        break;

      case 205:
        handleDefault( token );
        break;

      case 206:
        handleXmlValue( token );
        break;

      case 208:
      case 209:
        writeTextRuns( token );
        break;

      case 211:
        handleScript( token );
        break;

      case 219:
        handleNary( token );
        break;

      case 220:
        handleAccent( token );
        break;

      case 221:
        handleBar( token );
        break;

      case 222:
        handleBox( token );
        break;

      case 223:
        handleEqArray( token );
        break;

      default:
        super.handleAttribute( token );
        break;
    }
  }
}
