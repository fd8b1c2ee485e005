package smart.survey.gaja.attachment;

public interface BaseClick {

    /**
     * Position 0 is the add tile; other positions index the file list.
     */
    void onBaseClick(int position);

    void onDeleteClick(int position);
}
