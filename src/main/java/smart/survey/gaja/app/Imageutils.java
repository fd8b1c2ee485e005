package smart.survey.gaja.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Takes a photo with the camera or picks a file, for the activity that owns it, and hands the
 * result to the listener: the file name and bitmap of an image, or nulls for any other file.
 */
public class Imageutils {

    public static final int PICK_REQUEST = 1001;
    public static final int PERMISSION_REQUEST = 1002;
    private final Activity context;
    private ImageAttachmentListener imageAttachmentListener;
    /**
     * Handed back unchanged with the result, so the caller can tell which pick it was.
     */
    private int from;

    public Imageutils(Activity context) {
        this.context = context;
    }

    public void setImageAttachmentListener(ImageAttachmentListener imageAttachmentListener) {
        this.imageAttachmentListener = imageAttachmentListener;
    }

    /**
     * Asks for the permissions the pick needs; once they are granted, lets the user take a photo or
     * pick a file.
     */
    public void imagepicker(int from) {
        this.from = from;
        // Below Android 10 (Q), storage write permission is asked for as well as the camera.
        String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.CAMERA};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // All permissions are asked for again if any one is missing. The pick resumes in
                // request_permission_result.
                ActivityCompat.requestPermissions(context, permissions, PERMISSION_REQUEST);
                return;
            }
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, "Take a photo or pick a file");
        // The camera sits beside the file pickers in one chooser. Without EXTRA_OUTPUT it returns
        // only a small bitmap in the "data" extra.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        context.startActivityForResult(chooser, PICK_REQUEST);
    }

    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        // Must be forwarded from the activity's onRequestPermissionsResult. An empty result means
        // the request was interrupted.
        if (requestCode != PERMISSION_REQUEST || grantResults.length == 0) {
            return;
        }
        // Any refusal ends the pick without reaching the listener.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        imagepicker(from);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the activity's onActivityResult. A cancelled pick never reaches
        // the listener.
        if (requestCode != PICK_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        String filename = null;
        Bitmap bitmap = null;
        if (uri == null) {
            // The camera hands back its photo as a bitmap; it is kept as a file of its own.
            bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (bitmap == null) {
                return;
            }
            // The millisecond stamp keeps names apart. replace=true overwrites a file of the same
            // name.
            filename = "IMG_" + System.currentTimeMillis() + ".jpg";
            uri = Uri.fromFile(createImage(bitmap, filename,
                    Environment.getExternalStorageDirectory() + File.separator + "ImageAttach" + File.separator, true));
        } else {
            String path = getPath(uri);
            String type = context.getContentResolver().getType(uri);
            // Some providers give no MIME type; it is then guessed from the extension of the local
            // path.
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(path);
            }
            if (type != null && type.startsWith("image/")) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            // For a non-image, or an image that fails to decode, filename and bitmap stay null and
            // only the Uri goes on.
            if (bitmap != null) {
                filename = new File(path).getName();
            }
        }
        // The listener must be set beforehand.
        imageAttachmentListener.image_attachment(from, filename, bitmap, uri);
    }

    /**
     * A file path for the Uri: the file itself, or a copy of a content Uri in the cache folder.
     */
    public String getPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named after the Uri's last segment, with '/' made '_', so it lies directly
        // in the cache folder.
        File file = new File(context.getCacheDir(), uri.getLastPathSegment().replace('/', '_'));
        // A cached file of that name is reused, not copied again, even when it came from another
        // Uri with the same last segment.
        if (!file.exists()) {
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e("Imageutils", e.toString());
                // null when the copy fails.
                return null;
            }
        }
        return file.getPath();
    }

    /**
     * Writes the bitmap into dirPath under filename; an existing file is kept unless replace.
     */
    public File createImage(Bitmap bitmap, String filename, String dirPath, boolean replace) {
        File dir = new File(dirPath);
        // If the folder can't be made, opening the file below fails. The error is logged, and the
        // File is still returned with nothing written.
        dir.mkdirs();
        File file = new File(dir, filename);
        if (file.exists() && !replace) {
            return file;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("Imageutils", e.toString());
        }
        return file;
    }

    public interface ImageAttachmentListener {
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }
}
