package com.solteto.writer;

/**
 * Product edition.
 */
enum Edition {

	/**
	 * Professional Edition.
	 */
	Professional,

	/**
	 * Enterprise Edition.
	 */
	Enterprise
};
