/*
 * Maps CSS rules onto document styles, paragraph formats, runs, tables, list markers and shapes
 * while a caller walks an HTML tree. Callers push and pop elements in tree order through
 * pushElement and popElement. Each push records a ChainNode holding the element, its computed
 * declaration from nodeMatcher, a block flag, two right-to-left flags and a depth, and keeps
 * nodeMatcher, styleContext and, for non-synthetic elements, margins in step. The write and apply
 * methods then read the top of that stack. They resolve a document style from the most specific
 * matched selector, creating and caching one from the matching rule sets when needed, and apply
 * the declaration's rules on top. Blocks and spans written outside a matching element are wrapped
 * in a temporary synthetic p or span that is popped again afterwards.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.MathUtil;
import app.chart.StringUtils;
import app.chart.Units;

class HtmlStyleProcessor
{
    /**
     * Positions in this array drive every switch below: 0-5 are h1-h6, 6-11 the *|h1 to *|h6
     * default selectors, and 12 onward div through font.
     */
    private static final AttributeIndex tagIndex = new AttributeIndex(new String[] {"h1", "h2", "h3",
        "h4", "h5", "h6", "*|h1", "*|h2", "*|h3", "*|h4", "*|h5", "*|h6", "div", "li", "p", "center",
        "pre", "blockquote", "a", "b", "big", "em", "i", "s", "small", "strike", "strong", "sub",
        "sup", "tt", "u", "span", "font"});
    
    /**
     * Set once pageWriter refuses to hand out a style identifier. From then on findOrCreateStyle
     * returns only built-in heading or cached styles, and null otherwise, without falling back to
     * a default style.
     */
    private boolean stopLookup;
    private StyleCollection pageWriter;
    private Iterable ruleSets;
    private Iterable pageRuleSets;  
    private StyleCascader nodeMatcher;
    private BlockElements blockDetector;
    private RevisionTracker styleContext;
    private HtmlTagRegistry styleLookup;
    private RuleProcessor inheritedStyler;
    /**
     * Styles built from rule sets, keyed by selector text, or by selector text plus "--" and the
     * style type when the same selector is needed for a second type.
     */
    private HashMap styleCache;
    /**
     * ChainNode entries, one per pushed element; the top is the element currently being written.
     */
    private ArrayList elementStack;
    private MarginCollapser margins;
    
    HtmlStyleProcessor(StyleCollection pageWriter, Iterable styleSets, Iterable pageRuleSets,
        StyleCascader nodeMatcher, BlockElements blockDetector, RevisionTracker styleContext,
        HtmlTagRegistry styleLookup, RuleProcessor inheritedStyler, MarginCollapser margins)
    {
        this.pageWriter = pageWriter;
        this.ruleSets = styleSets;
        this.pageRuleSets = pageRuleSets;        
        this.nodeMatcher = nodeMatcher;
        this.blockDetector = blockDetector;
        this.styleContext = styleContext;
        this.styleLookup = styleLookup;
        this.inheritedStyler = inheritedStyler;
        styleCache = new HashMap();
        elementStack = new ArrayList();
        this.margins = margins;
    }
    
    /**
     * Chooses the base style for a newly created style. For a compound selector made of an
     * attribute selector followed by a class-name selector, the style for the first part is found
     * or created recursively with the same type, and its index is used. Otherwise, or when that
     * yields nothing, the type's default from toStyleIndex is returned, so a paragraph style gets
     * 0 and a character style 10.
     */
    private int lookupLevel(DocumentStyle style, BaseSelector selector) throws IOException
    {
        int output = 4095;
        DocumentStyle selectedStyle;
        if ((selector instanceof CompoundSelector) &&
            (((CompoundSelector)selector).getFirst() instanceof AttributeSelector) &&
            (((CompoundSelector)selector).getSecond() instanceof ClassNameSelector) &&
            ((selectedStyle = findOrCreateStyle(((CompoundSelector)selector).getFirst(), style.getType()))
                != null)) {
            output = selectedStyle.getIndex();
        }
        else {
            output = 4095; /* nothing found */
        }
        return output == 4095 ? toStyleIndex(style.getType()) : output;
    }
    
    /**
     * Default style index per type: character (2) gives 10, paragraph (1) gives 0, and any other
     * type, such as table (3), gives 4095, which callers treat as no style.
     */
    private static int toStyleIndex(int styleType)
    {
        switch(styleType) 
        {
            case 2:
                return 10;
            case 1:
                return 0;
            default:
                return 4095;
        }
    }
    
    /**
     * Resolution order: a built-in heading style for the *|h selectors, then the cache, then a new
     * style built from every rule set whose selector text matches, and last the type's default
     * style when no rule set matches. Only styles built from rules are cached, so the default
     * lookup is repeated on each call.
     */
    private  DocumentStyle findOrCreateStyle(BaseSelector selector, int styleType) throws IOException
    {
        DocumentStyle styleOutput = null;
        DocumentStyle currentStyle = listStyleForSelector(selector, styleType);
        if (currentStyle != null) {
            styleOutput = currentStyle;
        }
        else 
        {
            String styleName = selector.getName();
            String key = selector.getText();
            currentStyle = (DocumentStyle)styleCache.get(key);
            // Example: a selector first cached as a paragraph style and now wanted as a character
            // style is looked up under its text plus "--2". It is named with " Character"
            // appended, so both types can coexist.
            if (currentStyle != null && currentStyle.getType() != styleType) 
            {
                key = StringUtils.format("{0}--{1}", new Object[]{
                    selector.getText(), Integer.valueOf(styleType)});
                currentStyle = (DocumentStyle)styleCache.get(key);
                styleName = StringUtils.concatNullSafe(styleName, " " + storyTypeName(styleType));
            }
            if (currentStyle != null) {
                styleOutput = currentStyle;
            }
            else if (stopLookup == false)
            {
                StyleDeclaration rules = rulesForSelector(selector.getText());
                if (rules != null) 
                {
                    int styleIndex;
                    try {
                        styleIndex = pageWriter.nextStyleIdentifier();
                    }
                    catch (IllegalStateException ex) // stop creating styles after the first failure
                    {
                        // No later call retries the identifier supply; this call and later
                        // uncached lookups return null.
                        stopLookup = true;
                        return styleOutput;
                    }
                    styleOutput = DocumentStyle.create(styleType, styleIndex, 4094, 
                        pageWriter.uniqueName(styleName));
                    pageWriter.registerStyle(styleOutput);
                    // Only table styles skip the base-style lookup.
                    if (styleType != 3) { //tables don't inherit styles
                        styleOutput.setBaseStyleId(lookupLevel(styleOutput, selector));
                    }
                    applyAllProperties(rules, styleOutput);
                    // Cached only after all properties are applied. An IOException from
                    // applyAllProperties therefore leaves the style registered with pageWriter but
                    // not in the cache.
                    styleCache.put(key, styleOutput);
                }
                else 
                { //no custom style, just get the default style
                    int index = toStyleIndex(styleType);
                    if (index != 4095) {
                        styleOutput = pageWriter.fetchByIndex(index, true);
                    }
                }
            }
        }
        return styleOutput;
    }
    
    /**
     * Fallback when no selector matched. h1-h6 get built-in styles 1-6, and the match ignores case
     * because the name is lowercased. Any other tag gets the type's default from toStyleIndex, and
     * null when that default is 4095, as for tables.
     */
    private DocumentStyle styleForTag(CssElement tag, int styleType) throws IOException
    {
        int index = 0;
        switch (tagIndex.indexOf(tag.getTagName().toLowerCase())) 
        {
            case 0:
                index = 1;
                break;
            case 1:
                index = 2;
                break;
            case 2:
                index = 3;
                break;
            case 3:
                index = 4;
                break;
            case 4:
                index = 5;
                break;
            case 5:
                index = 6;
                break;
            default:
                index = toStyleIndex(styleType);
                break;
        }
        if (index != 4095) {
            return pageWriter.fetchByIndex(index, true);
        }
        return null;
    }
    
    /**
     * Merges the properties of every rule set that lists a selector with exactly this text, in
     * iteration order, so later sets' properties follow earlier ones. A set naming the selector
     * twice contributes its properties twice. Returns null rather than an empty declaration when
     * nothing matches, which is how findOrCreateStyle chooses the default style.
     */
    private StyleDeclaration rulesForSelector(String selector)
    {
        Iterator iter = ruleSets.iterator();
        boolean nonNull = false;
        StyleDeclaration output = new StyleDeclaration();
        while (iter.hasNext())
        {
            StyleRuleSet setInstance = (StyleRuleSet)iter.next();
            Iterator iter2 = setInstance.getSelectors().iterator();
            while (iter2.hasNext())
            {
                BaseSelector selInstance = (BaseSelector)iter2.next();
                if (StringUtils.equal(selInstance.getText(), selector)) {
                    nonNull = true;
                    output.addAll(setInstance.getProperties());
                }
            }
        }
        if (nonNull == false) {
            output = null;
        }
        return output;
    }
    
    /**
     * Takes text-align from the element directly beneath the top of the stack, so the table
     * follows its parent. left, right and center become 0, 2 and 1. Any other value, or a stack of
     * one element, leaves the alignment unchanged.
     */
    private void applyTextAlign(Table table)
    {
        Rule align = null;
        if (elementStack.size() > 1) {
            align = ((ChainNode)elementStack.get(elementStack.size() - 2)).target.find("text-align");
        }
        if (align != null)
        {
            if (align.getValue().isSingle(CssValue.awLeft)) {
                table.setAlignment(0);
            }
            else if (align.getValue().isSingle(CssValue.awRight)) {
                table.setAlignment(2);
            }
            else if (align.getValue().isSingle(CssValue.awCenter)) {
                table.setAlignment(1);
            }
        }
    }
    
    /**
     * The most negative double marks a missing height, and a null from readLength a missing width.
     * With both, the shape is fitted into that box; with only one, just that side is set; with
     * neither, nothing changes.
     */
    private static void applyDimensions(StyleDeclaration styles, Shape branch)
    {
        Rule width = styles.find("width");
        Rule height = styles.find("height");
        WidthValue widthTerm = 
            width != null ? WidthHelper.readLength(width.getValue()) : null;
        double heightValue = height != null ?
            CssValues.computeTermValue(height.getValue()) : -1.7976931348623157E308;
        if (widthTerm != null && !MathUtil.isMostNegative(heightValue)) {
            branch.fitToBounds(widthTerm.getValue(), heightValue);
        }
        else if (widthTerm != null) {
            branch.setWidth(widthTerm.getValue());
        }
        else if (!MathUtil.isMostNegative(heightValue)) {
            branch.setHeight(heightValue);
        }
    }
    
    /**
     * Order matters: inheritedStyler sees the declaration first, and the grouped appliers for
     * borders, alignment, line height, font and indent run next. Each rule's own applyTo runs
     * last, after all the grouped appliers.
     */
    private void applyAllProperties(StyleDeclaration styles, DocumentStyle destStyle) throws IOException
    {
        inheritedStyler.process(styles, null, null);
        BorderStyleWriter.writeBorderByType(styles, destStyle);
        TextAlignApplier.applyAlign(styles, destStyle);
        LineHeightResolver.applyLineHeightTo(styles, destStyle);
        FontApplier.applyFont(styles, destStyle);
        TextIndentApplier.apply(styles, destStyle);
        for (Rule rule : (Iterable<Rule>) styles) {
            rule.applyTo(destStyle);
        }
    }
    
    /**
     * margin-left auto right-aligns the table (2), or centers it (1) when margin-right is also
     * auto, using the codes of applyTextAlign. writeCellRange calls this after applyTextAlign, so
     * auto margins take precedence. Without an auto left margin the alignment is left as it was.
     */
    private static void applyMarginAlign(StyleDeclaration styles, Table table)
    {
        Rule leftRule = styles.find("margin-left");
        Rule rightRule = styles.find("margin-right");
        if (leftRule != null && leftRule.getValue().isSingle(CssValue.auto)) {
            table.setAlignment(rightRule != null && rightRule.getValue().isSingle(CssValue.auto) 
                ? 1 
                : 2);
        }
    }
    
    /**
     * Only for paragraph styles (type 1): the default selectors *|h1 to *|h6 map to built-in style
     * identifiers 1-6. Any other selector or type returns null, so findOrCreateStyle goes on to
     * the cache.
     */
    private DocumentStyle listStyleForSelector(BaseSelector selector, int styleType) throws IOException
    {
        DocumentStyle style = null;
        if (styleType == 1)
        {
            int styleIndex = 4095;
            switch (tagIndex.indexOf(selector.getText()))
            {
                case 6:
                    styleIndex = 1;
                    break;
                case 7:
                    styleIndex = 2;
                    break;
                case 8:
                    styleIndex = 3;
                    break;
                case 9:
                    styleIndex = 4;
                    break;
                case 10:
                    styleIndex = 5;
                    break;
                case 11:
                    styleIndex = 6;
                    break;
            }
            if (styleIndex != 4095) {
                style = pageWriter.fetchByIdentifier(styleIndex, true);
            }
        }
        return style;
    }
    
    /**
     * True for every tag in tagIndex except the *|h entries; any tag outside the listed cases
     * gives false.
     */
    private static boolean isBlockTag(CssElement tag)
    {
        switch (tagIndex.indexOf(tag.getTagName())) 
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return true;
        }
        return false;
    }
    
    /**
     * Same set as isBlockTag minus li; pushElement uses it to decide when a depth of 1 becomes 2.
     */
    private static boolean isContainerTag(CssElement tag)
    {
        switch (tagIndex.indexOf(tag.getTagName()))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return true;
        }
        return false;
    }
    
    /**
     * Suffix that tells apart styles created for the same selector in different types; unknown
     * types give an empty string.
     */
    private static String storyTypeName(int storyType)
    {
        String name = "";
        switch (storyType)
        {
            case 1:
                name = "Paragraph";
                break;
            case 2:
                name = "Character";
                break;
            case 3:
                name = "Table";
                break;
            default:
                break;
        }
        return name;
    }    

    /**
     * Returns the nearest block ancestor for a new element: the top of the stack if it is
     * collapsed, otherwise the node the top already links to. By induction, every node's next is a
     * collapsed node or null.
     */
    private ChainNode parentElement()
    {
        ChainNode output = null;
        if (elementStack.size() > 0)
        {
            output = ((ChainNode)elementStack.get(elementStack.size() - 1));
            if (output.collapsed == false) {
                output = output.next;
            }
        }
        return output;
    }
    
    /**
     * Tag in the listed set, but not marked as a block when it was pushed.
     */
    private boolean isInlineSpan()
    {
        return isBlockTag(currentTag()) && !isBlockLevel();
    }
    
    /**
     * Tag in the listed set and marked collapsed; writeBlock writes straight into such an element
     * without a wrapper.
     */
    private boolean isBlockElement()
    {
        return isBlockTag(currentTag()) && isBlockLevel();
    }

    /**
     * Throws on an empty stack, which is why callers that may run before any push check
     * elementStack.size() first.
     */
    private ChainNode currentElement()
    {
        return (ChainNode)elementStack.get(elementStack.size() - 1);
    }
    
    private CssElement currentTag()
    {
        return currentElement().source;
    }
    
    /**
     * Sort order of the list style that listNumbering resolves for the current element at this
     * level.
     */
    int nestedStyleLevel(int start)
    {
        return listNumbering(start).getSortOrder();
    }
    
    /**
     * Must mirror pushElement. margins pops a box only for non-synthetic elements, matching
     * margins.enter, and the synthetic check has to read the top before it is removed.
     * styleContext and nodeMatcher are popped in step with the stack.
     */
    void popElement()
    {
        if (currentTag().isSynthetic() == false) {
            margins.popBox();
        }
        elementStack.remove(elementStack.size() - 1);
        styleContext.pop();
        nodeMatcher.popElement();
    }
    
    /**
     * Applies the size and rules of the page named by the current element's page property to the
     * box.
     */
    void applyPageStyle(BoxStyle box)
    {
        if (elementStack.size() != 0)
        {
            Rule rule = currentStyle().find("page");
            if (rule != null)
            {
                CssValue value = rule.getValue().first();
                // Only a first value whose getText() is 0 is read as a NamedKeyword name; any
                // other value leaves the box unchanged.
                if (value.getText() == 0)
                {
                    String name = ((NamedKeyword)value).getName();
                    StyleDeclaration rules = null;
                    Iterator ruleSetIter = pageRuleSets.iterator();
                    while (ruleSetIter.hasNext())
                    {
                        MatcherRule ruleSet = (MatcherRule)ruleSetIter.next();
                        Iterator selectorIter = ruleSet.getMatchers().iterator();
                        while (selectorIter.hasNext())
                        {
                            StringMatcher selector = (StringMatcher)selectorIter.next();
                            if (selector.matches(name)) {
                                rules = ruleSet.getStyle();
                                // The break leaves only the selector loop, so the search goes on
                                // through later rule sets and the last matching set wins.
                                break;
                            }
                        }
                    }
                    if (rules != null) {
                        // The page size is applied before the individual rules of the matching
                        // set.
                        PageSizeApplier.applySize(rules, box);
                        Iterator ruleIter = rules.iterator();
                        while (ruleIter.hasNext()) {
                            Rule rule2 = (Rule)ruleIter.next();
                            rule2.applyTo(box);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Writes the current element's paragraph properties into format. When the top is not a block,
     * an inline span on top is popped for the duration and a synthetic p is pushed, so the
     * paragraph style is resolved for a p element. Both changes are undone at the end; the span is
     * pushed again and its node is recomputed.
     */
    void writeBlock(ParagraphFormat format) throws IOException
    {
        CssElement previousTag = null;
        if (elementStack.size() == 0) {
            return;
        }
        HtmlElement pseudoBlock = null;
        if (isBlockElement() == false) 
        {
            if (isInlineSpan()) {
                previousTag = currentTag();
                popElement();
            }
            pseudoBlock = new HtmlElement("p");
            pseudoBlock.setSynthetic(true);
            pushElement(pseudoBlock);
        }
        // Type 1 asks for a paragraph style; null leaves format's style as it was.
        DocumentStyle currentStyle = styleForCurrent(1);
        if (currentStyle != null) {
            format.setStyle(currentStyle);
        }
        BorderStyleWriter.writeBorderRule(currentStyle(), format);
        TextAlignApplier.applyAlignment(currentStyle(), keepsWhitespace(), format);
        LineHeightResolver.applyLineHeight(currentStyle(), format);
        TextIndentApplier.applyIndent(currentStyle(), keepsWhitespace(), format);
        for (Rule rule : (Iterable<Rule>) currentStyle()) {
            rule.applyTo(format);
        }
        applyBackground(format);
        // The hidden flag comes from the top node's visible flag, the right-to-left result of the
        // nearest block, and decides below which margin goes where.
        format.setHidden(keepsWhitespace());
        double startIndent;
        double endIndent;
        // Example: with the flag set, a bottom margin of 12 and a top margin of 6 give a
        // first-line indent of 12 and spacing before of 6. With the flag unset the two values
        // swap.
        if (format.isHidden()) {
            startIndent = margins.getBottomMargin();
            endIndent = margins.getTopMargin();
        }
        else {
            startIndent = margins.getTopMargin();
            endIndent = margins.getBottomMargin();
        }
        if (format.getFirstLineIndent() != startIndent) {
            format.setFirstLineIndent(startIndent);
        }
        if (format.getSpacingBefore() != endIndent) {
            format.setSpacingBefore(endIndent);
        }
        double spaceBefore = margins.getTopCollapsedMargin();
        // Page break and widow control are cleared here whatever the rules above set, and setters
        // run only when the value differs.
        if (format.isPageBreak()) {
            format.setPageBreak(false);
        }                         
        if (format.getLeftIndent() != spaceBefore) {
            format.setLeftIndent(spaceBefore);
        }
        double spaceAfter = margins.getBottomCollapsedMargin();
        if (format.isWidowControl()) {
            format.setWidowControl(false);
        }
        if (format.getRightIndent() != spaceAfter) {
            format.setRightIndent(spaceAfter);
        }
        // Undoes the wrapping in reverse order: the synthetic p is popped, then the span that was
        // on top is pushed again.
        if (pseudoBlock != null)
        {
            popElement();
            if (previousTag != null) {
                pushElement(previousTag);
            }
        }
    }
    
    /**
     * An explicit list-style-type whose CSS text names a known type wins; otherwise the type is
     * derived from the tag name and the list level.
     */
    private ListStyleType listNumbering(int listLevel)
    {
        Rule rule;
        ListStyleType currentType = null;
        if ((rule = currentStyle().find("list-style-type")) != null) {
            currentType = ListStyleType.findByCssName(rule.getValue().toCssString());
        }
        if (currentType == null) {
            currentType = ListStyleType.fromTypeAndIndex(currentTag().getTagName(), listLevel);
        }
        return currentType;
    }
    
    // picks the matched selector with the highest specificity; on a tie the earlier one stays
    private DocumentStyle styleForCurrent(int styleType) throws IOException
    {
        BaseSelector best = null;
        Iterable selectors = nodeMatcher.getMatchedRules();
        if (selectors != null) {
            for (BaseSelector selector : (Iterable<BaseSelector>) selectors) {
                // A later selector replaces the best only when compareTo returns exactly 1; any
                // other result keeps the current best.
                if (best != null && selector.getSpecificity().compareTo((Specificity) best.getSpecificity()) != 1) {
                    selector = best;
                }
                best = selector;
            }
        }
        // With no matched selector, the style falls back to the tag-based built-in style.
        return best != null ? findOrCreateStyle(best, styleType) : styleForTag(currentTag(), styleType);
    }
    
    /**
     * Applies every rule of the top element's declaration; does nothing on an empty stack.
     */
    void applyStyles(StyledElement element) throws IOException
    {
        if (elementStack.size() == 0) {
            return;
        }
        Iterator iter = currentStyle().iterator();
        while (iter.hasNext()) {
            Rule rule = (Rule)iter.next();
            rule.applyTo(element);
        }
    }
    
    void applyBoxStyles(Shape box)
    {
        if (elementStack.size() == 0) {
            return;
        }
        // The grouped border-collapse, auto-margin and vertical-size rules run before the
        // individual rules.
        BorderCollapseRule.apply(currentStyle(), box);
        AutoMarginRule.apply(currentStyle(), box);
        VerticalBoxSizeRule.apply(currentStyle(), box);
        Iterator iter = currentStyle().iterator();
        while (iter.hasNext()) {
            Rule rule = (Rule)iter.next();
            rule.applyTo(box);
        }
    }
    
    /**
     * Styles a table from the current element in this order: table style (type 3), alignment from
     * the parent's text-align and then from auto margins, the element's own rules, width, bidi
     * from the visible flag, row borders, and finally the indent or header margins.
     */
    void writeCellRange(Table table, int firstCell, int lastCell) throws IOException
    {
        if (elementStack.size() == 0) {
            return;
        }
        DocumentStyle style = styleForCurrent(3);
        if (style != null) {
            table.setStyle(style);
        }
        applyTextAlign(table);
        applyMarginAlign(currentStyle(), table);
        for (Rule rule : (Iterable<Rule>) currentStyle()) {
            rule.applyTo(table);
        }                      
        WidthHelper.applyWidth(currentStyle(), table);
        table.setBidi(keepsWhitespace());
        int rtlFirstCell = firstCell;
        // Rows from firstCell up to the row count minus lastCell minus one get the element's
        // borders. For example, 5 rows with firstCell 0 and lastCell 1 give rows 0 to 3. When the
        // end falls below the start, no row is touched.
        int rtlLastCell = table.getRowCollection().getCount() - lastCell - 1;
        for (int i = rtlFirstCell; i <= rtlLastCell; i++) {
            BorderStyleWriter.writeElementBorder(currentStyle(), table.getRowCollection().getElementAt(i));
        }
        // Runs last because it reads the isBidi flag set above and the first row's cell margins
        // and borders.
        applyMargins(table);
    }
    
    void pushElement(CssElement element)
    {
        nodeMatcher.pushElement(element);
        StyleDeclaration styleOutput = nodeMatcher.copyCurrentStyle();
        styleContext.push(element, styleOutput);
        ChainNode node = new ChainNode(element, styleOutput);
        // An element is a block when blockDetector says so, and body always is; parentElement
        // relies on this flag to build the next chain.
        node.collapsed = blockDetector.isBlock(element, styleOutput) || "body".equals(element.getTagName());
        // Taken before the node is added, so next points at the nearest block below this node,
        // never at the node itself.
        node.next = parentElement();
        // visible holds the right-to-left result of the nearest block: the node's own style when
        // it is a block, otherwise its block parent's, otherwise false. locked always holds the
        // node's own result.
        if (node.collapsed) {
            node.visible = CssValues.isRightToLeft(node.target);
        }
        else if (node.next != null) {
            node.visible = CssValues.isRightToLeft(node.next.target);
        }
        else {
            node.visible = false;
        }
        node.locked = CssValues.isRightToLeft(node.target);
        // Synthetic wrappers from writeBlock and writeSpan stay out of margin collapsing;
        // popElement skips them in the same way.
        if (element.isSynthetic() == false) {
            margins.enter(node.source, node.target, node.collapsed);
        }
        // Depth is inherited from the element below. A depth-0 element with display none starts
        // depth 1, and at depth 1 any tag that is not a container tag moves to 2. For example, a
        // hidden div gets 1 and an li inside it gets 2, which its descendants then keep.
        int level = elementStack.size() != 0 ? currentLevel() : 0;
        if (level == 0) 
        {
            Rule displayRule = node.target.find("display");
            if (displayRule != null && displayRule.getValue().isSingle(CssValue.none)) {
                level = 1;
            }
        }
        if (level == 1 && isContainerTag(element) == false) {
            level = 2;
        }
        node.depth = level;
        ListUtils.add(elementStack, node);
    }    
    
    /**
     * Reads the visible flag set in pushElement; writeBlock and writeCellRange use it for the
     * hidden and bidi flags.
     */
    boolean keepsWhitespace()
    {
        return currentElement().visible;
    }
    
    /**
     * Reads locked, the element's own right-to-left result; writeSpan sets the run's direction
     * from it.
     */
    boolean isOpenBlock()
    {
        return currentElement().locked;
    }

    /**
     * Each white-space test looks only at the current element's own declaration and matches only a
     * single value.
     */
    boolean hasPreWhitespace()
    {
        Rule rule = currentStyle().find("white-space");
        return rule != null && rule.getValue().isSingle(CssValue.pre);
    }

    boolean hasPreLineWhitespace()
    {
        Rule rule = currentStyle().find("white-space");
        return rule != null && rule.getValue().isSingle(CssValue.preLine);
    }

    boolean hasNowrapWhitespace()
    {
        Rule rule = currentStyle().find("white-space");
        return rule != null && rule.getValue().isSingle(CssValue.prewrap);
    }

    boolean isBlockLevel()
    {
        return currentElement().collapsed;
    }
    
    /**
     * The top node's declaration, from which most apply and write methods read their rules.
     */
    StyleDeclaration currentStyle()
    {
        return currentElement().target;
    }
    
    TrackedChange styleState()
    {
        return styleContext.peekRevision();
    }
    
    int currentLevel()
    {
        return currentElement().depth;
    }
    
    void writeObjectStyles(CellPropertyAccessor document) throws IOException
    {
        if (elementStack.size() == 0)
            return;
        // Box borders are written before the individual rules, and the width layout after them.
        BorderStyleWriter.writeBoxBorder(currentStyle(), document);
        for (Rule rule : (Iterable<Rule>) currentStyle()) {
            rule.applyTo(document);
        }
        WidthHelper.layoutWidth(currentStyle(), document);
    }
    
    void applyCharStyles(Document2 doc)
    {
        // Reads the top of the stack without the empty check that the other apply methods make, so
        // at least one element must already be pushed.
        Iterator iter = currentStyle().iterator();
        while (iter.hasNext()) {
            Rule rule = (Rule)iter.next();
            rule.applyTo(doc);
        }            
    }
    
    void writeSpan(Run run, ContentBlock paragraph) throws IOException
    {
        if (elementStack.size() == 0) {
            return;
        }
        HtmlElement pseudoSpan = null;
        // Anything other than an inline span on top, including a block, gets a synthetic span
        // pushed over it, so a character style is resolved for a span element; unlike writeBlock,
        // nothing is popped first.
        if (isInlineSpan() == false)
        {
            pseudoSpan = new HtmlElement("span");
            pseudoSpan.setSynthetic(true);
            pushElement(pseudoSpan);            
        }
        // The run first takes the decoration and underline of the mark of the paragraph it goes
        // into. These values are put back over the character style only when the element declares
        // text-decoration, and the rules are then applied on top.
        if (run.getSpacing() != paragraph.getMarkFormat().getSpacing())
            run.setKerning(paragraph.getMarkFormat().getSpacing());
        if (run.isUnderline() != paragraph.getMarkFormat().isUnderline())
            run.setUnderline(paragraph.getMarkFormat().isUnderline());
        final int decoration = run.getSpacing();
        final boolean underline = run.isUnderline();
        DocumentStyle style = styleForCurrent(2);
        if (style != null) {
            run.setCharStyle(style);
        }
        if (currentStyle().find("text-decoration") != null)
        {
            run.setKerning(decoration);
            run.setUnderline(underline);
        }
        BorderStyleWriter.applyBorders(currentStyle(), run);
        FontApplier.applyFontSize(currentStyle(), run);
        for (Rule rule : (Iterable<Rule>) currentStyle()) {
            rule.applyTo(run);
        }
        // Direction comes from the element's own right-to-left result; styleContext values and the
        // enclosing text-decoration are added after all the rules.
        run.setRightToLeft(isOpenBlock());
        applySpacing(run);
        applyTextDecoration(run);
        // Only the synthetic span is popped, leaving the stack as the caller had it.
        if (pseudoSpan != null)
        {
            popElement();
        }
    }
    
    void writeTextRun(ListLevelFormat marker) throws IOException
    {
        if (elementStack.size() == 0) {
            return;
        }
        // The marker takes the current element's character style (type 2), then list borders, font
        // from context and every rule, in that order.
        DocumentStyle style = styleForCurrent(2);
        if (style != null) {
            marker.getLevelAttributes().setCharStyle(style);
        }            
        BorderStyleWriter.writeBorderList(currentStyle(), marker);
        FontApplier.applyFontFromContext(currentStyle(), marker);
        for (Rule rule : (Iterable<Rule>) currentStyle()) {
            rule.applyTo(marker);
        }
    }
    
    /**
     * Sets up built-in styles from the defaults, without using elementStack. For h1 to h6, the
     * rules parsed for a root hN node are extended with the *|hN rules and applied to built-in
     * identifier N. The default font name and a non-italic font are forced when the rules do not
     * declare them. Identifier 0 then gets the computed style of body inside html, with
     * background-color removed, just as applyBackground skips body.
     */
    void initHeadingStyles() throws IOException
    {
        StyleDeclaration rules;
        StyleDeclaration defaults;
        DocumentStyle style;
        for (int i = 1; i <= 6; i++)
        {
            DocNode node = DocNode.createRoot(StringUtils.format("h{0}", new Object[]{Integer.valueOf(i)}));
            rules = styleLookup.parse(node);
            defaults = rulesForSelector(StringUtils.format("*|h{0}", new Object[]{Integer.valueOf(i)}));
            if (defaults != null) {
                rules.addAll(defaults);
            }
            style = pageWriter.fetchByIdentifier(i, true);
            applyAllProperties(rules, style);
            if (rules.find("font-family") == null) { //no font-family given: use the default font
                 style.getFont().setFontName(FontSettings.getDefaultFontName());
            }
            if (rules.find("font-style") == null) { //no font-style given: not italic
                style.getFont().setItalic(false);
            }
        }
        DocNode root = DocNode.createRoot("html");
        DocNode body = DocNode.createChild("body", root);
        // html and body are pushed only on nodeMatcher and popped again, so elementStack,
        // styleContext and margins are left untouched.
        nodeMatcher.pushElement(root);
        nodeMatcher.pushElement(body);
        style = pageWriter.fetchByIdentifier(0, true);
        rules = nodeMatcher.copyCurrentStyle();        
        rules.removeByName("background-color");
        applyAllProperties(rules, style);
        nodeMatcher.popElement();
        nodeMatcher.popElement();
    }
    
    void finishStyles(Shape box) throws IOException
    {
        // Order: borders, the individual rules, width and height, then absolute position, which
        // also reads the margin state. Needs a pushed element.
        BorderStyleWriter.writeAllBorders(currentStyle(), box);
        for (Rule rule : (Iterable<Rule>) currentStyle()) {
            rule.applyTo(box);
        }
        applyDimensions(currentStyle(), box);
        PositionHelper.applyAbsolutePosition(currentStyle(), box, margins);
    }
    
    void applyListMarker(ListLevelFormat marker)
    {
        if (elementStack.size() == 0) {
            return;
        }
        // Numbered types get the character whose code is marker.getKind(), followed by a dot, as
        // number text, a start number and four run properties removed. Bulleted types get the
        // type's bullet character and font.
        ListStyleType type =  listNumbering(marker.getKind());
        marker.setTextTabPosition(type.getStartOffset());
        if (type.isSymbolFont() == false)
        { //not bulleted list
            marker.setNumberTextChecked(StringUtils.format("{0}.", new Object[]{
                Character.valueOf((char)marker.getKind())}));
            // A missing start attribute defaults to "1", and a parse result of Integer.MIN_VALUE
            // also falls back to 1.
            int start = Formats.parseIntSafe(currentTag().getAttribute("start", "1"));
            marker.setStartNumber(start != Integer.MIN_VALUE ? start : 1);
            marker.getRunProps().removeProperty(230);
            marker.getRunProps().removeProperty(235);
            marker.getRunProps().removeProperty(240);
            marker.getRunProps().removeProperty(270);
        }
        else 
        {
            marker.setNumberTextChecked(type.getBulletChar());
            marker.getRunProps().setAll(type.getBulletFontName());
        }
    }
    
    private void applyMargins(Table table) throws IOException
    {
        // With a header first row, the margins go onto that row as four attributes in twentieths;
        // the two plain margins are clamped at 0, the collapsed ones are not. Otherwise the indent
        // is the start-side margin plus the first cell's top margin and visible top border width.
        // For example, a margin of 10, a cell margin converting to 2 and a border of 1 give 13.
        if (table.hasFirstRowHeader())
        {
            if (table.getFirstRow() != null)
            {
                CellStyle firstStyle = table.getFirstRow().getProperties();
                firstStyle.setAttribute(4210, 
                    Integer.valueOf(Math.max(Units.twentiethsRounded(margins.getTopMargin()), 0)));
                firstStyle.setAttribute(4270, 
                    Integer.valueOf(Math.max(Units.twentiethsRounded(margins.getBottomMargin()), 0)));
                firstStyle.setAttribute(4220, 
                    Integer.valueOf(Units.twentiethsRounded(margins.getTopCollapsedMargin())));
                firstStyle.setAttribute(4280, 
                    Integer.valueOf(Units.twentiethsRounded(margins.getBottomCollapsedMargin())));
            }
        }
        else //indent by the first cell's padding and border as well
        {
            double currentMargins;
            // Bidi tables start from the bottom margin and others from the top margin, matching
            // the swap writeBlock makes for hidden paragraphs.
            if (table.isBidi()) {
                currentMargins = margins.getBottomMargin();
            }
            else {
                currentMargins = margins.getTopMargin();
            }
            if (table.getFirstRow() != null && table.isEmpty() == false)
            {
                CellProperties props = table.getFirstRow().getFirstCell().getProperties();
                currentMargins += Units.twentiethsToPoints(props.getTopMargin());
                if (props.getBorderTopValue() != null && props.getBorderTopValue().isVisible()) {
                    currentMargins += props.getBorderTopValue().getWidth();
                }
            }
            if (table.getIndent() != currentMargins) {
                table.setIndent(currentMargins);
            }
        }
    }
    
    private void applyBackground(ParagraphFormat format) throws IOException
    {
        // An own background-color was already applied by the rule loop in writeBlock, so only a
        // missing one is inherited. It comes from the first block ancestor along next, body
        // excepted, that declares one.
        if (currentStyle().find("background-color") != null) {
            return;
        }
        ChainNode parent = currentElement().next;
        while (parent != null)
        {
            if (!"body".equals(parent.source.getTagName()))
            { //the body's background is not copied onto paragraphs
                Rule rule = parent.target.find("background-color");
                if (rule != null) {
                    rule.applyTo(format);
                    break;
                }
            }
            parent = parent.next;
        }
    }

    private void applySpacing(Run run) throws IOException
    {
        // Copies three values from styleContext onto the run, in exactly this pairing of getters
        // and setters.
        run.setLanguage(styleContext.getLeftIndent());
        run.setWidth(styleContext.getRightIndent());
        run.setEmphasis(styleContext.getFirstIndent());
    }
    
    // text-decoration of the enclosing elements applies to the run as well
    private void applyTextDecoration(Run run) throws IOException
    {
        // The top element is skipped because writeSpan already applied its rules. The walk runs
        // from the bottom of the stack up, over every element and not only blocks, so inner
        // declarations are applied after outer ones.
        for (int i = 0; i < elementStack.size() - 1; i++) {
            Rule rule = ((ChainNode)elementStack.get(i)).target.find("text-decoration");
            if (rule != null) {
                rule.applyTo(run);
            }
        }
    }
}
