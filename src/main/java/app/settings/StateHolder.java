package app.settings;

public interface StateHolder {

    public FriendsListener getState();

    public void setState(FriendsListener friendsListener);
}
