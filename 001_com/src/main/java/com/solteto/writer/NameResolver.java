package com.solteto.writer;

/**
 * Resolves a name from two strings.
 */
public interface NameResolver {

	/**
	 * Resolves a name.
	 * 
	 * @param locationType first input
	 * @param currentValue second input
	 * @return resolved name
	 */
	String resolveName(
		final String locationType,
		final String currentValue);
}
