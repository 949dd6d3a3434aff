/*
 * Handles the destinations inside an RTF field. Destinations 41 and 42 stay in this handler, 32 to
 * 39 go to a NoteDestinationHandler, and the rest go to BodyHandler. Entering destination 40
 * starts a field on the writer and leaving it builds the field instruction; entering 42 pushes a
 * group node without an OLE part. The field flag keywords mark the writer's current group token as
 * dirty or locked.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

import java.io.IOException;

class FieldInstructionHandler extends BodyHandler
{
    /**
     * The index that indexOf returns is the case label in handleAttribute, so the order of this
     * list matters.
     */
    private static final AttributeIndex FIELD_FLAGS = new AttributeIndex (

        "\\flddirty",
        "\\fldlock",
        "\\fldedit",
        "\\fldpriv"
    ) ;

    FieldInstructionHandler (RtfWriterContext context)
    {
        super (context) ;
    }

    @Override
    DestinationHandler findHandler (Keyword type)
        throws IOException
    {
        DestinationHandler handler = this ;

        switch (type.getValue ()) {

            case 41:
            case 42:

                // Breaking here keeps this handler, so 41 and 42 get no dedicated handler.
                break ;

            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39: {

                handler = new NoteDestinationHandler (reader) ;

                break ;
            }

            default:

                handler = super.findHandler (type) ;

                break ;
        }

        return handler ;
    }

    @Override
    void exitDestination () throws IOException {

        switch (currentType ().getValue ()) {

            case 40: {

                getWriter ().buildFieldInstruction () ;

                break ;
            }

            default: {

                super.exitDestination () ;

                break ;
            }
        }
    }

    @Override
    void enterDestination (RtfToken token) throws IOException {

        switch (currentType ().getValue ()) {

            case 40: {

                // Entering type 40 pushes the field start and leaving it builds the field end, so the two
                // calls must stay paired.
                getWriter ().pushGroupKn () ;

                break ;
            }

            case 42: {

                getWriter ().pushGroupNode ((OleEmbeddingPart) null) ;

                break ;
            }

            default: {

                super.enterDestination (token) ;

                break ;
            }
        }
    }

    @Override
    void handleAttribute (RtfToken token) throws IOException {

        switch (FIELD_FLAGS.indexOf (token.getString ())) {

            case 0: {

                // Both flags are dropped when no group token is current, so a flag read before any
                // field start has no effect.
                if (getWriter ().currentGroupToken () != null) {

                    getWriter ().currentGroupToken ().setDirty (true) ;
                }

                break ;
            }

            case 1: {

                if (getWriter ().currentGroupToken () != null) {

                    getWriter ().currentGroupToken ().setLocked (true) ;
                }

                break ;
            }

            case 2:
            case 3: {

                // \fldedit and \fldpriv are only reported as unsupported; nothing is set on the
                // field.
                reader.reportUnsupported (token.getString ()) ;

                break ;
            }

            default: {

                super.handleAttribute (token) ;

                break ;
            }
        }
    }
}
