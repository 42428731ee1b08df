package app.settings;

import java.util.ArrayList;

public interface EntryStore {

    public ArrayList getEntries();

    public void setTimestamp(long timestamp);

    public boolean isExpired(long timestamp);

    public void setVersion(long version);

    // PlayerSocialManager's names for the stored uid set: setTimestamp stores a uid, setVersion
    // deletes it, isExpired looks it up.
    default void add(long uid) {
        setTimestamp(uid);
    }

    default void remove(long uid) {
        setVersion(uid);
    }

    default boolean contains(long uid) {
        return isExpired(uid);
    }
}
