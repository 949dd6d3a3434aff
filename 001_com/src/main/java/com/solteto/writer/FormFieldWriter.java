/*
 * Turns form-field nodes met while saving XAML into a single warning and writes nothing for them.
 * The base class gets the document, renderer and session, and the collector stored here receives
 * the warning.
 */
package com.solteto.writer;

/**
 * Handles form fields when saving to XAML.
 */
class FormFieldWriter extends EventRouter
{
    /**
     * Creates a new instance.
     */
    FormFieldWriter(Document2 document2, CharSequenceRenderer characterFormatter,
                    Session session, WarningCollector warnings)
    {
        super(document2, false, true, characterFormatter, session);
        mWarningCollector = warnings;
    }

    @Override
    int read(FormInput fragment)
    {
        mWarningCollector.report(1, "FormField nodes are not supported in XAML yet.");
        return 0;
    }

    private WarningCollector mWarningCollector;
}
