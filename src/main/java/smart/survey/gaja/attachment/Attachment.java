package smart.survey.gaja.attachment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One kind of damage in a survey: its fields, its photos and files (bases) and its drawn plots.
 */
public class Attachment implements Serializable {

    /**
     * Public fields, read directly by other classes, e.g. type by MasterAttachmentAdapter.
     */
    public String type;
    public String geoTag;
    public String damageIntensity;
    public String damageCosts;
    public String description;
    public String timeStamp;
    /**
     * getBases and getPlots return these lists themselves, so changes made through them show in
     * the attachment.
     */
    ArrayList<Base> bases;
    ArrayList<Plot> plots;

    /**
     * The lists are kept as passed. ArrayList and Base are Serializable, so the attachment
     * serializes with its files and plots.
     */
    public Attachment(String type, String geoTag, String damageIntensity, String damageCosts,
                      String description, String timeStamp, ArrayList<Base> bases, ArrayList<Plot> plots) {
        this.type = type;
        this.geoTag = geoTag;
        this.damageIntensity = damageIntensity;
        this.damageCosts = damageCosts;
        this.description = description;
        this.timeStamp = timeStamp;
        this.bases = bases;
        this.plots = plots;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGeoTag(String geoTag) {
        this.geoTag = geoTag;
    }

    public void setDamageIntensity(String damageIntensity) {
        this.damageIntensity = damageIntensity;
    }

    public void setDamageCosts(String damageCosts) {
        this.damageCosts = damageCosts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ArrayList<Base> getBases() {
        return bases;
    }

    public void setBases(ArrayList<Base> bases) {
        this.bases = bases;
    }

    public ArrayList<Plot> getPlots() {
        return plots;
    }

    public void setPlots(ArrayList<Plot> plots) {
        this.plots = plots;
    }
}
