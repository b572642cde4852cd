/*
 * Invocable callback whose accept method takes six typed arguments.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Action6<T1,T2,T3,T4,T5,T6> extends Invocable {
    public void accept(T1 t1,T2 t2,T3 t3,T4 t4,T5 t5,T6 t6);
}
