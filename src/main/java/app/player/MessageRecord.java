/*
 * Message data holder whose equality is decided by messageId, with helpers for its currency and
 * message kind.
 */
package app.player;

import app.betting.JalsaLiaData;
import app.countries.EnumRegistry;

/**
 * Message entry. Equality based on messageId.
 */
public class MessageRecord {
    public long key = -1;
    public String text = "";
    public EnumRegistry.VipLevel kind = null;
    public long amount = 0;
    public short status = 0;
    public boolean selected = false;
    public long timestamp = 0;
    public String title = "";
    public String body = "";
    public long messageId = 0;
    public short type = 0;
    public boolean deleted = false;
    public boolean visible = true;
    public JalsaLiaData.MoneyType currency = JalsaLiaData.MoneyType.NONE;

    /**
     * True for any currency other than MoneyType.NONE, which is the default.
     */
    public boolean hasCurrency() {
        return JalsaLiaData.MoneyType.NONE != currency;
    }

    /**
     * Maps the numeric type through MessageKind.fromCode and compares the result with
     * SENT_MESSAGE. Calling equals on the constant keeps this from throwing whatever fromCode
     * returns.
     */
    public boolean isSentMessage() {
        return EnumRegistry.MessageKind.SENT_MESSAGE.equals(EnumRegistry.MessageKind.fromCode(type));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageRecord) {
            MessageRecord other = (MessageRecord) o;
            return messageId != -1 && other.messageId != -1 && messageId == other.messageId;
        }
        return super.equals(o);
    }
}
