/*
 * Static hooks, one per banking event, each taking a BankingManager.BankObserver plus that event's
 * data. Every method body is empty: none of them calls the observer or reads its arguments, so
 * calling any of them has no effect. The class is abstract and has only static members.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.countries.EnumRegistry;

import java.util.ArrayList;

public abstract class BankObserverAdapter {

    /**
     * The history list is a raw ArrayList, as in BankObserver.onAccountHistory, so its element
     * type is not fixed.
     */
    public static void notifyAccountHistory(BankingManager.BankObserver callback, long index, ArrayList paymentsList) {}
    public static void notifyTakeCredit(BankingManager.BankObserver callback) {}
    public static void notifyBankInfo(BankingManager.BankObserver callback, BankingManager.BankInfo bankInfo) {}
    public static void notifyCreditChanged(BankingManager.BankObserver callback, long creditExpireType, long remainingTime) {}
    public static void notifyAfterPayment(BankingManager.BankObserver callback) {}
    public static void notifyLastTransaction(BankingManager.BankObserver callback) {}
    public static void notifyOpenSafe(BankingManager.BankObserver callback) {}
    public static void notifySafeMoneyMove(BankingManager.BankObserver callback, long safeMoney, String safeMessage) {}
    /**
     * The parameter named request holds the safe message type.
     */
    public static void notifySafeMessageSet(BankingManager.BankObserver callback, String safeMessage, EnumRegistry.SafeMessageType request) {}
    public static void notifySafePinSet(BankingManager.BankObserver callback, long oldPin, long newPin) {}
    public static void notifyRemindSafePin(BankingManager.BankObserver callback) {}
    public static void notifyTransferCheck(BankingManager.BankObserver callback, long targetPlayerId) {}
    public static void notifyTransferResult(BankingManager.BankObserver callback) {}
    public static void notifyTransfersInfo(BankingManager.BankObserver callback, BankingManager.TransfersInfo transfersInfo) {}
}
