/*
 * Shows a titled message with up to two buttons. The text comes from a dictionary entry named by
 * the request key, and a variant index picks which of its texts is shown. The request's callback
 * does one of two jobs: a MessageListener is told which button was pressed, while a TextFormatter
 * rewrites the message text before display. setParams copies key and variant into fields that
 * buildLayout then uses to load the entry.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.res.LayoutIds;
import ui.ViewIds;

import app.config.TextTable;

import app.util.Strings;

public class MessageDialog2 extends BaseDialog {
    public interface MessageListener extends DialogManager.DialogCallback{
        void onPositive();
        void onNegative();
    }

    public interface TextFormatter extends DialogManager.DialogCallback {
        String formatText(String text);
    }

    public static class MessageArgs extends DialogManager.DialogRequest {
        String messageKey;
        int variant;

        /**
         * Listener form: the variant chooses which text of the entry becomes the message.
         */
        MessageArgs(String messageKey, int variant, MessageListener listener) {
            super(DialogManager.DialogType.DEFAULT_DIALOG);
            callback = listener;
            this.messageKey = messageKey;
            this.variant = variant;
        }

        /**
         * Formatter form: always shows text 0, and its buttons only close the dialog because no
         * MessageListener is present.
         */
        MessageArgs(String messageKey, TextFormatter formatter) {
            super(DialogManager.DialogType.DEFAULT_DIALOG);
            callback = formatter;
            this.messageKey = messageKey;
            this.variant = 0;
        }

        @Override
        boolean isSameType(DialogManager.DialogRequest request) {
            boolean result = super.isSameType(request);
            if (result) {
                MessageArgs args = (MessageArgs)request;
                // After the base check passes, two requests match only if their keys are equal
                // ignoring case, so "Retry" and "retry" count as the same message.
                result = messageKey.compareToIgnoreCase(args.messageKey) == 0;
            }
            return result;
        }
    }

    protected String messageKey;
    private TextTable.Dialog2 content;
    protected int variant;


    MessageDialog2(Context context) {
        super(context);
    }

    /**
     * Any link tap just closes the dialog; the uri itself is ignored.
     */
    private void onUriClicked(String uri) {
        dismiss();
    }

    private void onPositiveClicked(View view) {
        // Dismissal comes before the callback, so the listener runs with this dialog already
        // closing.
        dismiss();
        if (dialogParams.callback instanceof MessageListener)
            ((MessageListener)dialogParams.callback).onPositive();
    }

    private void onNegativeClicked(View view) {
        dismiss();
        if (dialogParams.callback instanceof MessageListener)
            ((MessageListener)dialogParams.callback).onNegative();
    }

    private void bindContent() {
        ButtonControl button1 = (ButtonControl) findViewById(ViewIds.firstButton);
        ButtonControl button2 = (ButtonControl) findViewById(ViewIds.secondButton);

        TextControl title = (TextControl) findViewById(ViewIds.titleText);
        title.setText(content.title);

        RichTextControl text = (RichTextControl) findViewById(ViewIds.messageText);
        if (dialogParams.callback instanceof TextFormatter)
            text.setText(((TextFormatter)dialogParams.callback).formatText(content.getText(variant)));
        else
            text.setText(content.getText(variant));
        text.setOnUriListener(this::onUriClicked);

        // Each button gets its label, becomes visible and is wired only when its label in the
        // entry is non-empty.
        if (!content.button1.isEmpty()) {
            button1.setText(content.button1);
            button1.setVisibility(View.VISIBLE);
            button1.setOnClickListener(this::onPositiveClicked);
        }

        if (!content.button2.isEmpty()) {
            button2.setText(content.button2);
            button2.setVisibility(View.VISIBLE);
            button2.setOnClickListener(this::onNegativeClicked);
        }
    }

    @Override
    protected void buildLayout() {
        content = Strings.findDictionaryEntry(messageKey);

        setContentView(LayoutIds.messageDialog);

        bindContent();
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);
        if (dialogParams instanceof MessageArgs) {
            MessageArgs args = (MessageArgs)dialogParams;
            messageKey = args.messageKey;
            variant = args.variant;
        }
    }

    @Override
    public void onConfigChanged() {
        super.onConfigChanged();

        // Re-inflates the layout and rebinds from the already loaded content, without looking the
        // entry up again.
        setContentView(LayoutIds.messageDialog);
        bindContent();
    }
}
