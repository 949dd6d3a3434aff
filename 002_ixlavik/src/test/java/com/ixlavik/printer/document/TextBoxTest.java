package com.ixlavik.printer.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixlavik.printer.WordTestFiles;

/** A text box 3 x 1 in, 3 in below the top margin of a Letter page, in both forms Word writes. */
@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {
	private static final String TEXT = "<w:txbxContent>" + WordTestFiles.big("BOXED")
			+ "<w:p><w:fldSimple w:instr=\" DOCPROPERTY Name \\* MERGEFORMAT \"><w:r><w:t>OLD</w:t></w:r></w:fldSimple></w:p></w:txbxContent>";
	private static final String PICT = "<w:pict><v:shape type=\"#_x0000_t202\" style=\"position:absolute;margin-left:0;margin-top:216pt;"
			+ "width:216pt;height:72pt;mso-position-horizontal-relative:margin;mso-position-vertical-relative:margin\" strokeweight=\"1pt\">"
			+ "<v:textbox>" + TEXT + "</v:textbox></v:shape></w:pict>";
	/** As Word writes a DrawingML text box: the wps shape with the VML one as its fallback. */
	private static final String DRAWINGML = "<w:p><w:r><mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\">"
			+ "<mc:Choice Requires=\"wps\"><w:drawing><wp:anchor behindDoc=\"0\" relativeHeight=\"1\"><wp:positionH relativeFrom=\"margin\">"
			+ "<wp:posOffset>0</wp:posOffset></wp:positionH><wp:positionV relativeFrom=\"margin\"><wp:posOffset>2743200</wp:posOffset></wp:positionV>"
			+ "<wp:extent cx=\"2743200\" cy=\"914400\"/><wp:wrapNone/><wp:docPr id=\"1\" name=\"Box\"/><a:graphic><a:graphicData"
			+ " uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"><wps:wsp><wps:cNvSpPr txBox=\"1\"/><wps:spPr><a:xfrm>"
			+ "<a:off x=\"0\" y=\"0\"/><a:ext cx=\"2743200\" cy=\"914400\"/></a:xfrm><a:prstGeom prst=\"rect\"/><a:ln w=\"12700\"><a:solidFill>"
			+ "<a:srgbClr val=\"000000\"/></a:solidFill></a:ln></wps:spPr><wps:txbx>" + TEXT + "</wps:txbx><wps:bodyPr/></wps:wsp></a:graphicData>"
			+ "</a:graphic></wp:anchor></w:drawing></mc:Choice><mc:Fallback>" + PICT + "</mc:Fallback></mc:AlternateContent></w:r></w:p>";

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsTheOutlineAndTheTextOfABox() throws Exception {
		// the wps drawing alone, without the VML fallback
		String bare = "<w:p><w:r>" + DRAWINGML.substring(DRAWINGML.indexOf("<w:drawing>"), DRAWINGML.indexOf("</mc:Choice>")) + "</w:r></w:p>";
		for (String box : new String[] {"<w:p><w:r>" + PICT + "</w:r></w:p>", DRAWINGML, bare}) {
			File file = File.createTempFile("box", ".docx");
			WordTestFiles.docx(file, WordTestFiles.big("TOP") + box, "<property fmtid=\"{D5CDD505-2E9C-101B-9397-08002B2CF9AE}\""
					+ " pid=\"2\" name=\"Name\"><vt:lpwstr>OLD</vt:lpwstr></property>", false);
			CupsWordRender render = new CupsWordRender();
			assertTrue(render.Open(file.getPath()));
			assertEquals(1, render.pageCount);
			Bitmap page = render.renderToScreen(0, 816, 1056);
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

	/** Whether a dark pixel lies within 2 px of the rectangle x0..x1, y0..y1. */
	private static boolean dark(Bitmap page, int x0, int y0, int x1, int y1) {
		for (int y = y0 - 2; y <= y1 + 2; y++)
			for (int x = x0 - 2; x <= x1 + 2; x++)
				if (Color.red(page.getPixel(x, y)) < 128) return true;
		return false;
	}
}
