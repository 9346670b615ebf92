/*
 * Runs the camera or the gallery picker for one image and turns the result into a file path
 * returned to the caller. onCreate launches the source once; the launched flag is kept in the
 * saved state, so a recreated activity waits for the result instead of launching again.
 * onActivityResult then either returns the chosen file as it is, or decodes, transforms and
 * compresses it into saveFile. Each failure along the way ends with RESULT_CANCELED; success ends
 * with RESULT_OK and the path under RESULT_FILE_PATH.
 */
package com.netease.pangu.ww.util.imagepicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.pangu.ww.provider.file.FileUriHelper;
import com.netease.pangu.ww.util.imagepicker.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera (from = 2) or lets the user choose one from the gallery
 * (from = 1), then, unless pickImageAction is set, crops it to a centred square (when crop is set),
 * scales it down to compressSize pixels on its longer side and writes it as JPEG to saveFile.
 * The caller gets RESULT_OK with the written path in "file_path".
 */
public class PickImageActivity extends Activity {

    public static final String RESULT_FILE_PATH = "file_path";

    /**
     * Values of the from extra; any value other than FROM_CAMERA is treated as the gallery.
     */
    private static final int FROM_ALBUM = 1;
    private static final int FROM_CAMERA = 2;

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_SAVE_FILE = "save_file";
    private static final String EXTRA_ONLY_CAMERA = "only_camera";
    private static final String EXTRA_MAX_PICK = "max_pick";
    private static final String EXTRA_PICK_ACTION = "pick_image_action";
    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_QUALITY = "compress_quality";
    private static final String EXTRA_SIZE = "compress_size";

    private static final String KEY_LAUNCHED = "launched";
    private static final int REQUEST_SOURCE = 1;

    /**
     * True once the source activity was started; saved and restored so the source is started only
     * once per pick.
     */
    private boolean launched;

    public static void start(Activity activity, int requestCode, int from, String saveFile, boolean onlyCamera,
                             int maxPickNum, boolean pickImageAction, boolean crop, int compressQuality, int compressSize) {
        activity.startActivityForResult(buildIntent(activity, from, saveFile, onlyCamera, maxPickNum,
                pickImageAction, crop, compressQuality, compressSize), requestCode);
    }

    public static void start(Fragment fragment, int requestCode, int from, String saveFile, boolean onlyCamera,
                             int maxPickNum, boolean pickImageAction, boolean crop, int compressQuality, int compressSize) {
        // The fragment's activity is the intent's context, while the result is delivered to the
        // fragment.
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), from, saveFile, onlyCamera, maxPickNum,
                pickImageAction, crop, compressQuality, compressSize), requestCode);
    }

    private static Intent buildIntent(Context context, int from, String saveFile, boolean onlyCamera, int maxPickNum,
                                      boolean pickImageAction, boolean crop, int compressQuality, int compressSize) {
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_SAVE_FILE, saveFile);
        intent.putExtra(EXTRA_ONLY_CAMERA, onlyCamera);
        intent.putExtra(EXTRA_MAX_PICK, maxPickNum);
        intent.putExtra(EXTRA_PICK_ACTION, pickImageAction);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_QUALITY, compressQuality);
        intent.putExtra(EXTRA_SIZE, compressSize);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance whose source was already launched just waits for onActivityResult.
        launched = savedInstanceState != null && savedInstanceState.getBoolean(KEY_LAUNCHED);
        if (!launched) {
            launched = launchSource();
            if (!launched) {
                cancel();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_LAUNCHED, launched);
    }

    private boolean launchSource() {
        Intent intent = getIntent();
        String saveFile = intent.getStringExtra(EXTRA_SAVE_FILE);
        // Without a destination path there is nowhere to write, so the pick is cancelled before
        // any source opens.
        if (TextUtils.isEmpty(saveFile)) {
            return false;
        }
        Intent source;
        if (intent.getIntExtra(EXTRA_FROM, FROM_ALBUM) == FROM_CAMERA) {
            File file = new File(saveFile);
            File parent = file.getParentFile();
            // The camera writes straight into saveFile, so its folder must exist first.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            source = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI becomes the camera's output target, and the flags grant the camera app read
            // and write access to it.
            source.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getUri(this, file));
            source.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            source = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            source.setType("image/*");
        }
        try {
            startActivityForResult(source, REQUEST_SOURCE);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode != REQUEST_SOURCE) {
            return;
        }
        // The user backed out of the camera or the gallery.
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        Intent intent = getIntent();
        String saveFile = intent.getStringExtra(EXTRA_SAVE_FILE);
        boolean fromCamera = intent.getIntExtra(EXTRA_FROM, FROM_ALBUM) == FROM_CAMERA;

        String sourcePath;
        Uri sourceUri = null;
        if (fromCamera) {
            // The camera wrote the photo to saveFile itself, so that file is both source and
            // destination.
            sourcePath = saveFile;
        } else {
            sourceUri = data != null ? data.getData() : null;
            if (sourceUri == null) {
                cancel();
                return;
            }
            // The URI is kept so decoding can still read through the content resolver when this
            // path does not exist as a file.
            sourcePath = ImageUtils.getRealPath(this, sourceUri);
        }

        // The source is returned untouched only if it exists as a file; otherwise it is still
        // processed into saveFile.
        if (intent.getBooleanExtra(EXTRA_PICK_ACTION, false) && ImageUtils.isFileExists(sourcePath)) {
            // The chosen image itself is the result, untouched.
            finishWith(sourcePath);
            return;
        }

        // Defaults are quality 100 and size 0, where 0 means no scaling.
        boolean ok = processImage(sourcePath, sourceUri, saveFile,
                intent.getBooleanExtra(EXTRA_CROP, false),
                intent.getIntExtra(EXTRA_QUALITY, 100),
                intent.getIntExtra(EXTRA_SIZE, 0));
        if (ok) {
            finishWith(saveFile);
        } else {
            cancel();
        }
    }

    private boolean processImage(String sourcePath, Uri sourceUri, String saveFile, boolean crop, int quality, int size) {
        Bitmap bitmap = null;
        try {
            // The full decode finishes before FileOutputStream opens and truncates saveFile, which
            // matters when the camera's own file is being rewritten.
            bitmap = decode(sourcePath, sourceUri, size);
            if (bitmap == null) {
                return false;
            }
            bitmap = transform(bitmap, readRotation(sourcePath), crop, size);
            File parent = new File(saveFile).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(saveFile);
            try {
                // Quality is clamped to 1..100: 0 becomes 1 and 150 becomes 100.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, quality)), out);
            } finally {
                out.close();
            }
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } finally {
            // transform recycles the previous bitmap whenever it makes a new one, so only the
            // latest one is left to free here.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private Bitmap decode(String path, Uri uri, int size) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the dimensions; zero or negative sizes mean the source holds
        // no decodable image.
        readBitmap(path, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (size > 0) {
            // Halve while the shorter side stays at least twice the target.
            int shorter = Math.min(bounds.outWidth, bounds.outHeight);
            // Example: a 4000x3000 photo with size 1000 has a shorter side of 3000; 3000/2 = 1500
            // passes and 3000/4 = 750 does not, so inSampleSize is 2 and the decode is about
            // 2000x1500.
            while (shorter / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
        }
        return readBitmap(path, uri, options);
    }

    private Bitmap readBitmap(String path, Uri uri, BitmapFactory.Options options) throws IOException {
        // A file at the path is read first; the content URI is the fallback for gallery items
        // without one.
        if (ImageUtils.isFileExists(path)) {
            return BitmapFactory.decodeFile(path, options);
        }
        if (uri == null) {
            return null;
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int readRotation(String path) {
        // Rotation comes only from EXIF data in a file; images read through a URI stay as decoded.
        if (!ImageUtils.isFileExists(path)) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations are treated as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap transform(Bitmap src, int rotation, boolean crop, int size) {
        int x = 0;
        int y = 0;
        int w = src.getWidth();
        int h = src.getHeight();
        // A centred square of the shorter side: 2000x1500 becomes 1500x1500 starting at x = 250.
        if (crop) {
            int side = Math.min(w, h);
            x = (w - side) / 2;
            y = (h - side) / 2;
            w = side;
            h = side;
        }
        Matrix matrix = new Matrix();
        int longer = Math.max(w, h);
        // The longer side is fitted to size: a 1500 square with size 1000 scales by 2/3 to
        // 1000x1000; smaller images are never enlarged.
        if (size > 0 && longer > size) {
            float scale = size / (float) longer;
            matrix.postScale(scale, scale);
        }
        if (rotation != 0) {
            // Rotation follows the scale, and createBitmap sizes the result to the rotated bounds,
            // so a 90-degree turn swaps width and height.
            matrix.postRotate(rotation);
        }
        // Nothing to change: the same bitmap is returned and no copy is made.
        if (x == 0 && y == 0 && w == src.getWidth() && h == src.getHeight() && matrix.isIdentity()) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(src, x, y, w, h, matrix, true);
        // createBitmap may return src itself, so src is recycled only when a new bitmap was made.
        if (out != src) {
            src.recycle();
        }
        return out;
    }

    private void finishWith(String path) {
        Intent result = new Intent();
        result.putExtra(RESULT_FILE_PATH, path);
        setResult(RESULT_OK, result);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
