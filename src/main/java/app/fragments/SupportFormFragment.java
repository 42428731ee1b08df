/*
 * Shows a support-contact form with email, contact and message fields, prefilled with the current
 * player's name and stored email, and sends it as a feedback request. Fields are checked when they
 * lose focus and again on send, and text watchers reset the email and contact backgrounds as soon
 * as they are edited. Sending disables the send button and passes this fragment as the request
 * callback, whose success and error methods re-enable it. Cancel, the success dialog's positive
 * button and the error path all dispatch SIDE_MENU_SWITCH_BACK to leave the form.
 */
package app.fragments;

import app.network.HttpRequest;
import app.network.RequestCallback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.TextArea;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl;
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment;
import com.garvirio.gamecommon.baseGame.managers.ImageManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import analytics.Analytics;

import app.core.GameApplication;
import app.core.GameManager2;
import app.core.IdRes;
import app.core.ResourceIdsExtra;
import app.core.ResourceIdsSecondary;
import app.countries.EnumRegistry;
import app.dialogs.DialogListeners;
import app.dialogs.MessageDialog2;
import app.player.PlayerState;
import app.util.AppHelper;
import app.util.CountryLocale;
import app.util.Logger;
import app.util.NickValidator;

import org.json.JSONObject;
import org.json.JSONException;

import java.util.Locale;
import java.util.Objects;

public class SupportFormFragment extends SubMenuFragment implements View.OnClickListener, View.OnFocusChangeListener, RequestCallback{

    private EditControl emailField;
    private EditControl contactField;
    private TextArea messageField;
    private ButtonControl sendButton;
    private ButtonControl cancelButton;
    private TextWatcher emailWatcher;
    private TextWatcher contactWatcher;
    private PlayerState themeConfig;
    /**
     * Read once when the fragment object is created, and later sent as the "language" value in the
     * request metadata.
     */
    private int languageId = CountryLocale.INSTANCE.getCountryId();

    public static SupportFormFragment newInstance(){
        return new SupportFormFragment();
    }

    @Override
    protected void setupNavBar(View navBar){
        ((TextControl)navBar.findViewById(IdRes.navTitle)).setText(AppHelper.toUpper("support_contact"));
    }

    @Override
    public View createContentView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceIdsSecondary.supportForm, null, false);
        container.setBackground(ImageManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png"));

        this.emailField = contentView.findViewById(IdRes.emailInput);
        this.emailField.setOnFocusChangeListener(this);
        // The contact limit of 30 equals the upper bound checked in validateAndSend and
        // onFocusChange.
        this.emailField.setMaxLength(254);

        this.contactField = contentView.findViewById(IdRes.contactInput);
        this.contactField.setOnFocusChangeListener(this);
        this.contactField.setMaxLength(30);

        this.messageField = contentView.findViewById(IdRes.messageInput);
        this.messageField.setOnFocusChangeListener(this);
        this.messageField.setMaxLength(1000);

        this.sendButton = contentView.findViewById(IdRes.sendButton);
        this.sendButton.setOnClickListener(this);

        this.cancelButton = contentView.findViewById(IdRes.cancelButton);
        this.cancelButton.setOnClickListener(this);

        this.themeConfig = GameSession.getPlayer();
        TextControl titleTextView = contentView.findViewById(IdRes.nameLabel);
        titleTextView.setText(this.themeConfig.getName());
        titleTextView.setTextColor(this.themeConfig.getNameColor());
        
        // Prefills only a non-empty stored email. This runs before the watchers are attached, so
        // the prefill does not trigger them.
        if(!themeConfig.getEmail().isEmpty()){
            this.emailField.setText(themeConfig.getEmail());
        }

        // Any edit returns the field to its normal background, removing an invalid mark left by
        // the last check; the message field has no such watcher.
        contactWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getContactField(SupportFormFragment.this).applyNormalBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getEmailField(SupportFormFragment.this).applyNormalBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        emailField.addTextChangedListener(emailWatcher);
        contactField.addTextChangedListener(contactWatcher);

        return contentView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == IdRes.sendButton){
            validateAndSend();
        }else if(view.getId() == IdRes.cancelButton){
            clearForm();
        }
    }

    /**
     * Sends only when all four checks pass: a valid email, a contact that matches the link
     * pattern, a contact 5 to 30 characters long, and a message longer than 2 characters.
     * Otherwise nothing is sent and each field is marked on its own, so several errors can show at
     * once.
     */
    private void validateAndSend() {
        String emailText = emailField.getText().toString();
        String contactText = contactField.getText().toString();
        String messageText = messageField.getText().toString();

        if(NickValidator.isValidEmail(emailText) && NickValidator.matchesLinkPattern(contactText)
                && 5 <= contactText.length() && contactText.length() <= 30
                && messageText.length() > 2){
            sendSupportRequest(emailText, contactText, messageText);
            Analytics.logEvent("menu_help_support_form_send");
            return;
        }

        if(!NickValidator.isValidEmail(emailText)){
            this.emailField.setInvalid(AppHelper.getString("sv_incorrect_email"));
        }else{
            this.emailField.applyFocusedBackground();
        }

        // Length is tested before the pattern, so "ab" gets the 5-to-30 message even if it would
        // also fail the pattern.
        if(contactText.length() < 5 || contactText.length() > 30){
            this.contactField.setInvalid(AppHelper.formatString("sv_min_max_signs", 5, 30));
        }else if(!NickValidator.matchesLinkPattern(contactText)){
            this.contactField.setInvalid(AppHelper.getString("sv_incorrect_contact_title"));
        }else{
            this.contactField.applyFocusedBackground();
        }

        if(messageText.length() <= 2){
            this.messageField.clearInvalid();
        }else{
            this.messageField.showFocused();
        }
    }

    /**
     * Checks run only when a field loses focus. An empty email or contact returns to the normal
     * background instead of an error, so leaving an untouched field does not flag it.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if(b){
            return;
        }

        if(view == this.emailField){
            String emailText = this.emailField.getText().toString();
            if(emailText.isEmpty()){
                this.emailField.applyNormalBackground();
            }else if(!NickValidator.isValidEmail(emailText)){
                this.emailField.setInvalid(AppHelper.getString("sv_incorrect_email"));
            }else{
                this.emailField.applyFocusedBackground();
            }
        }else if(view == this.contactField){
            String contactText = this.contactField.getText().toString();
            if(contactText.isEmpty()){
                this.contactField.applyNormalBackground();
            }else if(contactText.length() < 5 || contactText.length() > 30){
                this.contactField.setInvalid(AppHelper.formatString("sv_min_max_signs", 5, 30));
            }else if(!NickValidator.matchesLinkPattern(contactText)){
                this.contactField.setInvalid(AppHelper.getString("sv_incorrect_contact_title"));
            }else{
                this.contactField.applyFocusedBackground();
            }
        }else if(view == this.messageField){
            String messageText = this.messageField.getText().toString();
            if(messageText.isEmpty()){
                this.messageField.resetToDefault();
            }else if(messageText.length() <= 2){
                this.messageField.clearInvalid();
            }else{
                this.messageField.showFocused();
            }
        }
    }

    /**
     * Detaches every click and focus listener and both watchers, so the destroyed views no longer
     * call back into this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.emailField.setOnFocusChangeListener(null);
        this.contactField.setOnFocusChangeListener(null);
        this.messageField.setOnFocusChangeListener(null);
        this.sendButton.setOnClickListener(null);
        this.cancelButton.setOnClickListener(null);
        this.emailField.removeTextChangedListener(this.emailWatcher);
        this.contactField.removeTextChangedListener(this.contactWatcher);
    }

    private void sendSupportRequest(String email, String contact, String message){
        // Stays disabled until onRequestFinished or onHttpResponse runs, which blocks a second
        // send of the same form.
        this.sendButton.setDisable(true);

        String gameName = GameSession.getPlayer().getName();
        // If building the JSON throws, the request still goes out with an empty metadata string.
        String gameData = "";

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app_version", GameApplication.getAppTag());
            jsonObject.put("system", GameApplication.getAppBuild());
            jsonObject.put("device", GameApplication.getAppKey());
            jsonObject.put("app_name", getString(ResourceIdsExtra.appName));
            jsonObject.put("language", this.languageId);
            // Sends the default locale's language code, for example "en", next to the country id
            // kept in languageId.
            jsonObject.put("locale", Locale.getDefault().getLanguage());

            gameData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This fragment is the callback for the request's outcome.
        HttpRequest.FeedbackRequest request = new HttpRequest.FeedbackRequest(gameName, email, contact, message, gameData, this);
        GameManager2.getInstance().getAnalytics().send(request);
    }

    /**
     * Re-enables sending, then shows the support-contact dialog with the entered email.
     * requireNonNull throws if the field has no Editable. The form is cleared only when the
     * dialog's positive button is pressed.
     */
    @Override
    public void onRequestFinished(HttpRequest request) {
        this.sendButton.setDisable(false);

        Editable emailText = emailField.getText();
        Objects.requireNonNull(emailText);
        String email = emailText.toString();
        final HttpRequest finalRequest = request;
        dataLoading.showSupportContactDialog(getActivity(), email, new MessageDialog2.MessageListener() {
            // The dialog listener registers itself with DialogListeners on onDismiss2 and
            // unregisters on onConfirm, the same pattern FragmentBinding uses.
            @Override
            public void onDismiss2() { DialogListeners.registerCallback(this); }

            @Override
            public void onConfirm() { DialogListeners.unregisterCallback(this); }

            @Override
            public void onPositive() {
                Logger.logWarning("onResponse => %s", finalRequest.getUrl());
                SupportFormFragment.this.clearForm();
            }

            @Override
            public void onNegative() {}
        });
    }

    @Override
    public void onHttpResponse(HttpRequest request, int errorCode) {
        this.sendButton.setDisable(false);

        Logger.logError("onResponseError => %s %s", request.getUrl(), errorCode);
        ErrorReporter.report(EnumRegistry.ErrorCode.SUPPORT_CONTACT_REQUEST_ERROR, String.format("errorCode:%s", errorCode));
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK);
    }

    /**
     * Keeps the email but empties contact and message, then leaves the form; used by the cancel
     * button and by the dialog's positive button.
     */
    public void clearForm() {
        this.contactField.setText("");
        this.messageField.setText("");

        NotificationCenter.dispatch(NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK);
    }

    /**
     * Static accessors used by the anonymous watchers to reach the fields.
     */
    static EditControl getEmailField(SupportFormFragment f) {
        return f.emailField;
    }

    static EditControl getContactField(SupportFormFragment f) {
        return f.contactField;
    }
}
