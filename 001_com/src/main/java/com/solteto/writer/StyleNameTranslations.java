/*
 * Fills one shared lookup table that maps Danish, German and French Word style names to English
 * built-in style names, and hands it out through the getTranslator override of TokenType. The
 * static initializer fills the table once, when the class is initialized, by calling the Danish,
 * German and French loaders in that order. Every loader writes into the same static StringKeyMap,
 * so all three languages share one key space. Where two languages use the same text, the key is
 * simply put again, and the value stays the same except where noted below. Values are English
 * names taken verbatim, including any " (not 2003)" suffix.
 */
package com.solteto.writer;

import app.chart.StringKeyMap;

// Maps localized (Danish, German, French) Word style names to their English built-in names.
class StyleNameTranslations extends TokenType {
    /**
     * The one table every instance shares, built by passing false to StringKeyMap's constructor.
     * Java runs static initializers in source order, so this declaration must stay above the
     * static block. If it moved below, the loaders would run while the field was still null, and
     * this initializer would then replace the filled table with an empty one. Only the three
     * loaders below add to it, and getTranslator is the only method that reads it.
     */
    private static StringKeyMap translations = new StringKeyMap(false);

    static {
        // Runs once per class load, before any instance exists or getTranslator is called, so
        // callers never see a partly filled table. Loader order only matters for keys put more
        // than once. For a repeated key, the result depends on how StringKeyMap.put treats an
        // existing key, so reordering these calls can change such lookups.
        loadDanishNames();
        // Runs after the Danish names are in the table, so German keys that repeat Danish text,
        // such as "Titel" and "Hyperlink", are put a second time. Both languages give the same
        // value for those keys.
        loadGermanNames();
        // Runs last, so French keys that repeat German text, such as "Liste" and "Index 1", are
        // the final puts for those keys. Both languages give the same value for them.
        loadFrenchNames();
    }

    /**
     * Adds the Danish style names. Each key is the display text written exactly as it appears
     * here, and each value is the English built-in name. No lookup or check happens here; the
     * method only calls put, one entry at a time.
     */
    private static void loadDanishNames() {
        // Spacing and punctuation in keys are kept exactly as written: the Danish key has no
        // spaces around the slash, while the German and French keys for the same English value do.
        // Whether a differently spaced input matches depends on how StringKeyMap compares keys.
        translations.put("Artikel/Sektion", "Article / Section");
        translations.put("Markeringsbobletekst", "Balloon Text");
        // The " (not 2003)" suffix is part of the value string, so a lookup of "Bibliografi"
        // yields "Bibliography (not 2003)". Code that compares the result against a bare English
        // name has to allow for that suffix.
        translations.put("Bibliografi", "Bibliography (not 2003)");
        translations.put("Bloktekst", "Block Text");
        translations.put("Brødtekst", "Body Text");
        translations.put("Brødtekst 2", "Body Text 2");
        translations.put("Brødtekst 3", "Body Text 3");
        // The trailing number in a Danish key does not always carry over to the value. Here
        // "førstelinjeindrykning 1" maps to the unnumbered "Body Text First Indent", while
        // "førstelinjeindrykning 2" on the next line maps to "Body Text First Indent 2".
        translations.put("Brødtekst - førstelinjeindrykning 1", "Body Text First Indent");
        translations.put("Brødtekst - førstelinjeindrykning 2", "Body Text First Indent 2");
        translations.put("Brødtekstindrykning", "Body Text Indent");
        translations.put("Brødtekstindrykning 2", "Body Text Indent 2");
        translations.put("Brødtekstindrykning 3", "Body Text Indent 3");
        translations.put("Bogens titel", "Book Title");
        translations.put("Billedtekst", "Caption");
        translations.put("Sluthilsen", "Closing");
        // Each colour-accent family is stored as six numbered keys plus a bare family key, all
        // separate entries. For example, "Farvet gitter - fremhævningsfarve 4" yields "Colorful
        // Grid - Accent 4 (not 2003)", and "Farvet gitter" yields "Colorful Grid (not 2003)".
        translations.put("Farvet gitter - fremhævningsfarve 1", "Colorful Grid - Accent 1 (not 2003)");
        translations.put("Farvet gitter - fremhævningsfarve 2", "Colorful Grid - Accent 2 (not 2003)");
        translations.put("Farvet gitter - fremhævningsfarve 3", "Colorful Grid - Accent 3 (not 2003)");
        translations.put("Farvet gitter - fremhævningsfarve 4", "Colorful Grid - Accent 4 (not 2003)");
        translations.put("Farvet gitter - fremhævningsfarve 5", "Colorful Grid - Accent 5 (not 2003)");
        translations.put("Farvet gitter - fremhævningsfarve 6", "Colorful Grid - Accent 6 (not 2003)");
        // The bare family name is its own entry and is not built from the accented variants above
        // it. Renaming a family therefore means editing all seven keys separately.
        translations.put("Farvet gitter", "Colorful Grid (not 2003)");
        translations.put("Farvet liste - fremhævningsfarve 1", "Colorful List - Accent 1 (not 2003)");
        translations.put("Farvet liste - fremhævningsfarve 2", "Colorful List - Accent 2 (not 2003)");
        translations.put("Farvet liste - fremhævningsfarve 3", "Colorful List - Accent 3 (not 2003)");
        translations.put("Farvet liste - fremhævningsfarve 4", "Colorful List - Accent 4 (not 2003)");
        translations.put("Farvet liste - fremhævningsfarve 5", "Colorful List - Accent 5 (not 2003)");
        translations.put("Farvet liste - fremhævningsfarve 6", "Colorful List - Accent 6 (not 2003)");
        translations.put("Farvet liste", "Colorful List (not 2003)");
        translations.put("Farvet skygge - fremhævningsfarve 1", "Colorful Shading - Accent 1 (not 2003)");
        translations.put("Farvet skygge - fremhævningsfarve 2", "Colorful Shading - Accent 2 (not 2003)");
        translations.put("Farvet skygge - fremhævningsfarve 3", "Colorful Shading - Accent 3 (not 2003)");
        translations.put("Farvet skygge - fremhævningsfarve 4", "Colorful Shading - Accent 4 (not 2003)");
        translations.put("Farvet skygge - fremhævningsfarve 5", "Colorful Shading - Accent 5 (not 2003)");
        translations.put("Farvet skygge - fremhævningsfarve 6", "Colorful Shading - Accent 6 (not 2003)");
        translations.put("Farvet skygge", "Colorful Shading (not 2003)");
        // The three comment-related styles use different Danish stems: henvisning maps to
        // Reference, emne to Subject and tekst to Text. The German and French loaders repeat this
        // three-way split with their own words.
        translations.put("Kommentarhenvisning", "Comment Reference");
        translations.put("Kommentaremne", "Comment Subject");
        translations.put("Kommentartekst", "Comment Text");
        translations.put("Mørk liste - fremhævningsfarve 1", "Dark List - Accent 1 (not 2003)");
        translations.put("Mørk liste - fremhævningsfarve 2", "Dark List - Accent 2 (not 2003)");
        translations.put("Mørk liste - fremhævningsfarve 3", "Dark List - Accent 3 (not 2003)");
        translations.put("Mørk liste - fremhævningsfarve 4", "Dark List - Accent 4 (not 2003)");
        translations.put("Mørk liste - fremhævningsfarve 5", "Dark List - Accent 5 (not 2003)");
        translations.put("Mørk liste - fremhævningsfarve 6", "Dark List - Accent 6 (not 2003)");
        translations.put("Mørk liste", "Dark List (not 2003)");
        translations.put("Dato", "Date");
        // The value is the English name exactly as the table holds it. Callers get "Default
        // Paragraph Font" as one string, not a list of parts.
        translations.put("Standardskrifttype i afsnit", "Default Paragraph Font");
        translations.put("Dokumentoversigt", "Document Map");
        translations.put("E-mail-signatur", "E-mail Signature");
        translations.put("Fremhæv", "Emphasis");
        translations.put("Slutnotehenvisning", "Endnote Reference");
        translations.put("Slutnotetekst", "Endnote Text");
        translations.put("Modtageradresse", "Envelope Address");
        translations.put("Afsenderadresse", "Envelope Return");
        // Both the key and the value are written without a space, so "BesøgtHyperlink" yields
        // "FollowedHyperlink" as one word, matching the German "BesuchterHyperlink" entry.
        translations.put("BesøgtHyperlink", "FollowedHyperlink");
        translations.put("Sidefod", "Footer");
        translations.put("Fodnotehenvisning", "Footnote Reference");
        translations.put("Fodnotetekst", "Footnote Text");
        translations.put("Sidehoved", "Header");
        // The nine heading levels map one to one by number. For example, "Overskrift 7" yields
        // "Heading 7". The bare word "Overskrift" is a separate key at the end of this method and
        // maps to a different value.
        translations.put("Overskrift 1", "Heading 1");
        translations.put("Overskrift 2", "Heading 2");
        translations.put("Overskrift 3", "Heading 3");
        translations.put("Overskrift 4", "Heading 4");
        translations.put("Overskrift 5", "Heading 5");
        translations.put("Overskrift 6", "Heading 6");
        translations.put("Overskrift 7", "Heading 7");
        translations.put("Overskrift 8", "Heading 8");
        translations.put("Overskrift 9", "Heading 9");
        // The HTML keys join the prefix with a hyphen, as in "HTML-kode". The German loader puts
        // space-separated keys such as "HTML Code" for the same values, and the French loader
        // places the word HTML last.
        translations.put("HTML-akronym", "HTML Acronym");
        translations.put("HTML-adresse", "HTML Address");
        translations.put("HTML-citat", "HTML Cite");
        translations.put("HTML-kode", "HTML Code");
        translations.put("HTML-definition", "HTML Definition");
        translations.put("HTML-tastatur", "HTML Keyboard");
        translations.put("Formateret HTML", "HTML Preformatted");
        translations.put("HTML-eksempel", "HTML Sample");
        translations.put("HTML-skrivemaskine", "HTML Typewriter");
        translations.put("HTML-variabel", "HTML Variable");
        // The key is the same as its value, so a lookup returns the input unchanged. The German
        // loader puts this same key again with the same value.
        translations.put("Hyperlink", "Hyperlink");
        // The Danish "Indeks" numbers 1 to 9 map to "Index" with the same number. For example,
        // "Indeks 3" yields "Index 3".
        translations.put("Indeks 1", "Index 1");
        translations.put("Indeks 2", "Index 2");
        translations.put("Indeks 3", "Index 3");
        translations.put("Indeks 4", "Index 4");
        translations.put("Indeks 5", "Index 5");
        translations.put("Indeks 6", "Index 6");
        translations.put("Indeks 7", "Index 7");
        translations.put("Indeks 8", "Index 8");
        translations.put("Indeks 9", "Index 9");
        translations.put("Indeksoverskrift", "Index Heading");
        // Danish uses the two adjectives "Kraftig" and "Stærkt" for the Intense family. Each key
        // is written in full, so nothing here relies on a shared prefix.
        translations.put("Kraftig fremhævning", "Intense Emphasis (not 2003)");
        translations.put("Stærkt citat", "Intense Quote (not 2003)");
        translations.put("Kraftig henvisning", "Intense Reference (not 2003)");
        // Accent 1 of this family is keyed with "markeringsfarve", while accents 2 to 6 use
        // "fremhævningsfarve". Only the spelling written here is stored for each accent, so "Lyst
        // gitter - fremhævningsfarve 1" is not one of the keys.
        translations.put("Lyst gitter - markeringsfarve 1", "Light Grid - Accent 1 (not 2003)");
        translations.put("Lyst gitter - fremhævningsfarve 2", "Light Grid - Accent 2 (not 2003)");
        translations.put("Lyst gitter - fremhævningsfarve 3", "Light Grid - Accent 3 (not 2003)");
        translations.put("Lyst gitter - fremhævningsfarve 4", "Light Grid - Accent 4 (not 2003)");
        translations.put("Lyst gitter - fremhævningsfarve 5", "Light Grid - Accent 5 (not 2003)");
        translations.put("Lyst gitter - fremhævningsfarve 6", "Light Grid - Accent 6 (not 2003)");
        translations.put("Lyst gitter", "Light Grid (not 2003)");
        // This key has no space between "markeringsfarve" and the digit, unlike its neighbours. A
        // lookup must use that exact text to reach "Light List - Accent 1 (not 2003)", unless
        // StringKeyMap matches more loosely.
        translations.put("Lys liste - markeringsfarve1", "Light List - Accent 1 (not 2003)");
        translations.put("Lys liste - fremhævningsfarve 2", "Light List - Accent 2 (not 2003)");
        translations.put("Lys liste - fremhævningsfarve 3", "Light List - Accent 3 (not 2003)");
        translations.put("Lys liste - fremhævningsfarve 4", "Light List - Accent 4 (not 2003)");
        translations.put("Lys liste - fremhævningsfarve 5", "Light List - Accent 5 (not 2003)");
        translations.put("Lys liste - fremhævningsfarve 6", "Light List - Accent 6 (not 2003)");
        translations.put("Lys liste", "Light List (not 2003)");
        // Accent 1 of Light Shading again uses "markeringsfarve", with a space before the digit
        // this time. Accents 2 to 6 of the same family use "fremhævningsfarve".
        translations.put("Lys skygge - markeringsfarve 1", "Light Shading - Accent 1 (not 2003)");
        translations.put("Lys skygge - fremhævningsfarve 2", "Light Shading - Accent 2 (not 2003)");
        translations.put("Lys skygge - fremhævningsfarve 3", "Light Shading - Accent 3 (not 2003)");
        translations.put("Lys skygge - fremhævningsfarve 4", "Light Shading - Accent 4 (not 2003)");
        translations.put("Lys skygge - fremhævningsfarve 5", "Light Shading - Accent 5 (not 2003)");
        translations.put("Lys skygge - fremhævningsfarve 6", "Light Shading - Accent 6 (not 2003)");
        translations.put("Lys skygge", "Light Shading (not 2003)");
        translations.put("Linjenummer", "Line Number");
        // The plain "Opstilling" keys map to the English List series. The bare key yields "List"
        // and the numbered ones carry their number over, for example "Opstilling 4" yields "List
        // 4".
        translations.put("Opstilling", "List");
        translations.put("Opstilling 2", "List 2");
        translations.put("Opstilling 3", "List 3");
        translations.put("Opstilling 4", "List 4");
        translations.put("Opstilling 5", "List 5");
        // The variant text between "Opstilling - " and the number picks the English family:
        // "punkttegn" gives List Bullet, "forts." gives List Continue and "tal eller bogst." gives
        // List Number. Each is written out in full as its own key.
        translations.put("Opstilling - punkttegn", "List Bullet");
        translations.put("Opstilling - punkttegn 2", "List Bullet 2");
        translations.put("Opstilling - punkttegn 3", "List Bullet 3");
        translations.put("Opstilling - punkttegn 4", "List Bullet 4");
        translations.put("Opstilling - punkttegn 5", "List Bullet 5");
        translations.put("Opstilling - forts.", "List Continue");
        translations.put("Opstilling - forts. 2", "List Continue 2");
        translations.put("Opstilling - forts. 3", "List Continue 3");
        translations.put("Opstilling - forts. 4", "List Continue 4");
        translations.put("Opstilling - forts. 5", "List Continue 5");
        translations.put("Opstilling - tal eller bogst.", "List Number");
        translations.put("Opstilling - tal eller bogst. 2", "List Number 2");
        translations.put("Opstilling - tal eller bogst. 3", "List Number 3");
        translations.put("Opstilling - tal eller bogst. 4", "List Number 4");
        translations.put("Opstilling - tal eller bogst. 5", "List Number 5");
        // This single key maps to a suffixed value, unlike the unsuffixed List series above it. A
        // lookup of "Listeafsnit" returns "List Paragraph (not 2003)".
        translations.put("Listeafsnit", "List Paragraph (not 2003)");
        translations.put("Makrotekst", "Macro Text");
        // The Medium families combine a family number with an accent number. For example, "Medium
        // gitter 2 - fremhævningsfarve 5" yields "Medium Grid 2 - Accent 5 (not 2003)". Both
        // numbers must match exactly, since every combination is a separate key.
        translations.put("Medium gitter 1 - fremhævningsfarve 1", "Medium Grid 1 - Accent 1 (not 2003)");
        translations.put("Medium gitter 1 - fremhævningsfarve 2", "Medium Grid 1 - Accent 2 (not 2003)");
        translations.put("Medium gitter 1 - fremhævningsfarve 3", "Medium Grid 1 - Accent 3 (not 2003)");
        translations.put("Medium gitter 1 - fremhævningsfarve 4", "Medium Grid 1 - Accent 4 (not 2003)");
        translations.put("Medium gitter 1 - fremhævningsfarve 5", "Medium Grid 1 - Accent 5 (not 2003)");
        translations.put("Medium gitter 1 - fremhævningsfarve 6", "Medium Grid 1 - Accent 6 (not 2003)");
        translations.put("Medium gitter 1", "Medium Grid 1 (not 2003)");
        translations.put("Medium gitter 2 - fremhævningsfarve 1", "Medium Grid 2 - Accent 1 (not 2003)");
        translations.put("Medium gitter 2 - fremhævningsfarve 2", "Medium Grid 2 - Accent 2 (not 2003)");
        translations.put("Medium gitter 2 - fremhævningsfarve 3", "Medium Grid 2 - Accent 3 (not 2003)");
        translations.put("Medium gitter 2 - fremhævningsfarve 4", "Medium Grid 2 - Accent 4 (not 2003)");
        translations.put("Medium gitter 2 - fremhævningsfarve 5", "Medium Grid 2 - Accent 5 (not 2003)");
        translations.put("Medium gitter 2 - fremhævningsfarve 6", "Medium Grid 2 - Accent 6 (not 2003)");
        translations.put("Medium gitter 2", "Medium Grid 2 (not 2003)");
        translations.put("Medium gitter 3 - fremhævningsfarve 1", "Medium Grid 3 - Accent 1 (not 2003)");
        translations.put("Medium gitter 3 - fremhævningsfarve 2", "Medium Grid 3 - Accent 2 (not 2003)");
        translations.put("Medium gitter 3 - fremhævningsfarve 3", "Medium Grid 3 - Accent 3 (not 2003)");
        translations.put("Medium gitter 3 - fremhævningsfarve 4", "Medium Grid 3 - Accent 4 (not 2003)");
        translations.put("Medium gitter 3 - fremhævningsfarve 5", "Medium Grid 3 - Accent 5 (not 2003)");
        translations.put("Medium gitter 3 - fremhævningsfarve 6", "Medium Grid 3 - Accent 6 (not 2003)");
        translations.put("Medium gitter 3", "Medium Grid 3 (not 2003)");
        // Accent 1 of Medium List 1 is again keyed with "markeringsfarve". Medium List 2 below
        // uses "fremhævningsfarve" for all of its accents, including accent 1.
        translations.put("Medium liste 1 - markeringsfarve 1", "Medium List 1 - Accent 1 (not 2003)");
        translations.put("Medium liste 1 - fremhævningsfarve 2", "Medium List 1 - Accent 2 (not 2003)");
        translations.put("Medium liste 1 - fremhævningsfarve 3", "Medium List 1 - Accent 3 (not 2003)");
        translations.put("Medium liste 1 - fremhævningsfarve 4", "Medium List 1 - Accent 4 (not 2003)");
        translations.put("Medium liste 1 - fremhævningsfarve 5", "Medium List 1 - Accent 5 (not 2003)");
        translations.put("Medium liste 1 - fremhævningsfarve 6", "Medium List 1 - Accent 6 (not 2003)");
        translations.put("Medium liste 1", "Medium List 1 (not 2003)");
        translations.put("Medium liste 2 - fremhævningsfarve 1", "Medium List 2 - Accent 1 (not 2003)");
        translations.put("Medium liste 2 - fremhævningsfarve 2", "Medium List 2 - Accent 2 (not 2003)");
        translations.put("Medium liste 2 - fremhævningsfarve 3", "Medium List 2 - Accent 3 (not 2003)");
        translations.put("Medium liste 2 - fremhævningsfarve 4", "Medium List 2 - Accent 4 (not 2003)");
        translations.put("Medium liste 2 - fremhævningsfarve 5", "Medium List 2 - Accent 5 (not 2003)");
        translations.put("Medium liste 2 - fremhævningsfarve 6", "Medium List 2 - Accent 6 (not 2003)");
        translations.put("Medium liste 2", "Medium List 2 (not 2003)");
        // Medium Shading 1 and 2 both key accent 1 with "markeringsfarve" and accents 2 to 6 with
        // "fremhævningsfarve".
        translations.put("Medium skygge 1 - markeringsfarve 1", "Medium Shading 1 - Accent 1 (not 2003)");
        translations.put("Medium skygge 1 - fremhævningsfarve 2", "Medium Shading 1 - Accent 2 (not 2003)");
        translations.put("Medium skygge 1 - fremhævningsfarve 3", "Medium Shading 1 - Accent 3 (not 2003)");
        translations.put("Medium skygge 1 - fremhævningsfarve 4", "Medium Shading 1 - Accent 4 (not 2003)");
        translations.put("Medium skygge 1 - fremhævningsfarve 5", "Medium Shading 1 - Accent 5 (not 2003)");
        translations.put("Medium skygge 1 - fremhævningsfarve 6", "Medium Shading 1 - Accent 6 (not 2003)");
        translations.put("Medium skygge 1", "Medium Shading 1 (not 2003)");
        translations.put("Medium skygge 2 - markeringsfarve 1", "Medium Shading 2 - Accent 1 (not 2003)");
        translations.put("Medium skygge 2 - fremhævningsfarve 2", "Medium Shading 2 - Accent 2 (not 2003)");
        translations.put("Medium skygge 2 - fremhævningsfarve 3", "Medium Shading 2 - Accent 3 (not 2003)");
        translations.put("Medium skygge 2 - fremhævningsfarve 4", "Medium Shading 2 - Accent 4 (not 2003)");
        translations.put("Medium skygge 2 - fremhævningsfarve 5", "Medium Shading 2 - Accent 5 (not 2003)");
        translations.put("Medium skygge 2 - fremhævningsfarve 6", "Medium Shading 2 - Accent 6 (not 2003)");
        translations.put("Medium skygge 2", "Medium Shading 2 (not 2003)");
        translations.put("Brevhoved", "Message Header");
        // "Ingen oversigt" and "Ingen afstand" share the word "Ingen" but are separate keys with
        // different values: "No List" has no suffix, while "No Spacing (not 2003)" does.
        translations.put("Ingen oversigt", "No List");
        translations.put("Ingen afstand", "No Spacing (not 2003)");
        // The key is the same as its value. The French loader puts "Normal" again with the same
        // value.
        translations.put("Normal", "Normal");
        // This key is put again further down in this method with the value "Table Normal". What a
        // lookup of "Tabel - Normal" returns depends on how StringKeyMap.put treats a key that is
        // already present.
        translations.put("Tabel - Normal", "Normal (applied within a table)");
        translations.put("Normal (Web)", "Normal (Web)");
        translations.put("Normal indrykning", "Normal Indent");
        translations.put("Noteoverskrift", "Note Heading");
        translations.put("Sidetal", "Page Number");
        translations.put("Pladsholdertekst", "Placeholder Text (not 2003)");
        translations.put("Almindelig tekst", "Plain Text");
        translations.put("Citat", "Quote (not 2003)");
        translations.put("Korrektur", "Revision (not 2003)");
        translations.put("Starthilsen", "Salutation");
        translations.put("Underskrift", "Signature");
        translations.put("Stærk", "Strong");
        translations.put("Undertitel", "Subtitle");
        translations.put("Svag fremhævning", "Subtle Emphasis (not 2003)");
        translations.put("Svag henvisning", "Subtle Reference (not 2003)");
        // The "Tabel - " prefix is followed by the Danish table style name and number. For
        // example, "Tabel - Klassisk 3" yields "Table Classic 3". The number is kept as written.
        translations.put("Tabel - 3D-effekter 1", "Table 3D effects 1");
        translations.put("Tabel - 3D-effekter 2", "Table 3D effects 2");
        translations.put("Tabel - 3D-effekter 3", "Table 3D effects 3");
        translations.put("Tabel - Klassisk 1", "Table Classic 1");
        translations.put("Tabel - Klassisk 2", "Table Classic 2");
        translations.put("Tabel - Klassisk 3", "Table Classic 3");
        translations.put("Tabel - Klassisk 4", "Table Classic 4");
        translations.put("Tabel - Farvet 1", "Table Colorful 1");
        translations.put("Tabel - Farvet 2", "Table Colorful 2");
        translations.put("Tabel - Farvet 3", "Table Colorful 3");
        translations.put("Tabel - Kolonner 1", "Table Columns 1");
        translations.put("Tabel - Kolonner 2", "Table Columns 2");
        translations.put("Tabel - Kolonner 3", "Table Columns 3");
        translations.put("Tabel - Kolonner 4", "Table Columns 4");
        translations.put("Tabel - Kolonner 5", "Table Columns 5");
        translations.put("Tabel - Moderne", "Table Contemporary");
        translations.put("Tabel - Elegant", "Table Elegant");
        // The unnumbered "Tabel - Gitter" maps to "Table Grid", and the numbered keys map to
        // "Table Grid 1" to "Table Grid 8". These are separate keys, so a lookup does not strip
        // the number.
        translations.put("Tabel - Gitter", "Table Grid");
        translations.put("Tabel - Gitter 1", "Table Grid 1");
        translations.put("Tabel - Gitter 2", "Table Grid 2");
        translations.put("Tabel - Gitter 3", "Table Grid 3");
        translations.put("Tabel - Gitter 4", "Table Grid 4");
        translations.put("Tabel - Gitter 5", "Table Grid 5");
        translations.put("Tabel - Gitter 6", "Table Grid 6");
        translations.put("Tabel - Gitter 7", "Table Grid 7");
        translations.put("Tabel - Gitter 8", "Table Grid 8");
        translations.put("Tabel - Liste 1", "Table List 1");
        translations.put("Tabel - Liste 2", "Table List 2");
        translations.put("Tabel - Liste 3", "Table List 3");
        translations.put("Tabel - Liste 4", "Table List 4");
        translations.put("Tabel - Liste 5", "Table List 5");
        translations.put("Tabel - Liste 6", "Table List 6");
        translations.put("Tabel - Liste 7", "Table List 7");
        translations.put("Tabel - Liste 8", "Table List 8");
        // This is the second put of "Tabel - Normal" in this method, this time with "Table
        // Normal". It runs after the earlier put with "Normal (applied within a table)".
        translations.put("Tabel - Normal", "Table Normal");
        // This key maps to an English name that shares no word with it, so the pair cannot be
        // rebuilt from word-by-word rules. Each entry has to be kept as a literal pair.
        translations.put("Citatsamling", "Table of Authorities");
        translations.put("Liste over figurer", "Table of Figures");
        translations.put("Tabel - Professionel", "Table Professional");
        translations.put("Tabel - Enkelt 1", "Table Simple 1");
        translations.put("Tabel - Enkelt 2", "Table Simple 2");
        translations.put("Tabel - Enkelt 3", "Table Simple 3");
        translations.put("Tabel - Hårfin 1", "Table Subtle 1");
        translations.put("Tabel - Hårfin 2", "Table Subtle 2");
        translations.put("Tabel - Tema", "Table Theme");
        translations.put("Tabel - Web 1", "Table Web 1");
        translations.put("Tabel - Web 2", "Table Web 2");
        translations.put("Tabel - Web 3", "Table Web 3");
        // The German loader puts "Titel" again with the same value "Title", so the order of the
        // two loaders does not change this lookup.
        translations.put("Titel", "Title");
        translations.put("Citatoverskrift", "TOA Heading");
        // The "Indholdsfortegnelse" levels 1 to 9 map to "TOC" with the same level. For example,
        // "Indholdsfortegnelse 5" yields "TOC 5".
        translations.put("Indholdsfortegnelse 1", "TOC 1");
        translations.put("Indholdsfortegnelse 2", "TOC 2");
        translations.put("Indholdsfortegnelse 3", "TOC 3");
        translations.put("Indholdsfortegnelse 4", "TOC 4");
        translations.put("Indholdsfortegnelse 5", "TOC 5");
        translations.put("Indholdsfortegnelse 6", "TOC 6");
        translations.put("Indholdsfortegnelse 7", "TOC 7");
        translations.put("Indholdsfortegnelse 8", "TOC 8");
        translations.put("Indholdsfortegnelse 9", "TOC 9");
        // The bare "Overskrift" maps to "TOC Heading (not 2003)", not to a Heading value, even
        // though the numbered "Overskrift n" keys map to "Heading n".
        translations.put("Overskrift", "TOC Heading (not 2003)");
    }

    /**
     * Adds the German style names to the same table after the Danish ones. Only put calls are
     * made, in the order written.
     */
    private static void loadGermanNames() {
        translations.put("Artikel / Abschnitt", "Article / Section");
        translations.put("Sprechblasentext", "Balloon Text");
        translations.put("Literaturverzeichnis", "Bibliography (not 2003)");
        translations.put("Blocktext", "Block Text");
        // The "Textkörper" keys cover the Body Text series. "Textkörper 2" yields "Body Text 2".
        translations.put("Textkörper", "Body Text");
        translations.put("Textkörper 2", "Body Text 2");
        translations.put("Textkörper 3", "Body Text 3");
        translations.put("Textkörper-Erstzeileneinzug", "Body Text First Indent");
        translations.put("Textkörper-Erstzeileneinzug 2", "Body Text First Indent 2");
        // The key for the base indent style is "Textkörper-Zeileneinzug", while levels 2 and 3
        // below use "Textkörper-Einzug". Each spelling maps only to its own value, so
        // "Textkörper-Einzug" with no number is not one of the keys.
        translations.put("Textkörper-Zeileneinzug", "Body Text Indent");
        translations.put("Textkörper-Einzug 2", "Body Text Indent 2");
        translations.put("Textkörper-Einzug 3", "Body Text Indent 3");
        translations.put("Buchtitel", "Book Title");
        translations.put("Beschriftung", "Caption");
        translations.put("Grußformel", "Closing");
        // German accent families use "- Akzent n" in the key, and the value is built the same way
        // as for Danish. For example, "Farbiges Raster - Akzent 2" yields "Colorful Grid - Accent
        // 2 (not 2003)".
        translations.put("Farbiges Raster - Akzent 1", "Colorful Grid - Accent 1 (not 2003)");
        translations.put("Farbiges Raster - Akzent 2", "Colorful Grid - Accent 2 (not 2003)");
        translations.put("Farbiges Raster - Akzent 3", "Colorful Grid - Accent 3 (not 2003)");
        translations.put("Farbiges Raster - Akzent 4", "Colorful Grid - Accent 4 (not 2003)");
        translations.put("Farbiges Raster - Akzent 5", "Colorful Grid - Accent 5 (not 2003)");
        translations.put("Farbiges Raster - Akzent 6", "Colorful Grid - Accent 6 (not 2003)");
        translations.put("Farbiges Raster", "Colorful Grid (not 2003)");
        translations.put("Farbige Liste - Akzent 1", "Colorful List - Accent 1 (not 2003)");
        translations.put("Farbige Liste - Akzent 2", "Colorful List - Accent 2 (not 2003)");
        translations.put("Farbige Liste - Akzent 3", "Colorful List - Accent 3 (not 2003)");
        translations.put("Farbige Liste - Akzent 4", "Colorful List - Accent 4 (not 2003)");
        translations.put("Farbige Liste - Akzent 5", "Colorful List - Accent 5 (not 2003)");
        translations.put("Farbige Liste - Akzent 6", "Colorful List - Accent 6 (not 2003)");
        translations.put("Farbige Liste", "Colorful List (not 2003)");
        translations.put("Farbige Schattierung - Akzent 1", "Colorful Shading - Accent 1 (not 2003)");
        translations.put("Farbige Schattierung - Akzent 2", "Colorful Shading - Accent 2 (not 2003)");
        translations.put("Farbige Schattierung - Akzent 3", "Colorful Shading - Accent 3 (not 2003)");
        translations.put("Farbige Schattierung - Akzent 4", "Colorful Shading - Accent 4 (not 2003)");
        translations.put("Farbige Schattierung - Akzent 5", "Colorful Shading - Accent 5 (not 2003)");
        translations.put("Farbige Schattierung - Akzent 6", "Colorful Shading - Accent 6 (not 2003)");
        translations.put("Farbige Schattierung", "Colorful Shading (not 2003)");
        translations.put("Kommentarzeichen", "Comment Reference");
        translations.put("Kommentarthema", "Comment Subject");
        translations.put("Kommentartext", "Comment Text");
        translations.put("Dunkle Liste - Akzent 1", "Dark List - Accent 1 (not 2003)");
        translations.put("Dunkle Liste - Akzent 2", "Dark List - Accent 2 (not 2003)");
        translations.put("Dunkle Liste - Akzent 3", "Dark List - Accent 3 (not 2003)");
        translations.put("Dunkle Liste - Akzent 4", "Dark List - Accent 4 (not 2003)");
        translations.put("Dunkle Liste - Akzent 5", "Dark List - Accent 5 (not 2003)");
        translations.put("Dunkle Liste - Akzent 6", "Dark List - Accent 6 (not 2003)");
        translations.put("Dunkle Liste", "Dark List (not 2003)");
        translations.put("Datum", "Date");
        // A single compound key maps to the multi-word English name "Default Paragraph Font".
        translations.put("Absatz-Standardschriftart", "Default Paragraph Font");
        translations.put("Dokumentstruktur", "Document Map");
        // This key differs from the Danish "E-mail-signatur" only in letter case and the final
        // word. Both are stored as separate keys with the same value.
        translations.put("E-Mail-Signatur", "E-mail Signature");
        translations.put("Hervorhebung", "Emphasis");
        translations.put("Endnotenzeichen", "Endnote Reference");
        translations.put("Endnotentext", "Endnote Text");
        translations.put("Umschlagadresse", "Envelope Address");
        translations.put("Umschlagabsenderadresse", "Envelope Return");
        // Like the Danish entry, this key is one word with no space and maps to
        // "FollowedHyperlink".
        translations.put("BesuchterHyperlink", "FollowedHyperlink");
        translations.put("Fußzeile", "Footer");
        translations.put("Fußnotenzeichen", "Footnote Reference");
        translations.put("Fußnotentext", "Footnote Text");
        translations.put("Kopfzeile", "Header");
        // The heading levels map one to one. For example, "Überschrift 1" yields "Heading 1". The
        // key keeps its umlaut, so it only matches text that has the same character.
        translations.put("Überschrift 1", "Heading 1");
        translations.put("Überschrift 2", "Heading 2");
        translations.put("Überschrift 3", "Heading 3");
        translations.put("Überschrift 4", "Heading 4");
        translations.put("Überschrift 5", "Heading 5");
        translations.put("Überschrift 6", "Heading 6");
        translations.put("Überschrift 7", "Heading 7");
        translations.put("Überschrift 8", "Heading 8");
        translations.put("Überschrift 9", "Heading 9");
        // German HTML keys separate the prefix with a space, not a hyphen. "HTML Code", "HTML
        // Definition" and "HTML Variable" below are identical to their values.
        translations.put("HTML Akronym", "HTML Acronym");
        translations.put("HTML Adresse", "HTML Address");
        translations.put("HTML Zitat", "HTML Cite");
        translations.put("HTML Code", "HTML Code");
        translations.put("HTML Definition", "HTML Definition");
        translations.put("HTML Tastatur", "HTML Keyboard");
        translations.put("HTML Vorformatiert", "HTML Preformatted");
        translations.put("HTML Beispiel", "HTML Sample");
        translations.put("HTML Schreibmaschine", "HTML Typewriter");
        translations.put("HTML Variable", "HTML Variable");
        // This repeats the Danish put of "Hyperlink" with the same value.
        translations.put("Hyperlink", "Hyperlink");
        // The "Index n" keys are identical to their values. The French loader puts these same nine
        // keys again with the same values.
        translations.put("Index 1", "Index 1");
        translations.put("Index 2", "Index 2");
        translations.put("Index 3", "Index 3");
        translations.put("Index 4", "Index 4");
        translations.put("Index 5", "Index 5");
        translations.put("Index 6", "Index 6");
        translations.put("Index 7", "Index 7");
        translations.put("Index 8", "Index 8");
        translations.put("Index 9", "Index 9");
        translations.put("Indexüberschrift", "Index Heading");
        // Intense Emphasis, Intense Quote and Intense Reference each get a distinct German key.
        // Note that "Intensives Anführungszeichen" is a different key from the bare
        // "Anführungszeichen", which maps to "Quote (not 2003)".
        translations.put("Intensive Hervorhebung", "Intense Emphasis (not 2003)");
        translations.put("Intensives Anführungszeichen", "Intense Quote (not 2003)");
        translations.put("Intensiver Verweis", "Intense Reference (not 2003)");
        translations.put("Helles Raster - Akzent 1", "Light Grid - Accent 1 (not 2003)");
        translations.put("Helles Raster - Akzent 2", "Light Grid - Accent 2 (not 2003)");
        translations.put("Helles Raster - Akzent 3", "Light Grid - Accent 3 (not 2003)");
        translations.put("Helles Raster - Akzent 4", "Light Grid - Accent 4 (not 2003)");
        translations.put("Helles Raster - Akzent 5", "Light Grid - Accent 5 (not 2003)");
        translations.put("Helles Raster - Akzent 6", "Light Grid - Accent 6 (not 2003)");
        translations.put("Helles Raster", "Light Grid (not 2003)");
        translations.put("Helle Liste - Akzent 1", "Light List - Accent 1 (not 2003)");
        translations.put("Helle Liste - Akzent 2", "Light List - Accent 2 (not 2003)");
        translations.put("Helle Liste - Akzent 3", "Light List - Accent 3 (not 2003)");
        translations.put("Helle Liste - Akzent 4", "Light List - Accent 4 (not 2003)");
        translations.put("Helle Liste - Akzent 5", "Light List - Accent 5 (not 2003)");
        translations.put("Helle Liste - Akzent 6", "Light List - Accent 6 (not 2003)");
        translations.put("Helle Liste", "Light List (not 2003)");
        translations.put("Helle Schattierung - Akzent 1", "Light Shading - Accent 1 (not 2003)");
        translations.put("Helle Schattierung - Akzent 2", "Light Shading - Accent 2 (not 2003)");
        translations.put("Helle Schattierung - Akzent 3", "Light Shading - Accent 3 (not 2003)");
        translations.put("Helle Schattierung - Akzent 4", "Light Shading - Accent 4 (not 2003)");
        translations.put("Helle Schattierung - Akzent 5", "Light Shading - Accent 5 (not 2003)");
        translations.put("Helle Schattierung - Akzent 6", "Light Shading - Accent 6 (not 2003)");
        translations.put("Helle Schattierung", "Light Shading (not 2003)");
        translations.put("Zeilennummer", "Line Number");
        // The French loader puts the keys "Liste" through "Liste 5" again with the same values.
        // Because both loaders agree, the German loader running earlier has no effect on these
        // lookups.
        translations.put("Liste", "List");
        translations.put("Liste 2", "List 2");
        translations.put("Liste 3", "List 3");
        translations.put("Liste 4", "List 4");
        translations.put("Liste 5", "List 5");
        // Unlike Danish, the German List Bullet, Continue and Number families use one compound
        // word followed by the number. For example, "Listennummer 3" yields "List Number 3".
        translations.put("Aufzählungszeichen", "List Bullet");
        translations.put("Aufzählungszeichen 2", "List Bullet 2");
        translations.put("Aufzählungszeichen 3", "List Bullet 3");
        translations.put("Aufzählungszeichen 4", "List Bullet 4");
        translations.put("Aufzählungszeichen 5", "List Bullet 5");
        translations.put("Listenfortsetzung", "List Continue");
        translations.put("Listenfortsetzung 2", "List Continue 2");
        translations.put("Listenfortsetzung 3", "List Continue 3");
        translations.put("Listenfortsetzung 4", "List Continue 4");
        translations.put("Listenfortsetzung 5", "List Continue 5");
        translations.put("Listennummer", "List Number");
        translations.put("Listennummer 2", "List Number 2");
        translations.put("Listennummer 3", "List Number 3");
        translations.put("Listennummer 4", "List Number 4");
        translations.put("Listennummer 5", "List Number 5");
        translations.put("Listenabsatz", "List Paragraph (not 2003)");
        translations.put("Makrotext", "Macro Text");
        translations.put("Mittleres Raster 1 - Akzent 1", "Medium Grid 1 - Accent 1 (not 2003)");
        translations.put("Mittleres Raster 1 - Akzent 2", "Medium Grid 1 - Accent 2 (not 2003)");
        translations.put("Mittleres Raster 1 - Akzent 3", "Medium Grid 1 - Accent 3 (not 2003)");
        translations.put("Mittleres Raster 1 - Akzent 4", "Medium Grid 1 - Accent 4 (not 2003)");
        translations.put("Mittleres Raster 1 - Akzent 5", "Medium Grid 1 - Accent 5 (not 2003)");
        translations.put("Mittleres Raster 1 - Akzent 6", "Medium Grid 1 - Accent 6 (not 2003)");
        translations.put("Mittleres Raster 1", "Medium Grid 1 (not 2003)");
        translations.put("Mittleres Raster 2 - Akzent 1", "Medium Grid 2 - Accent 1 (not 2003)");
        translations.put("Mittleres Raster 2 - Akzent 2", "Medium Grid 2 - Accent 2 (not 2003)");
        translations.put("Mittleres Raster 2 - Akzent 3", "Medium Grid 2 - Accent 3 (not 2003)");
        translations.put("Mittleres Raster 2 - Akzent 4", "Medium Grid 2 - Accent 4 (not 2003)");
        translations.put("Mittleres Raster 2 - Akzent 5", "Medium Grid 2 - Accent 5 (not 2003)");
        translations.put("Mittleres Raster 2 - Akzent 6", "Medium Grid 2 - Accent 6 (not 2003)");
        translations.put("Mittleres Raster 2", "Medium Grid 2 (not 2003)");
        translations.put("Mittleres Raster 3 - Akzent 1", "Medium Grid 3 - Accent 1 (not 2003)");
        translations.put("Mittleres Raster 3 - Akzent 2", "Medium Grid 3 - Accent 2 (not 2003)");
        translations.put("Mittleres Raster 3 - Akzent 3", "Medium Grid 3 - Accent 3 (not 2003)");
        translations.put("Mittleres Raster 3 - Akzent 4", "Medium Grid 3 - Accent 4 (not 2003)");
        translations.put("Mittleres Raster 3 - Akzent 5", "Medium Grid 3 - Accent 5 (not 2003)");
        translations.put("Mittleres Raster 3 - Akzent 6", "Medium Grid 3 - Accent 6 (not 2003)");
        translations.put("Mittleres Raster 3", "Medium Grid 3 (not 2003)");
        translations.put("Mittlere Liste 1 - Akzent 1", "Medium List 1 - Accent 1 (not 2003)");
        translations.put("Mittlere Liste 1 - Akzent 2", "Medium List 1 - Accent 2 (not 2003)");
        translations.put("Mittlere Liste 1 - Akzent 3", "Medium List 1 - Accent 3 (not 2003)");
        translations.put("Mittlere Liste 1 - Akzent 4", "Medium List 1 - Accent 4 (not 2003)");
        translations.put("Mittlere Liste 1 - Akzent 5", "Medium List 1 - Accent 5 (not 2003)");
        translations.put("Mittlere Liste 1 - Akzent 6", "Medium List 1 - Accent 6 (not 2003)");
        translations.put("Mittlere Liste 1", "Medium List 1 (not 2003)");
        translations.put("Mittlere Liste 2 - Akzent 1", "Medium List 2 - Accent 1 (not 2003)");
        translations.put("Mittlere Liste 2 - Akzent 2", "Medium List 2 - Accent 2 (not 2003)");
        translations.put("Mittlere Liste 2 - Akzent 3", "Medium List 2 - Accent 3 (not 2003)");
        translations.put("Mittlere Liste 2 - Akzent 4", "Medium List 2 - Accent 4 (not 2003)");
        translations.put("Mittlere Liste 2 - Akzent 5", "Medium List 2 - Accent 5 (not 2003)");
        translations.put("Mittlere Liste 2 - Akzent 6", "Medium List 2 - Accent 6 (not 2003)");
        translations.put("Mittlere Liste 2", "Medium List 2 (not 2003)");
        translations.put("Mittlere Schattierung 1 - Akzent 1", "Medium Shading 1 - Accent 1 (not 2003)");
        translations.put("Mittlere Schattierung 1 - Akzent 2", "Medium Shading 1 - Accent 2 (not 2003)");
        translations.put("Mittlere Schattierung 1 - Akzent 3", "Medium Shading 1 - Accent 3 (not 2003)");
        translations.put("Mittlere Schattierung 1 - Akzent 4", "Medium Shading 1 - Accent 4 (not 2003)");
        translations.put("Mittlere Schattierung 1 - Akzent 5", "Medium Shading 1 - Accent 5 (not 2003)");
        translations.put("Mittlere Schattierung 1 - Akzent 6", "Medium Shading 1 - Accent 6 (not 2003)");
        translations.put("Mittlere Schattierung 1", "Medium Shading 1 (not 2003)");
        translations.put("Mittlere Schattierung 2 - Akzent 1", "Medium Shading 2 - Accent 1 (not 2003)");
        translations.put("Mittlere Schattierung 2 - Akzent 2", "Medium Shading 2 - Accent 2 (not 2003)");
        translations.put("Mittlere Schattierung 2 - Akzent 3", "Medium Shading 2 - Accent 3 (not 2003)");
        translations.put("Mittlere Schattierung 2 - Akzent 4", "Medium Shading 2 - Accent 4 (not 2003)");
        translations.put("Mittlere Schattierung 2 - Akzent 5", "Medium Shading 2 - Accent 5 (not 2003)");
        translations.put("Mittlere Schattierung 2 - Akzent 6", "Medium Shading 2 - Accent 6 (not 2003)");
        translations.put("Mittlere Schattierung 2", "Medium Shading 2 (not 2003)");
        translations.put("Nachrichtenkopf", "Message Header");
        translations.put("Keine Liste", "No List");
        translations.put("Kein Leerraum", "No Spacing (not 2003)");
        // The German key "Standard" maps to "Normal", and "Standard (Web)" and "Standardeinzug"
        // below map to "Normal (Web)" and "Normal Indent". None of these keys is the same as its
        // value.
        translations.put("Standard", "Normal");
        // "Normale Tabelle" is put again further down in this method with "Table Normal". A lookup
        // of it depends on how StringKeyMap.put treats a key that is already present.
        translations.put("Normale Tabelle", "Normal (applied within a table)");
        translations.put("Standard (Web)", "Normal (Web)");
        translations.put("Standardeinzug", "Normal Indent");
        // The key contains both a slash and a hyphen in that order, "Fuß/-Endnotenüberschrift". It
        // maps to "Note Heading" only when the text is written exactly like that, unless
        // StringKeyMap matches more loosely.
        translations.put("Fuß/-Endnotenüberschrift", "Note Heading");
        translations.put("Seitenzahl", "Page Number");
        translations.put("Platzhaltertext", "Placeholder Text (not 2003)");
        translations.put("Nur Text", "Plain Text");
        translations.put("Anführungszeichen", "Quote (not 2003)");
        translations.put("Überarbeitung", "Revision (not 2003)");
        translations.put("Anrede", "Salutation");
        translations.put("Unterschrift", "Signature");
        // The German "Fett" maps to "Strong". Every entry is a literal lookup, so no attribute is
        // inferred.
        translations.put("Fett", "Strong");
        translations.put("Untertitel", "Subtitle");
        translations.put("Schwache Hervorhebung", "Subtle Emphasis (not 2003)");
        translations.put("Schwacher Verweis", "Subtle Reference (not 2003)");
        // The German table keys start with "Tabelle " and have no hyphen. For example, "Tabelle
        // Klassisch 2" yields "Table Classic 2".
        translations.put("Tabelle 3D-Effekt 1", "Table 3D effects 1");
        translations.put("Tabelle 3D-Effekt 2", "Table 3D effects 2");
        translations.put("Tabelle 3D-Effekt 3", "Table 3D effects 3");
        translations.put("Tabelle Klassisch 1", "Table Classic 1");
        translations.put("Tabelle Klassisch 2", "Table Classic 2");
        translations.put("Tabelle Klassisch 3", "Table Classic 3");
        translations.put("Tabelle Klassisch 4", "Table Classic 4");
        translations.put("Tabelle Farbig 1", "Table Colorful 1");
        translations.put("Tabelle Farbig 2", "Table Colorful 2");
        translations.put("Tabelle Farbig 3", "Table Colorful 3");
        translations.put("Tabelle Spalten 1", "Table Columns 1");
        translations.put("Tabelle Spalten 2", "Table Columns 2");
        translations.put("Tabelle Spalten 3", "Table Columns 3");
        translations.put("Tabelle Spalten 4", "Table Columns 4");
        translations.put("Tabelle Spalten 5", "Table Columns 5");
        translations.put("Tabelle Aktuell", "Table Contemporary");
        translations.put("Tabelle Elegant", "Table Elegant");
        // The unnumbered table grid uses a different German word than the numbered grids.
        // "Tabellengitternetz" yields "Table Grid", while "Tabelle Raster 4" yields "Table Grid
        // 4".
        translations.put("Tabellengitternetz", "Table Grid");
        translations.put("Tabelle Raster 1", "Table Grid 1");
        translations.put("Tabelle Raster 2", "Table Grid 2");
        translations.put("Tabelle Raster 3", "Table Grid 3");
        translations.put("Tabelle Raster 4", "Table Grid 4");
        translations.put("Tabelle Raster 5", "Table Grid 5");
        translations.put("Tabelle Raster 6", "Table Grid 6");
        translations.put("Tabelle Raster 7", "Table Grid 7");
        translations.put("Tabelle Raster 8", "Table Grid 8");
        translations.put("Tabelle Liste 1", "Table List 1");
        translations.put("Tabelle Liste 2", "Table List 2");
        translations.put("Tabelle Liste 3", "Table List 3");
        translations.put("Tabelle Liste 4", "Table List 4");
        translations.put("Tabelle Liste 5", "Table List 5");
        translations.put("Tabelle Liste 6", "Table List 6");
        translations.put("Tabelle Liste 7", "Table List 7");
        translations.put("Tabelle Liste 8", "Table List 8");
        // This is the second put of "Normale Tabelle" in this method, now with "Table Normal",
        // following the earlier put with "Normal (applied within a table)".
        translations.put("Normale Tabelle", "Table Normal");
        translations.put("Rechtsgrundlagenverzeichnis", "Table of Authorities");
        translations.put("Abbildungsverzeichnis", "Table of Figures");
        translations.put("Tabelle Professionell", "Table Professional");
        translations.put("Tabelle Einfach 1", "Table Simple 1");
        translations.put("Tabelle Einfach 2", "Table Simple 2");
        translations.put("Tabelle Einfach 3", "Table Simple 3");
        // "Spezial" maps to "Subtle" here. The value comes from this literal pair, not from the
        // meaning of the word.
        translations.put("Tabelle Spezial 1", "Table Subtle 1");
        translations.put("Tabelle Spezial 2", "Table Subtle 2");
        translations.put("Tabellen-Thema", "Table Theme");
        translations.put("Tabelle Web 1", "Table Web 1");
        translations.put("Tabelle Web 2", "Table Web 2");
        translations.put("Tabelle Web 3", "Table Web 3");
        // This repeats the Danish put of "Titel" with the same value "Title".
        translations.put("Titel", "Title");
        translations.put("RGV-Überschrift", "TOA Heading");
        // The "Verzeichnis" levels 1 to 9 map to "TOC" with the same level. For example,
        // "Verzeichnis 9" yields "TOC 9".
        translations.put("Verzeichnis 1", "TOC 1");
        translations.put("Verzeichnis 2", "TOC 2");
        translations.put("Verzeichnis 3", "TOC 3");
        translations.put("Verzeichnis 4", "TOC 4");
        translations.put("Verzeichnis 5", "TOC 5");
        translations.put("Verzeichnis 6", "TOC 6");
        translations.put("Verzeichnis 7", "TOC 7");
        translations.put("Verzeichnis 8", "TOC 8");
        translations.put("Verzeichnis 9", "TOC 9");
        // A single compound key maps to the suffixed "TOC Heading (not 2003)".
        translations.put("Inhaltsverzeichnisüberschrift", "TOC Heading (not 2003)");
    }

    /**
     * Adds the French style names last. Where a French key repeats text already put by the German
     * loader, this is the last put for that key.
     */
    private static void loadFrenchNames() {
        // The French key has the same spacing around the slash as the German one and is the same
        // as its value, so a lookup returns the text unchanged.
        translations.put("Article / Section", "Article / Section");
        translations.put("Texte de bulles", "Balloon Text");
        translations.put("Bibliographie", "Bibliography (not 2003)");
        // "Normal centré" maps to "Block Text", not to "Normal". It is a separate key from the
        // plain "Normal" further down.
        translations.put("Normal centré", "Block Text");
        translations.put("Corps de texte", "Body Text");
        translations.put("Corps de texte 2", "Body Text 2");
        translations.put("Corps de texte 3", "Body Text 3");
        // The two first-indent styles have unrelated French keys. "Retrait 1re ligne" yields "Body
        // Text First Indent", and the abbreviated "Retrait corps et 1re lig." yields "Body Text
        // First Indent 2", keeping its final period.
        translations.put("Retrait 1re ligne", "Body Text First Indent");
        translations.put("Retrait corps et 1re lig.", "Body Text First Indent 2");
        translations.put("Retrait corps de texte", "Body Text Indent");
        translations.put("Retrait corps de texte 2", "Body Text Indent 2");
        translations.put("Retrait corps de texte 3", "Body Text Indent 3");
        translations.put("Titre du livre", "Book Title");
        translations.put("Légende", "Caption");
        translations.put("Formule de politesse", "Closing");
        // French accent families use "- Accent n". For example, "Grille couleur - Accent 6" yields
        // "Colorful Grid - Accent 6 (not 2003)".
        translations.put("Grille couleur - Accent 1", "Colorful Grid - Accent 1 (not 2003)");
        translations.put("Grille couleur - Accent 2", "Colorful Grid - Accent 2 (not 2003)");
        translations.put("Grille couleur - Accent 3", "Colorful Grid - Accent 3 (not 2003)");
        translations.put("Grille couleur - Accent 4", "Colorful Grid - Accent 4 (not 2003)");
        translations.put("Grille couleur - Accent 5", "Colorful Grid - Accent 5 (not 2003)");
        translations.put("Grille couleur - Accent 6", "Colorful Grid - Accent 6 (not 2003)");
        translations.put("Grille couleur", "Colorful Grid (not 2003)");
        translations.put("Liste couleur - Accent 1", "Colorful List - Accent 1 (not 2003)");
        translations.put("Liste couleur - Accent 2", "Colorful List - Accent 2 (not 2003)");
        translations.put("Liste couleur - Accent 3", "Colorful List - Accent 3 (not 2003)");
        translations.put("Liste couleur - Accent 4", "Colorful List - Accent 4 (not 2003)");
        translations.put("Liste couleur - Accent 5", "Colorful List - Accent 5 (not 2003)");
        translations.put("Liste couleur - Accent 6", "Colorful List - Accent 6 (not 2003)");
        translations.put("Liste couleur", "Colorful List (not 2003)");
        translations.put("Trame couleur - Accent 1", "Colorful Shading - Accent 1 (not 2003)");
        translations.put("Trame couleur - Accent 2", "Colorful Shading - Accent 2 (not 2003)");
        translations.put("Trame couleur - Accent 3", "Colorful Shading - Accent 3 (not 2003)");
        // This key has no space before the hyphen, unlike the other accents of Trame couleur. Only
        // the text written here is stored for Accent 4.
        translations.put("Trame couleur- Accent 4", "Colorful Shading - Accent 4 (not 2003)");
        translations.put("Trame couleur - Accent 5", "Colorful Shading - Accent 5 (not 2003)");
        translations.put("Trame couleur - Accent 6", "Colorful Shading - Accent 6 (not 2003)");
        translations.put("Trame couleur", "Colorful Shading (not 2003)");
        translations.put("Marque de commentaire", "Comment Reference");
        translations.put("Objet du commentaire", "Comment Subject");
        translations.put("Commentaire", "Comment Text");
        translations.put("Liste foncée - Accent 1", "Dark List - Accent 1 (not 2003)");
        translations.put("Liste foncée - Accent 2", "Dark List - Accent 2 (not 2003)");
        translations.put("Liste foncée - Accent 3", "Dark List - Accent 3 (not 2003)");
        translations.put("Liste foncée - Accent 4", "Dark List - Accent 4 (not 2003)");
        translations.put("Liste foncée - Accent 5", "Dark List - Accent 5 (not 2003)");
        translations.put("Liste foncée - Accent 6", "Dark List - Accent 6 (not 2003)");
        translations.put("Liste foncée", "Dark List (not 2003)");
        // "Date" is the same in the key and the value.
        translations.put("Date", "Date");
        translations.put("Police par défaut", "Default Paragraph Font");
        translations.put("Explorateur de documents", "Document Map");
        translations.put("Signature électronique", "E-mail Signature");
        translations.put("Accentuation", "Emphasis");
        translations.put("Appel de note de fin", "Endnote Reference");
        translations.put("Note de fin", "Endnote Text");
        translations.put("Adresse destinataire", "Envelope Address");
        translations.put("Adresse expéditeur", "Envelope Return");
        // The multi-word French key maps to the single-word value "FollowedHyperlink".
        translations.put("Lien hypertexte suivi visité", "FollowedHyperlink");
        translations.put("Pied de page", "Footer");
        // The abbreviated key keeps its trailing "p." and must be matched with that period to
        // yield "Footnote Reference".
        translations.put("Appel note de bas de p.", "Footnote Reference");
        translations.put("Note de bas de page", "Footnote Text");
        translations.put("En-tête", "Header");
        // The "Titre n" keys map to "Heading n". The bare "Titre" near the end of this method is a
        // separate key that maps to "Title", and "Titre index", "Titre de note" and "Titre TR" map
        // to other values again.
        translations.put("Titre 1", "Heading 1");
        translations.put("Titre 2", "Heading 2");
        translations.put("Titre 3", "Heading 3");
        translations.put("Titre 4", "Heading 4");
        translations.put("Titre 5", "Heading 5");
        translations.put("Titre 6", "Heading 6");
        translations.put("Titre 7", "Heading 7");
        translations.put("Titre 8", "Heading 8");
        translations.put("Titre 9", "Heading 9");
        // French HTML keys put the word HTML after the style word. For example, "Code HTML" yields
        // "HTML Code".
        translations.put("Acronyme HTML", "HTML Acronym");
        translations.put("Adresse HTML", "HTML Address");
        translations.put("Citation HTML", "HTML Cite");
        translations.put("Code HTML", "HTML Code");
        translations.put("Définition HTML", "HTML Definition");
        translations.put("Clavier HTML", "HTML Keyboard");
        translations.put("Préformaté HTML", "HTML Preformatted");
        translations.put("Exemple HTML", "HTML Sample");
        translations.put("Machine à écrire HTML", "HTML Typewriter");
        translations.put("Variable HTML", "HTML Variable");
        translations.put("Lien hypertexte", "Hyperlink");
        // These repeat the German "Index n" keys with the same values.
        translations.put("Index 1", "Index 1");
        translations.put("Index 2", "Index 2");
        translations.put("Index 3", "Index 3");
        translations.put("Index 4", "Index 4");
        translations.put("Index 5", "Index 5");
        translations.put("Index 6", "Index 6");
        translations.put("Index 7", "Index 7");
        translations.put("Index 8", "Index 8");
        translations.put("Index 9", "Index 9");
        translations.put("Titre index", "Index Heading");
        translations.put("Emphase intense", "Intense Emphasis (not 2003)");
        translations.put("Citation intense", "Intense Quote (not 2003)");
        translations.put("Référence intense", "Intense Reference (not 2003)");
        translations.put("Grille claire - Accent 1", "Light Grid - Accent 1 (not 2003)");
        translations.put("Grille claire - Accent 2", "Light Grid - Accent 2 (not 2003)");
        translations.put("Grille claire - Accent 3", "Light Grid - Accent 3 (not 2003)");
        translations.put("Grille claire - Accent 4", "Light Grid - Accent 4 (not 2003)");
        translations.put("Grille claire - Accent 5", "Light Grid - Accent 5 (not 2003)");
        translations.put("Grille claire - Accent 6", "Light Grid - Accent 6 (not 2003)");
        translations.put("Grille claire", "Light Grid (not 2003)");
        translations.put("Liste claire - Accent 1", "Light List - Accent 1 (not 2003)");
        translations.put("Liste claire - Accent 2", "Light List - Accent 2 (not 2003)");
        translations.put("Liste claire - Accent 3", "Light List - Accent 3 (not 2003)");
        translations.put("Liste claire - Accent 4", "Light List - Accent 4 (not 2003)");
        translations.put("Liste claire - Accent 5", "Light List - Accent 5 (not 2003)");
        translations.put("Liste claire - Accent 6", "Light List - Accent 6 (not 2003)");
        translations.put("Liste claire", "Light List (not 2003)");
        // Light Shading accents use "Trame claire", while the bare family key is the different
        // phrase "Ombrage clair". A lookup of "Trame claire" with no accent is not one of the
        // keys.
        translations.put("Trame claire - Accent 1", "Light Shading - Accent 1 (not 2003)");
        translations.put("Trame claire - Accent 2", "Light Shading - Accent 2 (not 2003)");
        translations.put("Trame claire - Accent 3", "Light Shading - Accent 3 (not 2003)");
        translations.put("Trame claire - Accent 4", "Light Shading - Accent 4 (not 2003)");
        translations.put("Trame claire - Accent 5", "Light Shading - Accent 5 (not 2003)");
        translations.put("Trame claire - Accent 6", "Light Shading - Accent 6 (not 2003)");
        translations.put("Ombrage clair", "Light Shading (not 2003)");
        translations.put("Numéro de ligne", "Line Number");
        // These repeat the German "Liste" keys with the same values.
        translations.put("Liste", "List");
        translations.put("Liste 2", "List 2");
        translations.put("Liste 3", "List 3");
        translations.put("Liste 4", "List 4");
        translations.put("Liste 5", "List 5");
        translations.put("Liste à puces", "List Bullet");
        translations.put("Liste à puces 2", "List Bullet 2");
        translations.put("Liste à puces 3", "List Bullet 3");
        translations.put("Liste à puces 4", "List Bullet 4");
        translations.put("Liste à puces 5", "List Bullet 5");
        translations.put("Liste continue", "List Continue");
        translations.put("Liste continue 2", "List Continue 2");
        translations.put("Liste continue 3", "List Continue 3");
        translations.put("Liste continue 4", "List Continue 4");
        translations.put("Liste continue 5", "List Continue 5");
        // The French List Number family uses "Liste à numéros", which is distinct from "Liste à
        // puces" (List Bullet) and "Liste continue" (List Continue) above. Each carries its own
        // numbers.
        translations.put("Liste à numéros", "List Number");
        translations.put("Liste à numéros 2", "List Number 2");
        translations.put("Liste à numéros 3", "List Number 3");
        translations.put("Liste à numéros 4", "List Number 4");
        translations.put("Liste à numéros 5", "List Number 5");
        translations.put("Paragraphe de liste", "List Paragraph (not 2003)");
        translations.put("Texte de macro", "Macro Text");
        translations.put("Grille moyenne 1 - Accent 1", "Medium Grid 1 - Accent 1 (not 2003)");
        translations.put("Grille moyenne 1 - Accent 2", "Medium Grid 1 - Accent 2 (not 2003)");
        translations.put("Grille moyenne 1 - Accent 3", "Medium Grid 1 - Accent 3 (not 2003)");
        translations.put("Grille moyenne 1 - Accent 4", "Medium Grid 1 - Accent 4 (not 2003)");
        translations.put("Grille moyenne 1 - Accent 5", "Medium Grid 1 - Accent 5 (not 2003)");
        translations.put("Grille moyenne 1 - Accent 6", "Medium Grid 1 - Accent 6 (not 2003)");
        translations.put("Grille moyenne 1", "Medium Grid 1 (not 2003)");
        translations.put("Grille moyenne 2 - Accent 1", "Medium Grid 2 - Accent 1 (not 2003)");
        translations.put("Grille moyenne 2 - Accent 2", "Medium Grid 2 - Accent 2 (not 2003)");
        translations.put("Grille moyenne 2 - Accent 3", "Medium Grid 2 - Accent 3 (not 2003)");
        translations.put("Grille moyenne 2 - Accent 4", "Medium Grid 2 - Accent 4 (not 2003)");
        translations.put("Grille moyenne 2 - Accent 5", "Medium Grid 2 - Accent 5 (not 2003)");
        translations.put("Grille moyenne 2 - Accent 6", "Medium Grid 2 - Accent 6 (not 2003)");
        translations.put("Grille moyenne 2", "Medium Grid 2 (not 2003)");
        translations.put("Grille moyenne 3 - Accent 1", "Medium Grid 3 - Accent 1 (not 2003)");
        translations.put("Grille moyenne 3 - Accent 2", "Medium Grid 3 - Accent 2 (not 2003)");
        translations.put("Grille moyenne 3 - Accent 3", "Medium Grid 3 - Accent 3 (not 2003)");
        translations.put("Grille moyenne 3 - Accent 4", "Medium Grid 3 - Accent 4 (not 2003)");
        translations.put("Grille moyenne 3 - Accent 5", "Medium Grid 3 - Accent 5 (not 2003)");
        translations.put("Grille moyenne 3 - Accent 6", "Medium Grid 3 - Accent 6 (not 2003)");
        translations.put("Grille moyenne 3", "Medium Grid 3 (not 2003)");
        translations.put("Liste moyenne 1 - Accent 1", "Medium List 1 - Accent 1 (not 2003)");
        translations.put("Liste moyenne 1 - Accent 2", "Medium List 1 - Accent 2 (not 2003)");
        translations.put("Liste moyenne 1 - Accent 3", "Medium List 1 - Accent 3 (not 2003)");
        translations.put("Liste moyenne 1 - Accent 4", "Medium List 1 - Accent 4 (not 2003)");
        translations.put("Liste moyenne 1 - Accent 5", "Medium List 1 - Accent 5 (not 2003)");
        translations.put("Liste moyenne 1 - Accent 6", "Medium List 1 - Accent 6 (not 2003)");
        translations.put("Liste moyenne 1", "Medium List 1 (not 2003)");
        translations.put("Liste moyenne 2 - Accent 1", "Medium List 2 - Accent 1 (not 2003)");
        translations.put("Liste moyenne 2 - Accent 2", "Medium List 2 - Accent 2 (not 2003)");
        translations.put("Liste moyenne 2 - Accent 3", "Medium List 2 - Accent 3 (not 2003)");
        translations.put("Liste moyenne 2 - Accent 4", "Medium List 2 - Accent 4 (not 2003)");
        translations.put("Liste moyenne 2 - Accent 5", "Medium List 2 - Accent 5 (not 2003)");
        translations.put("Liste moyenne 2 - Accent 6", "Medium List 2 - Accent 6 (not 2003)");
        translations.put("Liste moyenne 2", "Medium List 2 (not 2003)");
        translations.put("Trame moyenne 1 - Accent 1", "Medium Shading 1 - Accent 1 (not 2003)");
        translations.put("Trame moyenne 1 - Accent 2", "Medium Shading 1 - Accent 2 (not 2003)");
        translations.put("Trame moyenne 1 - Accent 3", "Medium Shading 1 - Accent 3 (not 2003)");
        translations.put("Trame moyenne 1 - Accent 4", "Medium Shading 1 - Accent 4 (not 2003)");
        translations.put("Trame moyenne 1 - Accent 5", "Medium Shading 1 - Accent 5 (not 2003)");
        translations.put("Trame moyenne 1 - Accent 6", "Medium Shading 1 - Accent 6 (not 2003)");
        translations.put("Trame moyenne 1", "Medium Shading 1 (not 2003)");
        translations.put("Trame moyenne 2 - Accent 1", "Medium Shading 2 - Accent 1 (not 2003)");
        translations.put("Trame moyenne 2 - Accent 2", "Medium Shading 2 - Accent 2 (not 2003)");
        translations.put("Trame moyenne 2 - Accent 3", "Medium Shading 2 - Accent 3 (not 2003)");
        translations.put("Trame moyenne 2 - Accent 4", "Medium Shading 2 - Accent 4 (not 2003)");
        translations.put("Trame moyenne 2 - Accent 5", "Medium Shading 2 - Accent 5 (not 2003)");
        translations.put("Trame moyenne 2 - Accent 6", "Medium Shading 2 - Accent 6 (not 2003)");
        translations.put("Trame moyenne 2", "Medium Shading 2 (not 2003)");
        // "En-tête de message" is a separate key from "En-tête", which maps to "Header", and from
        // "En-tête de table des matières", which maps to "TOC Heading (not 2003)".
        translations.put("En-tête de message", "Message Header");
        translations.put("Aucune liste", "No List");
        translations.put("Sans interligne", "No Spacing (not 2003)");
        // This repeats the Danish put of "Normal" with the same value.
        translations.put("Normal", "Normal");
        // "Tableau Normal" is put again further down in this method with "Table Normal". A lookup
        // of it depends on how StringKeyMap.put treats a key that is already present.
        translations.put("Tableau Normal", "Normal (applied within a table)");
        translations.put("Normal (Web)", "Normal (Web)");
        translations.put("Retrait normal", "Normal Indent");
        translations.put("Titre de note", "Note Heading");
        translations.put("Numéro de page", "Page Number");
        // The apostrophe in the key is stored as the character written here, so input text must
        // use that same character to match.
        translations.put("Texte de l'espace réservé", "Placeholder Text (not 2003)");
        translations.put("Texte brut", "Plain Text");
        translations.put("Citation", "Quote (not 2003)");
        translations.put("Révision", "Revision (not 2003)");
        translations.put("Salutations", "Salutation");
        translations.put("Signature", "Signature");
        // The French key starts with an accented capital, "Élevé", and maps to "Strong".
        translations.put("Élevé", "Strong");
        translations.put("Sous-titre", "Subtitle");
        translations.put("Emphase pâle", "Subtle Emphasis (not 2003)");
        translations.put("Référence pâle", "Subtle Reference (not 2003)");
        // Unlike Danish and German, the French table styles have no table prefix, so keys such as
        // "Effets 3D 1", "Classique 2" and "Simple 3" are just the style name and number.
        translations.put("Effets 3D 1", "Table 3D effects 1");
        // This key contains a doubled space before the digit and ends with a space. It is stored
        // exactly that way, so "Effets 3D 2" with single spacing is not the same key.
        translations.put("Effets 3D  2 ", "Table 3D effects 2");
        translations.put("Effets 3D 3", "Table 3D effects 3");
        translations.put("Classique 1", "Table Classic 1");
        translations.put("Classique 2", "Table Classic 2");
        translations.put("Classique 3", "Table Classic 3");
        translations.put("Classique 4", "Table Classic 4");
        translations.put("Coloré 1", "Table Colorful 1");
        translations.put("Coloré 2", "Table Colorful 2");
        translations.put("Coloré 3", "Table Colorful 3");
        translations.put("Colonnes 1", "Table Columns 1");
        translations.put("Colonnes 2", "Table Columns 2");
        translations.put("Colonnes 3", "Table Columns 3");
        translations.put("Colonnes 4", "Table Columns 4");
        translations.put("Colonnes 5", "Table Columns 5");
        translations.put("Contemporain", "Table Contemporary");
        translations.put("Élégant", "Table Elegant");
        translations.put("Grille du tableau", "Table Grid");
        // "Grille n" yields "Table Grid n", while the unnumbered table grid uses the separate key
        // "Grille du tableau".
        translations.put("Grille 1", "Table Grid 1");
        translations.put("Grille 2", "Table Grid 2");
        translations.put("Grille 3", "Table Grid 3");
        translations.put("Grille 4", "Table Grid 4");
        translations.put("Grille 5", "Table Grid 5");
        translations.put("Grille 6", "Table Grid 6");
        translations.put("Grille 7", "Table Grid 7");
        translations.put("Grille 8", "Table Grid 8");
        // Only the Table List series keeps a "Tableau" prefix in French. For example, "Tableau
        // liste 6" yields "Table List 6".
        translations.put("Tableau liste 1", "Table List 1");
        translations.put("Tableau liste 2", "Table List 2");
        translations.put("Tableau liste 3", "Table List 3");
        translations.put("Tableau liste 4", "Table List 4");
        translations.put("Tableau liste 5", "Table List 5");
        translations.put("Tableau liste 6", "Table List 6");
        translations.put("Tableau liste 7", "Table List 7");
        translations.put("Tableau liste 8", "Table List 8");
        // This is the second put of "Tableau Normal" in this method, now with "Table Normal",
        // following the earlier put with "Normal (applied within a table)".
        translations.put("Tableau Normal", "Table Normal");
        translations.put("Table des références juridiques", "Table of Authorities");
        translations.put("Table des illustrations", "Table of Figures");
        translations.put("Professionnel", "Table Professional");
        translations.put("Simple 1", "Table Simple 1");
        translations.put("Simple 2", "Table Simple 2");
        translations.put("Simple 3", "Table Simple 3");
        // "Pâle n" yields "Table Subtle n". The key includes the accented character.
        translations.put("Pâle 1", "Table Subtle 1");
        translations.put("Pâle 2", "Table Subtle 2");
        translations.put("Thème", "Table Theme");
        // The French "Web n" keys have no prefix and map to "Table Web n". For example, "Web 2"
        // yields "Table Web 2".
        translations.put("Web 1", "Table Web 1");
        translations.put("Web 2", "Table Web 2");
        translations.put("Web 3", "Table Web 3");
        // The bare "Titre" maps to "Title", separate from the numbered "Titre n" heading keys.
        translations.put("Titre", "Title");
        translations.put("Titre TR", "TOA Heading");
        // The "TM" levels 1 to 9 map to "TOC" with the same level. For example, "TM 4" yields "TOC
        // 4".
        translations.put("TM 1", "TOC 1");
        translations.put("TM 2", "TOC 2");
        translations.put("TM 3", "TOC 3");
        translations.put("TM 4", "TOC 4");
        translations.put("TM 5", "TOC 5");
        translations.put("TM 6", "TOC 6");
        translations.put("TM 7", "TOC 7");
        translations.put("TM 8", "TOC 8");
        translations.put("TM 9", "TOC 9");
        translations.put("En-tête de table des matières", "TOC Heading (not 2003)");
    }

    /**
     * Overrides the TokenType hook so that this subclass supplies the table filled by the static
     * loaders. By the time any instance can call it, class initialization has finished and all
     * three loaders have run.
     */
    @Override
    protected StringKeyMap getTranslator() {
        // Returns the static field itself, not a copy, so every instance gets the same map object.
        // Any change a caller makes through this reference is seen by all other users of this
        // class.
        return translations;
    }
}
