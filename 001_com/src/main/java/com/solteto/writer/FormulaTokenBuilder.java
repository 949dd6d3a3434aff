/*
 * Turns an equation field's code into a tree of run elements. getEndRange parses the field source
 * through parseField, which drops a three-character prefix and hands the rest to tokenize;
 * tokenize scans switches and parenthesised argument lists and passes each complete group to
 * convertToken, which picks a builder by the group's first switch. Each builder tokenizes its
 * argument strings again, so nested groups recurse to any depth. Any exception during parsing
 * collapses the whole result into a bold "Error!" text node.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.Units;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class FormulaTokenBuilder extends Field {
    /**
     * Splits a switch from a trailing count: for "\co3" group 1 is "\co" and group 2 is "3"; with
     * no digits group 2 is empty and the builders use 0.
     */
    private static RegexPattern numberPattern = new RegexPattern("(\\\\[^\\d]+)(\\d+)?", 0);
    /**
     * Switch names are found by position, and every case label in the builders uses these indexes:
     * 0 to 9 are the group kinds convertToken accepts, 10 onward are options. Inserting or
     * reordering entries shifts every label after it.
     */
    private static final AttributeIndex tokenTable = new AttributeIndex("\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\al", "\\ac", "\\ar", "\\co", "\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\up", "\\do", "\\ai", "\\di", "\\to", "\\bo", "\\le", "\\ri");

    /**
     * Gives the partner of an opening bracket for the both-sides switch; any other character, such
     * as a vertical bar, closes itself.
     */
    private static char closingBracket(char ch) {
        switch (ch) {
            case '(':
                return ')';
            case '<':
                return '>';
            case '[':
                return ']';
            case '{':
                return '}';
            default:
                return ch;
        }
    }

    /**
     * Appends a new TableRowElement run under the parent and returns it, so the caller can fill
     * that row's cell content.
     */
    private static RunElement addWrapper(RunElement parent) {
        TableRowElement row = new TableRowElement();
        RunElement element = new RunElement(parent.getDocument(), row);
        parent.appendChild(element);
        return element;
    }

    /**
     * Only the first command picks the builder; later commands are options for it. A first switch
     * outside indexes 0 to 9, such as an option switch or an unknown name, throws
     * IllegalArgumentException, which parseField turns into the error node.
     */
    private RunElement convertToken(ArrayList args, ArrayList children) throws IOException {
        String tag = (String) args.get(0);
        switch (tokenTable.indexOf(tag)) {
            case 0:
                return buildPlainRow(args, children);
            case 1:
                return buildScript(args, children);
            case 2:
                return buildBrackets(args, children);
            case 3:
                return buildFraction(args, children);
            case 4:
                return buildIntegral(args, children);
            case 5:
                return buildList(args, children);
            case 6:
                return buildSpacedList(args, children);
            case 7:
                return buildOverline(args, children);
            case 8:
                return buildSpacedSum(args, children);
            case 9:
                return buildMatrixRow(args, children);
            default:
                throw new IllegalArgumentException("Unexpected token.");
        }
    }

    /**
     * Sources of two or fewer characters after trimming give an empty text node. Otherwise the
     * first three characters are dropped, so a trimmed "abc\f(1,2)" leaves "\f(1,2)", and the
     * result is tokenized into an EmptyElement run nested in a TokenElement run.
     */
    private AbstractNode parseField(String s) throws IOException {
        try {
            String line = StringUtils.trim(s);
            if (line.length() <= 2) {
                return new TextNode(getDocument());
            }
            String part = line.substring("\\f(".length());
            RunElement element = new RunElement(getDocument(), new TokenElement());
            RunElement element2 = new RunElement(getDocument(), new EmptyElement());
            element.appendChild(element2);
            appendAll(element2, tokenize(part));
            return element;
        } catch (Exception e) {
            TextNode textNode = new TextNode(getDocument(), "Error!");
            textNode.getRunProps().setBold(true);
            return textNode;
        }
    }

    /**
     * Appends the nodes in list order; the list itself is only read.
     */
    private static void appendAll(ParentElement parent, ArrayList args) {
        Iterator iterator = args.iterator();
        while (iterator.hasNext()) {
            parent.appendChild((AbstractNode) iterator.next());
        }
    }

    /**
     * Builds a table for the \a group: \al, \ac and \ar set the alignment kind on the shared
     * ItemSpec, \coN sets the column count, and \vsN and \hsN set spacing from N through
     * Units.twentiethsRounded. The leading \a matches no case. Arguments then fill rows left to
     * right, so \co2 with five arguments gives rows of two, two and one cell.
     */
    private RunElement buildPlainRow(ArrayList args, ArrayList children) throws IOException {
        int columns = 1;
        TableElement table = new TableElement();
        RunElement run = new RunElement(getDocument(), table);
        ItemSpec itemSpec = new ItemSpec();
        for (String param : (ArrayList<String>) args) {
            RegexMatch match = numberPattern.match(param);
            String cmd = StringUtils.trim(match.getGroups().group(1).getText());
            int value = 0;
            if (Strings.isNotEmpty(match.getGroups().group(2).getText())) {
                value = Formats.parseIntTrimmed(match.getGroups().group(2).getText());
            }
            switch (tokenTable.indexOf(cmd)) {
                case 10:
                    itemSpec.setKind(1);
                    break;
                case 11:
                    itemSpec.setKind(2);
                    break;
                case 12:
                    itemSpec.setKind(3);
                    break;
                case 13:
                    columns = value;
                    break;
                case 14:
                    table.setFrameSpacing(3);
                    table.setFrameLines(Units.twentiethsRounded(value));
                    break;
                case 15:
                    table.setRowSpacing(3);
                    table.setColumnSpacing(Units.twentiethsRounded(value));
                    break;
            }
        }
        // Column specs are copied only after every option is read, so the alignment applies to all
        // columns whatever the switch order.
        for (int counter = 0; counter < columns; counter++) {
            table.getCells().add(itemSpec.copy());
        }
        RunElement cellRun = addWrapper(run);
        int counter2 = 0;
        for (int j = 0; j < children.size(); j++) {
            // counter2 counts cells in the current row; once it reaches columns a new row is
            // started.
            if (counter2 >= columns) {
                cellRun = addWrapper(run);
                counter2 = 0;
            }
            RunElement element2 = new RunElement(getDocument(), new ShiftProps(8));
            appendAll(element2, tokenize((String) children.get(j)));
            cellRun.appendChild(element2);
            counter2++;
        }
        return run;
    }

    // Splits an expression into nodes; each switch group with its parenthesised arguments becomes one node.
    private ArrayList tokenize(String s) throws IOException {
        ArrayList nodes = new ArrayList();
        if (Strings.isNotEmpty(s)) {
            String tag = "";
            String sb = "";
            ArrayList commands = new ArrayList();
            ArrayList arguments = new ArrayList();
            // level is the parenthesis depth; tag collects the switch being read at depth 0, sb
            // the current argument text, commands the switches of the pending group and arguments
            // its finished argument strings.
            int level = 0;
            // For "\f(1,2)" with ',' as separator: the backslash and 'f' build tag "\f", '(' moves
            // it to commands and enters depth 1, '1' and '2' become arguments split at ',', and
            // ')' returns to depth 0 and calls convertToken(["\f"], ["1", "2"]).
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                // A backslash at depth 0 ends any pending switch and starts a new one; inside
                // parentheses it stays in the argument text for the recursive tokenize.
                if (isBackslash(ch) && level == 0) {
                    if (Strings.isNotEmpty(tag)) {
                        ListUtils.add(commands, StringUtils.trim(tag));
                        tag = "";
                    }
                    tag = StringUtils.appendChar(tag, ch);
                } else if (!isOpenParen(ch)) {
                    int level2;
                    if (isCloseParen(ch)) {
                        // A tag that is only a backslash makes this parenthesis a literal part of
                        // the switch, as in "\)", instead of closing a level.
                        if (tag.length() == 1) {
                            tag = StringUtils.appendChar(tag, ch);
                        } else {
                            level2 = level;
                            level += -1;
                            // Leaving depth 1 closes the group. The last argument is stored first,
                            // so every group reaches convertToken with at least one argument, even
                            // an empty one. Both lists are cleared only after the builder has read
                            // them, because they are reused for the next group.
                            if (level2 == 1) {
                                ListUtils.add(arguments, StringUtils.trim(sb));
                                sb = "";
                                tag = "";
                                ListUtils.add(nodes, convertToken(commands, arguments));
                                commands.clear();
                                arguments.clear();
                            }
                            // Only parentheses inside the outermost pair are kept in the argument
                            // text, so nested groups reach the recursive call intact.
                            if (level > 0) {
                                sb = StringUtils.appendChar(sb, ch);
                            }
                        }
                    } else if (isSeparator(ch)) {
                        // Only a separator at depth 1 splits arguments; deeper ones belong to a
                        // nested group and are kept as text.
                        if (level == 1) {
                            ListUtils.add(arguments, StringUtils.trim(sb));
                            sb = "";
                        } else {
                            sb = StringUtils.appendChar(sb, ch);
                        }
                    } else if (level > 0) {
                        sb = StringUtils.appendChar(sb, ch);
                    } else if (Strings.isNotEmpty(tag)) {
                        tag = StringUtils.appendChar(tag, ch);
                    } else {
                        ListUtils.add(nodes, new TextNode(getDocument(), Character.toString(ch)));
                    }
                } else if (tag.length() == 1) {
                    tag = StringUtils.appendChar(tag, ch);
                } else {
                    // An opening parenthesis moves the pending switch into commands, so all
                    // switches before one parenthesis, as in "\a\ac\co2(", form a single group.
                    if (Strings.isNotEmpty(tag) && level == 0) {
                        ListUtils.add(commands, StringUtils.trim(tag));
                        tag = "";
                    }
                    int level2 = level;
                    level++;
                    // The outermost parenthesis is not stored; nested ones are.
                    if (level2 > 0) {
                        sb = StringUtils.appendChar(sb, ch);
                    }
                }
            }
        }
        return nodes;
    }

    private static boolean isBackslash(char ch) {
        return ch == '\\';
    }

    /**
     * Builds the \b group as a DelimiterProps run around the first argument only. prev keeps the
     * last bracket-side switch: after \lc, \rc or \bc, the next switch gives its second character
     * as the opening bracket, the closing bracket, or both through closingBracket, so "\bc\{"
     * gives '{' and '}'. Resetting arg to prev keeps that bracket switch from becoming prev
     * itself.
     */
    private RunElement buildScript(ArrayList args, ArrayList children) throws IOException {
        DelimiterProps props = new DelimiterProps();
        String prev = "";
        for (String arg : (ArrayList<String>) args) {
            switch (tokenTable.indexOf(arg)) {
                case 1:
                    arg = prev;
                    break;
                case 16:
                case 17:
                case 18:
                    break;
                default:
                    switch (tokenTable.indexOf(prev)) {
                        case 16:
                            props.setClose(arg.charAt(1));
                            arg = prev;
                            break;
                        case 17:
                            props.setOpen(arg.charAt(1));
                            arg = prev;
                            break;
                        case 18:
                            props.setOpen(arg.charAt(1));
                            props.setClose(closingBracket(arg.charAt(1)));
                            arg = prev;
                            break;
                        default:
                            arg = prev;
                            break;
                    }
            }
            prev = arg;
        }
        RunElement wrapper = new RunElement(getDocument(), props);
        RunElement element = new RunElement(getDocument(), new ShiftProps(8));
        appendAll(element, tokenize((String) children.get(0)));
        wrapper.appendChild(element);
        return wrapper;
    }

    private static boolean isOpenParen(char arg) {
        return arg == '(';
    }

    private RunElement buildBrackets(ArrayList args, ArrayList list) {
        return new RunElement(getDocument(), new FontStyleElement());
    }

    private static boolean isCloseParen(char arg) {
        return arg == ')';
    }

    /**
     * Puts the first argument in a ShiftProps(12) run and the second in a ShiftProps(11) run under
     * an OverscriptElement; a group with one argument throws at get(1) and ends as the error node,
     * and arguments after the second are ignored.
     */
    private RunElement buildFraction(ArrayList args, ArrayList children) throws IOException {
        RunElement wrapper = new RunElement(getDocument(), new OverscriptElement());
        RunElement numrun = new RunElement(getDocument(), new ShiftProps(12));
        RunElement denrun = new RunElement(getDocument(), new ShiftProps(11));
        wrapper.appendChild(numrun);
        wrapper.appendChild(denrun);
        appendAll(numrun, tokenize((String) children.get(0)));
        appendAll(denrun, tokenize((String) children.get(1)));
        return wrapper;
    }

    private static boolean isSeparator(char sep) {
        return sep == getListSeparator();
    }

    /**
     * The argument separator follows the locale: with ',' as decimal separator arguments are split
     * by ';', as in "\f(1,5;2)", otherwise by ','.
     */
    private static char getListSeparator() {
        return Formats.decimalSeparator() == ',' ? ';' : ',';
    }

    /**
     * Picks the glyph from \su, \pr or \in, the last one given winning; with none the GlyphElement
     * keeps whatever character it was created with. Exactly three arguments are read in order into
     * ShiftProps(24), ShiftProps(25) and ShiftProps(8) runs; fewer make get throw and the field
     * shows the error node.
     */
    private RunElement buildIntegral(ArrayList al1, ArrayList al2) throws IOException {
        GlyphElement element = new GlyphElement();
        for (String script : (ArrayList<String>) al1) {
            switch (tokenTable.indexOf(script)) {
                case 19:
                    element.setChar('∑');
                    break;
                case 20:
                    element.setChar('∏');
                    break;
                case 21:
                    element.setChar('∫');
                    break;
                default:
                    break;
            }
        }
        RunElement wrapper = new RunElement(getDocument(), element);
        RunElement subrun = new RunElement(getDocument(), new ShiftProps(24));
        RunElement suprun = new RunElement(getDocument(), new ShiftProps(25));
        RunElement exprun = new RunElement(getDocument(), new ShiftProps(8));
        wrapper.appendChild(subrun);
        wrapper.appendChild(suprun);
        wrapper.appendChild(exprun);
        appendAll(subrun, tokenize((String) al2.get(0)));
        appendAll(suprun, tokenize((String) al2.get(1)));
        appendAll(exprun, tokenize((String) al2.get(2)));
        return wrapper;
    }

    /**
     * Places every argument in order inside a delimiter run with blank opening and closing
     * characters and the locale list separator between items, so "\l(a,b,c)" gives three item
     * runs; the command list is not read.
     */
    private RunElement buildList(ArrayList list, ArrayList children) throws IOException {
        DelimiterProps props = new DelimiterProps();
        props.setOpen(' ');
        props.setClose(' ');
        props.setSeparator(getListSeparator());
        RunElement wrapper = new RunElement(getDocument(), props);
        for (String item : (ArrayList<String>) children) {
            RunElement itemRun = new RunElement(getDocument(), new ShiftProps(8));
            wrapper.appendChild(itemRun);
            appendAll(itemRun, tokenize(item));
        }
        return wrapper;
    }

    /**
     * Stacks each argument in its own row of a one-column table. The frame-line value is the
     * negation of Units.twentiethsRounded applied to twice the font size cached at the field's end
     * run, so it scales with the text size.
     */
    private RunElement buildSpacedList(ArrayList args, ArrayList children) throws IOException {
        TableElement table = new TableElement();
        table.setFrameSpacing(3);
        table.setFrameLines(-Units.twentiethsRounded(getEnd().getRunCache().getFontSize() * 2.0d));
        table.getCells().add(new ItemSpec());
        RunElement wrapper = new RunElement(getDocument(), table);
        for (String item : (ArrayList<String>) children) {
            RunElement cellRun = addWrapper(wrapper);
            RunElement element = new RunElement(getDocument(), new ShiftProps(8));
            cellRun.appendChild(element);
            appendAll(element, tokenize(item));
        }
        return wrapper;
    }

    /**
     * With one argument the body alone goes under the LimitElement; with two or more, the first
     * goes into a ShiftProps(7) run and the second into a ShiftProps(8) run, and the rest are
     * dropped. tokenize always supplies at least one argument, so get(0) cannot fail.
     */
    private RunElement buildOverline(ArrayList list, ArrayList children) throws IOException {
        RunElement wrapper = new RunElement(getDocument(), new LimitElement());
        if (children.size() == 1) {
            RunElement bodyRun = new RunElement(getDocument(), new ShiftProps(8));
            appendAll(bodyRun, tokenize((String) children.get(0)));
            wrapper.appendChild(bodyRun);
        } else {
            RunElement limitRun = new RunElement(getDocument(), new ShiftProps(7));
            appendAll(limitRun, tokenize((String) children.get(0)));
            wrapper.appendChild(limitRun);
            RunElement bodyRun2 = new RunElement(getDocument(), new ShiftProps(8));
            appendAll(bodyRun2, tokenize((String) children.get(1)));
            wrapper.appendChild(bodyRun2);
        }
        return wrapper;
    }

    private RunElement buildSpacedSum(ArrayList al1, ArrayList al2) throws IOException {
        TableElement table = new TableElement();
        table.setFrameSpacing(3);
        table.setFrameLines(-Units.twentiethsRounded(getEnd().getRunCache().getFontSize() * 2.0d));
        table.getCells().add(new ItemSpec());
        RunElement wrapper = new RunElement(getDocument(), table);
        RunElement upperRow = addWrapper(wrapper);
        RunElement upperCellRun = new RunElement(getDocument(), new ShiftProps(8));
        upperRow.appendChild(upperCellRun);
        RunElement lowerRow = addWrapper(wrapper);
        RunElement lowerCellRun = new RunElement(getDocument(), new ShiftProps(8));
        lowerRow.appendChild(lowerCellRun);
        for (String script : (ArrayList<String>) al1) {
            RegexMatch match = numberPattern.match(script);
            String cmd = StringUtils.trim(match.getGroups().group(1).getText());
            int value = 0;
            if (Strings.isNotEmpty(match.getGroups().group(2).getText())) {
                value = Formats.parseIntTrimmed(match.getGroups().group(2).getText());
            }
            switch (tokenTable.indexOf(cmd)) {
                case 24:
                    appendAll(upperCellRun, tokenize((String) al2.get(0)));
                    table.setFrameLines(-Units.twentiethsRounded(getEnd().getRunCache().getFontSize() * 2.0d) + Units.twentiethsRounded(value));
                    break;
                case 25:
                    appendAll(lowerCellRun, tokenize((String) al2.get(0)));
                    table.setFrameLines(-Units.twentiethsRounded(getEnd().getRunCache().getFontSize() * 2.0d) + Units.twentiethsRounded(value));
                    break;
                default:
                    break;
            }
        }
        return wrapper;
    }

    /**
     * All four borders start on, and \to, \bo, \le and \ri turn off top, bottom, left and right.
     * Only the first argument is drawn. The border-box keys are hide flags: bold = hideTop,
     * italic = hideBot, underline = hideLeft, overline = hideRight.
     */
    private RunElement buildMatrixRow(ArrayList args, ArrayList children) throws IOException {
        BorderBoxProps flags = new BorderBoxProps();
        flags.setItalic(false);
        flags.setUnderline(false);
        flags.setOverline(false);
        flags.setBold(false);
        // Other switches, including the leading \x, leave the flags as they are, and a flag once
        // set stays set.
        for (String word : (ArrayList<String>) args) {
            switch (tokenTable.indexOf(word)) {
                case 28:
                    flags.setBold(true);
                    break;
                case 29:
                    flags.setItalic(true);
                    break;
                case 30:
                    flags.setUnderline(true);
                    break;
                case 31:
                    flags.setOverline(true);
                    break;
                default:
                    break;
            }
        }
        RunElement wrapper = new RunElement(getDocument(), flags);
        RunElement element = new RunElement(getDocument(), new ShiftProps(8));
        appendAll(element, tokenize((String) children.get(0)));
        wrapper.appendChild(element);
        return wrapper;
    }

    /**
     * The parsed equation is both the start and the end of the range, and the source is parsed
     * again on every call.
     */
    @Override
    BookmarkRange getEndRange() throws IOException {
        AbstractNode parseField = parseField(getFieldSource());
        return new BookmarkRange(parseField, parseField);
    }
}
