// Stand-in for AhoyOnboarder 1.0.4 (com.codemybrainsout.onboarding:onboarder, served but built on the old support
// library): one onboarding page.
package com.codemybrainsout.onboarder;

/** A page's title, description, image and colours (colour resource ids). */
public class AhoyOnboarderCard {
    String title;
    String description;
    int iconId;
    int backgroundColor;
    int titleColor;
    int descriptionColor;

    public AhoyOnboarderCard(String title, String description, int iconId) {
        this.title = title;
        this.description = description;
        this.iconId = iconId;
    }

    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

    public void setTitleColor(int titleColor) { this.titleColor = titleColor; }

    public void setDescriptionColor(int descriptionColor) { this.descriptionColor = descriptionColor; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }
}
