/*
 * Drives MainActivity and the screens it opens under Robolectric, then checks what reaches the
 * survey table. Each test launches the form through StartApp, with or without a Survey extra. It
 * types into fields, clicks list tiles, and answers started pickers with the files prepared here.
 * Rows are then read back from DbHelperSurvey and their JSON column parsed with Gson. A Geocoder
 * shadow returns a fixed address, so the geotag path can be checked without a real lookup.
 */
package smart.survey.gaja.survey;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;
import smart.survey.gaja.DbHelperSurvey;
import smart.survey.gaja.R;
import smart.survey.gaja.ScanActivity;
import smart.survey.gaja.StartApp;
import smart.survey.gaja.attachment.Attachment;
import smart.survey.gaja.attachment.MainActivityPlotView;
import smart.survey.gaja.attachment.MapDrawActivity;
import smart.survey.gaja.media.ActivityMediaOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void setUp() throws Exception {
        // The file holds only the four PNG signature bytes; the asserts below compare its path,
        // not its pixels.
        photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
    }

    /**
     * A null survey leaves the intent without the "object" extra, which opens the blank "Add
     * Survey" form.
     */
    private MainActivity launch(Survey survey) throws Exception {
        Intent extras = new Intent();
        if (survey != null) {
            extras.putExtra("object", survey);
        }
        return (MainActivity) StartApp.launch(extras);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the item at position in the RecyclerView with id list, or the view with id inside
     * that item; id 0 means the item itself. Idling first lets pending layout run, since a holder
     * exists only once its item is laid out.
     */
    private static View tile(View root, int list, int position, int id) {
        idle();
        RecyclerView recyclerView = root.findViewById(list);
        View item = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Counts adapter items rather than child views, so items that are not yet laid out still
     * count.
     */
    private static int count(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    /** The rows of the survey table: id, owner, JSON. */
    private String[][] rows() {
        // Ordering by rowid keeps rows in insert order, so index 0 is the first survey recorded.
        try (Cursor cursor = new DbHelperSurvey(context).getReadableDatabase()
                .rawQuery("SELECT id, owner, survey FROM survey ORDER BY rowid", null)) {
            String[][] rows = new String[cursor.getCount()][];
            while (cursor.moveToNext()) {
                // getPosition is the zero-based index of the current row, which matches its slot
                // in the array.
                rows[cursor.getPosition()] = new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
            }
            return rows;
        }
    }

    private static Survey saved(String[] row) {
        return new Gson().fromJson(row[2], Survey.class);
    }

    /** Answers the picker that the activity started last with this file. */
    private static void pick(Activity activity, File file) {
        // Takes the next pending request for a result off the queue, so each call answers one
        // picker; the reply carries the file as a file: Uri.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void grant(String permission) {
        // Grants on the shadow application, so later permission checks pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void launcherOpensTheAddSurveyForm() throws Exception {
        MainActivity activity = launch(null);
        idle();
        assertEquals("Add Survey", activity.getSupportActionBar().getTitle());
        // The blank form shows 31 need tiles and 11 attachment tiles; these count laid-out
        // children, which is why idle() runs first.
        assertEquals(31, ((RecyclerView) activity.findViewById(R.id.needsList)).getChildCount());
        assertEquals(11, ((RecyclerView) activity.findViewById(R.id.attachmentList)).getChildCount());
        // Position 10, the last attachment tile, is "Others".
        assertEquals("Others", ((TextView) tile(activity.getWindow().getDecorView(), R.id.attachmentList, 10, 0)).getText());
    }

    @Test
    public void submitRecordsTheSurvey() throws Exception {
        // The stored student id becomes the new row's owner and the prefix of its id, as the
        // asserts below check.
        context.getSharedPreferences(MainActivity.mypreference, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.buStudentId, "S7").commit();
        MainActivity activity = launch(null);
        type(activity.getWindow().getDecorView(), R.id.name, "Ravi");
        type(activity.getWindow().getDecorView(), R.id.HeadOfTheFamily, "Mani");
        type(activity.getWindow().getDecorView(), R.id.kisanCredit, "KC1");
        activity.findViewById(R.id.submit).performClick();

        String[][] rows = rows();
        assertEquals(1, rows.length);
        // The part after the space is only checked to be digits.
        assertTrue(rows[0][0], rows[0][0].matches("S7 \\d+"));
        assertEquals("S7", rows[0][1]);
        Survey survey = saved(rows[0]);
        assertEquals("Ravi", survey.name);
        assertEquals("Mani", survey.HeadOfTheFamily);
        assertEquals("KC1", survey.kisanCredit);
        // Untouched needs and attachments are saved too, one entry per tile.
        assertEquals(31, survey.needs.size());
        assertEquals(11, survey.attachments.size());
        assertEquals("Recorded successFully", ShadowToast.getTextOfLatestToast());
        // A successful submit closes the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingUpdatesTheRowOrRecordsANewOne() throws Exception {
        // Seeds a row with the survey's id, so submitting the edited form updates that row instead
        // of inserting one.
        new DbHelperSurvey(context).insertSurvey("S1 1", "", "{}");
        Survey survey = new Gson().fromJson("{\"id\":\"S1 1\",\"name\":\"Ravi\",\"ration\":\"R9\"}", Survey.class);
        MainActivity activity = launch(survey);
        assertEquals("Ravi", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("R9", ((TextView) activity.findViewById(R.id.ration)).getText().toString());
        assertEquals("Update", ((TextView) activity.findViewById(R.id.submit)).getText().toString());
        type(activity.getWindow().getDecorView(), R.id.name, "Ravi Kumar");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Updated successFully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().length);
        assertEquals("Ravi Kumar", saved(rows()[0]).name);

        // A survey whose id has no row is inserted as a new row, even though the form opens in
        // edit mode.
        survey.setId("S1 2");
        launch(survey).findViewById(R.id.submit).performClick();
        assertEquals("Recorded successFully", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows().length);
        // The second launch fills the form from the survey object, whose name was never changed,
        // so the new row keeps the first name.
        assertEquals("Ravi", saved(rows()[1]).name);
    }

    @Test
    public void needTilesCountAndNeverGoBelowZero() throws Exception {
        MainActivity activity = launch(null);
        View root = activity.getWindow().getDecorView();
        // Tile 4 goes up to 2 and back down to 1; tile 5 starts at 0 and stays there after minus.
        tile(root, R.id.needsList, 4, R.id.plus).performClick();
        tile(root, R.id.needsList, 4, R.id.plus).performClick();
        tile(root, R.id.needsList, 4, R.id.minus).performClick();
        tile(root, R.id.needsList, 5, R.id.minus).performClick();
        assertEquals("1", ((TextView) tile(root, R.id.needsList, 4, R.id.count)).getText().toString());
        activity.findViewById(R.id.submit).performClick();
        Survey survey = saved(rows()[0]);
        // Position 4 is the "Rice (Kg/Day)" need, and counts are saved as strings.
        assertEquals("Rice (Kg/Day)", survey.needs.get(4).getName());
        assertEquals("1", survey.needs.get(4).getCount());
        assertEquals("0", survey.needs.get(5).getCount());
    }

    private View openAttachment(MainActivity activity, int position) {
        // Clicking an attachment tile shows a dialog; its fields live in the dialog's own window,
        // not in the activity's views.
        tile(activity.getWindow().getDecorView(), R.id.attachmentList, position, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void attachmentDialogNeedsAPhotoThenKeepsEverything() throws Exception {
        // Camera permission is granted first, so the add-photo tile starts the picker that pick()
        // answers.
        grant(Manifest.permission.CAMERA);
        MainActivity activity = launch(null);
        // Position 2 is the House attachment.
        View dialog = openAttachment(activity, 2);
        assertEquals("House", ((TextView) dialog.findViewById(R.id.type)).getText().toString());
        type(dialog, R.id.damageIntensity, "High");
        type(dialog, R.id.damageCosts, "5000");
        type(dialog, R.id.description, "Roof gone");
        // Submitting without a photo shows the "Add Image" toast and leaves the dialog open.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("Add Image", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Item 0 of the base list is the add tile; a picked file is added after it, so the count
        // goes from 1 to 2.
        tile(dialog, R.id.baseList, 0, R.id.image).performClick();
        pick(activity, photo);
        assertEquals(2, count(dialog, R.id.baseList));
        dialog.findViewById(R.id.submit).performClick();
        // The dialog's submit stores its fields in attachment 2, and the form's submit saves that
        // attachment with the survey.
        activity.findViewById(R.id.submit).performClick();

        Attachment house = saved(rows()[0]).attachments.get(2);
        assertEquals("High", house.damageIntensity);
        assertEquals("5000", house.damageCosts);
        assertEquals("Roof gone", house.description);
        // A timestamp is filled in on submit; the test checks only that it is not empty.
        assertTrue(house.timeStamp.length() > 0);
        // The picked file sits at base index 1 and is flagged as an image with the string "true".
        assertEquals(photo.getPath(), house.getBases().get(1).getUrl());
        assertEquals("true", house.getBases().get(1).getIsImage());
    }

    @Test
    public void attachmentPhotoOpensAndDeletes() throws Exception {
        grant(Manifest.permission.CAMERA);
        MainActivity activity = launch(null);
        View dialog = openAttachment(activity, 0);
        tile(dialog, R.id.baseList, 0, R.id.image).performClick();
        pick(activity, photo);
        // The add tile at index 0 hides its delete button, so it can't be removed.
        assertEquals(View.GONE, tile(dialog, R.id.baseList, 0, R.id.delete).getVisibility());

        // Clicking a photo item opens ActivityMediaOnline with the file's path and the isImage
        // flag.
        tile(dialog, R.id.baseList, 1, R.id.image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMediaOnline.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo.getPath(), viewer.getStringExtra("filePath"));
        assertTrue(viewer.getBooleanExtra("isImage", false));
        // With isImage true, the viewer's content is an ImageView.
        Activity media = Robolectric.buildActivity(ActivityMediaOnline.class, viewer).setup().get();
        assertTrue(((ViewGroup) media.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        // With isImage false, the viewer starts an intent that wraps, under EXTRA_INTENT, one
        // whose data is a content: URI for the file, and then finishes.
        viewer.putExtra("isImage", false);
        media = Robolectric.buildActivity(ActivityMediaOnline.class, viewer).setup().get();
        Intent opened = shadowOf(media).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://smart.survey.gaja.files/root" + photo.getPath(), opened.getData().toString());
        assertTrue(media.isFinishing());

        // Deleting item 1 leaves only the add tile.
        tile(dialog, R.id.baseList, 1, R.id.delete).performClick();
        assertEquals(1, count(dialog, R.id.baseList));
    }

    @Test
    public void drawnPlotIsSavedAddedOpenedAndDeleted() throws Exception {
        // MapDrawActivity is run on its own first to produce a real plot file.
        MapDrawActivity draw = Robolectric.buildActivity(MapDrawActivity.class).setup().get();
        View surface = draw.findViewById(android.R.id.content);
        // A down at (10,10) and a move to (90,60) give the drawing a stroke to save.
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 90, 60, 0));
        // Saving finishes with RESULT_OK and the saved file's path under "result".
        shadowOf(draw).clickMenuItem(MapDrawActivity.SAVE);
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        String plot = shadowOf(draw).getResultIntent().getStringExtra("result");
        assertTrue(new File(plot).length() > 0);

        MainActivity activity = launch(null);
        // Position 5 opens a dialog with a plot list, whose item 0 starts MapDrawActivity for
        // result with request code 190.
        View dialog = openAttachment(activity, 5);
        tile(dialog, R.id.plotList, 0, R.id.image).performClick();
        ShadowActivity.IntentForResult drawing = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(190, drawing.requestCode);
        assertEquals(MapDrawActivity.class.getName(), drawing.intent.getComponent().getClassName());
        // The drawing's result is fed back with the plot saved above, which adds item 1.
        shadowOf(activity).receiveResult(drawing.intent, Activity.RESULT_OK, new Intent().putExtra("result", plot));
        assertEquals(2, count(dialog, R.id.plotList));

        tile(dialog, R.id.plotList, 1, R.id.image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // Plot items open in MainActivityPlotView, not in the media viewer.
        assertEquals(MainActivityPlotView.class.getName(), viewer.getComponent().getClassName());
        assertEquals(plot, viewer.getStringExtra("filePath"));
        tile(dialog, R.id.plotList, 1, R.id.delete).performClick();
        assertEquals(1, count(dialog, R.id.plotList));
    }

    @Test
    public void pickedFormImagesAreKeptAndSaved() throws Exception {
        MainActivity activity = launch(null);
        CircleImageView profile = activity.findViewById(R.id.profileImage);
        // Without camera permission, the click only requests it; the test grants it and replays
        // the callback, which then starts the picker.
        profile.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        pick(activity, photo);
        // The picked path is kept on the view itself and is saved later as profileImage.
        assertEquals(photo.getPath(), profile.getMfilePath());

        // An empty PDF file is enough for the ration card front picker; its path is saved as it
        // is.
        File pdf = new File(context.getCacheDir(), "card.pdf");
        pdf.createNewFile();
        activity.findViewById(R.id.rationFront).performClick();
        pick(activity, pdf);
        activity.findViewById(R.id.submit).performClick();
        Survey survey = saved(rows()[0]);
        assertEquals(photo.getPath(), survey.profileImage);
        assertEquals(pdf.getPath(), survey.rationCardFront);
        // The back was never picked, so it stays null.
        assertNull(survey.rationCardBack);
    }

    @Test
    public void scansFillAadharAndRation() throws Exception {
        MainActivity activity = launch(null);
        activity.findViewById(R.id.scanAadhar).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(101, scan.requestCode);
        // The attributes of the XML root fill the fields. The address is lm, then vtc, dist and
        // state joined by commas and followed by ", India", then pc, on three lines.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"123456789012\" name=\"Ravi\""
                        + " lm=\"Near temple\" vtc=\"Kodiakarai\" dist=\"Nagapattinam\" state=\"Tamil Nadu\" pc=\"614807\"/>"));
        assertEquals("123456789012", ((TextView) activity.findViewById(R.id.aadhar)).getText().toString());
        assertEquals("Ravi", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("Near temple\nKodiakarai,Nagapattinam,Tamil Nadu, India\n614807",
                ((TextView) activity.findViewById(R.id.address)).getText().toString());

        // This shorter XML, with no address attributes, ends in the error toast.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result",
                "<PrintLetterBarcodeData uid=\"X12\" name=\"Other\"/>"));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.scanRation).performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, scan.requestCode);
        // The ration scan uses request code 102 and copies the result text as it is.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "RC-4471"));
        assertEquals("RC-4471", ((TextView) activity.findViewById(R.id.ration)).getText().toString());

        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // ScanActivity returns the decoded text under "result" with RESULT_OK.
        scanner.handleResult(new Result("RC-4471", null, null, BarcodeFormat.QR_CODE));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("RC-4471", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    /** Geocoder as Robolectric runs it, answering with one address wherever it is made. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddress {
        /**
         * Static because Robolectric creates the shadow itself; the test sets it before the
         * refresh click that triggers the lookup.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderWithAddress.class)
    public void geoTagReadsLocationAndAddress() throws Exception {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, refresh asks the user to turn location on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = launch(null);
        // Without permission, refresh requests it; the denial is replayed here with request code
        // 199 and shows the toast.
        activity.findViewById(R.id.refresh).performClick();
        activity.onRequestPermissionsResult(199, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied, You cannot access location data", ShadowToast.getTextOfLatestToast());

        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission but no provider enabled, a settings dialog shows and the geotag stays
        // empty.
        activity.findViewById(R.id.refresh).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals("", ((TextView) activity.findViewById(R.id.geotag)).getText().toString());
        // Clearing the earlier started intents makes the next one the settings screen that the
        // positive button opens.
        shadowOf(activity).clearNextStartedActivities();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The last known GPS location becomes the geotag as "latitude,longitude", and the address
        // joins the first address line and the postal code with a comma.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(10.5);
        location.setLongitude(79.8);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "2 Beach Road");
        address.setPostalCode("614807");
        GeocoderWithAddress.address = address;
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("10.5,79.8", ((TextView) activity.findViewById(R.id.geotag)).getText().toString());
        assertEquals("2 Beach Road,614807", ((TextView) activity.findViewById(R.id.address)).getText().toString());
    }
}
