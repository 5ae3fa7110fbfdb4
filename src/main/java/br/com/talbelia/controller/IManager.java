package br.com.talbelia.controller;

/**
 * The Class IManager.
 */
public abstract class IManager extends Thread
{

	/* (non-Javadoc)
	 * @see java.lang.Thread#interrupt()
	 */
	@Override
	public abstract void interrupt();

}
