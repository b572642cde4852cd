/*
 * Supports image upload: uploadImages returns an RxJava Observable for a host and a list of image
 * paths, and parseUploadResult turns a JSON reply string into an UploadImageResult.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.hikvision.gis.domain.UploadImageResult;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: UploadImageApi
 */
public class UploadImageApi {

    public Observable uploadImages(String host, List<String> imagePaths) {
        Observable<Object> observable = Observable.create(
                new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter)
                            throws Exception {
                    }
                }
        );
        return observable;
    }

    /**
     * Reads ret, msg, id and url with JSONObject.getString, which throws JSONException when a key
     * is missing, so a reply that lacks any one of the four fails as a whole; ret is kept as text.
     */
    private UploadImageResult parseUploadResult(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        String ret = object.getString("ret");
        String msg = object.getString("msg");
        String id = object.getString("id");
        String url = object.getString("url");
        UploadImageResult resultUp = new UploadImageResult();
        resultUp.setRet(ret);
        resultUp.setMsg(msg);
        resultUp.setId(id);
        resultUp.setUrl(url);
        return resultUp;
    }
}
