/*
 * Holds the server endpoints and builds a survey report as a PDF with iText. addContent reads each
 * Survey field named by loadSurveyQuestions through reflection, masks identifiers, and lays the
 * answers out two per row in a four-column table, followed by the immediate needs. On a new page
 * it downloads each attachment image and adds it with its caption, two to a row. Before each stage
 * it posts a status string to the given Handler. createImage fetches a remote image, re-encodes it
 * as PNG and wraps it for iText, returning null on any failure so that callers skip that image.
 */
package smart.survey.gaja.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import smart.survey.gaja.attachment.Attachment;
import smart.survey.gaja.needs.Need;
import smart.survey.gaja.survey.Survey;

public class AppConfig {
    public static String ipcloud = "survey.example/breedcontest";
    public static String ipcloudLocal = "192.168.43.45/breedcontest";
    /**
     * These endpoints are built once when the class loads, so assigning ipcloud later does not
     * change them.
     */
    public static String imagePath = "https://"+ipcloud+"/gaja/uploads/";
    public static String URL_CREATE_SURVEY = "https://"+ipcloud+"/gaja/create_survey.php";
    public static String URL_CREATE_OFFLINE_SURVEY = "https://"+ipcloud+"/gaja/create_offline_survey.php";
    public static String URL_GET_All_SURVEY = "https://"+ipcloud+"/gaja/get_all_survey_report.php";
    public static String URL_UPLOAD_IMAGES = "https://"+ipcloud+"/gaja/fileUpload.php";
    private static Font catFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
    private static Font responseFont = new Font(Font.FontFamily.HELVETICA,
            10, Font.BOLD);
    private static Font subFont = new Font(Font.FontFamily.HELVETICA, 8,
            Font.NORMAL);


    /**
     * The parameters are height then width, the reverse of Bitmap.createBitmap, so callers must
     * pass the height first. The background is drawn first, or white if the view has none, so
     * transparent areas do not come out black.
     */
    public static Bitmap getBitmapFromView(View view, int totalHeight,
                                            int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Sets fixed document metadata that does not depend on the survey.
     */
    public static void addMetaData(Document document) {
        document.addTitle("My first PDF");
        document.addSubject("Using iText");
        document.addKeywords("Java, PDF, iText");
        document.addAuthor("Sample Author");
        document.addCreator("Sample Author");
    }

    /**
     * The second string of each item must match a declared field name of Survey, because
     * addContent reads the field by that name; the list order is the order the answers appear in
     * the PDF.
     */
    public static ArrayList<SurveyItem> loadSurveyQuestions(Context context){
        ArrayList<SurveyItem> items = new ArrayList<>();
        items.add(new SurveyItem("Aadhar number","aadharNo"));
        items.add(new SurveyItem("Ration number","ration"));
        items.add(new SurveyItem("Name","name"));
        items.add(new SurveyItem("Geo tag","geoTag"));
        items.add(new SurveyItem("Contact","contact"));
        items.add(new SurveyItem("Whatsapp","whatsapp"));
        items.add(new SurveyItem("Gmail","email"));
        items.add(new SurveyItem("Address","address"));
        items.add(new SurveyItem("Female Adults","femaleAdults"));
        items.add(new SurveyItem("Female Children","femaleChildren"));
        items.add(new SurveyItem("Male Adults","maleAdults"));
        items.add(new SurveyItem("Male Children","maleChildren"));
        items.add(new SurveyItem("Account Number","accountNumber"));
        items.add(new SurveyItem("IFSC Code","IFSCCode"));
        items.add(new SurveyItem("Head Of The Family","HeadOfTheFamily"));
        items.add(new SurveyItem("Kisson Credit Card","kisanCredit"));
        return items;
    }

    public static void addContent(Document document,Survey survey,Context context,Handler handler) throws Exception {
        ArrayList<SurveyItem> items = loadSurveyQuestions(context);
        String value = null;

        // Three equal columns with blanks on both sides place the profile image in the middle
        // third of the page width.
        PdfPTable profileTable = new PdfPTable(3);
        profileTable.setWidthPercentage(100);
        profileTable.setWidths(new int[]{1,1,1});

        // Only remote images are fetched; if the download fails, createImage returns null and the
        // profile row is left out entirely.
        if(survey.getProfileImage()!=null && survey.getProfileImage().startsWith("http")){
            Image image = createImage(survey.getProfileImage());
            if(image!=null){
                Message mes = new Message();
                mes.obj = "Processing(Profile Image)...";
                handler.sendMessage(mes);

                PdfPCell imageCell = new PdfPCell(Image.getInstance(image),true);
                imageCell.setBorder(Rectangle.NO_BORDER);
                profileTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                        9, Font.NORMAL)));
                profileTable.addCell(imageCell);
                profileTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                        9, Font.NORMAL)));
                profileTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                document.add(profileTable);
            }
        }

        // Each question adds two cells, so every row of four holds two answers; the header row is
        // one title plus three blanks, so it fills a row by itself.
        PdfPTable infoTable = new PdfPTable(4);
        infoTable.setWidthPercentage(100);
        infoTable.setWidths(new int[]{1,1,1,1});
        Message message = new Message();
        message.obj = "Processing(Personal Info)...";
        handler.sendMessage(message);

        infoTable.addCell(createTextCell("Personal Info", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));
        infoTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));
        infoTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));
        infoTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));

        for(int i=0;i<items.size();i++){
            SurveyItem item = items.get(i);

            try{
                // A non-String field throws ClassCastException and a null field throws
                // NullPointerException on the next line; both land in the catch and show as "Not
                // Available".
                value = (String) surveyField(item.getField()).get(survey);
                value = value.replaceAll("\n","");
                if(value.length()>0){
                    // Mask sensitive identifiers, keeping only the last three characters
                    if(item.getField().equals("aadharNo") || item.getField().equals("ration")
                            || item.getField().equals("contact") || item.getField().equals("whatsapp")
                            || item.getField().equals("email") || item.getField().equals("accountNumber")){
                        // Keeps only the last three characters, for example "9876543210" becomes
                        // "XXXXXXX210". A value shorter than three characters makes substring
                        // throw, and the catch then shows "Not Available".
                        value = "XXXXXXX"+value.substring(value.length()-3,value.length());
                    }
                }else{
                    value = "Not Available";
                }
            }catch (Exception e){
                value = "Not Available";
            }

            infoTable.addCell(createTextCell(item.getQuestion(), catFont));
            infoTable.addCell(createTextCell(value, new Font(Font.FontFamily.HELVETICA,
                    9, Font.NORMAL)));
        }

        infoTable.addCell(createTextCell("Immediate Needs", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));
        infoTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));
        infoTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));
        infoTable.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                11, Font.BOLD)));

        Message mes1 = new Message();
        mes1.obj = "Processing(Immediate Needs)...";
        handler.sendMessage(mes1);
        ArrayList<Need> needs = survey.getNeeds();
        for(int n = 0;n<needs.size();n++){
            String need = needs.get(n).getName();
            // Closes a name with an unbalanced parenthesis, so "Rice(oneTime" becomes
            // "Rice(oneTime)" and, after the replace, "Rice(One Time)".
            if(!need.endsWith(")")){
                need = need+")";
            }
            infoTable.addCell(createTextCell(need.replace("oneTime","One Time"), catFont));
            // Each need takes two cells, a name and a count, so two needs share each four-cell
            // row.
            infoTable.addCell(createTextCell(needs.get(n).getCount(), new Font(Font.FontFamily.HELVETICA,
                    9, Font.NORMAL)));
        }

        // iText leaves out a row that is not full: complete it, so an odd last need or photo shows.
        infoTable.completeRow();
        document.add(infoTable);
        // Attachments always start on a fresh page after the personal info.
        document.newPage();

        // Each attachment image goes into one cell of this two-column table, giving two images per
        // row.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[] { 1, 1});

        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        ArrayList<Attachment> attachments = survey.getAttachments();
        for(int a=0;a<attachments.size();a++){
            Attachment attachment = attachments.get(a);
            // Only attachments with more than one entry in getBases are used, and the loop starts
            // at index 1, so the entry at index 0 is never drawn.
            if(attachment.getBases()!=null && attachment.getBases().size()>1){
                for(int base=1;base<attachment.getBases().size();base++){
                    Message mes = new Message();
                    mes.obj = "Processing(Attachments "+base+"/"+attachments.size()+")...";
                    handler.sendMessage(mes);
                    String img = attachment.getBases().get(base).getUrl();
                    // Entries without a remote URL, and images that fail to download, add no cell
                    // and leave no gap.
                    if(img!=null && img.startsWith("http")){
                        Image image = createImage(img);
                        if(image!=null){
                            table.addCell(createImageCell(image,attachment));
                        }
                    }
                }
            }
        }

        // Pads the last row when the number of images is odd; without this, iText would drop the
        // final single image.
        table.completeRow();
        document.add(table);
    }

    // Survey's fields are package-private, so they are read as declared fields made accessible.
    private static Field surveyField(String name) throws NoSuchFieldException {
        Field field = Survey.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Builds a one-column block whose first row centres the image in the middle of three columns
     * and whose second row holds the caption. The attachment's type, geo tag, time stamp and
     * description are each put on their own line; because of string concatenation, a null field
     * prints as "null".
     */
    public static PdfPTable createImageCell(Image img, Attachment attachment) throws DocumentException, IOException {
        PdfPTable outerTable = new PdfPTable(1);
        outerTable.setWidthPercentage(100);
        outerTable.setWidths(new int[] { 1});

        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setWidths(new int[] { 1, 1,1});
        PdfPCell cell = new PdfPCell(Image.getInstance(img),true);
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                9, Font.NORMAL)));
        table.addCell(cell);
        table.addCell(createTextCell("", new Font(Font.FontFamily.HELVETICA,
                9, Font.NORMAL)));
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        PdfPTable captionTable = new PdfPTable(1);
        captionTable.setWidthPercentage(100);
        captionTable.setWidths(new int[] { 1});
        captionTable.addCell(createTextCell(new StringBuffer(attachment.type+"\n").append(attachment.geoTag+"\n").append(attachment.timeStamp+"\n").append(attachment.description+"\n").toString(), new Font(Font.FontFamily.HELVETICA,
                9, Font.NORMAL)));
        captionTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        outerTable.addCell(table);
        outerTable.addCell(captionTable);
        outerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        return outerTable;
    }

    /**
     * Downloads the image, decodes it to a Bitmap and re-encodes it as PNG bytes for iText. If the
     * data cannot be decoded, decodeStream returns null, compress throws, and the method returns
     * null just as it does for network errors.
     */
    private static Image createImage(String path){
        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            URL url = new URL(path);
            URLConnection connection = url.openConnection();
            InputStream input = connection.getInputStream();

            Bitmap bit = BitmapFactory.decodeStream(input);
            input.close();
            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);

            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.ALIGN_CENTER);
            return image;
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Same as the URL version, but the image comes from an app resource id; an unknown id or a
     * decode failure returns null.
     */
    private static Image createImage(int id,Context context){
        try{
            Bitmap bit = BitmapFactory.decodeResource(context.getResources(), id);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Image.ALIGN_CENTER);
            return image;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Every text cell is borderless, top-aligned and holds one left-aligned paragraph. The
     * paragraph is added with addElement, so its own alignment is used rather than the cell's
     * horizontal alignment.
     */
    public static PdfPCell createTextCell(String text,Font font) throws DocumentException,
            IOException {
        PdfPCell cell = new PdfPCell();
        Paragraph p = new Paragraph(text, font);
        p.setAlignment(Element.ALIGN_LEFT);
        cell.addElement(p);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * Appends the given number of single-space paragraphs; zero or a negative number adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Expects a JSON object that has been encoded as a string. Every backslash is removed, then
     * the first and last characters, meaning the enclosing quotes, are dropped before parsing. The
     * input must be at least two characters long, or substring throws.
     */
    public static JsonObject sample(String str){
        Log.e("xxxxxx",str);

        Log.e("xxxxxx", String.valueOf(str.length()));
        JsonParser parser = new JsonParser();
        str = str.replaceAll("\\\\", "");

        return parser.parse(str.substring(1,str.length()-1)).getAsJsonObject();
    }
}
