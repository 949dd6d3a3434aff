/*
 * Chooses a renderer from the file suffix and forwards page count, file name and page rendering to
 * it. Open must choose a renderer before the other methods are used, since render starts null.
 */
package com.ixlavik.printer.document;

import android.graphics.Bitmap;

import com.ixlavik.printer.cups.render.CupsPdfRender;
import com.ixlavik.printer.cups.render.CupsRender;

public class DocumentRender {
	
	public CupsRender render;
	public String type;
	/**
	 * currentPage is only reset here; nothing in this class reads or advances it.
	 */
	public int currentPage;
	
	public DocumentRender()
	{
	}
	
	public static String getType(String filename)
	{
	    // get suffix after ".". ".cfg" will be "cfg"
	    String suffix = filename.substring(filename.lastIndexOf(".") + 1);			
		if(suffix.contentEquals("pdf")) return "pdf";
		if(suffix.contentEquals("jpg")) return "image";			
		if(suffix.contentEquals("jpeg")) return "image";
		if(suffix.contentEquals("png")) return "image";
		if(suffix.contentEquals("bmp")) return "image";
		if(suffix.contentEquals("html")) return "html";
		if(suffix.contentEquals("htm")) return "html";
		// Plain text goes through the HTML renderer.
		if(suffix.contentEquals("txt")) return "html";
		if(suffix.contentEquals("doc")) return "word";
		if(suffix.contentEquals("docx")) return "word";
		// Templates are typed as form but are opened with the same Word renderer.
		if(suffix.contentEquals("dotx")) return "form";
		if(suffix.contentEquals("dot")) return "form";
		return "";
	}
	
	/**
	 * Replaces the current render, starting at its first page. The result is the chosen
	 * renderer's own open result; a suffix of no known type fails and keeps the current render.
	 */
	public boolean Open(String filename)
	{
		type = getType(filename);
		
		if(type.contentEquals("pdf"))
		{
			render = new CupsPdfRender();
		}
		else if(type.contentEquals("image"))
		{
			render = new CupsImageRender();
		}
		else if(type.contentEquals("html"))
		{
			render = new CupsHtmlRender();
		}
		else if(type.contentEquals("word"))
		{
			render = new CupsWordRender();
		}
		else if(type.contentEquals("form"))
		{
			render = new CupsWordRender();
		}
		else
		{
			return false;
		}
		// The page index resets even if the renderer's own open then fails.
		currentPage = 0;
		return render.Open(filename);
	}
	
	public void Close()
	{
		render.Close();
	}
	
	public String getFilename()
	{
		return render.filename;
	}
	
	public int getPageCount()
	{
		return render.pageCount;
	}
	
	public Bitmap renderToScreen(int page, int max_width, int max_height)
	{
		return render.renderToScreen(page, max_width, max_height);
	}
	
	public Bitmap renderToPrinter(int page, int max_width, int max_height)
	{
		return render.renderToPrinter(page, max_width, max_height);
	}
}
