package app.chart;

class StateHolder implements PropertySource
{
	private PropertyStore state;
	
	/**
	 * Leaves state null; InheritingPropertyStore.getValue then returns null for ids missing locally.
	 */
	public StateHolder()
	{
		
	}

	public StateHolder(PropertyStore properties)
	{
		this.state = properties;
	}

	public PropertyStore getState()
	{
		return state;
	}
}
