package smart.survey.gaja;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The EditText of the kisanCredit and damageIntensity fields. No font file is named for it, so it
 * keeps the system font.
 */
public class CustomFontEditText extends AppCompatEditText {

    /**
     * Inflated from layout XML only; no constructor takes just a Context.
     */
    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
