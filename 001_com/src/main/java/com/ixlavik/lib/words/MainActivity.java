/*
 * Wraps a writer-library Document2 behind methods that take it as a plain Object, so callers keep
 * the handle that Open returns and pass it back. Each method casts that handle and does nothing,
 * or returns an empty or zero result, when it is null. Most library exceptions are caught and only
 * printed. Properties and images are edited in place through index-based calls, and updateDocument
 * refreshes list labels and layout. Rendering and the two save methods read the same handle.
 */
package com.ixlavik.lib.words;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.solteto.writer.DocumentLoader;
import com.solteto.writer.Document2;
import com.solteto.writer.DocumentProperty;
import com.solteto.writer.EmptyPart;
import com.solteto.writer.FontSettings;
import com.solteto.writer.DocumentFontTable;
import com.solteto.writer.GraphicFrame;
import com.solteto.writer.NodeCollection;

import java.io.InputStream;
import java.util.List;

public class MainActivity {
		
	/**
	 * The folders go to the static FontSettings call with the flag true, so no document handle is
	 * needed.
	 */
	public void setFontsFolders(String[] folders )
	{
		FontSettings.setFolders(folders, true);		
	}
	
	/**
	 * Returns null when the file cannot be opened, and every other method accepts that null
	 * without failing.
	 */
	public Object Open(String filename) 
	{		
		Document2 doc;		
		doc=null;
        try {        
            doc=new Document2(filename);
        } catch (Exception e) {            
        	e.printStackTrace();
        }        
        return doc;        
    }
	
	/**
	 * Returns 0 both for a null handle and when counting throws, so an empty document and a
	 * failure look the same.
	 */
	public int getPageCount(Object document)   
	{
		int count=0;
		Document2 doc=(Document2) document;
		if (doc!=null) {
			try {
	        	count=doc.getPageCount();
	        } catch (Exception e) {            	
	        	e.printStackTrace();
	        }
		}
		return count;
	}
	
	/**
	 * The size comes from the page view's toScreenPoint with the caller's ratio; a null handle or
	 * an exception yields the default Point at 0,0.
	 */
	public Point getPageSize(Object document,int page_index,float ratio)
	{		
		Point point;
		point=new Point();
		
		Document2 doc=(Document2) document;
		if (doc!=null) {
			try {
	        	point=doc.getPageView(page_index).toScreenPoint(1f, ratio);
	        } catch (Exception e) {            	
	        	e.printStackTrace();
	        }
		}		
		return point;		
	}
		
	/**
	 * Hands the page index, the canvas, offset 0,0 and the transparent value to measurePageBounds;
	 * nothing is returned.
	 */
	public void render(Object document,int page_index,Canvas canvas,float transparent)  
	{
		Document2 doc=(Document2) document;
		if (doc!=null) {
        	try {
        		doc.measurePageBounds(page_index,canvas,0f,0f, transparent);
        	} catch (Exception e) {            	
        		e.printStackTrace();
        	}        		
        }
	}
	
	/**
	 * Clears items first, so a null handle leaves it empty; exceptions from the font table are not
	 * caught here.
	 */
	public void getListFontnames(Object document,List items)
	{
		Document2 doc;
		
		items.clear();
		doc=(Document2) document;
		if (doc!=null) {
			DocumentFontTable fonts=doc.getSettings();
			for (int i = 0; i < fonts.size(); i++) {
				items.add(fonts.getAt(i).getName());
			}
		}		
	}
	
	/**
	 * Each entry is name|type|value, and an entry whose read throws is skipped, so a list position
	 * can differ from the index setPropertyValue takes.
	 */
	public void getListProperties(Object document,List items)  
	{
		Document2 doc;
		items.clear();
		doc=(Document2) document;
		if (doc!=null) {
			EmptyPart props=doc.getListProperties();			
			for (int i = 0; i < props.size(); i++) {
				DocumentProperty prop=null;
				try {
					prop = props.getPropertyAt(i);
				    items.add(prop.getName()+"|"+prop.getType()+"|"+prop.getValue().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    }			
	}
	
	public void setPropertyValue(Object document, int propertyIndex,Object value) {
		Document2 doc;
		doc=(Document2) document;
		if (doc!=null) {
			EmptyPart props=doc.getListProperties();
			// An index at or past size() is ignored without any message.
			if (propertyIndex<props.size()) {
				try {
					props.getPropertyAt(propertyIndex).setValue(value);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
						
		}
	}
	
	/**
	 * Frames without an image are not counted: with frames [no image, image, image] and
	 * propertyIndex 1, the bitmap goes to the third frame.
	 */
	public void setImageData(Object document,int propertyIndex, Bitmap bitmap) {
		Document2 doc;
		doc=(Document2) document;
		if (doc!=null) {
			NodeCollection nodes;
			nodes=doc.getChildNodes(34, true);
			// imgIndex counts only the frames that hold an image
			int imgIndex=0;
			for (int i = 0; i < nodes.getCount(); i++) {
				GraphicFrame img=(GraphicFrame) nodes.getNodeAt(i);
				if (img.hasImage()) {
					if (imgIndex==propertyIndex) {
						try {
							img.getRenderer().setImage(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
					imgIndex++;					
				}
			}
		}
	}
	
	/**
	 * Both steps share one try block, so if updating list labels throws, the layout is not reset.
	 */
	public void updateDocument(Object document) {
		Document2 doc;
		doc=(Document2) document;
		if (doc!=null) {
			try {
				doc.updateListLabels();
				doc.resetLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
	}
	
	/**
	 * Adds alt texts in the same image-only order that setImageData counts, and exceptions are not
	 * caught.
	 */
	public void getListImages(Object document,List images) {
		Document2 doc;
		
		images.clear();
		doc=(Document2) document;
		if (doc!=null) {
			NodeCollection nodes;
			nodes=doc.getChildNodes(34, true);
			for (int i = 0; i < nodes.getCount(); i++) {
				GraphicFrame img=(GraphicFrame) nodes.getNodeAt(i);
				if (img.hasImage()) {
					images.add(img.getAltText());					
				}
			}
		}
	}
	
	/**
	 * Loads the stream through a new DocumentLoader that is not kept, and failures are only
	 * printed.
	 */
	public void setLicense(InputStream stream) 
	{
		DocumentLoader loader;
		loader=new DocumentLoader();
		try {
			loader.load(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Saves every page through the PDF writer (format 40, whose options are DocumentOptions:
	 * ImageSaveOptions takes only the image formats 100, 101, 102 and 104 and threw here for 40).
	 */
	public void saveToPdfFile(Object document, String filename)  
	{
		Document2 doc=(Document2) document;
		if (doc!=null) {
            try {
                doc.save(filename,40);
            } catch (Exception e) {            	
            	e.printStackTrace();
            }            
        }
		
	}	
	
	/**
	 * Handled like the PDF save, but it passes format code 20 instead of 40.
	 */
	public void saveToWordFile(Object document, String filename)  
	{
		Document2 doc=(Document2) document;
		if (doc!=null) {            
            try {
                doc.save(filename,20);
            } catch (Exception e) {            	
            	e.printStackTrace();
            }            
        }		
	}
}
