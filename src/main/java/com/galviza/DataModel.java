package com.galviza;

/**
 * One row of the notification settings list: a polymer name and whether the user wants its
 * notifications. The fields are read and written directly by NotificationSettingActivity.
 */
public class DataModel {
    public String name;
    public boolean checked;

    public DataModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
