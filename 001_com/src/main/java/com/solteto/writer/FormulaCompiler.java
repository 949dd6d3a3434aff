/*
 * Compiles formula text into a Value. A FormulaTokenizer wraps the text with its Field context,
 * FormulaParser turns it into a postfix TokenQueue, and ExpressionEvaluator reduces that queue.
 * When the parser rejects the text it returns null, which becomes a syntax-error value rather than
 * an exception.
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

class FormulaCompiler {
	private Field context;

	public FormulaCompiler(Field context) {
		this.context = context;
	}

	/**
	 * Builds a fresh compiler for each call; FormulaParser uses this to compile every function
	 * argument as a formula of its own, with the same context.
	 */
	static Value compile(Field context, String source) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FormulaCompiler compiler = new FormulaCompiler(context);
		return compiler.compile(source);
	}

	Value compile(FormulaTokenizer parser) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		TokenQueue queue = FormulaParser.parse(parser);
		Value result;
		if(queue == null) result = ParseError.syntaxError();
		else result = ExpressionEvaluator.evaluate(queue);
		return result;
	}

	public Value compile(String source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FormulaTokenizer parser = new FormulaTokenizer(context, source);
		return compile(parser);
	}
}
