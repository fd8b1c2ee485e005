package smart.survey.gaja.attachment;

public interface AttachmentClick {

    /**
     * The tapped tile's adapter position, -1 while it is being removed.
     */
    void onAttachmentClick(int position);
}
