/*
 * A shared Value instance whose getKind always returns 0.
 */
package com.solteto.writer;

class ZeroSingleton extends Value
{
	static ZeroSingleton INSTANCE = new ZeroSingleton();

	private ZeroSingleton()
	{
	}

	@Override
	int getKind()
	{
		return 0;
	}
}
