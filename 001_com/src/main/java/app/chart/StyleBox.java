/*
 * Holds a width, a height and a camera rotation set through package setters; it has no getters.
 */
package app.chart;

class StyleBox
{
	private int width;
	private int height;
	private CameraRotation style;

	void setWidth(int width)
	{
		this.width = width;
	}

	void setStyle(CameraRotation style)
	{
		this.style = style;
	}

	void setHeight(int height)
	{
		this.height = height;
	}
}
