/*
 * Fills the OdsoSettings held in the shading of the document's summaryInfo from an RTF mmodso
 * group. The constructor installs a new OdsoSettings, so each group starts empty and replaces
 * whatever an earlier group read; createObjectHandler fetches that object again on every use.
 * findHandler keeps sub-groups with keyword values 241 to 251 in this handler. enterDestination
 * creates a field-mapping entry for type 247 or a recipient for type 250, the attribute and text
 * handlers fill it, and exitDestination appends it to the entries or groups list. Control words
 * are matched by their position in fieldTypes, and the current destination type picks which helper
 * looks at them.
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
 * Reads Mail Merge Source parameters that appear in the 
 * RTF <tt>mmodso</tt> group.
 * 
 * <p>
 * An example:
 * 
 * <pre><code>
 *  {\mmodso {\mmodsocoldelim 2 }
 *  {\mmodsofldmpdata
 *    \mmodsoname Brazil
 *    \mmodsomappedname Brazil
 *    {\mmodsolid 17418}}
 *  }
 *  </code>
 *  </pre>
 *  
 *  </p>
 */

class MailMergeSourceWriter extends BodyHandler
{
  // Control words read inside the mmodso group.
  
  private static final AttributeIndex fieldTypes = new AttributeIndex( 
    "\\mmodsocoldelim",
    //  0
    "\\mmjdsotype",
    //  1
    "", 
    //  2
    "\\mmodsocolumn",
    //  3
    "\\mmodsoactive",        
    //  4
    "\\mmodsohash",          
    //  5
    "\\mmfttypenull",        
    //  6
    "\\mmfttypedbcolumn",    
    //  7
    "\\mmfttypeaddress",    
    //  8
    "\\mmfttypesalutation",  
    //  9
    "\\mmfttypemapped",       
    // 10
    "\\mmfttypebarcode",     
    // 11
    "\\mmodsofmcolumn",      
    // 12
    "\\mmodsodynaddr",       
    // 13
    "\\mmodsolid"            
    // 14
    );

  /**
   * Entry being built for the open type 247 group. It is created in enterDestination and filled,
   * including by the nested 248 and 249 text groups, before exitDestination adds it.
   */
  private LocaleSettings field;
  /**
   * Recipient being built for the open type 250 group. handleXmlValue and the 251 text case need
   * enterDestination to have created it first.
   */
  private ImageOptions recipient;

  MailMergeSourceWriter( RtfWriterContext state ) 
  {
    super( state );
    
    // Ensure source exists.
    
    DocumentSettings3 options = reader.getDocument( ).getDocumentSettings( );
    options.summaryInfo.setShading( new OdsoSettings( ) );
  }

  private void handleDefault( RtfToken token ) 
  {
    switch ( fieldTypes.indexOf( token.getString( ) ) ) 
    {
      case 0: // \mmodsocoldelim
        // The number becomes the separator character through a cast to char: 44 yields ',' and a
        // value above 65535 keeps only its low 16 bits.
        createObjectHandler( ).setSeparator( (char) token.readNumber( ) );
        break;
        
      case 1: // \mmjdsotype
        createObjectHandler( ).setMaxDigits( token.readNumber( ) );
        break;
        
      case 2:
        createObjectHandler( ).setStrict( token.isOnFlag( ) );
        break;
        
      default:
        break;
    }
  }

  private int createField( ) 
  {
    return currentType().getValue();
  }
  
  private void handleXmlValue( RtfToken token ) 
  {
    switch ( fieldTypes.indexOf( token.getString( ) ) ) 
    {
      case 3: // \mmodsocolumn
        recipient.setLevel( token.readNumber( ) );
        break;

      case 4: // \mmodsoactive
        recipient.setEnabled( token.isOnFlag( ) );
        break;

      case 5: // \mmodsohash
        recipient.setOffset( token.readNumber( ) );
        break;

      default:
        break;
    }
  }

  private void writeTextRuns( RtfToken token ) 
  {
    // Switches again on the destination type, so only the nested 248 and 249 text groups store
    // anything on the current entry.
    switch ( createField( ) ) 
    {
      case 248:   
        field.setSymbol( token.getText( ) );
        break;
        
      case 249:   
        field.setDisplayName( token.getText( ) );
        break;
      
      default:
        break;
    }
  }

  /**
   * Read anew on each call rather than cached, so it returns the object set by the latest
   * constructor.
   */
  private OdsoSettings createObjectHandler() 
  {
    return reader.getDocument( )
      .getDocumentSettings( ).summaryInfo.getShading( );
  }
  
  private void handleFieldProps(RtfToken token) 
  {
    switch (fieldTypes.indexOf(token.getString())) 
    {
      case 6:  // \mmfttypenull
      case 7:  // \mmfttypedbcolumn
      case 8:  // \mmfttypeaddress
      case 9:  // \mmfttypesalutation
      case 10: // \mmfttypemapped
      case 11: // \mmfttypebarcode
        // All six field-type words share one branch. parseBoolFlag turns the word itself into the
        // weight, and MailMergeWriter maps the weight back to a word with mailMergeName.
        field.setWeight (RtfValues.parseBoolFlag( token.getString( ) ) );
        break;
        
      case 12: // \mmodsofmcolumn
        field.setIndex( token.readNumber( ) );
        break;
        
      case 13: // \mmodsodynaddr
        field.setEnabled( token.isOnFlag( ) );
        break;
        
      case 14: // \mmodsolid
        field.setLcid( token.readNumber( ) );
        break;
        
      default:
        break;
    }
  }

  @Override
  DestinationHandler findHandler( Keyword key ) throws IOException 
  { 
    DestinationHandler handler = this;
    
    switch ( key.getValue( ) ) {
    case 241:
    case 242:
    case 243:
    case 244:
    case 245:
    case 246:
    case 247:
    case 248:
    case 249:
    case 250:
    case 251:
      handler = this;
      break;
    default:
      handler = super.findHandler( key );
      break;
  }
    
  return handler;
  }

  @Override
  void exitDestination( ) throws IOException 
  {
    switch ( createField( ) ) 
    {
    // Closing a 247 group appends the completed entry; an entry whose group never closes is left
    // out of the list.
    case 247:
      createObjectHandler( ).getEntries( ).add( field );
      break;

    case 250:
      createObjectHandler( ).getGroups( ).add( recipient );
      break;

    default:
      super.exitDestination( );
      break;
    }
  }

  @Override
  void enterDestination( RtfToken token ) throws IOException 
  {
    switch ( createField( ) ) 
    {
      // A fresh object per group, so values set on one entry never carry into the next.
      case 247:
        field = new LocaleSettings( );
        break;
        
      case 250:
        recipient = new ImageOptions( );
        break;
        
      default:
        super.enterDestination( token );
        break;
    }
  }

  @Override
  void handleText( RtfToken token ) throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
      InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException
  {
    // This local shadows the field member: inside this method it is the destination type, not the
    // entry being built.
    int field = createField();
    switch ( field ) 
    {
    // The plain label is stored only while the label still equals the empty string, so a non-empty
    // hex-decoded 242 value takes precedence whichever order the two groups come in.
    case 241:
       if ( StringUtils.equal( createObjectHandler( ).getLabel( ), "" ) )
          createObjectHandler( ).setLabel( token.getText( ) );
        break;
        
      case 242:
          createObjectHandler( ).setLabel( 
              TextEncoding.getUnicodeEncoding( ).getString( token.hexToBytes( ) ) );
          break;
          
      case 243:
        createObjectHandler( )
          .setSuffix( token.getText( ) );
        break;
        
      case 244:
        createObjectHandler( )
          .setPrefix( token.getText( ) );
        break;
        
      // Text in these two destination types is read but dropped.
      case 245:
      case 246:
        break;
        
      case 247:
        writeTextRuns( token );
        break;
        
      case 248:
      case 249:
        writeTextRuns( token );
        break;
        
      // Stored as Unicode-encoded bytes; MailMergeWriter decodes them with the same encoding when
      // it writes \mmodsouniquetag.
      case 251:
        recipient.setData( 
            TextEncoding.getUnicodeEncoding( )
                .getBytes( token.getText( ) ) );
        break;
        
      default:
        super.handleText( token );
        break;
    }
  }

@Override
void handleAttribute( RtfToken token ) throws IOException
{
  // Control words are interpreted only inside the destinations that own them: 240 for source-wide
  // settings, 247 for the current entry and 250 for the current recipient.
  switch (createField( ) ) 
  {
    case 240:    
      handleDefault( token );
      break;
      
    case 247:
      handleFieldProps( token );
      break;
      
    case 250:
      handleXmlValue( token );
      break;
      
    default:
      super.handleAttribute( token );
      break;
  }
}
}
