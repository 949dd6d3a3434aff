/*
 * Stores a 5x5 float matrix that transforms ARGB colours. transformColor treats a colour as a row
 * vector: each output channel is one column dotted with red, green, blue and alpha, plus a row-4
 * offset. multiply forms the ordinary product of two matrices, and get, set and isIdentity work on
 * single entries.
 */
package app.chart;

/**
 * 5x5 color matrix. Rows 0-3 weight the red, green, blue and alpha channels;
 * row 4 holds constant offsets.
 */
public class ColorTransformMatrix
{
	float[][] data;

	/**
	 * With false every entry stays 0, which multiply needs as the start of its running sums.
	 */
	private ColorTransformMatrix( boolean identity )
	{
		data = new float[5][5];
		if( identity )
		{
			for( int i = 0; i < 5; ++i )
			{
				data[i][i] = 1.0f;
			}
		}
	}

	/**
	 * Constructs the matrix as an identity 
	 */
	public ColorTransformMatrix()
	{
		this(true);
	}

	/**
	 * Constructs the matrix given a 5x5 array
	 */
	public ColorTransformMatrix( float[][] matrix )
	{
		super();
		data = new float[5][5];

		for( int i = 0; i < 5; i++ )
		{
			for( int j = 0; j < 5; j++ )
			{
				data[i][j] = matrix[i][j];
			}
		}
	}

	public static ColorTransformMatrix multiply( ColorTransformMatrix leftMatrix,
			ColorTransformMatrix rightMatrix )
	{
		if( leftMatrix == null )
			throw new IllegalArgumentException("leftMatrix");

		if( rightMatrix == null )
			throw new IllegalArgumentException("rightMatrix");

		ColorTransformMatrix output = new ColorTransformMatrix(false);
		for( int i = 0; i < 5; i++ )
		{
			for( int j = 0; j < 5; j++ )
			{
				for( int k = 0; k < 5; k++ )
				{
					// Entry (i, j) accumulates the sum over k of left(i, k) times right(k, j).
					output.set(i, j, output.get(i, j) + leftMatrix.get(i, k) * rightMatrix.get(k, j));
				}
			}
		}

		return output;
	}

	public static ArgbColor transformColor( ArgbColor color, ColorTransformMatrix matrix )
	{
		// Offsets in row 4 are fractions of 255. With red 100, weight 1 and offset 0.2 the result
		// is 151. ArgbColor clamps every channel into 0-255.
		int r = MathUtil.truncateToInt(color.getRed() * matrix.get(0, 0) + color.getGreen() * matrix.get(1, 0)
				+ color.getBlue() * matrix.get(2, 0) + color.getAlpha() * matrix.get(3, 0)
				+ matrix.get(4, 0) * 255);
		int g = MathUtil.truncateToInt(color.getRed() * matrix.get(0, 1) + color.getGreen() * matrix.get(1, 1)
				+ color.getBlue() * matrix.get(2, 1) + color.getAlpha() * matrix.get(3, 1)
				+ matrix.get(4, 1) * 255);
		int b = MathUtil.truncateToInt(color.getRed() * matrix.get(0, 2) + color.getGreen() * matrix.get(1, 2)
				+ color.getBlue() * matrix.get(2, 2) + color.getAlpha() * matrix.get(3, 2)
				+ matrix.get(4, 2) * 255);
		int a = MathUtil.truncateToInt(color.getRed() * matrix.get(0, 3) + color.getGreen() * matrix.get(1, 3)
				+ color.getBlue() * matrix.get(2, 3) + color.getAlpha() * matrix.get(3, 3)
				+ matrix.get(4, 3) * 255);

		// ArgbColor takes alpha first.
		return new ArgbColor(a, r, g, b);
	}

	public float get( int xy, int row )
	{
		return data[xy][row];
	}

	/**
	 * Only upper bounds are checked here; a negative index is rejected by the array access itself.
	 */
	public void set( int xy, int row, float value )
	{
		if( xy > 4 || row > 4 )
		{
			throw new IndexOutOfBoundsException("DrColorMatrix has size 5x5.");
		}
		data[xy][row] = value;
	}

	public boolean isIdentity()
	{
		boolean identity = true;

		// Compares floats exactly; the identity flag also ends both loops at the first entry that
		// differs.
		for( int i = 0; identity && i < 5; ++i )
		{
			for( int j = 0; identity && j < 5; ++j )
			{
				float val = data[i][j];
				if( (i == j && val != 1.0f) || (i != j && val != 0.0f) )
					identity = false;
			}
		}

		return identity;
	}
}
