/*
 * parseHead reads CSS from the root's first child when that element is a head, passing style text,
 * linked sheets and @import targets to CssParser and turning the parsed rules into RuleBuilder
 * results. Each parsed sheet pushes a CascadeState on scopeStack for the length of its parse, so
 * namespace declarations land in that sheet's scope, and the stack is popped in finally. Fetches
 * go through context and visitedUrls. Relative URLs resolve against baseHref for head elements and
 * against the importing sheet's directory for imports. Results are read with getStyleRules and
 * getPageRules after parseHead.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.CanonicalSet;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.TemplateCheck;
import app.chart.UriUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/** collects style and page rules from the style and link elements directly inside the document head */
class StyleSheetCollector {
  /**
   * Position in this list drives the switch in processElement: 0 is style, 1 is link, 2 is base.
   */
  private static final AttributeIndex tagNames = new AttributeIndex("style", "link", "base");
  /**
   * Holds one CascadeState per sheet being parsed; nested imports stack on top, and currentScope
   * reads the innermost.
   */
  private NodeStack scopeStack = new NodeStack();
  private ResourceCache context;
  private RuleBuilder matcher;
  private CssParser parser;
  private CanonicalSet visitedUrls;
  /**
   * Replaced when a base element is met, so it affects only the style and link elements that come
   * after it.
   */
  private String baseHref;
  private ArrayList styleRules;
  private ArrayList pageRules;

  /**
   * A missing attribute reads as an empty string; double quotes are replaced by %22.
   */
  private static String getEscapedAttr(CssElement element, String attr) {
    return element.getAttribute(attr, "").replace("\"", "%22");
  }

  private void addStyleRule(StyleRule rule) {
    // Matching uses the current scope's collector, so namespace prefixes declared earlier in the
    // same sheet apply; a null result is dropped.
    StyleRuleSet matched = matcher.matchStyleRule(rule, currentScope().getCollector());
    if (matched != null) {
      ListUtils.add(styleRules, matched);
    }
  }

  private void addPageRule(PageRule rule) {
    MatcherRule matched = matcher.buildPageRule(rule);
    if (matched != null) {
      ListUtils.add(pageRules, matched);
    }
  }

  private void addNamespace(NamespaceRule rule) {
    // A rule without a prefix is declared under the empty prefix.
    String prefix = "";
    if (rule.getPrefix() != null) {
      prefix = rule.getPrefix().getContent();
    }
    currentScope().getCollector().declareNamespace(prefix, rule.getUri().getContent());
  }

  private void collectMediaRules(MediaRule mediaRule) {
    if (matchesScreen(mediaRule.getMediaQueries())) {
      for (StyleRule rule : (Iterable<StyleRule>) mediaRule.getRules()) {
        addStyleRule(rule);
      }
    }
  }

  private void importSheet(ImportRule rule, String parent) throws IOException {
    // Repeats the parser's own rule that only kinds 5 and 14 are import URLs; the media list must
    // also match screen before anything is fetched.
    if (rule.getUrl().getKind() == 14 || rule.getUrl().getKind() == 5) {
      if (matchesScreen(rule.getMedia())) {
        fetchStylesheet(parent, rule.getUrl().getContent());
      }
    }
  }

  private void parseStyleSheet(String styleSheet, String base) throws IOException {
    parseRules(styleSheet, base);
  }

  /**
   * An empty list matches; otherwise one token reading all or screen is enough. Example: print,
   * screen matches, but print alone does not.
   */
  private static boolean matchesScreen(TokenList queries) {
    boolean result = true;
    if (queries.size() != 0) {
      result = false;
      for (Token token: (Iterable<Token>) queries) {
        if (TemplateCheck.isEqual(token.getContent(), "all") || TemplateCheck.isEqual(token.getContent(), "screen")) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  private void processChildren(CssElement parent) throws IOException {
    CssElement[] children = parent.getChildren();
    for (int i = 0; i < children.length; i++) {
      processElement(children[i]);
    }
  }

  private void fetchStylesheet(String parent, String relative) throws IOException {
    // The resolved URL, not the raw href, is the visited key, so relative spellings that resolve
    // to the same URL share one entry.
    String url = UriUtils.resolveAndDecode(parent, relative);
    // The URL is added before its sheet is parsed, so an import that leads back to it while that
    // parse is still running finds it in the set and is not fetched again.
    if (!visitedUrls.remove(url)) {
      visitedUrls.add(url);
      // A null result from context skips the sheet without an error.
      String sheet = context.getText(parent, relative);
      if (sheet != null) {
        // The imported sheet's own relative imports resolve against its parent directory.
        parseRules(sheet, UriUtils.getParentDirectory(url));
      }
    }
  }

  private CascadeState pushScope() {
    CascadeState result = new CascadeState();
    scopeStack.push(result);
    return result;
  }

  private void processElement(CssElement element) throws IOException {
    String name = element.getTagName();
    // Other tag names match no case and are ignored.
    switch(tagNames.indexOf(name)) {
      case 0:
        processStyleElement(element);
        break;
      case 1:
        processLinkElement(element);
        break;
        case 2:
        baseHref = getEscapedAttr(element, "href");
        break;
    }
  }

  /**
   * Namespace and import rules count only while scope.isEnabled() is false, that is, before the
   * first style rule of this sheet. Media and page rules are taken anywhere and do not end that
   * phase.
   */
  private void parseRules(String source, String parent) throws IOException {
    CascadeState scope = pushScope();
    try {
      ArrayList rules = parser.parse(source);
      for (CssStatement rule: (ArrayList<CssStatement>) rules) {
        switch(rule.getType()) {
          case 2:
            if (!scope.isEnabled()) {
              addNamespace((NamespaceRule)rule);
            }
            break;
          case 3:
            collectMediaRules((MediaRule)rule);
            break;
          case 1:
            if (!scope.isEnabled()) {
              importSheet((ImportRule)rule, parent);
            }
            break;
          case 5:
            scope.setEnabled(true);
            addStyleRule((StyleRule)rule);
            break;
          case 4:
            addPageRule((PageRule)rule);
            break;
        }
      }
    } finally {
      // Popping in finally keeps scopeStack balanced when fetching or parsing throws.
      popScope();
    }
  }

  private void popScope() {
    scopeStack.pop();
  }

  private void processStyleElement(CssElement element) throws IOException {
    // A missing type attribute counts as text/css, and the text is parsed against the current
    // baseHref.
    String type = element.getAttribute("type", "text/css");
    if (TemplateCheck.isEqual(type, "text/css")) {
      parseStyleSheet(element.getTextContent(), baseHref);
    }
  }

  private CascadeState currentScope() {
    return((CascadeState) scopeStack.peek());
  }

  /**
   * A link is followed only when type is text/css (the default), rel is stylesheet, href is
   * non-empty and the media attribute matches screen. parseMediaQueries clears its result for a
   * malformed value, and matchesScreen accepts an empty list, so such a link is still fetched.
   */
  private void processLinkElement(CssElement element) throws IOException {
    String type = element.getAttribute("type", "text/css");
    if (TemplateCheck.isEqual(type, "text/css")) {
      String rel = element.getAttribute("rel", "");
      if (TemplateCheck.isEqual(rel, "stylesheet")) {
        String href = getEscapedAttr(element, "href");
        if (href.length() > 0) {
          String media = getEscapedAttr(element, "media");
          if (matchesScreen(parser.parseMediaQueries(media))) {
            fetchStylesheet(baseHref, href);
          }
        }
      }
    }
  }

  StyleSheetCollector(String baseHref, ResourceCache context, RuleBuilder matcher, CssParser parser) {
    this.context = context;
    this.matcher = matcher;
    this.parser = parser;
    this.visitedUrls = CanonicalSet.createStringSet();
    this.baseHref = baseHref;
    // A null baseHref is stored as an empty string.
    if (this.baseHref == null) {
      this.baseHref = "";
    }
  }

  /**
   * Null until parseHead first runs; each parseHead call replaces the list.
   */
  Collection getStyleRules() {
    return styleRules;
  }

  /**
   * Resets the results and scopes, then looks only at the root's first child; if that child is not
   * named head, nothing is collected.
   */
  void parseHead(CssElement root) throws IOException {
    styleRules = new ArrayList();
    pageRules = new ArrayList();
    scopeStack.clear();
    CssElement body = root.getFirstChild();
    if (body != null && "head".equals(body.getTagName())) {
      processChildren(body);
    }
  }

  Collection getPageRules() {
    return pageRules;
  }

}
