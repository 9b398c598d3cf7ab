/*
 * Entry screen that gets a photo from the gallery, or from the camera into temp.jpg, and then
 * opens CropImageActivity with "isFromMain". The hand-off goes through ImageHolder.selectedUri. A
 * gallery result stores the picked uri, and a camera result clears it so the cropper reads
 * temp.jpg. EditorActivity also uses tempFile, writing temp.jpg before it opens the cropper. Back
 * opens Exit instead of closing the screen.
 */
package com.draravik.sixpackabsphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import helper.image.ImageHolder;

import java.io.File;

/**
 * Home screen: a photo from the gallery or the camera goes to CropImageActivity.
 */
public class MainActivity extends Activity {

    /**
     * Request codes; a result with any other code returns before the cropper opens.
     */
    static final int PICK_GALLERY = 1, PICK_CAMERA = 2;

    /**
     * Read by Exit, which loads its own ad while this is null.
     */
    public static UnifiedNativeAd nativeAd;

    /**
     * temp.jpg where CropImageActivity reads it: external storage when mounted, else the files dir.
     */
    static File tempFile(Context context) {
        // The storage state is read on every call; when mounted, the file is temp.jpg at the root
        // of external storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                new File(Environment.getExternalStorageDirectory(), "temp.jpg")
                : new File(context.getFilesDir(), "temp.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_GALLERY);
            }
        });
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getUriForFile turns the file into a content uri. Its authority must match a
                // FileProvider declared in the manifest, and the file must lie under that
                // provider's paths, or the call throws IllegalArgumentException.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this,
                        "com.example.sixpackabsphotoeditor.provider", tempFile(MainActivity.this)));
                // Lets the camera app write into the uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, PICK_CAMERA);
            }
        });
        findViewById(R.id.btnPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the user on this screen.
        if (resultCode != RESULT_OK) return;
        if (requestCode == PICK_GALLERY) {
            // The content uri of the picked image.
            ImageHolder.selectedUri = data.getData();
        } else if (requestCode == PICK_CAMERA) {
            // CropImageActivity falls back to temp.jpg only while no uri is selected.
            ImageHolder.selectedUri = null;
        } else {
            return;
        }
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("isFromMain", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays in the back stack beneath Exit.
        startActivity(new Intent(this, Exit.class));
    }
}
