package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Strings;
import app.chart.Units;

class TextFieldSpan extends AbstractCounter {

	private FormInput field;

	private String text = "";

	private int cachedCode;

	TextFieldSpan(FormInput field) {
		super(0);
		this.field = field;
	}

	@Override
	int countItems() throws IOException {
		return getFormInput().getTypeCode();
	}

	@Override
	boolean hasMore() throws IOException {
		return getFormInput().getTypeCode() == 1 && getFormInput().isSelected();
	}

	FormInput getFormInput() {
		return field;
	}

	/**
	 * Walks back from this span to the nearest TreeNode with base offset 2 whose start marker
	 * is the form field's own start, compared by reference. Returns null if none is found, and throws
	 * if this span is not in its container's list.
	 */
	TreeNode findFieldStart() throws IOException {
		FieldStartMarker key = getFormInput().getOptions().getStart();
		ListCursor cursor = getOwnerNode().getCursor().copyCursor();
		if (!cursor.moveTo(this)) {
			throw new IllegalStateException("Cannot move.");
		}
		while (cursor.movePrevious()) {
			InlineItem node = (InlineItem) cursor.getCurrent();
			if (node.getBaseOffset() == 2
					&& ((node instanceof TreeNode) && ((TreeNode) node).getSource() == key)) {
				return (TreeNode) node;
			}
		}
		return null;
	}

	@Override
	InlineItem copyTo(InlineItem target) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// The copy shares the same FormInput, but text and cachedCode start empty and are refilled
		// by onIndexChange.
		return super.copyTo(target == null ? new TextFieldSpan(field) : target);
	}

	@Override
	int computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return getFormInput().getFormType() == 71 ? getContext().getEffectiveSize() : super
				.computeWidth();
	}

	@Override
	int getMeasure() {
		// Measure, placeholder state and hasNoStyle all follow from text alone, which only
		// onIndexChange sets.
		return "".equals(text) ? 0 : 1024;
	}

	@Override
	int getBaseOffset() {
		return 1;
	}

	@Override
	boolean isPlaceholder() {
		return !Strings.isNotEmpty(text);
	}

	@Override
	void onIndexChange(int oldValue) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Text is filled only when the old value is 1. For field code 71 it is a single "." and,
		// if unchecked, the font sizes come from the numeric value. For code 83 the display value
		// shows only when form fields are kept (isNoLineBreak): TreeNode then lays out no result.
		if (oldValue == 1) {
			FormInput input = getFormInput();
			switch (input.getFormType()) {
			case 71:
				text = ".";
				if (input.isUnchecked()) {
					TextFormat memo = TextFormat.copyOf(getContext());
					memo.setFontSize(Units.thousandthsRounded(input.getNumericValue()));
					memo.setFontSizeAlt(Units.thousandthsRounded(input.getNumericValue()));
					setContext(TextFormat.intern(memo));
				}
				break;
			case 83:
				text = Strings.isNotEmpty(input.getDisplayValue()) && getParams().isNoLineBreak() ? input
						.getDisplayValue() : "";
				break;
			}
		}
	}

	@Override
	int hasNoStyle() {
		return Strings.isNotEmpty(text) ? 9217 : 0;
	}

	@Override
	int getNodeCount() {
		return 1;
	}

	@Override
	String getText() {
		return text;
	}

	@Override
	int getRole() {
		// Zero also means "not computed", so empty text or a script type of 0 is recomputed on
		// every call.
		if (cachedCode == 0 && Strings.isNotEmpty(getText())) {
			cachedCode = CharClass.getScriptType(getText().charAt(0));
		}
		return cachedCode;
	}

}
