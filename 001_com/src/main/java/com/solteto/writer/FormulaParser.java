/*
 * Converts formula text into a postfix TokenQueue using an operator stack. parse alternates
 * between operators, which readOperator reads and pushOperator orders, and operands, which
 * readToken reads as function calls, numbers, references or plain text. Every finished token
 * passes through emit, which holds it in pending while the negate flag is set. Function arguments
 * are cut out of the text at list separators and compiled one by one through FormulaCompiler into
 * the function's children. A null return means the text was rejected.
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
import app.chart.SpaceChars;
import app.chart.StringUtils;
import app.chart.Strings;

class FormulaParser {
	private TokenQueue output;
	private FormulaTokenizer tokenizer;
	private TokenQueue pending;
	private boolean negate;
	private StateStack operators;

	private FormulaParser(FormulaTokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	/**
	 * Symbols are tried in turn and the first match is consumed; >=, <= and <> are tried before >
	 * and <, so they are never split. Minus yields a different operator when unary is true. No
	 * match returns null and moves nothing.
	 */
	private StackState readOperator(boolean unary) {
		return this.tokenizer.consume("+") ? new AddOperandResolver() : (this.tokenizer.consume("-") ? unary
				? new DownwardUnderlineStyle() : new SubtractOperation() : this.tokenizer
				.consume("%") ? new UpwardUnderlineStyle() : (this.tokenizer.consume("*") ? new MultiplyOperator()
				: (this.tokenizer.consume("/") ? new DivideOperator() : (this.tokenizer.consume("^") ? new PowerOperator()
						: (this.tokenizer.consume("=") ? new EqualityOperator() : (this.tokenizer.consume(">=") ? new GreaterEqualOperator()
								: (this.tokenizer.consume(">") ? new GreaterThanOperator() : (this.tokenizer.consume("<=") ? new LessOrEqualOp()
										: (this.tokenizer.consume("<>") ? new NotEqualOperator() : (this.tokenizer.consume("<") ? new LessThanOp() : (this.tokenizer
												.consume("(") ? new TrueFlagNode() : (this.tokenizer.consume(")") ? new WideFieldType() : null))))))))))));
	}

	/**
	 * Each case number is the upper-cased name's position in FUNCTION_NAMES, so both must keep the
	 * same order: "sum" becomes "SUM" at position 16. Any other index gives null, and readToken
	 * then tries a number instead.
	 */
	private Compiler createFunction(String name) {
		ChainedResolver result;
		switch(FormulaParser.FUNCTION_NAMES.indexOf(name.toUpperCase())) {
			case 0: {
				result = new AbsoluteValueFunction();
				break;
			}

			case 1: {
				result = new ConjunctionFunction();
				break;
			}

			case 2: {
				result = new AddDivideOperator();
				break;
			}

			case 3: {
				result = new CountAggregate();
				break;
			}

			case 4: {
				result = new NotOperator();
				break;
			}

			case 5: {
				result = new NullStoryFactory();
				break;
			}

			case 6: {
				result = new IfFunction();
				break;
			}

			case 7: {
				result = new ElementFunction();
				break;
			}

			case 8: {
				result = new MaxAggregate();
				break;
			}

			case 9: {
				result = new MinimumAggregate();
				break;
			}

			case 10: {
				result = new ModuloFunction();
				break;
			}

			case 11: {
				result = new SingleSlotAdapter();
				break;
			}

			case 12: {
				result = new OrFunction();
				break;
			}

			case 13: {
				result = new ProductAggregator();
				break;
			}

			case 14: {
				result = new PowerFunction();
				break;
			}

			case 15: {
				result = new SignFunction();
				break;
			}

			case 16: {
				result = new AddOperation();
				break;
			}

			case 17: {
				result = new RenderHelper();
				break;
			}

			default: {
				result = null;
			}
		}
		return result;
	}

	static TokenQueue parse(FormulaTokenizer tokenizer) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return new FormulaParser(tokenizer).parse();
	}

	/**
	 * Runs when the grouping separator is also a list separator, so a grouped number reaches here
	 * in pieces. An invalid piece adds the carried text and then itself. A valid piece with at
	 * least three decimal digits and no leading space, prefix or sign is joined to the carried
	 * text without the separator; otherwise the carried text is added and the piece starts anew. A
	 * suffix, decimal or trailing space adds the result at once. Returns the text still carried.
	 */
	private String parseArgument(ChainedResolver parent, int startIndex, String pendingText) throws IOException,
			IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String archivedText = tokenizer
				.getText()
				.substring(startIndex, tokenizer.getPosition() - startIndex + startIndex);
		NumericPicture pic = new NumericPicture(archivedText);
		String result;
		if(!pic.isValid()) {
			if(Strings.isNotEmpty(pendingText)) {
				this.addValue(parent, pendingText);
			}

			this.addValue(parent, pic.getText());
			result = "";
		} else {
			if(!pic.hasLeadingSpace() && !pic.hasPrefix() && !pic.isNegative() && pic.getDecimalDigits() >= 3) result = StringUtils
					.concat(new String[] { pendingText, pic.getText() });
			else {
				if(Strings.isNotEmpty(pendingText)) {
					this.addValue(parent, pendingText);
				}

				result = pic.getText();
			}
			if(pic.hasSuffix() || pic.hasDecimal() || pic.hasTrailingSpace()) {
				this.addValue(parent, result);
				result = "";
			}
		}
		return result;
	}

	private void pushOperator(StackState op) {
		// The else pairs with the inner if. A container operator flushes pending when negate is
		// set and otherwise sets negate; other operators skip this step.
		if(op.isContainer()) if(this.negate) this.flushPending();
		else this.negate = true;
		if(this.operators.depth() != 0 && !op.isContainer()) {
			// An empty operator unwinds the stack to the nearest container, emitting everything
			// above it and dropping the container itself. A negation waiting there becomes a
			// DownwardUnderlineStyle token.
			if(op.isEmpty()) {
				while(this.operators.depth() > 0) {
					StackState sub = this.operators.pop();
					if(sub.isContainer()) {
						if(this.negate) {
							this.negate = false;
							this.emit(new DownwardUnderlineStyle());
						}
						break;
					}
					this.emit((Compiler) sub);
				}
			} else {
				if(this.negate && (!op.isTextAllowed() || op.isRoot())) {
					this.negate = false;
				}
				// Stacked operators of equal or lower kind are emitted first, so lower kinds bind
				// tighter and equal kinds group left to right; a kind-2 PowerOperator pops every
				// stacked kind up to 2.
				while(this.operators.depth() > 0 && op.getKind() >= this.operators.peek().getKind()) {
					this.emit((Compiler) this.operators.pop());
				}
				this.operators.push(op);
			}
		} else {
			this.operators.push(op);
		}
	}

	/**
	 * Only a NumericValue keeps a negation waiting; any other operand cancels it before being
	 * emitted.
	 */
	private void pushOperand(Compiler v) {
		if(this.negate && !(v instanceof NumericValue)) {
			this.negate = false;
		}
		this.emit(v);
	}

	private void addSubexpression(ChainedResolver parent, int startIndex) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String text = StringUtils.trim(this.tokenizer.getText().substring(startIndex, this.tokenizer.getPosition() - startIndex + startIndex));
		this.addValue(parent, text);
	}

	/**
	 * Called with the cursor on the opening bracket. seekAny jumps between quotes, brackets and
	 * list separators while bracket depth is counted, so separators inside nested calls are
	 * skipped. A separator or closing bracket at depth 0 ends one argument; parseArgument handles
	 * it when isToplevel is set, and addSubexpression otherwise.
	 */
	private void parseFunctionArgs(ChainedResolver parent) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean referenceDefault = true;
		char[] override = { '"' };
		char[] special = Strings.listSeparators();
		char[] delimeters = new char[special.length + 3];
		delimeters[0] = '"';
		delimeters[1] = '(';
		delimeters[2] = ')';
		char roname = Formats.groupingSeparator();
		boolean isToplevel = false;
		for(int i = 0; i < special.length; i++) {
			delimeters[i + 3] = special[i];
			if(special[i] == roname) isToplevel = true;
		}

		this.tokenizer.advance();
		int subexpressionStart = this.tokenizer.getPosition();
		String replacementText = "";
		char[] existingDelimeters = delimeters;
		int parents = 0;
		while(!this.tokenizer.isAtEnd() && this.tokenizer.seekAny(existingDelimeters)) {
			switch(this.tokenizer.peekChar()) {
				case '(': {
					++parents;
					break;
				}

				case ')': {
					if(parents == 0) {
						if(isToplevel) replacementText = parseArgument(parent, subexpressionStart, replacementText);
						else this.addSubexpression(parent, subexpressionStart);
						this.tokenizer.advance();
						if(Strings.isNotEmpty(replacementText)) {
							this.addValue(parent, replacementText);
						}

						return;
					}
					--parents;
					break;
				}

				case 34: {
					// inside a quoted string only the closing quote ends the scan
					existingDelimeters = referenceDefault ? override : delimeters;
					referenceDefault = !referenceDefault;
					break;
				}

				default: {
					if(parents == 0) {
						if(isToplevel) replacementText = parseArgument(parent, subexpressionStart, replacementText);
						else this.addSubexpression(parent, subexpressionStart);
						subexpressionStart = this.tokenizer.getPosition() + 1;
					}
				}
			}
			this.tokenizer.advance();
		}
		// Reached when the text ends before a closing bracket: the carried text and the remaining
		// text become the last arguments.
		if(Strings.isNotEmpty(replacementText)) {
			this.addValue(parent, replacementText);
		}

		this.addSubexpression(parent, subexpressionStart);
	}

	/**
	 * Terminal parents first try the text as a range. Otherwise, or if that yields null, the text
	 * is compiled as a full formula, so arguments may hold their own operators and calls.
	 */
	private void addValue(ChainedResolver parent, String text) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if(parent.isTerminal()) {
			Compiler resolver = RangeEvaluator.resolve(this.tokenizer, text);
			if(resolver != null) {
				parent.getChildren().add(resolver);
				return;
			}
		}

		Value compiled = FormulaCompiler.compile(this.tokenizer.getContext(), text);
		parent.getChildren().add(compiled);
	}

	/**
	 * These characters end a word in readWord: % ( ) * + - / < = > \ ^.
	 */
	private static boolean isOperatorChar(char ch) {
		boolean result;
		switch(ch) {
			case 37:
			case 40:
			case 41:
			case 42:
			case 43:
			case 45:
			case 47:
			case 60:
			case 61:
			case 62:
			case 92:
			case 94: {
				result = true;
				break;
			}

			default: {
				result = false;
			}
		}
		return result;
	}

	/**
	 * A lone plain-text token is rejected, any other lone token is accepted, and longer queues
	 * need at least one operator. parse turns a rejection into the whole text as one plain-text
	 * token.
	 */
	private boolean isUsable(TokenQueue tokens) {
		boolean result = true;
		if(tokens.size() == 1 && tokens.containsType(StringPropertyValue.class)) result = false;
		else if(tokens.size() == 1) result = true;
		else result = tokens.containsType(StackState.class);
		return result;
	}

	/**
	 * A known function name becomes a call, with arguments parsed only if a bracket follows the
	 * optional spaces. Other words are tried as a number, then as a reference, and are kept as
	 * plain text last.
	 */
	private Compiler readToken() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Compiler result;
		String tok = this.readWord();
		result = this.createFunction(tok);
		if(result != null) {
			this.tokenizer.skipSpaces();
			if(!this.tokenizer.isAtEnd() && this.tokenizer.peekChar() == '(') {
				this.parseFunctionArgs((ChainedResolver) result);
			}
		} else {
			result = parseNumber(tok);
			if(result == null) {
				result = this.readReference(tok);
				if(result == null) {
					result = new StringPropertyValue(tok);
				}
			}
		}
		return result;
	}

	private static Compiler parseNumber(String tok) {
		return NumericValue.parse(tok);
	}

	/**
	 * The first token emitted without negate releases the waiting ones ahead of it, so the output
	 * keeps reading order.
	 */
	private void emit(Compiler v) {
		if(this.negate) this.pending.push(v);
		else {
			this.flushPending();
			this.output.push(v);
		}
	}

	private void flushPending() {
		while(this.pending.size() != 0) {
			this.output.push(this.pending.pop());
		}
	}

	/**
	 * Stops at an operator character or the end, dropping plain spaces: "A 1+" yields "A1" with
	 * the cursor left on "+".
	 */
	private String readWord() {
		StringBuilder tok = new StringBuilder();
		while(this.tokenizer.getPosition() < this.tokenizer.getText().length()) {
			char ch = this.tokenizer.peekChar();
			if(isOperatorChar(ch)) break;
			if(ch != ' ') {
				tok.append(ch);
			}
			this.tokenizer.advance();
		}
		return tok.toString();
	}

	/**
	 * The range is resolved regardless. A word that does not start with a digit and that names a
	 * field in the context becomes a FieldValueResolver instead. A null range makes readToken fall
	 * back to plain text.
	 */
	private Compiler readReference(String tok) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Compiler range = RangeEvaluator.resolveWithFlag(this.tokenizer, tok, false);
		Compiler result;
		if((!Strings.isNotEmpty(tok) || !Character.isDigit(tok.charAt(0)))
				&& this.tokenizer.isNamedReference(tok)) result = new FieldValueResolver(this.tokenizer, tok);
		else result = range;
		return result;
	}

	/**
	 * Resets all state, so each call starts fresh. After an operand only an operator may follow; a
	 * word in that place stops the scan, and the rest is left unread. Example: "=1+2" skips "=",
	 * emits 1, stacks +, emits 2, and pops + from the stack at the end.
	 */
	TokenQueue parse() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.output = new TokenQueue();
		this.pending = new TokenQueue();
		this.operators = new StateStack();
		this.negate = false;
		boolean expectOperator = false;
		boolean isUnary = true;
		while(!this.tokenizer.isAtEnd()) {
			if(this.tokenizer.getPosition() == 0 && this.tokenizer.peekChar() == '=') {
				this.tokenizer.advance();
			}
			if(this.tokenizer.isAtEnd()) {
				return null;
			}
			if(SpaceChars.isSpace(this.tokenizer.peekChar())) {
				this.tokenizer.advance();
			} else {
				StackState op = this.readOperator(isUnary);
				if(op != null) {
					this.pushOperator(op);
					// A non-empty operator makes the next minus unary; an empty operator or
					// percent keeps the parser expecting an operator.
					isUnary = !op.isEmpty();
					expectOperator = op.isEmpty() || op instanceof UpwardUnderlineStyle;
				} else {
					if(expectOperator) break;
					Compiler v = this.readToken();
					if(v == null) return null;
					this.pushOperand(v);
					expectOperator = true;
					isUnary = false;
				}
			}
		}
		// A negation still waiting at the end rejects the formula.
		if(this.negate) return null;
		while(this.operators.depth() > 0) {
			StackState op = this.operators.pop();
			// A leftover operator that is not also a Compiler rejects the formula.
			if(!(op instanceof Compiler)) return null;
			this.emit((Compiler) op);
		}
		if(!this.isUsable(this.output)) {
			this.output = new TokenQueue();
			this.output.push(new StringPropertyValue(this.tokenizer.getText()));
		}
		return this.output;
	}

	private static final AttributeIndex FUNCTION_NAMES = new AttributeIndex(new String[] { "ABS",
		"AND",
		"AVERAGE",
		"COUNT",
		"DEFINED",
		"FALSE",
		"IF",
		"INT",
		"MAX",
		"MIN",
		"MOD",
		"NOT",
		"OR",
		"PRODUCT",
		"ROUND",
		"SIGN",
		"SUM",
		"TRUE" });
}
