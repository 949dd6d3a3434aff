/*
 * Named option, visible by default. setName ignores null and the names "general" and "standard" in
 * any letter case.
 */
package app.chart;

class NamedOption {
	private boolean visible;
	private String name;

	{
		this.visible = true;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		if ((name != null) && (!"general".equals(name.toLowerCase()))
				&& (!"standard".equals(name.toLowerCase()))) {
			this.name = name;
		}
	}

	public void setVisible(boolean b) {
		this.visible = b;
	}
}
