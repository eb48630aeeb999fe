/*
 * Plain data holder that supplies a picker option's display text, integer value and sort order
 * through the PickerOption getters; all three fields stay public and mutable.
 */
package app.data.model;

import app.widget.picker.PickerOption;

public class OptionItem implements PickerOption {
    public String text;
    public int value;
    public int order;

    public OptionItem(String text, int value, int order) {
        this.text = text;
        this.value = value;
        this.order = order;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getOrder() {
        return order;
    }
}
