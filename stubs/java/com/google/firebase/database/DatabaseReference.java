// Stand-in for the realtime database's reference type (not served by Maven Central); only held as a field.
package com.google.firebase.database;

public class DatabaseReference {
}
