/*
 * Abstract three-part version, ordered by major, then minor, then patch, and printed as
 * "major.minor.patch".
 */
package com.solteto.writer;

import app.chart.IntCompare;

abstract class DottedVersion implements Comparable
{
	private int major;
	private int minor;
	private int patch;

	protected DottedVersion(int major, int minor, int patch)
	{
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	protected int getMajor()
	{
		return this.major;
	}

	/**
	 * Compares the fields in priority order and stops at the first one that differs. For example,
	 * 1.2.9 against 1.3.0 is decided by minor (2 < 3), giving a negative result. A null other
	 * counts as lower, so the result is 1.
	 */
	int compareVersions(DottedVersion other)
	{
        int result;
        if (other == null)
            result = 1;
        else
        {
            result = IntCompare.compare(this.major, other.major);
            if (result == 0)
            {
                result = IntCompare.compare(this.minor, other.minor);
                if (result == 0)
                    result = IntCompare.compare(this.patch, other.patch);
            }
        }

        return result;
	}

	protected int getMinor()
	{
		return this.minor;
	}

	protected int getPatch()
	{
		return this.patch;
	}

	/**
	 * Casts without checking, so comparing with anything that is not a DottedVersion throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object otherVersion)
	{
		return compareVersions((DottedVersion)otherVersion);
	}

	@Override
	public String toString()
	{
		// For example, major 1, minor 2, patch 3 prints as "1.2.3".
		StringBuilder sb = new StringBuilder();
		sb.append(this.major).append('.').append(this.minor).append('.').append(this.patch);
		return sb.toString();
	}
}
