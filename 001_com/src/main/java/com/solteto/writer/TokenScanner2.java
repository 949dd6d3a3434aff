package com.solteto.writer;

import app.chart.IteratorCursor;
import app.chart.SpaceChars;
import java.io.IOException;

/// <summary>
/// Implements simplistic heuristics for word segmentation.
/// </summary>
abstract class TokenScanner2
{
    /// <summary>
    /// utility to detect digits-only case.
    /// </summary>
    private boolean inDigits;
    /// <summary>
    /// Number of field nesting levels.
    /// </summary>
    private int nestDepth;
    /// <summary>
    /// Current token type.
    /// </summary>
    private int tokenType;
    /// <summary>
    /// Current result paragraph.
    /// </summary>
    private ContentBlock result;
    /// <summary>
    /// Previous result paragraph.
    /// </summary>
    private ContentBlock previousResult;
    /// <summary>
    /// Current automaton state. Note that token types and same valued states are used interchangeably.
    /// </summary>
    private int state = 0;
    /// <summary>
    /// Token queue.
    /// </summary>
    private IteratorCursor tokenQueue;
    /// <summary>
    /// Set when the token queue has been exhausted.
    /// </summary>
    private boolean exhausted;
    /// <summary>
    /// Current character index within the current token.
    /// </summary>
    private int charIndex;
    /// <summary>
    /// Current token or null.
    /// </summary>
    private AbstractNode currentToken;

    /// <summary>
    /// Creates new instance. Initializes token iterator to specified collection
    /// and sets the initial result.
    /// </summary>
    protected TokenScanner2(Iterable tokens, ContentBlock par)
    {
        // The iterator is taken once. The scanner consumes it and cannot restart.
        tokenQueue = new IteratorCursor(tokens.iterator());
        result = par;
    }

    /// <summary>
    /// Automaton interface. Called on a character that continues the current token.
    /// </summary>
    protected void onCharacter(char lowercaseChar)
        throws IOException
    {
    }

    /// <summary>
    /// Tells if current token is a paragraph break.
    /// </summary>
    protected boolean isParagraphBreak()
    {
        return currentToken.getNodeType() == 8;
    }

    /// <summary>
    /// Tracks field nesting for a token taken from the queue.
    /// </summary>
    private void handleToken(AbstractNode n)
        throws IOException
    {
        switch (n.getNodeType())
        {
            case 22:
                // Type 22 opens a field level. While the depth is above zero, no position is
                // reported.
                nestDepth++;
                break;

            case 23:
                nestDepth--;
                onFieldEnd();
                break;

            case 24:
                // A type 24 marker lowers the depth only when its flag is clear. It notifies
                // onFieldEnd either way.
                if (!((FieldEndMarker)n).isFlag())
                    nestDepth--;
                onFieldEnd();
                break;
        }
    }

    /// <summary>
    /// Automaton interface. Called on a character that starts a new token.
    /// </summary>
    protected void onEmit(char c)
    {
    }

    /**
     * Called at the start of each next() call after a token exists, once the new state has been
     * committed.
     */
    protected void onFieldStart()
        throws IOException
    {
    }

    protected void onFieldEnd()
        throws IOException
    {
    }

    /// <summary>
    /// Automaton interface. Called immediately before processing a token.
    /// </summary>
    protected void onTokenStart()
    {
    }

    /// <summary>
    /// Automaton interface. Advances to next token.
    /// At a paragraph break the current token becomes the result.
    /// </summary>
    boolean next()
        throws IOException
    {
        // Once the queue is exhausted, every later call returns false.
        if (exhausted)
            return false;

        if (hasToken())
        {
            // The result switches to a paragraph break only on the call after the break was
            // returned, so getResult still gives the old paragraph while the break is current.
            if (isParagraphBreak())
            {
                previousResult = this.result;
                this.result = (ContentBlock)currentToken;
            }

            // The type classified on the previous call becomes the state only now.
            this.state = tokenType;
            onFieldStart();
        }

        while (advance())
        {
            onTokenStart();

            switch (currentToken.getNodeType())
            {
                case 8:
                    tokenType = 4;
                    inDigits = false;
                    // If the state is not yet final (state 0), the break is consumed at once by
                    // recursing. That call makes it the result and sets state 4.
                    return isFinalState() ? true : next();

                case 21:
                {
                    // advance() has already stopped charIndex on a character that can be
                    // processed.
                    char currentChar = getTextNode().getText().charAt(charIndex);

                    /* classify character */
                    tokenType = classifyChar(currentChar);

                    /* save digits */
                    if (tokenType != 1)
                        inDigits = false;
                    else if (Character.isDigit(currentChar))
                        inDigits = true;

                    // A character that ends the current token goes to onEmit rather than
                    // onCharacter, and the state is left unchanged until the next call.
                    if (isPendingOutput())
                    {
                        onEmit(currentChar);
                        return true;
                    }

                    this.state = tokenType;

                    onCharacter(currentChar);
                    break;
                }
            }
        }

        return isFinalState();
    }

    /// <summary>
    /// Advances token to next character.
    /// </summary>
    private boolean advance()
        throws IOException
    {
        do
        {
            /* move to next character of the current token */
            if (!(hasToken() && isFieldToken() && charIndex < getTextNode().getText().length()))
                /* end of current branch? */
                if (!tokenQueue.advance())
                {
                    exhausted = true;
                    return false;
                }
                else
                {
                    currentToken = (AbstractNode)tokenQueue.current();
                    charIndex = 0;

                    handleToken(currentToken);

                    // continue jumps to the loop condition, so index 0 of a new token is tested
                    // without being incremented. Empty text tokens are skipped.
                    continue;
                }

            ++charIndex;
        }
        while (!atTokenBoundary());

        return true;
    }

    protected boolean isFieldToken()
    {
        return currentToken.getNodeType() == 21;
    }

    /// <summary>
    /// Tells if the classified character ends the token of the current state.
    /// </summary>
    private boolean isPendingOutput()
    {
        // States 3 and 4 end on any character. Words and spaces continue while the type matches.
        // State 0 never emits.
        boolean result = true;

        switch (state)
        {
            case 0:
                result = false;
                break;

            case 1:
                if (tokenType == 1)
                    result = false;
                break;

            case 2:
                if (tokenType == 2)
                    result = false;
                break;

            case 3:
            case 4:
            {
                break;
            }

            default:
                result = false;
                break;
        }

        return result;
    }

    /// <summary>
    /// Tells if the current position holds a character or a paragraph break to process.
    /// Positions inside nested fields are skipped.
    /// </summary>
    private boolean atTokenBoundary()
    {
        boolean result = true;

        // Inside a field every position is skipped, paragraph breaks included. A negative depth
        // counts as not nested.
        if (!isNested())
            switch (currentToken.getNodeType())
            {
                case 21:
                    result = charIndex < currentToken.getText().length();
                    break;

                case 8:
                    result = true;
                    break;

                // Field markers and any other node types never stop the scan.
                default:
                    result = false;
                    break;
            }
        else
            result = false;

        return result;
    }

    /// <summary>
    /// Tells if current token is inside a field.
    /// </summary>
    private boolean isNested()
    {
        return nestDepth > 0;
    }

    /// <summary>
    /// Classifies current character.
    /// </summary>
    private int classifyChar(char lowercaseChar)
    {
        // Returns 1 for letters, digits, U+00A0, '-', 30 and '\'', and 2 for spaces. Other
        // characters, and '.' or ',' outside digits, give 3.
        int result = 1;

        switch (lowercaseChar)
        {
            case 0x00A0:

            case '-':
            case 30:
            case '\'':
                break;

            case '.':
            case ',':
                if (!inDigits)
                    result = 3;
                break;

            default:
                if (!Character.isLetterOrDigit(lowercaseChar))
                    result = SpaceChars.isSpace(lowercaseChar) ? 2 : 3;
                break;
        }

        return result;
    }

    /// <summary>
    /// Tells if the automaton is in one of the token states.
    /// </summary>
    private boolean isFinalState()
    {
        boolean result = true;

        switch (state)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            {
                break;
            }

            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * True only in state 4, which follows a paragraph break.
     */
    boolean isResultState()
    {
        boolean result = false;

        switch (state)
        {
            case 4:
                result = true;
                break;

            default:
                break;
        }

        return result;
    }

    /// <summary>
    /// Tells if we have a current token. Otherwise iteration has not started yet.
    /// </summary>
    boolean hasToken()
    {
        return currentToken != null;
    }

    /// <summary>
    /// Returns index of currently processed character.
    /// </summary>
    protected int getCharIndex()
    {
        return charIndex;
    }

    /// <summary>
    /// Returns current token as text node.
    /// </summary>
    protected TextNode getTextNode()
    {
        return (TextNode)currentToken;
    }

    ContentBlock getResult()
    {
        return result;
    }

    ContentBlock getPreviousResult()
    {
        return previousResult;
    }
}
