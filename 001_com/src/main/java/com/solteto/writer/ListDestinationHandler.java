/*
 * Destinations 79–84 each push an id node numbered 0–5 in the same order when entered, and call
 * closeTwoGroups when left. Every other destination is passed to BodyHandler. Entry and exit are
 * paired by destination value, so adding a value to one switch needs the same value in the other.
 */
package com.solteto.writer;

import java.io.IOException;

class ListDestinationHandler extends BodyHandler
{
    ListDestinationHandler(RtfWriterContext doc)
    {
        super(doc);
    }

    @Override
    void exitDestination() throws IOException
    {
        switch (currentType().getValue())
        {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                getWriter().closeTwoGroups();
                break;

            default:
                super.exitDestination();
        }
    }

    @Override
    void enterDestination(RtfToken rtfToken) throws IOException
    {
        switch (currentType().getValue())
        {
            case 79:
                getWriter().pushIdNode(0);
                break;

            case 80:
                getWriter().pushIdNode(1);
                break;

            case 81:
                getWriter().pushIdNode(2);
                break;

            case 82:
                getWriter().pushIdNode(3);
                break;

            case 83:
                getWriter().pushIdNode(4);
                break;

            case 84:
                getWriter().pushIdNode(5);
                break;

            default:
                super.enterDestination(rtfToken);
        }
    }
}
