// Stand-in for the Google+ person model of old Google Play services (com.google.android.gms.plus.model.people.Person);
// only the display name the app reads.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();
}
