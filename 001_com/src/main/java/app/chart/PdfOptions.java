/*
 * Holds the settings for PDF output, covering compression, encryption, compliance, fonts,
 * permissions, document info, image options and signing, as mutable fields with setters and
 * getters. Setters for documentInfo, fontSet and imageOptions replace null with a fresh default,
 * so those getters do not return null. Only setMinimumWidth and setJpegQuality reject bad input at
 * once; conflicts between fields surface only when validate is called, so it belongs after all
 * settings are made and before the options are used.
 */
package app.chart;

public class PdfOptions extends ConfigHolder
{
    /**
     * Defaults to level 3; validate treats level 2 as LZW text compression, which PDF/A forbids.
     */
    private int compressionLevel = 3;
    private SignatureOptions listener;
    private EncryptionSettings encryption;
    private boolean linearized;
    /**
     * validate treats imageCompression values 4 and 5 as LZW, which PDF/A also forbids.
     */
    private int imageCompression = 0, jpegQuality = 100;
    /**
     * complianceMode 1 or 2 makes isPdfA true, and under those modes unembeddedFonts must stay 0.
     */
    private int complianceMode = 0, unembeddedFonts = 0;    
    private boolean tagged, useCoreFonts, allowCopy, allowModify;
    private int pageMode;
    private float minimumWidth;
    /**
     * These three start as fresh default objects, and their setters keep them non-null.
     */
    private RenderOptions2 documentInfo = new RenderOptions2();
    private TreeLimits fontSet = new TreeLimits();
    private StyleOptions imageOptions = new StyleOptions();
    private boolean fullCompression;
    private int pdfVersion = 1;
    private Composable signature;
    /**
     * PDF/A rules are checked before password rules, and each rule throws
     * IllegalArgumentException, so only the first conflict is reported: complianceMode 1 with
     * encryption set fails on encryption before the passwords are looked at.
     */
    public void validate()
    {
        if (isPdfA()) {
            if (hasEncryption()) throw new IllegalArgumentException("You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");
            if (getCompressionLevel()==2) throw new IllegalArgumentException("LZW text compression algorithm does not conform with PDF/A standard.");
            if (getImageCompression() == 4 || getImageCompression() == 5) throw new IllegalArgumentException("LZW image compression algorithms does not conform with PDF/A standard.");
            if (unembeddedFonts!=0) throw new IllegalArgumentException("PDF/A compliance requires that all fonts including standard Windows fonts must be embedded.");
            if (isUseCoreFonts()) throw new IllegalArgumentException("Using core fonts is not allowed because PDF/A compliance requires that all fonts must be embedded.");
        }
        if (encryption != null){
            // Encryption needs at least one non-empty password; if both are empty this check fires
            // first, so the equality check below only sees cases where at least one password is
            // set.
            if (Strings.isEmpty(encryption.getOwnerPassword()) && Strings.isEmpty(encryption.getUserPassword())){
                throw new IllegalArgumentException("You have requested PDF encryption, but not specified either a user password or an owner password.");
            }
            if (StringUtils.equal(encryption.getOwnerPassword(), encryption.getUserPassword())) throw new IllegalArgumentException("The PDF user password and owner password cannot be the same. Please enter different passwords.");
        }
    }
    public void setMinimumWidth(float value){
        // Zero is accepted; only negative widths throw.
        if (value < 0) throw new IllegalArgumentException("Parameter name: value");
        this.minimumWidth = value;
    }
    public void setCompressionLevel(int compressionLevel)
    {
        this.compressionLevel = compressionLevel;
    }
    
    public void setEncryption(EncryptionSettings encryption)
    {
        this.encryption = encryption;
    }
    
    public void setListener(SignatureOptions listener)
    {
        this.listener = listener;
    }
  
    
   
    public void setFontSet(TreeLimits fontSet) {
        this.fontSet = fontSet == null ? new TreeLimits() : fontSet;
    }
  

   public void setDocumentInfo(RenderOptions2 documentInfo) {
        this.documentInfo = documentInfo == null ? new RenderOptions2() : documentInfo;
    }
    
    public void setSignature(Composable composable)
    {
        this.signature = composable;
    }
    


    public void setImageOptions(StyleOptions imageOptions) {
       this.imageOptions = imageOptions==null ? new StyleOptions() : imageOptions;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }
    
    
    
    public int getCompressionLevel()
    {
        return compressionLevel;
    }
    public void setImageCompression(int value)
    {
        imageCompression = value;
    }

    public void setUseCoreFonts(boolean value)
    {
        useCoreFonts = value;
    }

    public void setJpegQuality(int value)
    {
        // Accepts 0 through 100 inclusive: 100 is stored, while 101 or -1 throws and leaves the
        // old quality in place.
        if (value >=0 && value <= 100)
        {
            jpegQuality = value;
        } else {
            throw new IllegalArgumentException("value");
        }
    }
    public void setAllowCopy(boolean value)
    {
        allowCopy = value;
    }

    public int getImageCompression(){return imageCompression;}
    


    public void setComplianceMode(int value)
    {
        complianceMode = value;
    }

    public void setAllowModify(boolean value)
    {
        allowModify = value;
    }
    public int getJpegQuality(){return jpegQuality;}

    public void setUnembeddedFonts(int value)
    {
        unembeddedFonts = value;
    }

    public void setFullCompression(boolean value)
    {
        fullCompression = value;
    }

    
    public StyleOptions getImageOptions(){return imageOptions;}

    public void setPageMode(int value)
    {
        pageMode = value;
    }

    public void setPdfVersion(int version)
    {
        pdfVersion = version;
    }

   
    public boolean isLinearized()
    {
        return linearized;
    }
 
    public int getComplianceMode(){return complianceMode;}
    
    // Compliance modes 1 and 2 are the PDF/A variants.
    public boolean isPdfA()
    {
        switch (complianceMode)
        {
        case 1:
        case 2:
                return true;
        default:
            return false;
        }
    }

    public boolean isTagged()
    {
        return tagged;
    }
    public EncryptionSettings getEncryption()
    {
        return encryption;
    }
    /**
     * Decided by whether an EncryptionSettings object is set, regardless of its passwords;
     * validate uses this for the PDF/A check.
     */
    boolean hasEncryption()
    {
        return encryption != null;
    }
    
    public SignatureOptions getListener()
    {
        return listener;
    }
    
    public int getUnembeddedFonts()
    {
        return unembeddedFonts;
    }

    public boolean isUseCoreFonts()
    {
        return useCoreFonts;
    }
    public boolean isAllowCopy()
    {
        return allowCopy;
    }

    
    public boolean isAllowModify()
    {
        return allowModify;
    }
   
    public int getPageMode()
    {
        return pageMode;
    }
    public float getMinimumWidth()
    {
        return minimumWidth;
    }


    public RenderOptions2 getDocumentInfo() {
        return documentInfo;
    }
    

    public TreeLimits getFontSet(){return fontSet;}
    

    public boolean isFullCompression()
    {
        return fullCompression;
    }

    public int getPdfVersion()
    {
        return pdfVersion;
    }

    public Composable getSignature()
    {
        return signature;
    }
}
