/*
 * Decodes and encodes CFF DICT data. parse feeds each byte to readOperation, which turns operand
 * bytes into Integer or Double values on a CffDictReader and files them when an operator byte
 * arrives. write sorts the dict's operators by operatorTable and emits each operand list followed
 * by its operator. Integers take the shortest form that fits, and reals are packed as nibbles.
 * Operators listed in operatorCodes always get 5-byte integers, so their encoded length does not
 * depend on their values.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class CffDictCodec
{
	// Operators whose operands are always written as 5-byte integers.
	private static int[] operatorCodes = new int[] { 15, 16, 17, 18, 19, 1236, 1237 };
	// Operator -> position in the output order.
	private static IntIntMap operatorTable = new IntIntMap();
	
	static
	{
		operatorTable.put(1220, 0);
		operatorTable.put(1230, 1);
		operatorTable.put(0, 2);
		operatorTable.put(1, 3);
		operatorTable.put(1200, 4);
		operatorTable.put(2, 5);
		operatorTable.put(3, 6);
		operatorTable.put(4, 7);
		operatorTable.put(1201, 8);
		operatorTable.put(1202, 9);
		operatorTable.put(1203, 10);
		operatorTable.put(1204, 11);
		operatorTable.put(1205, 12);
		operatorTable.put(1206, 13);
		operatorTable.put(1207, 14);
		operatorTable.put(13, 15);
		operatorTable.put(5, 16);
		operatorTable.put(1208, 17);
		operatorTable.put(14, 18);
		operatorTable.put(15, 19);
		operatorTable.put(16, 20);
		operatorTable.put(17, 21);
		operatorTable.put(1221, 22);
		operatorTable.put(1222, 23);
		operatorTable.put(1223, 24);
		operatorTable.put(1231, 25);
		operatorTable.put(1232, 26);
		operatorTable.put(1233, 27);
		operatorTable.put(1234, 28);
		operatorTable.put(1235, 29);
		operatorTable.put(1237, 30);
		operatorTable.put(1236, 31);
		operatorTable.put(1238, 32);
		operatorTable.put(18, 33);
		operatorTable.put(6, 34);
		operatorTable.put(7, 35);
		operatorTable.put(8, 36);
		operatorTable.put(9, 37);
		operatorTable.put(1209, 38);
		operatorTable.put(1210, 39);
		operatorTable.put(1211, 40);
		operatorTable.put(10, 41);
		operatorTable.put(11, 42);
		operatorTable.put(1212, 43);
		operatorTable.put(1213, 44);
		operatorTable.put(1214, 45);
		operatorTable.put(1217, 46);
		operatorTable.put(1218, 47);
		operatorTable.put(1219, 48);
		operatorTable.put(20, 49);
		operatorTable.put(21, 50);
		operatorTable.put(19, 51);
	}
	/**
	 * Rebuilds a number string from nibbles: 0–9 are digits, 10 a point, 11 an exponent, 12 a
	 * negative exponent and 14 a minus sign; 13 throws.
	 */
	private static double decodeReal(ArrayList nibbles)
	{
		StringBuilder sb = new StringBuilder();
		Iterator iterator = nibbles.iterator();
		while (iterator.hasNext())
		{
			int nibble = ((Integer)iterator.next()).intValue();
			switch (nibble)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					StringBuilderUtil.appendNonNull(sb, Formats.intToString(nibble));
					break;
				case 10:
					StringBuilderUtil.appendNonNull(sb, ".");
					break;
				case 11:
					StringBuilderUtil.appendNonNull(sb, "E");
					break;
				case 12:
					StringBuilderUtil.appendNonNull(sb, "E-");
					break;
				case 14:
					StringBuilderUtil.appendNonNull(sb, "-");
					break;
				default:
					throw new IllegalArgumentException("Invalid nibble value.");
			}
		}
		return Formats.parseDoubleOrZero(sb.toString());
	}
	public static CffTopDict parse(byte[] data)
	{
		// Operands pile up in the reader until an operator stores them, so the whole array is
		// consumed before the dict is wrapped.
		CffDictReader reader = new CffDictReader(data);
		while (!reader.isAtEnd())
			readOperation(reader);
		return new CffTopDict(reader.getDict());
	}
	private static void readSmallOperator(byte small, CffDictReader reader)
	{
		// Byte 12 is an escape: the next byte plus 1200 forms a two-byte operator, e.g. 12 then 30
		// gives 1230.
		if ((small & 255) == 12)
			reader.storeOperator((reader.readByte() & 255) + 1200);
		else
			reader.storeOperator(small & 255);
	}
	private static void readOperation(CffDictReader reader)
	{
		byte small = reader.readByte();
		// Byte ranges pick the encoding; values not covered here (22–27, 31, 255) are consumed and
		// skipped.
		if ((small & 255) >= 0 && (small & 255) <= 21)
			readSmallOperator(small, reader);
		else if ((small & 255) >= 32 && (small & 255) <= 246)
			readSmallInt(small, reader);
		else if ((small & 255) >= 247 && (small & 255) <= 250)
			readPositiveInt(small, reader);
		else if ((small & 255) >= 251 && (small & 255) <= 254)
			readNegativeInt(small, reader);
		else if ((small & 255) == 28)
			readShortInt(reader);
		else if ((small & 255) == 29)
			readInt32(reader);
		else if ((small & 255) == 30)
			readReal(reader);
	}
	private static void writeReal(StreamWriter writer, double value) throws IOException
	{
		// For example, a string "-1.5" gives nibbles 14, 1, 10, 5, then a 15 terminator and, since
		// the count is odd, a second 15 for padding, producing bytes 30, 0xE1, 0xA5, 0xFF.
		String strReal = Formats.formatDouble(value);
		ArrayList nibbles = new ArrayList();
		for (int i = 0; i < strReal.length(); i++)
		{
			switch (strReal.charAt(i))
			{
				case '-':
					ListUtils.add(nibbles, 14);
					break;
				case '.':
					ListUtils.add(nibbles, 10);
					break;
				case 'E':
					// An exponent sign is folded into the exponent nibble and its character
					// skipped; any other characters in the string are dropped.
					if (strReal.charAt(i + 1) == '-')
					{
						ListUtils.add(nibbles, 12);
						i++;
					}
					else if (strReal.charAt(i + 1) == '+')
					{
						ListUtils.add(nibbles, 11);
						i++;
					}
					else
						ListUtils.add(nibbles, 11);
					break;
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					ListUtils.add(nibbles, Formats.parseIntTrimmed(strReal.substring(i, i + 1)));
			}
		}
		ListUtils.add(nibbles, 15);
		if (nibbles.size() % 2 == 1)
			ListUtils.add(nibbles, 15);
		writer.writeByte((byte)30);
		for (int i = 0; i < nibbles.size() / 2; i++)
		{
		    int first = ((Integer)nibbles.get(i * 2)).intValue();
			// Two nibbles per byte, high nibble first.
			writer.writeByte((byte) (short) (first << 4 | (((Integer)nibbles.get(i * 2 + 1)).intValue())));
		}
	}
	private static void writeOperator(StreamWriter writer, int operator) throws IOException
	{
		// Operators from 1200 up are written back as escape byte 12 followed by the offset from
		// 1200.
		if (operator >= 1200)
		{
			writer.writeByte((byte)12);
			writer.writeByte((byte)(operator - 1200));
		}
		else
			writer.writeByte((byte)operator);
	}
	private static void writeOperation(StreamWriter writer, int key, ArrayList value) throws IOException
	{
		if (!isOperator(key))
			throw new IllegalStateException("Invalid operator.");
		boolean isPrivate = isPrivateOperator(key);
		Iterator iterator = value.iterator();
		while (iterator.hasNext())
		{
			Object operand = iterator.next();
			// Operators in operatorCodes accept only Integer operands and write them as 5-byte
			// ints; others pick the shortest encoding.
			if (!isPrivate)
				writeOperand(writer, operand);
			else if (operand instanceof Integer)
				writeInt32(writer, ((Integer)operand).intValue());
			else
				throw new IllegalStateException("Unsupported operand type.");
		}
		// The operator follows its operands, matching how readOperation collects operands before
		// the operator.
		writeOperator(writer, key);
	}
	public static void write(StreamWriter writer, CffTopDict topDict) throws IOException
	{
		int[] operators = sortedOperators(topDict);
		int count = operators.length;
		for (int i = 0; i < count; ++i)
		{
			int operator = operators[i];
			writeOperation(writer, operator, (ArrayList)topDict.getDict().get(operator));
		}
	}
	private static void writeOperand(StreamWriter writer, Object value) throws IOException
	{
		if (value instanceof Integer)
			writeInt(writer, ((Integer)value).intValue());
		else if (value instanceof Double)
			writeReal(writer, ((Double)value).doubleValue());
		else
			throw new IllegalStateException("Unsupported operand type.");
	}
	private static boolean isOperator(int value)
	{
		// Single-byte operators are 0–21 without 12, which is reserved for the escape; escaped
		// ones span 1200–1455, the range that 12 plus any second byte can form.
		return value >= 0 && value <= 21 && value != 12
			|| value >= 1200 && value <= 1455;
	}
	private static boolean isOrdered(int a, int b)
	{
		// Starts from true so only pairs judged out of order cause a swap, letting the sort in
		// sortedOperators end.
		boolean ret = true;
		int indexA = operatorTable.get(a);
		int indexB = operatorTable.get(b);
		if (!IntIntMap.isMissing(a) || !IntIntMap.isMissing(b))
		{
			if (IntIntMap.isMissing(a))
				ret = false;
			else if (!IntIntMap.isMissing(b) && indexA > indexB)
				ret = false;
		}
		return ret;
	}
	private static int[] sortedOperators(CffTopDict topDict)
	{
		// Collects the dict's keys and bubble-sorts them, repeating passes until one makes no
		// swap.
		int[] arr = new int[topDict.getDict().size()];
		IntObjectMapEnumerator dictEnumerator = topDict.getDict().enumerator();
		int i = 0;
		while (dictEnumerator.moveNext())
		{
			arr[i] = dictEnumerator.currentKey();
			++i;
		}
		boolean altered;
		do
		{
			altered = false;
			for (i = 0; i < arr.length - 1; i++)
			{
				if (!isOrdered(arr[i], arr[i + 1]))
				{
					// swap arr[i], arr[i + 1]
					int temp = arr[i];
					arr[i] = arr[i + 1];
					arr[i + 1] = temp;
					altered = true;
				}
			}
		}
		while (altered);
		return arr;
	}
	private static int combineSmallInt(int first, int second)
	{
		// Reverses writePositiveInt: bytes 248, 136 give 1 * 256 + 136 + 108 = 500.
		return (first - 247) * 256 + second + 108;
	}
	private static void readSmallInt(byte small, CffDictReader reader)
	{
		reader.addInt(unbiasSmallInt(small & 255));
	}
	private static void readShortInt(CffDictReader reader)
	{
		int value = (reader.readByte() & 255) << 8;
		value |= reader.readByte() & 255;
		// The cast sign-extends the 16-bit value, so bytes 0xFF 0x38 give -200.
		reader.addInt((short)value);
	}
	private static void writeInt(StreamWriter writer, int value) throws IOException
	{
		// Ranges run from cheapest to widest: one byte for -107 to 107, two bytes up to ±1131,
		// three bytes for 16-bit values, five bytes otherwise.
		if (value >= -107 && value <= 107)
			writeSmallInt(writer, value);
		else if (value >= 108 && value <= 1131)
			writePositiveInt(writer, value);
		else if (value >= -1131 && value <= -108)
			writeNegativeInt(writer, value);
		else if (value >= -32768 && value <= 32767)
			writeShortInt(writer, value);
		else
			writeInt32(writer, value);
	}
	private static boolean isPrivateOperator(int operator)
	{
		boolean ret = false;
		int[] arr;
		int i;
		int op;
		// Linear scan over the seven codes in operatorCodes.
		for (arr = operatorCodes, i = 0; i < arr.length; i++)
		{
			op = arr[i];
			if (operator == op)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	private static int unbiasSmallInt(int value)
	{
		// One-byte integers are stored with a bias of 139, so byte 32 gives -107 and 246 gives
		// 107.
		return value - 139;
	}
	private static int combineNegativeInt(int first, int second)
	{
		// Reverses writeNegativeInt: bytes 252, 136 give -256 - 136 - 108 = -500.
		return -(first - 251) * 256 - second - 108;
	}
	private static void readPositiveInt(byte first, CffDictReader reader)
	{
		reader.addInt(combineSmallInt(first & 255, reader.readByte() & 255));
	}
	private static void readInt32(CffDictReader reader)
	{
		int value = (reader.readByte() & 255) << 24;
		value |= (reader.readByte() & 255) << 16;
		value |= (reader.readByte() & 255) << 8;
		value |= reader.readByte() & 255;
		reader.addInt(value);
	}
	private static void writeSmallInt(StreamWriter writer, int value) throws IOException
	{
		writer.writeByte((byte)(short)(value + 139));
	}
	private static void readNegativeInt(byte first, CffDictReader reader)
	{
		reader.addInt(combineNegativeInt(first & 255, reader.readByte() & 255));
	}
	private static void readReal(CffDictReader reader)
	{
		reader.addDouble(decodeReal(readNibbles(reader)));
	}
	private static void writePositiveInt(StreamWriter writer, int value) throws IOException
	{
		// For example, 500 gives first 392 / 256 + 247 = 248 and second 392 % 256 = 136.
		short first = (short)((value - 108) / 256 + 247);
		short second = (short)((value - 108) % 256);
		writer.writeByte((byte)first);
		writer.writeByte((byte)second);
	}
	private static ArrayList readNibbles(CffDictReader reader)
	{
		ArrayList nibbles = new ArrayList();
		// Reads until a 15 nibble appears in either half; the terminator is not added, and a
		// high-half 15 ends the loop before the low half is looked at.
		while (true)
		{
			int value = reader.readByte();
			int high = (value & 255 & 240) >> 4;
			int low = value & 255 & 15;
			if (high == 15)
				break;
			ListUtils.add(nibbles, high);
			if (low == 15)
				break;
			ListUtils.add(nibbles, low);
		}
		return nibbles;
	}
	private static void writeNegativeInt(StreamWriter writer, int value) throws IOException
	{
		// For example, -500 gives first 392 / 256 + 251 = 252 and second 136.
		short first = (short)((-value - 108) / 256 + 251);
		short second = (short)((-value - 108) % 256);
		writer.writeByte((byte)first);
		writer.writeByte((byte)second);
	}
	private static void writeShortInt(StreamWriter writer, int value) throws IOException
	{
		// Prefix byte 28 marks a 16-bit integer, followed by two value bytes.
		writer.writeByte((byte)28);
		writer.writeSwappedShort((short)value);
	}
	private static void writeInt32(StreamWriter writer, int value) throws IOException
	{
		// Prefix byte 29 marks a 32-bit integer, so every private operand takes five bytes.
		writer.writeByte((byte)29);
		writer.writeSwappedInt(value);
	}
}
