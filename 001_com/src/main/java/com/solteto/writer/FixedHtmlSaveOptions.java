/*
 * Save options with format code 45. buildHtmlOptions copies their settings onto a new
 * HtmlExportOptions. It also adds a log adapter over the outline and a ShapeEventAdapter bound to
 * the given document and this object's handler.
 */
package com.solteto.writer;

import app.chart.HtmlExportOptions;

public class FixedHtmlSaveOptions extends SaveFormat implements Provider, Sized {

	private ItemHandler handler;
	private String resourceFolder;
	private String fontFolder;
	private boolean exportLinks;
	private int minValue;
	private boolean embedFonts2;
	private boolean useCss;
	private boolean exportTitle = true;
	private int quality = 95;
	private int maxValue = Integer.MAX_VALUE;
	private int size = 0;
	private PageSize2 pageSize = new PageSize2();
	private boolean useSvg = true;
	private int binaryMode = 0;

	@Override
	public PageSpan getBuffer() {
		// A new PageSpan is built on each call; with the defaults it runs from 0 to
		// Integer.MAX_VALUE.
		return new PageSpan(minValue, maxValue);
	}

	@Override
	public int getFormatCode() {
		return 45;
	}

	HtmlExportOptions buildHtmlOptions(Document2 document) {
		HtmlExportOptions htmlOptions = new HtmlExportOptions();
		htmlOptions.setEncrypted(super.isEncrypted());
		htmlOptions.setExportLinks(exportLinks);
		htmlOptions.setEmbedFonts2(embedFonts2);
		// binaryMode is passed through ValueMapper.mapBinary before it becomes the font format.
		htmlOptions.setFontFormat(ValueMapper.mapBinary(binaryMode));
		htmlOptions.setUseCss(useCss);
		htmlOptions.setUseSvg(useSvg);
		htmlOptions.setQuality(quality);
		// exportTitle, true by default, is the value that feeds setEmbedFonts, while embedFonts2
		// feeds setEmbedFonts2.
		htmlOptions.setEmbedFonts(exportTitle);
		htmlOptions.setImageOptions(getPageSize().toDimensions());
		htmlOptions.setResourceFolder(resourceFolder);
		htmlOptions.setFontFolder(fontFolder);
		htmlOptions.setLogAdapter(new ReportLogAdapter(getOutline()));
		ShapeEventAdapter eventAdapter = new ShapeEventAdapter(document, getHandler());
		htmlOptions.setColorProfile(eventAdapter);
		return htmlOptions;
	}

	@Override
	boolean isSeekable() {
		return false;
	}

	@Override
	public int size() {
		return size;
	}

	public PageSize2 getPageSize() {
		return pageSize;
	}

	public ItemHandler getHandler() {
		return handler;
	}

}
