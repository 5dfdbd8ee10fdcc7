// Stand-in for Firebase Storage's FileDownloadTask. StorageReference.getFile returns a real
// Task<FileDownloadTask.TaskSnapshot> (already completed), so only the snapshot type lives here.
package com.google.firebase.storage;

public final class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        private final StorageReference storage;
        private final long bytes;

        TaskSnapshot(StorageReference storage, long bytes) {
            this.storage = storage;
            this.bytes = bytes;
        }
    }
}
