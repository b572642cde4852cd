/*
 * Invocable callback whose single method, run, takes no arguments.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Action0  extends Invocable{
	public void run();
}
