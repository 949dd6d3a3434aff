/*
 * Maps HTML element names to style handlers that turn an element into a StyleDeclaration. The
 * handler table is built on the first parse call. Every handler, including the fallback used for
 * unregistered names, receives the same RuleFactory through setStyleSheet. parse looks up the
 * element's name, falls back to defaultHandler when there is no entry, and lets the chosen handler
 * fill a new declaration.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;

class HtmlTagRegistry
{
	/**
	 * Stays null until registerHandlers runs; parse uses null as the signal to build the table.
	 */
	private CaseAwareTreeMap tagHandlers;
	private NullStyleMapper defaultHandler;
	/**
	 * Passed unchanged to the handlers that take it: those for form, img, input, object, table, td
	 * and th.
	 */
	private int mode;
	private RuleFactory context;
	/**
	 * Only stores its arguments; no handler is created until the first parse.
	 */
	HtmlTagRegistry(int mode, RuleFactory context)
	{
		this.mode = mode;
		this.context = context;
	}
	/**
	 * Each tag gets its own handler instance even where tags share a class, such as td and th, or
	 * tbody, thead and tfoot, so state inside one handler is never shared between tags.
	 */
	private void registerHandlers()
	{
		tagHandlers = new CaseAwareTreeMap(false);
		tagHandlers.put("a", new HyperlinkStyler());
		tagHandlers.put("abbr", new TitleStyleRule());
		tagHandlers.put("address", new DefaultStyleSheet());
		tagHandlers.put("article", new DisplayRule());
		tagHandlers.put("aside", new AsideStyleRule());
		tagHandlers.put("applet", new ImageAlignField());
		tagHandlers.put("b", new FontWeightRule());
		tagHandlers.put("big", new FontSizeStyle());
		tagHandlers.put("bdo", new UnicodeBidiStyle());
		tagHandlers.put("blockquote", new BlockStyle());
		tagHandlers.put("body", new BodyStyle());
		tagHandlers.put("br", new ClearAttributeHandler());
		tagHandlers.put("caption", new CaptionStyleRule());
		tagHandlers.put("center", new TextStyleRule());
		tagHandlers.put("cite", new FontStyleRule());
		tagHandlers.put("code", new CodeStyleRule());
		tagHandlers.put("col", new HiddenAttributes());
		tagHandlers.put("colgroup", new TableGroupsRule());
		tagHandlers.put("del", new LineThroughStyle());
		tagHandlers.put("dfn", new FontStyleHandler());
		tagHandlers.put("dir", new BulletListStyleRule());
		tagHandlers.put("div", new TextDefaults());
		tagHandlers.put("dd", new MarginStyleDefaults());
		tagHandlers.put("dl", new DisplayStep());
		tagHandlers.put("dt", new RtfDisplayControl());
		tagHandlers.put("em", new EmStyleRule());
		tagHandlers.put("embed", new ImageAlignField());
		tagHandlers.put("figcaption", new DisplayAttributeWriter());
		tagHandlers.put("figure", new FigureStyleRule());
		tagHandlers.put("font", new FontTagStyleRule());
		tagHandlers.put("footer", new DisplayOnlyStyleRule());
		tagHandlers.put("form", new FormStyleRule(mode));
		tagHandlers.put("h1", new HeadingOneRule());
		tagHandlers.put("h2", new HeadingTwoRule());
		tagHandlers.put("h3", new HeadingThreeRule());
		tagHandlers.put("h4", new HeadingFourRule());
		tagHandlers.put("h5", new HeadingFiveRule());
		tagHandlers.put("h6", new HeadingSixRule());
		tagHandlers.put("header", new ParagraphStyleRule());
		tagHandlers.put("hgroup", new SectionStyleRule());
		tagHandlers.put("hr", new HrStyleRule());
		tagHandlers.put("html", new BlockStyleRule());
		tagHandlers.put("i", new ItalicStyleRule());
		tagHandlers.put("iframe", new IframeStyleRule());
		tagHandlers.put("img", new ImgStyleRule(mode));
		tagHandlers.put("input", new ImageAlignStyle(mode));
		tagHandlers.put("ins", new TextDecorationStyle());
		tagHandlers.put("kbd", new FontFamilyStyle());
		tagHandlers.put("legend", new LegendStyleRule());
		tagHandlers.put("li", new ListTypeStyle());
		tagHandlers.put("listing", new PreElementStyle());
		tagHandlers.put("mark", new ColorStyler());
		tagHandlers.put("marquee", new ImageStyler());
		tagHandlers.put("menu", new ListPaddingStyler());
		tagHandlers.put("nav", new ListItemStyler());
		tagHandlers.put("object", new ImgStyleRule(mode));
		tagHandlers.put("ol", new ListTypeStyler());
		tagHandlers.put("p", new BlockStyler());
		tagHandlers.put("plaintext", new WhiteSpaceStyler());
		tagHandlers.put("pre", new WrapStyler());
		tagHandlers.put("s", new TextDecorationStyler());
		tagHandlers.put("samp", new FontFamilyStyler());
		tagHandlers.put("section", new DisplayStyler());
		tagHandlers.put("small", new FontSizeStyler());
		tagHandlers.put("strike", new UnderlineStyle());
		tagHandlers.put("strong", new BoldStyle());
		tagHandlers.put("sub", new SubscriptStyle());
		tagHandlers.put("summary", new BlockDisplayStyle());
		tagHandlers.put("sup", new SuperscriptStyle());
		tagHandlers.put("table", new TableAttributeRule(mode));
		tagHandlers.put("tbody", new TableStyleRule());
		tagHandlers.put("td", new TableStyleMapper(mode));
		tagHandlers.put("textarea", new NoWrapMapper());
		tagHandlers.put("tfoot", new TableStyleRule());
		tagHandlers.put("th", new TableStyleMapper(mode));
		tagHandlers.put("thead", new TableStyleRule());
		tagHandlers.put("tr", new TableRowStyler());
		tagHandlers.put("tt", new FontFamilyMapper());
		tagHandlers.put("u", new TextDecorationMapper());
		tagHandlers.put("ul", new ListStyleMapper());
		tagHandlers.put("var", new VarStyleRule());
		tagHandlers.put("video", new VideoStyleRule());
		tagHandlers.put("xmp", new InlineTextStyle());
		// Runs after all puts so that every registered handler gets the style sheet; a handler
		// added after this loop would stay without one. Every value must be an HtmlCellStyler or
		// the cast fails.
		for (final Object value : tagHandlers.values())
		{
			((HtmlCellStyler)value).setStyleSheet(context);
		}
		// used for tags without a registered handler
		defaultHandler = new NullStyleMapper();
		defaultHandler.setStyleSheet(context);
	}
	/**
	 * Looks the element up by its name; a name with no entry gets defaultHandler, so callers never
	 * receive null.
	 */
	private HtmlCellStyler handlerFor(final CssElement elem)
	{
		final HtmlCellStyler handler = (HtmlCellStyler)tagHandlers.get(elem.getName());
		return (handler == null) ? defaultHandler : handler;
	}
	StyleDeclaration parse(final CssElement elem)
	{
		// The first call builds the table, and later calls reuse the same handler instances.
		if (tagHandlers == null)
		{
			this.registerHandlers();
		}
		// A new declaration is made on each call, so the results for separate elements share no
		// state here.
		StyleDeclaration props = new StyleDeclaration();
		handlerFor(elem).applyStyles(elem, props);
		return props;
	}
}
