/*
 * Declares one Retrofit endpoint: a form-encoded POST to update_download_service.php that sends
 * api_key and package_name fields, with the reply converted to ModelResponse.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.ads;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdsApiInterface {

    @FormUrlEncoded
    @POST("update_download_service.php")
    Call<ModelResponse> download_counter(
            @Field("api_key") String apiKey,
            @Field("package_name") String packageName
    );
}
