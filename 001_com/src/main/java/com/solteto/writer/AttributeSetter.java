package com.solteto.writer;

/**
 * Writes one fixed attribute name and value to the writer when accepted.
 */
class AttributeSetter extends NamedMathNode
{

	private String attributeValue;

	/**
	 * <p>
	 * Creates a new AttributeSetter object.
	 * </p>
	 *
	 * 
	 * @param attributeName
	 *        a String.
	 */
	AttributeSetter(String attributeName, String attributeValue)
	{
		super(attributeName);
		this.attributeValue = attributeValue;
	}

	@Override
	void accept(MessageSink writer)
	{
		writer.writeAttributeEscaped(getName(), attributeValue);
	}

}
