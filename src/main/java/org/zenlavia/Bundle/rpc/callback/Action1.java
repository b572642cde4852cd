/*
 * Invocable callback whose accept method takes one typed argument.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Action1<T> extends Invocable {
    public void accept(T t1);
}
