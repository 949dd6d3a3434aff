/*
 * Builds a field's result from a region's data. parseSource splits the first argument into an
 * optional kind and a source name and sets mode. createRunner chooses by mode, and createImage
 * then produces either formatted text (mode 0) or image data (mode 1). The region comes from
 * getCondition, which peeks the resource loader's event stack for this field. Prefix and suffix
 * come from the \b and \f switches. Width and height ranges parsed from an "image(w;h)" kind are
 * exposed through getters that never return null.
 */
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
import app.chart.ValueCodec;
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

class ImageField extends Field implements Indexer {
	/**
	 * Matches a kind of "image", optionally followed by "(width unit; height unit)" where unit is
	 * pt, % or nothing. Groups 4 to 7 hold width value, width unit, height value and height unit.
	 * "image(x)" also matches through the lazy alternative, but it leaves group 3 empty, so no
	 * ranges are set.
	 */
	private static RegexPattern IMAGE_PATTERN;
	private static char[] SEPARATORS;
	private static final AttributeIndex ESCAPE_TOKENS;
	private String kind;
	private String source;
	private String prefix;
	private String suffix;
	/**
	 * 0 is a plain source name, 1 an image kind, 2 a kind equal to the parse state's table start,
	 * 3 one equal to its table end. Only parseSource assigns it; the default is 0.
	 */
	private int mode;
	private ImageDimension widthRange;
	private ImageDimension heightRange;

	/**
	 * Maps a raw data value to a cell value for the formatter. Boxed numbers become NumericValue,
	 * with BigDecimal going through doubleValue. Date is wrapped via DateTimeValue.fromDate.
	 * byte[] is decoded with the platform default charset, and anything else uses toString.
	 * Callers pass only non-null values.
	 */
	private static Value toCellValue(Object value) {
		return value instanceof Byte ? new NumericValue(((Byte)value).byteValue()) : (value instanceof Short ? new NumericValue(((Short)value).shortValue()) : (value instanceof Integer ? new NumericValue(((Integer)value).intValue()) : (value instanceof Long ? new NumericValue(((Long)value).longValue()) : (value instanceof Float ? new NumericValue(((Float)value).floatValue()) : (value instanceof Double ? new NumericValue(((Double)value).doubleValue()) : (value instanceof DateTimeValue ? new DateFormatter((DateTimeValue)value) : (value instanceof Date ? new DateFormatter(DateTimeValue.fromDate((Date)value)) : (value instanceof BigDecimal ? new NumericValue(((BigDecimal)value).doubleValue()) : (value instanceof byte[] ? new StringPropertyValue(new String((byte[])value)) : new StringPropertyValue(value.toString()))))))))));
	}

	static ImageSource findImageSource(Field field) throws IOException {
		// Merge fields nested in another field (IF, INCLUDEPICTURE) stand in for image fields only
		// where the parse state allows nested fields.
		if(!field.getFieldContext().getWrHelper().isFixed()) {
			return null;
		} else {
			// Returns null unless the cast yields an ImageSource that also reports isValid.
			ImageSource imageSource = Casts.cast(field, ImageSource.class);
			return imageSource != null && imageSource.isValid()?imageSource:null;
		}
	}

	/**
	 * Only modes 0 and 1 reach here from createRunner, so the default branch guards against a mode
	 * set elsewhere.
	 */
	private FieldResult createImage(MailMergeRegion region) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		ParseState parseState = this.getFieldContext().getWrHelper();
		Object result;
		if(region == null) {
			result = this.createEmptyElement(parseState);
		} else {
			switch(this.mode) {
			case 0:
				result = this.createTextElement(region, parseState);
				break;
			case 1:
				result = this.createBinaryImage(region, parseState);
				break;
			default:
				throw new IllegalStateException();
			}
		}

		return (FieldResult)result;
	}

	private FieldResult createTextElement(MailMergeRegion region, ParseState parseState) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FieldResult result = null;
		FieldNode[] nodeSlot = new FieldNode[]{null};
		// The one-element array is an out parameter: addFieldResult fills it with the node and
		// returns whether data was found.
		boolean found = region.addFieldResult(this, nodeSlot);
		FieldNode fieldNode = nodeSlot[0];
		Object rawValue = fieldNode.getFieldValue();
		if(!this.isEmpty()) {
			String text;
			// A value already set on the node wins over the data value, even when no data was
			// found.
			if(fieldNode.getValue() != null) {
				text = fieldNode.getValue();
			} else {
				if(!found) {
					return this.createEmptyElement(parseState);
				}

				if(rawValue != null && !ValueCodec.isNullValue(rawValue)) {
					Value cellValue = toCellValue(rawValue);
					String[] textSlot = new String[]{null};
					this.getFormatter().applyAll(cellValue, textSlot);
					text = textSlot[0];
					// Prefix and suffix wrap only non-empty text: prefix "Dear ", value "Ann",
					// suffix "," give "Dear Ann,", while empty formatted text stays "".
					if(Strings.isNotEmpty(text)) {
						text = StringUtils.format("{0}{1}{2}", new Object[]{this.getPrefix(), text, this.getSuffix()});
					}
				} else {
					text = "";
				}
			}

			// Flags are cleared only when a result is built; when isEmpty holds, null is returned
			// and the flags are left as they are.
			ViewFlags.unsetFlagsFor(this, parseState);
			result = new ResultWithValue(this, text, false);
		}

		return result;
	}

	/**
	 * Always returns null; with a special parse state it first applies the view flags for this
	 * field.
	 */
	private FieldResult createEmptyElement(ParseState parseState) {
		if(parseState.isSpecial()) {
			ViewFlags.applyFlags(this, parseState);
		}

		return null;
	}

	/**
	 * initNodes reparses the field text, so source is assigned afterwards to override whatever
	 * parseSource stored with the source's label.
	 */
	static ImageField fromSource(ImageSource imageSource) throws IOException {
		ImageField field = new ImageField();
		field.initNodes(imageSource.getOutput(), imageSource.getRecord(), imageSource.getInfo());
		field.source = imageSource.getLabel();
		return field;
	}

	/**
	 * Gives callers a fresh default ImageDimension instead of null when no size was parsed.
	 */
	private ImageDimension copyRange(ImageDimension range) {
		return range == null?new ImageDimension():range.duplicate();
	}

	private void parseAttributes(FieldParser fieldParser) throws IOException {
		this.parseSource(fieldParser.getTextAt(0));
		this.prefix = fieldParser.getTextByName("\\b");
		this.suffix = fieldParser.getTextByName("\\f");
	}

	private FieldResult createBinaryImage(MailMergeRegion region, ParseState parseState) throws IOException, URISyntaxException {
		FieldResult result = null;
		PictureEntry[] entrySlot = new PictureEntry[]{null};
		boolean found = region.addFieldResultEx(this, entrySlot);
		PictureEntry entry = entrySlot[0];
		Object rawValue = entry.getFieldValue();
		if(!this.isEmpty()) {
			DataStream data;
			// Image data is chosen in order: a named URI, a box, an encoded bitmap, and only then
			// the raw field value.
			if(Strings.isNotEmpty(entry.getName())) {
				data = PlatformUtil.loadFromUri(entry.getName());
			} else if(entry.getBox() != null) {
				data = entry.getBox();
			} else if(entry.getBitmap() != null) {
				data = new ByteArrayBuffer();
				PixelImage.encodeTo(entry.getBitmap(), data);
			} else {
				if(!found) {
					return this.createEmptyElement(parseState);
				}

				data = null;
				if(rawValue != null && !ValueCodec.isNullValue(rawValue)) {
					try {
						if(rawValue instanceof byte[]) {
							data = new ByteArrayBuffer((byte[])rawValue);
						} else if(rawValue instanceof String) {
							data = PlatformUtil.loadFromUri(rawValue.toString());
						} else {
							throw new IllegalStateException(StringUtils.format("The data field {0} is expected to be byte[] or string, but it was {1}.", new Object[]{entry.getFieldName(), rawValue.getClass()}));
						}
					} catch (Exception e) {
						throw new IllegalStateException(StringUtils.format("Cannot load image from field \'{0}\'. The field contains data in unsupported format. {1}", new Object[]{entry.getFieldName(), e.getMessage()}));
					}
				}
			}

			ViewFlags.unsetFlagsFor(this, parseState);
			// data is still null here when the raw value was null or a null marker; the node is
			// built anyway.
			result = new ImageNode(this, data, entry.getPrimaryIcon(), entry.getSecondaryIcon());
		}

		return result;
	}

	/**
	 * "image(100pt;50%):Photo" splits at the first ':' or '_' into kind "image(100pt;50%)" and
	 * source "Photo" with mode 1. "Name" has no separator, so it stays mode 0 with source "Name".
	 * A null text leaves all fields untouched.
	 */
	private void parseSource(String text) {
		if(text != null) {
			this.kind = "";
			this.source = text;
			this.mode = 0;
			this.widthRange = null;
			this.heightRange = null;
			int separatorIndex = StringUtils.indexOfAny(text, SEPARATORS);
			if(separatorIndex != -1) {
				String kindText = text.substring(0, separatorIndex);
				ParseState parseState = this.getFieldContext().getWrHelper();
				if(Strings.equalsExact(kindText, parseState.getTableStart())) {
					this.mode = 2;
				} else if(Strings.equalsExact(kindText, parseState.getTableEnd())) {
					this.mode = 3;
				} else {
					// An unrecognised kind such as "foo:Bar" returns early, leaving mode 0, kind
					// "" and source "foo:Bar".
					if(!this.matchesSize(kindText)) {
						return;
					}

					this.mode = 1;
				}

				this.kind = kindText;
				this.source = text.substring(separatorIndex + 1);
			}

		}
	}

	/**
	 * Returns true for any pattern match; ranges are stored only when both width and height parse.
	 */
	private boolean matchesSize(String kindText) {
		boolean matched = true;
		RegexMatch match = IMAGE_PATTERN.match(kindText);
		if(!match.isMatched()) {
			matched = false;
		} else if(Strings.isNotEmpty(match.getGroups().group(3).getText())) {
			ImageDimension width = ImageDimension.parse(match.getGroups().group(4).getText(), match.getGroups().group(5).getText());
			// A failed parse still returns true, so mode becomes 1 while both ranges stay null.
			if(width == null) {
				return matched;
			}

			ImageDimension height = ImageDimension.parse(match.getGroups().group(6).getText(), match.getGroups().group(7).getText());
			if(height == null) {
				return matched;
			}

			this.widthRange = width;
			this.heightRange = height;
		}

		return matched;
	}

	private MailMergeRegion getCondition() {
		return (MailMergeRegion)this.getResourceLoader().getEvents().peek(this);
	}

	@Override
	FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		MailMergeRegion region = this.getCondition();
		// With no region and a wrapping parse state, the result is the raw first argument in
		// guillemets: prefix "Dear ", text "Name", suffix "," give "Dear «Name»,".
		if(region == null && this.getFieldContext().getWrHelper().needsWrap()) {
			String placeholder = StringUtils.format("{0}\u00ab{1}\u00bb{2}", new Object[]{this.getPrefix(), this.getFieldResult().getTextAt(0), this.getSuffix()});
			return new ResultWithValue(this, placeholder, false);
		} else {
			Object result;
			switch(this.mode) {
			case 0:
			case 1:
				result = this.createImage(region);
				break;
			case 2:
			// Table start and end kinds produce no result of their own.
			case 3:
				result = null;
				break;
			default:
				throw new IllegalStateException();
			}

			return (FieldResult)result;
		}
	}

	@Override
	public int indexOf(String name) {
		// \m and \v report 1, \b and \f (read by name as prefix and suffix) report 2, and any
		// other name reports 0.
		switch(ESCAPE_TOKENS.indexOf(name)) {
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
	void initNodes(FieldStartMarker start, FieldSeparatorMarker separator, FieldEndMarker end) throws IOException {
		// The base class must set the markers first, because rebuildParser reads the field text
		// through them.
		super.initNodes(start, separator, end);
		this.rebuildParser();
	}

	@Override
	public int indexAt(int offset) {
		return 0;
	}

	ImageDimension getWidthRange() {
		return this.copyRange(this.widthRange);
	}

	ImageDimension getHeightRange() {
		return this.copyRange(this.heightRange);
	}

	/**
	 * True only for mode 2, the kind matching the parse state's table start.
	 */
	boolean isTextMode() {
		return this.mode == 2;
	}

	/**
	 * True only for mode 3, the kind matching the parse state's table end.
	 */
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

	@Override
	void rebuildParser() throws IOException {
		super.rebuildParser();
		// Attributes are reparsed only for field type 59; other types keep mode 0 and null prefix
		// and suffix.
		if(this.getFieldType() == 59) {
			this.parseAttributes(this.getFieldResult());
		}

	}

	@Override
	ContentBuilder getFieldStyle() throws IOException {
		ContentBuilder style = super.getFieldStyle();
		MailMergeRegion region = this.getCondition();
		// Inside a region the base style is wrapped in a FallbackSelector, unless some switch's
		// text is unparsed, in which case the plain style is returned.
		if(region != null) {
			Iterator it = this.getFieldResult().getFields().iterator();

			FieldSwitch code;
			do {
				if(!it.hasNext()) {
					return new FallbackSelector(region, style);
				}

				code = (FieldSwitch)it.next();
			} while(!FieldUtil.isUnparsed(code.getText()));
		}

		return style;
	}

	static {
		IMAGE_PATTERN = new RegexPattern("\\Aimage(\\s*\\(\\s*(((.+?)\\s*(pt|%|)\\s*;\\s*(.+?)\\s*(pt|%|))|.*?)\\s*\\)\\s*)??\\z", 66);
		SEPARATORS = new char[]{':', '_'};
		ESCAPE_TOKENS = new AttributeIndex(new String[]{"\\m", "\\v", "\\b", "\\f"});
	}
}
