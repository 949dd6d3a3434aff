package com.solteto.writer;

class CancelCheck {

	/**
	 * Checks interruption status of the current thread.
	 * 
	 * @throws InterruptedException if {@link Thread#interrupted()} returns true
	 */
	static void checkInterrupted() throws InterruptedException 
	{
		// Thread.interrupted clears the flag, so a later check will not see it.
		if (Thread.interrupted()) throw(new InterruptedException("Docmill has been interrupted by a user request."));
	}
}
