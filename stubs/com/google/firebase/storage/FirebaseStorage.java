// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage), with no server:
// the bucket is a local folder, <java.io.tmpdir>/storage-standin, and an object at
// path "a/b.db" is the file <folder>/a/b.db.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private static volatile File localRoot = new File(System.getProperty("java.io.tmpdir"), "storage-standin");

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The reference to the bucket's root. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The folder that stands in for the bucket. */
    public static File getLocalRoot() {
        return localRoot;
    }
}
