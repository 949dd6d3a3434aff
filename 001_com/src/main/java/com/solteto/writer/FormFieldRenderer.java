/*
 * Renders one form field as HTML markup through the summary writer of the shared Reporter, as an
 * EventRouter read handler. The constructor passes the output type and text-only flag from the
 * save options to the base router and keeps the options, writer, run writer and bookmark handler
 * for use in read. Read dispatches on the field's form type: text inputs, check boxes and
 * drop-down lists each have an interactive form and a plain or static form, and any other type
 * code throws IllegalStateException.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringUtils;
import java.io.IOException;

//------------------------------------------------------------------------------------------------
// Outputs a form field as HTML.
//------------------------------------------------------------------------------------------------

/**
 * Renders form fields as HTML.
 */
class FormFieldRenderer extends EventRouter {

    //--------------------------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------------------------

    /** Tracks the current state of the bookmarks. */
    private HtmlBookmarkHandler state;

    /** The save options. */
    private SaveOptions2 formField;

    /** The writer to use. */
    private Reporter writer;

    /** The rich text writer. */
    private HtmlRunWriter resources;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------

    /**
     * Initializes a new instance.
     *
     * @param context   The text context.
     * @param field     The save options.
     * @param styles    The character sequence renderer.
     * @param renderer  The session.
     * @param writer    The summary writer.
     * @param resources The rich text writer.
     * @param state     Tracks the current state of the bookmarks
     */
    FormFieldRenderer(Document2 context, SaveOptions2 field, CharSequenceRenderer styles, Session renderer, Reporter writer, HtmlRunWriter resources, HtmlBookmarkHandler state) {

        // The base router gets the output type and text-only flag from the same options object
        // that is stored below.
        super(context, field.getOutputType(), field.isTextOnly(), styles, renderer);

        this.formField = field;
        this.writer = writer;
        this.resources = resources;
        this.state = state;
    }

    //--------------------------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------------------------

    /** Implements {@link EventRouter#read(FormInput)}. */
    @Override
    int read(FormInput field) throws IOException {

        switch (field.getFormType()) {

            case 70:  // Text input

                // In text-only mode a text field writes nothing, and read still returns 0.
                if (!formField.isTextOnly()) {

                    // Each branch that emits an interactive input or select element first clears
                    // the current bookmark state, and always before the element is opened.
                    state.clearCurrent();

                    this.currentWriter().beginElement("input");
                    this.currentWriter().writeAttributeEscaped("type", "text");
                    this.currentWriter().writeAttributeEscaped("name", field.getValueText());

                    // The selected index is used as the maxlength value; zero leaves the attribute
                    // out, so a field with index 12 gets maxlength 12.
                    if (field.getSelectedIndex() != 0) {
                        this.currentWriter().setCount("maxlength", field.getSelectedIndex());
                    }
                    this.currentWriter().writeAttributeEscaped("value", field.getDisplayValue());
                    this.currentWriter().endEmptyElement();
                }

                break;

            case 71:   // Check box
                if (formField.isStaticFormFields()) {

                    this.currentWriter().beginElement("span");
                    // The run's font size is formatted into the inline style, so a size of 10
                    // gives "font:10pt Wingdings".
                    this.currentWriter().writeAttributeEscaped("style", StringUtils.format("font:{0}pt Wingdings", new Object[]{Formats.formatInt(field.getRunProps().getFontSize())}));
                    String text = field.isSelected() ? "&#xfd;"
                            : "&#x6f;";
                    // The text is already a character reference, so writeRaw is used and the
                    // entity is written unchanged.
                    this.currentWriter().writeRaw(text);
                    this.currentWriter().closeElement("span");
                } else {
                    state.clearCurrent();

                    this.currentWriter().beginElement("input");
                    this.currentWriter().writeAttributeEscaped("type", "checkbox");
                    this.currentWriter().writeAttributeEscaped("name", field.getValueText());

                    if (field.isSelected()) {
                        this.currentWriter().writeAttributeEscaped("checked", "checked");
                    }

                    this.currentWriter().endEmptyElement();
                }

                break;

            case 83:   // Drop-down list
                // Either option replaces the select element with the selected option's text alone.
                if (formField.isStaticFormFields() || formField.isDropDownAsText()) {
                    // Just show the selected text.
                    String text = field.getSelectedText();

                    // An empty selected text writes nothing for this field.
                    if (text.length() != 0) {
                        resources.writeRunText(field.getRunCache(), text, 3, false, 0);
                    }
                } else {
                    state.clearCurrent();

                    this.currentWriter().beginElement("select");
                    this.currentWriter().writeAttributeEscaped("name", field.getValueText());

                    // One option element is written per list entry, in list order; only the entry
                    // whose position equals the current index is marked selected, so an index
                    // outside the list marks none.
                    for (int i = 0; i < field.getOptionList().size(); i++) {
                        this.currentWriter().beginElement("option");

                        if (i == field.getCurrentIndex()) {
                            this.currentWriter().writeAttributeEscaped("selected", "selected");
                        }

                        this.currentWriter().writeText(field.getOptionList().get(i));
                        this.currentWriter().endElement();
                    }

                    // Closes the select element opened above, after all option elements are
                    // closed.
                    this.currentWriter().endElement();
                }

                break;

            default:
                throw new IllegalStateException("Unknown form field type.");
        }

        // Every handled form type returns 0; unknown types never reach this line.
        return 0;
    }

    /** Returns the current writer. */
    private MessageSink currentWriter() {

        // The summary is fetched anew on each call, so every write goes to whatever the Reporter
        // returns at that moment.
        return this.writer.getSummary();
    }
}
