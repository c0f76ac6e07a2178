/*
 * Stand-in for com.esafirm.imagepicker.features.ImagePicker, a library no registry here serves.
 * The picking is the phone's: start() asks the system picker for one item, for a result on the
 * activity, and the picked item's Uri comes back in the result Intent's data.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private static final int REQUEST_CODE = 553;

    private final Activity mActivity;
    private boolean mIncludeVideo;
    private String mTitle;

    private ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        mIncludeVideo = includeVideo;
        return this;
    }

    /** The system picker returns one item unless asked for more, so this needs to change nothing. */
    public ImagePicker single() {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        mTitle = title;
        return this;
    }

    public void start() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (mIncludeVideo) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType("image/*");
        }
        mActivity.startActivityForResult(Intent.createChooser(pick, mTitle), REQUEST_CODE);
    }
}
