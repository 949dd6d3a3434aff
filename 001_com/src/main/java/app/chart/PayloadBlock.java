/*
 * Carries two byte arrays, two flags and two integers. Each value is set once by a constructor and
 * then read back through getters, three of which are package-private. The arrays are kept as
 * passed, not copied.
 */
package app.chart;

public class PayloadBlock {

	private byte[] data;
	private byte[] extraData;
	private boolean primaryFlag;
	private boolean secondaryFlag;
	private int firstValue;
	private int secondValue;

	/**
	 * This constructor leaves secondaryFlag false. The six-argument constructor delegates here and
	 * then sets it.
	 */
	public PayloadBlock(byte[] data, byte[] extraData, boolean primaryFlag, int firstValue, int secondValue) {
		this.data = data;
		this.extraData = extraData;
		this.primaryFlag = primaryFlag;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	public PayloadBlock(byte[] data, byte[] extraData, boolean primaryFlag, boolean secondaryFlag, int firstValue, int secondValue) {
		this(data, extraData, primaryFlag, firstValue, secondValue);
		this.secondaryFlag = secondaryFlag;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public boolean isPrimaryFlag() {
		return primaryFlag;
	}

	boolean isSecondaryFlag() {
		return secondaryFlag;
	}

	int getFirstValue() {
		return firstValue;
	}

	int getSecondValue() {
		return secondValue;
	}
}
