/*
 * Turns a postfix token queue into one Value. Tokens are taken front to back, and each is compiled
 * against a shared StyleStack that holds the earlier results. The last value left on the stack is
 * returned, and a numeric result gets the highest precision found.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ExpressionEvaluator {
	/**
	 * Finds the largest precision in a token, searching recursively through ChainedResolver
	 * children; other tokens count as 0.
	 */
	private static int getPrecedence(Compiler val) {
		int result;
		if(val instanceof ChainedResolver) {
			result = 0;

			for(Iterator iterator = ((ChainedResolver) val).getChildren().iterator(); iterator.hasNext(); result = Math.max(result, ExpressionEvaluator
					.getPrecedence((Compiler) iterator.next()))) {
				;
			}
		} else if(val instanceof NumericValue) result = ((NumericValue) val).getPrecision();
		else result = 0;
		return result;
	}

	static Value evaluate(TokenQueue tokens) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		StyleStack tempStack = new StyleStack();
		if(tokens.size() == 0) return new ParseError("!Unexpected End of Formula");
		// This is a floor of 2: if every token reports 0, the result still gets precision 2.
		int precedence = 2;
		while(tokens.size() > 0) {
			Compiler token = tokens.pop();
			precedence = Math.max(precedence, getPrecedence(token));
			Value val = token.compile(tempStack);
			// Returns early, skipping the later tokens and the precision stamp.
			if(val.isKindNumeric()) return val;

			tempStack.push(val);
		}
		Value result = tempStack.pop();
		if(result instanceof NumericValue) ((NumericValue) result).setPrecision(precedence);
		return result;
	}
}
