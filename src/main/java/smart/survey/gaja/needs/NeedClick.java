package smart.survey.gaja.needs;

public interface NeedClick {

    /**
     * quantity is the new count; from onMinusClick it is never below 0.
     */
    void onAddClick(int position, int quantity);

    void onMinusClick(int position, int quantity);
}
