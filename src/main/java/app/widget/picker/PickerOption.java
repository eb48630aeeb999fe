package app.widget.picker;

/**
 * One choice a picker lists: the text it shows, the value it hands back, and its place in the list.
 */
public interface PickerOption {
    int getValue();

    String getText();

    /**
     * The list position is kept apart from getValue, so sorting does not depend on the values
     * handed back.
     */
    int getOrder();
}
