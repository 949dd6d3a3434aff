/*
 * Turns a numeric file-format code into a newly constructed writer, returned as the common Mapper
 * type; each call makes a new instance.
 */
package com.solteto.writer;

class WriterFactory
{
	// creates specific writer
	static Mapper createWriter(int fileFormat)
	{
		// Never returns null; unknown codes throw. Several codes share one writer class: 20 to 27
		// all use DocumentSaver, and 46 uses XpsPartWriter. Code 103 is not accepted.
		Mapper writer = null;

		// Other shared cases: 10 and 11 give DocWriter, 60 and 61 give OdfWriterContext, 71 and 72
		// give XamlDocumentWriter, and 100, 101, 102 and 104 give TiffPageSaver.
		switch (fileFormat)
		{
			case 10:
			case 11:
				writer = new DocWriter();
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				writer = new DocumentSaver();
				break;
			case 30:
				writer = new RtfWriter();
				break;
			case 31:
				writer = new WordmlWriter();
				break;
			case 40:
				writer = new Format40Writer();
				break;
			case 41:
			case 46:
				writer = new XpsPartWriter();
				break;
			case 42:
				writer = new XpsSaver();
				break;
			case 43:
				writer = new FlashHandler();
				break;
			case 44:
				writer = new SvgHandler();
				break;
			case 45:
				writer = new HtmlWriter();
				break;
			case 47:
				writer = new PostScriptHandler();
				break;
			case 50:
				writer = new HtmlRenderer();
				break;
			case 51:
				writer = new MhtmlWriter();
				break;
			case 52:
				writer = new EpubBuilder();
				break;
			case 60:
			case 61:
				writer = new OdfWriterContext();
				break;
			case 70:
				writer = new Format70Writer();
				break;
			case 71:
			case 72:
				writer = new XamlDocumentWriter();
				break;
			case 100:
			case 101:
			case 102:
			case 104:
				writer = new TiffPageSaver();
				break;
			// Every code without a case, such as 12, 28 or 53, ends here.
			default:
				throw new IllegalArgumentException("Invalid file format requested.");
		}

		return writer;
	}
}
