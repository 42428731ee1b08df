/*
 * Parses apostrophe-prefixed chat commands that define, remove, list or explain named values and
 * hands each to a CommandHandler. handleCommand returns true whenever the text was taken as a
 * command, even when its arguments were bad and an error was shown, and false otherwise, leaving
 * the caller to treat the text as ordinary input.
 */
package app.player;

public class CommandParser {

    public enum AddResult { JUST_ADDED, ALREADY_ADDED, TO_MUCH }

    public interface CommandHandler {
        void define( String name, String value );
        void undefine( String name );
        void undefineAll();
        void listDefinitions();
        void showHelp();
        void showError( String error );
    }

    CommandHandler handler;

    public CommandParser( CommandHandler handler ) {
        this.handler = handler;
    }

    public boolean handleCommand(String message) {

        // Only this command is matched without regard to case; the others are case-sensitive
        // prefixes.
        if (message.equalsIgnoreCase("'defhelp")) {
            handler.showHelp();
        } else if (message.startsWith("'def ")) {

            int spaceIdx = message.indexOf(" ");
            if (spaceIdx == -1) {

                handler.showError(String.format("Bad args in command: %s", message));
                return true;

            } else {

                int spaceIdx2 = message.indexOf(" ", spaceIdx + 1);
                if (spaceIdx2 == -1) {

                    handler.showError(String.format("Bad args in command: %s", message));
                    return true;

                } else {

                    // The key runs to the second space and the value keeps the rest, spaces
                    // included: 'def hi hello there gives key hi and value hello there, while 'def
                    // hi alone has no second space and is rejected.
                    String key = message.substring(spaceIdx + 1, spaceIdx2);
                    String value = message.substring(spaceIdx2 + 1);

                    handler.define( key, value );
                }
            }

        } else if (message.startsWith("'undef ")) {

            String[] parts = message.split(" ");
            if (parts.length > 1) {

                String key = parts[1];
                handler.undefine( key );
            } else {
                handler.showError(String.format("Bad args in command: %s", message));
                return true;
            }

        } else if (message.startsWith("'undefall")) {
            // 'undefall does not fall into the earlier 'undef branch, which needs a space right
            // after undef.
            handler.undefineAll();
        } else if (message.startsWith("'deflist")) {
            handler.listDefinitions();
        } else {

            return false;
        }

        return true;
    }
}
