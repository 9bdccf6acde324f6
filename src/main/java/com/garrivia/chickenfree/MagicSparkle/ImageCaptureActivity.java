/*
 * Lets the user take a photo with a camera app or pick one through a chooser, then shows the
 * result in a preview ImageView. Both buttons start an activity for result with their own request
 * code, 1468 for the camera and 2742 for the gallery. onActivityResult routes on that code to
 * decode the returned bitmap. The root view is drawn edge to edge, with padding for the system
 * bars.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garrivia.dietrecipes.R;

import java.io.IOException;

public class ImageCaptureActivity extends AppCompatActivity {
    ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_image_capture);
        // With edge-to-edge on, the root view is padded by the system bar insets so its content is
        // not drawn under the bars. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> ImageCaptureActivity.applyWindowInsets(v, insets));

        View cameraButton = (Button)findViewById(R.id.getImage);
        View galleryButton = (Button)findViewById(R.id.openGallery);
        previewImage = (ImageView)findViewById(R.id.imageView);

        cameraButton.setOnClickListener(v -> onCameraClick(v));
        galleryButton.setOnClickListener(v -> onGalleryClick(v));

    }

    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    private void onCameraClick(View v) {
        launchCamera();
    }
    private void onGalleryClick(View v) {
        launchGalleryPicker();
    }
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap under
        // the "data" extra. onActivityResult reads that extra for code 1468.
        startActivityForResult(intent, 1468);
    }

    private void launchGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser wraps an ACTION_GET_CONTENT request for any image type. Code 2742 routes the
        // returned content URI to the gallery branch.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2742);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored with no
        // message.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1468 && data != null && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap)data.getExtras().get("data");
                previewImage.setImageBitmap(bitmap);
            } else if (requestCode == 2742 && data != null) {
                Uri imageUri = data.getData();
                try {
                    // Decodes the full image behind the URI, which can be much larger than the
                    // camera thumbnail. An IOException shows the load-failure toast and leaves the
                    // preview unchanged.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    previewImage.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Shown when the camera or gallery returns no data or the request code is neither of
                // the two above.
                Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
