/*
 * Reads words, one per line, from strings/cens.txt in the app's files directory into a list sorted
 * longest first. getWords hands out that same list.
 */
package app.config;

import app.core.GameApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;

public class CensorList {
    private ArrayList<String> words = new ArrayList<>();

    /**
     * Returns a negative value when the first string is longer, so longer words sort first. For
     * example, "abc" against "a" gives 1 - 3 = -2.
     */
    private static int compareLengthDesc(String str, String str2) {
        return str2.length() - str.length();
    }

    public ArrayList<String> getWords() {
        return this.words;
    }

    public void load() {
        // Clearing first means reloading replaces the words rather than adding duplicates.
        this.words.clear();
        try {
            File file = new File(GameApplication.getAppContext().getFilesDir(), "strings/cens.txt");
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                this.words.add(readLine);
            }
            bufferedReader.close();
        } catch (Exception e) {
            // A read failure is only printed; the lines read before it stay and are still sorted.
            e.printStackTrace();
        }
        Collections.sort(this.words, (obj, obj2) -> compareLengthDesc(obj, obj2));
    }
}
