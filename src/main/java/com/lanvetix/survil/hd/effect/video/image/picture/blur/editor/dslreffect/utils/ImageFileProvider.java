package com.lanvetix.survil.hd.effect.video.image.picture.blur.editor.dslreffect.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands files on external storage to other apps as content:// Uris (the camera's capture, the
 * shared picture), because from Android 7 a file:// Uri that leaves the app throws. Other apps
 * reach a file only through the read or write grant of the intent that carries its Uri.
 */
public class ImageFileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileprovider")
                .path(file.getAbsolutePath().substring(root.length())).build();
    }

    /** The file that the Uri names, kept inside external storage. */
    private static File getFile(Uri uri) throws FileNotFoundException {
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root, uri.getPath());
        try {
            if (file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            // Falls through to the refusal below.
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /** The name and size that receiving apps ask for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath());
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    /** The app writes and shares PNG pictures only. */
    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
