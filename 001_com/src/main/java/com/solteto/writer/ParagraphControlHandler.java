/*
 * Turns paragraph-level RTF control words into properties on the current ParagraphProperties set,
 * tab stops and paragraph-numbering revision state. handleControl looks each word up in KEYWORDS
 * and switches on its index. Indices it has no case for fall through to handleSpecial, and
 * handleKeyword covers words outside KEYWORDS by trying the lookup tables in RtfKeywordTables in
 * turn. A tab stop is built up in paragraphFormat until \tx or \tb commits it. The \pnr words
 * share pendingState and the destination counters, so \pnrstart has to come before the byte words
 * it sets up, and \pnrstop decodes the collected text.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuilder;
import app.chart.Strings;
import app.chart.TextEncoding;
import java.io.IOException;

class ParagraphControlHandler
  extends ControlHandler
{
  /**
   * Order matters here: each switch case below is the position of a keyword in this list, from 0
   * for \pard to 101 for \pnrpnbr, so inserting or removing an entry shifts every later case.
   */
  private static final AttributeIndex KEYWORDS = new AttributeIndex("\\pard","\\intbl","\\itap","\\hyphpar","\\noline","\\nowidctlpar","\\nocwrap","\\widctlpar","\\pagebb","\\sbys","\\s","\\fi","\\sb","\\sa","\\lisb","\\lisa","\\culi","\\curi","\\cufi","\\adjustright","\\sbauto","\\saauto","\\nosnaplinegrid","\\nooverflow","\\nowwrap","\\aspalpha","\\aspnum","\\toplinepunct","\\pararsid","\\keep","\\keepn","\\brdrl","\\brdrr","\\brdrt","\\brdrb","\\brdrbtw","\\brdrbar","\\ls","\\ilvl","\\dropcapt","\\dropcapli","\\contextualspace","\\ltrpar","\\rtlpar","\\li","\\ri","\\lin","\\rin","\\sl","\\slmult","\\level","\\outlinelevel","\\tqr","\\tqc","\\tqdec","\\tb","\\jclisttab","\\tx","\\absw","\\absh","\\posnegx","\\posx","\\posnegy","\\posy","\\nowrap","\\overlay","\\wrapdefault","\\wraparound","\\wraptight","\\wrapthrough","\\abslock","\\dfrmtxtx","\\dfrmtxty","\\shading","\\cbpat","\\cfpat","\\prauth","\\prdate","\\absnoovrlp","\\indmirror","\\ipgp","\\txbxtwno","\\txbxtwalways","\\txbxtwfirstlast","\\txbxtwfirst","\\txbxtwlast","\\spv","\\qk","\\qt","\\fafixed","\\tleq","\\brdrdashdot","\\brdrdashdotdot","\\pnrauth","\\pnrdate","\\pnrnot","\\pnrstart","\\pnrstop","\\pnrxst","\\pnrrgb","\\pnrnfc","\\pnrpnbr");
  /**
   * Tab stop under construction; type and leader words change it, and addParagraphFormat commits
   * it and replaces it with a fresh one.
   */
  private TabStop paragraphFormat = new TabStop();
  /**
   * Set only by the second constructor; when present, getStyles uses it instead of the writer's
   * current handler context.
   */
  private RtfStyleContext fallbackStyles;
  /**
   * Last number given to \pnrstart; it selects which counter setDestination resets and whether
   * \pnrstop decodes text, which only 0 does.
   */
  private int destination;
  /**
   * Raw bytes from \pnrxst, created only when \pnrstart selects destination 0.
   */
  private ByteArrayBuilder pendingBytes;
  /**
   * Next slot in the style byte array filled by \pnrrgb, capped at 9.
   */
  private int byteCount;
  /**
   * Number of \pnrnfc bytes taken so far, at most 18, which gives 9 two-byte values.
   */
  private int halfwordCount;
  /**
   * Low byte of the current \pnrnfc pair, held until its high byte arrives.
   */
  private int halfwordAccumulator;
  /**
   * Number of \pnrpnbr bytes taken so far, at most 36, which gives 9 four-byte values.
   */
  private int packedByteCount;
  /**
   * Numbering revision state, created on demand by emitPending and dropped by reset.
   */
  private StyleState pendingState;

  ParagraphControlHandler(final RtfWriterContext ctx) { super(ctx); }
  ParagraphControlHandler(final RtfWriterContext ctx, final RtfStyleContext fb){ super(ctx); this.fallbackStyles=fb; }

  /**
   * Gives 1 for a negative number, 0 for a positive one and 2 for zero; \absh stores this code
   * beside the magnitude.
   */
  private static int signCode(final int value){
    return value<0?1:value>0?0:2;
  }
  private void readEncodedText(){
    // The first two collected bytes are skipped and the rest are decoded as Unicode: 8 bytes give
    // a 6-byte label, and with 2 or fewer bytes no label is set.
    final int len=this.pendingBytes.length()-2;
    if(len>0){
      final byte[] data=new byte[len];
      this.pendingBytes.copyTo(2,data,0,len);
      this.pendingState.setLabel(TextEncoding.getUnicodeEncoding().getString(data));
    }
  }
  private void emitPending() throws IOException {
    // Creates pendingState on first use, marks it flagged and installs it as root of the output
    // properties, so each \pnr word that needs the state passes through here first.
    if(this.pendingState==null) this.pendingState=new StyleState();
    this.pendingState.setFlagged(true);
    getOutput().setRoot(this.pendingState);
  }

  private boolean handleSpecial(final RtfToken token) throws IOException {
    boolean done=true;
    // Receives only the words that handleControl has no case for, which covers the \pnr group from
    // \pnrauth (93) to \pnrpnbr (101).
    switch(KEYWORDS.indexOf(token.getString())) {
        case 97: endDestination(token); break;
        case 96: setDestination(token); break;
        case 95:
          emitPending();
          // emitPending has just set flagged to true, so \pnrnot clears it again and marks the
          // state as numbered instead.
          this.pendingState.setFlagged(false);
          this.pendingState.setNumbered(true);
          break;
        case 94:
          emitPending();
          this.pendingState.setStyle(RtfValues.unpackDate(token.readNumber()));
          break;
        case 93:
          emitPending();
          this.pendingState.setStyle(getWriter().getAuthors().getAuthor(token.readNumber()));
          break;
        case 98:
          // Expects an earlier \pnrstart 0 to have created pendingBytes; each number is cut to its
          // low byte.
          this.pendingBytes.append((byte)token.readNumber());
          break;
        case 99: {
          // Bytes beyond the ninth are ignored; pendingState must already exist from an earlier
          // \pnrauth, \pnrdate or \pnrnot.
          if(this.byteCount<9){
            this.pendingState.getStyleBytes()[this.byteCount++]=(byte)token.readNumber();
          }
          break;
        }
        case 100: {
          // two bytes per value, low byte first
          if(this.halfwordCount<18) {
            // Even counts fill the low byte and odd counts the high byte, after which the pair is
            // stored: bytes 0x34 then 0x12 put 0x1234 into levels[0] and clear the accumulator.
            final int bitOffset=this.halfwordCount&1;
            this.halfwordAccumulator|=(((byte)token.readNumber())&0xFF)<<(bitOffset*8);
            if(Strings.isOdd(this.halfwordCount)){
              this.pendingState.getLevels()[this.halfwordCount/2]=this.halfwordAccumulator;
              this.halfwordAccumulator=0;
            }
            this.halfwordCount++;
          }
          break;
        }
        case 101: {
          // four bytes per value, low byte first
          if(this.packedByteCount<36) {
            // Byte n goes into value n/4 at byte position n%4, so byte 5 is shifted left 8 bits
            // and ORed into counts[1]; because bytes are ORed in, each value builds on what the
            // array already holds.
            final int index=this.packedByteCount/4;
            final int offset=this.packedByteCount&3;
            this.pendingState.getCounts()[index]|=(((byte)token.readNumber())&0xFF)<<(offset*8);
            this.packedByteCount++;
          }
          break;
        }
        default: done=false; break;
    }
    return done;
  }
  private ParagraphProperties getOutput() throws IOException {
    // Fetched again on every call, so the target follows whichever style context getStyles
    // currently returns.
    return getStyles().getPropertySet();
  }
  private void setDestination(final RtfToken token) {
    this.destination=token.readNumber();
    // Resets only the counter of the chosen destination; the others keep their counts, and a
    // number outside 0 to 3 resets nothing.
    switch(this.destination) {
        case 0: this.pendingBytes=new ByteArrayBuilder(); break;
        case 1: this.byteCount=0; break;
        case 2: this.halfwordAccumulator=0;this.halfwordCount=0; break;
        case 3: this.packedByteCount=0; break;
    }
  }

  private RtfStyleContext getStyles(){
    return this.fallbackStyles!=null?this.fallbackStyles:getWriter().getHandlerContext().getCurrent();
  }

  private void endDestination(final RtfToken token) {
    // Only destination 0 needs finishing, because the other destinations write into pendingState
    // as each byte arrives.
    switch(this.destination) {
        case 0: readEncodedText();break;
    }
  }

  private Style createBuffer() throws IOException {
    // \shading, \cbpat, \cfpat and the pattern keywords all write into this one object, created on
    // first use under key 1460.
    return ValueHelper.getOrCreate(getOutput(),1460);
  }

  private void addParagraphFormat(final RtfToken token) throws IOException {
    // The tab stop list is created lazily, when the first stop is committed.
    if(getOutput().getHandler()==null) getOutput().setHandler(new TabStops());
    this.paragraphFormat.setPosition(token.readNumber());
    getOutput().getHandler().addTabStop(this.paragraphFormat);
    // A new TabStop is needed because the list now holds the committed one; reusing it would
    // change the stop that was already added.
    this.paragraphFormat=new TabStop();
  }

  /**
   * Runs on \pard: clears the paragraph attributes, resets the field depth and drops any pending
   * tab type, tab leader and numbering revision state.
   */
  void reset() throws IOException {
    getOutput().clearAttributes();
    RtfValues.claimIds(getOutput(), false);
    this.paragraphFormat=new TabStop();
    getWriter().getFieldState().resetDepth();
    this.pendingState=null;
  }

  @Override
  protected boolean handleControl(final RtfToken token) throws IOException {
    boolean done=true;
    // Returns false when neither this switch nor handleSpecial takes the word, leaving it to other
    // handlers.
    switch(KEYWORDS.indexOf(token.getString())) {
        case 0: reset(); break;
        case 48:
          final int segCode=token.readNumber();
          // The magnitude goes to addSegment and the sign picks the break code: -240 adds 240 with
          // break 1, and 240 adds 240 with break 0.
          getOutput().addSegment(Math.abs(segCode));
          getOutput().addSegmentBreak(segCode<0?1:0);
          break;
        case 49: if(token.isOnFlag()) getOutput().addSegmentBreak(2); break;
        case 40: getOutput().setProperty(1450,Integer.valueOf(token.readNumber())); break;
        case 39: getOutput().setProperty(1440,Integer.valueOf(token.readNumber())); break;
        case 38: {
          int leading=token.readNumber();
          // Negative values are moved up by 256, so -1 is stored as 255.
          if(leading<0) leading+=256;
          getOutput().setProperty(1110,Integer.valueOf(leading));
          break;
        }
        case 37: getOutput().setProperty(1120,Integer.valueOf(token.readNumber())); break;
        case 10: getOutput().setProperty(1000,Integer.valueOf(getWriter().lookupId(Integer.valueOf(token.readNumber()),0))); break;
        case 11: getOutput().setProperty(1170,Integer.valueOf(token.readNumber())); break;
        case 12: getOutput().setProperty(1200,Integer.valueOf(token.readNumber())); break;
        case 13: getOutput().setProperty(1220,Integer.valueOf(token.readNumber())); break;
        case 14: getOutput().setProperty(1205,Integer.valueOf(token.readNumber())); break;
        case 15: getOutput().setProperty(1225,Integer.valueOf(token.readNumber())); break;
        case 16: getOutput().setProperty(1165,Integer.valueOf(token.readNumber())); break;
        case 17: getOutput().setProperty(1155,Integer.valueOf(token.readNumber())); break;
        case 18: getOutput().setProperty(1175,Integer.valueOf(token.readNumber())); break;
        case 22: getOutput().setProperty(1260,Boolean.FALSE); break;
        case 23: getOutput().setProperty(1090,Boolean.FALSE); break;
        case 24: getOutput().setProperty(1080,Boolean.FALSE); break;
        case 3: getOutput().setProperty(1410,Boolean.valueOf(!token.isOnFlag())); break;
        case 4: getOutput().setProperty(1130,Boolean.TRUE); break;
        case 19: getOutput().setProperty(1270,Boolean.TRUE); break;
        case 25: getOutput().setProperty(1240,Boolean.TRUE); break;
        case 26: getOutput().setProperty(1250,Boolean.TRUE); break;
        case 27: getOutput().setProperty(1100,Boolean.TRUE); break;
        case 28: getOutput().setProperty(1580,Integer.valueOf(token.readNumber())); break;
        case 29: getOutput().setProperty(1040,Boolean.TRUE); break;
        case 30: getOutput().setProperty(1050,Boolean.TRUE); break;
        case 41: getOutput().setProperty(1022,Boolean.TRUE); break;
        case 78: getOutput().setProperty(1660,Boolean.valueOf(token.isOnFlag())); break;
        case 79: getOutput().setProperty(1145,Boolean.TRUE); break;
        case 21: getOutput().setProperty(1230,Boolean.valueOf(token.isOnFlag())); break;
        case 9: getOutput().setProperty(1030,Boolean.TRUE); break;
        case 8: getOutput().setProperty(1060,Boolean.TRUE); break;
        case 70: getOutput().setProperty(1520,Boolean.valueOf(token.isOnFlag())); break;
        case 6: getOutput().setProperty(1070,Boolean.FALSE); break;
        case 5: getOutput().setProperty(1470,Boolean.FALSE); break;
        case 7: getOutput().setProperty(1470,Boolean.TRUE); break;
        // Tab type words only mark paragraphFormat and \tx commits it, while \tb sets type 4 and
        // commits in the same step.
        case 56: this.paragraphFormat.setType(6); break;
        case 55:
          this.paragraphFormat.setType(4);
          addParagraphFormat(token);
          break;
        case 54: this.paragraphFormat.setType(3); break;
        case 52: this.paragraphFormat.setType(2); break;
        case 53: this.paragraphFormat.setType(1); break;
        case 57: addParagraphFormat(token); break;
        case 20: getOutput().setProperty(1210,Boolean.valueOf(token.isOnFlag())); break;
        case 76: getWriter().setDocumentLanguage(getWriter().getAuthors().getAuthor(token.readNumber())); break;
        case 77: getWriter().setSectionState(RtfValues.unpackDate(token.readNumber())); break;
        // Each border word passes its own key to beginImage along with the output properties.
        case 35: getWriter().beginImage(getOutput(),1390); break;
        case 33: getWriter().beginImage(getOutput(),1350); break;
        case 32: getWriter().beginImage(getOutput(),1380); break;
        case 31: getWriter().beginImage(getOutput(),1360); break;
        case 34: getWriter().beginImage(getOutput(),1370); break;
        case 36: getWriter().beginImage(getOutput(),1400); break;
        case 50:
        case 51: getOutput().setProperty(1280,Integer.valueOf(token.readNumber())); break;
        case 58: getOutput().setProperty(1310,Integer.valueOf(token.readNumber())); break;
        case 59:
          // The magnitude and the signCode go into separate properties, each from its own
          // readNumber call: a value of -360 gives 360 and 1.
          getOutput().setProperty(1420,Integer.valueOf(Math.abs(token.readNumber())));
          getOutput().setProperty(1430,Integer.valueOf(signCode(token.readNumber())));
          break;
        case 62:
        case 63: getOutput().setProperty(1302,Integer.valueOf(token.readNumber())); break;
        case 60:
        case 61: getOutput().setProperty(1292,Integer.valueOf(token.readNumber())); break;
        case 67:
        case 66:
        case 65:
        case 64:
        case 69:
        // All six wrap words share one property, and parseWrapMode turns the keyword text itself
        // into the value.
        case 68: getOutput().setProperty(1340,Integer.valueOf(RtfValues.parseWrapMode(token.getString()))); break;
        case 72: getOutput().setProperty(1490,Integer.valueOf(token.readNumber())); break;
        case 71: getOutput().setProperty(1500,Integer.valueOf(token.readNumber())); break;
        case 73: ValueHelper.setFloatValue(createBuffer(),token); break;
        case 75: ValueHelper.setRefValue(getWriter(),createBuffer(),token); break;
        case 74: ValueHelper.setStringValue(getWriter(),createBuffer(),token); break;
        case 80: getOutput().setProperty(1585,Integer.valueOf(token.readNumber())); break;
        case 81:
        case 82:
        case 83:
        case 84:
        case 85: getOutput().setProperty(1590,Integer.valueOf(RtfValues.parseTextboxMode(token.getString()))); break;
        case 2:
          final int level=token.readNumber();
          getWriter().getFieldState().setTableDepth(level);
          break;
        case 1:
          // Only a positive raw value whose number is zero resets the depth; any other form only
          // ensures a minimum depth.
          if(token.getIntValueRaw()>0 && token.readNumber()==0) {
            getWriter().getFieldState().resetDepth();
          }else{
            getWriter().getFieldState().ensureMinDepth();
          }
          break;
        case 47: getOutput().setProperty(1150,Integer.valueOf(token.readNumber())); break;
        case 46: getOutput().setProperty(1160,Integer.valueOf(token.readNumber())); break;
        // In special mode \ri and \li use the same keys as \rin and \lin; otherwise they use keys
        // of their own.
        case 45: getOutput().setProperty(getWriter().isSpecialMode()?1150:1630,Integer.valueOf(token.readNumber())); break;
        case 44: getOutput().setProperty(getWriter().isSpecialMode()?1160:1620,Integer.valueOf(token.readNumber())); break;
        case 43: getOutput().setProperty(1560,Boolean.TRUE); break;
        case 42: getOutput().setProperty(1560,Boolean.FALSE); break;
        case 89:
        case 90:
        case 91:
        case 92:
        case 88:
        case 86:
        // These words are reported to the writer and still count as handled.
        case 87: getWriter().reportUnsupported(token.getString()); break;
        default: done=handleSpecial(token); break;
    }
    return done;
  }

  @Override
  protected boolean handleKeyword(final RtfToken token) throws IOException {
    boolean done=true;
    // Each table returns Integer.MIN_VALUE for a word it does not hold, so the chain tries the
    // tables in turn and the first hit wins; a word found in none returns false.
    final int alignCode=RtfKeywordTables.alignmentCode(token.getString());
    if(alignCode!=Integer.MIN_VALUE) {
      getOutput().setProperty(1610,Integer.valueOf(alignCode));
    }else{
      final int fontAlign=RtfKeywordTables.fontAlignmentCode(token.getString());
      if(fontAlign!=Integer.MIN_VALUE) {
        getOutput().setProperty(1510,Integer.valueOf(fontAlign));
      }else{
        final int leaderCode=RtfKeywordTables.tabLeaderCode(token.getString());
        if(leaderCode!=Integer.MIN_VALUE) {
          // Leaders go to the tab stop under construction rather than to the output, and take
          // effect when \tx or \tb commits it.
          this.paragraphFormat.setAlignment(leaderCode);
        }else{
          final int hPos=RtfKeywordTables.horizontalPositionCode(token.getString());
          if(hPos!=Integer.MIN_VALUE) {
            getOutput().setProperty(1290,Integer.valueOf(hPos));
          }else{
            final int vPos=RtfKeywordTables.verticalPositionCode(token.getString());
            if(vPos!=Integer.MIN_VALUE) {
              getOutput().setProperty(1300,Integer.valueOf(vPos));
            }else{
              final int hBase=RtfKeywordTables.horizontalBaseCode(token.getString());
              if(hBase!=Integer.MIN_VALUE) {
                getOutput().setProperty(1320,Integer.valueOf(hBase));
              }else{
                final int vBase=RtfKeywordTables.verticalBaseCode(token.getString());
                if(vBase!=Integer.MIN_VALUE) {
                  getOutput().setProperty(1330,Integer.valueOf(vBase));
                }else{
                  final int pattern=RtfKeywordTables.patternCode(token.getString());
                  if(pattern!=Integer.MIN_VALUE) {
                    ValueHelper.setIntValue(createBuffer(),pattern);
                  }else{
                    final int textDir=RtfKeywordTables.textDirectionCode(token.getString());
                    if(textDir!=Integer.MIN_VALUE) {
                      getOutput().setProperty(1480,Integer.valueOf(textDir));
                    }else{
                      done=false;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return done;
  }
}
