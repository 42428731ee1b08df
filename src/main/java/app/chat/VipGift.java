package app.chat;

import app.countries.EnumRegistry;

/**
 * A VIP shop gift announced on a chat (N_CMD_VIP_SHOP_CHAT_PLAYERS_GIFT): its sender, what happened
 * to it, and the amount or the receiver that the kind carries.
 */
public class VipGift {
    private final VipGiftTake status;
    private final long senderId;
    private final String senderNick;
    private final EnumRegistry.VipLevel senderVipLevel;
    private final GiftKind state;
    private long amount;
    private long receiverId;
    private String receiverNick = "";
    private EnumRegistry.VipLevel receiverVipLevel;

    public VipGift(VipGiftTake status, long senderId, String senderNick, EnumRegistry.VipLevel senderVipLevel, GiftKind state) {
        this.status = status;
        this.senderId = senderId;
        this.senderNick = senderNick;
        this.senderVipLevel = senderVipLevel;
        this.state = state;
    }

    public GiftKind getState() {
        return state;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public boolean isFromService() {
        return status == VipGiftTake.ADMIN;
    }

    public EnumRegistry.VipLevel getSenderVipLevel() {
        return senderVipLevel;
    }

    /**
     * Only a RECEIVED_GIFT names its receiver.
     */
    public boolean hasReceiver() {
        return receiverId != 0;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public String getReceiverNick() {
        return receiverNick;
    }

    public EnumRegistry.VipLevel getReceiverVipLevel() {
        return receiverVipLevel;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverNick(String receiverNick) {
        this.receiverNick = receiverNick;
    }

    public void setReceiverVipLevel(EnumRegistry.VipLevel receiverVipLevel) {
        this.receiverVipLevel = receiverVipLevel;
    }

    // ChatMessageFactory.giftMessage's names: the sender's nick, the name a RECEIVED_GIFT carries
    // (its receiver's nick), the amount, and the sender as the gift's key.
    public String getPlayerName() {
        return senderNick;
    }

    public String getGiftName() {
        return receiverNick;
    }

    public long getGiftCount() {
        return amount;
    }

    public long getGiftKey() {
        return senderId;
    }
}
