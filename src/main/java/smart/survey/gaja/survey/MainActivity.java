/*
 * Collects one household survey and saves it locally: text fields, a fixed list of need counts, a
 * fixed list of damage categories with photos and plots, and four document images. On submit,
 * every field is packed into a Survey, turned into JSON with Gson and handed to DbHelperSurvey. It
 * inserts a new row, or updates the row whose id came in with a Survey passed under the intent
 * extra "object". Scan results (request codes 101 and 102) fill ID fields, request 190 brings back
 * a drawn plot, and all other results and permission results go to Imageutils. The attachment
 * dialog shares the bases and plots lists and their adapters with onBaseClick, onPlotClick and the
 * two delete handlers, so those callbacks act on the dialog opened most recently.
 */
package smart.survey.gaja.survey;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import smart.survey.gaja.CustomFontEditText;
import smart.survey.gaja.DbHelperSurvey;
import smart.survey.gaja.R;
import smart.survey.gaja.ScanActivity;
import smart.survey.gaja.app.GPSTracker;
import smart.survey.gaja.app.GlideApp;
import smart.survey.gaja.app.Imageutils;
import smart.survey.gaja.attachment.Attachment;
import smart.survey.gaja.attachment.AttachmentBaseAdapter;
import smart.survey.gaja.attachment.AttachmentClick;
import smart.survey.gaja.attachment.AttachmentPlotAdapter;
import smart.survey.gaja.attachment.Base;
import smart.survey.gaja.attachment.BaseClick;
import smart.survey.gaja.attachment.MainActivityPlotView;
import smart.survey.gaja.attachment.MapDrawActivity;
import smart.survey.gaja.attachment.MasterAttachmentAdapter;
import smart.survey.gaja.attachment.Plot;
import smart.survey.gaja.attachment.PlotClick;
import smart.survey.gaja.media.ActivityMediaOnline;
import smart.survey.gaja.needs.MasterNeedsAdapter;
import smart.survey.gaja.needs.Need;
import smart.survey.gaja.needs.NeedClick;

/**
 * Implements the adapters' click interfaces so each list reports a tap back here with an item
 * position, and the activity then changes its own lists and refreshes the matching adapter.
 */
public class MainActivity extends AppCompatActivity implements NeedClick, AttachmentClick, Imageutils.ImageAttachmentListener, BaseClick, PlotClick {

    /**
     * Request code for the location permission; onRequestPermissionsResult uses it to tell these
     * results apart from ones it forwards to imageutils.
     */
    private static final int FINE_LOCATION_CODE = 199;
    private RecyclerView needsList,attachmentList, baseList, plotList;
    /**
     * Built by prepareNeeds and then passed to the needs adapter, so the adapter and the Survey
     * sent on submit share this list.
     */
    private ArrayList<Need> needs;
    /**
     * Built by prepareattachments; showMainAttachments writes each category's details back into
     * this list by position.
     */
    private ArrayList<Attachment> attachments;
    /**
     * Replaced with a new list on each showMainAttachments call; index 0 holds a placeholder entry
     * that onBaseClick treats as the add tile, not as a real photo.
     */
    private ArrayList<Base> bases;
    /**
     * Same pattern as bases: rebuilt per dialog, with index 0 as the add tile that opens the map
     * drawing screen.
     */
    private ArrayList<Plot> plots;
    private MasterNeedsAdapter mRecyclerAdapterNeeds;
    private MasterAttachmentAdapter masterAttachmentAdapter;
    private AttachmentBaseAdapter attachmentBaseAdapter;
    private AttachmentPlotAdapter attachmentPlotAdapter;
    /**
     * Read with getText on submit to build the Survey; in edit mode they are filled in from the
     * passed Survey.
     */
    EditText name, aadhar, ration, address,HeadOfTheFamily, contact, whatsapp, email, femaleAdults, femaleChildren, maleAdults, maleChildren, accountNumber, IFSCCode, geoTag;
    CustomFontEditText kisanCredit;
    /**
     * These views also hold the file path of the chosen image, set through setMfilePath and read
     * back through getMfilePath on submit.
     */
    CircleImageView profileImage, rationCardFront, rationCardBack, bankCopy;
    GPSTracker gps;
    TextView addSurvey;
    ImageView scanAadhar,scanRation;
    Imageutils imageutils;
    DbHelperSurvey dbHelperSurvey;
    /**
     * Stays null for a new survey; set from the passed Survey in edit mode, and that switches
     * submit from insert to update.
     */
    String surveyId=null;
    public static final String mypreference = "mypref";
    /**
     * Preference key whose value is read on submit, with an empty default, and stored with each
     * survey row.
     */
    public static final String buStudentId = "buStudentIdKey";
    SharedPreferences sharedpreferences;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_common);
        imageutils = new Imageutils(this);
        // Keeps the soft keyboard from opening on its own when the form first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dbHelperSurvey = new DbHelperSurvey(this);
        sharedpreferences = getSharedPreferences(mypreference,Context.MODE_PRIVATE);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        getSupportActionBar().setTitle("Add Survey");
        addSurvey = findViewById(R.id.submit);
        // Must run before the adapter is built, because the adapter is given this list at
        // construction.
        prepareNeeds();
        //needs
        needsList = findViewById(R.id.needsList);
        mRecyclerAdapterNeeds = new MasterNeedsAdapter(this, needs, this);
        // Shows need items in a grid three columns wide; the attachment, base and plot lists use
        // the same layout.
        needsList.setLayoutManager(new GridLayoutManager(this, 3));
        needsList.setAdapter(mRecyclerAdapterNeeds);
        //attachments
        prepareattachments();
        attachmentList = findViewById(R.id.attachmentList);
        masterAttachmentAdapter = new MasterAttachmentAdapter(this, attachments, this);
        attachmentList.setLayoutManager(new GridLayoutManager(this, 3));
        attachmentList.setAdapter(masterAttachmentAdapter);

        name = findViewById(R.id.name);
        aadhar = findViewById(R.id.aadhar);
        ration = findViewById(R.id.ration);

        scanAadhar = findViewById(R.id.scanAadhar);
        scanRation = findViewById(R.id.scanRation);

        address = findViewById(R.id.address);
        contact = findViewById(R.id.contact);
        whatsapp = findViewById(R.id.whatsapp);
        email = findViewById(R.id.email);
        femaleAdults = findViewById(R.id.femaleAdults);
        femaleChildren = findViewById(R.id.femaleChildren);
        maleAdults = findViewById(R.id.maleAdults);
        maleChildren = findViewById(R.id.maleChildren);
        accountNumber = findViewById(R.id.accountNumber);
        HeadOfTheFamily = findViewById(R.id.HeadOfTheFamily);
        IFSCCode = findViewById(R.id.IFSCCode);
        kisanCredit =  findViewById(R.id.kisanCredit);
        profileImage = findViewById(R.id.profileImage);
        rationCardBack = findViewById(R.id.rationBack);
        rationCardFront= findViewById(R.id.rationFront);
        bankCopy = findViewById(R.id.bankPassbook);

        scanAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ScanActivity.class);
                // Request code 101 marks a scan whose result is XML; onActivityResult parses it
                // and fills the aadhar, name and address fields.
                startActivityForResult(i,101);
            }
        });

        scanRation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ScanActivity.class);
                // Request code 102 marks a scan whose plain text result is copied into the ration
                // field as it is.
                startActivityForResult(i,102);
            }
        });

        ImageView refresh;
        geoTag = findViewById(R.id.geotag);
        refresh = findViewById(R.id.refresh);

        // Focusing the field fetches a location when permission is already held; otherwise it only
        // asks, and the fetch then happens in onRequestPermissionsResult after a grant.
        geoTag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                        requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_CODE);
                    }else {
                        locationFetcher(geoTag,address);
                    }
                }
            }
        });

        // Lets the user fetch the location again without moving focus away from the field and
        // back.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_CODE);
                }else {
                    locationFetcher(geoTag,address);
                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the picker and then replaces the listener; because the listener is swapped
                // on every tap, a picked image goes to whichever image view was tapped last.
                imageutils.imagepicker(1);
                imageutils.setImageAttachmentListener(new Imageutils.ImageAttachmentListener() {
                    @Override
                    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
                        imageAttachment(from, filename, file, uri,profileImage);
                    }
                });

            }
        });
        // Same picking flow as the profile image; the stored path ends up as the Survey's
        // rationCardFront on submit.
        rationCardFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageutils.imagepicker(1);
                imageutils.setImageAttachmentListener(new Imageutils.ImageAttachmentListener() {
                    @Override
                    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
                        imageAttachment(from, filename, file, uri,rationCardFront);
                    }
                });

            }
        });
        rationCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageutils.imagepicker(1);
                imageutils.setImageAttachmentListener(new Imageutils.ImageAttachmentListener() {
                    @Override
                    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
                        imageAttachment(from, filename, file, uri,rationCardBack);
                    }
                });

            }
        });
        bankCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageutils.imagepicker(1);
                imageutils.setImageAttachmentListener(new Imageutils.ImageAttachmentListener() {
                    @Override
                    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
                        imageAttachment(from, filename, file, uri,bankCopy);
                    }
                });

            }
        });

        addSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image views give their stored paths, not bitmaps, so the Survey only records
                // file locations; needs and attachments go in as the full lists, with current
                // counts and category details.
                Survey survey = new Survey(aadhar.getText().toString(),ration.getText().toString(),name.getText().toString(),
                        profileImage.getMfilePath(),geoTag.getText().toString(),contact.getText().toString(),whatsapp.getText().toString(),
                        email.getText().toString(),address.getText().toString(),femaleAdults.getText().toString(),femaleChildren.getText().toString(),
                        maleAdults.getText().toString(),maleChildren.getText().toString(),accountNumber.getText().toString(),IFSCCode.getText().toString(),
                        HeadOfTheFamily.getText().toString(),kisanCredit.getText().toString(),rationCardFront.getMfilePath(),
                        rationCardBack.getMfilePath(),bankCopy.getMfilePath(),needs,attachments);

                String buStudentId=sharedpreferences.getString(MainActivity.buStudentId,"");
                // In edit mode it first tries updateNote; a result of 0 rows falls back to
                // inserting a new record instead.
                if (surveyId!=null) {
                    int updateId=dbHelperSurvey.updateNote(surveyId,buStudentId,new Gson().toJson(survey));
                    if (updateId>0) {
                        Toast.makeText(getApplicationContext(),"Updated successFully",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // A new key is made from the student id, a space and the current time in
                        // milliseconds; for example id "S1" at 12345 gives "S1 12345".
                        dbHelperSurvey.insertSurvey(buStudentId+" "+System.currentTimeMillis(), buStudentId,new Gson().toJson(survey));
                        Toast.makeText(getApplicationContext(),"Recorded successFully",Toast.LENGTH_SHORT).show();
                    }
                }
              else {
                    dbHelperSurvey.insertSurvey(buStudentId+" "+System.currentTimeMillis(), buStudentId,new Gson().toJson(survey));
                    Toast.makeText(getApplicationContext(),"Recorded successFully",Toast.LENGTH_SHORT).show();
                }

                // Closes the form after every save, whether it updated or inserted.
                finish();
            }
        });


        //edit survey

        try {

            // Edit mode: a Survey passed under "object" fills the form; any exception during this
            // block is only logged, and the form is left partly filled or blank.
            Survey survey = (Survey) getIntent().getSerializableExtra("object");
            if (survey != null) {
                surveyId = survey.id;
                name.setText(survey.name);
                // Ration, aadhar and kisanCredit keep what is already in the field when the stored
                // value is null, while the other fields are set straight from the Survey.
                if (survey.ration != null)
                    ration.setText(survey.ration);
                if (survey.aadharNo != null)
                    aadhar.setText(survey.aadharNo);

                geoTag.setText(survey.geoTag);
                contact.setText(survey.contact);
                whatsapp.setText(survey.whatsapp);
                address.setText(survey.address);
                email.setText(survey.email);
                femaleAdults.setText(survey.femaleAdults);
                femaleChildren.setText(survey.femaleChildren);
                maleAdults.setText(survey.maleAdults);
                maleChildren.setText(survey.maleChildren);
                accountNumber.setText(survey.accountNumber);
                IFSCCode.setText(survey.IFSCCode);
                HeadOfTheFamily.setText(survey.HeadOfTheFamily);

                if (survey.kisanCredit != null)
                    kisanCredit.setText(survey.kisanCredit);

                // Stored attachments replace the eleven default categories only when the list is
                // non-empty; otherwise the defaults stay.
                if (survey.attachments != null && survey.attachments.size() != 0) {
                    this.attachments = survey.attachments;
                    masterAttachmentAdapter.notifyData(this.attachments);
                }

                // Needs follow the same rule: a null or empty stored list keeps the prepared
                // defaults.
                if (survey.needs != null && survey.needs.size() != 0) {
                    this.needs = survey.needs;
                    mRecyclerAdapterNeeds.notifyData(this.needs);
                }

                // Restoring the path lets a resubmit keep the same image even if the user never
                // opens the picker again; Glide shows the placeholder while loading or when the
                // path gives no image.
                profileImage.setMfilePath(survey.profileImage);
                GlideApp.with(this).load(survey.profileImage).dontAnimate().thumbnail(0.5f).placeholder(R.drawable.profile).into(profileImage);
                rationCardBack.setMfilePath(survey.rationCardBack);
                GlideApp.with(this).load(survey.rationCardBack).dontAnimate().thumbnail(0.5f).placeholder(R.drawable.new_file).into(rationCardBack);
                rationCardFront.setMfilePath(survey.rationCardFront);
                GlideApp.with(this).load(survey.rationCardFront).dontAnimate().thumbnail(0.5f).placeholder(R.drawable.new_file).into(rationCardFront);
                bankCopy.setMfilePath(survey.bankCopy);
                GlideApp.with(this).load(survey.bankCopy).dontAnimate().thumbnail(0.5f).placeholder(R.drawable.new_file).into(bankCopy);
                // The label shows the user that this submit will update an existing record.
                addSurvey.setText("Update");

            }
        }catch (Exception e){
            Log.e("xxxxxx","Something went wrong");
        }
    }

    /**
     * Eleven fixed damage categories, each starting with empty strings and empty base and plot
     * lists; their order fixes the positions that onAttachmentClick passes to showMainAttachments.
     */
    private void prepareattachments() {
        attachments = new ArrayList<>();
        attachments.add(new Attachment("Aadhar", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("Licence", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("House", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("Household Property", "","","","","",new ArrayList<Base>(),new ArrayList<Plot>()));
        attachments.add(new Attachment("Loss of Animals", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("Agriculture / Fishery / Salt pan Field Damage", "","","","","",new ArrayList<Base>(),new ArrayList<Plot>()));
        attachments.add(new Attachment("Field Crop / Fish/ Salt damage / Loss", "","","","","",new ArrayList<Base>(),new ArrayList<Plot>()));
        attachments.add(new Attachment("Plantation damage", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("Agri Machinery Damage", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("Business property damage", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
        attachments.add(new Attachment("Others", "","","","","",new ArrayList<Base>(), new ArrayList<Plot>()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 190 is started by onPlotClick; the returned URL becomes a new plot marked as an
        // image and is appended to the plots list of the open dialog.
        if (requestCode == 190) {
            if (resultCode == Activity.RESULT_OK) {
                String result=data.getStringExtra("result");
                try {
                    Plot plot = new Plot();
                    plot.setUrl(result);
                    plot.setIsImage("true");
                    plots.add(plot);
                    attachmentPlotAdapter.notifyDataItem(plots,plots.size()+1);

                }catch (Exception e){
                    Log.e("xxxxxxxxxxxx",e.toString());
                }
            }
        }
        else if (requestCode==101){
            if (resultCode == Activity.RESULT_OK) {
                // The XML string from ScanActivity is turned into JSON, and all fields are read
                // from its PrintLetterBarcodeData object; a missing object or a bad value ends in
                // the catch below with a toast.
                String xml=data.getStringExtra("result");
                try {

                    XmlToJson xmlToJson = new XmlToJson.Builder(xml).build();
                    JSONObject jsonObject = xmlToJson.toJson().getJSONObject("PrintLetterBarcodeData");
                    Log.d("xxxxxxxxx",jsonObject.toString());

                    String street ="", city="", pinCode="";

                    // Uses "street" when present and falls back to "lm" only when "street" is
                    // absent or null.
                    if (!jsonObject.isNull("street"))
                        street = street+jsonObject.getString("street");
                    else if (!jsonObject.isNull("lm"))
                        street = street+jsonObject.getString("lm");
                    // Each part found adds a trailing comma; for vtc "A", subdist "B", dist "C"
                    // and state "D", city becomes "A,B,C,D, India".
                    if (!jsonObject.isNull("vtc"))
                        city = city+ jsonObject.getString("vtc")+",";
                    if (!jsonObject.isNull("subdist"))
                        city =city+ jsonObject.getString("subdist")+",";
                    // state and country are only added together with the district
                    if (!jsonObject.isNull("dist"))
                        city =city+ jsonObject.getString("dist")+","+jsonObject.getString("state")+","+" India";

                    // The uid is read as a long and written back as digits, so a value that cannot
                    // be read as a long throws into the catch and leaves the aadhar field as it
                    // was.
                    if (!jsonObject.isNull("uid"))
                        aadhar.setText(String.valueOf(jsonObject.getLong("uid")));

                    if (!jsonObject.isNull("name"))
                        this.name.setText(jsonObject.getString("name"));

                    if (!jsonObject.isNull("pc"))
                        pinCode = pinCode+jsonObject.getString("pc");

                    // The address is written as three lines: street, city and pin; parts that are
                    // missing come out as empty lines.
                    this.address.setText(street+"\n"+city+"\n"+pinCode);

                } catch (Exception e) {
                    Log.e("xxxxxxxxx",e.toString());
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }
        }
        else  if (requestCode==102){
            if (resultCode == Activity.RESULT_OK) {
                // The ration number from the scan is stored without any parsing or checks.
                String rationNo=data.getStringExtra("result");
                ration.setText(rationNo);
            }
        }

        else imageutils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared handler for the four document image views: it stores the picked file's path on the
     * view, marks it as an image only when a filename came back, and then shows it.
     */
    private void imageAttachment(int type, String filename, Bitmap file, Uri uri,CircleImageView imageView) {

        // Copies are written to the "ImageAttach" folder in external storage, under the name the
        // picker returned.
        String imageDir = Environment.getExternalStorageDirectory() + File.separator + "ImageAttach" + File.separator;
        imageView.setMfilePath(imageutils.getPath(uri));
        // A null filename means the pick is treated as a non-image file, so no bitmap copy is
        // written; the path is still kept.
        imageView.setIsImage("false");
        if(filename!=null)
        {
            imageView.setIsImage("true");
            imageutils.createImage(file, filename, imageDir, false);
        }

        // Glide loads the original path from the uri, not the copy written above.
        GlideApp.with(this).load(imageutils.getPath(uri)).dontAnimate().thumbnail(0.5f).placeholder(R.drawable.file).into(imageView);
    }

    /**
     * Builds the 31 need items, each starting with a count of "0"; the counts are strings, and
     * only onAddClick and onMinusClick change them.
     */
    private void prepareNeeds() {
        needs = new ArrayList<>();
        needs.add(new Need("Oral Rehydration Solution (#/Day)", "0"));
        needs.add(new Need("First aid kit with Basic medicine (#/Day)", "0"));
        needs.add(new Need("Ready to boil & eat food packs (#/Day)", "0"));
        needs.add(new Need("Ready to eat Dry foods (#/Day)", "0"));
        needs.add(new Need("Rice (Kg/Day)", "0"));
        needs.add(new Need("Dal (Kg/week)", "0"));
        needs.add(new Need("Oil (liter/week)", "0"));
        needs.add(new Need("Sugar (Kg/week)", "0"));
        needs.add(new Need("Salt (Kg/week)", "0"));
        needs.add(new Need("Drinking water (Ltr/Day)", "0"));
        needs.add(new Need("Milk for baby(Ltra/Day)", "0"));
        needs.add(new Need("Diapers (#/Day)", "0"));
        needs.add(new Need("Cooking Utensils (#oneTime)", "0"));
        needs.add(new Need("Life jacket (#oneTime)", "0"));
        needs.add(new Need("Dress male adult (#oneTime)", "0"));
        needs.add(new Need("Dress female adult (#oneTime)", "0"));
        needs.add(new Need("Dress male child (#oneTime)", "0"));
        needs.add(new Need("Dress female child (#oneTime)", "0"));
        needs.add(new Need("Rain Jacket (#oneTime)", "0"));
        needs.add(new Need("Umbrella (#oneTime)", "0"));
        needs.add(new Need("Blankets (#oneTime)", "0"));
        needs.add(new Need("Pillow (#oneTime)", "0"));
        needs.add(new Need("Solar powered Smartphone power banks with torch (#oneTime)", "0"));
        needs.add(new Need("Toys for children (#oneTime)", "0"));
        needs.add(new Need("Hot /Cold Flask (#oneTime)", "0"));
        needs.add(new Need("Slippers(#oneTime)", "0"));
        needs.add(new Need("Notebooks for children (#oneTime)", "0"));
        needs.add(new Need("Pencil,Pens kit for children (#oneTime)", "0"));
        needs.add(new Need("Geomentry box for children (#oneTime)", "0"));
        needs.add(new Need("Story books for children (#oneTime)", "0"));
        needs.add(new Need("Women Sanitary napkins (#oneTime)","0"));

    }

    /**
     * Opens the editor for one attachment category in a dialog. Position -1 gives a blank form;
     * any other position fills the form from attachments and swaps in that entry's saved bases and
     * plots when they are non-empty.
     */
    public void  showMainAttachments(final int position){
        bases = new ArrayList<>();
        EditText geoTag, damageCosts, description;
        CustomFontEditText damageIntensity;
        final TextView submitButton;
        TextView type;
        // The seed entry at index 0 is the add tile; onBaseClick opens the picker for position 0
        // and treats every other position as a real photo.
        bases.add(new Base(null, null));
        plots = new ArrayList<>();
        plots.add(new Plot(null, null));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_attachment, null);
        submitButton = dialogView.findViewById(R.id.submit);

        type = dialogView.findViewById(R.id.type);
        geoTag = dialogView.findViewById(R.id.geotag);
        damageIntensity = dialogView.findViewById(R.id.damageIntensity);
        damageCosts = dialogView.findViewById(R.id.damageCosts);
        description = dialogView.findViewById(R.id.description);
        ImageView refresh = dialogView.findViewById(R.id.refresh);

        baseList = dialogView.findViewById(R.id.baseList);
        // These adapters are kept in fields so that onActivityResult and the click callbacks can
        // refresh whichever dialog is open.
        attachmentBaseAdapter = new AttachmentBaseAdapter(this, bases, this);
        baseList.setLayoutManager(new GridLayoutManager(this, 3));
        baseList.setAdapter(attachmentBaseAdapter);

        plotList = dialogView.findViewById(R.id.plotList);
        attachmentPlotAdapter = new AttachmentPlotAdapter(this, plots, this);
        plotList.setLayoutManager(new GridLayoutManager(this, 3));
        plotList.setAdapter(attachmentPlotAdapter);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        // Lists taken from the entry are used directly, so edits made in the dialog change the
        // stored entry's lists even before submit.
        if (position != -1) {
            Attachment attachmentItem = attachments.get(position);

            type.setText(attachmentItem.type);
            geoTag.setText(attachmentItem.geoTag);
            damageIntensity.setText(attachmentItem.damageIntensity);
            description.setText(attachmentItem.description);
            damageCosts.setText(attachmentItem.damageCosts);

            if (attachmentItem.getBases() != null && attachmentItem.getBases().size() != 0) {
                bases = attachmentItem.getBases();
                if (needs.size()==30){
                    needs.add(new Need("Women Sanitary napkins (#oneTime)","0"));
                }
                attachmentBaseAdapter.notifyData(bases);
            }

            if (attachmentItem.getPlots() != null && attachmentItem.getPlots().size() != 0) {
                plots = attachmentItem.getPlots();
                attachmentPlotAdapter.notifyData(plots);
            }

            submitButton.setText("UPDATE");
        }

        // Within the dialog only coordinates are filled, since no address field is passed; a
        // permission grant requested from here is handled by onRequestPermissionsResult, which
        // writes to the main form's fields.
        geoTag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                        requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_CODE);
                    }else {
                        locationFetcher(geoTag,null);
                    }
                }
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                    requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_CODE);
                }else {
                    locationFetcher(geoTag,null);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least two bases are needed, meaning the seed tile plus one picked photo; with
                // fewer, nothing is saved and a toast asks for an image.
                if (bases.size() >= 2) {
                    Timestamp timestamp = new Timestamp(new Date().getTime());
                    attachments.get(position).setType(type.getText().toString());
                    attachments.get(position).setGeoTag(geoTag.getText().toString());
                    attachments.get(position).setDamageIntensity(damageIntensity.getText().toString());
                    attachments.get(position).setDamageCosts(damageCosts.getText().toString());
                    attachments.get(position).setDescription(description.getText().toString());
                    // Timestamp.toString gives the JDBC escape format, for example "2020-01-02
                    // 03:04:05.6".
                    attachments.get(position).setTimeStamp(timestamp.toString());
                    attachments.get(position).setBases(bases);
                    attachments.get(position).setPlots(plots);
                    // Only the changed row is refreshed in the main attachments grid before the
                    // dialog closes.
                    masterAttachmentAdapter.notifyDataItem(attachments, position);
                    dialog.cancel();
                } else {
                    Toast.makeText(getApplicationContext(), "Add Image", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onAddClick(int position, int quantity) {
        // The adapter works out the new quantity; this only stores it as a string and refreshes
        // that one row.
        needs.get(position).setCount(String.valueOf(quantity));
        mRecyclerAdapterNeeds.notifyDataItem(needs, position);
    }

    @Override
    public void onMinusClick(int position, int quantity) {
        // Same as onAddClick: the quantity passed in is stored as given, with no lower bound
        // checked here.
        needs.get(position).setCount(String.valueOf(quantity));
        mRecyclerAdapterNeeds.notifyDataItem(needs, position);
    }

    @Override
    public void onAttachmentClick(int position) {
        // The position from the attachment grid goes straight in, so its items must stay in the
        // same order as the attachments list.
        showMainAttachments(position);
    }

    private void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For a location result only the first grant entry is checked; a grant fetches into the
        // main form's geotag and address fields.
        if (requestCode == FINE_LOCATION_CODE) {
            if (grantResults.length > 0) {
                boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (locationAccepted) {
                    Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access location data.", Toast.LENGTH_LONG).show();
                    locationFetcher(geoTag,address);

                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data", Toast.LENGTH_LONG).show();
                    // On Android M and later, when the system says a rationale should be shown, an
                    // alert explains it and its OK button requests the permission again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showMessageOKCancel(getResources().getString(R.string.locationPermissionAlert),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                        FINE_LOCATION_CODE);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
            }
        } else imageutils.request_permission_result(requestCode, permissions, grantResults);
    }

    /**
     * Returns true only when every permission in the array is granted, and stops at the first one
     * that is not; an empty array returns false, since result starts as false.
     */
    private boolean checkPermission(String[] permissions) {
        boolean result = false;
        for (int i = 0; i < permissions.length; i++) {
            int permissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]);
            result = permissionResult == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                return false;
            }
        }
        return result;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null).create().show();
    }

    /**
     * A new GPSTracker is made for each call. If it cannot get a location, it shows the settings
     * alert and leaves both fields unchanged.
     */
    private void locationFetcher(EditText geoTag, EditText addressTv) {
        gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            double latitude, longitude;
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // Writes the coordinates as "latitude,longitude"; for example 12.5 and 77.25 give
            // "12.5,77.25".
            geoTag.setText(latitude + "," + longitude);

            // Reverse geocoding runs only when an address field is given. An empty result list, a
            // geocoder error or any other failure is caught and logged, and the address is left
            // unchanged.
            if (addressTv!=null) {
                try {
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    String address = addresses.get(0).getAddressLine(0);
                    String postalCode = addresses.get(0).getPostalCode();
                    // Shows the first address line and the postal code joined by a comma; a null
                    // part appears as the text "null".
                    addressTv.setText(address + "," + postalCode);
                } catch (Exception e) {
                    Log.d("Error", e.toString());
                }
            }
        } else {
            gps.showSettingsAlert();
        }
    }

    @Override
    public void onBaseClick(int position) {
        // Position 0 is the seed add tile and starts a pick; the new Base is appended after the
        // existing entries, so the seed stays at index 0.
        if (position == 0) {
            imageutils.imagepicker(1);
            imageutils.setImageAttachmentListener(new Imageutils.ImageAttachmentListener() {
                @Override
                public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
                    String imageDir = Environment.getExternalStorageDirectory() + File.separator + "ImageAttach" + File.separator;
                    Base base = new Base();
                    base.setUrl(imageutils.getPath(uri));
                    // Same rule as imageAttachment: the entry counts as an image only when the
                    // picker returned a filename, and only then is a copy written to ImageAttach.
                    base.setIsImage("false");
                    if(filename!=null)
                    {
                        base.setIsImage("true");
                        imageutils.createImage(file, filename, imageDir, false);
                    }
                    bases.add(base);
                    attachmentBaseAdapter.notifyDataItem(bases,bases.size()+1);
                }
            });
        } else {
            Intent i = new Intent(this, ActivityMediaOnline.class);
            i.putExtra("filePath", bases.get(position).getUrl());
            // Boolean.parseBoolean returns false for null or any text other than "true" in any
            // case, so entries with other values open as non-image media.
            i.putExtra("isImage", Boolean.parseBoolean(bases.get(position).getIsImage()));
            startActivity(i);
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Removes by adapter position and refreshes the whole list; position 0 is the add tile, so
        // a delete there would remove the entry the add logic relies on.
        bases.remove(position);
        attachmentBaseAdapter.notifyData(bases);
    }

    @Override
    public void onPlotClick(int position) {
        // Position 0 is the add tile: it opens the map drawing screen, and its result comes back
        // through onActivityResult with code 190.
        if (position == 0) {
                startActivityForResult(new Intent(this, MapDrawActivity.class), 190);
        } else{
            Intent i = new Intent(this, MainActivityPlotView.class);
            // Any other position opens the plot viewer with the plot's stored URL and its isImage
            // flag parsed to a boolean.
            i.putExtra("filePath",plots.get(position).getUrl());
            i.putExtra("isImage",Boolean.parseBoolean(plots.get(position).getIsImage()));
            startActivity(i);
        }
    }

    @Override
    public void onPlotDeleteClick(int position) {
        // Removes the plot at that adapter position and refreshes the whole plot grid.
        plots.remove(position);
        attachmentPlotAdapter.notifyData(plots);
    }
}
