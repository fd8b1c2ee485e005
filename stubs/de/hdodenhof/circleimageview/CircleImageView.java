package de.hdodenhof.circleimageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for the CircleImageView this app was built with, which is not served: an ImageView
 * (drawn square) that also keeps the path of the picked file and whether it is an image.
 */
public class CircleImageView extends AppCompatImageView {

    private String mfilePath;
    private String isImage;

    /**
     * The library class also has constructors without the AttributeSet argument.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getMfilePath() {
        return mfilePath;
    }

    public void setMfilePath(String mfilePath) {
        this.mfilePath = mfilePath;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }
}
