/*
 * Saves laid-out pages as an image. map reads the options and document from the save context and
 * works out how many pages to write. After checking the range, it writes either a multi-page TIFF
 * or a single page to the output. Each page is rendered by building a fixed document from its
 * layout node with RenderVisitor. The options' width value serves as the first page index and
 * maxWidth as the page count, and map must run first because it fills the fields the other methods
 * read.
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

class TiffPageSaver implements Mapper {
	private ImageSaveOptions saveOptions;
	private ShapeLayout pageSource;
	private DocumentSettings2 writer;

	/**
	 * Returns a bitmap that the caller must recycle.
	 */
	private app.chart.PixelImage renderPage(int pageIndex)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		app.chart.FixedDocument document = loadPageDocument(pageIndex);
		return RasterImageExporter.renderImage(document, document.getPageSize(), saveOptions);
	}

	/**
	 * The index must lie in 0 to count - 1 and the whole run must fit; e.g. with 10 pages, index 8
	 * and count 3 fail because 8 + 3 > 10.
	 */
	private void validatePageRange(int pageIndex, int pageCount) {
		int count = pageSource.getCount();
		if (pageIndex < 0 || pageIndex > count - 1)
			throw new IllegalArgumentException("Parameter name: pageIndex");
		if (pageCount < 1 || pageIndex + pageCount > count)
			throw new IllegalArgumentException("Parameter name: pageCount");
	}

	/**
	 * The first page starts the TIFF through saveBitmap, each later page is added with writeImage,
	 * and write completes the file. Each page bitmap is recycled right after use, and the writer
	 * is reset even on failure.
	 */
	private void saveMultiPage(int pageCount, app.chart.DataStream output)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// At least two pages are required; map sends single pages to saveSinglePage.
		if (pageCount < 2)
			throw new IllegalArgumentException("Parameter name: actualPageCount");
		int firstIndex = saveOptions.getWidth();
		int end = firstIndex + pageCount;
		// The loop renders from the page after the first up to first + pageCount, exclusive; e.g.
		// first 2 and count 3 add pages 3 and 4.
		int next = firstIndex + 1;
		app.chart.PixelImage first = renderPage(firstIndex);
		try {
			app.chart.TiffWriter tiff = new app.chart.TiffWriter();
			try {
				tiff.saveBitmap(first.getBitmap(), output,
						saveOptions.getCompressionType(),
						saveOptions.getMode(), true);
				int nextAfter;
				for (; next < end; next = nextAfter) {

					nextAfter = next + 1;
					app.chart.PixelImage page = renderPage(next);
					try {
						tiff.writeImage(page);
					} finally {
						if (page != null)
							page.recycleBitmap();
					}
				}
				tiff.write();
			} finally {
				if (tiff != null)
					tiff.reset();
			}
		} finally {
			if (first != null)
				first.recycleBitmap();
		}
	}

	/**
	 * Writes only the page at the options' width index, in the options' format.
	 */
	private void saveSinglePage(app.chart.DataStream output)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		app.chart.FixedDocument document = loadPageDocument(saveOptions.getWidth());
		RasterImageExporter.saveImage(document, document.getPageSize(), output, saveOptions);
	}

	private app.chart.FixedDocument loadPageDocument(int pageIndex)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		LineLayoutNode layoutNode = pageSource.getCursorAt(pageIndex);
		return new RenderVisitor().beginRoot(layoutNode, writer);
	}

	/**
	 * Codes 100, 101, 102 and 104 give TIFF, PNG, BMP and JPEG. Any other code throws, and since
	 * map calls this last, the throw comes after the image has been written.
	 */
	private static String formatMimeType(int code) {
		String mimeType;
		switch (code) {
			case 104:
				mimeType = "image/jpeg";
				break;
			case 101:
				mimeType = "image/png";
				break;
			case 100:
				mimeType = "image/tiff";
				break;
			case 102:
				mimeType = "image/bmp";
				break;
			default:
				throw new IllegalStateException("Unknown save format requested.");
		}
		return mimeType;
	}

	@Override
	public ContentType map(SaveContext state) throws IOException,
			IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// A page info of any other type throws ClassCastException here.
		saveOptions = (ImageSaveOptions) state.pageInfo;
		Document2 context = state.context;
		pageSource = context.getLayoutCache();
		writer = context.getStyleCollection();
		int count;
		// only TIFF output can hold more than one page
		if (saveOptions.getFormatCode() == 100) {
			// Integer.MAX_VALUE means every page from the first one on; any other value is taken
			// as the page count.
			if (saveOptions.getMaxWidth() == Integer.MAX_VALUE) {
				// E.g. 10 pages from index 3 give a count of 7.
				count = pageSource.getCount() - saveOptions.getWidth();
			} else {
				count = saveOptions.getMaxWidth();
			}
		} else {
			count = 1;
		}
		validatePageRange(saveOptions.getWidth(), count);
		// A TIFF with a single page goes through saveSinglePage.
		if (saveOptions.getFormatCode() == 100 && count > 1) {
			saveMultiPage(count, state.output);
		} else {
			saveSinglePage(state.output);
		}
		// Outline processing runs only after the image has been written.
		FixedDocumentSaver.processDocument(state.pageInfo.getOutline(), context);
		return new ContentType(formatMimeType(saveOptions.getFormatCode()));
	}
}
