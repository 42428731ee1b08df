package app.gifts;

/**
 * A page of the VIP shop gift list, as MessageDispatcher2.onVipGiftPage hands it on.
 */
public class VipGiftPage {
}
