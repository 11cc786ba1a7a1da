// Stand-in for Google+ PersonBuffer: the stand-in account's circles are empty.
package com.google.android.gms.plus.model.people;

public class PersonBuffer {
    public int getCount() {
        return 0;
    }

    public Person get(int position) {
        throw new IndexOutOfBoundsException("position " + position + " of an empty buffer");
    }

    public void close() {
    }
}
