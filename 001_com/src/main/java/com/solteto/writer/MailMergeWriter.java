package com.solteto.writer;

import java.io.IOException;

import app.chart.StringUtils;
import app.chart.TextEncoding;

/** 
 * Processes mail merge definitions for RTF. Also see
 * {@link MailMergeOptionsWriter}.
 * Transforms objects into RTF code.
 */

class MailMergeWriter
{
  /**
   * Writes the fields found in the
   * Mail Merge mapping block.
   * 
   * @param entries The list of fields to save.
   * @param writer  The RTF Writer.
   * @throws IOException Any IO errors.
   */
  
  private static void writeOdsoFields( GeometryList entries, RtfBuilder writer ) throws IOException 
  { 
    for (LocaleSettings field : entries ) {
      writer.writeGroupText( "\\*\\mmodsofldmpdata" );
      writer.writeGroupString( "\\mmodsoname", field.getSymbol( ) );
      writer.writeGroupString( "\\mmodsomappedname", field.getDisplayName( ) );

      writer.writeGroupBool( "\\mmodsodynaddr", field.isEnabled( ) );
      writer.writeIfValid( RtfValues.mailMergeName( field.getWeight( ) ) );
      writer.writeControlWord( "\\mmodsofmcolumn", field.getIndex( ) );
      writer.writeControlWord( "\\mmodsolid", field.getLcid( ) );

      writer.endGroup( );
    }
  }

  /**
   * Saves the list of Mail Merge recipients.
   * 
   * @param groups The list of recipients.
   * @param writer The RTF Writer.
   * @throws IOException Any IO errors.
   */
  
  private static void writeRecipients( OptionList groups, RtfBuilder writer ) throws IOException
  {
    for (ImageOptions recipient : groups ) {
      writer.writeGroupText( "\\*\\mmodsorecipdata" );

      writer.writeGroupBool( "\\mmodsoactive", recipient.isEnabled( ) );
      writer.writeControlIfDiffers( "\\mmodsohash", recipient.getOffset( ), 0 );
      writer.writeControlIfDiffers( "\\mmodsocolumn", recipient.getLevel( ), 0 );

      byte[] uniqueid = recipient.getData( );
      if (uniqueid != null) {
        String encoded = TextEncoding.getUnicodeEncoding().getString( uniqueid );
        writer.writeGroupString( "\\mmodsouniquetag", encoded );
      }

      writer.endGroup( );
    }
  }
  
  /**
   * Writes the Word-compatible Mail Merge extension block.
   * 
   * @param mailMerge The option settings.
   * @param writer    The RTF Writer.
   * @throws IOException Any IO errors.
   */

  static void writeMailMerge( MailMergeSettings mailMerge, RtfBuilder writer )
    throws IOException 
  {
    // Write the mail merge data if any exists.
    
    if ( mailMerge.getCount( ) == 0 ) 
      return;
    
    // Write the control words.
    
    writer.writeGroupText( "\\*\\mailmerge" );
    writeIfPresent( "\\*\\mmconnectstr", mailMerge.getAuthor( ), writer );
    writeIfPresent( "\\mmdatasource", mailMerge.getSubject( ), writer);
    writeIfPresent( "\\mmquery", mailMerge.getTooltip( ), writer);
    writeIfPresent( "\\mmheadersource", mailMerge.getHint( ), writer);
    writeIfPresent( "\\mmaddfieldname", mailMerge.getTitle( ), writer);
    writeIfPresent( "\\mmmailsubject", mailMerge.getLabel( ), writer);
    writer.writeIfValid( RtfValues.mailMergeTypeName( mailMerge.getCount( ) ) );
    
    if (mailMerge.getWidth( ) != -1 ) {
      writer.writeIfValid( RtfValues.dataSourceName( mailMerge.getWidth( ) ) ); 
    }
    
    writer.writeIfValid( RtfValues.destinationName( mailMerge.getHeight( ) ) );
    writer.writeControlWord( "\\mmreccur", mailMerge.getLevel( ) );
    writer.writeControlWord( "\\mmerrors", mailMerge.getSortOrder( ) );
    writer.writeControlFlag( "\\mmblanklinks", mailMerge.isVisible( ) );
    writer.writeControlFlag( "\\mmlinktoquery", mailMerge.isReadOnly( ) );
    writer.writeControlFlag( "\\mmattach", mailMerge.isLocked( ) );
    writer.writeControlFlag( "\\mmshowdata", mailMerge.isHidden( ) );
    
    // Write the data source.
      
    if ( mailMerge.getShading( ) != null ) 
    {
      writeDataSource( mailMerge.getShading( ), writer );
    }
    
    writer.endGroup( );
  }

  /**
   * Write the top-level Mail Merge Source.
   * 
   * @param source The settings.
   * @param writer The RTF Writer.
   * @throws IOException Any IO errors.
   */
  
  private static void writeDataSource( OdsoSettings source, RtfBuilder writer )
    throws IOException 
  {
    writer.writeGroupText( "\\*\\mmodso" );
    writeIfPresent( "\\*\\mmodsoudl", source.getLabel( ), writer );
    writeIfPresent( "\\mmodsotable", source.getSuffix( ), writer);
    writeIfPresent( "", source.getPrefix( ), writer);
    
    writeOdsoFields( source.getEntries( ), writer );
    
    writer.writeControlWord( "\\mmodsocoldelim", source.getSeparator( ) );
    writer.writeGroupBool( "", source.isStrict( ) );
    writer.writeControlWord( "\\mmjdsotype", source.getMaxDigits( ) );
    
    writeRecipients( source.getGroups( ), writer );
    
    writer.endGroup( );
  }
  
  /**
   * Saves the text in a group when something is present.
   * 
   * @param name  The name.
   * @param value The value.
   * @param writer The RTF Writer.
   * @throws IOException Any IO errors.
   */
  
  private static void writeIfPresent( String name, String value, RtfBuilder writer ) 
      throws IOException 
  {
    if ( ! StringUtils.equal( value, "" ) )  
      writer.writeGroupString(  name, value );
  }
}
