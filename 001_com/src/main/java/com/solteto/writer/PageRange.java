/*
 * Holds a first and last page index and throws IllegalArgumentException, naming the parameter,
 * when either one is negative.
 */
package com.solteto.writer;

class PageRange
{
	private int lastPage;
	private int firstPage;

	private static void throwPageOutOfRange(String name) 
	{
		throw new IllegalArgumentException("Page index is out of range.\r\nParameter name: " + name);
	}

	PageRange(int firstPage, int lastPage)
	{
		if (firstPage < 0) throwPageOutOfRange("page0");
		if (lastPage < 0) throwPageOutOfRange("page1");
		this.firstPage = firstPage;
		this.lastPage = lastPage;
	}

	int getFirstPage()
	{
		return firstPage;
	}

	int getLastPage()
	{
		return lastPage;
	}
}
