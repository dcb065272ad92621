package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect;

public final class BuildConfig {
    // A setting: the system property download.api points runs at another counter service.
    public static final String Download_api = System.getProperty("download.api", "https://api.example/app/api_services/");
    public static final String APPLICATION_ID = "com.example.hd.effect.video.image.picture.blur.editor.dslreffect";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.4";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 4;
}
