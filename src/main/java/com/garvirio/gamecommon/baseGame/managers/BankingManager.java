/*
 * Keeps the client's banking state in one lazily created singleton: account and bonus balances,
 * credit state and its countdown, safe balance, message and PIN, transfer target, last
 * transaction, league game and cup data. Server events arrive through the BankEventListener
 * callbacks. Each callback updates the fields and then fans out to every registered observer
 * through callObservers, casting each observer to BankObserver. Outgoing commands are request
 * objects handed to communicationManager. init must run before the handlers or getters that read
 * bankInfo or services are used, because init builds the holder objects through resetData and
 * fetches the player services. Credit expiry is driven by an Android CountDownTimer, which
 * restartCreditTimer rebuilds whenever credit or balances change.
 */
package com.garvirio.gamecommon.baseGame.managers;

import app.core.GameManager2;
import app.countries.EnumRegistry;
import app.filter.BankEventListener;
import app.model.FirstStatisticsResponse;
import app.network.AuthResult;
import app.network.ServerRequest;
import app.player.Player;
import app.player.ValueFormat;
import game.network.request.CancelCreditRequest;
import game.network.request.ChatMessageRequest;
import game.network.request.EmptyRequest2;
import game.network.request.GiftRequest;
import game.network.request.LongFlagRequest;
import game.network.request.LongValueRequest4;
import game.network.request.SafeNameRequest;
import game.network.request.ShortQuadRequest;
import game.network.request.LoyaltyStatsRequest;
import game.network.request.TakeCreditRequest;
import game.network.request.TypedRequest;
import app.util.AppHelper;

import android.os.CountDownTimer;

import java.util.ArrayList;

/**
 * Manages in-game banking: account and bonus balances, credit with a timer-based expiry, transactions,
 * transfers and safe operations. Server events arrive through the BankEventListener interface and are
 * passed on to the registered observers.
 */
public class BankingManager extends BaseCommunicationHandler implements BankEventListener {
    /**
     * Data class for bank information, containing the safe pin, message and message type.
     */
    public static class BankInfo {
        /**
         * Id
         */
        public long id;

        /**
         * Safe PIN
         */
        public long pin;

        /**
         * Safe message
         */
        public String safeMessage = "";

        /**
         * Safe message type
         */
        public EnumRegistry.SafeMessageType messageType;

        public long pinTimestamp;

        /**
         * @return True if pin is not set (empty)
         */
        public boolean isPinUnset() {
            // Zero is the only value treated as no PIN. onS_CMD_SET_SAFE_PIN_RESULT writes the
            // server's pin here, so a server pin of 0 also reads as unset.
            return pin == 0L;
        }
    }

    /**
     * Interface for bank event listeners.
     */
    public interface BankObserver extends Observer {

        /**
         * Notifies observers of an account history update.
         *
         * @param index Account history index.
         * @param arrayList History of transactions.
         */
        void onAccountHistory(long index, ArrayList arrayList);
        
        /**
         * Notifies observers of the take credit result.
         */
        void onTakeCredit();
        
        /**
         * Notifies observers of bank information.
         *
         * @param bankInfo Current bank information.
         */
        void onBankInfo(BankInfo bankInfo);
        
        /**
         * Notifies observers of a credit change.
         *
         * @param creditState New state of the credit.
         * @param creditRemainingTime Remaining time for the credit.
         */
        void onCreditChanged(long creditState, long creditRemainingTime);
        
        /**
         * Notifies observers of the safe PIN reminder result.
         */
        void onCreditTimeout();
        
        /**
         * Notifies observers of the result after a payment.
         */
        void onAfterPayment();
        
        /**
         * Notifies observers when the safe is opened.
         */
        void onSafeOpened();
        
        /**
         * Notifies observers of the latest transaction.
         */
        void onLastTransaction();
        
        /**
         * Notifies observers of a safe money move.
         *
         * @param safeBalance New safe balance.
         * @param safeMessage Message related to the safe money move.
         */
        void onSafeMoneyMove(long safeBalance, String safeMessage);
        
        /**
         * Notifies observers of a safe PIN setting.
         *
         * @param requestValue Request value for PIN setting.
         * @param pin New PIN value.
         */
        void onSafePinSet(long requestValue, long pin);
        
        /**
         * Notifies observers of a safe message setting.
         *
         * @param message New safe message.
         * @param messageType Type of the safe message.
         */
        void onSafeMessageSet(String message, EnumRegistry.SafeMessageType messageType);
        
        /**
         * Notifies observers when spades change.
         *
         * @param spadesCount New spades count.
         */
        void onSpadesChanged(int spadesCount);
        
        /**
         * Notifies observers of a transfer check.
         *
         * @param targetId Target ID for the transfer.
         */
        void onTransferCheck(long targetId);
        
        /**
         * Notifies observers of a transfer result.
         */
        void onTransferResult();
        
        /**
         * Notifies observers of transfer information.
         *
         * @param transfersInfo Information about the transfer.
         */
        void onTransfersInfo(TransfersInfo transfersInfo);
    }

    /**
     * Data class to hold transaction details.
     */
    public static class TransactionData {
        /**
         * createTransactionFromData passes this value as the transaction time, not as an amount.
         */
        public long userAccountValue = 0L;

        /**
         * createTransactionFromData passes this value as the transaction amount.
         */
        public long userBonusValue = 0L;

        public long userCreditValue = 0L;

        /**
         * Transaction kind
         */
        public short transactionKind = 0;

        /**
         * Transaction counterparty
         */
        public String transactionNick = "";
    }

    /**
     * Data class to hold transfer information.
     */
    public static class TransfersInfo {
        /**
         * Pending incoming transfers
         */
        public long pendingIn = 0L;

        /**
         * Pending outgoing transfers
         */
        public long pendingOut = 0L;

        /**
         * Whether there are transfers available
         */
        public boolean hasTransfers = false;

        /**
         * Last transfer time
         */
        public long lastTransferTime = 0L;

        /**
         * Last transfer amount
         */
        public long lastTransferAmount = 0L;
    }

    /**
     * Master's cup info
     */
    public static class MastersCupInfo {
        public long cupEntryFee;
        
        public long cupPrizePool;
        
        public long cupBalance;
        
        public long cupRank;
        
        public long cupPoints;
        
        public long cupWins;
        
        public long cupLosses;
        
        public long cupDraws;
        
        public long cupStreak;
        
        public long cupBonus;
        
        public long cupLevel;
        
        public long cupTimestamp;
        
        public short cupTier;
        
        public short cupStage;
        
        public short cupStatus;
        
        // List of transfer entries
        public ArrayList<TransferEntry> transferEntries;

        /**
         * The list starts empty, so getCupTotal returns 0 until entries are added.
         */
        public MastersCupInfo() {
            transferEntries = new ArrayList<>();
        }

        public String getCupBalanceText() {
            long balance = cupBalance;
            // Balances above 100,000,000 are shown as exactly 100,000,000. For example,
            // 250,000,000 is formatted as 100,000,000, while smaller and negative values pass
            // through unchanged.
            if (balance > 100000000L) {
                balance = 100000000L;
            }
            return ValueFormat.formatZeroAsDash(balance);
        }

        public long getCupTotal() {
            long total = 0L;
            // Sums getAmount of each entry, so the cap applies per entry: entries of 300,000,000
            // and 5 add up to 100,000,005.
            for (TransferEntry entry : transferEntries) {
                total += entry.getAmount();
            }
            return total;
        }

        public void setCupBalance(long balance) {
            cupBalance = balance;
        }
    }

    /**
     * Information about current League game
     */
    public static class LeagueGameInfo {
        /**
         * Raw bytes as received in onN_CMD_LEAGUE_GAME_ACTIVE; nothing in this class interprets
         * them.
         */
        public byte[] gameData;
        public EnumRegistry.GameType gameType;
        public short seatId;
        public short tableId;
    }
    
    public static class TransferEntry {
        public long timestamp;
        public short kind;
    
        /**
         * Stored uncapped; only getAmount applies the 100,000,000 ceiling, so readers never see a
         * larger value.
         */
        private long amount;
    
        public String getAmountText() {
            return ValueFormat.formatZeroAsDash(getAmount());
        }
    
        public long getAmount() {
            // Caps at 100,000,000: a stored 150,000,000 reads as 100,000,000, while smaller and
            // negative amounts are returned as stored.
            return amount > 100000000L ? 100000000L : amount;
        }
    
        public void setAmount(long amount) {
            this.amount = amount;
        }
    }
    
    public static class TransactionInfo {
        /**
         * Time.
         */
        public long time;

        /**
         * Transaction type name.
         */
        public String typeName = "";

        /**
         * Counterparty nick.
         */
        public String nick = "";

        /**
         * Amount.
         */
        public long amount = 0L;

        /**
         * Extra
         */
        public String extra = "";
    }

    /**
     * Singleton instance.
     */
    private static BankingManager instance;

    /**
     * Bank info data
     */
    private BankInfo bankInfo;

    /**
     * Transfers summary info
     */
    private TransfersInfo transfersInfo;

    /**
     * Spade count, set from first statistics data or from the spades-changed event.
     */
    private int spadesCount;

    /**
     * Player registry taken from GameManager2 in init. It is null before init, yet getSafeName,
     * onBalanceChanged, onSafeMessageChanged, onS_CMD_FIRST_MASTER_DATA and the transfer-check
     * handler all dereference it.
     */
    private PlayerSocialManager services;

    /**
     * Account balance
     */
    private long userAccount;

    /**
     * Bonus balance
     */
    private long userBonus;

    /**
     * Credit state
     */
    private long creditState;

    /**
     * User credit remaining time
     */
    private long creditRemainingTime;

    /**
     * Credit total time
     */
    private long creditTotalTime = 0L;

    /**
     * Flag indicating whether user has credit
     */
    private boolean hasCredit = false;

    /**
     * Id of the player checked for a transfer. It is set by onS_CMD_TRANSFER_CHECK_NICK_RESULT and
     * zeroed by onS_CMD_TRANSFER_RESULT, resetTransferTarget and resetData.
     */
    private long transferTargetId;

    /**
     * Money safe
     */
    private long safeBalance;

    /**
     * Null means no active league game; hasLeagueGame tests exactly this.
     */
    private LeagueGameInfo leagueGameInfo;

    private TransactionInfo lastTransaction;

    private MastersCupInfo mastersCupInfo;

    /**
     * At most one countdown runs at a time, because restartCreditTimer, the only place that starts
     * one, cancels the previous timer first.
     */
    private CountDownTimer creditTimer;

    private BankingManager() {
    }

    /**
     * Both credit handlers pass their arguments as state, remaining and limit. The second argument
     * is taken as seconds and stored in milliseconds as creditRemainingTime, so 90 becomes 90,000,
     * while the third is stored unscaled as creditTotalTime. The running timer is cancelled first
     * so its onTick stops writing creditRemainingTime.
     */
    private void updateCredit(long creditState, long creditUpdatedTime, long creditRemainingTime) {
        if (creditTimer != null) {
            creditTimer.cancel();
        }
        this.creditState = creditState;
        this.creditRemainingTime = creditUpdatedTime * 1000L;
        this.creditTotalTime = creditRemainingTime;
        restartCreditTimer();
    }

    /**
     * Requires bankInfo to be non-null, which resetData guarantees. For the AMOUNT_FROM_SAFE type
     * the given text is discarded and the message becomes the current safeBalance formatted by
     * ValueFormat.formatDollars, so safeBalance must already be up to date when this runs.
     */
    private void setSafeMessage(String message, EnumRegistry.SafeMessageType messageType) {
        BankInfo bankInfo = this.bankInfo;
        bankInfo.messageType = messageType;
        if (messageType == EnumRegistry.SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE) {
            bankInfo.safeMessage = ValueFormat.formatDollars(safeBalance);
            return;
        }
        bankInfo.safeMessage = message;
    }

    private void notifyAccountHistory(long i, ArrayList arrayList) {
        // Every notify helper casts each observer to BankObserver, so an observer registered here
        // that does not implement BankObserver fails with a ClassCastException when an event is
        // dispatched.
        callObservers(observer -> dispatchAccountHistory(i, arrayList, observer));
    }

    private void notifyAfterUserPayment(){
        callObservers(observer -> dispatchAfterPayment(observer));
    }

    private void notifyBankInfo(BankInfo bankInfo) {
        callObservers(observer -> ((BankObserver) observer).onBankInfo(bankInfo));
    }

    private void notifyCreditChanged(long creditState, long remainingTime) {
        callObservers(observer -> dispatchCreditChanged(creditState, remainingTime, observer));
    }

    private void notifyLastTransaction() {
        callObservers(observer -> dispatchLastTransaction(observer));
    }

   private void notifyOpenSafeResult(){
       callObservers(observer -> dispatchOpenSafe(observer));
    }

   private void notifyRemindSafePin(){
        // The safe-PIN reminder result reaches observers through onCreditTimeout, via
        // dispatchRemindSafePin.
        callObservers(observer -> dispatchRemindSafePin(observer));
   }
   private void notifySafeMoneyMove(long newSafeBalance, String safeMessage) {
        callObservers(observer -> ((BankObserver) observer).onSafeMoneyMove(newSafeBalance, safeMessage));
    }

    private void notifySafeMessageSet(String message, EnumRegistry.SafeMessageType messageType) {
        callObservers(observer -> dispatchSafeMessageSet(message, messageType, observer));
    }

    private void notifySafePinSet(long requestValue, long pin) {
        callObservers(observer -> ((BankObserver) observer).onSafePinSet(requestValue, pin));
    }

    private void notifySpadesChanged(int spadesCount) {
        callObservers(observer -> ((BankObserver) observer).onSpadesChanged(spadesCount));
    }

    private void notifyTakeCredit() {
        callObservers(observer -> ((BankObserver) observer).onTakeCredit());
    }

    private void notifyTransferCheck(long targetId) {
        callObservers(observer -> ((BankObserver) observer).onTransferCheck(targetId));
    }

    private void notifyTransferResult() {
        callObservers(observer -> ((BankObserver) observer).onTransferResult());
    }

    private void notifyTransfersInfo(TransfersInfo transfersInfo) {
        callObservers(observer -> ((BankObserver) observer).onTransfersInfo(transfersInfo));
    }

    /**
     * Falls back to 0 for any text Integer.valueOf rejects, including null. createTransaction uses
     * it so that a non-numeric nick in a PARTNER_BONUS entry still yields a resource key.
     */
    private static Integer parseIntOrZero(String str) {
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two. The instance still needs init before its state is usable.
     */
    public static synchronized BankingManager getInstance() {
        if (instance == null) {
            instance = new BankingManager();
        }
        return instance;
    }

    /**
     * @return User account summary (account + bonus)
     */
    public long getTotalUserAccount() {
        // restartCreditTimer compares this sum against 100; for example, account 60 and bonus 30
        // give 90.
        return this.userAccount + this.userBonus;
    }

    /**
     * @return User account value
     */
    @Override
    public long getUserAccount() {
        return this.userAccount;
    }

    /**
     * @return User bonus value
     */
    public long getUserBonus() {
        return this.userBonus;
    }

    public TransactionInfo getLastTransaction() {
        return this.lastTransaction;
    }

    public BankInfo getBankInfo() {
        return this.bankInfo;
    }

    public MastersCupInfo getMastersCupInfo() {
        return this.mastersCupInfo;
    }

    public TransfersInfo getTransfersInfo() {
        return this.transfersInfo;
    }

    public int getSpadesCount() {
        return this.spadesCount;
    }

    public void setSpadesCount(int spadesCount) {
        this.spadesCount = spadesCount;
    }

    /**
     * @return Current credit state
     */
    public long getCreditState() {
        return this.creditState;
    }

    /**
     * @return Credit remaining time
     */
    public long getCreditRemainingTime() {
        return this.creditRemainingTime;
    }

    /**
     * @return Credit total time
     */
    public long getCreditTotalTime() {
        return this.creditTotalTime;
    }

    /**
     * @return True if credit expiry state is OK
     */
    public boolean isCreditOk() {
        // All three credit-state checks map the raw long through ExpiryState.fromValue, so they
        // read whatever updateCredit or restartCreditTimer last stored.
        return EnumRegistry.ExpiryState.fromValue(this.creditState) == EnumRegistry.ExpiryState.OK;
    }

    /**
     * @return True if credit expiry state is locked
     */
    public boolean isCreditLocked() {
        return EnumRegistry.ExpiryState.fromValue(this.creditState) == EnumRegistry.ExpiryState.LOCKED;
    }

    public boolean hasLeagueGame() {
        return this.leagueGameInfo != null;
    }

    public LeagueGameInfo getLeagueGameInfo() {
        return this.leagueGameInfo;
    }

    /**
     * @return True if credit expiry state is TIME_NOT_EXPIRED
     */
    public boolean isCreditTimeNotExpired() {
        return EnumRegistry.ExpiryState.fromValue(this.creditState) == EnumRegistry.ExpiryState.TIME_NOT_EXPIRED;
    }

    /**
     * @return Value of the amount in the safe
     */
    @Override
    public long getSafeBalance() {
        return this.safeBalance;
    }

    @Override
    public EnumRegistry.SafeMessageType getSafeMessageType() {
        // Reads bankInfo directly, so this getter and getSafeMessage need init or resetData to
        // have created a BankInfo. A freshly created one has a null messageType.
        return this.bankInfo.messageType;
    }

    /**
     * @return Message displayed in safe box
     */
    @Override
    public String getSafeMessage() {
        return this.bankInfo.safeMessage;
    }

    public boolean isSafeMessageFromSafe() {
        return this.bankInfo.messageType == EnumRegistry.SafeMessageType.SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE;
    }

    @Override
    public String getSafeName() {
            // Uses the local player's nick from services, not any name sent through
            // requestSafeName.
            return services.getLocalPlayer().getNick();
    }

    // region work with credit

    // Start/restart credit timer
    public void restartCreditTimer() {
        // Cancelling first keeps at most one countdown alive. When neither branch below applies,
        // no countdown runs afterwards.
        CountDownTimer countDownTimer = this.creditTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // hasCredit is set only by onS_CMD_CREDIT_INFO, so this branch needs credit info to have
        // arrived since the last reset. For example, account 40 plus bonus 50 gives 90, which
        // triggers the cancel, while exactly 100 does not. Setting creditState to -1 replaces the
        // OK state locally before any server reply.
        if (hasCredit && isCreditOk() && getTotalUserAccount() < 100L) {
            // Credit is OK but the total account is below 100: cancel the credit
            this.creditState = -1L;
            this.communicationManager.send(new CancelCreditRequest());
        }
        else if (isCreditTimeNotExpired()) {
            // Counts down from creditRemainingTime milliseconds, ticking every 10 ms. Each tick
            // writes the time left back into creditRemainingTime so that getCreditRemainingTime
            // stays current.
            CountDownTimer countDownTimer2 = new CountDownTimer(this.creditRemainingTime, 10L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    creditRemainingTime = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // When the countdown reaches zero the manager sends TakeCreditRequest, the
                    // same request that requestCreditInfo sends.
                    communicationManager.send(new TakeCreditRequest());
                }
            };
            this.creditTimer = countDownTimer2;
            countDownTimer2.start();
        }
    }

    public void init() {
        // The order matters: resetData builds fresh holders and stops any timer, then services is
        // fetched, then this listener is passed to registerEvents together with the listed event
        // codes.
        resetData();
        services = GameManager2.getInstance().getGameManager();
        registerEvents(this, 
            new int[]{21, 761, 762, 745, 747, 751, 714, 880, 764, 995, 673, 502, 862, 727, 737, 739, 741, 410, 749,
                    743, 735, 439, 752, 17}
        );
    }

    /**
     * Returns every field except services to its start value and gives creditState the NONE value.
     * The holder objects are replaced with new ones, so observers holding the old ones no longer
     * see changes. The credit timer is cancelled and dropped.
     */
    public void resetData() {
        this.userAccount = 0L;
        this.userBonus = 0L;
        this.creditState = EnumRegistry.ExpiryState.NONE.getValue();
        this.creditRemainingTime = 0L;
        this.creditTotalTime = 0L;
        this.hasCredit = false;
        this.transferTargetId = 0L;
        this.safeBalance = 0L;
        this.lastTransaction = new TransactionInfo();
        this.bankInfo = new BankInfo();
        this.transfersInfo = new TransfersInfo();
        this.leagueGameInfo = null;
        this.mastersCupInfo = new MastersCupInfo();
        this.spadesCount = 0;
        CountDownTimer countDownTimer = this.creditTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.creditTimer = null;
    }

    public void clearLeagueGame() {
        // Makes hasLeagueGame false until the next league-game event.
        this.leagueGameInfo = null;
    }

    // region commands

    public void resetTransferTarget() {
        this.transferTargetId = 0L;
    }

    public void requestMoneyMove(long amount, short forward, short subfolder, short category, short saldoType) {
        // Sends the amount and the four short codes unchanged in one ShortQuadRequest; this
        // manager validates none of them.
        communicationManager.send(new ShortQuadRequest(amount, forward, subfolder, category, saldoType));
    }

    public void requestStatistics() {
        // Unlike the other commands, this one goes through sendWithListener, with this manager as
        // the listener.
        this.communicationManager.sendWithListener(new TypedRequest(726), this);
    }

    public void requestSafeName(String safeName) {
        this.communicationManager.send(new SafeNameRequest(safeName));
    }

    public void requestSafePin(long safePin) {
        this.communicationManager.send(new LongFlagRequest(safePin));
    }

    public void requestRemindSafePin(long value) {
        communicationManager.send(new LongValueRequest4(value));
    }

    public void requestSafeOpen() {
        this.communicationManager.send(new EmptyRequest2());
    }

    public void requestTakeCredit() {
        // Go by the request types: requestTakeCredit sends LoyaltyStatsRequest, while
        // TakeCreditRequest is sent by requestCreditInfo and by the credit timer's onFinish.
        communicationManager.send(new LoyaltyStatsRequest());
    }

    public void requestCreditInfo() {
        communicationManager.send(new TakeCreditRequest());
    }

    public void requestCancelCredit() {
        communicationManager.send(new CancelCreditRequest());
    }

    @Override
    public void onBalanceChanged(long playerId, long balanceDiff) {
        // Only changes for the local player are forwarded, and events for any other player id are
        // ignored. The diff is sent unchanged as a GiftRequest.
        if (playerId == services.getLocalPlayer().getId()) {
            this.communicationManager.send(new GiftRequest(balanceDiff));
        }
    }

    @Override
    public void onSafeMessageChanged(long playerId, String message, EnumRegistry.SafeMessageType messageType) {
        // Uses the same local-player filter as onBalanceChanged; the message and type go out
        // unchanged in a ChatMessageRequest.
        if (playerId == services.getLocalPlayer().getId()) {
            this.communicationManager.send(new ChatMessageRequest(message, messageType));
        }
    }

    // region events

    @Override
    public void onN_CMD_AFTER_USER_PAYMENT() {
        notifyAfterUserPayment();
    }

    @Override
    public void onN_CMD_CREDIT_CHANGED(long creditState, long remainingTime, long creditLimit) {
        updateCredit(creditState, remainingTime, creditLimit);
        // Observers get the incoming state, but they get the remaining time after updateCredit
        // scaled it, so a remainingTime of 30 reaches them as 30,000. If restartCreditTimer
        // switched creditState to -1, observers still receive the incoming state argument.
        notifyCreditChanged(creditState, getCreditRemainingTime());
    }

    @Override
    public void onN_CMD_LAST_TRANSACTION(long balance, long amount, long value, short transactionKind, String transactionDetails, String additionalInfo) {
        // transactionDetails is used as the nick text and amount as the amount; the stored
        // TransactionInfo has time 0.
        setLastTransaction(transactionKind, transactionDetails, amount, additionalInfo);
        notifyLastTransaction();
    }

    @Override
    public void onN_CMD_LEAGUE_GAME_ACTIVE(byte[] info, short tableId, short seatId, EnumRegistry.GameType gameType) {
        // A new LeagueGameInfo replaces any previous one, so hasLeagueGame turns true. No observer
        // is notified.
        LeagueGameInfo leagueGameInfo = new LeagueGameInfo();
        this.leagueGameInfo = leagueGameInfo;
        leagueGameInfo.gameData = info;
        this.leagueGameInfo.tableId = tableId;
        this.leagueGameInfo.seatId = seatId;
        this.leagueGameInfo.gameType = gameType;
    }

    @Override
    public void onN_CMD_SPADES_CHANGED(int i) {
        setSpadesCount(i);
        notifySpadesChanged(i);
    }

    @Override
    public void onN_CMD_TRANSFERS_INFO(TransfersInfo transfersInfo) {
        this.transfersInfo = transfersInfo;
        notifyTransfersInfo(this.transfersInfo);
    }

    @Override
    public void onN_CMD_USER_ACCOUNT(long walletCash, long gameCash) {
        this.userAccount = walletCash;
        this.userBonus = gameCash;
        // The timer is restarted after the balances change because the cancel check in
        // restartCreditTimer depends on getTotalUserAccount.
        restartCreditTimer();
    }

    @Override
    public void onS_CMD_ACCOUNT_HISTORY(long i, ArrayList arrayList) {
        notifyAccountHistory(i, arrayList);
    }

    @Override
    public void onS_CMD_AUTH_CONNECT_OK(AuthResult authResult, long userId, String nick, long flags, long userNbr) {
        // A fresh authentication wipes all banking state and stops the credit timer.
        resetData();
        hasCredit = false;
    }

    @Override
    public void onS_CMD_BANK_INFO(BankInfo bankInfo) {
        // The incoming object becomes the stored BankInfo and is modified in place by
        // setSafeMessage. Observers therefore receive it with an AMOUNT_FROM_SAFE message already
        // replaced by the formatted safe balance.
        this.bankInfo = bankInfo;
        String message = bankInfo.safeMessage;
        setSafeMessage(message, bankInfo.messageType);
        notifyBankInfo(bankInfo);
    }

    @Override
    public void onS_CMD_CREDIT_INFO(long creditExpireType, long remainingTime, long creditLimit) {
        // hasCredit must be set before updateCredit, because the cancel branch in
        // restartCreditTimer reads it.
        this.hasCredit = true;
        updateCredit(creditExpireType, remainingTime, creditLimit);
        notifyCreditChanged(creditExpireType, getCreditRemainingTime());
    }

    @Override
    public void onS_CMD_FIRST_MASTER_DATA(long lastBalance, short lastTransaction, String lastNick, long cash, EnumRegistry.Gender gender) {
        // lastNick fills both the nick and additionalInfo slots, and lastBalance is used as the
        // amount. For PAY_IN or PAY_OUT kinds, createTransaction parses additionalInfo as a
        // number.
        setLastTransaction(lastTransaction, lastNick, lastBalance, lastNick);
        this.safeBalance = cash;
        // Also sets the local player's gender, so services must already be set by init.
        this.services.getLocalPlayer().setGender(gender);
    }

    // Master's cup info
    @Override
    public void onS_CMD_MASTERS_CUP_INFO(MastersCupInfo mastersCupInfo) {
        // Replaces the cup info wholesale without notifying observers; callers read it through
        // getMastersCupInfo.
        this.mastersCupInfo = mastersCupInfo;
    }

    @Override
    public void onS_CMD_FIRST_STATISTICS_DATA(FirstStatisticsResponse response) {
        // Balances and spades are set without notifying observers and without restarting the
        // credit timer, unlike onN_CMD_USER_ACCOUNT.
        userAccount = response.getAvailableCash();
        userBonus = response.getCashInGames();
        setSpadesCount(response.getSpadesValue());
    }

    @Override
    public void onS_CMD_OPEN_SAFE_RESULT(long cash) {
        // The safe balance is stored before notifying, so observers reading getSafeBalance see the
        // new value.
        this.safeBalance = cash;
        notifyOpenSafeResult();
    }

    @Override
    public void onS_CMD_REMIND_SAFE_PIN_RESULT() {
        notifyRemindSafePin();
    }

        @Override
    public void onS_CMD_SAFE_MONEY_MOVE_RESULT(long newSafeBalance) {
        // The balance is stored first because the formatted message below is built from it. With
        // type AMOUNT_FROM_SAFE, a new balance of 500 becomes the formatted text for 500, while
        // other message types keep their text.
        this.safeBalance = newSafeBalance;
        BankInfo bankInfo2 = this.bankInfo;
        if (bankInfo2.messageType == EnumRegistry.SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE) {
            bankInfo2.safeMessage = ValueFormat.formatDollars(newSafeBalance);
        }
        notifySafeMoneyMove(newSafeBalance, this.bankInfo.safeMessage);
    }

    @Override
    public void onS_CMD_SET_SAFE_MSG_RESULT(ServerRequest serverRequest) {
        // Anything other than a ChatMessageRequest is ignored, and no observer is notified.
        if (serverRequest instanceof ChatMessageRequest) {
            ChatMessageRequest chatMessageRequest = (ChatMessageRequest) serverRequest;
            String message = chatMessageRequest.getMessage();
            EnumRegistry.SafeMessageType messageType = chatMessageRequest.getMessageType();
            // An empty message is replaced by the raw safe balance digits, so 1500 becomes the
            // text 1500. With type AMOUNT_FROM_SAFE, setSafeMessage then replaces it again with
            // the formatted balance.
            if (message.isEmpty()) {
                message = String.valueOf(this.safeBalance);
            }
            setSafeMessage(message, messageType);
            notifySafeMessageSet(this.bankInfo.safeMessage, this.bankInfo.messageType);
        }
    }

    @Override
    public void onS_CMD_SET_SAFE_PIN_RESULT(ServerRequest serverRequest, long pin) {
        if (serverRequest instanceof LongFlagRequest) {
            // Observers get the value carried by the LongFlagRequest and the pin reported by the
            // server; only the pin is stored in bankInfo.
            long pinValue = ((LongFlagRequest) serverRequest).getValue();
            this.bankInfo.pin = pin;
            notifySafePinSet(pinValue, pin);
        }
    }

    @Override
    public void onS_CMD_TAKE_CREDIT_RESULT() {
        // Cancels the countdown without clearing creditTimer, then notifies observers.
        if (creditTimer != null) {
            creditTimer.cancel();
        }
        notifyTakeCredit();
    }

    @Override
    public void onS_CMD_TRANSFERS_INFO(TransfersInfo transfersInfo) {
        this.transfersInfo = transfersInfo;
        notifyTransfersInfo(this.transfersInfo);
    }

    @Override
    public void onS_CMD_TRANSFER_CHECK_NICK_RESULT(ServerRequest req, long playerId, long flags, String nick, short referralId) {
        // The target id is stored first, then the player registry is updated. An existing player
        // is refreshed; otherwise a new Player with this id is added so that later lookups by id
        // find it. referralId is mapped through VipLevel.fromId.
        this.transferTargetId = playerId;
        Player localPlayer;
        if (this.services.hasPlayer(playerId)) {
            localPlayer = this.services.getPlayer(this.transferTargetId);
        } else {
            localPlayer = new Player();
            localPlayer.setId(playerId);
            this.services.addPlayer(localPlayer);
        }
        localPlayer.setNick(nick);
        localPlayer.setVipLevel(EnumRegistry.VipLevel.fromId(referralId));
        localPlayer.setFlags(flags);
        notifyTransferCheck(playerId);
    }

    @Override
    public void onS_CMD_TRANSFER_RESULT() {
        // Clears the target id before observers are told.
        this.transferTargetId = 0L;
        notifyTransferResult();
    }

    private void setLastTransaction(short transactionKind, String transactionNick, long amount, String additionalInfo) {
        this.lastTransaction = createTransactionFromServer(transactionKind, transactionNick, amount, additionalInfo);
    }

    public static TransactionInfo createTransaction(long time, short transactionKind, String transactionNick, long amount, String additionalInfo) {
        // Builds a display record. typeName comes from a string resource keyed by the kind, so
        // kind 12 uses key transaction_type_12, except where a case below does otherwise. nick and
        // extra are filled only for the transfer kinds.
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.time = time;
        transactionInfo.nick = "";
        transactionInfo.typeName = "";
        transactionInfo.amount = amount;
        // PAY_IN and PAY_OUT read additionalInfo as the game's id, whose name the line shows.
        EnumRegistry.TransactionType transactionType = EnumRegistry.TransactionType.fromCode(transactionKind);
        switch (transactionType) {
            case PAY_IN:
            case PAY_OUT:
                String paymentType = AppHelper.getString("transaction_type_" + transactionKind);
                // additionalInfo must be decimal text, because Long.valueOf throws
                // NumberFormatException on anything else and nothing here catches it. The result
                // is the resource text, a space, and the game name.
                transactionInfo.typeName = String.format("%s %s", paymentType, (Object) AppHelper.getGameName(EnumRegistry.GameId.fromId(Long.valueOf(additionalInfo).longValue())));
                break;
            case TRANSFER_IN:
            case TRANSFER_OUT:
            case SALOON_TRANSFER_IN:
            case SALOON_TRANSFER_OUT:
                transactionInfo.typeName = AppHelper.getString("transaction_type_" + transactionKind);
                // Text before the first colon is the nick and text after it the extra, so abc:xyz
                // gives nick abc and extra xyz. Without a colon, index 1 is missing, the exception
                // is swallowed and extra stays empty.
                transactionInfo.nick = transactionNick.split(":")[0];
                try {
                    transactionInfo.extra = transactionNick.split(":")[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                break;
            case ADMIN_ADD:
            case ADMIN_SUB:
                // Admin kinds show additionalInfo itself as the type name, with no resource
                // lookup.
                transactionInfo.typeName = additionalInfo;
                break;
            case PARTNER_BONUS:
                // The nick text picks a sub-key: nick 3 gives transaction_type_<kind>_3, and
                // non-numeric text falls back to _0 through parseIntOrZero.
                transactionInfo.typeName = AppHelper.getString("transaction_type_" + transactionKind + "_" + parseIntOrZero(transactionNick));
                break;
            default:
                transactionInfo.typeName = AppHelper.getString("transaction_type_" + transactionKind);
                break;
        }
        return transactionInfo;
    }

    public static TransactionInfo createTransactionFromServer(short transactionKind, String transactionNick, long amount, String additionalInfo) {
        // The time is always 0 here.
        return createTransaction(0L, transactionKind, transactionNick, amount, additionalInfo);
    }

    public static TransactionInfo createTransactionFromData(TransactionData transactionData) {
        // The field mapping follows the code, not the names: userAccountValue becomes the time,
        // userBonusValue the amount, and transactionNick serves as both the nick and
        // additionalInfo. PAY_IN or PAY_OUT data therefore needs a numeric nick.
        return createTransaction(transactionData.userAccountValue, transactionData.transactionKind, transactionData.transactionNick, transactionData.userBonusValue, transactionData.transactionNick);
    }

    /**
     * Each dispatch helper casts the observer to BankObserver and forwards the arguments unchanged
     * to one callback.
     */
    private static void dispatchAccountHistory(long time, ArrayList accountHistory, Observer observer) {
        ((BankObserver) observer).onAccountHistory(time, accountHistory);
    }

    private static void dispatchAfterPayment(Observer observer) {
        ((BankObserver) observer).onAfterPayment();
    }

    private static void dispatchCreditChanged(long creditExpireType, long remainingTime, Observer observer) {
        ((BankObserver) observer).onCreditChanged(creditExpireType, remainingTime);
    }

    private static void dispatchLastTransaction(Observer observer) {
        ((BankObserver) observer).onLastTransaction();
    }

    private static void dispatchOpenSafe(Observer observer) {
        ((BankObserver) observer).onSafeOpened();
    }

    private static void dispatchRemindSafePin(Observer observer) {
        ((BankObserver) observer).onCreditTimeout();
    }

    private static void dispatchSafeMessageSet(String str, EnumRegistry.SafeMessageType request, Observer observer) {
        ((BankObserver) observer).onSafeMessageSet(str, request);
    }

}
