/*
 * Builds one Retrofit instance on first use, with a Gson converter and the base URL from
 * BuildConfig.Download_api. Later calls return that same instance. Endpoint paths such as those in
 * AdsApiInterface resolve against that base URL.
 */
package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.ads;

import com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdsApiClient {

    private static Retrofit retrofit;

    public static Retrofit getDownloaderClient() {

        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.baseUrl(BuildConfig.Download_api);
            retrofit = builder.build();
        }
        return retrofit;
    }
}
