/*
 * Shows a VIP level reward: level flag, name, description, bonus amount and, at limit 0, a notice
 * switch whose state is reported when OK is pressed. setParams takes the VipRewardInfo out of a
 * VipRewardParams request, and buildLayout, run later from onCreate, reads its limit, portion,
 * amount and vipLevel to choose texts, visibility and how the money icon is constrained to the
 * money label. The limit picks dictionary texts by offset, with the subtitle at limit + 1 and the
 * description at limit + 5, so limit 2 uses texts 3 and 7.
 */
package app.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.garvirio.gamecommon.baseGame.controls.AmountTextView;
import com.garvirio.gamecommon.baseGame.controls.ButtonControl;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.InfoButton;
import com.garvirio.gamecommon.baseGame.controls.SwitchControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.VipLegendGradientTextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.core.DimenRes;
import app.core.GameManager2;
import app.res.LayoutIds;
import ui.ViewIds;
import app.config.DialogRepository;
import app.countries.EnumRegistry;
import app.util.ColorPalette;
import app.util.Strings;

import java.util.Locale;

// モーダルダイアログ: VIPランク昇進や報酬受取の案内
public class VipRewardDialog extends BaseDialog {
    /**
     * Set by setParams from a VipRewardParams request; buildLayout reads it, so it must be set
     * before the dialog is created.
     */
    private PlayerSocialManager.VipRewardInfo vipReward;

    // OKボタン押下時にスイッチの状態を通知するリスナー
    public interface SwitchListener extends DialogManager.DialogCallback {
        // 段階0でスイッチがONのときtrue
        void onToggle(boolean enabled);
    }

    public static class VipRewardParams extends DialogManager.DialogRequest {
        //VIP状態情報（到達ランクや報酬内容）
        PlayerSocialManager.VipRewardInfo vipReward;

        // @param callback スイッチの選択結果を返すコールバック
        VipRewardParams(PlayerSocialManager.VipRewardInfo vipReward, SwitchListener callback){
            // DialogFragmentHost maps this type to VipRewardDialog.
            super(DialogManager.DialogType.VIP_REWARD_DIALOG);
            this.callback = callback;
            this.vipReward = vipReward;
        }
    }

    /**
     * Created by DialogFragmentHost for VIP_REWARD_DIALOG requests.
     */
    VipRewardDialog(Context context) {
        super(context);
    }

    private void onClubInfoClick(View v){
        // Closes first, then asks for the club VIP information section through a SHOW_SUB_MENU
        // notification.
        dismiss();
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, EnumRegistry.Section.CLUB_VIP_INFORMATION);
    }

    private void onEnableClick(SwitchControl switchControl, View v) {
        dismiss();
        // Reports the switch state only at limit 0, where the switch is shown; any other limit
        // reports false, and a callback that is not a SwitchListener is not called.
        if (dialogParams.callback != null &&  dialogParams.callback instanceof SwitchListener)
            ((SwitchListener) dialogParams.callback).onToggle(vipReward.limit == 0? switchControl.isChecked(): false);
    }

    @Override
    protected void buildLayout() {
        DialogRepository.Dialog2 dialogText = Strings.findDictionaryEntry("lobby_vip_reward");
        setContentView(LayoutIds.dialog_vip_reward);
        TextControl title = (TextControl) findViewById(ViewIds.title_text);
        TextControl subTitle1 = findViewById(ViewIds.sub_title_1);
        TextControl subTitle2 = findViewById(ViewIds.sub_title_2);
        AppCompatImageView vipLogo = findViewById(ViewIds.vip_logo);
        TextControl levelNumberText = findViewById(ViewIds.level_number_text);
        TextControl levelNameText = findViewById(ViewIds.level_name_text);
        VipLegendGradientTextControl vipText = findViewById(ViewIds.vip_legend_text);
        TextControl description = findViewById(ViewIds.description_text);
        AmountTextView moneyLabel = findViewById(ViewIds.money_label);
        ImageControl moneyIcon = findViewById(ViewIds.money_icon);
        TextControl htmlText = findViewById(ViewIds.html_text);
        InfoButton clubInfoButton = findViewById(ViewIds.club_info_button);

        View levelNotice = findViewById(ViewIds.level_notice);
        SwitchControl noticeSwitch = findViewById(ViewIds.notice_switch);
        TextView noticeTr = findViewById(ViewIds.notice_text);

        TextControl switchInfo = findViewById(ViewIds.switch_info);

        ButtonControl buttonOk = findViewById(ViewIds.button_ok);

        ConstraintLayout vipRewardLayout = findViewById(ViewIds.vip_reward_layout);

        // Turns the enum name into capitalised form, for example "ABC" becomes "Abc". The result
        // is used as the visible level name and, lowercased, in the flag image path
        // "images/club_synerel_flag_abc.png".
        String lowerLevel = vipReward.vipLevel.name();
        lowerLevel = Character.toUpperCase(lowerLevel.charAt(0)) + lowerLevel.substring(1).toLowerCase(Locale.ROOT);

        // Level colour, used only for the plain level name of non-legend levels.
        int levelColor = ColorPalette.getLevelColor(vipReward.vipLevel.getId());

        title.setText(dialogText.title);
        subTitle1.setText(dialogText.getText(0));
        subTitle2.setText(dialogText.getText(vipReward.limit + 1));
        // Flag image chosen from the lowercased level name, so each level needs a matching image
        // path.
        vipLogo.setImageDrawable(GameResourceManager.getInstance().getDrawableByName("images/club_synerel_flag_" + lowerLevel.toLowerCase(Locale.ROOT) + ".png"));
        levelNumberText.setText(dialogText.getText(4));
        // Text 4 is set first and a plus sign appended when the local player has a plus mark.
        if (GameManager2.getInstance().getGameManager().getLocalPlayer().hasPlusMark())
        {
            levelNumberText.append("+");
        }
        // Legend levels show the gradient text and make the plain name INVISIBLE rather than GONE,
        // so its space in the layout is kept.
        if (vipReward.vipLevel.isLegend()) {
            vipText.setVisibility(View.VISIBLE);
            levelNameText.setVisibility(View.INVISIBLE);
        } else {
            vipText.setVisibility(View.GONE);
            levelNameText.setVisibility(View.VISIBLE);

            levelNameText.setText(lowerLevel);
            levelNameText.setTextColor(levelColor);
        }
        description.setText(dialogText.getText(vipReward.limit + 5));

        // Per-portion amount: 5000 with portion 4 shows 1250; a portion of 0 or less shows the
        // whole amount and avoids dividing by zero.
        long bonusChips = vipReward.portion > 0? vipReward.amount / vipReward.portion: vipReward.amount;

        moneyLabel.setCash(bonusChips);

        ConstraintSet constraintSet = new ConstraintSet();
        // At limit 0 a portion above 1 shows the icon, text 12 and the multiple text size with the
        // icon's top on the label's top; otherwise the icon is hidden, text 11 and the single size
        // are used, and the icon sits below the label.
        if (vipReward.limit == 0) {
            if (vipReward.portion > 1) {
                moneyIcon.setVisibility(View.VISIBLE);
                htmlText.setTextFromHtml(dialogText.getText(12));
                moneyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipRewardLayout.getResources().getDimension(DimenRes.money_text_size_multiple));

                // Cloned from the current layout first so only the one connection set next differs
                // when applied below.
                constraintSet.clone( vipRewardLayout );
                constraintSet.connect(ViewIds.money_icon, ConstraintSet.TOP, ViewIds.money_label, ConstraintSet.TOP, 0);
            } else {
                moneyIcon.setVisibility(View.GONE);
                htmlText.setTextFromHtml(dialogText.getText(11));
                moneyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipRewardLayout.getResources().getDimension(DimenRes.money_text_size_single));

                constraintSet.clone( vipRewardLayout );
                constraintSet.connect(ViewIds.money_icon, ConstraintSet.TOP, ViewIds.money_label, ConstraintSet.BOTTOM, 0);
            }
        }
        else {
            // Other limits use text 8 and put the icon below the label, leaving the icon's
            // visibility and the label size as the layout defines them.
            htmlText.setTextFromHtml(dialogText.getText(8));

            constraintSet.clone( vipRewardLayout );
            constraintSet.connect(ViewIds.money_icon, ConstraintSet.TOP, ViewIds.money_label, ConstraintSet.BOTTOM, 0);
        }

        constraintSet.applyTo( vipRewardLayout );
        // The HTML text shows only for limits 0 and 2; any other limit hides it even though its
        // text was set above.
        htmlText.setVisibility(vipReward.limit == 0 || vipReward.limit == 2? View.VISIBLE: View.GONE);
        clubInfoButton.setText(dialogText.getText(9));
        // The info button appears only past limit 0 and only when Strings.isNotLobby() returns
        // false.
        clubInfoButton.setVisibility(vipReward.limit != 0 && !Strings.isNotLobby()? View.VISIBLE: View.GONE);
        clubInfoButton.setOnClickListener(this::onClubInfoClick);

        // The notice switch area and its info text appear only at limit 0.
        if (vipReward.limit == 0) {
            levelNotice.setVisibility(View.VISIBLE);
            switchInfo.setVisibility(View.VISIBLE);
        }
        else {
            levelNotice.setVisibility(View.GONE);
            switchInfo.setVisibility(View.GONE);
        }
        // Both texts are set whatever the limit, so they are ready even when hidden.
        noticeTr.setText(dialogText.getText(10));
        switchInfo.setText(dialogText.getText(13));

        buttonOk.setText(dialogText.button1);
        // The switch is captured so its checked state is read at click time.
        buttonOk.setOnClickListener(((v)-> onEnableClick(noticeSwitch, v)));
    }

    @Override
    public void setParams(DialogManager.DialogRequest params) {
        super.setParams(params);

        // Other request types leave vipReward unchanged.
        if (dialogParams instanceof VipRewardParams)
            vipReward = ((VipRewardParams)dialogParams).vipReward;
    }

}
