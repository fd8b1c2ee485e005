package smart.survey.gaja.needs;

import java.io.Serializable;

public class Need implements Serializable {

    String name;
    /**
     * The quantity as decimal text, parsed when + or - is tapped.
     */
    String count;

    public Need(String name, String count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
