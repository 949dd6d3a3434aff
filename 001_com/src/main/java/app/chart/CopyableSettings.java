/*
 * Margin settings that can set a pen transform's end from createSpec and copy themselves.
 */
package app.chart;

public class CopyableSettings extends TextMargins {		
	public void applyTo(Pen p) {
		p.getTransform ().setEnd (createSpec ());
	}
	
	public TextMargins copy () {
		CopyableSettings copy = new CopyableSettings ();
		copyTo (copy);
		return copy;
	}
}
