/*
 * Looks up a SettingsDatabase from a single string argument.
 */
package app.settings;

public interface EntryFinder {

    public SettingsDatabase findEntry(String str);
}
