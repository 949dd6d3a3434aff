/*
 * Holds a named property whose value must be one of the types that typeOf recognizes: codes 0 to
 * 7, with 8 marking an unsupported value. A Date is stored as a DateTimeValue and turned back into
 * a Date by getValue. stringValue is a separate text that setText changes on its own.
 */
package com.solteto.writer;

import java.util.Date;

import app.chart.ByteUtils;
import app.chart.DateTimeValue;
import app.chart.Strings;

/**
 * Represents a document property with a value and a type.
 * */
public class DocumentProperty implements Cloneable {
	private String name = "";
	private Object value;
	private String stringValue = "";

	/**
	 * The value goes through setValue, so a Date is converted and a null or unsupported value is
	 * rejected during construction.
	 */
	DocumentProperty(String myName, Object myValue) {
		Strings.checkString(myName, "name");
		name = myName;
		setValue(myValue);
	}

	/**
	 * Uses the same codes as typeOf. Type 8 gives null, and any code outside 0 to 8 throws.
	 */
	static Object defaultForType(int myType) {
		Object obj;
		switch (myType) {
			case 0:
				obj = false;
				break;
			case 1:
				obj = DateTimeValue.EMPTY;
				break;
			case 2:
				obj = 0.0d;
				break;
			case 3:
				obj = 0;
				break;
			case 4:
				obj = "";
				break;
			case 5:
				obj = new String[0];
				break;
			case 6:
				obj = new Object[0];
				break;
			case 7:
				obj = ByteUtils.EMPTY;
				break;
			case 8:
				obj = null;
				break;
			default:
				throw new IllegalStateException("Unknown property type.");
		}
		return obj;
	}

	/**
	 * Returns the property type code of the value, 8 when the type is not
	 * supported.
	 */
	static int typeOf(Object myObj) {
		if (myObj instanceof String)
			return 4;
		if (myObj instanceof Boolean)
			return 0;
		if (myObj instanceof DateTimeValue)
			return 1;
		// Long shares code 3 with Integer.
		if ((myObj instanceof Integer) || (myObj instanceof Long))
			return 3;
		if (myObj instanceof Double)
			return 2;
		// String[] is checked before Object[] because every String[] is also an Object[].
		if (myObj instanceof String[])
			return 5;
		if (myObj instanceof Object[])
			return 6;
		return (!(myObj instanceof byte[])) ? 8 : 7;
	}

	public String getName() {
		return name;
	}

	public void setValue(Object myValue) {
		setRawValue((myValue instanceof Date) ? DateTimeValue.fromDate((Date) myValue) : myValue);
	}

	void setRawValue(Object obj) {
		// Null is rejected before the type check. A rejected value leaves the old value in place.
		Strings.checkNotNull(obj, "value");
		if (typeOf(obj) == 8) {
			throw new IllegalArgumentException("The type of the value is not supported for a document property value.");
		}
		value = obj;
	}

	public Object getValue() {
		Object o = getRawValue();
		// Only DateTimeValue is converted; every other value is returned as stored.
		return (o instanceof DateTimeValue) ? ((DateTimeValue) o).toDate() : o;
	}

	Object getRawValue() {
		return value;
	}

	public int getType() {
		return typeOf(getRawValue());
	}

	public int getInt() {
		return (Integer) ((Integer) getRawValue());
	}

	void setInt(int myInt) {
		setRawValue(Integer.valueOf(myInt));
	}

	public double getDouble() {
		return (Double) ((Double) getRawValue());
	}

	DateTimeValue getDocumentValue() {
		return (DateTimeValue) getRawValue();
	}

	void setDocumentValue(DateTimeValue myValue) {
		setRawValue(myValue);
	}

	public boolean getBoolean() {
		return ((Boolean) getRawValue()).booleanValue();
	}

	void setRawText(String myValue) {
		setRawValue((Object) myValue);
	}

	String getStringValue() {
		return stringValue;
	}

	void setText(String myText) {
		Strings.checkNotNull((Object) myText, "value");
		stringValue = myText;
	}

	public byte[] getBytes() {
		return (byte[]) ((byte[]) getRawValue());
	}

	@Override
	public String toString() {
		String s;
		switch (getType()) {
			case 0:
				// Booleans print as Y or N, dates use their display string, and every other type
				// uses its own toString.
				s = ((Boolean) getRawValue()).booleanValue() ? "Y" : "N";
				break;
			case 1:
				s = ((DateTimeValue) getRawValue()).toDisplayString();
				break;
			default:
				s = getRawValue().toString();
				break;
		}
		return s;
	}
}
