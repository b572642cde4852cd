/*
 * Puts every Action callback under Marker2 without adding any methods.
 */
package org.zenlavia.Bundle.rpc.callback;

public interface Invocable extends Marker2 {
}
