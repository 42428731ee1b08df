/*
 * Routes in-game link actions to their targets. handleActions splits a semicolon-separated action
 * string, matches each piece by keyword and passes the captured value to the matching opener. The
 * openers either start an ACTION_VIEW intent from the application context (browser, email,
 * Facebook page), show a confirmation dialog first (openExternalPage), or dispatch a
 * NotificationCenter event (views, internal webview, generic URI actions). When an intent start
 * throws ActivityNotFoundException, an error-code dialog appears on the current activity, cast to
 * FragmentActivity. Internal webview URLs get the local player's id as ticket and the language ISO
 * code added by appendTicket.
 */
package app.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.garvirio.gamecommon.util.NotificationCenter;

import app.util.CountryLocale;
import app.util.Logger;

import app.core.GameApplication;
import app.core.GameManager2;

import app.countries.EnumRegistry;

import analytics.Analytics;

import app.dialogs.DialogListeners;
import app.dialogs.DialogManager;
import app.dialogs.MessageDialog2;

import androidx.fragment.app.FragmentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinkOpener {

    public static void postUri(String url) {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.URI_ACTION, url);
    }

    public static void openInBrowser(String uri) {
        try {
            String targetUrl = uri.toLowerCase().startsWith("http") ? uri : "http://" + uri;
            Intent i = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(targetUrl));
            GameApplication.getAppContext().startActivity(i);
            // Logged only when startActivity returned without throwing.
            Analytics.logEvent("link_service_site");
        } catch (ActivityNotFoundException e) {
            DialogManager.getInstance().showErrorCode((FragmentActivity) GameApplication.getCurrentActivityRef().get(),
                    EnumRegistry.ErrorCode.ANDROID_NO_WEB_APPLICATION_EXCEPTION.getCode(), null);
        }
    }

    public static void openExternalPage(String uri) {
        final String targetUrl = uri.toLowerCase().startsWith("http") ? uri : "http://" + uri;
        // The link opens only from onPositive, after the user accepts the "external_web_page"
        // message; targetUrl is final so the anonymous listener can capture it.
        DialogManager.getInstance().showMessageWithDefaultCode((FragmentActivity) GameApplication.getCurrentActivityRef().get(), "external_web_page", new MessageDialog2.MessageListener() {
            @Override
            public void onDismiss2() {
                DialogListeners.registerCallback(this);
            }

            @Override
            public void onPositive() {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(targetUrl));
                    GameApplication.getAppContext().startActivity(i);
                    Analytics.logEvent("link_service_site");
                } catch (ActivityNotFoundException e) {
                    DialogManager.getInstance().showErrorCode((FragmentActivity) GameApplication.getCurrentActivityRef().get(),
                            EnumRegistry.ErrorCode.ANDROID_NO_WEB_APPLICATION_EXCEPTION.getCode(), null);
                }
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onConfirm() {
                DialogListeners.unregisterCallback(this);
            }
        });
    }

    public static void openFacebookPage() {
        // Country id 616 selects the local page name and id; every other country id selects the
        // global ones.
        boolean isPolishVersion = CountryLocale.INSTANCE.getCountryId() == 616L;
        String profileName = isPolishVersion ? "ExampleLocalPage/" : "ExampleGlobalPage/";
        String profileID = isPolishVersion ? "LOCAL_FACEBOOK_PAGE_ID" : "GLOBAL_FACEBOOK_PAGE_ID";
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // getPackageInfo throws when the com.facebook.katana package is not installed, which
            // sends control to the web fallback in the catch block.
            GameApplication.getAppContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent.setData(Uri.parse(String.format("fb://page/%s", new Object[]{profileID})));
            // Resolving before starting means that a missing or non-exported handler also ends in
            // the web fallback instead of a failed startActivity.
            ActivityInfo activityInfo = intent.resolveActivityInfo(GameApplication.getAppContext().getPackageManager(), intent.getFlags());
            if (activityInfo == null || !activityInfo.exported) {
                throw new ActivityNotFoundException();
            }
            GameApplication.getAppContext().startActivity(intent);
        } catch (Exception e) {
            // Facebook app missing or unusable: fall back to the web page
            try {
                // Reuses the same intent, still carrying NEW_TASK, with the web page URL.
                intent.setData(Uri.parse(String.format("https://www.facebook.com/%s", new Object[]{profileName})));
                GameApplication.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                DialogManager.getInstance().showErrorCode((FragmentActivity) GameApplication.getCurrentActivityRef().get(),
                        EnumRegistry.ErrorCode.ANDROID_NO_WEB_APPLICATION_EXCEPTION.getCode(), null);
            }
        }
    }

    public static void showInternalWebview(String uri) {
        // The ticket is the local player's id as a decimal string, and the language is the current
        // locale's ISO code.
        String fullUri = appendTicket(uri, Long.toString(GameManager2.getInstance().getGameManager().getLocalPlayer().getId()), CountryLocale.INSTANCE.getLanguageIso());
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_INTERNAL_WEBVIEW, fullUri);
    }

    private static void showWebviewPage(String urlKey) {
        // EnumRegistry.TermsUrl.fromKey turns the key into the dispatched value; no ticket or
        // language is added on this path.
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_INTERNAL_WEBVIEW, EnumRegistry.TermsUrl.fromKey(urlKey));
    }

    /**
     * Builds the same URL that showInternalWebview dispatches, without showing anything.
     */
    public static String buildInternalUrl(String uri) {
        return appendTicket(uri, Long.toString(GameManager2.getInstance().getGameManager().getLocalPlayer().getId()), CountryLocale.INSTANCE.getLanguageIso());
    }

    /**
     * ctx starts the mail activity, but the error dialog still uses the current activity
     * reference.
     */
    public static void openEmail(String address, Context ctx) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("mailto:" + address);
            i.setData(data);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
            Analytics.logEvent("link_service_email");
        } catch (ActivityNotFoundException e) {
            DialogManager.getInstance().showErrorCode((FragmentActivity) GameApplication.getCurrentActivityRef().get(),
                    EnumRegistry.ErrorCode.ANDROID_NO_EMAIL_APPLICATION_EXCEPTION.getCode(), null);
        }
    }

    /**
     * Example: appendTicket("a/b?x=1#top", "42", "en") cuts off "#top", finds "?", adds
     * "&ticket=42", then "&lang=en", and puts the anchor back, giving
     * "a/b?x=1&ticket=42&lang=en#top". When the URI already holds "ticket=1", that text is
     * replaced in place instead, so "a?ticket=1" gives "a?ticket=42&lang=en".
     */
    public static String appendTicket(String uri, String ticket, String language) {
        String newUri;
        String params = "ticket=" + ticket;
        // The anchor is cut off and appended again after the query parameters
        String browserUri;
        if (uri.contains("#")) {
            // The anchor runs from the first "#" to the end, and replace removes every occurrence
            // of that text from the URI.
            String anchor = uri.substring(uri.indexOf("#"));
            String anchorlessUri = uri.replace(anchor, "");
            newUri = anchorlessUri;
            browserUri = anchor;
        } else {
            newUri = uri;
            browserUri = "";
        }
        if (newUri.contains("ticket=1")) {
            newUri = newUri.replaceAll("ticket=1", params);
        } else if (newUri.contains("?")) {
            newUri = newUri + "&" + params;
        } else {
            newUri = newUri + "?" + params;
        }
        return (newUri + "&lang=" + language) + browserUri;
    }

    /**
     * Returns true when at least one piece was recognised and its pattern matched; unknown pieces
     * and pieces whose regex fails are skipped. The contains tests run in order, so "i_browser2"
     * is tested before "i_browser" and "e_browser_ex" before "e_browser", because the shorter
     * keyword also occurs inside the longer one. An empty input yields one empty piece and false.
     */
    public static boolean handleActions(String actionDetails) {
        boolean result = false;
        for (String prefix : actionDetails.split(";")) {
            Matcher m;
            if (prefix.contains("show_view") && prefix.contains("&")) {
                // Group 2 is the view name and group 4 is the argument text. Because the greedy
                // (.*) splits at the last "&", "show_view:bank&a&b" gives the name "bank&a" and
                // the args "b".
                m = Pattern.compile("(show_view:(.*))(&(.*))").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("show_view: %s", m.group(2) + "&" + m.group(4));
                showView(m.group(2), m.group(4));
            } else if (prefix.contains("show_view")) {
                m = Pattern.compile("show_view:(.*)").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("show_view: %s", m.group(1));
                // This form passes "" as args, so showView sends it as a plain SHOW_VIEW.
                showView(m.group(1), "");
            } else if (prefix.contains("action")) {
                m = Pattern.compile("action:(.*)").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("action: %s", m.group(1));
                postUri(m.group(1));
            } else if (prefix.contains("i_browser2")) {
                // (.+) needs at least one character after the colon, so a bare "i_browser2:" is
                // skipped, while the (.*) patterns accept an empty value.
                m = Pattern.compile("i_browser2:(.+)").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("i_browser2: %s", m.group(1));
                showWebviewPage(m.group(1));
            } else if (prefix.contains("i_browser")) {
                m = Pattern.compile("i_browser:(.+)").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("i_browser: %s", m.group(1));
                showInternalWebview(m.group(1));
            } else if (prefix.contains("e_browser_ex")) {
                m = Pattern.compile("e_browser_ex:(.*)").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("e_browser_ex: %s", m.group(1));
                openExternalPage(m.group(1));
            } else if (prefix.contains("e_browser")) {
                m = Pattern.compile("e_browser:(.*)").matcher(prefix);
                if (!m.find()) {
                    continue;
                }
                Logger.logVerbose("e_browser: %s", m.group(1));
                openInBrowser(m.group(1));
            } else if (prefix.contains("next_page")) {
                // next_page and fanpage carry no value and count as handled without a regex.
                NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_NEXT_PAGE);
            } else if (prefix.contains("fanpage")) {
                openFacebookPage();
            } else {
                continue;
            }
            result = true;
        }
        return result;
    }

    /**
     * Maps several view names, compared case-insensitively, to other view names or
     * EnumRegistry.Section names; names that match none pass through unchanged. Empty args
     * dispatch SHOW_VIEW with the name only; non-empty args dispatch SHOW_SUB_MENU_WITH_PARAM with
     * the name and args.
     */
    private static void showView(String viewName, String args) {
        if (viewName.equalsIgnoreCase("account_tab") || viewName.equalsIgnoreCase("music_tab")) {
            viewName = "settings_tab";
        } else if (viewName.equalsIgnoreCase("credit")) {
            viewName = "credit_tab";
        } else if (viewName.equalsIgnoreCase("bank_tab")) {
            viewName = "bank";
        } else if (viewName.equalsIgnoreCase("rewards_premium_spin_tab")) {
            viewName = "rewards";
        } else if (viewName.equalsIgnoreCase("rewards_masters_cup_tab")) {
            viewName = "supercup";
        } else if (viewName.equalsIgnoreCase("your_vip_status_tab")) {
            viewName = EnumRegistry.Section.CLUB_VIP_STATUS.name();
        } else if (viewName.equalsIgnoreCase("vip_legend_tab")) {
            viewName = EnumRegistry.Section.CLUB_VIP_LEGEND.name();
        } else if (viewName.equalsIgnoreCase("club_synerel_tab")) {
            viewName = EnumRegistry.Section.CLUB_VIP_INFORMATION.name();
        } else if (viewName.equalsIgnoreCase("support_form")) {
            viewName = EnumRegistry.Section.SUPPORT_CONTACT.name();
        } else if (viewName.equalsIgnoreCase("rankings_supercup")) {
            viewName = EnumRegistry.Section.RANK_LEAGUE.name();
        }
        if (args.isEmpty()) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_VIEW, viewName);
        } else {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU_WITH_PARAM, viewName, args);
        }
    }
}
