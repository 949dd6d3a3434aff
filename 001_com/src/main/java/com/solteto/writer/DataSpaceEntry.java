/*
 * Plain holder for one DataSpaceMap entry: its data space name and reference names.
 */
package com.solteto.writer;

import java.util.ArrayList;

class DataSpaceEntry {
	String dataSpaceName;
	ArrayList referenceNames = new ArrayList();
}
