/*
 * Writes one section's property lists as RTF control words and groups through the builder taken
 * from a StyleContext. write uses the section's two flags to decide whether the list properties or
 * the data properties are written in nested form first. writeBorderPair then writes the two
 * passes, each preceded by a keyword. writeProperties walks the chosen list of IndexedValue
 * entries and turns each key into output; some keys are written in only one of the two forms.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds an RTF fragment that holds a section of table
 * paint scheme ("borders"). It is one of a set of border
 * properties in the Word table style definition.
 */

class TableBorderWriter
{
  private ObjectProperties section;
  private RtfBuilder out;
  private StyleContext writer;
  
  static boolean enabled = false;
  
  TableBorderWriter( StyleContext writer ) 
  { 
    this.writer = writer;
    out = writer.getBuilder( );
  }
  
  private void writeBorderPair(
      String home,        // First keyword
      boolean primary, 
      String extra,       // Secondary keyword, if any
      boolean ancillary ) throws IOException  
  {
    out.writeIfValid( home );
    writeProperties( true,  primary );
    out.writeIfValid( extra );
    writeProperties( false, ancillary );
  }

  /**
   * primary selects getListProps and otherwise getDataProps; nested controls which keys are
   * written and in what form. Entries whose key matches no case are skipped.
   */
  @SuppressWarnings("rawtypes")
  private void writeProperties( boolean nested, boolean primary) throws IOException 
  { 
    // Select data properties or subsection properties.
    
    ArrayList properties = primary ? 
        section.getListProps( ) : 
        section.getDataProps( );
    for ( Iterator i = properties.iterator( ); i.hasNext( );  ) 
    {
      // Values are cast according to their key, so a value of the wrong type for its key throws
      // ClassCastException.
      IndexedValue entry = (IndexedValue) i.next( );
      Object value = entry.getValue( );
      switch ( entry.getKey( ) ) 
      {
        // Font keys are written only in the nested form, as the writer's index for the FontName.
        case 230:
        case 270:
          if ( nested ) 
            out.writeControlWord( "", writer.fontIndex( (FontName) value ) );
          
          break;
          
        // In the non-nested form these keys write two words. The first is the constant 1024 when
        // the section is locked and the value otherwise, and the second is always the value: a
        // value of 300 on a locked section writes 1024 and then 300.
        case 340:
        case 380:
          if ( nested ) 
            out.writeControlWord( "", (Integer) value );
          else 
          {
            out.writeControlWord( "", (section.isLocked( ) ? 1024 : (Integer) value ) );
            out.writeControlWord( "", (Integer) value );
          }
          break;
          
        // This key is written only in the non-nested form, with the same locked rule.
        case 390:
          if ( ! nested ) 
          {
            out.writeControlWord( "", (section.isLocked( ) ? 1024 : (Integer) value ) );
            out.writeControlWord( "", (Integer) value );
          }
          break;
          
        case 190:
        case 350:
          out.writeControlWord( nested ? "" : "", (Integer) value );
          break;

        case 60:
        case 250:
          out.writeGroupControl( nested ? "" : "", ((BoolExpr) value).getValue( ) );
          break;

        case 70:
        case 260:
          out.writeGroupControl( nested ? "" : "", ((BoolExpr) value).getValue( ) );
          break;
        }
    }
  }
  
  void write( ObjectProperties section, boolean clean ) throws IOException 
  {
    // If formatting is simple, write the simple attributes.
    
    this.section = section;
    // A clean section writes only its data properties, in non-nested form, with no check on
    // whether the lists are empty.
    if ( clean ) 
    {
      writeProperties( false, false );
    }

    else 
    {
      // Only sections with properties are written.
      
      if ( this.section.getDataProps( ).size( ) != 0 || this.section.getListProps( ).size( ) != 0 ) 
      {
        // When either flag is 2, the data properties go first in nested form and the list
        // properties follow. When both flags are 0 or 1, the order is reversed. Flags (1, 2)
        // therefore write data then list, and (1, 1) write list then data. Any other pair, such as
        // a flag of 3, writes only the data properties in non-nested form.
        if ( this.section.getFlagA( ) == 2 && this.section.getFlagB( ) == 0 ) 
        {
          writeBorderPair( "", false, "", true );
        } 
        else if ( this.section.getFlagA( ) == 0 && this.section.getFlagB( ) == 0 
          || this.section.getFlagA( ) == 1 && this.section.getFlagB( ) == 0 ) 
        {
          writeBorderPair( "", true, "", false );
        }
        else if ( this.section.getFlagA( ) == 0 && this.section.getFlagB( ) == 2 ) 
        {
          writeBorderPair( "", false, "", true );
        }
        else if (this.section.getFlagA( ) == 0 && this.section.getFlagB( ) == 1 ) 
        {
          writeBorderPair( "", true, "", false );
        }
        else if ( this.section.getFlagA( ) == 1 && this.section.getFlagB( ) == 1 ) 
        {
          writeBorderPair( "", true, "", false );
        }
        else if ( this.section.getFlagA( ) == 1 && this.section.getFlagB( ) == 2 ) 
        {
          writeBorderPair( "", false, "", true );
        }
        else if ( this.section.getFlagA( ) == 2 && this.section.getFlagB( ) == 1 ) 
        {
          writeBorderPair( "", false, "", true );
        } 
        else if ( this.section.getFlagA( ) == 2 && this.section.getFlagB( ) == 2 ) 
        {
          writeBorderPair( "", false, "", true );
        } 
        else 
        { 
          // Otherwise write only the data properties.
          
          writeProperties( false, false );
        }
       }
    }
  } 
}
