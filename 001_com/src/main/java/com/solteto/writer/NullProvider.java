/*
 * A DataWriterFactory whose create always returns null instead of a writer.
 */
package com.solteto.writer;

class NullProvider implements DataWriterFactory
{
	@Override
	public DataWriter create()
	{
		return null;
	}
}
