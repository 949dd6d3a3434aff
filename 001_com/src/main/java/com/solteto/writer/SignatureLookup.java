/*
 * Looks up the signature whose name is held in the shape's property 1921. getSignedBytes returns
 * its main data when isEncrypted holds, its extra data otherwise, and the text body's image bytes
 * when no signature is found; each call repeats the lookup.
 */
package com.solteto.writer;

class SignatureLookup {
	private Shape shape;

	SignatureLookup(Shape shape) {
		this.shape = shape;
	}

	DigitalSignature getSignature() {
		Document2 document2 = (Document2) this.shape.getDocument();
		String str = (String) this.shape.getProperty(1921);
		return document2.getPageSetup().findByName(str);
	}

	boolean hasSignature() {
		return getSignature() != null;
	}

	boolean isValid() {
		return hasSignature() && getSignature().isEncrypted();
	}

	byte[] getSignedBytes() {
		return isValid() ? getSignature().getMainData()
				: hasSignature() ? getSignature().getExtraData() : this.shape.getTextBody().getImageBytes();
	}
}
