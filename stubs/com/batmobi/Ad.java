// Stand-in for the BatMobi ad SDK: one native ad. Tests build loaded ones with data.
package com.batmobi;

public class Ad {
    private final String name;
    private final String description;
    private final String icon;

    public Ad(String name, String description, String icon) {
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The icon's URL.
     */
    public String getIcon() {
        return icon;
    }
}
