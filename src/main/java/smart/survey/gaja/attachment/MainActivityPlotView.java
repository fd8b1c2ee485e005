package smart.survey.gaja.attachment;

import smart.survey.gaja.media.ActivityMediaOnline;

/**
 * Shows a drawn plot, as ActivityMediaOnline shows any file.
 */
public class MainActivityPlotView extends ActivityMediaOnline {
}
