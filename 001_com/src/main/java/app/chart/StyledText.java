/*
 * Holds one run of text for a chart: its font, fill and outline colors, a bounds point, padding
 * and scale, and it hands itself to an SwfVisitor for output. Every constructor chains into the
 * nine-argument one, which rejects null font, colors or text and stores the font's mapped form of
 * the text. Derived measures start from the bounds point: the inner height subtracts the font
 * ascent, and the text box adds the padding. Copying rebuilds the transform and owner through
 * their own copy methods.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class StyledText extends ChartElement implements Visual
{
   private Object       tag;      
   
   private FontMetricsInfo font;
   private ArgbColor     fillColor;
   private ArgbColor     outlineColor;    
   /**
    * Every constructor overwrites both defaults, so bounds and padding hold whatever the caller
    * passed, null included.
    */
   private Point2   bounds     = Point2.ZERO;
   private String       text;
   private FloatSize    padding          = FloatSize.ZERO;  
   private float        scale;
   /**
    * useGlyphs changes what getDisplayText returns, and kerning chooses which font ascent
    * getInnerHeight subtracts.
    */
   private boolean      useGlyphs;
   private boolean      kerning;
   private Hyperlink    layout;
 
   private AffineMatrix    transform;
   /**
    * Returned by getOwner and by the shape, clip, clipping and path accessors alike.
    */
   private AffineTransform owner;
   
   
    public StyledText(FontMetricsInfo font, ArgbColor fillColor, ArgbColor outlineColor, Point2 bounds, String text, float scale)
    {
       // Padding defaults to the font's measure of the raw, unmapped text; font is dereferenced
       // here, so a null font fails with NullPointerException before the IllegalArgumentException
       // check can run.
       this(font, fillColor, outlineColor, bounds, text, font.measure(text), scale);
    }
    
    public StyledText(FontMetricsInfo font, ArgbColor fillColor, ArgbColor outlineColor, Point2 bounds, String text, FloatSize padding, float scale)
    {
    	// Glyph mode and kerning both default to false.
    	this(font, fillColor, outlineColor, bounds, text, padding, scale, false, false);
    }
    
    
   	public StyledText(FontMetricsInfo font, ArgbColor fillColor, ArgbColor outlineColor, Point2 bounds, String text, FloatSize padding, float scale, boolean useGlyphs, boolean kerning)
   	{
   	   if (font == null)
   	      throw new IllegalArgumentException("font");
   	   
   	   if (fillColor == null)
   	      throw new IllegalArgumentException("color");
   	   
   	   if (outlineColor == null)
   	      throw new IllegalArgumentException("outlineColor");
   	   
   	   if (text == null)
   	      throw new IllegalArgumentException("text");   	   
   	   
   	   this.font                = font;
   	   this.fillColor           = fillColor;
   	   this.outlineColor        = outlineColor;
   	   this.bounds              = bounds;   
   	   // The text is stored after the font maps it, so getText can differ from the argument.
   	   this.text                = font.getFont().mapText(text);  	  
   	   this.padding             = padding;  	   
   	   this.scale               = scale;
   	   this.useGlyphs           = useGlyphs;
   	   this.kerning             = kerning;   	
   	}
   	
   	
   	   
   	/**
   	 * Only a SolidColorBrush supplies its color; any other brush, or null, since instanceof is
   	 * false for null, gives black fill with a transparent outline.
   	 */
   	public StyledText(FontMetricsInfo font, Brush brush, Point2 bounds, String text, float scale)
   	{
   	   this(font, (brush instanceof SolidColorBrush) ? ((SolidColorBrush) brush).getColor() : ArgbColor.BLACK, ArgbColor.TRANSPARENT, bounds, text, scale);	   
   	}
   	
   	AffineMatrix createItalicTransform()
   	{
   	   AffineMatrix result = new AffineMatrix();
   	   
   	   // The shear is wrapped in opposite translations so it pivots on the bounds point, which
   	   // stays fixed, instead of on the coordinate origin.
   	   result.translate(getBounds().getX(), getBounds().getY());
   	   // horizontal shear of -PI/9 around the text origin
   	   result.concatenate(new AffineMatrix(1.0f, 0.0f, -0.34906584f, 1.0f, 0, 0));
   	   result.translate(-getBounds().getX(), -getBounds().getY());
   	   
   	   return result;
   	}   	
   	
   	public void setOwner(AffineTransform value)
   	{
   	   owner = value;
   	}   	

   	public void setLayout(Hyperlink value) 
   	{
		this.layout = value;
	}	
   	
   	public void setPadding(FloatSize padding)
	{
		this.padding = padding;
	}
   	
   	public void setBounds(Point2 bounds)
	{
		this.bounds = bounds;
	}
   	
    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException,
                                                 NoSuchMethodException, InvocationTargetException 
    {
        visitor.visit(this);
    }
    
    public void setTransform(AffineMatrix value)
   	{
   	   transform = value;
   	}
    
    public void setTag(Object tag)
    {
       this.tag = tag;
    }

    @Override
    public ChartElement copy()
	{
	   // The transform and owner are replaced by the results of their own copy methods; null ones
	   // stay as super.copy left them.
	   StyledText result = (StyledText) super.copy();

	   if (getTransform() != null)
	      result.setTransform(getTransform().copy());
	  
	   if (getOwner() !=  null)
		  result.setOwner((AffineTransform) getOwner().copy());

	   return result;
	}
	
    public FontMetricsInfo getFont()
    {
       return font;
    }
    
    @Override
    public AffineMatrix getTransform()
    {
       return transform;
    }  
    
    
    @Override
   	public AffineTransform getOwner()
   	{
   	   return owner;
   	}

    public ChartElement getShape()
    {
       return owner;
    }

    public AffineTransform getClip()
    {
       return owner;
    }

    public AffineTransform getClipping()
    {
       return owner;
    }

    public AffineTransform getPath()
    {
       return owner;
    }
    
    public ArgbColor getFillColor()
    {
       return fillColor;
    }
    
    public ArgbColor getOutlineColor()
    {
       return outlineColor;
    }
    
    public Point2 getBounds()
    {
       return bounds;
    }
    
    public String getText()
    {
       return text;
    }
    
    public String getDisplayText()
    {
       String result;
       
       // In glyph mode the code points are collected, ordered by IntList.sort with duplicates
       // kept, and re-encoded, so the result keeps the same characters in sorted order.
       if (useGlyphs)
       {
          IntList glyphs    = new IntList();   		   
		  CodePointIterator cpi = new CodePointIterator(text);
		  
		  for (int codePoint : cpi)
		  {
			 glyphs.add(codePoint);		
		  }
		  
		  glyphs.sort();
		  
		  StringBuilder sb = new StringBuilder();
		  
		  for (int i = 0; i < glyphs.size(); i++)
		     StringBuilderUtil.appendNonNull(sb, SurrogatePairUtils.fromCodePoint(glyphs.get(i)));
		  		  		  
		  result = sb.toString();
       }
       else
       {
          result = text;
       }
       
       return result;
    }
    
    public Point2 getInnerBounds()
    {
       return new Point2(this.getInnerWidth(), this.getInnerHeight());
    }

	public FloatSize getPadding() 
	{
		return padding;
	}
	
	public float getInnerHeight()
	{
	   // The ascent depends on the kerning flag; for example, a bounds y of 20 with an ascent of
	   // 15 gives 5.
	   return bounds.getY() - font.ascentFor(kerning);	   
	}
	
	public float getInnerWidth()
	{
	   return bounds.getX();
	}

	public Hyperlink getLayout() 
	{
		return layout;
	}

	public float getScale() 
	{
		return scale;
	}
	
	public FloatRect getTextBox()
	{
	   // Built from the inner width and height plus the padding size, so a null padding here
	   // throws NullPointerException.
	   return new FloatRect(getInnerWidth(), getInnerHeight(), getPadding().getWidth(), getPadding().getHeight());
	}
}
