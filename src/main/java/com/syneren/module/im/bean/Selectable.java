package com.syneren.module.im.bean;

import java.io.Serializable;

/**
 * An entry the user can check in a list.
 */
public class Selectable implements Serializable {
    /**
     * Being Serializable, the checked flag travels with the entry when it is put in an Intent or
     * Bundle.
     */
    public boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
