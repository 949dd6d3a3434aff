package com.ixlavik.printer.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.IntBinaryOperator;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Color;

import com.ixlavik.printer.WordTestFiles;

/** A text box, and other shapes, 3 x 1 in, 3 in below the top margin of a Letter page, in the forms Word writes. */
@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {
	private static final String TEXT = "<w:txbxContent>" + WordTestFiles.big("BOXED")
			+ "<w:p><w:fldSimple w:instr=\" DOCPROPERTY Name \\* MERGEFORMAT \"><w:r><w:t>OLD</w:t></w:r></w:fldSimple></w:p></w:txbxContent>";
	private static final String VML = " style=\"position:absolute;margin-left:0;margin-top:216pt;width:216pt;height:72pt;"
			+ "mso-position-horizontal-relative:margin;mso-position-vertical-relative:margin\" strokeweight=\"1pt\"";
	private static final String PICT = "<w:pict><v:shape type=\"#_x0000_t202\"" + VML + "><v:textbox>" + TEXT + "</v:textbox></v:shape></w:pict>";
	/** As Word writes a DrawingML text box: the wps shape with the VML one as its fallback. */
	private static final String DRAWINGML = "<w:p><w:r><mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\">"
			+ "<mc:Choice Requires=\"wps\"><w:drawing><wp:anchor behindDoc=\"0\" relativeHeight=\"1\"><wp:positionH relativeFrom=\"margin\">"
			+ "<wp:posOffset>0</wp:posOffset></wp:positionH><wp:positionV relativeFrom=\"margin\"><wp:posOffset>2743200</wp:posOffset></wp:positionV>"
			+ "<wp:extent cx=\"2743200\" cy=\"914400\"/><wp:wrapNone/><wp:docPr id=\"1\" name=\"Box\"/><a:graphic><a:graphicData"
			+ " uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"><wps:wsp><wps:cNvSpPr txBox=\"1\"/><wps:spPr><a:xfrm>"
			+ "<a:off x=\"0\" y=\"0\"/><a:ext cx=\"2743200\" cy=\"914400\"/></a:xfrm><a:prstGeom prst=\"rect\"/><a:ln w=\"12700\"><a:solidFill>"
			+ "<a:srgbClr val=\"000000\"/></a:solidFill></a:ln></wps:spPr><wps:txbx>" + TEXT + "</wps:txbx><wps:bodyPr/></wps:wsp></a:graphicData>"
			+ "</a:graphic></wp:anchor></w:drawing></mc:Choice><mc:Fallback>" + PICT + "</mc:Fallback></mc:AlternateContent></w:r></w:p>";
	/** The wps drawing alone, without the VML fallback. */
	private static final String BARE = "<w:p><w:r>" + DRAWINGML.substring(DRAWINGML.indexOf("<w:drawing>"), DRAWINGML.indexOf("</mc:Choice>"))
			+ "</w:r></w:p>";

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsTheOutlineAndTheTextOfABox() throws Exception {
		for (String box : new String[] {"<w:p><w:r>" + PICT + "</w:r></w:p>", DRAWINGML, BARE}) {
			CupsWordRender render = open(box);
			IntBinaryOperator page = render.renderToScreen(0, 816, 1056)::getPixel;
			// the box spans x 96..384 and y 384..480 at 96 dpi
			for (int i = 0; i <= 96; i += 8) {
				assertTrue("left edge " + i, dark(page, 96, 384 + i, 96, 384 + i));
				assertTrue("right edge " + i, dark(page, 384, 384 + i, 384, 384 + i));
				assertTrue("top edge " + i, dark(page, 96 + 3 * i, 384, 96 + 3 * i, 384));
				assertTrue("bottom edge " + i, dark(page, 96 + 3 * i, 480, 96 + 3 * i, 480));
			}
			assertTrue("BOXED", dark(page, 104, 392, 376, 472));
			render.words.setPropertyValue(0, "NEW");
			render.words.updateDocument();
			File pdf = File.createTempFile("box", ".pdf");
			render.words.saveToPdfFile(pdf.getPath());
			try (PDDocument doc = PDDocument.load(pdf)) {
				PDFTextStripperByArea stripper = new PDFTextStripperByArea();
				stripper.addRegion("box", new Rectangle2D.Float(72, 288, 216, 72)); // in points
				stripper.extractRegions(doc.getPage(0));
				String text = stripper.getTextForRegion("box");
				assertTrue(text, text.contains("BOXED") && text.contains("NEW") && !text.contains("OLD"));
			}
		}
	}

	/** Shapes whose fill is off draw their outline over clear page, on screen and in the PDF; a rounded rectangle takes its default arc. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shapesWithoutFillDrawTheirOutlineOnly() throws Exception {
		String[] shapes = {PICT.replace(" strokeweight", " filled=\"f\" strokeweight"), BARE.replace("<a:ln ", "<a:noFill/><a:ln "),
				"<w:pict><v:rect" + VML + " filled=\"f\"/></w:pict>", "<w:pict><v:oval" + VML + " filled=\"f\"/></w:pict>",
				"<w:pict><v:roundrect" + VML + " fillcolor=\"yellow\"/></w:pict>"};
		for (int i = 0; i < shapes.length; i++) {
			CupsWordRender render = open(shapes[i].startsWith("<w:p>") ? shapes[i] : "<w:p><w:r>" + shapes[i] + "</w:r></w:p>");
			File pdf = File.createTempFile("shape", ".pdf");
			render.words.saveToPdfFile(pdf.getPath());
			BufferedImage printed;
			try (PDDocument doc = PDDocument.load(pdf)) {
				printed = new PDFRenderer(doc).renderImageWithDPI(0, 96);
			}
			IntBinaryOperator[] pages = {render.renderToScreen(0, 816, 1056)::getPixel, printed::getRGB};
			for (int k = 0; k < 2; k++) {
				IntBinaryOperator page = pages[k];
				String at = "shape " + i + (k == 0 ? " on screen: " : " in the PDF: ");
				assertTrue(at + "outline", dark(page, 96, 432, 96, 432) && dark(page, 384, 432, 384, 432)
						&& dark(page, 240, 384, 240, 384) && dark(page, 240, 480, 240, 480));
				if (i < 2) assertTrue(at + "BOXED", dark(page, 104, 392, 240, 440));
				if (i < 4) assertTrue(at + "clear inside", clear(page, 290, 415, 350, 450));
				else assertTrue(at + "yellow inside, round corner", Color.blue(page.applyAsInt(240, 432)) < 64
						&& Color.red(page.applyAsInt(240, 432)) > 192 && Color.red(page.applyAsInt(96, 384)) > 128);
			}
		}
	}

	/** Two square-wrapped boxes 6.5 x 1 in at the same place, 1 in below the top margin, that may not overlap, then twelve one-line paragraphs. */
	@Test
	public void linesAfterSquareWrappedBoxesStandBelowThem() throws Exception {
		String box = BARE.replace("<wp:posOffset>2743200</wp:posOffset>", "<wp:posOffset>914400</wp:posOffset>").replace("\"2743200\"", "\"5943600\"")
				.replace("<wp:anchor ", "<wp:anchor allowOverlap=\"0\" ").replace("<wp:wrapNone/>", "<wp:wrapSquare wrapText=\"bothSides\"/>");
		String body = box + box.replace("id=\"1\"", "id=\"2\""), expected = "TOP BOXED OLD BOXED OLD";
		for (int i = 1; i <= 12; i++) {
			body += "<w:p><w:r><w:t>LINE" + i + "</w:t></w:r></w:p>";
			expected += " LINE" + i;
		}
		String document = body;
		CupsWordRender render = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			return thread;
		}).submit(() -> open(document)).get(60, TimeUnit.SECONDS);
		File pdf = File.createTempFile("wrap", ".pdf");
		render.words.saveToPdfFile(pdf.getPath());
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setSortByPosition(true);
			// from the top of the page down: the second box below the first, the lines below both, none over another
			assertEquals(expected, stripper.getText(doc).trim().replaceAll("\\s+", " "));
		}
	}

	/** An IF field whose wildcard pattern goes on after its star; each result in a run of its own, as Word writes them. */
	@Test
	public void ifFieldMatchesTheWholeWildcardPattern() throws Exception {
		String code = "<w:r><w:instrText xml:space=\"preserve\">";
		CupsWordRender render = open("<w:p><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>" + code + " IF \"abd\" = \"a*c\" </w:instrText></w:r>"
				+ code + "\"YES\" </w:instrText></w:r>" + code + "\"NO\"</w:instrText></w:r><w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>"
				+ "<w:r><w:t>OLD</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>");
		String text = updatedText(render);
		assertTrue(text, text.contains("NO") && !text.contains("YES") && !text.contains("OLD"));
	}

	/** A formula field of 0.5 with the DollarText switch. */
	@Test
	public void dollarTextKeepsTheWholePartOfAFraction() throws Exception {
		String text = updatedText(open("<w:p><w:fldSimple w:instr=\" = 0.5 \\* DollarText \"><w:r><w:t>OLD</w:t></w:r></w:fldSimple></w:p>"));
		assertTrue(text, text.matches("(?s).*\\S+ and 50/100.*"));
	}

	/** The text of the saved PDF after the document's fields are updated. */
	private static String updatedText(CupsWordRender render) throws Exception {
		render.words.updateDocument();
		File pdf = File.createTempFile("field", ".pdf");
		render.words.saveToPdfFile(pdf.getPath());
		try (PDDocument doc = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(doc);
		}
	}

	private static CupsWordRender open(String box) throws Exception {
		File file = File.createTempFile("box", ".docx");
		WordTestFiles.docx(file, WordTestFiles.big("TOP") + box, "<property fmtid=\"{D5CDD505-2E9C-101B-9397-08002B2CF9AE}\""
				+ " pid=\"2\" name=\"Name\"><vt:lpwstr>OLD</vt:lpwstr></property>", false);
		CupsWordRender render = new CupsWordRender();
		assertTrue(render.Open(file.getPath()));
		assertEquals(1, render.pageCount);
		return render;
	}

	/** Whether a dark pixel lies within 2 px of the rectangle x0..x1, y0..y1. */
	private static boolean dark(IntBinaryOperator page, int x0, int y0, int x1, int y1) {
		for (int y = y0 - 2; y <= y1 + 2; y++)
			for (int x = x0 - 2; x <= x1 + 2; x++)
				if (Color.red(page.applyAsInt(x, y)) < 128) return true;
		return false;
	}

	/** Whether every pixel of the rectangle is near white. */
	private static boolean clear(IntBinaryOperator page, int x0, int y0, int x1, int y1) {
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if (Color.red(page.applyAsInt(x, y)) < 224 || Color.green(page.applyAsInt(x, y)) < 224 || Color.blue(page.applyAsInt(x, y)) < 224)
					return false;
		return true;
	}
}
