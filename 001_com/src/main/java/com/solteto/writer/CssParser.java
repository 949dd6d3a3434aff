/*
 * Turns CSS text into statement objects by walking a token list from CssTokenizer with one cursor
 * made of tokens, index and current. parse loops parseRule, which steps over kind-16 tokens, sends
 * at-keyword tokens (kind 1) to the import, media, page and namespace parsers, and sends
 * everything else to parseStyleRule. These parsers share parseSelector, parseDeclaration and the
 * two skip helpers for recovery. Each entry point (parse, parseDeclarations, parseMediaQueries)
 * replaces the token list and resets index to -1, so one instance serves one parse at a time.
 * Sub-parsers leave current on the first token they did not consume, and callers rely on that
 * position.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import java.util.ArrayList;

class CssParser {
  /**
   * Position in this list is the id that parseAtRule switches on, so reordering the names changes
   * which parser handles each at-rule.
   */
  private static final AttributeIndex atKeywords = new AttributeIndex("import", "media", "page", "namespace");
  private CssTokenizer tokenizer;
  private ArrayList tokens;
  /**
   * Position of current in tokens; it is -1 before the first advance. Past the end of the list,
   * advance puts a new DefaultProperty in current instead of reading.
   */
  private int index;
  private Token current;

  /**
   * Returns the next statement, or null once current has kind 37, which is how parse knows to
   * stop. Unknown at-rules and rejected style rules come back null from their parsers, so the loop
   * keeps going rather than ending the sheet.
   */
  private CssStatement parseRule() {
    CssStatement result = null;
    // A null current means a fresh parse; the first token is fetched without skipping kind 18, and
    // skipWhitespace below handles that case.
    if (current == null) {
      advance(false);
    }
    while (result == null && current.getKind() != 37) {
      skipWhitespace();
      switch(current.getKind()) {
        case 1:
          result = parseAtRule();
          break;
        case 16:
          advance(true);
          break;
        default:
          result = parseStyleRule();
      }
    }
    return result;
  }

  /**
   * Error recovery that consumes tokens through the end of a faulty construct, counting kind 10 as
   * opening and kind 11 as closing a nesting level. It stops after the 11 that brings the level
   * back to zero, after a kind 16 at level zero when semicolon is true, or at 37. A kind 11 seen
   * at level zero is passed over. With semicolon false, only a closed block or 37 ends the skip,
   * so a bad style rule loses its whole block.
   */
  private void skipBlock(boolean semicolon) {
    boolean done = false;
    int nestLevel = 0;
    while (!done) {
      switch (current.getKind()) {
        case 10: {
          nestLevel++;
          break;
        }
        case 11: {
          if (nestLevel > 0) {
            nestLevel--;
            if (nestLevel == 0) {
              done = true;
            }
          }
          break;
        }
        case 16: {
          if (semicolon && nestLevel == 0) {
            done = true;
          }
          break;
        }
        case 37:
          done = true;
      }
      // Advancing even on the terminating token leaves current just past it, ready for parseRule.
      advance(true);
    }
  }

  /**
   * The keyword text is lower-cased before lookup, so case does not matter. Any name not in
   * atKeywords is skipped up to its top-level kind 16 or closed block, and null is returned.
   */
  private CssStatement parseAtRule() {
    CssStatement result = null;
    int id = atKeywords.indexOf(current.getContent().toLowerCase());
    switch(id) {
      case 0:
        result = parseImportRule();
        break;
      case 1:
        result = parseMediaRule();
        break;
      case 2:
        result = parsePageRule();
        break;
      case 3:
        result = parseNamespaceRule();
        break;
      default:
        skipBlock(true);
    }
    return result;
  }

  /**
   * Moves the cursor one token; with skipWhitespace it keeps going over kind-18 tokens by
   * recursion. Callers here use the boolean only through that recursive return; it is false when
   * the new current has kind 37.
   */
  private boolean advance(boolean skipWhitespace) {
    index++;
    if (index >= tokens.size()) {
      current = new DefaultProperty();
    } else {
      current = (Token) tokens.get(index);
      if (skipWhitespace && current.getKind() == 18) {
        return advance(true);
      }
    }
    return current.getKind() != 37;
  }

  /**
   * Reads selectors separated by kind-17 tokens, then the declaration block. parseSelector stops
   * on 10 or 17 without consuming it: 17 means another selector follows, anything else ends the
   * prelude, and the advance before parseBlockDeclarations steps over the kind-10 token. A null
   * selector, which happens when 37 is reached, makes the whole rule null after skipBlock.
   */
  private StyleRule parseStyleRule() {
    StyleRule result = new StyleRule();
    boolean error = false;
    boolean hasPrelude = true;
    while (!error && hasPrelude) {
      Selector selector = parseSelector();
      if (selector != null) {
        result.getPrelude().addSelector(selector);
        if (current.getKind() == 17) {
          advance(false);
        } else {
          hasPrelude = false;
        }
      } else {
        hasPrelude = false;
        error = true;
      }
    }
    // A rejected rule returns null, which parseRule and parseMediaRule drop.
    if (error || result.getPrelude().size() == 0) {
      skipBlock(false);
      result = null;
    } else {
      advance(false);
      DeclarationList block = parseBlockDeclarations();
      result.getBlock().addAll(block);
    }
    return result;
  }

  /**
   * Expects one or more kind-0 tokens separated by kind 17, followed by kind 10; anything else
   * discards the rule through skipBlock. Example: kinds 0,17,0,10 give two query tokens and enter
   * the block. With kinds 0,0 the second 0 is not a 17, so the list ends, current is not 10, and
   * null is returned. Inside the block, style rules are collected until 11 or 37.
   */
  private MediaRule parseMediaRule() {
    MediaRule result = new MediaRule();
    advance(true);
    TokenList queries = result.getMediaQueries();
    boolean error = false;
    boolean hasQueries = true;
    while (hasQueries && !error) {
      if (current.getKind() == 0) {
        queries.add(current);
        advance(true);
        if (current.getKind() == 17) {
          advance(true);
        } else {
          hasQueries = false;
        }
      } else {
        error = true;
      }
    }
    if (error || queries.size() == 0 || current.getKind() != 10) {
      skipBlock(false);
      result = null;
    } else {
      advance(true);
      while (current.getKind() != 11 && current.getKind() != 37) {
        StyleRule rule = parseStyleRule();
        if (rule != null) {
          result.getRules().addRule(rule);
        }
      }
      // Consuming the closing 11 here leaves parseRule on the next statement; at 37 there is
      // nothing to consume.
      if (current.getKind() == 11) {
        advance(true);
      }
    }
    return result;
  }

  /**
   * Reads optional selectors up to kind 10, then a body that mixes declarations (starting at kind
   * 0) and nested rules (starting at kind 1). Reaching 16 or 37 before the 10 is an error: the
   * rule is skipped and null returned.
   */
  private PageRule parsePageRule() {
    PageRule result = new PageRule();
    advance(true);
    boolean error = false;
    boolean hasDeclarations = true;
    while (hasDeclarations && !error) {
      switch(current.getKind()) {
        case 10: {
          hasDeclarations = false;
          continue;
        }
        case 16:
        case 37: {
          error = true;
          continue;
        }
        default: {
          Selector selector = parseSelector();
          if (selector != null) {
            result.getSelectors().addSelector(selector);
            if (current.getKind() == 17) {
              advance(false);
            } else {
              hasDeclarations = false;
            }
          } else {
            error = true;
            hasDeclarations = false;
          }
          continue;
        }
      }
    }
    if (!error && current.getKind() == 10) {
      advance(true);
      boolean done = false;
      while (!done) {
        switch (current.getKind()) {
          case 0: {
            Declaration declaration = parseDeclaration();
            if (declaration != null) {
              result.getDeclarations().add(declaration);
            }
            break;
          }
          case 1: {
            StyleRule styleRule = parseStyleRule();
            if (styleRule != null) {
              result.getRules().addRule(styleRule);
            }
            break;
          }
          // Unrecognised body tokens are skipped up to the next kind 16 at this level or the
          // closing 11, which the next pass or the done check then handles.
          default: {
            skipBlockContent();
            break;
          }
          // Although written after default, this case still takes kind 16, because the order of
          // cases does not affect matching.
          case 16: {
            advance(true);
            break;
          }
        }
        // Checked after every body item so that an 11 left in current by parseDeclaration or
        // skipBlockContent ends the loop.
        if (current.getKind() == 11 || current.getKind() == 37) {
          done = true;
        }
      }
      if (current.getKind() == 11) {
        advance(true);
      }
    } else {
      skipBlock(false);
      result = null;
    }
    return result;
  }

  /**
   * Accepts a kind-5 or kind-14 token as the URL, then an optional list of kind-0 media tokens
   * separated by 17. The token after the list is not consumed; a trailing 16 is stepped over later
   * by parseRule. A bad URL token, or anything but a 0 after a 17, discards the rule through
   * skipBlock(true) and returns null.
   */
  private ImportRule parseImportRule() {
    ImportRule result = new ImportRule();
    advance(true);
    boolean error = false;
    switch(current.getKind()) {
      case 5:
      case 14:
        result.setUrl(current);
        break;
      default:
        error = true;
    }
    if (!error) {
      advance(true);
      TokenList media = result.getMedia();

      boolean hasMedia = current.getKind() == 0;
      while (hasMedia && !error) {
        if (current.getKind() == 0) {
          media.add(current);
          advance(true);
          if (current.getKind() == 17) {
            advance(true);
          } else {
            hasMedia = false;
          }
        } else {
          error = true;
        }
      }
    }
    if (error) {
      skipBlock(true);
      result = null;
    }
    return result;
  }

  /**
   * Takes an optional kind-0 prefix, a required kind-5 or kind-14 URI, then a required kind 16,
   * which this parser consumes itself. A missing URI or terminator skips to the next top-level 16
   * and returns null, so callers of parse only see namespace rules with a URI set.
   */
  private NamespaceRule parseNamespaceRule() {
    NamespaceRule result = new NamespaceRule();
    boolean error = false;
    advance(true);
    if (current.getKind() == 0) {
      result.setPrefix(current);
      advance(true);
    }
    int kind = current.getKind();
    if (kind == 5 || kind == 14) {
      result.setUri(current);
      advance(true);
    } else {
      error = true;
    }
    if (!error) {
      kind = current.getKind();
      if (kind == 16) {
        advance(true);
      } else {
        error = true;
      }
    }
    if (error) {
      skipBlock(true);
      result = null;
    }
    return result;
  }

  /**
   * Gathers tokens up to the next kind 10 or 17 and leaves that token in current, so the caller
   * can tell a list separator from the start of the block. Leading kind 18 is skipped, inner
   * tokens are read with advance(false), and trimTrailingBreaks runs on the result. Reaching 37
   * first returns null; an immediate 10 yields an empty, non-null Selector.
   */
  private Selector parseSelector() {
    Selector selector = new Selector();
    skipWhitespace();
    boolean found = false;
    boolean error = false;
    while (!found && !error) {
      switch(current.getKind()) {
        case 10:
        case 17: {
          found = true;
          continue;
        }
        case 37: {
          error = true;
          continue;
        }
        default: {
          selector.add(current);
          advance(false);
          continue;
        }
      }
    }
    selector.trimTrailingBreaks();
    return error ? null : selector;
  }

  private void skipWhitespace() {
    if (current.getKind() == 18) {
      advance(true);
    }
  }

  /**
   * Recovery inside a declaration block: starts at level 1, as if already inside the block, and
   * stops without consuming at a kind 16 on that level, at the 11 that closes the block, or at 37.
   * Leaving the stop token in current lets parseBlockDeclarations or parsePageRule decide whether
   * to continue or leave the block; nested 10/11 pairs are passed over whole.
   */
  private void skipBlockContent() {
    int nestLevel = 1;
    boolean done = false;
    while (!done) {
      switch (current.getKind()) {
        case 10: {
          nestLevel++;
          break;
        }
        case 11: {
          nestLevel--;
          if (nestLevel == 0) {
            done = true;
          }
          break;
        }
        case 16: {
          if (nestLevel == 1) {
            done = true;
          }
          break;
        }
        case 37:
          done = true;
      }
      if (!done) {
        advance(true);
      }
    }
  }

  /**
   * Collects statements until parseRule returns null at kind 37. Setting current to null makes the
   * first parseRule call fetch the first token.
   */
  ArrayList parse(String source) {
    tokens = tokenizer.tokenize(source);
    index = -1;
    current = null;
    ArrayList result = new ArrayList();
    CssStatement rule = parseRule();
    while (rule != null) {
      ListUtils.add(result, rule);
      rule = parseRule();
    }
    return result;
  }

  CssParser(CssTokenizer tokenizer) {
    this.tokenizer = tokenizer;
  }

  /**
   * Parses declarations with no enclosing braces; parseBlockDeclarations runs until 37, or until
   * an 11, which it consumes before stopping.
   */
  DeclarationList parseDeclarations(String source) {
    tokens = tokenizer.tokenize(source);
    index = -1;
    current = null;
    advance(true);
    return parseBlockDeclarations();
  }

  /**
   * Accepts only kind-0 tokens separated by kind 17 and followed directly by 37; anything else
   * clears the result, including a first token of 37. Example: kinds 0,17,0,37 give two tokens,
   * 0,0,37 fails because the second 0 arrives after hasQuery is set, and 0,17,37 fails because
   * hasQuery is still false at 37.
   */
  TokenList parseMediaQueries(String source) {
    tokens = tokenizer.tokenize(source);
    index = -1;
    advance(true);
    TokenList result = new TokenList();
    boolean done = false;
    boolean error = false;
    boolean hasQuery = false;
    while (!done && !error) {
      switch (current.getKind()) {
        case 0: {
          if (hasQuery) {
            error = true;
          } else {
            result.add(current);
            advance(true);
            if (current.getKind() == 17) {
              advance(true);
            } else {
              hasQuery = true;
            }
          }
          break;
        }
        case 37: {
          if (!hasQuery) {
            error = true;
          }
          done = true;
          break;
        }
        default: {
          error = true;
        }
      }
    }
    if (error) {
      result.clear();
    }
    return result;
  }

  /**
   * Repeats parseDeclaration, then looks at the token it stopped on: 16 is consumed and the loop
   * goes on, 11 is consumed and ends the block, and 37 ends it. Any other kind loops again, and
   * parseDeclaration's recovery moves on from it. Invalid declarations come back null and are left
   * out.
   */
  private DeclarationList parseBlockDeclarations() {
    DeclarationList result = new DeclarationList();
    boolean done = false;
    while (!done) {
      Declaration declaration = parseDeclaration();
      if (declaration != null) {
        result.add(declaration);
      }
      switch (current.getKind()) {
        case 11: {
          advance(true);
          done = true;
          break;
        }
        case 16: {
          advance(true);
          break;
        }
        case 37:
          done = true;
      }
    }
    return result;
  }

  /**
   * Reads a kind-0 name, a kind-15 token, then value tokens until a 16 at brace level 0, an 11
   * with no matching 10 in the value, or 37; the stopping token stays in current. A kind-22 token
   * sets importantFlag and is not added to the value. Example: kinds 0,15,A,22,16 give a
   * Declaration with value [A], important set, and current on the 16. An empty value after
   * trimming returns null; a missing name or 15 runs skipBlockContent instead.
   */
  private Declaration parseDeclaration() {
    Declaration result = null;
    boolean error = false;
    boolean importantFlag = false;
    TokenList value = new TokenList();
    skipWhitespace();
    Token property = null;
    if (current.getKind() == 0) {
      property = current;
      advance(true);
      if (current.getKind() == 15) {
        advance(true);
        boolean done = false;
        int braceLevel = 0;
        while (!done) {
          switch (current.getKind()) {
            case 10: {
              braceLevel++;
              value.add(current);
              break;
            }
            case 11: {
              braceLevel--;
              // Only an 11 that closes more than the value opened ends it, so nested 10/11 pairs
              // stay inside the value.
              if (braceLevel < 0) {
                done = true;
              } else {
                value.add(current);
              }
              break;
            }
            default: {
              value.add(current);
              break;
            }
            case 16: {
              if (braceLevel == 0) {
                done = true;
              } else {
                value.add(current);
              }
              break;
            }
            case 22: {
              importantFlag = true;
              break;
            }
            case 37:
              done = true;
          }
          if (!done) {
            advance(true);
          }
        }
      } else {
        error = true;
      }
    } else {
      error = true;
    }
    if (error) {
      skipBlockContent();
    } else {
      value.trimTrailingBreaks();
      if (value.size() != 0) {
        result = new Declaration(property, value, importantFlag);
      }
    }
    return result;
  }

}
