/*
 * Writes a TrueType font to a PDF as two objects: first the font dictionary, then its font
 * descriptor. The dictionary uses WinAnsiEncoding and lists widths for the metrics' character
 * range.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class TrueTypeFont extends SimpleFont {

	private FontDescriptor fontDescriptor;

	public TrueTypeFont( PdfDocument document, boolean bold, boolean italic, FontMetrics metrics ) {
		super( document, bold, italic, new WinAnsiEncoding(), metrics );
		fontDescriptor = new FontDescriptor( document, this, metrics );
	}

	private void writeFontDict( XrefTable stream ) throws IOException {
		stream.writeObject( this );
		stream.beginDictionary();
		stream.writeNamedValue( "/Type", "/Font" );
		stream.writeNamedValue( "/Subtype", "/TrueType" );
		// A base font name N is written as the PDF name /N.
		stream.writeNamedValue( "/BaseFont", StringUtils.format( "/{0}", getBaseFontName() ) );
		resourceWriter.write( stream );
		int firstChar = getMetrics().getFirstChar();
		int lastChar = getMetrics().getLastChar();
		stream.writeNamedInt( "/FirstChar", firstChar );
		stream.writeNamedInt( "/LastChar", lastChar );
		// There is one width per code from FirstChar to LastChar, so the array and the declared
		// range come from the same two values.
		stream.writeNamedValue( "/Widths", getMetrics().buildWidthArray( firstChar, lastChar ) );
		stream.writeNamedValue( "/FontDescriptor", fontDescriptor.getLayoutName() );
		stream.endDictionary();
		stream.writeEnd();
	}

	@Override
	public void write( XrefTable writer ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		writeFontDict( writer );
		// The descriptor is written after the dictionary, which refers to it by name.
		fontDescriptor.write( writer );
	}
}
