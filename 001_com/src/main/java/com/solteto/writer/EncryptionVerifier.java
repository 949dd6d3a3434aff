package com.solteto.writer;

/**
 * Collects the three base64 values from the encryptedKey element's attributes. An attribute that
 * readTag does not consume and that is not listed throws, and absent ones leave their fields null.
 */
class EncryptionVerifier extends EncryptionParams
{
	private static final app.chart.AttributeIndex TAG_NAMES = new app.chart.AttributeIndex("encryptedVerifierHashInput", "encryptedVerifierHashValue", "encryptedKeyValue");
	private byte[] verifierInput;
	private byte[] verifierHash;
	private byte[] encryptedKey;

	EncryptionVerifier(WordmlElementReader reader)
	{
		while (reader.advance())
		{
			if (!this.readTag(reader))
			{
				switch (TAG_NAMES.indexOf(reader.getElementName()))
				{
					case 0:
						verifierInput = app.chart.ValueCodec.decode(reader.getAttributeValue());
						break;
					case 1:
						verifierHash = app.chart.ValueCodec.decode(reader.getAttributeValue());
						break;
					case 2:
						encryptedKey = app.chart.ValueCodec.decode(reader.getAttributeValue());
						break;
					default:
						throw new IllegalStateException("Unknown tag name: " + reader.getElementName());
				}
			}
		}

	}

	byte[] getElementName()
	{
		return verifierInput;
	}

	byte[] getAttributeValue()
	{
		return verifierHash;
	}

	byte[] getIntAttr()
	{
		return encryptedKey;
	}
}
