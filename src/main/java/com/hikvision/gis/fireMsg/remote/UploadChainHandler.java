/*
 * Combines the ChainRequest and ImageListCallback roles in one class, holding an UploadImageApi
 * and a delegate ChainRequest as fields.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.Observer;

import com.hikvision.gis.fireMsg.domain.NetChainOfResponsibility;
import com.hikvision.gis.fireMsg.api.ChainRequest;
import com.hikvision.gis.uploadFire.callback.ImageListCallback;

import java.util.List;

public class UploadChainHandler implements ChainRequest, ImageListCallback {
    private UploadImageApi imageUploadApi;
    private ChainRequest delegate;

    @Override
    public Observer requestChain(NetChainOfResponsibility netChainOfResponsibility) {
        return null;
    }

    @Override
    public void onImagesLoaded(String serverAddress, List<String> imagePaths) {

    }
}
