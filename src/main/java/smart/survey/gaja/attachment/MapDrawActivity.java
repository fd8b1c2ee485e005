package smart.survey.gaja.attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import smart.survey.gaja.app.AppConfig;

/**
 * The plot drawing screen: the outline of a plot is drawn by touch, and Save writes the drawing as
 * a PNG file whose path goes back in the "result" extra. Leaving without saving cancels.
 */
public class MapDrawActivity extends AppCompatActivity {

    public static final int SAVE = 1;
    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawView = new DrawView(this);
        setContentView(drawView);
        // Needs a theme with an action bar; otherwise getSupportActionBar returns null.
        getSupportActionBar().setTitle("Draw Plot");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, SAVE, Menu.NONE, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != SAVE) {
            return super.onOptionsItemSelected(item);
        }
        Bitmap bitmap = AppConfig.getBitmapFromView(drawView, drawView.getHeight(), drawView.getWidth());
        // The app's own external files folder. Each save gets a new time-stamped name, so earlier
        // plots stay.
        File file = new File(getExternalFilesDir(null), "plot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If the write fails, the screen stays open and no result is set.
            return true;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", file.getPath()));
        finish();
        return true;
    }

    static class DrawView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DrawView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new stroke. Every other action, ACTION_UP included, extends it,
            // so lines join only within one touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Claiming the gesture keeps MOVE and UP events coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
