package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AttributeIndex;
import app.chart.Base64Codec2;
import app.chart.ByteArrayBuffer;
import app.chart.Casts;
import app.chart.DataStream;
import app.chart.DateTimeValue;
import app.chart.PixelImage;
import app.chart.PlatformUtil;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Merge field that renders either formatted text or an image; its argument may carry a kind before
 * the first ':' or '_' that selects the mode.
 */
class ImageField extends Field implements Indexer {
	private static RegexPattern IMAGE_PATTERN;
	private static char[] SEPARATORS;
	private static final AttributeIndex ESCAPE_TOKENS;
	private String kind;
	private String source;
	private String prefix;
	private String suffix;
	private int mode;
	private ImageDimension widthRange;
	private ImageDimension heightRange;

	/**
	 * Maps a raw data value to a formattable value. BigDecimal goes through double, byte[] is
	 * decoded with the platform default charset, and anything else uses toString(), so null must
	 * be filtered out by the caller.
	 */
	private static Value toCellValue(Object var0) {
		return var0 instanceof Byte ? new NumericValue(((Byte)var0).byteValue()) : (var0 instanceof Short ? new NumericValue(((Short)var0).shortValue()) : (var0 instanceof Integer ? new NumericValue(((Integer)var0).intValue()) : (var0 instanceof Long ? new NumericValue(((Long)var0).longValue()) : (var0 instanceof Float ? new NumericValue(((Float)var0).floatValue()) : (var0 instanceof Double ? new NumericValue(((Double)var0).doubleValue()) : (var0 instanceof DateTimeValue ? new DateFormatter((DateTimeValue)var0) : (var0 instanceof Date ? new DateFormatter(DateTimeValue.fromDate((Date)var0)) : (var0 instanceof BigDecimal ? new NumericValue(((BigDecimal)var0).doubleValue()) : (var0 instanceof byte[] ? new StringPropertyValue(new String((byte[])var0)) : new StringPropertyValue(var0.toString()))))))))));
	}

	/**
	 * Returns null when the parse state disables image sources, when the field is not an
	 * ImageSource, or when the source reports itself invalid.
	 */
	static ImageSource findImageSource(Field var0) throws IOException {
		// Merge fields nested in another field (IF, INCLUDEPICTURE) stand in for image fields only
		// where the parse state allows nested fields.
		if(!var0.getFieldContext().getWrHelper().isFixed()) {
			return null;
		} else {
			ImageSource var1 = (ImageSource)Casts.cast(var0, ImageSource.class);
			return var1 != null && var1.isValid()?var1:null;
		}
	}

	/**
	 * A null region yields the empty element. Only modes 0 and 1 reach here from createRunner; any
	 * other mode throws.
	 */
	private FieldResult createImage(MailMergeRegion var1) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ParseState var2 = this.getFieldContext().getWrHelper();
		Object var3;
		if(var1 == null) {
			var3 = this.createEmptyElement(var2);
		} else {
			switch(this.mode) {
			case 0:
				var3 = this.createTextElement(var1, var2);
				break;
			case 1:
				var3 = this.createBinaryImage(var1, var2);
				break;
			default:
				throw new IllegalStateException();
			}
		}

		return (FieldResult)var3;
	}

	/**
	 * Text precedence is an explicit node value, then an empty element if the lookup failed, then
	 * the formatted raw value. The slot is dereferenced unchecked, so tryGetValue must always fill
	 * it. Returns null when the field is empty.
	 */
	private FieldResult createTextElement(MailMergeRegion var1, ParseState var2) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FieldResult var3 = null;
		FieldNode[] var4 = new FieldNode[]{null};
		boolean var5 = var1.addFieldResult(this, var4);
		FieldNode var6 = var4[0];
		Object var7 = var6.getFieldValue();
		if(!this.isEmpty()) {
			String var8;
			if(var6.getValue() != null) {
				var8 = var6.getValue();
			} else {
				if(!var5) {
					return this.createEmptyElement(var2);
				}

				if(var7 != null && !Base64Codec2.isNullValue(var7)) {
					Value var9 = toCellValue(var7);
					String[] var10 = new String[]{null};
					this.getFormatter().applyAll(var9, var10);
					var8 = var10[0];
					if(Strings.isNotEmpty(var8)) {
						// Prefix and suffix wrap only non-empty text, so a blank value leaves no
						// stray decoration; "Mr. " + "Smith" gives "Mr. Smith".
						var8 = StringUtils.format("{0}{1}{2}", new Object[]{this.getPrefix(), var8, this.getSuffix()});
					}
				} else {
					var8 = "";
				}
			}

			ViewFlags.unsetFlagsFor(this, var2);
			var3 = new ResultWithValue(this, var8, false);
		}

		return (FieldResult)var3;
	}

	/**
	 * Always returns null; in a special parse state the view flags are applied first.
	 */
	private FieldResult createEmptyElement(ParseState var1) {
		if(var1.isSpecial()) {
			ViewFlags.applyFlags(this, var1);
		}

		return null;
	}

	/**
	 * initNodes re-parses the field code, so the label must be assigned afterwards to win over the
	 * parsed source.
	 */
	static ImageField fromSource(ImageSource var0) throws IOException {
		ImageField var1 = new ImageField();
		var1.initNodes(var0.getOutput(), var0.getRecord(), var0.getInfo());
		var1.source = var0.getLabel();
		return var1;
	}

	/**
	 * Hands out a copy so callers cannot change the stored range; an unset range becomes a fresh
	 * default.
	 */
	private ImageDimension copyRange(ImageDimension var1) {
		return var1 == null?new ImageDimension():var1.duplicate();
	}

	/**
	 * Argument 0 is the source spec, \b the prefix and \f the suffix.
	 */
	private void parseAttributes(FieldParser var1) throws IOException {
		this.parseSource(var1.getTextAt(0));
		this.prefix = var1.getTextByName("\\b");
		this.suffix = var1.getTextByName("\\f");
	}

	/**
	 * Image data is taken from the first present of name (as URI), box, encoded bitmap, then raw
	 * value. Raw byte[] is wrapped and a String is loaded as a URI. Every load failure, including
	 * the type check, is rethrown with the field name.
	 */
	private FieldResult createBinaryImage(MailMergeRegion var1, ParseState var2) throws IOException, URISyntaxException {
		FieldResult var3 = null;
		PictureEntry[] var4 = new PictureEntry[]{null};
		boolean var5 = var1.addFieldResultEx(this, var4);
		PictureEntry var6 = var4[0];
		Object var7 = var6.getFieldValue();
		if(!this.isEmpty()) {
			DataStream var8;
			if(Strings.isNotEmpty(var6.getName())) {
				var8 = PlatformUtil.loadFromUri(var6.getName());
			} else if(var6.getBox() != null) {
				var8 = var6.getBox();
			} else if(var6.getBitmap() != null) {
				var8 = new ByteArrayBuffer();
				PixelImage.encodeTo(var6.getBitmap(), var8);
			} else {
				if(!var5) {
					return this.createEmptyElement(var2);
				}

				var8 = null;
				if(var7 != null && !Base64Codec2.isNullValue(var7)) {
					try {
						if(var7 instanceof byte[]) {
							var8 = new ByteArrayBuffer((byte[])var7);
						} else if(var7 instanceof String) {
							var8 = PlatformUtil.loadFromUri(var7.toString());
						} else {
							throw new IllegalStateException(StringUtils.format("The data field {0} is expected to be byte[] or string, but it was {1}.", new Object[]{var6.getFieldName(), var7.getClass()}));
						}
					} catch (Exception var11) {
						throw new IllegalStateException(StringUtils.format("Cannot load image from field \'{0}\'. The field contains data in unsupported format. {1}", new Object[]{var6.getFieldName(), var11.getMessage()}));
					}
				}
			}

			ViewFlags.unsetFlagsFor(this, var2);
			var3 = new ImageNode(this, var8, var6.getPrimaryIcon(), var6.getSecondaryIcon());
		}

		return (FieldResult)var3;
	}

	/**
	 * Null leaves all state untouched. With "image(10pt;20pt):Photo" the kind is
	 * "image(10pt;20pt)" and the source "Photo". An unmatched kind returns early in mode 0 with
	 * the whole text as source.
	 */
	private void parseSource(String var1) {
		if(var1 != null) {
			this.kind = "";
			this.source = var1;
			this.mode = 0;
			this.widthRange = null;
			this.heightRange = null;
			int var2 = StringUtils.indexOfAny(var1, SEPARATORS);
			if(var2 != -1) {
				int var3 = 0;
				String var4 = var1.substring(var3, var3 + var2);
				ParseState var5 = this.getFieldContext().getWrHelper();
				if(Strings.equalsExact(var4, var5.getTableStart())) {
					this.mode = 2;
				} else if(Strings.equalsExact(var4, var5.getTableEnd())) {
					this.mode = 3;
				} else {
					if(!this.matchesSize(var4)) {
						return;
					}

					this.mode = 1;
				}

				this.kind = var4;
				this.source = var1.substring(var2 + 1);
			}

		}
	}

	/**
	 * Returns true whenever the pattern matches. The sizes are kept only when both parse,
	 * otherwise they stay null.
	 */
	private boolean matchesSize(String var1) {
		boolean var2 = true;
		RegexMatch var3 = IMAGE_PATTERN.match(var1);
		if(!var3.isMatched()) {
			var2 = false;
		} else if(Strings.isNotEmpty(var3.getGroups().group(3).getText())) {
			ImageDimension var4 = ImageDimension.parse(var3.getGroups().group(4).getText(), var3.getGroups().group(5).getText());
			if(var4 == null) {
				return var2;
			}

			ImageDimension var5 = ImageDimension.parse(var3.getGroups().group(6).getText(), var3.getGroups().group(7).getText());
			if(var5 == null) {
				return var2;
			}

			this.widthRange = var4;
			this.heightRange = var5;
		}

		return var2;
	}

	private MailMergeRegion getCondition() {
		return (MailMergeRegion)this.getResourceLoader().getEvents().peek(this);
	}

	/**
	 * Without a region, when the parse state asks for wrapping, shows the placeholder
	 * prefix«argument»suffix. Modes 2 and 3 produce no result.
	 */
	@Override
	FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		MailMergeRegion var1 = this.getCondition();
		if(var1 == null && this.getFieldContext().getWrHelper().needsWrap()) {
			String var5 = StringUtils.format("{0}\u00ab{1}\u00bb{2}", new Object[]{this.getPrefix(), this.getFieldResult().getTextAt(0), this.getSuffix()});
			return new ResultWithValue(this, var5, false);
		} else {
			Object var2;
			switch(this.mode) {
			case 0:
			case 1:
				var2 = this.createImage(var1);
				break;
			case 2:
			case 3:
				var2 = null;
				break;
			default:
				throw new IllegalStateException();
			}

			FieldResult var3 = (FieldResult)var2;
			return var3;
		}
	}

	/**
	 * \m and \v map to 1, \b and \f to 2, everything else to 0.
	 */
	@Override
	public int indexOf(String var1) {
		switch(ESCAPE_TOKENS.indexOf(var1)) {
		case 0:
		case 1:
			return 1;
		case 2:
		case 3:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	void initNodes(FieldStartMarker var1, FieldSeparatorMarker var2, FieldEndMarker var3) throws IOException {
		super.initNodes(var1, var2, var3);
		this.rebuildParser();
	}

	@Override
	public int indexAt(int var1) {
		return 0;
	}

	ImageDimension getWidthRange() {
		return this.copyRange(this.widthRange);
	}

	ImageDimension getHeightRange() {
		return this.copyRange(this.heightRange);
	}

	boolean isTextMode() {
		return this.mode == 2;
	}

	boolean isBinaryMode() {
		return this.mode == 3;
	}

	String getSourceText() {
		return this.source;
	}

	String getPrefix() {
		return this.prefix != null?this.prefix:"";
	}

	String getSuffix() {
		return this.suffix != null?this.suffix:"";
	}

	/**
	 * Only field type 59 parses image attributes; other types keep the defaults.
	 */
	@Override
	void rebuildParser() throws IOException {
		super.rebuildParser();
		if(this.getFieldType() == 59) {
			this.parseAttributes(this.getFieldResult());
		}

	}

	/**
	 * The fallback selector is used only when a region exists and no code item is unparsed.
	 */
	@Override
	ContentBuilder getFieldStyle() throws IOException {
		ContentBuilder var1 = super.getFieldStyle();
		MailMergeRegion var2 = this.getCondition();
		if(var2 != null) {
			Iterator var4 = this.getFieldResult().getFields().iterator();

			FieldCode2 var5;
			do {
				if(!var4.hasNext()) {
					return new FallbackSelector(var2, var1);
				}

				var5 = (FieldCode2)var4.next();
			} while(!FieldUtil.isUnparsed(var5.getText()));
		}

		return var1;
	}

	static {
		// Group 3 is non-empty only for the "width;height" form; groups 4/5 and 6/7 hold each
		// number and its optional unit.
		IMAGE_PATTERN = new RegexPattern("\\Aimage(\\s*\\(\\s*(((.+?)\\s*(pt|%|)\\s*;\\s*(.+?)\\s*(pt|%|))|.*?)\\s*\\)\\s*)??\\z", 66);
		SEPARATORS = new char[]{':', '_'};
		ESCAPE_TOKENS = new AttributeIndex(new String[]{"\\m", "\\v", "\\b", "\\f"});
	}
}
