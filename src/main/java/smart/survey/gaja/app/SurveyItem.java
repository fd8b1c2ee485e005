package smart.survey.gaja.app;

/**
 * A question of the survey report and the Survey field that answers it.
 */
public class SurveyItem {

    private final String question;
    /**
     * The name of a Survey field, not its value.
     */
    private final String field;

    public SurveyItem(String question, String field) {
        this.question = question;
        this.field = field;
    }

    public String getQuestion() {
        return question;
    }

    public String getField() {
        return field;
    }
}
