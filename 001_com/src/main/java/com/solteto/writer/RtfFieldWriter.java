/*
 * Writes RTF fields and form fields through the context's RtfBuilder. A plain field is written in
 * order: beginField opens the \field group and its \*\fldinst group, the instruction is written,
 * and endFieldGroup closes the groups. writeFieldResult calls beginField itself and then writes
 * one styled text group. writeFormField writes one complete \*\formfield group, and endFormField
 * closes the group the caller left open and opens \fldrslt, leaving that result group open for the
 * caller.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import java.io.IOException;

class RtfFieldWriter {

    private StyleContext writer ;

    RtfFieldWriter (StyleContext writer)
    {
        this.writer = writer ;
    }

    void endFormField ()
        throws IOException
    {
        writer.getWriter ().endGroup () ;

        writer.getWriter ().writeGroupText (
            "\\fldrslt"
        ) ;
    }

    void writeFormField (FormInput control)
        throws IOException
    {
        RtfBuilder rtfWriter = writer.getWriter () ;

        rtfWriter.writeGroupText ("\\*\\formfield") ;

        DocumentSettings field = control.getField () ;

        // The form type is written through ValueCodec.encodeInt, while the switch below uses the
        // raw form type.
        rtfWriter.writeControlWord (
            "\\fftype",
            ValueCodec.encodeInt (
                Integer.valueOf (control.getFormType ())
            )
        ) ;

        rtfWriter.writeControlFlag (
            "\\ffownhelp",
            field.isOwnHelp ()
        ) ;

        rtfWriter.writeControlFlag (
            "\\ffownstat",
            field.isOwnStatus ()
        ) ;

        // \ffprot is on when the field is not enabled.
        rtfWriter.writeControlFlag (
            "\\ffprot",
            ! field.isEnabled ()
        ) ;

        rtfWriter.writeControlFlag (
            "\\ffrecalc",
            field.isCalcOnExit ()
        ) ;

        rtfWriter.writeGroupString (
            "\\*\\ffname",
            field.getName ()
        ) ;

        rtfWriter.writeGroupString (
            "\\*\\ffhelptext",
            field.getHelpText ()
        ) ;

        rtfWriter.writeGroupString (
            "\\*\\ffstattext",
            field.getStatusText ()
        ) ;

        rtfWriter.writeGroupString (
            "\\*\\ffentrymcr",
            field.getEntryMacro ()
        ) ;

        rtfWriter.writeGroupString (
            "\\*\\ffexitmcr",
            field.getExitMacro ()
        ) ;

        // The result value is computed by FormFieldCodec from the field settings and the control's
        // type code.
        rtfWriter.writeControlWord (
            "\\ffres",
            FormFieldCodec.getFieldResult (
              field,
              control.getTypeCode ()
            )
        ) ;

        // Form types 70, 71 and 83 add their own keywords. Any other type throws before endGroup,
        // which leaves the \*\formfield group open.
        switch (control.getFormType ()) {

            case 70 : {

                rtfWriter.writeControlWord (
                    "\\fftypetxt",
                    ValueCodec.encodeInt (
                        Integer.valueOf (field.getTextType ())
                    )
                ) ;

                rtfWriter.writeControlWord (
                    "\\ffmaxlen",
                    field.getMaxLength ()
                ) ;

                rtfWriter.writeGroupString (
                    "\\*\\ffdeftext",
                    field.getDefaultText ()
                ) ;

                rtfWriter.writeGroupString (
                    "\\*\\ffformat",
                    field.getTextFormat ()
                ) ;

                break ;
            }

            case 71 : {

                // \ffsize1 is written when the size is not automatic.
                rtfWriter.writeControlFlag (
                    "\\ffsize1",
                    ! field.isSizeAuto ()
                ) ;

                rtfWriter.writeControlWord (
                    "\\ffhps",
                    field.getCheckBoxSize ()
                ) ;

                // For code 71, \ffdefres is 1 when the box is checked by default and 0 otherwise.
                rtfWriter.writeControlWord (
                    "\\ffdefres",
                    field.isDefaultChecked () ? 1 : 0
                ) ;

                break ;
            }

            case 83 : {

                // When the item list is empty, nothing type-specific is written for type 83, not
                // even \ffhaslistbox or \ffdefres.
                if (field.getDropDownItems ().size () > 0) {

                    rtfWriter.writeIfValid ("\\ffhaslistbox") ;

                    rtfWriter.writeControlWord (
                        "\\ffdefres",
                        field.getDropDownDefault ()
                    ) ;

                    // Items are written in list order, one \*\ffl group each.
                    for (int i = 0 ; i < field.getDropDownItems ().size () ; i++) {

                        rtfWriter.writeGroupString (
                            "\\*\\ffl",
                            field.getDropDownItems ().get (i)
                        ) ;
                    }
                }

                break ;
            }

            default : {

                throw new IllegalStateException (
                   "Unknown form field type."
                ) ;
            }
        }

        rtfWriter.endGroup () ;
    }

    void writeFieldResult (
            String text,
            TextStyle style,
            boolean unicode
        )
        throws IOException
    {
        // The unicode argument is passed as the locked flag and dirty is always false. The groups
        // that beginField opens stay open for endFieldGroup to close.
        beginField (
            unicode,
            false
        ) ;

        writer.getWriter ().openGroup () ;

        // The style is written inside the new group, so in RTF it applies only to the text in that
        // group.
        writer.getBodyWriter ().writeContent (
            style,
            true
        ) ;

        writer.getWriter ().writeEscapedText (text) ;
        writer.getWriter ().closeGroup () ;
    }

    void endFieldGroup (boolean hasResult)
        throws IOException
    {
        // This first endGroup closes the \*\fldinst group opened by beginField.
        writer.getWriter ().endGroup () ;

        // A field without a result gets an empty \fldrslt group. The final endGroup then closes
        // the \field group.
        if (! hasResult) {

            writer.getWriter ().writeGroupText (
                "\\fldrslt"
            ) ;

            writer.getWriter ().endGroup () ;
        }

        writer.getWriter ().endGroup () ;
    }

    void beginField (
            boolean locked,
            boolean dirty
        )
        throws IOException
    {
        writer.getWriter ().writeGroupText ("\\field") ;

        writer.getWriter ().writeControlFlag (
            "\\fldlock",
            locked
        ) ;

        writer.getWriter ().writeControlFlag (
            "\\flddirty",
            dirty
        ) ;

        writer.getWriter ().writeGroupText (
            "\\*\\fldinst"
        ) ;
    }
}
