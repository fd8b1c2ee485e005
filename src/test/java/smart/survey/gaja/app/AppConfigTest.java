/*
 * Checks AppConfig's report and helper routines under Robolectric with native graphics, so bitmaps
 * really draw and compress. The report test serves a small PNG from a local HTTP server so the
 * image URLs in a survey resolve. It writes the PDF into memory, reads its pages back as text, and
 * collects the progress messages posted to a main-looper handler. The other tests cover drawing a
 * view into a bitmap, turning a quoted JSON reply into an object, and the byte count reported
 * while a multipart body is written.
 */
package smart.survey.gaja.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import smart.survey.gaja.survey.Survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConfigTest {

    @Test
    public void surveyReportHoldsAnswersNeedsAndPhotos() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is enough for the report to embed an image; the server sends these same bytes
        // for every request, whatever the path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Gson parses single-quoted JSON leniently. The empty ration is expected to print as "Not
        // Available" and the "#oneTime" need as "#One Time". The first base is empty, so only the
        // second one points at a photo.
        Survey survey = new Gson().fromJson("{'aadharNo':'123456789012','ration':'','name':'Ravi','profileImage':'" + url
                + "p.png','needs':[{'name':'Rice (Kg/Day)','count':'2'},{'name':'Blankets (#oneTime','count':'3'}],"
                + "'attachments':[{'type':'House','geoTag':'10.5,79.8','description':'Roof gone','timeStamp':'2026-01-02',"
                + "'bases':[{},{'url':'" + url + "roof.png','isImage':'true'}]}]}", Survey.class);
        List<Object> messages = new ArrayList<>();
        // addContent posts progress messages to the main looper; this callback records each
        // message's obj so their order can be compared later.
        Handler handler = new Handler(Looper.getMainLooper(), (Message message) -> messages.add(message.obj));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, pdf);
        document.open();
        AppConfig.addMetaData(document);
        AppConfig.addContent(document, survey, RuntimeEnvironment.getApplication(), handler);
        // Closing the document flushes the PDF into the byte stream; the server is stopped only
        // after this, because addContent fetches the images during its call.
        document.close();
        server.stop(0);
        // Runs the queued messages so the list is filled before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        PdfReader reader = new PdfReader(pdf.toByteArray());
        String info = PdfTextExtractor.getTextFromPage(reader, 1);
        // The Aadhar number is masked down to its last three digits.
        assertTrue(info, info.contains("Aadhar number XXXXXXX012 Ration number Not Available"));
        assertTrue(info, info.contains("Name Ravi"));
        assertTrue(info, info.contains("Rice (Kg/Day) 2 Blankets (#One Time) 3"));
        String photos = PdfTextExtractor.getTextFromPage(reader, 2);
        // Page 2 holds the attachment: type, geotag, timestamp and description, each on its own
        // line.
        assertTrue(photos, photos.contains("House\n10.5,79.8\n2026-01-02\nRoof gone"));
        // One message is posted per section, and attachments are counted as index over total.
        assertEquals("[Processing(Profile Image)..., Processing(Personal Info)..., Processing(Immediate Needs)..., "
                + "Processing(Attachments 1/1)...]", messages.toString());
    }

    @Test
    public void viewBitmapHasTheAskedSize() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.RED);
        view.layout(0, 0, 60, 40);
        // The arguments are 40 then 60, yet the bitmap must be 60 wide and 40 tall, the view's
        // laid-out size, so they are taken as height then width.
        Bitmap bitmap = AppConfig.getBitmapFromView(view, 40, 60);
        assertEquals(60, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(30, 20));
    }

    @Test
    public void serverReplyBecomesJson() {
        // The reply is a JSON string literal whose content is itself JSON, so sample has to
        // unquote it before parsing the object.
        JsonObject reply = AppConfig.sample("\"{\\\"status\\\":\\\"ok\\\",\\\"id\\\":7}\"");
        assertEquals("ok", reply.get("status").getAsString());
        assertEquals(7, reply.get("id").getAsInt());
    }

    @Test
    public void uploadBodyReportsEveryByteWritten() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not really a photo");
        }
        // A one-element array lets the lambda store the latest count, since locals captured by a
        // lambda must be effectively final.
        long[] transferred = new long[1];
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(num -> transferred[0] = num);
        entity.addPart("name", new StringBody("Ravi"));
        entity.addPart("image", new FileBody(file));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);
        assertTrue(body.toString().contains("not really a photo"));
        // The last reported count must equal the whole body's size, so the listener gets a running
        // total rather than the size of each chunk.
        assertEquals(body.size(), transferred[0]);
    }
}
