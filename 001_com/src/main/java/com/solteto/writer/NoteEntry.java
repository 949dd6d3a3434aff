/*
 * Holds one note's bracketed label, its own anchor name, the link back to its reference and its
 * source element; no setter changes them after construction.
 */
package com.solteto.writer;

class NoteEntry
{
    private String label;
    private String targetName;
    private String refName;
    private NoteElement source;
    
    NoteEntry(final String label, final String targetName, final String refName, final NoteElement source) {
        this.label = label;
        this.targetName = targetName;
        this.refName = refName;
        this.source = source;
    }
    
    String getLabel() {
        return this.label;
    }
    
    String getTargetName() {
        return this.targetName;
    }
    
    String getRefName() {
        return this.refName;
    }
    
    NoteElement getSource() {
        return this.source;
    }
}
