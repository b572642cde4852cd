/*
 * Builds a raw RxJava Observer from a NetChainOfResponsibility.
 */
package com.hikvision.gis.fireMsg.api;

import io.reactivex.Observer;

import com.hikvision.gis.fireMsg.domain.NetChainOfResponsibility;

public interface ChainRequest {
    Observer requestChain(NetChainOfResponsibility netChain);
}
