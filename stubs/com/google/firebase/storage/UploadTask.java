// Stand-in for Firebase Storage's UploadTask. StorageReference.putFile returns a real
// Task<UploadTask.TaskSnapshot> (already completed), so only the snapshot type lives here.
package com.google.firebase.storage;

public final class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
