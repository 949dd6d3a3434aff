/*
 * Each opened link sends the owner a warning with code 1; closing a link does nothing.
 */
package com.solteto.writer;

class BookmarkHandler extends Annotations
{
	private WarningCollector owner;

	BookmarkHandler(WarningCollector owner)
	{
		this.owner = owner;
	}

	@Override
	void openLink(String value)
	{
		owner.warn(1, "Bookmarks are not supported in XAML yet.");
	}

	@Override
	void closeLink(String key)
	{
	}
}
