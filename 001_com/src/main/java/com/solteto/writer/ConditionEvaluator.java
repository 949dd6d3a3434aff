/*
 * Evaluates a three-part test condition into a Value. The parts are a left operand, a comparison
 * operator and a right operand, read from a NameProvider as firstName, secondName and thirdName.
 * evaluateCondition wraps the provider in an instance and calls evaluate. evaluate first checks
 * each part and may return a ParseError or a true BooleanConstant. Otherwise it compiles the
 * operands through the FormulaCompiler and compares them either as doubles or as text. For text, =
 * and <> build a regular expression from * and ? wildcards, while the other operators use
 * StringComparison.compare.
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
import app.chart.Formats;
import app.chart.RegexPattern;
import app.chart.StringBuilderUtil;
import app.chart.StringComparison;

class ConditionEvaluator
{
	/**
	 * Operator order matters because compareNumbers switches on the index in this list: 0 is =, 1
	 * is <>, 2 is >, 3 is <, 4 is >= and 5 is <=.
	 */
	private final static AttributeIndex OPERATORS = new AttributeIndex( "=", "<>", ">", "<", ">=", "<=" );

	/**
	 * Holds the NameProvider given to the constructor. The operator helpers read secondName from
	 * this field, not from evaluate's argument.
	 */
	private NameProvider condition;
	private FormulaCompiler context;

	private ConditionEvaluator(FormulaCompiler context, NameProvider condition)
	{
		this.condition = condition;
		this.context = context;
	}

	static Value evaluateCondition(FormulaCompiler context, NameProvider test) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		return new ConditionEvaluator(context, test).evaluate(test);
	}

	private static String wildcardToRegex(String wildcard)
	{
		StringBuilder builder = new StringBuilder( "\\A" );
		boolean starFound = false;
		for( int pos = 0; pos < wildcard.length(); pos++ )
		{
			char charAt = wildcard.charAt(pos);
			switch (charAt)
			{
			case '*':
				StringBuilderUtil.appendNonNull(builder, ".*");
				starFound = true;
				break;

			case '?':
				builder.append('.');
				break;

			default:
				StringBuilderUtil.appendNonNull(builder, "\\u");
				StringBuilderUtil.appendNonNull(builder, Formats.formatIntFourDigits(charAt));
				break;
			}
			if (starFound && pos + 1 >= wildcard.length())
			{
				break;
			}
		}
		StringBuilderUtil.appendNonNull(builder, "\\z");
		return builder.toString();
	}

	/**
	 * True when the operator text is one of the six entries in OPERATORS; indexOf gives a negative
	 * value for anything else.
	 */
	private boolean isComparisonOp() throws IOException
	{
		int opIndex = OPERATORS.indexOf( condition.secondName() );
		return opIndex >= 0 && opIndex <= 5;
	}

	/**
	 * Applies the current operator to two doubles. Example: with ">=" (index 4), left 2 and right
	 * 2 give true, while left 1 and right 2 give false. An operator outside the list throws
	 * IllegalArgumentException; evaluate avoids this by checking isComparisonOp first.
	 */
	private boolean compareNumbers(double left, double right) throws IOException
	{
		boolean result = true;
		switch (OPERATORS.indexOf(condition.secondName()))
		{
		case 0:
			if (left != right)
			{
				result = false;
			}
			break;
		case 1:
			if (left == right)
			{
				result = false;
			}
			break;
		case 2:
			if (!(left > right))
			{
				result = false;
			}
			break;
		case 3:
			if (!(left < right))
			{
				result = false;
			}
			break;
		case 4:
			if (!(left >= right))
			{
				result = false;
			}
			break;
		case 5:
			if (!(left <= right))
			{
				result = false;
			}
			break;
		default:
			throw new IllegalArgumentException();
		}
		return result;
	}

	private boolean matchesWildcard(String text, String pattern) throws IOException
	{
		boolean result = true;

		String escapedText = EscapeUtil.normalizeText( text );
		String escapedPattern = EscapeUtil.normalizeText( pattern );

		// Wildcards only have meaning for = and <>. For the ordering operators, a * or ? in the
		// pattern is compared as a plain character.
		boolean useRegex = isEqualOp() || isNotEqualOp();

		boolean hasWildcard = escapedPattern.indexOf('?') != -1 || escapedPattern.indexOf('*') != -1;

		if (useRegex && hasWildcard)
		{
			// A match means equal, so comparing the match result with isEqualOp makes = return the
			// match and <> return its negation.
			result = ( new RegexPattern(wildcardToRegex(escapedPattern) ).matches( escapedText ) == isEqualOp() );
		}
		else
		{
			// The string comparison result is tested against zero with the same operator, so "<"
			// holds when compare returns a negative number.
			double num1 = StringComparison.compare( escapedText, escapedPattern );
			result = compareNumbers( num1, 0d );
		}

		return result;
	}

	private boolean isEqualOp() throws IOException
	{
		return "=".equals( condition.secondName() );
	}

	private boolean isNotEqualOp() throws IOException
	{
		return "<>".equals( condition.secondName() );
	}

	Value evaluate(NameProvider test) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		Value returnStatus = null;
		// The checks run in order and the first failure wins. A missing operator makes the
		// condition true whether or not the right operand is present.
		if( test.firstName() == null )
		{
			returnStatus = new ParseError( "Error! Missing test condition." );
		}
		else if( test.secondName() == null )
		{
			returnStatus = new BooleanConstant( true );
		}
		else if( !isComparisonOp() )
		{
			returnStatus = new ParseError( "Error! Unknown op code for conditional." );
		}
		else if( test.thirdName() == null )
		{
			returnStatus = new ParseError( "Error! Missing second part of test condition." );
		}

		if( returnStatus != null )
		{
			return returnStatus;
		}

		Value value1 = context.compile( EscapeUtil.unescape( test.thirdName() ) );
		// A text left operand is compared as text. It is matched against the compiled right
		// operand's string when that compiled to a StringPropertyValue, and otherwise against the
		// right operand's source text.
		if( EscapeUtil.isText( test.firstName() ) )
		{
			if( value1 instanceof StringPropertyValue )
			{
				returnStatus = new BooleanConstant( matchesWildcard(test.firstName(), value1.getStringValue() ) );
			}
			else
			{
				returnStatus = new BooleanConstant( matchesWildcard( test.firstName(), test.thirdName() ) );
			}
		}
		else
		{
			Value value2 = context.compile( EscapeUtil.unescape(test.firstName() ) );
			// When either side is of numeric kind, the source texts of both operands go to
			// matchesWildcard. Doubles are compared directly only when neither side is a
			// StringPropertyValue. A string on either side sends both string values through
			// matchesWildcard.
			if( value2.isKindNumeric() || value1.isKindNumeric() )
			{
				returnStatus = new BooleanConstant( matchesWildcard( test.firstName(), test.thirdName() ) );
			}
			else if( !( value2 instanceof StringPropertyValue ) && !( value1 instanceof StringPropertyValue ) )
			{
				returnStatus = new BooleanConstant( compareNumbers( value2.getDoubleValue(), value1.getDoubleValue() ) );
			}
			else
			{
				returnStatus = new BooleanConstant( matchesWildcard(  value2.getStringValue(), value1.getStringValue() ) );
			}
		}

		return returnStatus;
	}
}
