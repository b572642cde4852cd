/*
 * Invocable callback whose accept method takes three typed arguments.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Action3<T1,T2,T3> extends Invocable {
    public void accept(T1 t1,T2 t2,T3 t3);
}
