/*
 * Keeps a list of names (runs) that runs parallel to a position table of SettingsRecord entries.
 * After reading the table, appendText fills the names by resolving each record's version through
 * an EntryTable. addRun and appendFrom add a record and a name together. writeRuns registers each
 * name in the EntryTable, stores the returned value as the record's version, then writes the table
 * and records its range.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.UriUtils;
import java.io.IOException;
import java.util.ArrayList;

class TextRunList2
{
    private ArrayList runs;
    private ContentRecordList settings;
    
    TextRunList2() {
        this.runs = new ArrayList();
        this.settings = new ContentRecordList();
    }
    
    TextRunList2(final FileInformationBlock fileInformationBlock, final BinaryReader binaryReader) {
        this();
        // A zero-length attributeRange leaves both lists empty.
        if (fileInformationBlock.mainInfo.attributeRange.top != 0) {
            this.settings.readFrom(binaryReader, fileInformationBlock.mainInfo.attributeRange);
        }
    }
    
    ContentRecordList getAttributes() {
        return this.settings;
    }
    
    /**
     * Adds position n to the table only when names exist; with no runs, nothing changes.
     */
    void removeRun(final int n) {
        if (this.runs.size() != 0) {
            this.settings.addPosition(n);
        }
    }
    
    void addRun(final int n, final ExternalStyle externalStyle) {
        this.settings.addEntry(n, new SettingsRecord());
        ListUtils.add(this.runs, externalStyle.getFileName());
    }
    
    /**
     * Adds one name per record, in record order: the EntryTable name for the record's version,
     * resolved relative to s.
     */
    void appendText(final EntryTable entryTable, final String s) {
        for (int i = 0; i < this.settings.getObjectCount(); ++i) {
            ListUtils.add(this.runs, UriUtils.resolveRelativeTo(s, entryTable.nameOf(((SettingsRecord)this.settings.getObject(i)).getVersion())));
        }
    }
    
    /**
     * Positions are shifted by n, and each copied entry gets a fresh SettingsRecord, while the
     * name is taken from list.
     */
    void appendFrom(final TextRunList2 list, final int n) {
        if (list.getRunCount() != 0) {
            for (int i = 0; i < list.getRunCount(); ++i) {
                this.settings.addEntry(list.getAttributes().getPosition(i) + n, new SettingsRecord());
                ListUtils.add(this.runs, list.getText(i));
            }
        }
    }
    
    /**
     * Nothing is written and the range is left unchanged when there are no names. Each name is
     * registered with kind 5, and the returned value becomes the version of the record at the same
     * index.
     */
    void writeRuns(final FileInformationBlock fileInformationBlock, final EntryTable entryTable, final ByteWriter byteWriter) throws IOException {
        if (this.runs.size() != 0) {
            for (int i = 0; i < this.settings.getObjectCount(); ++i) {
                ((SettingsRecord)this.settings.getObject(i)).setVersion(entryTable.addEntry(5, (String)this.runs.get(i)));
            }
            fileInformationBlock.mainInfo.attributeRange.left = (int)byteWriter.getOutput().getPosition();
            this.settings.writeRecords(byteWriter);
            fileInformationBlock.mainInfo.attributeRange.top = (int)(byteWriter.getOutput().getPosition() - fileInformationBlock.mainInfo.attributeRange.left);
        }
    }
    
    int getRunCount() {
        return this.runs.size();
    }
    
    /**
     * An index at or past the end gives null; a negative index throws from ArrayList.get.
     */
    String getText(final int n) {
        String s;
        if (n >= this.getRunCount()) {
            s = null;
        }
        else {
            s = (String)this.runs.get(n);
        }
        return s;
    }
}
