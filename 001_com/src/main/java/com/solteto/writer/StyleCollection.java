package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.DataStream;
import app.chart.IndexMap;
import app.chart.IntIntMap;
import app.chart.ListUtils;
import app.chart.PlatformUtil;
import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents the collection of the styles stored in the style list.
 */
public class StyleCollection implements Cloneable, Iterable<DocumentStyle>
{
    private DocumentBase document;
    private boolean initialized;
    private boolean linkingEnabled;
    private TextStyle characterDefaults = new TextStyle();
    private ParagraphProperties paragraphDefaults = new ParagraphProperties();
    private IndexMap stylesByIndex = new IndexMap();
    private CaseAwareTreeMap stylesByName = new CaseAwareTreeMap();
    private IndexMap stylesById = new IndexMap();
    private TextFormatState versionInfo = new TextFormatState();

    private static Document2 builtInStyles2003;
    private static Document2 builtInStyles2007;
    private static Document2 legacyStyles;

    private static Object lock2003 = new Object();
    private static Object lock2007 = new Object();
    private static Object lockLegacy = new Object();

    /**
     * Registers the clone of the source style, records the index mapping
     * and imports the styles that the source refers to.
     *
     * @param source The style which is copied.
     * @param context The conversion context of the import.
     * @param returnClone The style clone.
     */
    private void copyStyleWithImport(DocumentStyle source, ConversionContext context, DocumentStyle returnClone) throws IOException
    {
        // The clone is registered and its index recorded before any referenced style is imported.
        // A based-on, linked or next chain that leads back to this style then finds the mapping in
        // the cache instead of importing the style again without end.
        registerStyle(returnClone);
        context.getPrimaryCache().put(source.getStyleIndex(), returnClone.getStyleIndex());

        // Only styles of types 1 and 4 carry a list reference that has to be imported along with
        // them.
        switch (source.getStyleType())
        {
            case 1:
                copyLinkedStyle(context, source, returnClone);
                break;
            case 4:
                copyLinkedStyle(context, source, returnClone);
                break;
        }

        // 0xfff is the value this class stores when a style has no such reference, so only real
        // references are followed and remapped to the imported index.
        if (source.getBasedOnIndex() != 0xfff)
        {
            DocumentStyle basedOn = source.getBasedOn();
            returnClone.setBasedOnIndex(importStyleFor(context, basedOn).getStyleIndex());
        }

        if (source.getLinkedIndex() != 0xfff)
        {
            DocumentStyle linked = source.getLinked();
            returnClone.setLinkedIndex(importStyleFor(context, linked).getStyleIndex());
        }

        if (source.getNextIndex() != 0xfff)
        {
            DocumentStyle next = source.getNext();
            returnClone.setNextIndex(importStyleFor(context, next).getStyleIndex());
        }
    }

    /**
     * Copies the properties that belong to the style's type. Type 4 copies nothing here, and any
     * type outside 1 to 4 is rejected.
     */
    static private void copyStyleProps(DocumentStyle source, DocumentStyle dest) throws IOException
    {
        switch (source.getStyleType())
        {
            case 1:
                copyStyleValues(source, dest);
                break;
            case 4:
                break;
            case 2:
                dest.setRunProps(source.buildRunProps(0));
                break;
            case 3:
                copyListLevel((StyleSheet)source, (StyleSheet)dest);
                break;
            default:
                throw new IllegalArgumentException("Unknown style type");
        }
    }

    /**
     * Copies the values of the given style of type 3 to another one.
     *
     * @param source The style which is copied.
     * @param dest The style that receives the values.
     */
    static private void copyListLevel(StyleSheet source, StyleSheet dest) throws IOException
    {
        copyStyleValues(source, dest);
        // The table, row and cell parts go over as resolved through the source's basedOn chain.
        dest.setTopRows(source.setCompatFlag());
        dest.setBottomRows(source.computeBottomRows());
        dest.setHeader(source.cleanupRuns());
    }

    /**
     * Removes the property when it is set to zero.
     */
    private static void removeIfZero(TextStyle props, int key)
    {
        if (props.contains(key) && ((Integer)props.get(key)).intValue() == 0)
            props.remove(key);
    }

    /**
     * Imports the list definition of the source style and points the clone at it.
     */
    private static void copyLinkedStyle(ConversionContext context, DocumentStyle source, DocumentStyle dest) throws IOException
    {
        // A mode of 0 means there is no list to import. For type 4 the imported list also records
        // the clone's index in its cell data.
        if (source.getParagraphProps().getMode() != 0)
        {
            int listId = source.getParagraphProps().getMode();
            int importedListId = context.getTargetSettings().importListId(context, listId);
            dest.getParagraphProps().setMode(importedListId);
            if (dest.getStyleType() == 4)
                dest.getTableStyle().getCellData().setXfIndex(dest.getStyleIndex());
        }
    }

    static private void copyStyleValues(DocumentStyle source, DocumentStyle dest) throws IOException
    {
        dest.setRunProps(source.buildRunProps(0));
        dest.setParagraphProps(source.buildParagraphProps(1));
    }

    static StyleCollection stylesForVersion(int version)
    {
        //versions 20 to 27 use the 2007 built-in styles, all others the 2003 ones
        switch (version)
        {
            case 20:
                return loadStandard2007();
            case 21:
                return loadStandard2007();
            case 22:
                return loadStandard2007();
            case 23:
                return loadStandard2007();
            case 24:
                return loadStandard2007();
            case 25:
                return loadStandard2007();
            case 26:
                return loadStandard2007();
            case 27:
                return loadStandard2007();
            default:
                return loadStandard2003();
        }
    }

    //loads a built-in styles document from an embedded resource
    private static Document2 loadBuiltInStyles(String resourceName)
    {
        // The stream is closed even when parsing fails. Any failure is rethrown as
        // IllegalStateException, so callers never get a half-loaded document.
        try
        {
            DataStream stream = null;

            try
            {
                stream = PlatformUtil.loadResource(resourceName);
                Document2 dc = new Document2(stream);
                // The spacing properties are stripped once at load, so no style imported from this
                // set carries them.
                dc.getSections().clearSpacingDefaults();
                return dc;
            }
            finally
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot load built in styles from an embedded resource.", e);
        }
    }

    static private StyleCollection loadStandard2003()
    {
        // The lock and the second null check keep two threads from loading the same resource
        // twice. Each resource has its own lock.
        if (builtInStyles2003 == null)
        {
            synchronized (lock2003)
            {
                if (builtInStyles2003 == null)
                {
                    builtInStyles2003 = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2003.docx");
                }
            }
        }

        return builtInStyles2003.getSections();
    }

    static private StyleCollection loadStandard2007()
    {
        if (builtInStyles2007 == null)
        {
            synchronized (lock2007)
            {
                if (builtInStyles2007 == null)
                {
                    builtInStyles2007 = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2007.docx");
                }
            }
        }

        return builtInStyles2007.getSections();
    }

    static private StyleCollection loadDocStyles()
    {
        if (legacyStyles == null)
        {
            synchronized (lockLegacy)
            {
                if (legacyStyles == null)
                {
                    legacyStyles = loadBuiltInStyles("Aspose.Words.Resources.DocStyles.doc");
                }
            }
        }

        return legacyStyles.getSections();
    }

    private int detectVersion()
    {
        // Node type 30 always uses version 20. Other documents use their own format code.
        int leaser = this.getDocument().getNodeType() == 30 ? 20 : ((Document2)this.getDocument()).getFormatCode();
        return leaser;
    }

    private boolean hasHeadingStyles() throws IOException
    {
        boolean hasHeadings = false;
        // Checks identifiers 1 through 9 without fallback, so nothing is imported, and stops at
        // the first one found.
        for (int i = 0; i < 9; i++)
        {
            if (fetchByIdentifier(i + 1, false) != null)
            {
                hasHeadings = true;
                break;
            }
        }
        return hasHeadings;
    }

    public DocumentStyle getStyleByIdentifier(int styleIdentifier) throws IOException
    {
        return fetchByIdentifier(styleIdentifier, true);
    }

    DocumentStyle getStyleOrDefault(int styleIndex, int defaultStyleIndex) throws IOException
    {
        // Only indices up to 14 may be imported from the base collection. A higher index is looked
        // up in this collection alone, for the requested index and for the default alike.
        boolean search = styleIndex <= 14;
        DocumentStyle style = fetchByIndex(styleIndex, search);
        if (style == null)
        {
            style = fetchByIndex(defaultStyleIndex, search);
            if (style == null)
                throw new IllegalStateException("Cannot find a style with this istd.");
        }
        return style;
    }

    public DocumentStyle addStyle(int type, String name) throws IOException
    {
        // Type 3 styles cannot be created here, and an empty name is rejected before anything is
        // built.
        if (type == 3)
        {
            throw new IllegalArgumentException("Cannot create table styles.\r\nParameter name: type");
        }

        Strings.checkNotEmpty(name, "name");

        //new styles get the next free index and the user-defined identifier
        DocumentStyle style = DocumentStyle.create(type, nextStyleIdentifier(), 0xffe, name);

        if (type == 4)
        {
            //styles of type 4 get a list definition of their own
            DataStyle ls = ListTemplates.createTemplate(getDocument().getStyles(), 6);
            ls.getCellData().setXfIndex(style.getStyleIndex());
            style.getParagraphProps().setMode(ls.getIndex());
        }

        registerStyle(style);
        return style;
    }

    /**
     * Locates the style by a style index, searching in the current
     * collection and importing styles from the built in collection.
     */
    DocumentStyle fetchByIndex(int styleIndex, boolean fallback) throws IOException
    {
        DocumentStyle style = (DocumentStyle)stylesByIndex.get(styleIndex);
        if (style == null && fallback)
        {
            // The base lookup passes false, so the base collection never falls back any further.
            DocumentStyle srcStyle = getBaseCollection().fetchByIndex(styleIndex, false);
            if (srcStyle != null)
                style = importFrom(srcStyle);
        }
        return style;
    }

    /**
     * Retrieves the specified style, importing it
     *  from the parent document, if needed.
     */
    DocumentStyle importStyleFor(ConversionContext context, DocumentStyle srcStyle) throws IOException
    {
        if (srcStyle == null)
            throw new IllegalArgumentException("srcStyle");

        DocumentStyle style;
        // A style that already belongs to this collection is returned as is. A cached mapping
        // means it was already imported under this context.
        if (srcStyle.getStyleSheet() == this)
            style = srcStyle;
        else
        {
            int mappedIndex = context.getPrimaryCache().get(srcStyle.getStyleIndex());
            if (IntIntMap.isMissing(mappedIndex))
            {
                // The page index selects the import action: 0 reuses a matching style, 1 always
                // adds a copy. Any other value throws.
                switch (context.getPageIndex())
                {
                    case 0:
                        style = importStyle(context, srcStyle);
                        break;
                    case 1:
                        style = importStyleAsCopy(context, srcStyle);
                        break;
                    default:
                        throw new IllegalStateException("Unknown import format action.");
                }
            }
            else
                style = fetchByIndex(mappedIndex, false);
        }

        return style;
    }

    public DocumentStyle getStyleByName(String name) throws IOException
    {
        return fetchByName(name, true);
    }

    /**
     * Checks whether a style with the specified style name
     * has been defined, importing the style on the fly if needed.
     *
     */
    DocumentStyle fetchByName(String name, boolean fallback) throws IOException
    {
        // A null name is rejected. The name table is a CaseAwareTreeMap, so name matching follows
        // that map's comparison.
        Strings.checkNotNull(name, "name");

        DocumentStyle style = (DocumentStyle)stylesByName.get(name);

        if (style == null && fallback)
        {
            DocumentStyle builtInStyle = getBaseCollection().fetchByName(name, false);
            if (builtInStyle != null)
                style = importFrom(builtInStyle);
        }

        return style;
    }

    StyleCollection cloneFor(DocumentBase document) throws IOException
    {
        // The member clone shares every table with this collection. The defaults are deep-cloned
        // and the three tables replaced so the two collections never share state.
        StyleCollection clone = (StyleCollection)cloneObject();
        clone.document = document;
        clone.characterDefaults = (TextStyle)this.characterDefaults.deepClone();
        clone.paragraphDefaults = (ParagraphProperties)this.paragraphDefaults.deepClone();
        clone.stylesByIndex = new IndexMap();
        clone.stylesByName = new CaseAwareTreeMap();
        clone.stylesById = new IndexMap();

        //now add styles
        for (int i = 0; i < this.stylesByIndex.size(); i++)
            clone.registerStyle(((DocumentStyle)this.stylesByIndex.getAt(i)).copy());

        //aliases point at the cloned styles
        for (Iterator iterator = stylesByName.iterator(); iterator.hasNext(); )
        {
            Map.Entry letter = (Map.Entry)iterator.next();
            String name = (String)letter.getKey();
            DocumentStyle style = (DocumentStyle)letter.getValue();

            // An entry whose key differs from the style's own name is an alias. It is pointed at
            // the clone's style of that name.
            if (!StringUtils.equal(name, style.getName()))
            {
                DocumentStyle styleClone = clone.fetchByName(style.getName(), false);
                clone.stylesByName.put(name, styleClone);
            }
        }

        clone.versionInfo = versionInfo.copy();
        return clone;
    }

    /**
     * Returns the parent document for this collection of styles.
     */
    public DocumentBase getDocument()
    {
        return document;
    }

    /**
     * Returns the style's name, if asked for, followed by its aliases
     * as a comma separated list.
     */
    String buildAliasList(DocumentStyle style, boolean includeName)
    {
        // Styles are compared by identity. For example, style "Body" with aliases "B" and "Text"
        // gives "Body,B,Text", or "B,Text" without the name.
        StringBuilder aliases = new StringBuilder();
        if (includeName)
            StringBuilderUtil.appendNonNull(aliases, style.getName());
        for (int i = 0; i < stylesByName.size(); i++)
        {
            DocumentStyle other = (DocumentStyle)this.stylesByName.getValue(i);
            String alias = (String)this.stylesByName.getKey(i);

            if (style == other && !StringUtils.equal(style.getName(), alias))
            {
                if (aliases.length() > 0)
                    StringBuilderUtil.appendNonNull(aliases, ",");
                StringBuilderUtil.appendNonNull(aliases, alias);
            }
        }
        return aliases.toString();
    }

    /**
     * Adds a style to lookup tables in this collection.
     */
    void registerStyle(DocumentStyle style)
    {
        // All checks run before any table changes, so a rejected style leaves the collection
        // untouched. The style sheet is set last, and a second registration of the same style then
        // fails.
        if (style == null)
            throw new IllegalArgumentException("style");

        if (style.getStyleSheet() != null)
            throw new IllegalArgumentException("Style already belongs to another collection of styles.");

        if (stylesByName.containsKey(style.getName()))
            throw new IllegalArgumentException("Cannot add a style because a style with the same name already exists.");

        // Only defined styles enter the identifier table. Others are reachable by index and name
        // only.
        if (style.isDefined() && stylesById.containsKey(style.getIndex()))
            throw new IllegalArgumentException("Cannot add a style because a style with this identifier already exists.");

        stylesByIndex.put(style.getStyleIndex(), style);
        stylesByName.put(style.getName(), style);
        if (style.isDefined())
            stylesById.put(style.getIndex(), style);

        style.setStyleSheet(this);
    }

    /**
     * Moves the style from its old identifier to the new one in the identifier table.
     */
    void reindexStyle(DocumentStyle style, int oldIndex, int newIndex)
    {
        if (style.isDefined())
            stylesById.remove(oldIndex);

        // 0xffe is the user-defined identifier, which is never kept in the identifier table.
        if (newIndex != 0xffe)
        {
            if (stylesById.containsKey(newIndex))
                stylesById.replace(newIndex, style);
            else
                stylesById.put(newIndex, style);
        }
    }

    /**
     * Moves the style from its old name to the new one in the name table.
     */
    void renameStyle(DocumentStyle style, String oldName, String newName)
    {
        // If another style already holds the new name, that entry is overwritten with this style.
        stylesByName.remove(oldName);
        if (!stylesByName.containsKey(newName))
            stylesByName.put(newName, (Object)style);
        else
            stylesByName.replace(newName, style);
    }

    /**
     * Registers the specified style and its aliases.
     */
    void addStyleWithAliases(DocumentStyle style, String[] aliases)
    {
        // Unlike registerStyle, clashes are resolved rather than rejected. A taken name gets a
        // suffix, and a taken identifier is replaced by the user-defined one.
        if (stylesByName.containsKey(style.getName()))
            style.setName(this.uniqueName(style.getName()));

        if (style.isDefined() && stylesById.containsKey(style.getIndex()))
            style.setIndexAlias(0xffe);

        registerStyle(style);
        if (aliases != null)
        {
            for (int i = 0; i < aliases.length; i++)
            {
                String alias = aliases[i];
                // Aliases also get unique names. For example, alias "Title" becomes "Title_0" when
                // "Title" is taken.
                stylesByName.put(uniqueName(alias), style);
            }
        }
    }

    void setInitialized(boolean value)
    {
        this.initialized = value;
    }

    /**
     * Returns the number of styles in the collection.
     */
    public int getCount()
    {
        return stylesByIndex.size();
    }

    /**
     * Retrieves the style at the specified relative position in the collection.
     */
    public DocumentStyle getByPosition(int index)
    {
        return (DocumentStyle)stylesByIndex.getAt(index);
    }

    /**
     * Finds a built-in style by its identifier and imports it if needed.
     * User-defined styles can't be found by this function.
     */
    DocumentStyle fetchByIdentifier(int styleIdentifier, boolean fallback) throws IOException
    {
        if (styleIdentifier == 0xffe)
            throw new IllegalArgumentException("Cannot return user defined styles by style identifier.");

        DocumentStyle style = (DocumentStyle)stylesById.get(styleIdentifier);
        if (style == null && fallback)
        {
            DocumentStyle builtInStyle = getBaseCollection().fetchByIdentifier(styleIdentifier, false);
            if (builtInStyle != null)
                style = importFrom(builtInStyle);
            else if (styleIdentifier == 79)
                style = cloneAndLink(loadDocStyles().fetchByIdentifier(styleIdentifier, false));
        }
        return style;
    }

    /**
     * Creates a duplicate of the specified style and of the style it refers to,
     * and links the two duplicates to each other.
     */
    public DocumentStyle cloneAndLink(DocumentStyle style) throws IOException
    {
        if (style == null)
            throw new IllegalArgumentException("Style can not be null.");

        DocumentStyle duplicate = duplicateStyle(style);
        // When the next style is found, both duplicates point at each other. When it is not found,
        // the duplicate's next reference is cleared to 0xfff.
        if (style.getNextIndex() != 0xfff)
        {
            DocumentStyle next = style.getStyleSheet().fetchByIndex(style.getNextIndex(), false);
            if (next != null)
            {
                DocumentStyle nextDuplicate = duplicateStyle(next);
                duplicate.setNextIndex(nextDuplicate.getStyleIndex());
                nextDuplicate.setNextIndex(duplicate.getStyleIndex());
            }
            else
                duplicate.setNextIndex(0xfff);
        }
        return duplicate;
    }

    /**
     * Returns the matching style of this collection, or imports a copy
     * of the source style when there is none.
     */
    private DocumentStyle importStyle(ConversionContext context, DocumentStyle sourceStyle) throws IOException
    {
        DocumentStyle style = findExisting(sourceStyle);
        if (style == null)
        {
            // A heading is taken from the base collection only when this collection already holds
            // one of the identifiers 1 to 9.
            if (sourceStyle.isHeading() && hasHeadingStyles())
            {
                style = importFromBase(sourceStyle);
                if (style != null)
                    return style;
            }

            style = sourceStyle.copy();
            // Indices 0 to 14 are kept as they are. Higher ones get the next free index so they
            // cannot collide with existing styles.
            if (sourceStyle.getStyleIndex() > 14)
                style.setTypeIndex(nextStyleIdentifier());

            copyStyleWithImport(sourceStyle, context, style);
        }

        return style;
    }

    /**
     * Imports a copy of the source style. If a matching style exists,
     * the copy gets a unique name and the user-defined identifier.
     */
    private DocumentStyle importStyleAsCopy(ConversionContext context, DocumentStyle sourceStyle) throws IOException
    {
        DocumentStyle style;
        // Identifiers 65 and 105 reuse the style already in this collection instead of adding a
        // copy.
        if (sourceStyle.getIndex() == 65 || sourceStyle.getIndex() == 105)
        {
            style = fetchByIdentifier(sourceStyle.getIndex(), false);
            if (style != null)
                return style;
        }

        style = sourceStyle.copy();
        if (context.isFinished())
            DocumentTheme.copyProperties(context.getSource().getLayoutEngine(), style.getRunProps());

        // A style that matches by identifier or name is still copied, but under a unique name, a
        // new index and the user-defined identifier.
        if (findExisting(sourceStyle) == null)
        {
            if (sourceStyle.getStyleIndex() > 14)
                style.setTypeIndex(nextStyleIdentifier());
        }
        else
        {
            style.setName(uniqueName(sourceStyle.getName()));
            style.setTypeIndex(nextStyleIdentifier());
            style.setIndexAlias(0xffe);
        }

        copyStyleWithImport(sourceStyle, context, style);
        return style;
    }

    /**
     * Duplicates the given style under a unique name and adds it to the collection.
     */
    private DocumentStyle duplicateStyle(DocumentStyle style) throws IOException
    {
        DocumentStyle newStyle = style.copy();
        copyStyleProps(style, newStyle);

        //if fonts differ, copy the font values, rather than the style
        if (!DocumentTheme.isSameFont(style.getDocument().getLayoutEngine(), this.getDocument().getLayoutEngine()))
        {
            DocumentTheme.copyProperties(style.getDocument().getLayoutEngine(), newStyle.getRunProps());
        }

        // The name is made unique before the identifier is derived from it, so the hash is
        // computed on the final name.
        newStyle.setName((stylesByName.containsKey(style.getName()) ? uniqueName(style.getName()) : style.getName()));

        boolean foundIndex = false;
        int styleIndex = PresentationAttributes.hashName(newStyle.getName());
        if (styleIndex != 0xffe)
            foundIndex = PresentationAttributes.applyMappedProperty(newStyle, styleIndex, null, false);
        else
            newStyle.setIndexAlias(0xffe);
        if (!foundIndex)
            newStyle.setTypeIndex(nextStyleIdentifier());

        //imports the data style and remaps the references to the source style
        if(style.getStyleType() != 2 && style.getParagraphProps().getMode() > 0)
        {
            DataStyle srcStyle = style.getDocument().getStyles().listById(style.getParagraphProps().getMode());
            DataStyle dstStyle = getDocument().getStyles().addListInternal(srcStyle, false);
            newStyle.getParagraphProps().setMode(dstStyle.getIndex());

            for (ListLevelFormat list : (Iterable<ListLevelFormat>)dstStyle.getValues())
                if (list.styleIndex == style.getStyleIndex())
                    list.styleIndex = newStyle.getStyleIndex();
        }

        // A linked reference that PresentationAttributes does not map falls back to the
        // duplicate's own index. An unmapped based-on reference is cleared to 0xfff.
        newStyle.setLinkedIndex(PresentationAttributes.isMapped(style.getLinkedIndex()) ? style.getLinkedIndex() : newStyle.getStyleIndex());

        newStyle.setBasedOnIndex(PresentationAttributes.isMapped(style.getBasedOnIndex()) ? style.getBasedOnIndex() : 0xfff);

        // Registration comes after every index field is set, so the tables never hold a half-built
        // style.
        registerStyle(newStyle);

        if (newStyle.hasProperties() && newStyle.getDocument() instanceof Document2)
            ((Document2)newStyle.getDocument()).getPageManager().addPendingFor(newStyle);

        return newStyle;
    }

    /**
     * Gets the next available style index value.
     */
    int nextStyleIdentifier()
    {
        // Indices up to 14 are never handed out. For example, with the largest index 20 the result
        // is 21, and in an empty collection it is 15. Reaching 0xfff throws.
        int index = Math.max(maxStyleIndex(), 14);
        int next = index + 1;
        if (next >= 0xfff)
            throw new IllegalStateException("There are too many styles in the document.");
        return next;
    }

    /**
     * Adjusts the style index value in the styles and the contents of the document.
     */
    private void remapStyleRefs(DocumentStyle style, int originalIndex, int replacementIndex) throws IOException
    {
        // Styles are remapped before the document content that refers to them.
        replaceStyleIndex(originalIndex, replacementIndex);

        remapDependencies(style, originalIndex, replacementIndex);
    }

    private void remapDependencies(DocumentStyle style, int originalIndex, int replacementIndex) throws IOException
    {
        switch (style.getStyleType())
        {
            case 3:
                remapListId(originalIndex, replacementIndex);
                break;
            case 1:
                remapOutlineId(originalIndex, replacementIndex);
                break;
            case 4:
                remapTableStyle(style, originalIndex, replacementIndex);
                break;
            case 2:
                remapNumberingId(originalIndex, replacementIndex);
                break;
        }
    }

    /**
     * Imports a copy of the built-in style with the same identifier.
     * Returns null when there is no such style.
     */
    private DocumentStyle importFromBase(DocumentStyle style) throws IOException
    {
        if (style.isDefined())
        {
            StyleCollection stylesBase = getBaseCollection();
            DocumentStyle source = stylesBase.fetchByIdentifier(style.getIndex(), false);
            if (source != null)
            {
                DocumentStyle returnValue = source.copy();
                if (source.getStyleIndex() > 14)
                    returnValue.setTypeIndex(nextStyleIdentifier());

                copyStyleWithImport(source, new ConversionContext(source.getDocument(), getDocument(), 0), returnValue);
                return returnValue;
            }
        }
        return null;
    }

    /**
     * Imports the style from the base style collection.
     */
    private DocumentStyle importFrom(DocumentStyle style) throws IOException
    {
        ConversionContext context = new ConversionContext(style.getDocument(), getDocument(), 0);
        return importStyleFor(context, style);
    }

    /**
     * Makes sure that the style with the given identifier sits at its default index.
     */
    private void ensureDefaultStyle(int scope) throws IOException
    {
        // If the style at the mapped index has a different identifier, it is first moved to a free
        // index. Then the correct style is fetched with fallback, which may import it.
        DocumentStyle style = fetchByIndex(PresentationAttributes.mapCode(scope), true);

        if (style.getIndex() != scope)
        {
            style.setStyleIndex(nextStyleIdentifier(), true);
            fetchByIdentifier(scope, true);
        }
    }

    private int maxStyleIndex()
    {
        // The key at the last position is taken as the largest. An empty table gives -1.
        return stylesByIndex.size() > 0 ? stylesByIndex.keyAt(stylesByIndex.size() - 1) : -1;
    }

    /**
     * Replaces the old index in the properties of nodes of type 6,
     * or removes it when the new index is -1.
     */
    private void remapListId(int oldListId, int newListId)
    {
        for (Iterator<?> it = getDocument().getChildNodes(6, true).iterator(); it.hasNext(); )
        {
            CellStyle format = ((StyledElement)it.next()).getProperties();
            if (format.scale() == oldListId)
            {
                // A new index of -1 removes the property rather than writing -1.
                if (newListId == -1)
                    format.remove(4005);
                else
                    format.put(4005, newListId);
            }
        }
    }

    /**
     * Replaces the old index in the properties of nodes of type 8,
     * or removes it when the new index is -1.
     */
    private void remapOutlineId(int oldOutlineId, int newOutlineId)
    {
        for (Iterator<?> it = getDocument().getChildNodes(8, true).iterator(); it.hasNext(); )
        {
            ParagraphProperties map = ((ContentBlock)it.next()).getPropertyMap();
            if (map.getLevel() == oldOutlineId)
            {
                if (newOutlineId == -1)
                    map.remove(1000);
                else
                    map.put(1000, newOutlineId);
            }
        }
    }

    /**
     * Replaces all occurrences of the specified style index in the styles of this collection.
     */
    private void replaceStyleIndex(int originalIndex, int replacementIndex)
    {
        // The iterator runs over the name table, so a style with aliases is visited once per name.
        // Each replacement here gives the same result on a repeated visit.
        for (Iterator<?> it = iterator(); it.hasNext(); )
        {
            DocumentStyle documentStyle = (DocumentStyle)it.next();
            if (documentStyle.getBasedOnIndex() == originalIndex)
                documentStyle.setBasedOnIndex(replacementIndex);
            if (documentStyle.getLinkedIndex() == originalIndex)
                documentStyle.setLinkedIndex(replacementIndex);
            if (documentStyle.getNextIndex() == originalIndex)
                documentStyle.setNextIndex(replacementIndex);
        }
    }

    /**
     * Replaces the old index in the character formats of nodes of type 21,
     * or removes it when the new index is -1.
     */
    private void remapNumberingId(int oldListId, int newListId)
    {
        for (Iterator<?> it = getDocument().getChildNodes(21, true).iterator(); it.hasNext(); )
        {
            TextStyle style = ((TextNode)it.next()).getCharFormat();
            if (style.getIdentifier() == oldListId)
            {
                if (newListId == -1)
                    style.remove(50);
                else
                    style.put(50, newListId);
            }
        }
    }

    /**
     * Updates the list reference of nodes of type 8 whose style has the old index,
     * or removes it when the new index is -1.
     */
    private void remapTableStyle(DocumentStyle style, int oldIndex, int newIndex) throws IOException
    {
        for (Iterator<?> it = getDocument().getChildNodes(8, true).iterator(); it.hasNext(); )
        {
            ContentBlock pf = (ContentBlock)it.next();
            ParagraphProperties map = pf.getPropertyMap();
            // Only blocks with a non-zero mode and a style at the old index are changed. For -1
            // both list properties are removed; otherwise only 1120 is rewritten.
            if (map.getMode() != 0)
            {
                if(pf.getCharFormat().getList().getStyle() != null &&
                    pf.getCharFormat().getList().getStyle().getStyleIndex() == oldIndex)
                {
                    if (newIndex == -1)
                    {
                        map.remove(1120);
                        map.remove(1110);
                    }
                    else
                    {
                        map.put(1120, style.getTableStyle().getIndex());
                    }
                }
            }
        }
    }

    void initDefaults() throws IOException
    {
        // Identifier 0 is ensured before 65.
        ensureDefaultStyle(0);
        ensureDefaultStyle(65);
    }

    /**
     * Removes zero values of properties 190 and 350 from style 153
     * and from the style it refers to.
     */
    void fixHeadingSpacing() throws IOException
    {
        DocumentStyle headingStyle = fetchByIdentifier(153, false);
        if (headingStyle != null)
        {
            removeIfZero(headingStyle.getRunProps(), 190);
            removeIfZero(headingStyle.getRunProps(), 350);

            // A missing next style is skipped without error.
            DocumentStyle nextStyle = fetchByIndex(headingStyle.getNextIndex(), false);
            if (nextStyle != null)
            {
                removeIfZero(nextStyle.getRunProps(), 190);
                removeIfZero(nextStyle.getRunProps(), 350);
            }
        }
    }

    protected Object cloneObject()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException exception)
        {
            throw new IllegalStateException(exception);
        }
    }

    void finalizeStyles() throws IOException
    {
        // The styles are gathered into a list first. All based-on checks then run before any
        // parent check. Aliased styles appear once per name.
        ArrayList<Object> styles = new ArrayList<Object>();
        for (Iterator<?> it = iterator(); it.hasNext(); )
            ListUtils.add(styles, it.next());

        for (int i = 0; i < styles.size(); i++)
            ((DocumentStyle)styles.get(i)).validateBasedOn();

        for (int i = 0; i < styles.size(); i++)
            ((DocumentStyle)styles.get(i)).validateParent();
    }

    /**
     * Removes properties 380, 340 and 390 from the run properties of every style.
     */
    void clearSpacingDefaults()
    {
        for (Iterator<?> it = iterator(); it.hasNext(); )
        {
            DocumentStyle style = (DocumentStyle)it.next();

            TextStyle props = style.getRunProps();

            props.remove(380);
            props.remove(340);
            props.remove(390);
        }
    }

    /**
     * Returns an iterator over the styles of this collection.
     */
    @Override
    public Iterator<DocumentStyle> iterator()
    {
        return stylesByName.values().iterator();
    }

    StyleCollection(DocumentBase document)
    {
        this.document = document;
    }

    boolean isInitialized()
    {
        return this.initialized;
    }

    ParagraphProperties getParagraphDefaults()
    {
        return paragraphDefaults;
    }

    boolean containsIdentifier(int styleIdentifier)
    {
        return stylesById.hasKey(styleIdentifier);
    }

    DocumentStyle getStyleById(int styleIdentifier) throws IOException
    {
        DocumentStyle style = getStyleByIdentifier(styleIdentifier);
        if (style == null)
            throw new IllegalStateException("Cannot find a style with this style identifier.");
        return style;
    }

    boolean isLinkingEnabled()
    {
        return this.linkingEnabled;
    }

    void setLinkingEnabled(boolean value)
    {
        this.linkingEnabled = value;
    }

    TextStyle getCharacterDefaults()
    {
        return this.characterDefaults;
    }

    /**
     * Returns a name that no style of this collection uses yet,
     * adding a numeric suffix to the given name when needed.
     */
    String uniqueName(String name)
    {
        int counter = 0;
        String candidate = name;
        // The suffix counts from 0 and always builds on the original name, for example "Normal",
        // then "Normal_0", then "Normal_1".
        while (stylesByName.containsKey(candidate))
        {
            candidate = StringUtils.format("{0}_{1}", new Object[]{name, Integer.valueOf(counter)});
            counter++;
        }
        return candidate;
    }

    /**
     * Moves the style to a new index and updates all references to the old one.
     */
    void reassignStyleIndex(DocumentStyle style, int oldIndex, int newIndex) throws IOException
    {
        // Whatever style held the new index is replaced. All references to the old index are then
        // rewritten.
        stylesByIndex.remove(oldIndex);
        if (stylesByIndex.containsKey(newIndex))
            stylesByIndex.replace(newIndex, style);
        else
            stylesByIndex.put(newIndex, style);
        remapStyleRefs(style, oldIndex, newIndex);
    }

    /**
     * Finds the style of this collection with the same identifier or, failing that, the same name.
     */
    DocumentStyle findExisting(DocumentStyle sourceStyle) throws IOException
    {
        DocumentStyle style;
        // Identifier matching is tried only for defined styles. The name is the fallback. Neither
        // lookup imports anything.
        if (sourceStyle.isDefined())
        {
            style = fetchByIdentifier(sourceStyle.getIndex(), false);
            if (style != null)
                return style;
        }
        style = fetchByName(sourceStyle.getName(), false);
        return style;
    }

    /**
     * @return the base style collection
     */
    StyleCollection getBaseCollection()
    {
        // Node type 1 is the main document itself. Any other document is treated as a
        // FieldCollection and resolved to its main document.
        Document2 dc = this.getDocument().getNodeType() == 1
                ? (Document2)this.getDocument()
                : ((FieldCollection)this.getDocument()).getMainDocument();
        int formatCode = dc.getFontTable().getMode();

        // A stored version of 12 or higher selects the set for version 20, a lower one selects 10,
        // and 0 falls back to detectVersion.
        return formatCode != 0 ? stylesForVersion(formatCode >= 12 ? 20 : 10) : stylesForVersion(detectVersion());
    }

    TextFormatState getVersionInfo()
    {
        return this.versionInfo;
    }

    // Look-up by style index that imports a missing style from the base collection.

    DocumentStyle getStyleAt(int styleIndex) throws IOException
    {
        return fetchByIndex(styleIndex, true);
    }
}
