/*
 * Resolves character formatting for a run (RecordSource) from layered sources: document character
 * defaults, the paragraph's style, the run's own style and the run's direct records. collect and
 * createBundle build a full TextStyle by writing those layers in that order through applyState,
 * while resolveValue answers one opcode by walking the run style, then the paragraph default
 * style, then the defaults. Flag bits steer the merge: 1 adds character defaults, 2 forces the
 * size caching in shouldCache, 4 skips an own style of index 85, and 8 brings in format-change
 * revision data.
 */
package com.solteto.writer;

import java.io.IOException;

class ExprUtil {
	/**
	 * The inline paragraph's header style, or null; collect passes it to shouldCache as the style
	 * tested there.
	 */
	static DocumentStyle findLayout(ContentBlock p) throws IOException {
		return p != null && p.isInline() ? p.getHeader().getStyle() : null;
	}

	/**
	 * With flag bit 8 and a format change on the paragraph (key 10010, as collect tests on the
	 * run), the style is the one the change's properties name; otherwise the paragraph's default
	 * style. A null paragraph gives null.
	 */
	static DocumentStyle findLayoutFor(ContentBlock p, int flags)
			throws IOException {
		DocumentStyle style;
		if (p == null) {
			style = null;
		}
		else if (p.getPropertyMap().hasRevision() && (flags & 8) != 0) {
			int level = ((ParagraphProperties)p.getPropertyMap().getRevision().getRevisionProperties()).getLevel();
			style = p.getDocument().getSections().getStyleOrDefault(level, 0);
		}
		else {
			style = p.getDefaultStyle();
		}
		return style;
	}

	static DocumentStyle findLayoutOf(RecordSource source) throws IOException {
		return findLayoutIn(source, true);
	}

	/**
	 * With always set, the style at the records' style index, with 10 passed to getStyleOrDefault;
	 * otherwise only records carrying key 50 give a style, looked up by index, and all others give
	 * null.
	 */
	static private DocumentStyle findLayoutIn(RecordSource rs, boolean always)
			throws IOException {
		DocumentStyle result = null;
		DocumentBase doc = rs.getHeader();
		TextStyle props = rs.getRecords();
		if (always) {
			result = doc.getSections().getStyleOrDefault(props.getStyleIndex(), 10);
		}
		else if (props.has(50)) {
			result = doc.getSections().fetchByIndex(props.getStyleIndex(), false);
		}
		return result;
	}

	/**
	 * Starts from an empty TextStyle, so the result holds only what collect writes into it.
	 */
	static TextStyle createBundle(RecordSource rs, int flags)
			throws IOException {
		TextStyle bundle = new TextStyle();
		collect(rs, bundle, flags);
		return bundle;
	}

	/**
	 * Combines a run-style BoolExpr with the paragraph-style one: without a paragraph value the
	 * run value is returned as is; otherwise a TRUE default wins, then the same instance on both
	 * sides gives FALSE and different instances give TRUE. Example: both styles hold the one TRUE
	 * instance and the default is not TRUE, so the result is FALSE.
	 */
	static private BoolExpr resolveRef(RecordSource source, int opcode,
			BoolExpr defaultRef) throws IOException {
		BoolExpr refExpr = (BoolExpr)fetchValue(source, opcode);
		if (refExpr != null && defaultRef != null) {
			BoolExpr altRef = (BoolExpr)defaultValue(source, opcode);
			defaultRef = altRef == BoolExpr.TRUE ? altRef : defaultRef == refExpr
				? BoolExpr.FALSE
				: BoolExpr.TRUE;
		}
		return defaultRef;
	}

	/**
	 * Removes and returns the value at opcode only when it is 24 or 20 (read through an Integer
	 * cast) and the style index is 0; in every other case the style is left untouched and null is
	 * returned.
	 */
	static private Object takeCached(DocumentStyle s, int opcode) {
		Object cached = s.getRunProps().get(opcode);
		if (cached != null && isCacheKey(((Integer)cached).intValue()) &&
				s.getIndex() == 0) {
			s.getRunProps().remove(opcode);
		}
		else {
			cached = null;
		}
		return cached;
	}

	/**
	 * A null context gives null. A direct BoolExpr is resolved against ctx (a literal stays, a
	 * reference takes the inherited value); inherited values are returned as found.
	 */
	static Object lookupValue(DocumentContext3 ctx, int opcode)
			throws IOException {
		Object value = null;
		if (ctx != null) {
			value = ctx.findValue(opcode);
			if (value == null) {
				value = ctx.loadValue(opcode);
			}
			else if (value instanceof BoolExpr) {
				value = ((BoolExpr)value).resolve(ctx, opcode);
			}
		}
		return value;
	}

	/**
	 * Puts back a value taken by takeCached; null means nothing was removed.
	 */
	static private void restoreCached(DocumentStyle s, int opcode, Object cached) {
		if (cached != null) {
			s.getRunProps().set(opcode, cached);
		}
	}

	/**
	 * With flag bit 8, the target also receives a copy of the source's format change (key 10010).
	 */
	static void collect(RecordSource source, TextStyle attrs,
			int flags) throws IOException {
		ContentBlock paragraph = source.getIndex();
		// The paragraph style, or under flag 8 the style named by its format change, becomes the
		// root layer; ownLayout is set only when the records carry key 50.
		DocumentStyle rootLayout = findLayoutFor(paragraph, flags);
		DocumentStyle ownLayout = findLayoutIn(source, false);
		DocumentStyle inlineLayout = findLayout(paragraph);
		// Direct run values as resolveStyle gives them for these flags; applyState writes them
		// last.
		TextStyle sourceProps = source.getRecords().resolveStyle(flags);
		if ((flags & 8) != 0 && source.getRecords().hasListFormat()) {
			attrs.setRevision((Revision)source.getRecords().getListFormat().advance());
		}
		applyState(source.getHeader(), rootLayout, ownLayout, inlineLayout, sourceProps, attrs,
			flags);
	}

	static void applyState(DocumentBase doc, DocumentStyle rootLayout, DocumentStyle ownLayout,
			DocumentStyle inlineLayout, TextStyle source, TextStyle target, int flags) throws IOException {
		// Layers are written into target in this order: character defaults, root style, own style,
		// then direct run values.
		if ((flags & 1) != 0) {
			doc.getSections().getCharacterDefaults().applyTo((AttributeSet2)target);
		}
		if (rootLayout != null) {
			// A root style of type 2 is swapped for the style with identifier 0 before its run
			// properties are used.
			if (rootLayout.getStyleType() == 2) {
				rootLayout = doc.getSections().fetchByIdentifier(0, false);
			}
			// Sizes 190 and 350 are lifted off the shared root style so applyRunProps runs without
			// them, then restored so the style is unchanged afterwards; e.g. an index 0 style with
			// 190 = 24 and caching on: 24 is removed, applyRunProps runs, 24 goes back.
			boolean cache = shouldCache(doc, inlineLayout, flags);
			Object cached190 = cache ? takeCached(rootLayout, 190) : null;
			Object cached350 = cache ? takeCached(rootLayout, 350) : null;
			rootLayout.applyRunProps(target, flags);
			restoreCached(rootLayout, 190, cached190);
			restoreCached(rootLayout, 350, cached350);
		}
		// The run's own style is applied with flags 0, skipped for style type 1, and under flag 4
		// skipped for style index 85.
		if (ownLayout != null && ownLayout.getStyleType() != 1 &&
				((flags & 4) == 0 || ownLayout.getIndex() != 85)) {
			ownLayout.applyRunProps(target, 0);
		}
		// Under flag 8 with a format change, a cleared duplicate of source is applied instead of
		// source, then each revision present (delete 12, insert 14, format change 10010, move-from
		// 13, move-to 15) is copied onto target individually.
		if (source.hasListFormat() && (flags & 8) != 0) {
			TextStyle temp = (TextStyle)source.duplicate();
			temp.clear();
			temp.applyTo((AttributeSet2)target);
			if (source.isDeleted()) {
				target.set(12, source.getDeleteRevision().copy());
			}
			if (source.isInserted()) {
				target.set(14, source.getInsertRevision().copy());
			}
			if (source.hasListFormat()) {
				target.set(10010, source.getListFormat().cloneSelf());
			}
			if (source.isMovedFrom()) {
				target.set(13, source.getMoveFromRevision().copy());
			}
			if (source.isMovedTo()) {
				target.set(15, source.getMoveToRevision().copy());
			}
		}
		else {
			source.applyTo((AttributeSet2)target);
		}
	}

	/**
	 * The two size values, 24 and 20, that takeCached and shouldCache single out.
	 */
	static private boolean isCacheKey(int opcode) {
		return opcode == 24 || opcode == 20;
	}

	/**
	 * True when opcode 400 is set directly on ctx; loadValue is not consulted.
	 */
	static boolean hasExtra(DocumentContext3 ctx)
			throws IOException {
		return ctx.findValue(400) != null;
	}

	/**
	 * Flag bit 2 forces true. Otherwise false for a null style (style: the table style of a
	 * paragraph in a cell), style index 105, a document without the compat setting
	 * overrideTableStyleFontSizeAndJustification, or a size (190) of 24 or 20 half-points when 190
	 * is on the style or absent from the defaults.
	 */
	static private boolean shouldCache(DocumentBase doc, DocumentStyle style, int flags) {
		boolean result = false;
		if ((flags & 2) != 0) {
			result = true;
		}
		else if (style == null || (style.getRunProps().has(190) ||
				!doc.getSections().getCharacterDefaults().has(190)) &&
				isCacheKey(style.getRunProps().getWidthCode()) ||
				style.getIndex() == 105 || !doc.getDocumentSettings().compatSettings.isTableStyleOverride()) {
			;
		}
		else {
			result = true;
		}
		return result;
	}

	/**
	 * ctx must be non-null and the value at opcode a BoolExpr.
	 */
	static boolean isTrue(DocumentContext3 ctx, int opcode)
			throws IOException {
		return ((BoolExpr)lookupValue(ctx, opcode)).booleanValue();
	}

	/**
	 * True when the run's records are marked inserted.
	 */
	static boolean isDistinct(RecordSource source) {
		return source.getRecords().isInserted();
	}

	/**
	 * Looks up opcode in the run's own style (only when key 50 is set), resolving a BoolExpr there
	 * against the paragraph style through resolveRef; without a value it tries the paragraph's
	 * default style, then document defaults. Example: no key 50 and no paragraph, so defaultValue
	 * supplies the result.
	 */
	static Object resolveValue(RecordSource source, int opcode)
			throws IOException {
		DocumentStyle style = findLayoutIn(source, false);
		Object next = null;
		if (style != null) {
			next = style.lookup(opcode, false);
		}
		Object value;
		if (next != null) {
			if (next instanceof BoolExpr) {
				next = resolveRef(source, opcode, (BoolExpr)next);
			}
			value = next;
		}
		else {
			value = fetchValue(source, opcode);
		}
		return value != null ? value : defaultValue(source, opcode);
	}

	/**
	 * True when the run's records are marked deleted.
	 */
	static boolean isOrdered(RecordSource source) {
		return source.getRecords().isDeleted();
	}

	/**
	 * The paragraph's default style value, or null when the run has no paragraph.
	 */
	static private Object fetchValue(RecordSource source, int opcode)
			throws IOException {
		ContentBlock paragraph = source.getIndex();
		return paragraph != null
			? paragraph.getDefaultStyle().lookup(opcode, false)
			: null;
	}

	/**
	 * Document character defaults first, then TextStyle's static lookup for keys they lack.
	 */
	static private Object defaultValue(RecordSource source, int opcode) {
		Object value = source.getHeader().getSections().getCharacterDefaults().get(opcode);
		return value != null ? value : TextStyle.lookup(opcode);
	}
}
