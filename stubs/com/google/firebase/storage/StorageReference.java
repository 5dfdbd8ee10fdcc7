// Stand-in for a Firebase Storage reference: a path in the local folder that stands in for the
// bucket (FirebaseStorage.getLocalRoot()). putFile / getFile copy the file at once and return an
// already completed real Task (success, or failure with an IOException).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** A reference below this one; "a/b" and "/a//b/" name the same child. */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    /** The path from the bucket's root, starting with "/". */
    public String getPath() {
        return "/" + path;
    }

    /** Uploads the local file (a file: Uri) to this path. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            copy(localFile(uri), objectFile());
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Downloads the object at this path into the local file (a file: Uri), replacing it. */
    public Task<FileDownloadTask.TaskSnapshot> getFile(Uri destinationUri) {
        try {
            File object = objectFile();
            if (!object.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + getPath());
            }
            copy(object, localFile(destinationUri));
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private File objectFile() throws IOException {
        if (path.isEmpty()) {
            throw new IOException("The root reference holds no object");
        }
        return new File(FirebaseStorage.getLocalRoot(), path);
    }

    private static File localFile(Uri uri) throws IOException {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            throw new IOException("Only file: Uris are supported: " + uri);
        }
        return new File(uri.getPath());
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
