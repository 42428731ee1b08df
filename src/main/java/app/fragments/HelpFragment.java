/*
 * Builds the help screen from three rich text blocks filled with localized strings: the first has
 * clickable links, the second shows the game title and version, and the third holds contact text.
 * Link clicks go through openLink, which chooses between the email opener and the generic action
 * handler. An analytics event is logged each time the screen is shown, and the link listener is
 * removed when the view is destroyed.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.core.GameApplication;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.player.LinkOpener;
import app.util.LocalizationUtils;
import app.util.NickValidator;

import analytics.Analytics;
import analytics.OpenViewEvent;

public class HelpFragment extends SubMenuFragment {

    /**
     * Arguments are attached only when non-null, so a null bundle leaves the fragment with no
     * arguments at all.
     */
    public static HelpFragment newInstance(Bundle args) {
        HelpFragment fragment = new HelpFragment();
        if(args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private RichTextControl helpText;

    private void openLink(String label, String url){
        // The test is on the visible label, not on the url. A link whose text is an email address
        // opens the email handler whatever its url is.
        if(NickValidator.isEmail(label)) {
            LinkOpener.openEmail(label, getContext());
        } else {
            LinkOpener.handleActions(url);
        }
    }

    @Override
    protected void setupHeader(View container) {
        TextControl header = (TextControl) container.findViewById(IdRes.header_title);
        header.setText(LocalizationUtils.toUpper("help_info"));
    }

    @Override
    public void onShown() {
        super.onShown();
        Analytics.logEvent(new OpenViewEvent("help"));
    }

    @Override
    public void onDestroyView() {
        // helpText is assigned in createContentView, so this depends on that having run. Clearing
        // the listener drops the lambda that refers to this fragment.
        helpText.setOnLinkClickListener(null);
        super.onDestroyView();
    }

    @Override
    public View createContentView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        View content = inflater.inflate(ResourceIdsSecondary.fragment_help, null , false);
        HelpFragment self = this;

        // The container's background, not just this content view, is replaced by a repeating tile
        // image.
        container.setBackground(GameResourceManager.getInstance()
                .loadRepeatingTile("images/bank_purchase_pattern.png"));

        helpText = (RichTextControl) content.findViewById(IdRes.help_info_1);
        helpText.setOnLinkClickListener(
                (label, url) -> self.openLink(label, url));

        RichTextControl help_info = (RichTextControl) content.findViewById(IdRes.help_info_2);
        RichTextControl help_info_email = (RichTextControl) content.findViewById(IdRes.help_info_3);
        helpText.setText(LocalizationUtils.getString("help_info_1_v2"));
        help_info.setText(buildVersionText());

        help_info_email.setText(LocalizationUtils.getString("help_info_3"));
        return content;
    }

    private String buildVersionText() {
        // With title "T" and version "1.2", the result is "T\nv.1.2", then two platform line
        // separators, then the help_info_2 text.
        return String.format("%s\n%s",
                                    LocalizationUtils.getGameTitle(GameApplication.getLobbyState()),
                                    "v." + GameApplication.getVersionName())
                + System.lineSeparator()
                + System.lineSeparator()
                + LocalizationUtils.getString("help_info_2");
    }
}
