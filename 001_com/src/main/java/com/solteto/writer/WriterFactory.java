package com.solteto.writer;

class WriterFactory
{
	// creates specific writer
	static Mapper createWriter(int fileFormat)
	{
		// Never returns null; unknown codes throw. Several codes share one writer class: 20 to 27
		// all use Format20Writer, and 46 uses Format41Writer. Code 103 is not accepted.
		Mapper writer = null;

		switch (fileFormat)
		{
			case 10:
			case 11:
				writer = new Format10Writer();
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
				writer = new Format20Writer();
				break;
			case 30:
				writer = new Format30Writer();
				break;
			case 31:
				writer = new Format31Writer();
				break;
			case 40:
				writer = new Format40Writer();
				break;
			case 41:
			case 46:
				writer = new Format41Writer();
				break;
			case 42:
				writer = new Format42Writer();
				break;
			case 43:
				writer = new Format43Writer();
				break;
			case 44:
				writer = new Format44Writer();
				break;
			case 45:
				writer = new Format45Writer();
				break;
			case 47:
				writer = new Format47Writer();
				break;
			case 50:
				writer = new Format50Writer();
				break;
			case 51:
				writer = new Format51Writer();
				break;
			case 52:
				writer = new Format52Writer();
				break;
			case 60:
			case 61:
				writer = new Format60Writer();
				break;
			case 70:
				writer = new Format70Writer();
				break;
			case 71:
			case 72:
				writer = new Format71Writer();
				break;
			case 100:
			case 101:
			case 102:
			case 104:
				writer = new Format100Writer();
				break;
			default:
				throw new IllegalArgumentException("Invalid file format requested.");
		}

		return writer;
	}
}
