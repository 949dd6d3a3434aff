/*
 * Reads the control words and text groups inside an RTF mailmerge destination into the document's
 * MailMergeSettings, the summaryInfo object taken from the document settings at construction.
 * findHandler keeps this handler active for the sub-groups with keyword values 233 to 239, and
 * hands value 240 to a new MailMergeSourceWriter, which fills the shading of that same settings
 * object. handleText routes text in a sub-group by the current destination's type value.
 * handleAttribute matches bare control words by their position in mainTypeNames. Anything not
 * matched falls through to BodyHandler. MailMergeWriter skips the whole block when the stored
 * count is 0, so a main-type word must be read for anything to be written back.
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

import app.chart.AttributeIndex;
import app.chart.StringUtils;
import app.chart.TextEncoding;

/**
 * Supports the RTF code needed to construct a mail merge
 * object. Works in concert with {@link MailMergeSourceWriter}
 * which reads the nested data source group.
 * <p>
 * This is an example of a mail merge group:
 * 
 * <pre><code>
 *  {\*\mailmerge 
 *  {\mmconnectstr Brazil-9Exports2001.dbf}
 *  \mmmaintypeletters
 *  \mmdatatypeodso
 *  \mmdestprinter
 *  \mmlinktoquery
 *  \mmreccur1
 *  {\mmdatasource Brazil-9Exports2001.dbf}
 *  {\mmquery SELECT * FROM `Brazil-9Exports2001`.`dbf`}
 *
 *  {\mmodso {\mmodsocoldelim 2 }
 *  {\mmodsofldmpdata
 *    \mmodsoname Brazil
 *    \mmodsomappedname Brazil
 *    {\mmodsolid 17418}}
 *   ...
 *  </code>
 *  </pre>
 *  
 */

class MailMergeOptionsWriter extends BodyHandler
{
  /**
   * Shared with the document: each setter call below changes the document settings object
   * directly, because this field refers to summaryInfo itself.
   */
  private MailMergeSettings mailMerge; 
  
  // Control words read inside the mailmerge group.
  
  private static final AttributeIndex mainTypeNames = new AttributeIndex( 
    "\\mmmaintypecatalog",  
    //  0
    "\\mmmaintypeenvelopes", 
    //  1
    "\\mmmaintypelabels",    
    //  2
    "\\mmmaintypeletters", 
    //  3
    "\\mmmaintypeemail",     
    //  4
    "\\mmmaintypefax",      
    //  5
    "\\mmdatatypeaccess",   
    //  6
    "\\mmdatatypeexcel",  
    //  7
    "\\mmdatatypeqt",        
    //  8
    "\\mmdatatypeodbc",     
    //  9
    "\\mmdatatypeodso",      
    // 10
    "\\mmdatatypefile",     
    // 11
    "\\mmdestnewdoc",       
    // 12
    "\\mmdestprinter",      
    // 13
    "\\mmdestemail",         
    // 14
    "\\mmdestfax",          
    // 15
    "\\mmlinktoquery",       
    // 16
    "\\mmdefaultsql",        
    // 17
    "\\mmblanklinks",       
    // 18
    "\\mmreccur",            
    // 19
    "\\mmerrors",            
    // 20
    "\\mmattach",           
    // 21
    "\\mmshowdata"          
    // 22
    );

  MailMergeOptionsWriter( RtfWriterContext state ) 
  {
    super( state );
    mailMerge = getDocument( ).getDocumentSettings( ).summaryInfo;
  }

  /**
   * Looks up, without creating anything, the type value of the destination currently open;
   * handleText switches on it to decide which setting the text belongs to.
   */
  private int createField( ) 
  {
    return currentType().getValue();
  }
  
  @Override
  DestinationHandler findHandler( Keyword key ) throws IOException 
  { 
    DestinationHandler handler = this;
    
    switch ( key.getValue( ) )
    {
      // These sub-groups stay with this handler so that their text reaches handleText below
      // instead of a new handler.
      case 233:
      case 234:
      case 235:
      case 236:
      case 237:
      case 238:
      case 239:
        handler = this;
        break;

      // A nested data-source group gets its own handler; constructing it also installs a fresh
      // OdsoSettings in the shading of the same settings.
      case 240:
        handler = new MailMergeSourceWriter( reader );
        break;

      default:
      handler = super.findHandler( key );
      break;
    }
    
    return handler;
  }

  @Override
  void handleText( RtfToken token ) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException
  {
    int field = createField( );  
    switch ( field) 
    {
    case 233:
        // The value arrives hex-encoded, so its bytes are decoded with the Unicode encoding before
        // being stored as the author.
        mailMerge.setAuthor(TextEncoding.getUnicodeEncoding()
                .getString(token.hexToBytes()));
        break;
             
      // Plain-text form of the same value. A non-empty author decoded from a 233 group is kept, so
      // that form wins whichever order the two groups come in.
      case 234:
        // Only used while no author has been read yet.
        if ( StringUtils.equal( mailMerge.getAuthor( ), "" ) )  
          mailMerge.setAuthor( token.getText( ) );
        break;
             
      case 235:
        mailMerge.setTooltip( token.getText( ) );
        break;
             
      case 236:
        mailMerge.setSubject( token.getText( ) );
        break;
             
      case 237:
        mailMerge.setHint( token.getText( ) );
        break;
        
      case 238:
        mailMerge.setTitle( token.getText( ) );
        break;
        
      case 239:
        mailMerge.setLabel( token.getText( ) );
        break;

      default:
        super.handleText( token );
        break;
    }
  }

  @Override
  void handleAttribute( RtfToken token ) throws IOException 
  {
    // indexOf gives the position of the token's word in mainTypeNames, so each case number is tied
    // to the order of that list; inserting a word anywhere but the end shifts every later case.
    switch ( mainTypeNames.indexOf( token.getString( ) ) ) 
    {
      // All six main-type words share one branch. RtfValues.parseDataType turns the word itself
      // into the count value, so the last such word read wins.
      case 0:
  // mmmaintypecatalog
      case 1:
  // mmmaintypeenvelopes
      case 2: 
  // mmmaintypelabels
      case 3: 
  // mmmaintypeletters
      case 4: 
  // mmmaintypeemail
      case 5: 
  // mmmaintypefax
        mailMerge.setCount( RtfValues.parseDataType(token.getString()));
        break; 
         
      // Data-source words go to the width value through parseDataSource; MailMergeWriter writes
      // one back only when the width is not -1.
      case 6:
  // mmdatatypeaccess
      case 7:
  // mmdatatypeexcel
      case 8:
  // mmdatatypeqt
      case 9:
  // mmdatatypeodbc
      case 10:
  // mmdatatypeodso
      case 11:
  // mmdatatypefile
        mailMerge.setWidth( RtfValues.parseDataSource( token.getString( ) ) );    
        break;
        
      // Destination words are stored in the height value through parseDestination, again from the
      // word's own text.
      case 12:
  // mmdestnewdoc
      case 13:
  // mmdestprinter
      case 14:
  // mmdestemail
      case 15:
  // mmdestfax
        mailMerge.setHeight( RtfValues.parseDestination( token.getString( ) ) );   
        break;
        
      // The flags in this handler are only ever set to true and never cleared here, so a true
      // value already in the settings stays.
      case 16:
  // mmlinktoquery
        mailMerge.setReadOnly( true );   
        break;
        
      case 17:
  // mmdefaultsql
        // Ignore.
        break;
        
      case 18:
  // mmblanklinks
        mailMerge.setVisible( true );   
        break;
        
      // Takes the word's numeric parameter as the level; MailMergeWriter writes it back as
      // \mmreccur.
      case 19:
  // mmreccur
        mailMerge.setLevel( token.readNumber( ) );
        break;
        
      case 20:
  // mmerrors
         mailMerge.setSortOrder( token.readNumber( ) );
         break;
        
      case 21:
  // mmattach
         mailMerge.setLocked( true );
         break;
        
      case 22:
  // mmshowdata
         mailMerge.setHidden( true );
         break;
        
      // Words that match no position handled above go to BodyHandler.
      default:
         super.handleAttribute( token );
         break;
    }
  }
}
