package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The download counter's JSON reply, read by Gson.
 */
public class ModelResponse {

    @SerializedName("response_code")
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}
