package smart.survey.gaja.attachment;

public interface PlotClick {

    void onPlotClick(int position);

    void onPlotDeleteClick(int position);
}
