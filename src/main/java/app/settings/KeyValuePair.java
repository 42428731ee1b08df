/*
 * Mutable key and value strings, both starting empty rather than null.
 */
package app.settings;

public class KeyValuePair {
    public String key = "";
    public String value = "";
}
