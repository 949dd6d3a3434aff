package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;

/**
 * Chooses and writes the <tt>\loch</tt> and <tt>\hich</tt>
 * font controls for a set of properties.
 */

class FontWriter
{
  // Font hint chosen by the last write.
  
  private int fontHint; 
  private ObjectProperties settings;
  private StyleContext writer;
  private RtfBuilder out;
  
  /**
   * Resets the settings to the values needed before
   * symbols marks are to be written.
   */
  
  FontWriter(StyleContext writer) 
  { 
    reset( );
    this.writer = writer;
    out = writer.getBuilder( );
  }

  private void writeFonts( 
    String findFirst, // font control found before first font entry. 
    String first, 
    String between, // font control between the two font entries.
    String second, 
    String last ) throws IOException  // font control after the second entry.
  {

    out.writeIfValid( findFirst );
    BodyWriter.writeFontName( writer, true, first );
    out.writeIfValid( between );
    BodyWriter.writeFontName( writer, true, second );
    out.writeIfValid( last );
  }

  /**
   * From the font settings chooses the font controls to write
   * for the candidate input.
   * 
   * @return Identifier of the chosen combination; 0 writes nothing.
   */

  private int chooseFontHint(  ) 
  {
    int result = 0;

    if ( settings.isProtected( ) )  
    {
      fontHint = 2;
    }
    
    else if ( 
        StringUtils.equal( settings.getAltText( ), settings.getTitle( ) )
          && (settings.getDescription( ) == null 
          || "Times New Roman".equals( settings.getDescription( ) )) ) 
    {
      result = 0;
      fontHint = 0;
    }
    
    else if ( settings.getAltText() == null && settings.getTitle( ) == null)  
    {
      result = 3;
      fontHint = 1;
    }

    else if ( settings.getAltText( ) == null && settings.getDescription( ) == null ) 
    {
      result = 2;
      fontHint = 0;
    }
    
    else if ( settings.getTitle( ) == null && settings.getDescription( ) == null ) 
    {
      result = 1;
      fontHint = 3;
    }
    
    else if ( settings.getId() == 1 ) 
    {
      result = 6;
      fontHint = 1;
    }
    
    else if ( settings.getId() != 2 && settings.getTitle( ) == null ) 
    {
      result = 4;
      fontHint = 3;
    }
    
    else 
    {
      result = 5;
      fontHint = 0;
    }
    
    return result;
  }

  /**
   * Reset font choices defaults.
   */
  
  void reset( ) 
  {
    fontHint = 0;
  }
  
  /**
   * Writes the font controls chosen for the given settings.
   * 
   * @param details The settings to write fonts for.
   * @throws IOException For IO errors.
   */

  void write( ObjectProperties details ) throws IOException
  {
    reset( );
    settings = details;
    switch (chooseFontHint( ) ) {
        
      case 1: 
        out.writeIfValid( "\\loch" );
        break;
      
      case 2:
        out.writeIfValid( "\\hich" );
        break;
        
      case 3:
        out.writeIfValid( "" );
        break;

      case 4:
        writeFonts( "\\hich", settings.getTitle( ), "", 
            settings.getDescription( ), "\\loch" );
        break;
      
      case 5:
        writeFonts( "\\loch", settings.getAltText(), "", 
            settings.getDescription( ), "\\hich" );
        break;
        
      case 6: {
        writeFonts( "\\loch", settings.getAltText(), "\\hich", 
            settings.getTitle( ), "" );
        }
        break;
    }
  }
  
  int getFontHint() { return fontHint; }
}
