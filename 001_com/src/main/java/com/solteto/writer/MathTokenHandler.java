/*
 * Reads the RTF keywords that make up math objects and stores them on the current run element's
 * math properties. findHandler claims keyword values 134 through 225 for this handler; text tokens
 * inside those destinations are then routed by the destination's keyword value to apply methods.
 * The apply methods cast the current math object to the expected property type and set one field
 * parsed from the token text as on/off, a first character, an integer or a clamped alignment.
 * Keywords shared by several object kinds dispatch a second time on the object's kind and throw
 * IllegalStateException for other kinds. Column specs keep state across calls: enterDestination
 * resets it, text tokens fill it, and exitDestination copies it into the matrix cells.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Formats;

class MathTokenHandler extends BodyHandler implements RtfStyleContext {

    /**
     * How many copies of the current column spec to add. It is reset to 1 when destination 190
     * opens and overwritten by keyword 187 text.
     */
    private int columnCount;
    /**
     * The column spec being filled in. It is created fresh each time destination 190 opens and its
     * kind is set by keyword 188 text.
     */
    private ItemSpec currentColumn;

    /**
     * Receives run-formatting tokens found inside math run properties; it is built with this
     * handler as its style context.
     */
    private RtfControlHandler runPropertyHandler;
    /**
     * handleAttribute treats lookup results 0 and 1 from this index specially; any other result
     * goes to its default branch.
     */
    private final static AttributeIndex JUSTIFY_ALIGN_MAP = 
        new AttributeIndex("\\mjc", "\\maln");
    
    MathTokenHandler(RtfWriterContext context) {
        super(context);

        // Passing this lets the run-property handler read styles through getTextStyle, that is,
        // from the current run element.
        runPropertyHandler = new RtfControlHandler(context, this);
    }
    

    /**
     * Only keyword 182 sets anything here; other destinations leave the object unchanged.
     */
    private void applyBoxValue(ScriptsElement mathProps, RtfToken token) {
        switch (currentElementType()) {
        case 182:
            mathProps.setLargeOperator(parseOnOff(token));
            break;
        // Ignore default
        }
    }

    private void applyBorderValue(LimitElement mathProps, RtfToken token) {
        switch (currentElementType()) {
        case 178:
            mathProps.setStretchy(parseOnOff(token));
            break;
        // Ignore default
        }
        
    }

    /**
     * The on/off value is parsed once before the switch, and keywords 214 to 218 each select one
     * font flag.
     */
    private void applyToggleFlags(FontStyleElement fontProp, RtfToken token) {
        boolean value = parseOnOff(token);
        switch (currentElementType()) {
        case 214:
            fontProp.setBold(value);
            break;
        case 215:
            fontProp.setItalic(value);
            break;
        case 216:
            fontProp.setUnderline(value);
            break;
        case 217:
            fontProp.setStrikeThrough(value);
            break;
        case 218:
            fontProp.setDoubleStruck(value);
            break;
        // Ignore default
        }
    }

    private void applyAccentProps(GlyphElement mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 172:
            // The character code parsed from the text is passed to isIgnoredKey.
            mathProp.isIgnoredKey(MathValues.parseCharCode(token.getText()));
            break;
        case 173:
            mathProp.setMovable(parseOnOff(token));
            break;
        case 174:
            mathProp.setAccent(parseOnOff(token));
            break;
        case 175:
            mathProp.setChar(firstChar(token));
            break;
        case 176:
            mathProp.setPrefix(parseOnOff(token));
            break;
        // Ignore default
        }
    }

    /**
     * Integer fields take the raw parsed value, while keywords 156 and 169 go through
     * parseAlignment and are clamped to 0..4.
     */
    private void applyNaryProps(TableElement tableProp, RtfToken token) {
        switch (currentElementType()) {
        case 155:
            tableProp.setFrameLines(readInt(token));
            break;
        case 156:
            tableProp.setFrameSpacing(parseAlignment(token));
            break;
        case 157:
            // The parsed vertical position is passed to isIgnoredKey.
            tableProp.isIgnoredKey(RtfValues.parseVerticalPos(token.getText()));
            break;
        case 167:
            tableProp.setHasFrame(parseOnOff(token));
            break;
        case 168:
            tableProp.setColumnSpacing(readInt(token));
            break;
        case 169:
            tableProp.setRowSpacing(parseAlignment(token));
            break;
        case 170:
            tableProp.setWidth(readInt(token));
            break;
        // Ignore default
        }
    }

    private void applyGroupProps(AccentElement mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 162:
            mathProp.isIgnoredKey(MathValues.parsePosition(token.getText()));
            break;
        case 163:
            mathProp.setPosition(MathValues.parsePosition(token.getText()));
            break;
        case 175:
            mathProp.setChar(firstChar(token));
            break;
        // Ignore default
        }
    }

    private void applyPlaceholderProps(OverscriptElement mathProp,
                                       RtfToken token) {
        switch (currentElementType()) {
        case 159:
            mathProp.isIgnoredKey(MathValues.parseLimitLocation(token.getText()));
            break;
        // Ignore default
        }
    }

    /**
     * Open, close and separator keep only the first character of the text; keyword 151 parses a
     * shape value into the part count.
     */
    private void applyLimitProps(DelimiterProps mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 148:
            mathProp.setOpen(firstChar(token));
            break;
        case 149:
            mathProp.setClose(firstChar(token));
            break;
        case 150:
            mathProp.setSeparator(firstChar(token));
            break;
        case 151:
            mathProp.setPartCount(MathValues.parseShape(token.getText()));
            break;
        case 176:
            mathProp.setSymmetric(parseOnOff(token));
            break;
        // Ignore default
        }
    }

    private void applyRunProps(BoxProps mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 197:
            mathProp.setRounded(parseOnOff(token));
            break;
        case 198:
            mathProp.setStrike(parseOnOff(token));
            break;
        case 199:
            mathProp.setBorder(parseOnOff(token));
            break;
        // Keyword 200 wraps the parsed integer in a new ClampedByte before storing it as the
        // background.
        case 200:
            ClampedByte background = new ClampedByte();
            background.setValue(readInt(token));
            mathProp.setBackground(background);
            break;
        // Ignore default
        }
    }

    /**
     * The on/off value is parsed once; keywords 139 to 146 each choose one style flag.
     */
    private void applyOnOffProps(BorderBoxProps mathProp, RtfToken token) {
        boolean value = parseOnOff(token);
        switch (currentElementType()) {
        case 139:
            mathProp.setItalic(value);
            break;
        case 140:
            mathProp.setUnderline(value);
            break;
        case 141:
            mathProp.setOverline(value);
            break;
        case 142:
            mathProp.setBold(value);
            break;
        case 143:
            mathProp.setDoubleStruck(value);
            break;
        case 144:
            mathProp.setFractur(value);
            break;
        case 145:
            mathProp.setSansSerif(value);
            break;
        case 146:
            mathProp.setScriptFlag(value);
            break;
        // Ignore default
        }

    }

    /**
     * Only keyword 162 sets the count, taking it from the parsed position value.
     */
    private void applyPositionProps(CountProps mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 162:
            mathProp.setCount(MathValues.parsePosition(token.getText()));
            break;
        default:
            break;
        }
    }

    /**
     * Keywords 155 and 156 reuse the numbers that applyNaryProps handles for the table, but store
     * them as spacing fields here.
     */
    private void applyJustifyProps(SpacingProps mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 153:
            mathProp.setLeadingSpace(parseOnOff(token));
            break;
        case 154:
            mathProp.setTrailingSpace(parseOnOff(token));
            break;
        case 155:
            mathProp.setRightSpace(readInt(token));
            break;
        case 156:
            mathProp.setLeftSpace(parseAlignment(token));
            break;
        case 157:
            mathProp.setAlignment(RtfValues.parseVerticalPos(token.getText()));
            break;
        // Ignore default
        }
    }

    /**
     * A zero value leaves the shift unchanged. The writer also omits argPr when the shift is zero,
     * so zero and absent look the same.
     */
    private void applyMarginProps(ShiftProps mathProp, RtfToken token) {
        int value = readInt(token);
        if (value != 0) {
            mathProp.setShift(value);
        }
    }

    private void applyCharProps(AccentProps mathProp, RtfToken token) {
        switch (currentElementType()) {
        case 175:
            mathProp.setAccent(firstChar(token));
            break;
        // Ignore default
        }
    }

    /**
     * Only the exact text "on" gives true; "off", empty text, any other text or null all give
     * false.
     */
    private static boolean parseOnOff(RtfToken keyword) {
        return "on".equals(keyword.getText());
    }

    /**
     * Text "ab" gives 'a'. Empty text gives char 0, which the writer turns back into an empty
     * group.
     */
    private static char firstChar(RtfToken keyword) {
        String text = keyword.getText();
        char value = 0;
        if (text.length() > 0) {
            value = text.charAt(0);
            
        }

        return value;
    }

    /**
     * Every integer keyword value in this class is parsed through this one helper.
     */
    private static int readInt(RtfToken keyword) {
        return Formats.parseIntSafe(keyword.getText());
    }

    /**
     * The keyword value of the innermost open destination, which the apply methods switch on.
     */
    private int currentElementType() {
        return reader.getHandlerContext().getCurrent().getToken().getValue();
    }

    /**
     * Keyword 200 sets the background on a kind 5 object. For any other kind it is accepted only
     * when the parent destination is 191, and is then treated as run formatting; otherwise it
     * throws.
     */
    private void handleLineBreak(RtfToken token) throws IOException {
        switch (currentMathObject().getKind()) {
        case 5:
            applyRunProps((BoxProps) currentMathObject(), token);
            break;
        default:
            if (reader.getHandlerContext().getParent().getToken().getValue() == 191) {
                handleRunProperty(token);
            } else {
                throw new IllegalStateException("Unexpected MathObject type " +
                                                "for MathLineBreak.");
            }
            break;
        }
    }

    /**
     * Yields null when the writer's current node is not a run element.
     */
    private MathProperties currentMathObject() {
        return getWriter().currentNode() instanceof RunElement ?
            ((RunElement) getWriter().currentNode()).getParamProps() : null;
    }

    /**
     * Run formatting is accepted only directly inside destination 191; any other parent throws
     * before the token is handed on.
     */
    private void handleRunProperty(RtfToken token) throws IOException {
        if (reader.getHandlerContext().getParent().getToken().getValue() != 191) {
            throw new IllegalStateException("Unexpected token for " +
                                            "MathRunProperty.");
        }
        
        runPropertyHandler.handle(token);
    }

    /**
     * Fills the column state that exitDestination later turns into cells: 187 sets the repeat
     * count, and 188 sets the current column's alignment kind.
     */
    private void handleColumnProps(RtfToken token) {
        switch (currentElementType()) {
        case 187:
            columnCount = readInt(token);
            break;
        case 188:
            currentColumn.setKind(WordValueMapper.parseHorizontalAlignment(token.getText()));
            break;
        // Ignore default
        }
    }
    
    /**
     * Keyword 176 means symmetric growth on a delimiter (kind 6) and a prefix flag on kind 21; any
     * other kind throws.
     */
    private void handleGrow(RtfToken token) {
        switch (currentMathObject().getKind()) {
        case 6:
            applyLimitProps((DelimiterProps) currentMathObject(), token);
            break;
        case 21:
            applyAccentProps((GlyphElement) currentMathObject(), token);
            break;
        default:
            throw new IllegalStateException("Unexpected MathObject type for MathGrow.");
        }
    }

    /**
     * Keyword 162 sets a count on kind 3 and goes to the group properties on kind 15.
     */
    private void handlePosition(RtfToken token) {
        switch (currentMathObject().getKind()) {
        case 3:
            applyPositionProps((CountProps) currentMathObject(), token);
            break;
        case 15:
            applyGroupProps((AccentElement) currentMathObject(), token);
            break;
        default:
            throw new IllegalStateException("Unexpected MathObject type for MathPosition.");
        }
    }

    /**
     * Keyword 157 is a vertical position on kind 9 and is handed to the table on kind 19.
     */
    private void handleBaseJustification(RtfToken token) {
         switch (currentMathObject().getKind()) {
        case 9:
            applyJustifyProps((SpacingProps) currentMathObject(), token);
            break;
        case 19:
            applyNaryProps((TableElement) currentMathObject(), token);
            break;
        default:
            throw new IllegalStateException("Unexpected MathObject type for MathBaseJustification.");
         }
    }

    /**
     * Keyword 175 stores the first character on kind 2, kind 15 or kind 21, each with its own
     * property type.
     */
    private void handleChar(RtfToken token) {
         switch (currentMathObject().getKind()) {
        case 2:
            applyCharProps((AccentProps) currentMathObject(), token);
            break;
        case 15:
            applyGroupProps((AccentElement) currentMathObject(), token);
            break;
        case 21:
            applyAccentProps((GlyphElement) currentMathObject(), token);
            break;
        default:
            throw new IllegalStateException("Unexpected MathObject type for MathChar.");
         }
    }
    
    /**
     * Keywords 155 and 156 mean spacing on kind 9 and table frame values on kind 19.
     */
    private void handleSpace(RtfToken token) {
        switch (currentMathObject().getKind()) {
         case 9:
            applyJustifyProps((SpacingProps) currentMathObject(), token);
            break;
        case 19:
            applyNaryProps((TableElement) currentMathObject(), token);
            break;
        default:
            throw new IllegalStateException("Unexpected MathObject type for MathSpace.");
         }
    }

    /**
     * Clamps the parsed integer to 0..4: -3 becomes 0, 7 becomes 4, and 2 stays 2.
     */
    private static int parseAlignment(RtfToken keyword) {
        int value = readInt(keyword);
        if (value < 0) {
            value = 0;
        } else if (value > 4) {
            value = 4;
        }
        return value;
    }

    //
    // Handler Methods
    //

    @Override
    DestinationHandler findHandler(Keyword nextType) throws IOException {
        DestinationHandler newHandler;

        // The bounds are exclusive, so values 134 through 225 stay with this handler and
        // everything else goes to the superclass.
        if (133 < nextType.getValue() &&
            nextType.getValue() < 226) {
            newHandler = this;
        } else {
            newHandler = super.findHandler(nextType);
        }

        return newHandler;
    }
    
    //
    // Destination group handling methods.
    //
   
    @Override
    void exitDestination() throws IOException {
        // For destinations 190 and 191 the superclass exit is not called.
        switch (currentElementType()) {
        case 190:
            // Process and repeat column spec
            ((TableElement) currentMathObject()).getCells().addCopies(currentColumn, 
                                                             columnCount);
            break;
        case 191:
            // Leaving run properties applies the document's math defaults to each child that
            // Casts.cast yields as a TextNode; children that cast to null are skipped.
            for (AbstractNode node : (Iterable<AbstractNode>) getWriter().currentNode().getChildren()) {
                TextNode fixProps =
                    (TextNode) Casts.cast(node, TextNode.class);
                if (fixProps != null) {
                    fixProps.getProperties().apply(getDocument().getDocumentSettings().getMathDefaults());
                }
            }
            break;
        default:
            super.exitDestination();
            break;
        }
    }

    /**
     * Opening a column spec resets the count to 1 and starts a new spec, so values from an earlier
     * column never leak into the next one. The superclass is not told about this destination.
     */
    @Override
    void enterDestination(RtfToken keyword) throws IOException {
        switch (currentElementType()) {
        case 190:
            columnCount = 1;
            currentColumn = new ItemSpec();
            break;
        default:
            super.enterDestination(keyword);
            break;
        }
    }

    //
    // Text handling methods.
    //

    @Override
    void handleText(RtfToken token) throws IOException,
                                           IllegalAccessException,
                                           InstantiationException,
                                           InterruptedException, 
                                           NoSuchMethodException,
                                           InvocationTargetException,
                                           URISyntaxException,
                                           InvalidKeyException, 
                                           NoSuchAlgorithmException,
                                           BadPaddingException, 
                                           IllegalBlockSizeException,
                                           NoSuchPaddingException {
        // Routes on the current destination's keyword. Keywords used by only one object kind cast
        // directly, which requires the current object to be that type; shared keywords go through
        // a handle method that checks the kind first. Anything unlisted goes to the superclass.
        switch (currentType().getValue()) {
        case 139:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
            applyOnOffProps((BorderBoxProps) currentMathObject(), token);
            break;
        case 148:
        case 149:
        case 150:
        case 151:
            applyLimitProps((DelimiterProps) currentMathObject(), token);
            break;
        case 153:
        case 154:
            applyJustifyProps((SpacingProps) currentMathObject(), token);
            break;
        case 155:
        case 156:
            handleSpace(token);
            break;
        case 157:
            handleBaseJustification(token);
            break;
        case 159:
            applyPlaceholderProps((OverscriptElement) currentMathObject(), token);
            break;
        case 162:
            handlePosition(token);
            break;
        case 163:
            applyGroupProps((AccentElement) currentMathObject(), token);
            break;
        case 167:
        case 168:
        case 169:
        case 170:
            applyNaryProps((TableElement) currentMathObject(), token);
            break;
        case 172:
        case 173:
        case 174:
            applyAccentProps((GlyphElement) currentMathObject(), token);
            break;
        case 175:
            handleChar(token);
            break;
        case 176:
            handleGrow(token);
            break;
        case 178:
            applyBorderValue((LimitElement) currentMathObject(), token);
            break;
        case 182:
            applyBoxValue((ScriptsElement) currentMathObject(), token);
            break;
        case 187:
        case 188:
            handleColumnProps(token);
            break;
        case 197:
        case 198:
        case 199:
            applyRunProps((BoxProps) currentMathObject(), token);
            break;
        case 200:
            handleLineBreak(token);
            break;
        case 201:
            handleRunProperty(token);
            break;
        case 202:
            applyMarginProps((ShiftProps) currentMathObject(), token);
            break;
        case 214:
        case 215:
        case 216:
        case 217:
        case 218:
            applyToggleFlags((FontStyleElement) currentMathObject(), token);
            break;
        default:
            super.handleText(token);
            break;
        }
    }

    @Override
    void handleAttribute(RtfToken token) throws IOException {
        // Lookup result 0 passes the token's number to isIgnoredKey, and result 1 turns on the
        // frame of a BoxProps. Each is skipped when the current object is not of that type. Other
        // words inside destination 184 are treated as run formatting, and everywhere else they go
        // to the superclass.
        switch (JUSTIFY_ALIGN_MAP.lookup(token.getString())) {
            case 0:
                TokenElement lineNode =
                    (TokenElement) Casts.cast(currentMathObject(), TokenElement.class);
                if (lineNode != null) {
                    lineNode.isIgnoredKey(token.readNumber());
                }
                break;
            case 1:
                BoxProps spaceProps =
                    (BoxProps) Casts.cast(currentMathObject(), BoxProps.class);
                if (spaceProps != null) {
                    spaceProps.setFrame(true);
                }
                break;
            default:
                if (currentElementType() == 184) {
                    runPropertyHandler.handle(token);
                } else {
                    super.handleAttribute(token);
                }
                break;
        }
    }

    /**
     * Supplies the style that the run-property handler reads: the current run element's raw run
     * properties, or else a new empty TextStyle that is not attached to any node.
     */
    @Override
    public TextStyle getTextStyle() {
        TextStyle baseProps = new TextStyle();
        return getWriter().currentNode() instanceof RunElement ? ((RunElement) getWriter().currentNode()).getRunPropsRaw() : baseProps;
    }

    /**
     * Each call returns a new, separate property set.
     */
    @Override
    public ParagraphProperties createPropertySet() {
        return new ParagraphProperties();
    }
}
