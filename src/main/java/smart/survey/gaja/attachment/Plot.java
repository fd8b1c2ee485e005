package smart.survey.gaja.attachment;

/**
 * A drawn plot of an attachment: the image of the drawing, kept as a Base is.
 */
public class Plot extends Base {

    public Plot() {
    }

    public Plot(String url, String isImage) {
        super(url, isImage);
    }
}
