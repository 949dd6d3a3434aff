/*
 * Writes the footnote or endnote properties of a section. Four optional integer properties are
 * read from an attribute set and formatted through FormatEnums and LayoutOptionMapper. When
 * requested, writeNoteReference nests the separator and continuation-separator stories inside the
 * same element. Nothing is emitted when no property is set and no stories are requested.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class NotePropertiesWriter {

	/**
	 * Write footnote or endnote properties as
	 *   <w:footnotePr>...</w:footnotePr>
	 *   <w:endnotePr>...</w:endnotePr>
	 * plus, if requested, the separator and continuation-separator
	 * <w:footnote> / <w:endnote> elements inside them.
	 */
	static void writeNoteProperties(WordmlWriter writer, int footnoteZoneId, 
			AttributeSet2 props, boolean writeBackrefs) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Only zone id 1 means endnotes; every other value, including 0, writes footnote
		// properties.
		final boolean isEndnote = footnoteZoneId == 1;
		// endnote properties are stored 100 keys above the footnote ones
		final int noteBase = isEndnote ? 100 : 0;

		// Each value is null when its key is unset and otherwise must be an Integer, or the casts
		// below throw ClassCastException; endnotes, for example, read keys 2600, 2630, 2620 and
		// 2610.
		Object position = props.getRawValue(noteBase + 2500);
		Object numberFormat = props.getRawValue(noteBase + 2530);
		Object startNumber = props.getRawValue(noteBase + 2520);
		Object resetScope = props.getRawValue(noteBase + 2510);

		if (position == null && numberFormat == null && startNumber == null
				&& resetScope == null && !writeBackrefs)
			return;

		ElementWriter writer2 = writer.getWriter();
		writer2.startElement(isEndnote ? "w:endnotePr" : "w:footnotePr");

		if (position != null)
			writer2.writeStringIfNotEmpty("w:pos", LayoutOptionMapper.formatNotePosition(
					((Integer) position).intValue(), false));
		if (numberFormat != null)
			writer2.writeStringIfNotEmpty("w:numFmt",
					FormatEnums.formatNumberFormat(((Integer) numberFormat).intValue()));
		if (startNumber != null)
			writer2.writeIntIfChanged("w:numStart", ((Integer) startNumber).intValue(), 1);
		if (resetScope != null)
			writer2.writeStringIfNotEmpty("w:numRestart", LayoutOptionMapper.formatSectionGrouping(
					((Integer) resetScope).intValue(), false));

		// Separator / continuation stubs
		if (writeBackrefs) {
			// Zone ids 0 and 1, or 3 and 4 for endnotes, are the FormatEnums separator codes,
			// giving the types "separator" and "continuation-separator"; they are written before
			// endElement so they land inside the properties element.
			writeNoteReference(writer, isEndnote, isEndnote ? 3 : 0);
			writeNoteReference(writer, isEndnote, isEndnote ? 4 : 1);
		}

		writer2.endElement(); // footnotePr / endnotePr
	}

	private static void writeNoteReference(WordmlWriter writer, boolean isEndnote,
			int zoneId) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A zone with no stored story writes nothing, so a missing separator leaves only the
		// properties.
		NoteSeparatorStory content = writer.getDocument().getHeaderState().get(zoneId);
		if (content == null)
			return;

		ElementWriter writer2 = writer.getWriter();
		writer2.startElement(isEndnote ? "w:endnote" : "w:footnote");
		writer2.writeStringIfChanged("w:type", FormatEnums.formatNoteSeparator(zoneId, isEndnote), "normal");
		// The story writes its own content through the same WordmlWriter, between the note's start
		// and end tags.
		content.accept(writer);
		writer2.endElement();
	}

}
