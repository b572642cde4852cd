/*
 * Invocable callback whose accept method takes five typed arguments.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Action5<T1,T2,T3,T4,T5> extends Invocable {
    public void accept(T1 t1,T2 t2,T3 t3,T4 t4,T5 t5);
}
