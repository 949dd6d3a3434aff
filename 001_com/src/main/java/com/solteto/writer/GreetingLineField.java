/*
 * Produces a merge greeting line. createRunner peeks the pending NodeRange for this field; without
 * one it shows a placeholder, otherwise PlaceholderExpander calls back into format for each
 * placeholder token. format stores the BEFORE and AFTER texts, returns the other parts' values and
 * records which parts are present in buffer. That pattern is compared with the known templates,
 * and the line is the before text, a space, the collected names or the \e text, then the after
 * text.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.StringBuilderUtil;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Strings;

class GreetingLineField extends Field implements Descriptor, Indexer
{
    /**
     * Display labels for the name-part keys, exposed through getMeta.
     */
    private static StringKeyMap labels;
    /**
     * Accepted patterns of present name parts; the pattern built in buffer must equal one of these
     * for the collected names to be used.
     */
    private static String[] templates;
    /**
     * Indices 0 to 2 are switches, 3 and 4 the BEFORE and AFTER tokens, and 5 and 6 the spouse
     * parts that get an "and" prefix.
     */
    private static final AttributeIndex keywords;
    /**
     * Set only by format; createRunner does not clear it.
     */
    private String before;
    private String after;
    /**
     * Pattern of present parts built by format during one run; created once and emptied at the
     * start of each run.
     */
    private StringBuilder buffer;
    
    static {
        GreetingLineField.labels = new StringKeyMap(false);
        
        GreetingLineField.labels.add("TITLE0", "Courtesy Title");
        GreetingLineField.labels.add("NICK0", "Nickname");
        GreetingLineField.labels.add("FIRST0", "First Name");
        GreetingLineField.labels.add("LAST0", "Last Name");
        GreetingLineField.labels.add("SUFFIX0", "Suffix");
        GreetingLineField.labels.add("TITLE1", "Spouse Courtesy Title");
        GreetingLineField.labels.add("NICK1", "Spouse Nickname");
        GreetingLineField.labels.add("FIRST1", "Spouse First Name");
        GreetingLineField.labels.add("LAST1", "Spouse Last Name");
        GreetingLineField.templates = new String[] { "<<_TITLE0_>><<_LAST0_>>", "<<_TITLE0_>><<and _TITLE1_>><<_LAST0_>>", "<<_TITLE0_>><<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_TITLE0_>><<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_FIRST0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_NICK0_>><<_LAST0_>><<_SUFFIX0_>>", "<<_FIRST0_>><<and _FIRST1_>><<_LAST0_>>", "<<_NICK0_>><<and _FIRST1_>><<_LAST0_>>", "<<_FIRST0_>>", "<<_NICK0_>>", "<<_FIRST0_>><<and _FIRST1_>>", "<<_NICK0_>><<and _FIRST1_>>", "<<Mr. and Mrs. _LAST0_>>" };
        keywords = new AttributeIndex("\\e", "\\f", "\\l", "BEFORE", "AFTER", "TITLE1", "FIRST1");
    }
    
    private boolean containsTemplate() {
        boolean found = false;
        final String text = this.buffer.toString();
        
        // For example, title "Mr" and last name "Smith" with FIRST0 empty build
        // "<<_TITLE0_>><<_LAST0_>>", which equals the first template.
        for (int i = 0; i < GreetingLineField.templates.length; ++i) {            
            if (Strings.equalsValue(text, GreetingLineField.templates[i])) {
                found = true;
                break;
            }
        }
        
        return found;
    }
    
    @Override
    FieldResult createRunner() throws IOException {
        final NodeRange source = (NodeRange)this.getResourceLoader().getEvents().peek(this);
        FieldResult result;
        
        if (source == null) {
            result = ViewFlags.openHandler(this, "\u00abGreetingLine\u00bb");
        }
        else {
            // The buffer must be empty before names are collected, because format appends to it
            // for every part that has a value.
            if (this.buffer == null) {
                this.buffer = new StringBuilder();
            }
            else {
                this.buffer.setLength(0);
            }
            
            final String s = new PlaceholderExpander(this, source).collectNames();
            String text;
            
            // Falls back to the \e text when the collected parts match no known template
            if (Strings.isNotEmpty(s) && this.containsTemplate()) {
                text = s;
            }
            else {            
                text = getBeforeText();
            }
            
            ViewFlags.unsetFlags(this);
            // A single space always follows the before text, so before "Dear", text "X" and after
            // "," give "Dear X,".
            result = new ResultWithValue(this, StringUtils.format("{0} {1}{2}", new Object[] { this.before, text, this.after }));
        }
        
        return result;
    }
    
    @Override
    public int indexOf(final String s) {
        // The three switches \e, \f and \l map to 2; every other name maps to 0.
        switch (GreetingLineField.keywords.indexOf(s)) {
            case 0:
            case 1:
            case 2: {
                return 2;
            }
            default: {
                return 0;
            }
        }
    }
    
    @Override
    public String format(final FieldValueSource values, final PlaceholderToken token) {
        String s;
        
        // The keyword lookup upper-cases the token name, so BEFORE, AFTER and the spouse parts
        // match in any case, while the name is written to the buffer as given.
        switch (GreetingLineField.keywords.indexOf(token.getName().toUpperCase())) {
            case 3: {
                this.before = StringUtils.trim(token.getText());
                s = "";
                break;
            }
            case 4: {
                this.after = StringUtils.trim(token.getText());
                s = "";
                break;
            }
            default: {
                s = values.getValue(token.getName());
                
                // An empty value yields empty text and adds nothing to the buffer, so that part
                // counts as absent when templates are matched.
                if (!Strings.isNotEmpty(s)) {
                    s = "";
                    break;
                }
                
                // Records which name parts are present so the result can be matched against the templates
                switch (GreetingLineField.keywords.indexOf(token.getName().toUpperCase())) {
                    // Spouse parts get "and " in the output, so "Jane" becomes "and Jane", and are
                    // recorded in the <<and _NAME_>> form.
                    case 5:
                    case 6: {
                        StringBuilderUtil.appendFormat(this.buffer, "<<and _{0}_>>", new Object[] { token.getName() });
                        s = StringUtils.format("and {0}", new Object[] { s });
                        return s;
                    }
                    default: {
                        StringBuilderUtil.appendFormat(this.buffer, "<<_{0}_>>", new Object[] { token.getName() });
                        return s;
                    }
                }
            }
        }
        
        return s;
    }
    
    @Override
    public int indexAt(final int n) {
        return 0;
    }
    
    String getBeforeText() throws IOException {
        // Text of the \e switch, used when the names match no template; readName returns the \f
        // text instead.
        return this.getFieldResult().getTextByName("\\e");
    }
    
    String getAfterText() throws IOException {
        return this.getFieldResult().getTextByName("\\f");
    }
    
    @Override
    public Document2 getContext() {
        return this.getFieldContext();
    }
    
    @Override
    public String readName() throws IOException {
        return this.getAfterText();
    }
    
    @Override
    public StringKeyMap getMeta() {
        return GreetingLineField.labels;
    }
}
