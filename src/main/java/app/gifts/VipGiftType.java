package app.gifts;

/**
 * The type of a VIP shop gift whose cost MessageDispatcher2.onGiftCost hands on.
 */
public class VipGiftType {
}
