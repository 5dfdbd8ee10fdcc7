// Stand-in for Firebase Storage's FileDownloadTask. StorageReference.getFile returns a real
// Task<FileDownloadTask.TaskSnapshot> (already completed), so only the snapshot type lives here.
package com.google.firebase.storage;

public final class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
