package com.hikvision.gis.fireMsg.remote;

import b.a.aa;
import b.a.b.f_2;
import b.a.y;
import b.a.z;

import com.hikvision.gis.domain.UploadImageResult;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: UploadImageApi
 */
public class UploadImageApi {

    public y uploadImages(String host, List<String> imagePaths) {
        y<Object> observable = y.a(
                new aa<Object>() {
                    @Override
                    public void a(@f_2 z<Object> emitter)
                            throws Exception {
                    }
                }
        );
        return observable;
    }

    /**
     * All four keys ret, msg, id and url must be present: JSONObject.getString throws
     * JSONException when a key is missing, and that exception reaches the caller. Values are kept
     * as strings.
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
