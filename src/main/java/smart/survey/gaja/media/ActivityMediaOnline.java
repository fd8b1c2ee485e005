package smart.survey.gaja.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import java.io.File;

import smart.survey.gaja.R;
import smart.survey.gaja.app.GlideApp;

/**
 * Shows the file named by the "filePath" extra: an image ("isImage" true) here, any other file in
 * the system's viewer.
 */
public class ActivityMediaOnline extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = getIntent().getStringExtra("filePath");
        // Without the extra the file counts as not an image.
        if (getIntent().getBooleanExtra("isImage", false)) {
            ImageView imageView = new ImageView(this);
            setContentView(imageView);
            GlideApp.with(this).load(filePath).placeholder(R.drawable.file).into(imageView);
        } else {
            Intent view = new Intent(Intent.ACTION_VIEW);
            // A FileProvider with the authority "<package>.files" must be declared and must share
            // the file's folder; otherwise getUriForFile throws IllegalArgumentException.
            view.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".files", new File(filePath)),
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath)));
            // Lets the chosen viewer read the content Uri.
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(view, "Open with"));
            // Closes at once, so nothing of this screen waits behind the viewer.
            finish();
        }
    }
}
