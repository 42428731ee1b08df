/*
 * Shows a changelog screen whose header is a fixed "Changelog" label, whose title line pairs a
 * localized resolution label with the device density name, and whose body is changelog text read
 * from files in the app's files directory. createContentView fills the views, buildChangelogText
 * decides which logs to show, and readLogFile turns one game id into text. Each log is read again
 * every time the content view is built.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager;

import app.core.GameApplication;
import app.core.GameManager2;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.countries.EnumRegistry.GameId;
import app.util.AssetFiles;
import app.util.LocalizationUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ChangelogFragment extends SubMenuFragment {

    public static ChangelogFragment newInstance() {
        return new ChangelogFragment();
    }

    public ChangelogFragment() {
        layoutListenerAdded = true;
    }

    @Override
    protected void setupHeader(View container) {
        TextControl header = (TextControl) container.findViewById(IdRes.header_title);
        header.setText("Changelog");
    }

    @Override
    public View createContentView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        View content = inflater.inflate(ResourceIdsSecondary.fragment_changelog, null , false);

        RichTextControl level_up_text = (RichTextControl) content.findViewById(IdRes.changelog_text);
        TextControl changeInfoTitleTxt = (TextControl) content.findViewById(IdRes.changelog_info_title);
        String space = " ";
        changeInfoTitleTxt.setText(LocalizationUtils.getString("changelog_info_resolution") + space + AssetFiles.getDensity(getContext()).name());
        level_up_text.setText(buildChangelogText());

        return content;
    }

    private String buildChangelogText() {
        String result;
        GameId lobby = GameApplication.getLobbyState();
        BaseGameManager game_manager = GameManager2.getInstance().getEngine().getCurrentGameManager();
        GameId game_id = lobby;
        // Both logs are shown only when the lobby state is LOBBY and a game manager is running,
        // giving "Lobby:\n<lobby log>\n<game name>:\n<game log>". Otherwise only the log for the
        // lobby state value is returned.
        if (lobby == GameId.LOBBY && game_manager != null) {
            game_id = game_manager.getGidEnum();
            result = String.format("Lobby:\n%s\n%s:\n%s", readLogFile(lobby), LocalizationUtils.getGameName(game_id), readLogFile(game_id));
        } else {
            result = readLogFile(game_id);
        }
        return result;
    }

    private String readLogFile (GameId gameId) {
        StringBuilder result;
        String path = LocalizationUtils.getChangelogPath(gameId);
        // An empty path skips file access and returns a placeholder naming the id, such as "No
        // file for gid:LOBBY".
        if (path.isEmpty()) {
            result = new StringBuilder(String.format("No file for gid:%s", gameId));
        } else {
            try {
                File file = new File(getHostActivity().getFilesDir(), path);
                BufferedReader reader = new BufferedReader(new FileReader(file));
                result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                    // readLine strips line endings, so one '\n' is added back per line; a two-line
                    // file comes back as "a\nb\n", with a trailing newline.
                    result.append('\n');
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing file, replaces all text read so far with "Error".
                result = new StringBuilder("Error");
            }
        }
        return result.toString();
    }
}
