package com.solteto.writer;

/**
 * Field type of kind 8 that is always empty
 */
class WideFieldType extends StackState
{
	@Override
	int getKind()
	{
		return 8;
	}

	/**
	 * This is empty regardless of content.
	 */
	@Override
	boolean isEmpty()
	{
		return true;
	}
}
