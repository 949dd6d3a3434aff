/*
 * Converts a custom shape element and its enhanced-geometry child into a Shape whose property set
 * carries path commands, coordinates, adjust values, handles, text areas, glue points and
 * extrusion settings. importShape drives the work: the shape's own attributes are read first, then
 * its children, where convertGeometry reads geometry attributes, then equation and handle
 * elements, evaluates every equation, and only after that turns the tokenized path into commands
 * and coordinates. Equation formulas are rewritten from infix to postfix with a small operator
 * stack and evaluated as doubles, and their results feed later coordinate lookups. All instance
 * fields are per-shape scratch state, rebuilt at the start of importShape. Scaling also reads
 * static state held on OdtDocumentReader.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.NodeStack;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/// <summary>
/// Reads custom shape elements and their enhanced geometry.
/// </summary>
class CustomShapeReader
{
    /**
     * Collects every converted value under a numeric key; importShape creates it fresh and merges
     * it into the shape's properties only after all children are read.
     */
    private PropertySet propertySet;
    /**
     * Handles read from handle elements; stays null when none were found, and convertShapeBody
     * writes it only when non-empty.
     */
    private AdjustHandle[] handles;
    /**
     * Raw space-separated values of the text-areas attribute, consumed four at a time by
     * emitTextAreas.
     */
    private String[] textAreas;
    /**
     * Raw space-separated glue point values, consumed in x/y pairs by emitGluePoints.
     */
    private String[] gluePoints;
    /**
     * All modifier values as text, indexed by the number after '$'; only the first eight are also
     * written as properties.
     */
    private String[] modifiers;
    /**
     * View box size and extra width/height, copied from properties 4125 to 4128 by readViewBounds;
     * keyword operands such as "left" and "bottom" resolve against them.
     */
    private int viewWidth;
    private int viewHeight;
    private int extraWidth;
    private int extraHeight;
    /**
     * Set from the text-path attribute; decides whether convertShapeBody moves the collected
     * paragraph text into property 192.
     */
    private boolean textPath;
    private Shape shapeBuilder;
    /**
     * Characters of the token being built by buildPathFormula, moved into formulaItems by
     * flushToken.
     */
    private StringBuilder pendingText = new StringBuilder();
    /**
     * Flat token list of the enhanced path: Character entries for command letters and String
     * entries for operands, in source order.
     */
    private ArrayList formulaItems = new ArrayList();
    /**
     * Equation entries: name holds the equation name, family first the formula and later the
     * rounded result, alternates the postfix tokens and panose the evaluated result as text (null
     * until evaluated).
     */
    private ArrayList equations = new ArrayList();
    /**
     * Equations currently being evaluated, so a cycle of "?name" references ends with "0" instead
     * of endless recursion.
     */
    private HashSet equationsInProgress = new HashSet();
    /**
     * True when the shape element is a polyline, which makes buildPathData emit an open path
     * instead of a closed one.
     */
    private boolean polyline = false;

    /**
     * Position in this array is the code keywords.indexOf returns; the switch cases below rely on
     * these positions, so inserting or reordering entries breaks them.
     */
    static private final AttributeIndex keywords = new AttributeIndex(new String[] { "viewBox", "points", "data", "engine", "[-]", "+", "-", "*", "/", "sin", "cos", "if", "abs", "sqrt", "min", "max", "atan2", "pi", "left", "top", "right", "bottom", "handle-position", "handle-mirror-horizontal", "handle-mirror-vertical", "handle-switched", "handle-range-x-minimum", "handle-range-x-maximum", "handle-range-y-minimum", "handle-range-y-maximum", "handle-polar", "handle-radius-range-maximum", "handle-radius-range-minimum", "enhanced-path", "modifiers", "text-path", "text-areas", "mirror-horizontal", "mirror-vertical", "path-stretchpoint-x", "path-stretchpoint-y", "shade-mode", "projection", "glue-point-type", "glue-points", "glue-point-leaving-directions", "extrusion", "extrusion-brightness", "extrusion-shininess", "extrusion-specularity", "extrusion-diffusion", "extrusion-metal", "extrusion-rotation-angle", "extrusion-origin", "extrusion-first-light-direction", "extrusion-second-light-direction", "extrusion-rotation-center", "extrusion-skew", "extrusion-depth", "extrusion-viewpoint", "extrusion-first-light-level", "extrusion-second-light-level", "extrusion-first-light-harsh", "extrusion-second-light-harsh", "extrusion-light-face" });
    
    /**
     * Folds a vertical mirror into the flags value: 1 (horizontal only) becomes 3 and anything
     * else becomes 2.
     */
    private static int segmentArity(int segment)
    {
        return segment == 1 ? 3 : 2;
    }

    /**
     * Turns the command Character at formulaItems[farg] into a PathCommand; returns the new
     * command code through i[0] and the command object through nextcommand[0], while end is the
     * previous command code.
     */
    private int addTokenAt(int farg, ArrayList newpath, int end, int[] i, PathCommand[] nextcommand)
    {
        i[0] = StyleMapping.pathCommandCode(((Character)formulaItems.get(farg)).charValue());
        
        // A 167 or 168 command repeating the previous code toggles to the other one, so two
        // consecutive equal letters of that kind alternate between 167 and 168.
        if (isPositionOp(end, i[0]))
            i[0] = i[0] == 167 ? 168 : 167;
        
        nextcommand[0] = new PathCommand(i[0], operandClass(i[0]));
        
        // Commands that take no operands are appended here at once, because flushOperator only
        // appends a command when coordinates follow it.
        if (nextcommand[0].getSize() == 0)
        {
            ListUtils.add(newpath, nextcommand[0]);
        }
        
        return i[0];
    }

    /**
     * Emits a keyword found at position sr into sb and pushes a function name onto the stack;
     * tokenLen is the function name length from functionArity, and the returned index points at
     * its last character so the caller's loop skips the rest of the name.
     */
    private static int appendWordToken(String s, int sr, StringBuilder sb
        , int tokenLen, NodeStack stack)
    {
        // keywordCode returns the length of the matching keyword, so "left..." gives 4 and the
        // substring appended is exactly "left".
        int keywordLen = keywordCode(s.substring(sr));
        int endpos = sr;

        if (keywordLen != 0)
        {
            StringBuilderUtil.appendNonNull(sb, s.substring(sr, sr + keywordLen));
        }

        if (tokenLen != 0)
        {
            stack.push(s.substring(sr, sr + tokenLen));
            endpos += tokenLen - 1;
        }

        return endpos;
    }

    /**
     * Handles one operand position in flushFormulaTokens: with a current command that takes
     * operands, it appends the command and consumes its coordinate values; otherwise it skips a
     * single item.
     */
    private int flushOperator(boolean r, ArrayList sb, ArrayList coords
        , int end, int curr, PathCommand[] nextcommand, int[] i)
    {
        // curr is -1 until the first command letter, so operands before any command are dropped
        // one at a time through the else branch.
        if (curr != -1 && nextcommand[0].getSize() != 0)
        {
            int[] position = new int[] { curr };
            addOperatorTerm(r, sb, end, position, nextcommand);
            curr = position[0];

            addCoordinatePairs(coords, nextcommand[0], i);
        }
        else
        {
            i[0]++;
        }

        return curr;
    }

    /**
     * Converts a handle range value into a Coordinate; the boolean marks values that are
     * references rather than plain numbers.
     */
    private Coordinate resolveValue(String s, boolean dir)
    {
        if (!Strings.isNotEmpty(s))
            return new Coordinate(0, false);

        // With dir true, left gives 0, top viewHeight, right 1 and bottom viewHeight plus
        // extraHeight; with dir false, left and right give viewWidth plus extraWidth, top 0 and
        // bottom 1.
        switch (keywords.indexOf(s))
        {
            case 18 /* left */:
                return new Coordinate(dir ? 0 : viewWidth + extraWidth, true);
            case 19 /* top */:
                return new Coordinate(dir ? viewHeight : 0, true);
            case 20 /* right */:
                return new Coordinate(dir ? 1 : viewWidth + extraWidth, true);
            case 21 /* bottom */:
                return new Coordinate(dir ? viewHeight + extraHeight : 1, true);
        }

        // An equation reference becomes its list position plus 3, so "?f" naming the second
        // equation gives 4; only equations already added to the list are found, and an unmatched
        // name falls through to the number parse, which fails and yields 0.
        if (s.charAt(0) == '?')
        {
            for (int index = 0; index < equations.size(); index++)
            {
                if (StringUtils.equal(((FontEntry)equations.get(index)).name, s
                    .substring(1)))
                    return new Coordinate(index + 3, true);
            }
        }

        // A modifier reference becomes its index plus 256, so "$2" gives 258.
        if (s.charAt(0) == '$')
        {
            int offset = Formats.parseIntSafe(s.substring(1));
            if (offset != -2147483648)
                return new Coordinate(offset + 256, true);
        }

        // The minimum int value is what parseIntSafe is checked against throughout this class for
        // text that is not a number.
        int n = Formats.parseIntSafe(s);
        return n != -2147483648 ? new Coordinate(OdfValueConverter.applyScale(n), false) : new Coordinate(0, false);
    }

    /**
     * Resolves one path, text-area or glue-point operand; fixed means the value is used without
     * applyScale, and x tells which axis the view-box scaling check applies to.
     */
    private Coordinate resolveCoordinate(String s, boolean fixed, boolean x)
    {
        if (s.startsWith("$"))
        {
            int index = Formats.parseIntSafe(s.substring(1));
            // Only "$0" to "$9" are looked up, reading properties 327 onward; setModifierValues
            // writes just eight of them, so "$8" and "$9" find nothing and give the default
            // Coordinate.
            if (index >= 0 && index < 10)
            {
                Object val = propertySet.getProperty(327 + index);
                if (val != null)
                {
                    return new Coordinate(((Integer)val).intValue(), true);
                }
            }
        }
        else
        {
            // "?name" gives the evaluated equation value, already scaled by lookupEquationValue.
            if (s.startsWith("?"))
            {
                return new Coordinate(lookupEquationValue(s.substring(1)), false);
            }
            else
            {
                int coord = Formats.parseIntSafe(s);
                // Only a value equal to the view box right or bottom edge is rescaled, widths
                // multiplied and heights divided by the shared scale factor.
                if (OdtDocumentReader.widthScaled && x && coord == OdtDocumentReader.viewBoxRight)
                {
                    coord = (int)((double)coord * OdtDocumentReader.scale);
                }
                if (OdtDocumentReader.heightScaled && !x && coord == OdtDocumentReader.viewBoxBottom)
                {
                    coord = (int)((double)coord / OdtDocumentReader.scale);
                }
                if (coord != -2147483648)
                {
                    return new Coordinate(fixed ? coord : OdfValueConverter.applyScale(coord));
                }
            }
        }

        // Reached for unparsable numbers and for "$n" references with no stored property.
        return new Coordinate();
    }
    /**
     * Pops the stack down to the next binary operator entry, concatenating the function names
     * found and discarding anything else such as '(' characters; throws when no function name was
     * collected, as the formula cannot be written in postfix form.
     */
    private static StringBuilder popFormula(NodeStack stack)
    {
        StringBuilder equation = new StringBuilder();
        while (stack.size() != 0)
        {
            if (isOperand(stack.peek()))
                break;

            if (stack.peek() instanceof String && functionArity(stack.peek().toString()) != 0)
            {
                StringBuilderUtil.appendIfNotNull(equation, stack.pop());
            }
            else
            {
                stack.pop();
            }
        }

        if (functionArity(equation.toString()) == 0)
        {
            throw new IllegalStateException("ODT formula is wrong");
        }
        return equation;
    }

    /**
     * Evaluates every equation not yet evaluated; equations already resolved as references of an
     * earlier one keep their result and are skipped.
     */
    private void resolveEquations()
    {
        for (Iterator localIterator = equations.iterator(); localIterator.hasNext();)
        {
            FontEntry eq = (FontEntry)localIterator.next();
            if (eq.panose == null)
                evaluateEquation(eq);
        }
    }

    /**
     * Shunting-yard step for a binary operator: operators of higher or equal precedence already on
     * the stack go to the output first, which keeps evaluation left to right, so "10 - 4 - 3"
     * gives "10 4 - 3 -".
     */
    private static void pushOperator(char ch, StringBuilder sb, NodeStack stack, boolean start, boolean op)
    {
        // A sign at the very start or right after another operator gets a 0 before it, so it works
        // as 0 minus the operand.
        if (isSignPrefix(ch, start, op))
        {
            StringBuilderUtil.appendNonNull(sb, "0");
        }

        sb.append(' ');

        while (stack.size() != 0)
        {
            if (!(stack.peek() instanceof Character))
                break;

            char top = ((Character) stack.peek()).charValue();
            // A '(' is also a Character but not a binary operator, so the loop stops there and
            // operators inside parentheses never pop those outside.
            if (!isBinaryOperator(top) || operatorPrecedence(ch) > operatorPrecedence(top))
                break;

            StringBuilderUtil.appendFormat(sb, "{0} ", new Object[] { stack.pop() });
        }

        // The operator waits on the stack until a lower-precedence operator, a closing parenthesis
        // or the end of the formula releases it.
        stack.push(ch);
    }

    /**
     * Applies one postfix operator or function to the evaluation stack, which holds numbers as
     * text; binary operations pop the right operand first, so "10 4 -" gives 6, and a name with no
     * case here leaves the stack untouched.
     */
    private void applyFunction(NodeStack stack, String op)
    {
        switch (keywords.indexOf(op))
        {
            // Unary minus produced by bracketSigns from a leading or post-operator sign.
            case 4 /* [-] */:
            {
                stack.push(Formats.formatDouble(-evaluateNumber((String) stack.pop())));
                break;
            }
            case 5 /* + */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(left + right));
                break;
            }
            case 6 /* - */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(left - right));
                break;
            }
            case 7 /* * */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(left * right));
                break;
            }
            case 8 /* / */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(left / right));
                break;
            }
            case 9 /* sin */:
            {
                String operand = (String) stack.pop();
                double number = evaluateNumber(operand);
                stack.push(Formats.formatDouble(Math.sin(number)));
                break;
            }
            case 10 /* cos */:
            {
                String operand = (String) stack.pop();
                double number = evaluateNumber(operand);
                stack.push(Formats.formatDouble(Math.cos(number)));
                break;
            }
            case 11 /* if */:
            {
                // Arguments come off in reverse order: elseValue is the third, thenValue the second and
                // cond the first. Only a condition above zero selects the second argument. Zero or
                // a negative value selects the third.
                String elseValue = (String) stack.pop();
                String thenValue = (String) stack.pop();
                String cond = (String) stack.pop();
                double condNumber = evaluateNumber(cond);
                stack.push(Formats.formatDouble(evaluateNumber(condNumber > 0 ? thenValue
                    : elseValue)));
                break;
            }
            case 12 /* abs */:
            {
                String operand = (String) stack.pop();
                double number = evaluateNumber(operand);
                stack.push(Formats.formatDouble(Math.abs(number)));
                break;
            }
            case 13 /* sqrt */:
            {
                String operand = (String) stack.pop();
                double number = evaluateNumber(operand);
                stack.push(Formats.formatDouble(Math.sqrt(number)));
                break;
            }
            case 14 /* min */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(left < right ? left : right));
                break;
            }
            case 15 /* max */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(left > right ? left : right));
                break;
            }
            case 16 /* atan2 */:
            {
                String operand = (String) stack.pop();
                double right = evaluateNumber(operand);
                double left = evaluateNumber((String) stack.pop());
                stack.push(Formats.formatDouble(Math.atan2(left, right)));
                break;
            }
        }
    }

    /**
     * For ')' pops operators into res until the matching '(' and discards it; for ',' it pops the
     * same operators but leaves the '(' in place so the next function argument stays inside the
     * same parentheses, then adds a separating space.
     */
    private static void popUntilParen(NodeStack stack, StringBuilder res, char ch)
    {
        if (!(stack.peek() instanceof Character))
            return;

        boolean dbrackets = ch == ',';
        char top = ((Character) (dbrackets ? stack.peek() : stack.pop())).charValue();
        while (top != '(')
        {
            if (dbrackets)
                stack.pop();

            StringBuilderUtil.appendFormat(res, " {0}", new Object[] { Character.valueOf(top) });
            // Running out of stack entries before a '(' means unbalanced parentheses, so the
            // formula is rejected.
            if (stack.size() == 0)
            {
                throw new IllegalStateException("ODT formula is wrong");
            }

            top = ((Character) (dbrackets ? stack.peek() : stack.pop())).charValue();
        }
        if (dbrackets)
            res.append(' ');
    }

    /**
     * Order matters: view size must be known before equations are evaluated, and equations must be
     * evaluated before path, text-area and glue-point operands look up "?name" values.
     */
    private void convertGeometry(OdtDocumentReader reader)
    {
        readEnhancedGeometry(reader);
        readEquations(reader);
        resolveEquations();
        flushFormulaTokens();
        emitTextAreas();
        emitGluePoints();
    }

    /**
     * Reads the handle-position attribute as an "x y" pair; a value made of one unsupported word
     * is reported, and anything not splitting into exactly two parts leaves the position unset.
     */
    private void readHandlePosition(OdtDocumentReader reader, AdjustHandle handle)
    {
        AttributeCursor xmlReader = reader.getXmlReader();

        String pos = xmlReader.getAttributeValue();
        if (isHandleAttribute(pos))
        {
            reader.reportUnsupportedValue(256, "draw:handle", "draw:handle-position", pos);
        }

        String[] xy = StringUtils.split(pos, ' ');
        if (xy.length == 2)
        {
            handle.positionX = toHandleValue(xy[0], true);
            handle.positionY = toHandleValue(xy[1], false);
        }
    }

    /**
     * Reads child elements until the element named end closes; block elements and descriptions are
     * consumed first, and the enhanced-geometry child triggers the whole geometry conversion.
     */
    private void convertShapeBody(OdtDocumentReader reader, String end) throws IOException
    {
        AttributeCursor xmlReader = reader.getXmlReader();

        while (xmlReader.findElement(end))
        {
            // When one of these readers handles the element, the remaining checks are skipped for
            // it.
            if (OdtDocumentReader.readBlockElement(reader, shapeBuilder) ||
                reader.readDescription(propertySet))
            {
                continue;
            }

            if ("enhanced-geometry".equals(xmlReader.getElementName()))
            {
                convertGeometry(reader);
            }

            if (OdtDocumentReader.isIgnoredElement(xmlReader.getElementName()))
            {
                reader.reportUnsupportedElement(1, true, end);
            }
        }

        // For a text path, the text of the paragraphs collected under the shape becomes property 192
        // (one '\n'-separated line per paragraph, as the writers split it) only after all children
        // are read; the paragraphs are then dropped so they are not written again as a text box.
        if (textPath)
        {
            propertySet.setValue(192, StringUtils.stripTrailingChars(shapeBuilder.getText(), '\r').replace('\r', '\n'));
            shapeBuilder.clearChildren();
        }

        // Handles go straight onto the shape properties rather than into propertySet.
        if (handles != null && handles.length > 0)
        {
            shapeBuilder.getPropertiesRef().setValue(341, handles);
        }
    }

    /**
     * Handles the path-related geometry attributes; path, end, mirrorH and mirrorV are one-element
     * arrays so results reach readEnhancedGeometry, which applies them after all attributes are
     * read.
     */
    private void applyPathAttribute(OdtDocumentReader reader, String val
        , String[] path, int[] end, boolean[] mirrorH, boolean[] mirrorV)
    {
        AttributeCursor xmlReader = reader.getXmlReader();
        // The attribute name is read again from the cursor, not passed in, so the cursor must
        // still be on the attribute whose value is val.
        switch (keywords.indexOf(xmlReader.getElementName()))
        {
            // The view box is only stored here, because applyViewBox needs both stretch-point
            // flags, which may come later in the attribute list.
            case 0 /* viewBox */:
                path[0] = val;
                break;
            // The path is only tokenized here; flushFormulaTokens turns it into commands after the
            // equations are evaluated.
            case 33 /* enhanced-path */:
                buildPathFormula(val);
                break;
            case 34 /* modifiers */:
                setModifierValues(val);
                break;
            case 35 /* text-path */:
                setTextPathFlag(val);
                break;
            case 36 /* text-areas */:
                textAreas = StringUtils.split(StringUtils.trim(val), ' ');
                break;
            // The two mirror attributes build a flags value from 0: horizontal gives 1, vertical 2
            // and both 3, in either order, since each attribute appears at most once on an
            // element.
            case 37 /* mirror-horizontal */:
                if ("true".equals(val))
                    end[0] = pairArity(end[0]);
                break;
            case 38 /* mirror-vertical */:
                if ("true".equals(val))
                    end[0] = segmentArity(end[0]);
                break;
            // The stretch-point attributes only raise the flags passed to applyViewBox; their
            // values are ignored.
            case 39 /* path-stretchpoint-x */:
                mirrorH[0] = true;
                break;
            case 40 /* path-stretchpoint-y */:
                mirrorV[0] = true;
                break;
            case 41 /* shade-mode */:
                applyShadeMode(reader, val);
                break;
            case 42 /* projection */:
                if ("perspective".equals(val))
                {
                    propertySet.setValue(765, Boolean.valueOf(false));
                }
                break;
        }
    }

    // Tokenizes the formula into postfix order, substitutes referenced equations and evaluates it.
    private void evaluateEquation(FontEntry equation)
    {
        // The entry stays marked as in progress even if evaluation throws, because the finally
        // block removes it.
        equationsInProgress.add(equation);
        try
        {
            evaluateEquationBody(equation);
        }
        finally
        {
            equationsInProgress.remove(equation);
        }
    }

    /**
     * Converts the formula to postfix tokens, replaces "?name" tokens with the referenced results,
     * evaluates the tokens with a stack and stores the result in panose and a rounded integer in
     * family.
     */
    private void evaluateEquationBody(FontEntry equation)
    {
        equation.alternates = tokenizeFormula(equation.family);

        for (int index = 0; index < equation.alternates.length; index++)
        {
            String itemValue = equation.alternates[index];
            if (itemValue.startsWith("?"))
            {
                for (Iterator localIterator = equations.iterator(); localIterator.hasNext();)
                {
                    FontEntry item = (FontEntry)localIterator.next();
                    if (StringUtils.equal(item.name, itemValue.substring(1)))
                    {
                        // A referenced equation is evaluated first when it has no result and is
                        // not already in progress; a reference back into an in-progress equation
                        // sees a null result and becomes "0".
                        if (item.panose == null && !equationsInProgress.contains(item))
                        {
                            evaluateEquation(item);
                        }
                        // An unmatched "?name" stays as it is and later evaluates to 0 in
                        // evaluateNumber, since it does not parse as a number.
                        equation.alternates[index] = item.panose != null ? item.panose : "0";
                        break;
                    }
                }
            }
        }

        NodeStack stack = new NodeStack();
        for (String token : equation.alternates)
        {
            // Any token that is neither a function name nor a one-character operator is a value: a
            // number, "$n", "?name" or a keyword.
            if (isOperandToken(token))
            {
                stack.push(token);
                continue;
            }
            if (isOperatorToken(token) ||
                functionArity(token) > 0)
            {
                applyFunction(stack, token);
            }
        }

        // The final result is the top of the stack; with "10 20 +" the stack ends as "30", so
        // panose is "30" and family "30".
        equation.panose = Formats.formatDouble(evaluateNumber((String) stack.pop()));

        double res = Formats.parseDouble(equation.panose);
        // family now holds the rounded integer, or "0" when the result is NaN.
        equation.family = Double.isNaN(res) ? "0" : Formats.intToString(MathUtil.roundToInt(res));
    }

    /**
     * Splits a value such as "(10 20)" into at most three numbers and stores each under its key; a
     * key of -1 skips that position, and missing trailing numbers are left unset.
     */
    private static void setThreeValues(AttributeSet cm, int key1, int key2, int key3, String value)
    {
        String[] vals = StringUtils.split(value.replace("(", "").replace(")", ""), ' ');

        if (key1 != -1)
        {
            setIntValue(cm, key1, vals[0]);
        }

        if (vals.length > 1 && key2 != -1)
        {
            setIntValue(cm, key2, vals[1]);
        }

        if (vals.length > 2 && key3 != -1)
        {
            setIntValue(cm, key3, vals[2]);
        }
    }

    /**
     * Empty parts, such as those left by doubled spaces, leave the key unset.
     */
    private static void setIntValue(AttributeSet cm, int key, String val)
    {
        if (Strings.isNotEmpty(val))
        {
            cm.setValue(key, Integer.valueOf(OdfValueConverter.parseFixedPoint(val)));
        }
    }

    /**
     * Rewrites a points list "x1,y1 x2,y2 x3,y3" as path text "M x1 y1 L x2 y2 L x3 y3 Z N", or "F
     * M x1 y1 L x2 y2 L x3 y3 N" for a polyline, and converts it at once.
     */
    private void buildPathData(String data)
    {
        String pt = null;

        for (String item : StringUtils.split(data, ' '))
        {
            if (pt == null)
                pt = "M";
            else
                pt = StringUtils.format("{0} L", new Object[] { pt });

            String[] nums = StringUtils.split(item, ',');
            // A point without exactly two comma-separated values still adds its "M" or "L" but no
            // coordinates.
            if (nums.length == 2)
                pt = StringUtils.format("{0} {1} {2}", new Object[] { pt, nums[0], nums[1] });
        }

        if (pt != null)
        {
            if (polyline)
                pt = StringUtils.format("F {0} N", new Object[] { pt });
            else
                pt = StringUtils.format("{0} Z N", new Object[] { pt });
        }

        buildPathFormula(pt);
        flushFormulaTokens();
    }

    /**
     * Drains what is left of the operator stack at the end of a formula: binary operators are
     * written directly and function names are gathered by popFormula.
     */
    private static void appendRemaining(StringBuilder sb, NodeStack stack)
    {
        while (stack.size() != 0)
        {
            StringBuilderUtil.appendFormat(sb, " {0}", new Object[]{!isOperand(stack.peek()) ? popFormula(stack) : stack.pop()});
        }
    }

    /**
     * Copies the collected path commands into an array and stores it as property 326.
     */
    private void emitTokens(ArrayList path)
    {
        PathCommand[] obj = new PathCommand[path.size()];
        for (int index = 0; index < path.size(); index++)
        {
            obj[index] = (PathCommand)path.get(index);
        }
        propertySet.setValue(326, obj);
    }

    /**
     * Consumes two formulaItems per point the command takes, x then y, advancing index[0] past
     * them.
     */
    private void addCoordinatePairs(ArrayList coords, PathCommand command, int[] index)
    {
        for (int pt = 0; pt < command.getSize(); pt++)
        {
            // For commands 161 and 162, the third point is read without applyScale and then
            // multiplied by 65536.
            boolean fixed = pt == 2 && (command.getType() == 162 || command.getType() == 161);
            Coordinate px = resolveCoordinate((String) formulaItems.get(index[0]++), fixed, true);
            Coordinate py = resolveCoordinate((String) formulaItems.get(index[0]++), fixed, false);
            if (fixed)
            {
                px = new Coordinate(px.getValue() * 65536);
                py = new Coordinate(py.getValue() * 65536);
            }
            ListUtils.add(coords, new Position(px, py));
        }
    }

    /**
     * Appends the pending command for a new operand group; when the group repeats a 167 or 168
     * command without a new letter (require false), the code toggles to the other one, so three
     * groups after one such letter come out as 167, 168, 167.
     */
    private static void addOperatorTerm(boolean require, ArrayList coords, int end
        , int[] curr, PathCommand[] command)
    {
        if (!require && 
            curr[0] == end && isPositionOp(end, curr[0]))
        {
            curr[0] = curr[0] == 167 ? 168 : 167;
            command[0] = new PathCommand(curr[0], command[0].getCount());
        }

        ListUtils.add(coords, command[0]);
    }

    /**
     * Characters that end an operand, letters included, so a pending unary minus applies only to
     * the operand just read.
     */
    private static boolean isOperatorOrDelimiter(char ch)
    {
        return ch == ' ' || ch == '?' || ch == ',' || ch == ')' || Character.isLetter(ch) || isBinaryOperator(ch);
    }

    /**
     * Handles the structural meaning of one formula character and returns the new "inside a ?name"
     * state: '?' starts a name, and a space, '$', ',', ')' or an operator ends it.
     */
    private static boolean handleFormulaChar(char ch, int position, NodeStack stack
        , StringBuilder sb, boolean start, boolean op)
    {
        switch (ch)
        {
            case '?':
                sb.append(ch);
                return true;
            case '$':
                sb.append(ch);
                return false;
            // '(' waits on the stack for its ')' or for the ',' of the next argument.
            case '(':
                stack.push(ch);
                return op;
            case ',':
            case ')':
                popUntilParen(stack, sb, ch);
                // After a ')' closes a function's parentheses, the function name under it goes to
                // the output, so "min(10,20)" becomes "10 20 min".
                if (isClosingWithFunction(ch, stack))
                {
                    StringBuilderUtil.appendFormat(sb, " {0}", new Object[] { stack.pop() });
                }
                return false;
            case ' ':
                return false;
        }

        if (isBinaryOperator(ch))
        {
            pushOperator(ch, sb, stack, position == 0, start);
            return false;
        }

        // Any other character leaves the name state unchanged.
        return op;
    }

    private static boolean isClosingWithFunction(char ch, NodeStack stack)
    {
        return ch == ')' && stack.size() > 0
            && functionArity(stack.peek().toString()) > 0;
    }

    /**
     * Outside a "?name" only digits and '.' are copied into the output; inside one any letter or
     * digit is.
     */
    private static boolean isOperandChar(char ch, boolean op)
    {
        return ((Character.isDigit(ch) || ch == '.') && !op) || (Character.isLetterOrDigit(ch) && op);
    }

    /**
     * start is true at the start of the formula and op right after an operator or '(' in the
     * tokenizer.
     */
    private static boolean isSignPrefix(char ch, boolean start, boolean op)
    {
        return (ch == '+' || ch == '-') && (start || op);
    }

    /**
     * True only for codes 167 or 168 and only when op equals start, i.e. the command repeats the
     * previous one.
     */
    private static boolean isPositionOp(int start, int op)
    {
        return (op == 167 || op == 168) && op == start;
    }

    /**
     * True when a "[-]" is waiting and an operand has just been completed, so the minus is written
     * right after that operand.
     */
    private static boolean isUnaryMinus(NodeStack stack, boolean op)
    {
        return stack.size() > 0 && stack.peek() instanceof String &&
            "[-]".equals((String)stack.peek()) && op;
    }

    /**
     * True for binary operator characters and for one-character operator strings; popFormula and
     * appendRemaining use it to tell operators from function names.
     */
    private static boolean isOperand(Object obj)
    {
        if (obj instanceof Character)
            return isBinaryOperator(((Character)obj).charValue());

        String str = Casts.cast(obj, String.class);
        return str != null && isOperatorToken(str);
    }

    /**
     * Handles glue point attributes and returns false for any other name, so readEnhancedGeometry
     * passes it on to applyPathAttribute.
     */
    private boolean setPathProperty(String name, String val)
    {
        switch (keywords.indexOf(name))
        {
            case 44 /* glue-points */:
                gluePoints = StringUtils.split(StringUtils.trim(val), ' ');
                return true;
            case 43 /* glue-point-type */:
                propertySet.setValue(344, Integer.valueOf(StyleMapping.shapeKindCode(val)));
                return true;
            case 45 /* glue-point-leaving-directions */:
                setAdjustValues(val);
                return true;
            default:
                return false;
        }
    }

    /**
     * Turns one postfix value token into a double; empty text, unknown words and unparsable text
     * all give 0.
     */
    private double evaluateNumber(String runtimeState)
    {
        if (!Strings.isNotEmpty(runtimeState))
            return 0;

        // Keywords are matched case-insensitively here, unlike the other lookups of this class.
        switch (keywords.indexOf(runtimeState.toLowerCase()))
        {
            case 18 /* left */:
                return viewWidth;
            case 19 /* top */:
                return viewHeight;
            case 20 /* right */:
                // Right and bottom use the view box edge held on OdtDocumentReader, scaled the
                // same way resolveCoordinate scales it.
                return OdtDocumentReader.widthScaled ? OdtDocumentReader.viewBoxRight * OdtDocumentReader.scale : OdtDocumentReader.viewBoxRight;
            case 21 /* bottom */:
                return OdtDocumentReader.heightScaled ? OdtDocumentReader.viewBoxBottom / OdtDocumentReader.scale : OdtDocumentReader.viewBoxBottom;
            case 17 /* pi */:
                return 3.141592653589793;
        }

        // "$n" reads modifier n; with no modifiers or n past the end it gives 0, and a modifier
        // that is not a number falls through to the number parse below.
        if (runtimeState.charAt(0) == '$')
        {
            int index = Formats.parseIntSafe(runtimeState.substring(1));

            if (modifiers == null || index > modifiers.length - 1)
                return 0;

            double value = Formats.parseDouble(modifiers[index]);
            if (!Double.isNaN(value))
                return value;
        }

        double num = Formats.parseDouble(runtimeState);
        return Double.isNaN(num) ? 0 : num;
    }

    /**
     * Folds a horizontal mirror into the flags value: 2 (vertical only) becomes 3 and anything
     * else becomes 1.
     */
    private static int pairArity(int pair)
    {
        return pair == 2 ? 3 : 1;
    }

    /**
     * Builds a handle position operand of a kind code and a value; dir is true for the x part of
     * the position.
     */
    private GeometryOperand toHandleValue(String val, boolean dir)
    {
        // A keyword on its own axis (left/right for x, top/bottom for y) gives kind 1 or 2 with
        // value 0; on the other axis it gives kind 6 with a view size.
        switch (keywords.indexOf(val))
        {
            case 18 /* left */:
                return new GeometryOperand(dir ? 1 : 6, dir ? 0 : viewWidth + extraWidth);
            case 19 /* top */:
                return new GeometryOperand(dir ? 6 : 1, dir ? viewHeight : 0);
            case 20 /* right */:
                return new GeometryOperand(dir ? 2 : 6, dir ? 0 : viewWidth + extraWidth);
            case 21 /* bottom */:
                return new GeometryOperand(dir ? 6 : 2, dir ? viewHeight + extraHeight : 0);
        }

        // "?name" gives kind 6 with the equation value, and "$n" gives kind 5 with n. Plain
        // numbers give kind 6, scaled, and an unparsable number gives the default GeometryOperand.
        if (val.charAt(0) == '?')
        {
            return new GeometryOperand(6, lookupEquationValue(val.substring(1)));
        }

        if (val.charAt(0) == '$')
        {
            int offset = Formats.parseIntSafe(val.substring(1));
            if (offset != -2147483648)
            {
                return new GeometryOperand(5, offset);
            }

            if (offset != -2147483648)
            {
                int num = Formats.parseIntSafe(modifiers[offset]);
                if (num != -2147483648)
                {
                    return new GeometryOperand(6, OdfValueConverter.applyScale(num));
                }
            }

            // A '$' whose index does not parse gives kind 6 with value 0.
            return new GeometryOperand(6, 0);
        }

        int n = Formats.parseIntSafe(val);
        return n != -2147483648 ? new GeometryOperand(6, OdfValueConverter.applyScale(n)) : new GeometryOperand();
    }

    /**
     * Range limits start at the int extremes, meaning no limit until a range attribute sets them.
     */
    private static AdjustHandle createHandle()
    {
        AdjustHandle h = new AdjustHandle();
        h.rangeMin = new Coordinate(-2147483648);
        h.rangeMax = new Coordinate(2147483647);
        h.yRangeMin = new Coordinate(-2147483648);
        h.yRangeMax = new Coordinate(2147483647);
        return h;
    }

    /**
     * Reads equation and handle children of enhanced-geometry in document order; the local list
     * shadows the field, which is assigned only when at least one handle was found.
     */
    private void readEquations(OdtDocumentReader r)
    {
        AttributeCursor xmlReader = r.getXmlReader();

        ArrayList handles = new ArrayList();
        while (xmlReader.findElement("enhanced-geometry"))
        {
            String name = xmlReader.getElementName();

            if ("equation".equals(name))
            {
                ListUtils.add(equations, readEquation(r));
            }
            else if ("handle".equals(name))
            {
                ListUtils.add(handles, readHandle(r));
            }
        }

        if (handles.size() > 0)
        {
            this.handles = (AdjustHandle[])ListUtils.toArray(handles, AdjustHandle.class);
        }
    }

    /**
     * Reads the shape element's own attributes; the style name is cleared first so a name left by
     * an earlier element is not reused for this shape.
     */
    private void readGeometryElements(OdtDocumentReader reader, String end)
    {
        reader.setStyleName((String) null);
        AttributeCursor xmlReader = reader.getXmlReader();

        while (xmlReader.advance())
        {
            // Attributes common to all drawing elements are consumed first; only the rest reach
            // the switch.
            if (!reader.readCommonAttribute(reader, propertySet, end))
            {
                switch (keywords.indexOf(xmlReader.getElementName()))
                {
                    case 0 /* viewBox */:
                        // A shape-level view box is applied without mirroring, and the view size
                        // fields are refreshed from the properties right after.
                        OdtDocumentReader.applyViewBox(reader, xmlReader.getAttributeValue(), false, false
                            , propertySet);
                        readViewBounds();
                        break;
                    case 1 /* points */:
                        // A points attribute is converted to path commands immediately, before any
                        // geometry child is read.
                        buildPathData(xmlReader.getAttributeValue());
                        break;
                    case 2 /* data */:
                    case 3 /* engine */:
                        reader.reportUnsupportedElement(256, false, end);
                        break;
                }
            }
        }
    }

    /**
     * Copies the collected coordinate pairs into an array and stores it as property 325.
     */
    private void emitRanges(ArrayList paths)
    {
        Position[] obj = new Position[paths.size()];
        for (int index = 0; index < paths.size(); index++)
        {
            obj[index] = (Position)paths.get(index);
        }
        propertySet.setValue(325, obj);
    }

    private static boolean isBinaryOperator(char ch)
    {
        return ch == '+' || ch == '-' || ch == '*' || ch == '/';
    }

    /**
     * Decides whether a sign read next is unary in bracketSigns: after '(' or an operator, or
     * after a space when the previous state was already unary.
     */
    private static boolean isOperandStart(char ch, boolean op)
    {
        return ch == '(' || isBinaryOperator(ch) || (ch == ' ' && op);
    }

    /**
     * Characters in this set begin a new command in flushFormulaTokens; every other entry is
     * treated as an operand position.
     */
    private static boolean isFunctionLetter(Object itemAt)
    {
        return itemAt instanceof Character
            && "ABCFLMNQSTUVWXYZ".indexOf(((Character)itemAt).charValue()) != -1;
    }

    /**
     * Maps extrusion attributes to properties and returns true when the name was an extrusion
     * attribute, even if its value changed nothing, so later handlers do not see it.
     */
    private boolean applyShapeProperty(String name, String val)
    {
        switch (keywords.indexOf(name))
        {
            case 46 /* extrusion */:
                if ("true".equals(val))
                    propertySet.setValue(700, Boolean.valueOf(true));
                break;
            case 47 /* extrusion-brightness */:
                propertySet.setValue(722, Integer.valueOf(OdfValueConverter.parseTwips(val)));
                break;
            case 48 /* extrusion-shininess */:
                setPercentage(val);
                break;
            case 49 /* extrusion-specularity */:
                propertySet.setValue(640, Integer.valueOf(OdfValueConverter.parseTwips(val)));
                break;
            case 50 /* extrusion-diffusion */:
                propertySet.setValue(641, Integer.valueOf(OdfValueConverter.parseTwips(val)));
                break;
            case 51 /* extrusion-metal */:
                if ("true".equals(val))
                    propertySet.setValue(701, Boolean.valueOf(true));
                break;
            case 52 /* extrusion-rotation-angle */:
                setThreeValues(propertySet, 705
                    , 704, -1, val);
                break;
            case 53 /* extrusion-origin */:
                setThreeValues(propertySet, 718, 719
                    , -1, val);
                break;
            case 54 /* extrusion-first-light-direction */:
                setThreeValues(propertySet, 723, 724, 725, val);
                break;
            case 55 /* extrusion-second-light-direction */:
                setThreeValues(propertySet, 727
                    , 728, 729, val);
                break;
            case 56 /* extrusion-rotation-center */:
                setThreeValues(propertySet, 710, 711
                    , 712, val);
                break;
            case 57 /* extrusion-skew */:
                setAdjustRange(val);
                break;
            case 58 /* extrusion-depth */:
                setPolarRange(val);
                break;
            case 59 /* extrusion-viewpoint */:
                setExtrusionLight(val);
                break;
            case 60 /* extrusion-first-light-level */:
                propertySet.setValue(726, Integer.valueOf(OdfValueConverter
                    .parseTwips(val)));
                break;
            case 61 /* extrusion-second-light-level */:
                propertySet.setValue(730, Integer.valueOf(OdfValueConverter
                    .parseTwips(val)));
                break;
            case 62 /* extrusion-first-light-harsh */:
                if ("false".equals(val))
                    propertySet.setValue(766, Boolean.valueOf(false));
                break;
            case 63 /* extrusion-second-light-harsh */:
                if ("true".equals(val))
                    propertySet.setValue(767, Boolean.valueOf(true));
                break;
            case 64 /* extrusion-light-face */:
                if ("false".equals(val))
                    propertySet.setValue(703, Boolean.valueOf(false));
                break;
            // Non-extrusion attributes go on to setPathProperty and applyPathAttribute.
            default:
                return false;
        }

        return true;
    }

    /**
     * Multiplication and division bind tighter than addition and subtraction; 0 for anything else
     * stops the pop loop in pushOperator.
     */
    private static int operatorPrecedence(char o)
    {
        switch (o)
        {
            case '*':
            case '/':
                return 2;
            case '-':
            case '+':
                return 1;
        }
        return 0;
    }

    /**
     * Second PathCommand argument for a command code: 0 for codes 3 and 4, 4 for 163 to 165, 3 for
     * 161 and 162, otherwise 1.
     */
    private int operandClass(int arg)
    {
        if (arg == 3 || arg == 4)
            return 0;

        if (arg == 165 || arg == 163 || arg == 164)
            return 4;

        if (arg == 162 || arg == 161)
            return 3;

        return 1;
    }

    /**
     * Reads one handle element's attributes into a new handle with open ranges.
     */
    private AdjustHandle readHandle(OdtDocumentReader reader)
    {
        AttributeCursor xmlReader = reader.getXmlReader();
        AdjustHandle handle = createHandle();

        while (xmlReader.advance())
        {
            String val = xmlReader.getAttributeValue();

            switch (keywords.indexOf(xmlReader.getElementName()))
            {
                case 22 /* handle-position */:
                    readHandlePosition(reader, handle);
                    break;
                case 23 /* handle-mirror-horizontal */:
                    handle.mirrorHorizontal = "true".equals(val);
                    break;
                case 24 /* handle-mirror-vertical */:
                    handle.mirrorVertical = "true".equals(val);
                    break;
                case 25 /* handle-switched */:
                    handle.hasSwitch = "true".equals(val);
                    break;
                // Range values go through resolveValue, so references become offset codes (index
                // plus 3 for equations, plus 256 for modifiers) rather than values.
                case 26 /* handle-range-x-minimum */:
                    handle.hasRange = true;
                    handle.rangeMin = resolveValue(val, true);
                    break;
                case 27 /* handle-range-x-maximum */:
                    handle.hasRange = true;
                    handle.rangeMax = resolveValue(val, true);
                    break;
                case 28 /* handle-range-y-minimum */:
                    handle.hasRange = true;
                    handle.yRangeMin = resolveValue(val, false);
                    break;
                case 29 /* handle-range-y-maximum */:
                    handle.hasRange = true;
                    handle.yRangeMax = resolveValue(val, false);
                    break;
                // Polar handles and radius ranges are reported and otherwise ignored.
                case 30 /* handle-polar */:
                case 31 /* handle-radius-range-maximum */:
                case 32 /* handle-radius-range-minimum */:
                    reader.reportUnsupportedElement(256, false, "draw:handle");
                    break;
            }
        }

        return handle;
    }

    /**
     * Called right after applyViewBox in both callers; each field keeps its previous value when
     * its property is absent.
     */
    private void readViewBounds()
    {
        Object wObj = propertySet.getProperty(4125);
        Object hObj = propertySet
            .getProperty(4126);
        Object eWObj = propertySet
            .getProperty(4127);
        Object eHObj = propertySet
            .getProperty(4128);

        if (wObj != null)
            viewWidth = ((Integer)wObj).intValue();

        if (hObj != null)
        {
            viewHeight = ((Integer)hObj).intValue();
        }

        if (eWObj != null)
        {
            extraWidth = ((Integer)eWObj).intValue();
        }

        if (eHObj != null)
        {
            extraHeight = ((Integer)eHObj).intValue();
        }
    }

    /**
     * Warns once per formula containing any of the listed words; the check is a plain substring
     * test on the lowercased formula.
     */
    private static void warnUnsupportedFormula(OdtDocumentReader r, String formula)
    {
        if (isUnsupportedFormula(formula.toLowerCase()))
            r
                .reportError(256
                    , "Import of hasfill, hasstroke, height, logheight, logwidth, width, xstretch, ystretch, tan(n) and atan(n) values for 'draw:equation' -> 'draw:formula' attribute are not supported for this format by DocSuite");
    }

    /**
     * Compares the whole handle position value with each word, so only a position consisting of
     * exactly one of them is reported.
     */
    private boolean isHandleAttribute(String attr)
    {
        return "hasfill".equals(attr) || "hasstroke".equals(attr) || "height".equals(attr) ||
            "logheight".equals(attr) || "logwidth".equals(attr) ||
            "width".equals(attr) || "xstretch".equals(attr) ||
            "ystretch".equals(attr);
    }

    /**
     * Reads one equation element; the formula stays as text here and is evaluated later by
     * resolveEquations.
     */
    private static FontEntry readEquation(OdtDocumentReader reader)
    {
        AttributeCursor xmlReader = reader.getXmlReader();
        FontEntry equation = new FontEntry();

        while (xmlReader.advance())
        {
            String name = xmlReader.getElementName();

            if ("name".equals(name))
            {
                equation.name = xmlReader.getAttributeValue();
            }
            else if ("formula".equals(name))
            {
                equation.family = xmlReader.getAttributeValue();
                warnUnsupportedFormula(reader, equation.family);
            }
        }

        return equation;
    }

    /**
     * Ends the current operand token; an empty buffer adds nothing, so consecutive separators
     * create no empty tokens.
     */
    private void flushToken()
    {
        String token = pendingText.toString();
        if (token.length() > 0)
            ListUtils.add(formulaItems, token);
        pendingText.setLength(0);
    }

    /**
     * Only "draft" is converted; any other mode sets 0 and is reported as unsupported.
     */
    private void applyShadeMode(OdtDocumentReader reader, String val)
    {
        if ("draft".equals(val))
        {
            propertySet.setValue(713, Integer.valueOf(1));
        }
        else
        {
            propertySet.setValue(713, Integer.valueOf(0));
            reader.reportUnsupportedValue(256, "draw:custom-shape", "dr3d:shade-mode", val);
        }
    }

    private static boolean isUnsupportedFormula(String text)
    {
        return text.contains("hasfill") || text.contains("hasstroke") ||
            text.contains("height") || text.contains("logheight") ||
            text.contains("logwidth") || text.contains("width") ||
            text.contains("xstretch") || text.contains("ystretch") ||
            text.contains("tan") || text.contains("atan");
    }

    /**
     * Groups text-area values four at a time as left, top, right, bottom; with ten values two
     * areas are made and the last two values are ignored, and fewer than four values store
     * nothing.
     */
    private void emitTextAreas()
    {
        if (textAreas == null || textAreas.length < 4)
            return;

        Margins[] m = new Margins[textAreas.length / 4];
        for (int index = 0; index + 3 < textAreas.length; index += 4)
        {
            Margins margin = new Margins();
            margin.left = resolveCoordinate(textAreas[index], false, true);
            margin.top = resolveCoordinate(textAreas[(index + 1)], false, false);
            margin.right = resolveCoordinate(textAreas[(index + 2)], false, true);
            margin.bottom = resolveCoordinate(textAreas[(index + 3)], false, false);
            m[(index / 4)] = margin;
        }

        propertySet.setValue(343, m);
    }

    /**
     * Reads the enhanced-geometry attributes through a chain of handlers: ignored names are
     * reported, then extrusion, glue point and path handlers each get the attribute until one
     * takes it.
     */
    private void readEnhancedGeometry(OdtDocumentReader r)
    {
        AttributeCursor xmlReader = r.getXmlReader();
        boolean[] mirrorH = { false };
        boolean[] mirrorV = { false };
        int[] end = { 0 };
        // Used when the geometry has no viewBox attribute of its own.
        String[] viewBox = { "0 0 21600 21600" };
        while (xmlReader.advance())
        {
            String name = xmlReader.getElementName();
            String val = xmlReader.getAttributeValue();
            if (isIgnoredAttribute(name))
            {
                r.reportUnsupportedElement(256, false, "draw:enhanced-geometry");
            }
            else if (!(applyShapeProperty(name, val)) &&
                !(setPathProperty(name, val)))
            {
                applyPathAttribute(r, val, viewBox, end, mirrorH, mirrorV);
            }
        }

        // Applied once after the loop, so the view box and both stretch-point flags are known
        // regardless of attribute order.
        OdtDocumentReader.applyViewBox(r, viewBox[0], mirrorH[0], mirrorV[0], propertySet);
        readViewBounds();

        // The mirror flags value is always stored, 0 when neither mirror attribute was true.
        propertySet.setValue(4096, Integer.valueOf(end[0]));
    }

    private static boolean isIgnoredAttribute(String name)
    {
        return "concentric-gradient-fill-allowed".equals(name) || "extrusion-allowed".equals(name) ||
            "extrusion-color".equals(name) || "extrusion-number-of-line-segments".equals(name) ||
            "text-path-allowed".equals(name) || "text-path-mode".equals(name) ||
            "text-path-same-letter-heights".equals(name) || "text-path-scale".equals(name) ||
            "text-rotate-angle".equals(name) || "type".equals(name);
    }

    /**
     * Pairs glue point values as x and y; an odd trailing value is ignored.
     */
    private void emitGluePoints()
    {
        if (gluePoints != null)
        {
            Position[] posArr = new Position[gluePoints.length / 2];
            for (int i = 0; i < posArr.length; i++)
            {
                Coordinate x = resolveCoordinate(gluePoints[(i * 2)], false, true);
                Coordinate y = resolveCoordinate(gluePoints[(i * 2 + 1)], false, false);
                posArr[i] = new Position(x, y);
            }
            propertySet.setValue(337, posArr);
        }
    }

    /**
     * Strips '%' and stores a tenth of the integer, so "55%" gives 5.
     */
    private void setPercentage(String val)
    {
        int per = Formats.parseIntSafe(val.replace("%", ""));
        if (per != -2147483648)
        {
            propertySet.setValue(642, Integer.valueOf(per / 10));
        }
    }

    /**
     * Walks formulaItems once, turning each command letter and each following group of operands
     * into PathCommand entries and coordinate pairs, then stores both lists.
     */
    private void flushFormulaTokens()
    {
        int command = -1;
        ArrayList coords = new ArrayList();
        ArrayList commands = new ArrayList();
        PathCommand nextCommand = new PathCommand();
        boolean skipRange = true;
        int index = 0;
        int current = -1;
        // current and command both track the code of the last command; index only moves forward,
        // by one for a letter or skipped item and by the consumed operand count otherwise.
        while (index < formulaItems.size())
        {
            if (isFunctionLetter(formulaItems.get(index)))
            {
                int[] end = { current };
                PathCommand[] newpath = { nextCommand };
                addTokenAt(index, commands, command, end, newpath);
                command = end[0];
                nextCommand = newpath[0];
                index++;
                // The first operand group after a letter must not toggle 167/168; only further
                // groups without a new letter do.
                skipRange = true;
            }
            else
            {
                PathCommand[] pathCommand = { nextCommand };
                int[] curr = { index };
                command = flushOperator(skipRange, commands, coords, command, current
                    , pathCommand, curr);
                nextCommand = pathCommand[0];
                index = curr[0];
                skipRange = false;
            }
            current = command;
        }

        emitRanges(coords);
        emitTokens(commands);
    }

    /**
     * Expects "amount angle": the amount is stored only when it is an integer, the angle always.
     */
    private void setAdjustRange(String val)
    {
        String[] parsed = StringUtils.split(val, ' ');
        if (parsed.length == 2)
        {
            int vals = Formats.parseIntSafe(parsed[0]);
            if (vals != -2147483648)
            {
                propertySet.setValue(721, Integer.valueOf(vals));
            }
            propertySet.setValue(720, Integer.valueOf(OdfValueConverter.parseAngle(parsed[1])));
        }
    }

    /**
     * Expects two parts: the first is stored through parseRoundedPt, the second as a point value
     * rounded to EMU.
     */
    private void setPolarRange(String val)
    {
        String[] r = StringUtils.split(val, ' ');

        if (r.length == 2)
        {
            propertySet.setValue(645
                , Integer.valueOf(OdfValueConverter.parseRoundedPt(r[0])));
            propertySet.setValue(644, Integer.valueOf(Units.pointsToEmuRounded(Formats
                .parseDoubleOrZero(r[1]))));
        }
    }

    /**
     * Expects exactly three coordinates, optionally in parentheses; any other count stores
     * nothing.
     */
    private void setExtrusionLight(String s)
    {
        String[] parsed = StringUtils.split(s.replace("(", "").replace(")", ""), ' ');

        if (parsed.length == 3)
        {
            propertySet.setValue(715, Integer.valueOf(OdfValueConverter.parseRoundedPt(parsed[0])));
            propertySet.setValue(716, Integer.valueOf(OdfValueConverter.parseRoundedPt(parsed[1])));
            propertySet.setValue(717, Integer.valueOf(OdfValueConverter.parseRoundedPt(parsed[2])));
        }
    }

    /**
     * Converts each comma-separated angle and stores them together as an int array.
     */
    private void setAdjustValues(String val)
    {
        String[] parsed = StringUtils.split(val, ',');

        int[] adjusts = new int[parsed.length];
        for (int index = 0; index < parsed.length; index++)
        {
            adjusts[index] = OdfValueConverter.parseAngle(StringUtils.trimChar(parsed[index]
                , ' '));
        }

        propertySet.setValue(338, adjusts);
    }

    /**
     * Records the flag; 4155 is set to 136 only for a text path and otherwise keeps the 0 set in
     * importShape.
     */
    private void setTextPathFlag(String s)
    {
        textPath = "true".equals(s);
        propertySet.setValue(241, Boolean.valueOf(textPath));

        if (textPath)
        {
            propertySet.setValue(4155, Integer.valueOf(136));
        }
    }

    private void setModifierValues(String s)
    {
        modifiers = StringUtils.split(StringUtils.trim(s), ' ');

        // Only the first eight numeric modifiers become properties 327 to 334, rounded and scaled;
        // the field keeps all of them for evaluateNumber.
        for (int i = 0; i < modifiers.length && i < 8; i++)
        {
            double value = Formats.parseDouble(modifiers[i]);
            if (!Double.isNaN(value))
            {
                propertySet.setValue(327 + i, Integer.valueOf(OdfValueConverter.applyScale(MathUtil.roundToInt(value))));
            }
        }
    }

    /**
     * Splits enhanced path text into formulaItems; a command character becomes a Character entry
     * and operand text a String entry, so "?f0 $1" after a command yields the strings "?f0" and
     * "$1".
     */
    private void buildPathFormula(String val)
    {
        for (int next = 0; next < val.length(); next++)
        {
            char thisChar = val.charAt(next);

            // Command characters are tested before letters so they never join an operand token.
            if (StyleMapping.pathCommandCode(thisChar) != -1)
            {
                flushToken();
                ListUtils.add(formulaItems, Character.valueOf(thisChar));
                continue;
            }
            // '$' and '?' always begin a new token, so "$1$2" gives two tokens.
            if ((thisChar == '$') || (thisChar == '?'))
            {
                flushToken();
                pendingText.append(thisChar);
                continue;
            }
            // Digits, '-' and letters extend the current token; any other character, such as a
            // space or comma, ends it.
            if ((Character.isDigit(thisChar)) || (thisChar == '-') || (Character.isLetter(thisChar)))
            {
                pendingText.append(thisChar);
            }
            else
            {
                flushToken();
            }
        }

        // Flushes the token still pending at the end of the text.
        flushToken();
    }

    /**
     * Returns the scaled value of the first equation with this name whose result parses, truncated
     * toward zero before scaling; with no such equation it gives 0.
     */
    private int lookupEquationValue(String name)
    {
        for (Iterator localIterator = equations.iterator(); localIterator.hasNext();)
        {
            FontEntry eq = (FontEntry)localIterator.next();
            if (!StringUtils.equal(eq.name, name))
                continue;

            double res = Formats.parseDouble(eq.panose);
            if (!Double.isNaN(res))
                return OdfValueConverter.applyScale((int)res);
        }

        return 0;
    }

    // Converts an infix formula into space separated postfix tokens.
    private static String[] tokenizeFormula(String formula)
    {
        NodeStack stack = new NodeStack();
        StringBuilder sb = new StringBuilder();

        // Signs at the start or after an operator are first rewritten as "[-]" or "[+]" so they
        // are not taken as binary operators.
        String line = bracketSigns(formula);
        boolean start = true;
        boolean op = false;
        // True while inside a "?name" reference, where letters belong to the name and keywords are
        // not looked up.
        boolean formulaNameProcessed = false;
        for (int i = 0; i < line.length(); i++)
        {
            char itemChar = line.charAt(i);
            // Nonzero when a function name starts at this position; it is the length of that name.
            int funcLen = functionArity(line.substring(i));

            if (isOperatorOrDelimiter(itemChar))
            {
                if (isUnaryMinus(stack, op))
                {
                    StringBuilderUtil.appendFormat(sb, " {0}", new Object[] { stack.pop() });
                }
                op = false;
            }

            if (isOperandChar(itemChar, formulaNameProcessed))
            {
                sb.append(itemChar);
                op = true;
            }

            // Keywords and function names are only recognized outside a "?name", so "?left" stays
            // a reference.
            if (!formulaNameProcessed)
            {
                i = appendWordToken(line, i, sb, funcLen, stack);
            }

            formulaNameProcessed = handleFormulaChar(itemChar, i, stack, sb, start
                , formulaNameProcessed);

            // start marks a position where a following sign would be unary or a new operand
            // begins.
            if ((itemChar == '(') || (isBinaryOperator(itemChar)) || (funcLen != 0) || ((itemChar == ' ') && (start)))
                start = true;
            else
            {
                start = false;
            }
        }
        // Output tokens are separated by spaces, so the split yields the postfix token list; "10 +
        // 20" comes out as "10", "20", "+".
        appendRemaining(sb, stack);

        return StringUtils.split(sb.toString(), ' ');
    }

    /**
     * Replaces each sign that starts an operand with "[-] " or "[+] ", so "-5" becomes "[-] 5" and
     * "3*-2" becomes "3*[-] 2".
     */
    private static String bracketSigns(String formula)
    {
        StringBuilder sb = new StringBuilder();
        boolean start = true;
        for (int index = 0; index < formula.length(); index++)
        {
            char ch = formula.charAt(index);
            if (((ch == '+') || (ch == '-')) && (start))
            {
                StringBuilderUtil.appendNonNull(sb, StringUtils.format("[{0}] ", new Object[] { Character.valueOf(ch) }));

                start = false;
            }
            else
            {
                sb.append(ch);
            }
            // After a rewritten sign the state stays unary, because the sign itself is an operator
            // character.
            start = isOperandStart(ch, start);
        }
        return sb.toString();
    }

    /**
     * A postfix value token: not a function name and not a single operator character.
     */
    private static boolean isOperandToken(String token)
    {
        return functionArity(token) == 0 && !isOperatorToken(token);
    }

    private static boolean isOperatorToken(String token)
    {
        return token.length() == 1 && isBinaryOperator(token.charAt(0));
    }

    /**
     * Returns the length of the keyword at the start of the text, so "left+1" gives 4, or 0 when
     * no listed keyword starts it.
     */
    private static int keywordCode(String token)
    {
        String s = token.toLowerCase();

        if (s.startsWith("pi")) return 2;
        if (s.startsWith("top")) return 3;
        if (s.startsWith("left")) return 4;
        if (s.startsWith("right") || s.startsWith("width")) return 5;
        if (s.startsWith("bottom") || s.startsWith("height")) return 6;
        if (s.startsWith("hasfill")) return 7;
        if (s.startsWith("xstretch") || s.startsWith("ystretch") ||
            s.startsWith("logwidth")) return 8;
        if (s.startsWith("hasstroke") || s.startsWith("logheight")) return 9;

        return 0;
    }


    /**
     * Returns the length of the function name at the start of the token, such as 3 for "sin" or 2
     * for "if", or 0 when none matches.
     */
    private static int functionArity(String token)
    {
        String lower = token.toLowerCase();
        if (lower.startsWith("[-]") || lower.startsWith("[+]"))
            return 3;

        if (lower.startsWith("if"))
            return 2;

        if (lower.startsWith("abs") || (lower.startsWith("sin")) ||
            (lower.startsWith("cos")) || (lower.startsWith("tan")))
            return 3;

        if (lower.startsWith("min") || (lower.startsWith("max")))
            return 3;

        // "atan2" is tested before "atan", otherwise it would match as the four-character "atan".
        if (lower.startsWith("atan2"))
            return 5;

        if (lower.startsWith("sqrt") || (lower.startsWith("atan")))
            return 4;

        return 0;
    }

    // Converts a custom shape element into a Shape and appends it to the parent.
    void importShape(OdtDocumentReader reader, ParentElement parent
        , TextStyle style, String end)
        throws IOException
    {
        // The reader is in header mode while the shape is read and leaves it at the end of a
        // normal return.
        reader.setInHeader(true);

        polyline = "polyline".equals(end);

        // Resets the static scale factor used by applyScale before any value of this shape is
        // scaled.
        OdfValueConverter.setScaleFactor(1.0);
        shapeBuilder = new Shape(reader.getDocument());
        String startElement = reader.getXmlReader().getElementName();
        if (style != null)
        {
            style.applyTo((AttributeSet) shapeBuilder.getUserDataRef());
        }
        propertySet = new PropertySet();
        // 4155 starts at 0 and is changed only by a true text-path attribute.
        propertySet.setValue(4155, Integer.valueOf(0));

        // Shape-level attributes such as a view box or points are read before the children, so
        // their view size and path exist when the geometry child is converted.
        readGeometryElements(reader, end);

        FrameConverter.applyGraphicProperties(reader, shapeBuilder.getPropertiesRef());

        // Reads the children until the element that started this shape closes.
        convertShapeBody(reader, startElement);

        // Everything collected in propertySet reaches the shape only here, after all children are
        // read.
        propertySet.mergeInto(shapeBuilder.getPropertiesRef());

        GraphicStyle gs = (GraphicStyle)reader.getStyleRegistry().findStyleScoped(
            reader.getStyleName(), "graphic", reader.isTextStarted()
            , true);

        FrameConverter.layoutFrame(shapeBuilder, gs);

        parent.appendChild(shapeBuilder);
        // Header mode ends only after the shape is laid out and appended.
        reader.setInHeader(false);
    }
}
