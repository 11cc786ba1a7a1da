// Stand-in for Google+ Person.
package com.google.android.gms.plus.model.people;

/**
 * A class built from three strings in this stub, whereas in Play services Person is an interface.
 */
public class Person {
    private final String id;
    private final String displayName;
    private final String imageUrl;

    public Person(String id, String displayName, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasImage() {
        return imageUrl != null;
    }

    public Image getImage() {
        return new Image();
    }

    public class Image {
        public String getUrl() {
            return imageUrl;
        }
    }
}
