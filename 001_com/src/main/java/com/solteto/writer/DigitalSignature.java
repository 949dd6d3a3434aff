/*
 * Holds one digital signature's state: certificate header, file info, flags, three raw byte
 * arrays, title, name and access time, plus an ItemList built from the given source. Callers fill
 * it through package-private setters and read it back through getters. The byte arrays are stored
 * as given.
 */
package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.DateTimeValue;
import app.chart.SigningCertificate;

public class DigitalSignature
{
    private SigningCertificate header;
    private boolean encrypted;
    private boolean hidden;
    private byte[] keyData;
    private byte[] mainData;
    private byte[] extraData;
    private String title;
    private BlipHeader fileInfo;
    private boolean readOnly;
    private int formatCode;
    private ItemList cache;
    private DateTimeValue access;
    private String name;
    
    /**
     * The access time starts as DateTimeValue.DEFAULT and the name as an empty string until the
     * setters replace them. Every other field keeps its Java default: null or false.
     */
    DigitalSignature(final int formatCode, final SignatureSource signatureSource) {
        this.formatCode = formatCode;
        // The item list is created here from the signature source, and getCache returns this same
        // instance.
        this.cache = new ItemList(signatureSource);
        this.access = DateTimeValue.DEFAULT;
        this.name = "";
    }
    
    void setHeader(final SigningCertificate header) {
        this.header = header;
    }
    
    void setFileInfo(final BlipHeader fileInfo) {
        this.fileInfo = fileInfo;
    }
    
    void setAccess(final DateTimeValue access) {
        this.access = access;
    }
    
    void setName(final String name) {
        this.name = name;
    }
    
    void setEncrypted(final boolean encrypted) {
        this.encrypted = encrypted;
    }
    
    void setKeyData(final byte[] keyData) {
        this.keyData = keyData;
    }
    
    public boolean isEncrypted() {
        return this.encrypted;
    }
    
    SigningCertificate getHeader() {
        return this.header;
    }
    
    void setTitle(final String title) {
        this.title = title;
    }
    
    void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    void setMainData(final byte[] mainData) {
        this.mainData = mainData;
    }
    
    ItemList getCache() {
        return this.cache;
    }
    
    void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    void setExtraData(final byte[] extraData) {
        this.extraData = extraData;
    }
    
    byte[] getMainData() {
        return this.mainData;
    }
    
    byte[] getExtraData() {
        return this.extraData;
    }
    
    boolean isReadOnly() {
        return this.readOnly;
    }
    
    BlipHeader getFileInfo() {
        return this.fileInfo;
    }
}
