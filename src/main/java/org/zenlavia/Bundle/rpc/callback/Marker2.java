package org.zenlavia.Bundle.rpc.callback;

/**
 * A marker interface used to identify certain FunctionalInterfaces as being invokable
 * RPC style via the RPC framework.
 *
 */
public interface Marker2 {
}
