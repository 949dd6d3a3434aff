/*
 * Resolves a field start marker to its tree node by asking the document's layout cache on each
 * call. It keeps no index of its own: applyNode ignores every box and matchesKind reports false.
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

final class DocumentSpanLookup extends BaseResolver {

	private Document2 document;

	DocumentSpanLookup(Document2 document) {
		this.document = document;
	}

	@Override
	void applyNode(InlineItem box) {
	}

	@Override
	protected boolean matchesKind() {
		// Reports false, where the map-backed lookup reports true.
		return false;
	}

	@Override
	protected TreeNode findNode(FieldStartMarker key) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Each lookup goes to the layout cache, so the result tracks whatever the cache holds at
		// call time.
		return document.getLayoutCache().getNodeByKey(key);
	}

}
