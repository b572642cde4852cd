/*
 * Invocable callback whose accept method takes two typed arguments.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Action2<T1,T2> extends Invocable {
    public void accept(T1 t1,T2 t2);
}
