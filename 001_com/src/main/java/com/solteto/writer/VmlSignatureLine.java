/*
 * Collects signature-line settings keyed by integer property ids and later writes them as one
 * o:signatureline element through the ElementWriter. setProperty stores each value in a typed
 * field and counts the call. writeSignatureLine emits nothing while that count is zero, so
 * properties must be set before it is called. Unset string fields stay null, and unset boolean
 * fields stay false.
 */
package com.solteto.writer;

/**
 * Adds information to a VML Signature Line element.
 */
class VmlSignatureLine {
  /**
   * Counts every setProperty call, including ids that match no case, so any call at all makes
   * writeSignatureLine produce the element.
   */
  private int propertyCount = 0;
  private ElementWriter writer;
  private String addLxml;
  private boolean allowComments;
  private String signatureId;
  private boolean isSignatureLine;
  private String provider;
  private boolean showSignDate;
  private String signingInstructions;
  private boolean signingInstructionsSet;
  private String providerUrl;
  private String suggestedSigner;
  private String suggestedSigner2;
  private String suggestedSignerEmail;

  /**
   * Creates a new VMLSignatureLine.
   *
   * @param writer an ElementWriter  for writing properties
   */
  VmlSignatureLine(ElementWriter writer) {
    this.writer = writer;
  }

  /**
   * Writes a Signature Line element.
   */
  void writeSignatureLine() {

    // With no property ever set, no empty element is written.
    if (propertyCount == 0) {
      return;
    }
    writer.beginElement("o:signatureline");
    writer.writeOptionalString("o:addlxml", addLxml);
    // Boolean attributes are passed even when never set, in which case they carry false.
    writer.writeBooleanAttr("allowcomments", allowComments);
    writer.writeOptionalString("id", signatureId);
    writer.writeBooleanAttr("issignatureline", isSignatureLine);
    writer.writeOptionalString("provid", provider);
    writer.writeBooleanAttr("showsigndate", showSignDate);
    writer.writeOptionalString("o:signinginstructions", signingInstructions);
    writer.writeBooleanAttr("signinginstructionsset", signingInstructionsSet);
    writer.writeOptionalString("o:sigprovurl", providerUrl);
    writer.writeOptionalString("o:suggestedsigner", suggestedSigner);
    writer.writeOptionalString("o:suggestedsigner2", suggestedSigner2);
    writer.writeOptionalString("o:suggestedsigneremail", suggestedSignerEmail);
    writer.endElement();
  }

  /**
   * Sets a property for a Signature Line element.
   */
  void setProperty(int pid, Object value) {
    // Incremented before the switch, so an unrecognised pid still raises the count.
    propertyCount++;
    switch (pid) {
      // String ids 1921 to 1928 cast the value to String, so a value of another type throws
      // ClassCastException.
      case 1921:
        signatureId = (String) value;
        break;
      case 1922:
        provider = (String) value;
        break;
      case 1923:
        this.suggestedSigner = (String) value;
        break;
      case 1924:
        suggestedSigner2 = (String) value;
        break;
      case 1925:
        suggestedSignerEmail = (String) value;
        break;
      case 1926:
        signingInstructions = (String) value;
        break;
      case 1927:
        addLxml = (String) value;
        break;
      case 1928:
        providerUrl = (String) value;
        break;
      // Boolean ids unbox the value: a null throws NullPointerException, and a non-Boolean throws
      // ClassCastException.
      case 1980:
        showSignDate = ((Boolean) value).booleanValue();
        break;
      case 1981:
        allowComments = ((Boolean) value).booleanValue();
        break;
      case 1982:
        signingInstructionsSet = ((Boolean) value).booleanValue();
        break;
      case 1983:
        isSignatureLine = ((Boolean) value).booleanValue();
        break;
      default:
        break;
    }
  }
}
