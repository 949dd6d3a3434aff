/*
 * Maps a save request to HTML output. It builds an HtmlDocumentWriter from the SaveContext's
 * context, output, name, page info and palette, runs it, and reports the text/html content type.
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

class HtmlRenderer implements Mapper
{
    //-------------------------------------------------
    @Override
    public ContentType map(SaveContext rs) throws IOException,
			                       IllegalAccessException,
			                       InstantiationException,
			                       InterruptedException,
			                       NoSuchMethodException,
			                       InvocationTargetException,
			                       URISyntaxException,
			                       InvalidKeyException,
			                       NoSuchAlgorithmException,
			                       BadPaddingException,
			                       IllegalBlockSizeException,
			                       NoSuchPaddingException
    {
        // pageInfo is cast to SaveOptions2, so a context carrying other page options fails here
        // with ClassCastException before anything is generated.
        HtmlDocumentWriter hdw = new HtmlDocumentWriter(rs.context, rs.output, rs.name, (SaveOptions2) rs.pageInfo, rs.palette, null, null);
        hdw.generate();
	// Reached only after generate returns; any exception from it propagates and no content type is
	// returned.
	return(new ContentType("text/html"));
    }
    //-------------------------------------------------
}
