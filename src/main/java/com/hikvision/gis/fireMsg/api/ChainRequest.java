package com.hikvision.gis.fireMsg.api;

import b.a.ae;

import com.hikvision.gis.fireMsg.domain.NetChainOfResponsibility;

public interface ChainRequest {
    /**
     * Takes the whole chain as one object instead of separate url and token arguments.
     */
    ae requestChain(NetChainOfResponsibility netChain);
}
