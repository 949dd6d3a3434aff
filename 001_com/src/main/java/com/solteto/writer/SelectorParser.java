/*
 * Recursive-descent parser that turns one selector's token list into a selector tree. The cursor
 * position, the tokens and the namespace resolver live in fields set by parseSelectorList, so an
 * instance parses one selector at a time. Helpers inspect token kinds with currentType and
 * peekType, and consume tokens with advance or expectToken. Any unexpected token throws
 * SelectorSyntaxException, which propagates up through the recursion, and parseSelectorList turns
 * it into a null result. Past the end of the tokens, currentType and peekType report kind 37, and
 * parseSelectorPart treats that kind as the end of the selector.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import java.util.ArrayList;

class SelectorParser
{
    private int position;
    private TokenList tokens;
    private NamespaceRegistry resolver;
    private int line;
    /**
     * The switches in createPseudoSelector, parseFunctionalPseudo, parseNamedPseudoClass and
     * parseSimplePseudoClass depend on index positions here. Indexes 0–3 are the pseudo-elements,
     * 4 is lang, 5–8 are the nth functions, and 9–17 are the argument-less pseudo-classes.
     * Inserting or reordering names shifts every case.
     */
    private static final AttributeIndex PSEUDO_NAMES = new AttributeIndex(
            "before",
            "after",
            "first-line",
            "first-letter",
            "lang",
            "nth-child",
            "nth-last-child",
            "nth-of-type",
            "nth-last-of-type",
            "root",
            "empty",
            "first-child",
            "last-child",
            "first-of-type",
            "last-of-type",
            "only-child",
            "only-of-type",
            "link");

    /**
     * The line value is passed into every IdSelector and ClassNameSelector this parser creates.
     */
    SelectorParser(int line)
    {
        this.line = line;
    }

    /**
     * Throws when the current token has another kind, or when no token is left, since currentToken
     * throws in that case. Otherwise it consumes the token and returns it.
     */
    private Token expectToken(int type)
    {
        Token token = currentToken();
        if (token.getKind() != type)
            throw new SelectorSyntaxException();
        advance();
        return token;
    }

    /**
     * Kind 13 yields a presence test without consuming the token, because parseNamespacedSelector
     * then expects it. Kinds 30–35 are consumed as the operator, then at most one kind-18 token on
     * each side of a value read by readIdentifier. The inner default case is unreachable, because
     * the outer cases admit only kinds 30–35.
     */
    private SimpleSelector parseAttributeSelector(NamespaceMatcher ns, String name)
    {
        AbstractAttributeSelector selector;
        switch (currentType())
        {
            case 13:
                selector = new AttributePresent(ns, name);
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            {
                int type = currentType();
                advance();
                skipWhitespace();
                String str = readIdentifier();
                skipWhitespace();
                switch (type)
                {
                    case 30:
                        selector = new AttributeEqualsSelector(ns, name, str);
                        break;
                    case 31:
                        selector = new AttributeStartsWith(ns, name, str);
                        break;
                    case 32:
                        selector = new AttributeEndsWith(ns, name, str);
                        break;
                    case 33:
                        selector = new AttributeContains(ns, name, str);
                        break;
                    case 34:
                        selector = new AttributeIncludesSelector(ns, name, str);
                        break;
                    case 35:
                        selector = new AttributeDashMatch(ns, name, str);
                        break;
                    default:
                        throw new SelectorSyntaxException();
                }
                break;
            }
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Looks the name up case-insensitively. Index 4 reads a string argument through TokenStream,
     * and indexes 5–8 parse the argument tokens with NthParser. Any other name throws, including
     * known names that take no arguments.
     */
    private static SimpleSelector createPseudoSelector(String pseudoClass, TokenList args)
    {
        ClassSelector pseudoSelector;
        switch (PSEUDO_NAMES.indexOf(pseudoClass.toLowerCase()))
        {
            case 4:
            {
                TokenStream stream = new TokenStream(args);
                String langValue = stream.readString();
                pseudoSelector = new LangSelector(langValue);
                break;
            }
            case 5:
            {
                NthParser parser = new NthParser(args);
                NthExpression nthExpr = parser.parseNthExpression();
                pseudoSelector = new NthChildSelector(nthExpr);
                break;
            }
            case 6:
            {
                NthParser parser = new NthParser(args);
                NthExpression nthExpr = parser.parseNthExpression();
                pseudoSelector = new NthLastChildSelector(nthExpr);
                break;
            }
            case 7:
            {
                NthParser parser = new NthParser(args);
                NthExpression nthExpr = parser.parseNthExpression();
                pseudoSelector = new NthOfTypeSelector(nthExpr);
                break;
            }
            case 8:
            {
                NthParser parser = new NthParser(args);
                NthExpression nthExpr = parser.parseNthExpression();
                pseudoSelector = new NthLastOfTypeSelector(nthExpr);
                break;
            }
            default:
                throw new SelectorSyntaxException();
        }
        return pseudoSelector;
    }

    /**
     * Parses one compound selector, then collects parts until parseSelectorPart returns null at
     * the end of the tokens. If any collected part reports isActive, the whole selector is
     * rejected. Without parts, the bare compound selector is returned.
     */
    private BaseSelector parseSelectorSequence()
    {
        Selector2 selector = parseCompoundSelector();
        BaseSelector results;
        ArrayList parts = new ArrayList();
        boolean endAllowed = false;
        do
        {
            Part isPart = parseSelectorPart();
            if (isPart != null)
                ListUtils.add(parts, isPart);
            else
                endAllowed = true;
        }
        while (!endAllowed);

        if (parts.size() > 0)
        {
            for (int i = 0; i < parts.size(); i++)
            {
                if (((com.solteto.writer.Part) parts.get(i)).isActive())
                    throw new SelectorSyntaxException();
            }
            results = new ChainSelector(selector, parts);
        }
        else
            results = selector;
        return results;
    }

    /**
     * A kind 0 or 20 token followed by kind 25 is a prefix, and both tokens are consumed. A kind-0
     * name must resolve through the resolver or the parse fails, while kind 20 gives AnyNamespace.
     * Without a following 25, nothing is consumed and defaultNs is returned. A leading 25 on its
     * own is consumed and gives PipePrefixSelector.
     */
    private NamespaceMatcher parseNamespacePrefix(NamespaceMatcher defaultNs)
    {
        NamespaceMatcher ns;
        switch (currentType())
        {
            case 20:
            case 0:
                boolean shouldWork = peekType() == 25;
                if (shouldWork)
                {
                    if (currentType() == 0)
                    {
                        String namespace = currentToken().getContent();
                        ns = resolver.getNamespace(namespace);
                        if (ns == null)
                            throw new SelectorSyntaxException();
                    }
                    else
                    {
                        ns = AnyNamespace.INSTANCE;
                    }
                    advance();
                    advance();
                } else
                {
                    ns = defaultNs;
                }
                break;
            case 25:
                advance();
                ns = PipePrefixSelector.INSTANCE;
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return ns;
    }

    /**
     * Kind 18 falls through into the 26/27/28 case only when one of those kinds follows;
     * skipWhitespace then consumes the 18, so the second switch sees the combinator. Otherwise the
     * break leaves the 18 in place for parseClassSelector. Any kind other than 18, 26, 27, 28 or
     * 37 throws.
     */
    private Part parseSelectorPart()
    {
        switch (currentType())
        {
            case 37:
                return null;
            case 18:
                if (peekType() != 28 && peekType() != 26 && peekType() != 27)
                    break;
            case 26:
            case 27:
            case 28:
                skipWhitespace();
                break;
            default:
                throw new SelectorSyntaxException();
        }
        Part selector;

        switch (currentType())
        {
            case 18:
                selector = parseClassSelector();
                break;
            case 26:
                selector = parseBeginsWith();
                break;
            case 27:
                selector = parseEndsWith();
                break;
            case 28:
                selector = parseContainsMatch();
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Consumes kind 27, at most one kind-18 token after it, then a compound selector.
     */
    private AdjacentSiblingSelector parseEndsWith()
    {
        expectToken(27);
        skipWhitespace();
        Selector2 selector = parseCompoundSelector();
        return new AdjacentSiblingSelector(selector);
    }

    /**
     * Consumes kind 26, at most one kind-18 token after it, then a compound selector.
     */
    private ChildCombinatorStep parseBeginsWith()
    {
        expectToken(26);
        skipWhitespace();
        Selector2 selector = parseCompoundSelector();
        return new ChildCombinatorStep(selector);
    }

    /**
     * Consumes kind 28, at most one kind-18 token after it, then a compound selector.
     */
    private AdjacentSiblingCombinator parseContainsMatch()
    {
        expectToken(28);
        skipWhitespace();
        Selector2 selector = parseCompoundSelector();
        return new AdjacentSiblingCombinator(selector);
    }

    /**
     * Consumes the kind-18 token and parses the compound selector directly after it, skipping no
     * further token.
     */
    private com.solteto.writer.SeparatorPart parseClassSelector()
    {
        expectToken(18);
        Selector2 selector = parseCompoundSelector();
        return new SeparatorPart(selector);
    }

    /**
     * A leading selector, which may be a type selector, is followed by a chain of further simple
     * selectors. A pseudo-element on the left with anything to its right throws, so a
     * pseudo-element can only end a compound.
     */
    private Selector2 parseCompoundSelector()
    {
        SimpleSelector left = parseLeadingSelector();
        Selector2 right = parseCombinatorChain();
        Selector2 selector;
        if (right != null)
        {
            if (left instanceof PseudoElementSelector)
                throw new SelectorSyntaxException();
            selector = new CompoundSelector(left, right);
        }
        else
            selector = left;
        return selector;
    }

    /**
     * Builds a right-nested chain recursively. For example, simple selectors B and C after a
     * leading A become CompoundSelector(A, CompoundSelector(B, C)). Kinds 26, 27, 28, 18 and 37
     * end the chain with null, and any other kind throws.
     */
    private Selector2 parseCombinatorChain()
    {
        Selector2 selector;
        switch (currentType())
        {
            case 24:
            case 15:
            case 12:
            case 7:
            case 6:
                SimpleSelector left = parseSimpleSelector();
                Selector2 right = parseCombinatorChain();
                if (right != null)
                {
                    if (left instanceof PseudoElementSelector)
                        throw new SelectorSyntaxException();
                    selector = new CompoundSelector(left, right);
                } else
                    selector = left;
                break;
            case 26:
            case 27:
            case 28:
            case 18:
            case 37:
                selector = null;
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Dispatches on the token kind for selectors that may appear anywhere in a compound. Type
     * selectors are not accepted here.
     */
    private SimpleSelector parseSimpleSelector()
    {
        SimpleSelector selector;
        switch (currentType())
        {
            case 6:
                selector = parseTagSelector();
                break;
            case 7:
                selector = parseIdSelector();
                break;
            case 12:
                selector = parseNamespacedSelector();
                break;
            case 24:
                selector = parseNotSelector();
                break;
            case 15:
                selector = parseFunctionalPseudo();
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Only the first position of a compound also accepts kinds 0, 20 and 25, which begin a type or
     * universal selector with an optional namespace prefix.
     */
    private SimpleSelector parseLeadingSelector()
    {
        SimpleSelector selector;
        switch (currentType())
        {
            case 0:
            case 20:
            case 25:
                selector = parseTypeSelector();
                break;
            default:
                selector = parseSimpleSelector();
                break;
        }
        return selector;
    }

    /**
     * Consumes kind 24 and one argument, with at most one kind-18 token on each side, then
     * requires kind 9. A pseudo-element argument is rejected.
     */
    private NotSelector parseNotSelector()
    {
        expectToken(24);
        skipWhitespace();
        SimpleSelector inner = parseNotArgument();
        if (inner instanceof PseudoElementSelector)
            throw new SelectorSyntaxException();
        skipWhitespace();
        expectToken(9);
        return new NotSelector(inner);
    }

    /**
     * Has no case for kind 24, so a negation nested inside a negation throws.
     */
    private SimpleSelector parseNotArgument()
    {
        SimpleSelector selector;
        switch (currentType())
        {
            case 6:
                selector = parseTagSelector();
                break;
            case 7:
                selector = parseIdSelector();
                break;
            case 12:
                selector = parseNamespacedSelector();
                break;
            case 15:
                selector = parseFunctionalPseudo();
                break;
            case 0:
            case 20:
            case 25:
                selector = parseTypeSelector();
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Consumes kind 15. A following name at indexes 0–3 becomes a pseudo-element, and any other
     * name is tried as an argument-less pseudo-class. Kind 23 starts a functional pseudo-class. A
     * second kind-15 token is consumed, after which only pseudo-element names are accepted.
     */
    private SimpleSelector parseFunctionalPseudo()
    {
        expectToken(15);
        SimpleSelector selector;
        switch (currentType())
        {
            case 0:
                String pseudoClass = currentToken().getContent().toLowerCase();
                switch (PSEUDO_NAMES.indexOf(pseudoClass))
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        selector = parseNamedPseudoClass();
                        break;
                    default:
                        selector = parseSimplePseudoClass();
                        break;
                }
                break;
            case 23:
                selector = parseFunctionSelector();
                break;
            case 15:
                advance();
                selector = parseNamedPseudoClass();
                break;

            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Collects argument tokens until kind 9, which is left in place for the closing expectToken. A
     * kind-18 token is kept only directly after some other token, so two in a row throw. Running
     * out of tokens reaches currentToken, which also throws. The selector is built before the
     * closing token is checked.
     */
    private SimpleSelector parseFunctionSelector()
    {
        Token pseudoClass = expectToken(23);
        skipWhitespace();
        TokenList args = new TokenList();

        boolean closed = false;
        boolean lastWasIdentifier = false;

        do
        {
            switch (currentType())
            {
                case 9:
                    closed = true;
                    break;
                case 18:
                    if (lastWasIdentifier)
                    {
                        args.add(currentToken());
                        lastWasIdentifier = false;
                        advance();
                    } else
                        throw new SelectorSyntaxException();
                    break;
                default:
                    args.add(currentToken());
                    lastWasIdentifier = true;
                    advance();
                    break;
            }
        } while (!closed);

        SimpleSelector selector = createPseudoSelector(pseudoClass.getContent(), args);
        expectToken(9);
        return selector;
    }

    /**
     * Accepts only the pseudo-element names at indexes 0–3. The name is lowercased before lookup
     * and storage.
     */
    private SimpleSelector parseNamedPseudoClass()
    {
        String pseudoClass = expectToken(0).getContent().toLowerCase();
        SimpleSelector selector;
        switch (PSEUDO_NAMES.indexOf(pseudoClass))
        {
            case 0:
            case 1:
            case 2:
            case 3:
                selector = new PseudoElementSelector(pseudoClass);
                break;
            default:
                throw new SelectorSyntaxException();
        }

        return selector;
    }

    /**
     * Accepts the argument-less names at indexes 9–17. Names at indexes 0–8 throw here, so lang
     * and the nth forms need their functional syntax. The first-child, last-child and of-type
     * variants reuse the nth selectors with a fixed NthExpression(0, 1).
     */
    private SimpleSelector parseSimplePseudoClass()
    {
        String pseudoClass = expectToken(0).getContent().toLowerCase();
        ClassSelector selector;
        switch (PSEUDO_NAMES.indexOf(pseudoClass))
        {
            case 9:
                selector = new RootPseudoClass();
                break;
            case 10:
                selector = new EmptySelector();
                break;
            case 17:
                selector = new LinkSelector();
                break;
            case 11:
                selector = new NthChildSelector(new NthExpression(0, 1));
                break;
            case 12:
                selector = new NthLastChildSelector(new NthExpression(0, 1));
                break;
            case 13:
                selector = new NthOfTypeSelector(new NthExpression(0, 1));
                break;
            case 14:
                selector = new NthLastOfTypeSelector(new NthExpression(0, 1));
                break;
            case 15:
                selector = new OnlyChildSelector();
                break;
            case 16:
                selector = new OnlyOfTypeSelector();
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Consumes kind 12 and at most one kind-18 token. Unlike type selectors, the namespace prefix
     * defaults to the resolver's any-namespace. It then reads a name, lowercased, and its test,
     * and requires kind 13 to close.
     */
    private SimpleSelector parseNamespacedSelector()
    {
        expectToken(12);
        skipWhitespace();
        NamespaceMatcher ns = parseNamespacePrefix(resolver.getAnyNamespace());
        Token nameToken = expectToken(0);
        skipWhitespace();
        String localName = nameToken.getContent().toLowerCase();
        SimpleSelector baseSelector = parseAttributeSelector(ns, localName);
        expectToken(13);
        return baseSelector;
    }

    /**
     * Accepts kinds 0 and 14, and returns the content without lowercasing, unlike element and
     * attribute names.
     */
    private String readIdentifier()
    {
        Token tok = currentToken();
        switch (tok.getKind())
        {
            case 0:
            case 14:
                advance();
                return tok.getContent();
            default:
                throw new SelectorSyntaxException();
        }
    }

    /**
     * Consumes kind 7 and keeps its content unchanged, case included.
     */
    private SimpleSelector parseIdSelector()
    {
        Token id = expectToken(7);
        return new IdSelector(id.getContent(), line);
    }

    /**
     * The namespace prefix defaults to the resolver's default namespace. Kind 0 gives a named
     * selector with the name lowercased, and kind 20 gives a universal selector.
     */
    private SimpleSelector parseTypeSelector()
    {
        NamespaceMatcher ns = parseNamespacePrefix(resolver.getDefaultNamespace());
        SimpleSelector selector;
        switch (currentType())
        {
            case 0:
                Token tok = currentToken();
                advance();
                String typeName = tok.getContent().toLowerCase();
                selector = new AttributeSelector(ns, typeName);
                break;
            case 20:
                advance();
                selector = new UniversalSelector(ns);
                break;
            default:
                throw new SelectorSyntaxException();
        }
        return selector;
    }

    /**
     * Position may reach tokens.size(), one past the last token, without error. Only moving beyond
     * that throws.
     */
    private void advance()
    {
        position++;
        if (position > tokens.size())
            throw new SelectorSyntaxException();
    }

    /**
     * Skips at most one kind-18 token.
     */
    private void skipWhitespace()
    {
        if (currentType() == 18)
            advance();
    }

    /**
     * Returns 37 past the end, so callers can test for the end without an exception.
     */
    private int currentType()
    {
        return position < tokens.size() ? tokens.get(position).getKind() : 37;
    }

    /**
     * Throws past the end. Code that must detect the end uses currentType instead.
     */
    private Token currentToken()
    {
        if (position >= tokens.size())
            throw new SelectorSyntaxException();
        return tokens.get(position);
    }

    /**
     * Looks one token ahead, and returns 37 when no such token exists.
     */
    private int peekType()
    {
        return position + 1 < tokens.size() ? tokens.get(position + 1).getKind() : 37;
    }

    /**
     * Consumes kind 6 and keeps its content unchanged, case included.
     */
    private SimpleSelector parseTagSelector()
    {
        Token tokenKeyword = expectToken(6);
        return new ClassNameSelector(tokenKeyword.getContent(), line);
    }

    /**
     * Resets the cursor and binds the tokens and resolver for this parse. A null or empty token
     * list yields null without parsing. Any SelectorSyntaxException raised anywhere in the
     * recursion also yields null, and callers use that null to drop the selector.
     */
    BaseSelector parseSelectorList(Selector s, NamespaceRegistry v)
    {
        BaseSelector selectorList = null;
        tokens = s;
		resolver = v;
		position = 0;
		if (tokens != null && position < tokens.size())
        {
            try
            {
				selectorList = parseSelectorSequence();
            }
            catch (SelectorSyntaxException sse)
            {
                // An invalid selector yields null.
            }
        }
        return selectorList;
    }

}
