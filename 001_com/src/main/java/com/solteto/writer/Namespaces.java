/*
 * Maps fixed slot numbers to namespace URI strings for the writer. Two parallel 22-slot tables
 * hold one URI per slot, and each instance reads from the table chosen by its constructor flag, so
 * the same getter can yield different strings in the two modes. The static initializer fills both
 * tables first and only then builds the ignorable list from slots 14 to 20, so the list holds no
 * nulls. isIgnorable answers from that list alone and needs no instance.
 */
package com.solteto.writer;

import java.util.ArrayList;

class Namespaces
{
    /**
     * Set once at construction: true makes every getter read transitionalUris, and false makes
     * them read strictUris.
     */
    private boolean transitional;

    /**
     * Raw list of the seven URIs from slots 14 through 20; contains compares the strings with
     * equals.
     */
    static private ArrayList ignorableNamespaces = new ArrayList();

    /**
     * Slot i here and slot i in strictUris hold the URI for the same role, so both arrays must
     * keep 22 entries in the same slot order, or the getters and the ignorable list pick the wrong
     * string.
     */
    private static String[] transitionalUris = new String[22];

    private static String[] strictUris = new String[22];

    static
    {
        // Both tables must be filled before the adds below, because uri would otherwise read empty
        // slots and store nulls in the list.
        initTransitionalUris();
        initStrictUris();

        // The list is built from the strict table, but slots 14 to 20 hold the same strings in
        // both tables, so isIgnorable gives the same answer in either mode.
        app.chart.ListUtils.add(ignorableNamespaces, uri(15, false));
        app.chart.ListUtils.add(ignorableNamespaces, uri(16, false));
        app.chart.ListUtils.add(ignorableNamespaces, uri(20, false));
        app.chart.ListUtils.add(ignorableNamespaces, uri(17, false));
        app.chart.ListUtils.add(ignorableNamespaces, uri(18, false));
        app.chart.ListUtils.add(ignorableNamespaces, uri(19, false));
        app.chart.ListUtils.add(ignorableNamespaces, uri(14, false));
    }

    Namespaces(boolean transitional)
    {
        this.transitional = transitional;
    }

    /**
     * An index outside 0 to 21 throws ArrayIndexOutOfBoundsException.
     */
    private String uriFor(int index)
    {
        return uri(index, transitional);
    }

    /**
     * Static form that needs no instance, as the static initializer uses it; for example uri(14,
     * true) and uri(14, false) both return the markup-compatibility URI.
     */
    static String uri(int index, boolean transitional)
    {
        return (transitional ? transitionalUris : strictUris)[index];
    }

    /**
     * A null argument, or any URI outside slots 14 to 20, gives false.
     */
    static boolean isIgnorable(String uri)
    {
        return ignorableNamespaces.contains(uri);
    }

    /**
     * Slots 2, 3 and 11 to 21 hold the same strings as in initTransitionalUris; only slots 0, 1
     * and 4 to 10 differ between the tables.
     */
    private static void initStrictUris()
    {
        strictUris[0] = "http://schemas.openxmlformats.org/officeDocument/2006/relationships"; // relationships
        strictUris[1] = "http://schemas.openxmlformats.org/wordprocessingml/2006/main"; // main
        strictUris[2] = "http://schemas.microsoft.com/office/word/2006/wordml"; // wordml2006
        strictUris[3] = "http://schemas.openxmlformats.org/schemaLibrary/2006/main"; // schemaLibrary
        strictUris[4] = "http://schemas.openxmlformats.org/officeDocument/2006/customXml"; // customXml
        strictUris[5] = "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"; // wordDrawing
        strictUris[6] = "http://schemas.openxmlformats.org/drawingml/2006/main"; // drawingMain
        strictUris[7] = "http://schemas.openxmlformats.org/drawingml/2006/picture"; // drawingPicture
        strictUris[8] = "http://schemas.openxmlformats.org/drawingml/2006/diagram"; // drawingDiagram
        strictUris[9] = "http://schemas.openxmlformats.org/drawingml/2006/chart"; // drawingChart
        strictUris[10] = "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas"; // drawingLockedCanvas
        strictUris[11] = "http://schemas.microsoft.com/office/2006/activeX"; // activeX
        strictUris[12] = "http://schemas.openxmlformats.org/package/2006/digital-signature"; // digitalSignature
        strictUris[13] = "http://schemas.microsoft.com/office/2006/digsig"; // digsig2006
        strictUris[14] = "http://schemas.openxmlformats.org/markup-compatibility/2006"; // markupCompatibility
        strictUris[15] = "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas"; // wordprocessingCanvas
        strictUris[16] = "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing"; // wordprocessingDrawing2010
        strictUris[17] = "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup"; // wordprocessingGroup
        strictUris[18] = "http://schemas.microsoft.com/office/word/2010/wordprocessingInk"; // wordprocessingInk
        strictUris[19] = "http://schemas.microsoft.com/office/word/2010/wordprocessingShape"; // wordprocessingShape
        strictUris[20] = "http://schemas.microsoft.com/office/word/2010/wordml"; // wordml2010
        strictUris[21] = "http://schemas.microsoft.com/office/word/2012/wordml"; // wordml2012
    }

    /**
     * Fills the table read when the flag is true; a slot left unset would make its getter return
     * null.
     */
    private static void initTransitionalUris()
    {
        transitionalUris[0] = "http://purl.oclc.org/ooxml/officeDocument/relationships"; // relationships
        transitionalUris[1] = "http://purl.oclc.org/ooxml/wordprocessingml/main"; // main
        transitionalUris[2] = "http://schemas.microsoft.com/office/word/2006/wordml"; // wordml2006
        transitionalUris[3] = "http://schemas.openxmlformats.org/schemaLibrary/2006/main"; // schemaLibrary
        transitionalUris[4] = "http://purl.oclc.org/ooxml/officeDocument/customXml"; // customXml
        transitionalUris[5] = "http://purl.oclc.org/ooxml/drawingml/wordprocessingDrawing"; // wordDrawing
        transitionalUris[6] = "http://purl.oclc.org/ooxml/drawingml/main"; // drawingMain
        transitionalUris[7] = "http://purl.oclc.org/ooxml/drawingml/picture"; // drawingPicture
        transitionalUris[8] = "http://purl.oclc.org/ooxml/drawingml/diagram"; // drawingDiagram
        transitionalUris[9] = "http://purl.oclc.org/ooxml/drawingml/chart"; // drawingChart
        transitionalUris[10] = "http://purl.oclc.org/ooxml/drawingml/lockedCanvas"; // drawingLockedCanvas
        transitionalUris[11] = "http://schemas.microsoft.com/office/2006/activeX"; // activeX
        transitionalUris[12] = "http://schemas.openxmlformats.org/package/2006/digital-signature"; // digitalSignature
        transitionalUris[13] = "http://schemas.microsoft.com/office/2006/digsig"; // digsig2006
        transitionalUris[14] = "http://schemas.openxmlformats.org/markup-compatibility/2006"; // markupCompatibility
        transitionalUris[15] = "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas"; // wordprocessingCanvas
        transitionalUris[16] = "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing"; // wordprocessingDrawing2010
        transitionalUris[17] = "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup"; // wordprocessingGroup
        transitionalUris[18] = "http://schemas.microsoft.com/office/word/2010/wordprocessingInk"; // wordprocessingInk
        transitionalUris[19] = "http://schemas.microsoft.com/office/word/2010/wordprocessingShape"; // wordprocessingShape
        transitionalUris[20] = "http://schemas.microsoft.com/office/word/2010/wordml"; // wordml2010
        transitionalUris[21] = "http://schemas.microsoft.com/office/word/2012/wordml"; // wordml2012
    }

    /**
     * Each getter below forwards one fixed slot to uriFor, so its result depends on the instance's
     * flag; slots 4, 7 to 10, 12 and 13 can be read only through the static uri.
     */
    String getRelationshipsUri()
    {
        return uriFor(0);
    }

    String getMainUri()
    {
        return uriFor(1);
    }

    String getWordml2006Uri()
    {
        return uriFor(2);
    }

    String getSchemaLibraryUri()
    {
        return uriFor(3);
    }

    String getWordDrawingUri()
    {
        return uriFor(5);
    }

    String getDrawingMainUri()
    {
        return uriFor(6);
    }

    String getActiveXUri()
    {
        return uriFor(11);
    }

    String getMarkupCompatibilityUri()
    {
        return uriFor(14);
    }

    String getWordCanvasUri()
    {
        return uriFor(15);
    }

    String getWordDrawing2010Uri()
    {
        return uriFor(16);
    }

    String getWordGroupUri()
    {
        return uriFor(17);
    }

    String getWordInkUri()
    {
        return uriFor(18);
    }

    String getWordShapeUri()
    {
        return uriFor(19);
    }

    String getWordml2010Uri()
    {
        return uriFor(20);
    }

    String getWordml2012Uri()
    {
        return uriFor(21);
    }
}
