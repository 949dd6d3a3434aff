/*
 * A Field subtype whose only override, getRangeInfo, asks the parent evaluator of the field's
 * resource loader to find the group for the field start. It returns null when the loader has no
 * parent evaluator, so callers must handle a missing group.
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

class SimpleRefField extends Field
{
	@Override
	Group getRangeInfo() throws IOException, IllegalAccessException, InstantiationException, 
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// The section of the laid-out field, from the update's layout evaluator (none without a layout).
		FieldEvaluator evaluator = getResourceLoader().getParentEvaluator();
		return evaluator != null ? evaluator.findField(getStart()) : null;
	}
}
