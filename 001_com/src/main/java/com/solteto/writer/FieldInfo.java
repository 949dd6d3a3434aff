package com.solteto.writer;

/**
 * Read-only holder of a field's type, enabled state, name resolver, text and description. The text
 * is the default author name (AUTHOR without argument or document author, RtfFieldCode); the
 * description is the TOC \s style/level separator (ErrorMessages; list separators when empty).
 */
public class FieldInfo {

    private int type;
    private boolean enabled;
    private NameResolver properties;
    private String text;
    private String description;

    FieldInfo() {
        super();
    }
    
    public int getType() {
        return this.type;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public NameResolver getProperties() {
        return this.properties;
    }
    
    public String getText() {
        return this.text;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    
}
