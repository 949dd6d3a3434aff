package app.chart;

/** The fields of a font's "post" table that a PostScript font dictionary needs. */
class PostTable {
    float italicAngle;
    float underlinePosition;
    float underlineThickness;
    int fixedPitch;
}
