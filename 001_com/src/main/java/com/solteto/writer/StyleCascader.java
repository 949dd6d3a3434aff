package com.solteto.writer;

import app.chart.BoolSentinel;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.Strings;
import java.util.ArrayList;

/**
 * Builds each element's style during a tree walk. Every pushElement must be paired with one
 * popElement, since three stacks move together.
 */
class StyleCascader
{
	private Resolver matcher;
	private HtmlTagRegistry context;
	private CascadeResolver cascade;
	private DeclarationMerger inheritance;
	private RuleProcessor listener;
	private RuleFactory propertyFactory;

	private Iterable rules;
	private ArrayList matchedRules;
	private ArrayList styleStack;
	private NodeStack ruleHistory;
	private NodeStack flagStack;
	private StyleDeclaration style;

	StyleCascader(Iterable rules, Resolver matcher, HtmlTagRegistry context, CascadeResolver cascade,
							DeclarationMerger inheritance, RuleProcessor listener,
							RuleFactory propertyFactory)
	{
		this.rules = rules;
		this.matcher = matcher;
		this.context = context;
		this.cascade = cascade;
		this.inheritance = inheritance;
		this.listener = listener;
		this.propertyFactory = propertyFactory;
		this.styleStack = new ArrayList();
		this.ruleHistory = new NodeStack();
		this.flagStack = new NodeStack();

		// Selectors keep state across elements, so they are reset before a walk starts.
		for (StyleRuleSet rule : (Iterable<StyleRuleSet>) this.rules)
			for (BaseSelector selector : (Iterable<BaseSelector>) rule.getSelectors())
				selector.reset();
	}

	// Replaces a direction-dependent property with its left or right equivalent.
	private void applyDirectionalAlias(String name, String trueName, String falseName)
	{
        Rule directionRule = this.style.find("direction");
        boolean pseudoRtl = directionRule != null && directionRule.getValue().isSingle(CssValue.rtl);
        // An ltr or absent direction picks trueName. For example, with direction rtl,
        // -aw-margin-start becomes margin-right unless margin-right is already set, and the start
        // property is removed either way.
        String targetName = pseudoRtl ? falseName : trueName;
        Rule propertyRule = this.style.find(name);

        if (propertyRule != null) {
            if (this.style.find(targetName) == null) {
                this.style.add(this.propertyFactory.createRule(targetName, propertyRule.getValue()));
            }

            this.style.remove(propertyRule);
	    }
    }

	private void cascadeElement(CssElement current)
	{
		StyleDeclaration inlineStyle;
		// Declarations are ranked by version: tag defaults at ZERO, stylesheet rules at their
		// selector specificity, and the style attribute at INLINE, which compares above any other
		// version.
		this.cascade.clear();

        StyleDeclaration ruleList = this.context.parse(current);
		this.cascade.addDeclarations(ruleList, 0, Version.ZERO);

        // Apply the stylesheet to an element.
        for (StyleRuleSet rule : (Iterable<StyleRuleSet>) this.rules)
        {
            for (BaseSelector selector : (Iterable<BaseSelector>) rule.getSelectors())
            {
                if (selector.matches(current))
                {
                    this.cascade.addDeclarations(rule.getProperties(), 0, selector.getSpecificity());
                    // Only matching selectors are recorded for getMatchedRules.
                    ListUtils.add(this.matchedRules, selector);
                }
            }
        }

        String text = current.getAttribute("style");
        if (Strings.isNotEmpty(text))
        {
            inlineStyle = this.matcher.resolve(text);
            this.cascade.addDeclarations(inlineStyle, 0, Version.INLINE);
        }

        // Once the cascade is done, it gives us back our complete cascaded style.
        this.style = this.cascade.getResult();
    }

    private void inheritFromParent()
    {
        // The root element has no parent style to inherit from.
        if (this.styleStack.size() == 0)
            return;

        // Fill in the style with inherited values from the innermost style on the stack.
        StyleDeclaration parentStyle = (StyleDeclaration) this.styleStack.get(this.styleStack.size() - 1);
        this.style = this.inheritance.mergeDeclarations(parentStyle, this.style);
    }

    private void notifyListener()
    {
        // Passes the style along with the outermost and innermost styles on the stack.
        StyleDeclaration parentStyle = this.styleStack.size() != 0 ?
                (StyleDeclaration) this.styleStack.get(0) :
                null;

        StyleDeclaration parentInheritedStyle = this.styleStack.size() != 0 ?
                (StyleDeclaration) this.styleStack.get(this.styleStack.size() - 1) :
                null;

        this.listener.process(this.style, parentInheritedStyle, parentStyle);

    }

    void popElement()
    {
        // Popping with no open element throws IndexOutOfBoundsException.
        this.styleStack.remove(this.styleStack.size() - 1);
        this.ruleHistory.pop();

        boolean isEmptyElement = BoolSentinel.toBoolean(this.flagStack.pop());

        // Selectors are told about the close of non-empty elements only.
        if (!isEmptyElement)
        {
            for (StyleRuleSet rule : (Iterable<StyleRuleSet>) this.rules)
            {
                for (BaseSelector selector : (Iterable<BaseSelector>) rule.getSelectors())
                {
                    selector.update();
                }
            }
        }
    }

    void pushElement(CssElement current)
    {
        // matchedRules must be a fresh list for each element, because the previous list is kept on
        // ruleHistory.
        this.style = new StyleDeclaration();
        this.matchedRules = new ArrayList();

        // Empty elements skip the stylesheet cascade.
        if (!current.isEmptyElement()) {
            this.cascadeElement(current);
        }

        // Inheritance happens before the listener runs, and the listener runs before the direction
        // and table adjustments below.
        this.inheritFromParent();
        this.notifyListener();

        // Resolve the start properties to left or right by direction.
        this.applyDirectionalAlias("-aw-margin-start", "margin-left", "margin-right");
        this.applyDirectionalAlias("-aw-padding-start", "padding-left", "padding-right");

        // On tables these text-align values are replaced by the start alignment.
        if ("table".equals(current.getTagName()))
        {
            Rule textAlignRule = this.style.find("text-align");
            if (textAlignRule != null &&
                (textAlignRule.getValue().isSingle(CssValue.awLeft) ||
                textAlignRule.getValue().isSingle(CssValue.awCenter) ||
                textAlignRule.getValue().isSingle(CssValue.awRight)))
            {
                this.style.remove(textAlignRule);
                this.style.add(this.propertyFactory.createRule("text-align", CssValue.awStart));
            }

            Rule borderCollapseRule = this.style.find("border-collapse");

            // Collapsed borders get a zero border spacing.
            if (borderCollapseRule != null && borderCollapseRule.getValue().isSingle(CssValue.collapse))
                this.style.replace(this.propertyFactory.createRule("border-spacing", CssValue.zeroDouble));
        }

        // Header cells without an explicit alignment are centered.
        if ("th".equals(current.getTagName()))
        {
            Rule textAlignRule = this.style.find("text-align");

            if(textAlignRule == null || textAlignRule.getValue().isSingle(CssValue.awStart))
                this.style.replace(this.propertyFactory.createRule("text-align", CssValue.center));
        }

        Rule fontFamilyRule = this.style.find("font-family");
        // Monospace text without an explicit font size gets a default size.
        if (fontFamilyRule != null &&
            fontFamilyRule.getValue().isSingle(CssValue.monospace) &&
            this.style.find("font-size") == null)
        {
            this.style.add(this.propertyFactory.createRule("font-size", new LengthValue(10d, 4)));
        }

        // Add the usage of this style into the tree.
        ListUtils.add(this.styleStack, this.style);
        // These three pushes must stay in step with the pops in popElement.
        this.ruleHistory.push(this.matchedRules);
        this.flagStack.push(BoolSentinel.fromBoolean(current.isEmptyElement()));
    }

    // Returns a copy of the innermost style on the stack, or an empty style.
    StyleDeclaration copyCurrentStyle()
    {
        return this.styleStack.size() != 0 ?
                new StyleDeclaration((StyleDeclaration) this.styleStack.get(this.styleStack.size() - 1)) :
                new StyleDeclaration();
    }

    /**
     * Returns the selectors matched by the innermost open element, or null when none is open.
     */
    Iterable getMatchedRules()
    {
        return this.ruleHistory.count() != 0 ?
                (ArrayList) this.ruleHistory.peek() :
                null;
	}


}
