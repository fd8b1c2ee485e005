package smart.survey.gaja.attachment;

import java.io.Serializable;

/**
 * A file of an attachment: its path or URL, and "true" or "false" for whether it is an image.
 */
public class Base implements Serializable {

    String url;
    /**
     * The text "true" or "false", not a boolean.
     */
    String isImage;

    public Base() {
    }

    public Base(String url, String isImage) {
        this.url = url;
        this.isImage = isImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }
}
