package com.talrilor.ticket.CharterUserInfo.cartype;

/**
 * One entry of CarTypeList: caption and key from the resource arrays, icons for the selected and
 * unselected states.
 */
public class CarType {
    private final String caption;
    private final String key;
    private final int onIcon;
    private final int offIcon;

    /**
     * Both icons are int resource ids, so swapping onIcon and offIcon compiles and shows each
     * state with the other's icon.
     */
    public CarType(String caption, String key, int onIcon, int offIcon) {
        this.caption = caption;
        this.key = key;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
    }

    public String getCaption() {
        return caption;
    }

    public String getKey() {
        return key;
    }

    public int getOnIcon() {
        return onIcon;
    }

    public int getOffIcon() {
        return offIcon;
    }
}
