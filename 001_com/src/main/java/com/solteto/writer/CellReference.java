package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.Sha1Digest;
import app.chart.StringUtils;

import java.io.IOException;

/**
 * Entity for a signature.
 */
class CellReference
{
	///  Gets the signature text.
	String loadText() throws IOException
	{
		DataStream cipher = getStorage().applyTransforms(owner.getContent(this));
		byte[] data = ((ByteArrayBuffer) cipher).toArray();
		byte[] digest = new Sha1Digest().computeHash(data);
		return ValueCodec.encode(digest);
	}

	///  Initializes a new instance of the entity class.
	CellReference(String signatureLine)
	{
		ref = signatureLine;
	}

	///  Assigns the entity to the specified Set.
	void setOwner(SignatureSource owner)
	{
		this.owner = owner;
	}

	///  Sets the signature text.
	void setText(String pos)
	{
		text = pos;
	}

	///  Marks the entity as hidden or viewable.
	void setHidden(boolean fSpecial)
	{
		hidden = fSpecial;
	}

	///  Returns the first component of the signature value.
	String getShortName()
	{
		String signatureValue = EntityDecoder.decodeEntities(ref);
		String[] pieces = StringUtils.split(signatureValue, '?');
		return pieces[0];
	}

	///  Returns the signature name.
	String getText()
	{
		return text;
	}

	///  Returns the binary storage of the signature content.
	TransformChain getStorage()
	{
		return storage;
	}

	///  Returns a value indicating whether the reference does not start with '#'.
	boolean isLocal()
	{
		return !ref.startsWith("#");
	}


	// Reference to the signature source.
	private SignatureSource owner;
	// Binary storage of the signature content.
	private TransformChain storage = new TransformChain();
	// Description for the signature.
	private String text;
	// Binary data reference (if any).
	private String ref;
	private boolean hidden;
}
