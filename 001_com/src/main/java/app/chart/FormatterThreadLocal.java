/*
 * Gives each thread its own LocaleFormatter, created on that thread's first get() call.
 */
package app.chart;

class FormatterThreadLocal extends ThreadLocal
{
	protected LocaleFormatter createFormatter()
	{
		return new LocaleFormatter();
	}
	
	@Override
	protected Object initialValue()
	{
		return createFormatter();
	}
}
