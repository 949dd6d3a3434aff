/*
 * JavaScript action that opens a URI: with newWindow true the script is app.launchURL("<normalized
 * uri>", true); the URI is first normalised as it is for UriAction.
 */
package app.chart;

class LaunchUrlAction extends JavaScriptAction
{
	LaunchUrlAction(String uri, boolean newWindow)
	{
		this.setScript(buildLaunchScript(uri, newWindow));
	}

	private static String buildLaunchScript(String uri, boolean newWindow)
	{
		String normalizedUri = UriAction.normalizeUri(uri);

		return StringUtils.format(
				"app.launchURL(\"{0}\", {1});",
				normalizedUri,
				newWindow ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
