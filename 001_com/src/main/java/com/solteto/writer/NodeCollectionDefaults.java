package com.solteto.writer;

/**
 * Holder of the default node collection.
 */
class NodeCollectionDefaults {
	/** Default node collection. */
	static NodeCollection settings =
			new PermissiveRule().wrapper();
}
