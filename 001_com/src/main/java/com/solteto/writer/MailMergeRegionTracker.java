package com.solteto.writer;

import app.chart.NodeStack;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Tracks mail merge region start and end markers.
 */
class MailMergeRegionTracker
{
	// Names of the regions that are currently open.
	private NodeStack openRegions = new NodeStack();

	// The regions that have been fully closed (start/end).
	private MailMergeRegionList regions = new MailMergeRegionList();

	// The node where the outermost open region started.
	private Field regionStartNode;

	// When true, closed outermost regions are collected.
	private boolean collectRegions;

	/**
	 * With false, markers are still matched but nothing is recorded, so getRegions stays empty.
	 */
	MailMergeRegionTracker(boolean collectExternalRegions)
	{
		this.collectRegions = collectExternalRegions;
	}

	///#region Mail merge region processing

	private void pushRegionStart(String name, Field node)
	{
		// Only the outermost start node is kept. Nested starts just push their names.
		if (hasOpenRegion() == false) {
			this.regionStartNode = node;
		}

		openRegions.push(name);
	}

	private static final int FOMT_OTHER = 0;
	private static final int FOMT_START = 1;
	private static final int FOMT_END   = 2;

	static boolean isRegionMarker(Field node)
	{
		return getMarkerKind(node) != FOMT_OTHER;
	}

	private void popRegionEnd(String name, Field node)
	{
		// An end with no open region throws.
		if (hasOpenRegion() == false) {
			throw new IllegalStateException(StringUtils.format("Found end of mail merge region '{0}' without matching start.", new Object[]{name}));
		}

		// Get opposing region name and validate.

		String hookItem = (String)this.openRegions.pop();
		// The end must name the most recently opened region, so nested regions close inside out.
		if (Strings.equalsExact(name, hookItem) == false) {
			throw new IllegalStateException(StringUtils.format("Found end of mail merge region '{0}' that does not match start of mail merge region '{1}'.", new Object[]{name, hookItem}));
		}

		// Only outermost regions are recorded, and only when collecting regions.

		if (hasOpenRegion() == false && collectRegions) {
			MailMergeRegion region = new MailMergeRegion(name, this.regionStartNode, node);
			this.regions.add(region);
		}
	}

	private static int getMarkerKind(Field node)
	{
		int result = FOMT_OTHER;

		// Only fields of type 59 can be markers: text mode starts a region, binary mode ends it,
		// and other modes are not markers.
		if (node.getFieldType() == 59) {
			ImageField pnode = (ImageField)node;
			if (pnode.isTextMode()) {
				result = FOMT_START;
			}
			else if (pnode.isBinaryMode()) {
				result = FOMT_END;
			}
		}

		return result;
	}

	/**
	 * Each pair is compared once, and only shared boundary nodes count as overlap.
	 */
	private void validateOverlaps()
	{
		for (int i = 0; i < regions.size(); i++) {
			MailMergeRegion rgn1 = regions.get(i);

			for (int j = i + 1; j < regions.size(); j++) {
				MailMergeRegion rgn2 = regions.get(j);

				// Regions that share a start or end node overlap.

				if (rgn1.getStartNode() == rgn2.getStartNode()
					|| rgn1.getStartNode() == rgn2.getEndNode()
					|| rgn1.getEndNode() == rgn2.getStartNode()
					|| rgn1.getEndNode() == rgn2.getEndNode()) {
					throw new IllegalStateException(StringUtils.format("Mail merge regions '{0}' and '{1}' overlap. Two regions cannot start/end in the same paragraph or occupy the same table row.", new Object[]{rgn1.getRegionName(), rgn2.getRegionName()}));
				}
			}
		}
	}

	void validate()
	{
		validateOverlaps();
	}

	///#endregion

	///#region General properties

	/// <summary>
	/// Returns true if a region is currently open.
	/// </summary>
	boolean hasOpenRegion()
	{
		return openRegions.size() > 0;
	}

	///#endregion

	///#region Node processing

	/// <summary>
	/// Handles region start/end processing for the given node.
	/// </summary>
	/// <returns>True if the node was handled. Otherwise, false.</returns>
	boolean processNode(Field node)
	{
		boolean handled = true;

		switch (getMarkerKind(node)) {
			case FOMT_START:
				{
					ImageField pnode = (ImageField)node;
					String name = pnode.getSourceText();
					pushRegionStart(name, pnode);
				}
				break;
			case FOMT_END:
				{
					ImageField pnode = (ImageField)node;
					String name = pnode.getSourceText();
					popRegionEnd(name, pnode);
				}
				break;
			case FOMT_OTHER:
				handled = false;
				break;
			// Unreachable, since getMarkerKind returns only the three kinds.
			default:
				throw new IllegalStateException();
		}

		return handled;
	}

	///#endregion

	///#region Results

	MailMergeRegionList getRegions()
	{
		return regions;
	}

	///#endregion
}
