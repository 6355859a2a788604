// Stand-in for Realm Java, which no registry here serves: a stored schema that does not match.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String message) {
        // The path is put in front of the message here, while Realm keeps it apart and returns it
        // from getPath.
        super(path + ": " + message);
    }
}
