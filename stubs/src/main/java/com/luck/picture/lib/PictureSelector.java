// Small working replacement for PictureSelector (com.luck.picture.lib, not served): opens the system picker for
// images or videos, reads the chosen items back as LocalMedia, and shows a picture in the system viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    // The picker's result intent carries only the picked items: what the request asked is kept here until it is read.
    private static Context pendingContext;
    private static List<LocalMedia> pendingSelection = new ArrayList<>();
    private static int pendingMax = Integer.MAX_VALUE;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    void startPicker(Intent intent, int requestCode, List<LocalMedia> selection, int max) {
        pendingContext = activity.getApplicationContext();
        pendingSelection = selection;
        pendingMax = max;
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows the picture at position of medias in the system viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(media.getPath())), media.getPictureType());
        activity.startActivity(intent);
    }

    /**
     * The items chosen earlier (selectionMedia) followed by those picked, each with its file path and MIME type; a
     * content item without a file path is copied into the cache. Empty when the picker gave no result.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        result.addAll(pendingSelection);
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && i < pendingMax; i++) {
            LocalMedia media = read(uris.get(i), data.getType());
            if (media != null) {
                result.add(media);
            }
        }
        pendingSelection = new ArrayList<>();
        pendingMax = Integer.MAX_VALUE;
        return result;
    }

    private static LocalMedia read(Uri uri, String givenType) {
        String path = null;
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && pendingContext != null) {
            ContentResolver resolver = pendingContext.getContentResolver();
            String name = uri.getLastPathSegment();
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0 && cursor.getString(column) != null && new File(cursor.getString(column)).isFile()) {
                        path = cursor.getString(column);
                    }
                    column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (column >= 0 && cursor.getString(column) != null) {
                        name = cursor.getString(column);
                    }
                }
                type = resolver.getType(uri);
            } catch (RuntimeException e) {
                // Nothing the provider could tell: the item is copied below and its type taken from its name.
            }
            if (path == null) {
                path = copy(resolver, uri, name);
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            path = uri.getPath();
        }
        if (path == null) {
            return null;
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        if (type == null) {
            type = givenType != null ? givenType : "application/octet-stream";
        }
        return new LocalMedia(path, type);
    }

    private static String copy(ContentResolver resolver, Uri uri, String name) {
        File dir = new File(pendingContext.getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
