/*
 * A single callback that receives a Throwable reported as an error.
 */
package org.zenlavia.Bundle.log;

/**
 * 错误处理
 * 
 */
public interface LogListener {
	public void onError(Throwable ex);
	
}
