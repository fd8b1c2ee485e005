package smart.survey.gaja.attachment;

import android.content.Context;

import java.util.ArrayList;

import smart.survey.gaja.R;

/**
 * The drawn plots of an attachment, shown as AttachmentBaseAdapter shows files; tile 0 draws a new
 * plot.
 */
public class AttachmentPlotAdapter extends AttachmentBaseAdapter {

    public AttachmentPlotAdapter(Context context, ArrayList<Plot> plots, final PlotClick plotClick) {
        // Plot clicks map onto the base callbacks, so positions index the plot list the same way.
        super(context, plots, new BaseClick() {
            @Override
            public void onBaseClick(int position) {
                plotClick.onPlotClick(position);
            }

            @Override
            public void onDeleteClick(int position) {
                plotClick.onPlotDeleteClick(position);
            }
        });
        // Set after super, before any tile is bound.
        addIcon = R.drawable.plot;
    }
}
