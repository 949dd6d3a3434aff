/*
 * Builds, once per instance, a lookup table from lowercase CSS property names to one property
 * object each, handing the pixelDpi value to every property constructor that takes it. Properties
 * that are CompositeRule instances are also gathered into a shorthand list. lookupProperty is the
 * general entry point and never returns null, while the typed getters fetch specific entries by
 * fixed name and cast them. Four further helper objects are built first and kept only in fields,
 * outside the name table.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

class CssPropertyRegistry {
    /**
     * The four helper fields are created before any property is registered, so they already exist
     * when the shorthand constructors that receive this registry run; they are never entered into
     * byName.
     */
    private FontPairParser positionProp;
    private BorderWidthProperties displayProp;
    private BorderStyleProperties floatProp;
    private BorderColorComposite clearProp;
    /**
     * Name-to-property table filled by register; a second registration under the same name
     * replaces the first, so the later entry in initProperties would win.
     */
    private HashMap byName;
    /**
     * Registered properties that are CompositeRule instances, collected as they are registered.
     */
    private ArrayList shorthands;
    /**
     * Passed unchanged to each property constructor that takes an int, such as the margin,
     * padding, border-width, width, height and font-size ones.
     */
    private int pixelDpi;

    CssPropertyRegistry(int pixelDpi) {
        this.pixelDpi = pixelDpi;
        // Both containers must exist before initProperties runs, because register writes into each
        // of them.
        byName = new HashMap();
        shorthands = new ArrayList();
        initProperties();
    }

    /**
     * Properties that take a registry receive this instance while its table is still being filled,
     * so only the helpers and the entries registered earlier are present at that moment.
     */
    private void initProperties() {
        positionProp = new FontPairParser(this);
        displayProp = new BorderWidthProperties(this);
        floatProp = new BorderStyleProperties(this);
        clearProp = new BorderColorComposite(this);
        register(new BackgroundAttachmentProperty());
        register(new BackgroundColorProperty());
        register(new BackgroundImageProperty());
        register(new BackgroundPositionProperty());
        register(new BackgroundRepeatProperty());
        register(new BackgroundShorthand(this));
        register(new MarginLeftProperty(pixelDpi));
        register(new MarginRightProperty(pixelDpi));
        register(new MarginTopProperty(pixelDpi));
        register(new MarginBottomProperty(pixelDpi));
        register(new PaddingLeftProperty(pixelDpi));
        register(new PaddingRightProperty(pixelDpi));
        register(new PaddingTopProperty(pixelDpi));
        register(new PaddingBottomProperty(pixelDpi));
        register(new ColorRule());
        register(new DirectionProperty());
        register(new OrphansProperty());
        register(new PageBreakInsideProperty());
        register(new PageBreakAfterProperty());
        register(new PageBreakBeforeProperty());
        register(new TextAlignRule());
        register(new TextIndentRule(pixelDpi));
        register(new WidowsProperty());
        register(new WritingModeProperty());
        register(new MarginShorthandProperty(this));
        register(new PaddingShorthandProperty(this));
        register(new UnicodeBidiProperty());
        register(new VerticalAlignProperty());
        register(new FloatProperty());
        register(new WidthProperty(pixelDpi));
        register(new ClearRule());
        register(new CaptionSideProperty());
        register(new BorderCollapseProperty());
        register(new HeightProperty(pixelDpi));
        register(new BorderSpacingProperty(pixelDpi));
        register(new WhiteSpaceProperty());
        register(new ListStyleTypeProperty());
        register(new TextTransformRule());
        register(new TextDecorationRule());
        register(new DisplayProperty());
        register(new LetterSpacingProperty(pixelDpi));
        register(new BoxSizingProperty());
        register(new PageSelector());
        register(new SizeProperty());
        register(new FontSizeProperty(pixelDpi));
        register(new FontFamilyProperty());
        register(new FontWeightProperty());
        register(new FontStyleProperty());
        register(new FontVariantProperty());
        register(new LineHeightProperty());
        register(new FontShorthandParser(this));
        register(new BorderShorthand(this));
        register(new BorderTopShorthand(this));
        register(new BorderRightShorthand(this));
        register(new BorderBottomShorthand(this));
        register(new BorderLeftShorthand(this));
        register(new BorderWidthShorthand(this));
        register(new BorderTopWidthProperty(pixelDpi));
        register(new BorderRightWidthProperty(pixelDpi));
        register(new BorderBottomWidthProperty(pixelDpi));
        register(new BorderLeftWidthProperty(pixelDpi));
        register(new BorderColorShorthand(this));
        register(new BorderTopColorProperty());
        register(new BorderRightColorProperty());
        register(new BorderBottomColorProperty());
        register(new BorderLeftColorProperty());
        register(new BorderStyleShorthand(this));
        register(new BorderTopStyleProperty());
        register(new BorderRightStyleProperty());
        register(new BorderBottomStyleProperty());
        register(new BorderLeftStyleProperty());
    }

    private void register(CssProperty p) {
        // Keys the table by getName() exactly as returned, while lookupProperty lowercases its
        // query first, so registered names must be lowercase to be reachable there.
        byName.put(p.getName(), p);
        // Only composite rules go into the shorthand list; every property, composite or not, goes
        // into the name table.
        if (p instanceof CompositeRule) {
            ListUtils.add(shorthands, p);
        }
    }

    /**
     * Exact-case lookup that returns null for an unknown name, unlike lookupProperty.
     */
    private CssProperty findProperty(String name) {
        return (CssProperty) byName.get(name);
    }

    /**
     * Each typed getter returns null when nothing is registered under its name, and a
     * ClassCastException follows if the entry there is of a different class.
     */
    MarginBottomProperty getMarginBottom() { return (MarginBottomProperty) findProperty("margin-bottom"); }
    PaddingLeftProperty getPaddingLeft() { return (PaddingLeftProperty) findProperty("padding-left"); }
    PaddingRightProperty getPaddingRight() { return (PaddingRightProperty) findProperty("padding-right"); }
    PaddingTopProperty getPaddingTop() { return (PaddingTopProperty) findProperty("padding-top"); }
    PaddingBottomProperty getPaddingBottom() { return (PaddingBottomProperty) findProperty("padding-bottom"); }
    /**
     * These four getters return the fields set in initProperties, not table entries.
     */
    FontPairParser getPositionProp() { return positionProp; }
    BorderWidthProperties getDisplayProp() { return displayProp; }
    BorderStyleProperties getFloatProp() { return floatProp; }
    BorderColorComposite getClearProp() { return clearProp; }

    /**
     * Lowercases the name first, e.g. "Margin-Top" becomes "margin-top". An unknown name yields a
     * new CssPropertyParser built on every call and never added to the table, so two misses for
     * the same name give two distinct objects.
     */
    CssProperty lookupProperty(String name) {
        name = name.toLowerCase();
        CssProperty prop = (CssProperty) byName.get(name);
        if (prop == null) {
            prop = new CssPropertyParser(name);
        }
        return prop;
    }

    BackgroundColorProperty getBackgroundColor() { return (BackgroundColorProperty) findProperty("background-color"); }
    BackgroundImageProperty getBackgroundImage() { return (BackgroundImageProperty) findProperty("background-image"); }
    BackgroundRepeatProperty getBackgroundRepeat() { return (BackgroundRepeatProperty) findProperty("background-repeat"); }
    BackgroundAttachmentProperty getBackgroundAttachment() { return (BackgroundAttachmentProperty) findProperty("background-attachment"); }
    BackgroundPositionProperty getBackgroundPosition() { return (BackgroundPositionProperty) findProperty("background-position"); }
    FontSizeProperty getFontSize() { return (FontSizeProperty) findProperty("font-size"); }
    FontFamilyProperty getFontFamily() { return (FontFamilyProperty) findProperty("font-family"); }
    FontWeightProperty getFontWeight() { return (FontWeightProperty) findProperty("font-weight"); }
    FontStyleProperty getFontStyle() { return (FontStyleProperty) findProperty("font-style"); }
    FontVariantProperty getFontVariant() { return (FontVariantProperty) findProperty("font-variant"); }
    LineHeightProperty getLineHeight() { return (LineHeightProperty) findProperty("line-height"); }
    BorderTopWidthProperty getBorderTopWidth() { return (BorderTopWidthProperty) findProperty("border-top-width"); }
    BorderTopStyleProperty getBorderTopStyle() { return (BorderTopStyleProperty) findProperty("border-top-style"); }
    BorderTopColorProperty getBorderTopColor() { return (BorderTopColorProperty) findProperty("border-top-color"); }
    BorderRightWidthProperty getBorderRightWidth() { return (BorderRightWidthProperty) findProperty("border-right-width"); }
    BorderRightStyleProperty getBorderRightStyle() { return (BorderRightStyleProperty) findProperty("border-right-style"); }
    BorderRightColorProperty getBorderRightColor() { return (BorderRightColorProperty) findProperty("border-right-color"); }
    BorderBottomWidthProperty getBorderBottomWidth() { return (BorderBottomWidthProperty) findProperty("border-bottom-width"); }
    BorderBottomStyleProperty getBorderBottomStyle() { return (BorderBottomStyleProperty) findProperty("border-bottom-style"); }
    BorderBottomColorProperty getBorderBottomColor() { return (BorderBottomColorProperty) findProperty("border-bottom-color"); }
    BorderLeftWidthProperty getBorderLeftWidth() { return (BorderLeftWidthProperty) findProperty("border-left-width"); }
    BorderLeftStyleProperty getBorderLeftStyle() { return (BorderLeftStyleProperty) findProperty("border-left-style"); }
    BorderLeftColorProperty getBorderLeftColor() { return (BorderLeftColorProperty) findProperty("border-left-color"); }
    MarginLeftProperty getMarginLeft() { return (MarginLeftProperty) findProperty("margin-left"); }
    MarginRightProperty getMarginRight() { return (MarginRightProperty) findProperty("margin-right"); }
    MarginTopProperty getMarginTop() { return (MarginTopProperty) findProperty("margin-top"); }
}
