/*
 * Returns the path component of the URI as given by Uri.getPath().
 */
package com.ixlavik.printer.lib;

import android.net.Uri;

public class UtilUri
{
	public static String getRealPath(Uri fileUri)
	{
		return fileUri.getPath();
	}
}
