/*
 * Property store keyed by integer ids that falls back to the parent's store when an id has no
 * local value.
 */
package app.chart;

class InheritingPropertyStore implements PropertyStore, Cloneable
{
	private IntObjectMap values = new IntObjectMap();
	private PropertySource parent;

	public Object getValue(int id)
	{
		// A locally stored null counts as missing, so it also falls through to the parent.
		Object val = values.get(id);
		
		if (val == null && getParent() != null)
		{
			PropertyStore state = getParent().getState();
			
			if (state != null)
				val = state.getValue(id);
		}

		return val;
	}

	public void setValue(int id, Object value)
	{
		values.add(id, value);
	}

	public void setParent(PropertySource parent)
	{
		this.parent = parent;
	}
	
	public InheritingPropertyStore copy()
	{
		// clone copies fields shallowly, so the values reference is replaced with a new map built
		// from this one. The parent reference stays shared.
		InheritingPropertyStore copy = (InheritingPropertyStore)cloneObject();
		copy.values = new IntObjectMap(values);	
		return copy;
	}

	public Object getLocalValue(int id)
	{
		return values.get(id);
	}

	public PropertySource getParent()
	{
		return parent;
	}

	protected Object cloneObject()
	{
		Object result = null;

		try {
			result = clone();
		}
		catch (CloneNotSupportedException ne) {
			throw new IllegalStateException(ne);
		}

		return result;
	}

}
