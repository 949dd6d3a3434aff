/*
 * Destinations 32–39 push an id node chosen by createField when entered, and call closeTwoGroups
 * when left. Every other destination is passed to BodyHandler.
 */
package com.solteto.writer;

import java.io.IOException;

class NoteDestinationHandler extends BodyHandler
{
    NoteDestinationHandler(RtfWriterContext doc)
    {
        super(doc);
    }

    /**
     * Maps 32 and 33 to 1, 34 and 35 to 3, 36 to 0, 37 to 4, 38 to 2 and 39 to 5. Any other value
     * throws, which enterDestination avoids by calling this only for 32–39.
     */
    private int createField()
    {
        int type;
        switch (currentType().getValue())
        {
            case 32:
            case 33:
                type = 1;
                break;

            case 34:
            case 35:
                type = 3;
                break;

            case 36:
                type = 0;
                break;

            case 37:
                type = 4;
                break;

            case 38:
                type = 2;
                break;

            case 39:
                type = 5;
                break;

            default:
                throw new IllegalStateException("Unexpected destination type.");
        }

        return type;
    }

    @Override
    void exitDestination() throws IOException
    {
        switch (currentType().getValue())
        {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                getWriter().closeTwoGroups();
                break;

            default:
                super.exitDestination();
        }
    }

    @Override
    void enterDestination(RtfToken token) throws IOException
    {
        switch (currentType().getValue())
        {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                getWriter().pushIdNode(createField());
                break;

            default:
                super.enterDestination(token);
        }
    }
}
