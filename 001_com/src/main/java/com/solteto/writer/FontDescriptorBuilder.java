/*
 * Holds the signing data for PDF output. build passes the certificate, the two names and the
 * date-time value as stored, and maps fontFlags through ValueMapper.mapSpacing.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.SignatureOptions;
import app.chart.SigningCertificate;

public class FontDescriptorBuilder
{
    private SigningCertificate fontFile;
    private String fontName;
    private String fontFamily;
    private int fontFlags;
    private DateTimeValue fontStyle;

    SignatureOptions build()
    {
        return new SignatureOptions(
                fontFile,
                fontName,
                fontFamily,
                fontStyle,
                ValueMapper.mapSpacing(fontFlags));
    }
}
