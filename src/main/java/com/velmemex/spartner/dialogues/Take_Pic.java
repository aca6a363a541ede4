/*
 * Shows a picture-source dialog whose two rows launch either a camera capture or a gallery content
 * picker, each through a chooser, and then close the dialog. Results go back to the calling
 * activity tagged with request code 101 for camera or 102 for gallery. The click handlers reach
 * the dialog through the static dialog field, which is assigned before the dialog is shown, so it
 * is set once a row can be tapped.
 */
package com.velmemex.spartner.dialogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmemex.spartner.R;
import com.velmemex.spartner.UserPreference;

public class Take_Pic {
    private static AlertDialog.Builder alert;
    /**
     * Holds the dialog from the latest takePic call; both click handlers dismiss whatever this
     * field holds when tapped.
     */
    private static AlertDialog dialog;
    private static UserPreference userPreference;


    /**
     * Passed to startActivityForResult so the returned result can be matched to the source that
     * produced it.
     */
    private static final int SELECT_CAMERA = 101;
    private static final int SELECT_GALLERY = 102;

    public static void takePic(final Activity activity, LinearLayout layout) {
            View custom_dialog = LayoutInflater.from(activity).inflate(R.layout.picture_layout,layout,false);

        ImageView testPicture=custom_dialog.findViewById(R.id.testPicture);
        userPreference = new UserPreference(activity);
        final LinearLayout layCamera = custom_dialog.findViewById(R.id.layCamera);
        LinearLayout layGallery = custom_dialog.findViewById(R.id.layGallery);

        layCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This action string is the value of MediaStore.ACTION_IMAGE_CAPTURE, which asks a
                // camera app to take a photo.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Intent chooser = Intent.createChooser(intent, "Select Picture");
                activity.startActivityForResult(chooser, SELECT_CAMERA);
                // Dismissed right after launching so the dialog is gone when the user returns from
                // the camera.
                dialog.dismiss();

            }
        });

        layGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                Intent chooser = Intent.createChooser(intent, "Select Picture");
                activity.startActivityForResult(chooser, SELECT_GALLERY);
                dialog.dismiss();
            }
        });

        alert = new AlertDialog.Builder(activity);
        alert.setView(custom_dialog);
        dialog = alert.create();
        dialog.show();

    }

}
