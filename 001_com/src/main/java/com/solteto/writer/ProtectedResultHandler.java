package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Evaluates the field's arguments as a condition, using a FormulaCompiler built for this field. A
 * numeric result is returned as an ErrorResult that carries its string value. Any other result is
 * wrapped as a ResultWithValue. All the listed checked exceptions pass straight to the caller.
 */
class ProtectedResultHandler extends Field
{
	@Override
	FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		FieldArguments args = new FieldArguments(getFieldResult());
		Value result = ConditionEvaluator.evaluateCondition(new FormulaCompiler(this), args);
		return !result.isKindNumeric() ? new ResultWithValue(this, result) : new ErrorResult(this, result.getStringValue());
	}
}
