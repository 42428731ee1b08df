package app.settings;

import java.util.ArrayList;

public interface EntryStore {

    public ArrayList getEntries();

    public void setTimestamp(long timestamp);

    public boolean isExpired(long timestamp);

    public void setVersion(long version);
}
