/*
 * Invocable callback whose accept method takes any number of untyped arguments.
 */
package org.zenlavia.Bundle.rpc.callback;

/**
 * 回调 ActionVarargs
 */
public interface ActionVarargs extends Invocable {
    public void accept(Object... args);
}
