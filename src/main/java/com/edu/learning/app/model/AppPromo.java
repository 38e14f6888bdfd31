package com.edu.learning.app.model;

/**
 * An app promoted in the "similar apps" list: its short code, Play Store package id, title,
 * description, the icon shown in the list (imvID, -1 for none) and its logo (drawableID1).
 */
public class AppPromo {
    /**
     * All fields are public and mutable. The constructor stores its arguments unchecked, nulls
     * included.
     */
    public String code;
    public String packageId;
    public String title;
    public String description;
    public int imvID;
    public int drawableID1;

    public AppPromo(String code, String packageId, String title, String description, int imvID, int drawableID1) {
        this.code = code;
        this.packageId = packageId;
        this.title = title;
        this.description = description;
        this.imvID = imvID;
        this.drawableID1 = drawableID1;
    }
}
