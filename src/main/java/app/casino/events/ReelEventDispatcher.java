package app.casino.events;

import app.net.MessageBuffer;
import app.network.ListenerDispatcher;
import app.network.ServerRequest;

/**
 * Routes the three slot messages to one method each, so that a subclass parses only the layouts of
 * its own game: N_CMD_GAME_STATUS (3) to handleFeatureTrigger, N_CMD_GAME_INFO (4) to
 * handleReelGrid and N_CMD_GAME_HISTORY (13) to handleBonusState.
 */
public class ReelEventDispatcher extends ListenerDispatcher {

    @Override
    public boolean handleMessage(ServerRequest request, MessageBuffer msg, int command) {
        switch (command) {
            case 3:
                handleFeatureTrigger(request, msg, command);
                return true;
            case 4:
                handleReelGrid(request, msg, command);
                return true;
            case 13:
                handleBonusState(request, msg, command);
                return true;
            default:
                return false;
        }
    }

    protected void handleFeatureTrigger(ServerRequest request, MessageBuffer msg, int subType) {
    }

    protected void handleReelGrid(ServerRequest request, MessageBuffer msg, int subType) {
    }

    protected void handleBonusState(ServerRequest request, MessageBuffer msg, int subType) {
    }
}
