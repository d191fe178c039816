// Part of the stand-in for the app's backend: the in-memory state of the stand-in server (users
// with password, access PIN, OTPs and KYC; wallets and cards with balances and transactions;
// earnings, likes, grabs, clicks, invitations, uploaded files, bill dues, recharges, the SMS
// outbox) and the catalogue
// read from /catalogue.json on the class path.
package solderio.com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {

    /** KYC states as the app reads user_document_status. */
    public static final String KYC_NONE = "0", KYC_APPROVED = "1", KYC_REVIEW = "2", KYC_REJECTED = "3";
    /** Earning types as the app reads earning_type. */
    public static final String EARN_CASHBACK = "0", EARN_REFERRAL = "1", EARN_REDEEM = "2";

    public interface SmsListener {
        void sent(String text);
    }

    public static class User {
        public String id;
        public String title = "";
        public String gender = "";
        public String firstName = "";
        public String lastName = "";
        public String email = "";
        public String mobile = "";
        public String password = "";
        public String referalId = "";
        public String referrer = "";
        /** The login name the app sends back as user_name: the email it registered with, kept through later changes. */
        public String userName = "";
        public String fcm = "";
        public String deviceType = "";
        public String imagePath = "";
        public boolean newsletter;
        public boolean referralEarningMails;

        /** The 6-digit access PIN, null until created. */
        public String accessPin;
        public boolean mobileConfirmed;
        /** OTP sent to confirm the mobile, null when none is pending. */
        public String mobileOtp;
        /** OTP sent for a password reset, null when none is pending. */
        public String resetOtp;
        public boolean blocked;
        /** Unix seconds of the block (entry 50); it ends the catalogue's block_seconds later. */
        public long blockTime;

        public String kycStatus = KYC_NONE;
        public Kyc kyc;

        /** Opened when the KYC is approved; null before. */
        public Wallet wallet;
        /** Issued with the wallet; null before. */
        public Card virtualCard;
        /** null until one is ordered or linked. */
        public Card physicalCard;
        /** As the app reads physical_card: "0" none, "1" applied, "2" to activate, "3"/"4" in use. */
        public String physicalCardStatus = "0";

        /** Points not yet redeemed, by kind. */
        public int cashbackPoints;
        public int referralPoints;
        public final List<Earning> earnings = new ArrayList<Earning>();

        /** Free-form values for areas that need more (e.g. a delivery address). */
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();

        public String fullName() {
            return (firstName + " " + lastName).trim();
        }

        public String userName() {
            return userName;
        }
    }

    public static class Kyc {
        public String idType = "";
        public String idNumber = "";
        public String dob = "";
        public String address1 = "";
        public String address2 = "";
        public String cityId = "";
        public String cityName = "";
        public String stateId = "";
        public String stateName = "";
        public String country = "";
        public String zipcode = "";
        public String reason = "";
        public long submitted;
        /** Paths of the uploaded documents, served by entry 2. */
        public final List<String> files = new ArrayList<String>();
    }

    public static class Wallet {
        public String id;
        public String currency;
        public BigDecimal balance = BigDecimal.ZERO.setScale(2);
        public final List<Txn> transactions = new ArrayList<Txn>();
    }

    public static class Card {
        public String id;
        /** "virtual" or "physical" */
        public String kind;
        public String number;
        public String cvv;
        public String holder;
        /** yyyy-MM-dd */
        public String issued;
        public String expiry;
        public String currency;
        public boolean active;
        public String kitNumber = "";
        public String activationCode = "";
        public BigDecimal balance = BigDecimal.ZERO.setScale(2);
        public final List<Txn> transactions = new ArrayList<Txn>();
    }

    public static class Txn {
        public String id;
        /** Unix seconds. */
        public long time;
        /** Short kind, e.g. "credit", "debit", "transfer", "recharge", "redeem". */
        public String kind;
        /** Signed: positive adds to the balance. */
        public BigDecimal amount;
        public BigDecimal balanceAfter;
        public String description;
        public String counterparty;
        public String status = "success";
    }

    public static class Earning {
        /** Unix seconds. */
        public long time;
        /** EARN_CASHBACK, EARN_REFERRAL or EARN_REDEEM. */
        public String type;
        public int amount;
        public String productName = "";
        /** Retailer id from the catalogue, or null. */
        public Integer retailer;
        public String retailerImage = "";
    }

    public static class Invitation {
        public String fromUserId;
        public String email;
        public String message;
        public long time;
        public boolean joined;
    }

    private final JsonObject catalogue;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<String> outbox = new CopyOnWriteArrayList<String>();
    private final List<SmsListener> smsListeners = new CopyOnWriteArrayList<SmsListener>();
    /** offer id → (user id → 1 liked / 2 unliked) */
    public final Map<String, Map<String, Integer>> likes = new HashMap<String, Map<String, Integer>>();
    /** {offer id, user id, unix seconds} */
    public final List<String[]> grabs = new ArrayList<String[]>();
    /** {user id, url, unix seconds} */
    public final List<String[]> clicks = new ArrayList<String[]>();
    public final List<Invitation> invitations = new ArrayList<Invitation>();
    /** Uploaded files by path, served by entry 2. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Electricity bills changed since the catalogue was read: "provider code|account" → due left. */
    public final Map<String, BigDecimal> billDues = new HashMap<String, BigDecimal>();
    /** Recharges and bill payments: {user id, type, number, amount, status, reference, unix seconds, source}. */
    public final List<String[]> recharges = new ArrayList<String[]>();

    private final SecureRandom random = new SecureRandom();
    private int nextUser = 1001;
    private long nextId = 100001;

    public Store() {
        InputStream in = Store.class.getResourceAsStream("/catalogue.json");
        if (in == null) {
            throw new IllegalStateException("/catalogue.json is not on the class path");
        }
        try {
            catalogue = StandInServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /catalogue.json", e);
        }
    }

    // ---- catalogue ------------------------------------------------------------------------

    public JsonObject catalogue() {
        return catalogue;
    }

    /** A top-level array of the catalogue, empty when absent. */
    public JsonArray list(String key) {
        JsonElement e = catalogue.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A value of the catalogue's "wallet" settings, or def. */
    public String setting(String key, String def) {
        JsonElement w = catalogue.get("wallet");
        if (w != null && w.isJsonObject() && w.getAsJsonObject().has(key)) {
            return w.getAsJsonObject().get(key).getAsString();
        }
        return def;
    }

    public BigDecimal openingBalance() {
        return new BigDecimal(setting("opening_balance", "0")).setScale(2, RoundingMode.HALF_UP);
    }

    public String currency() {
        return setting("currency", "INR");
    }

    // ---- users ----------------------------------------------------------------------------

    public Collection<User> users() {
        return Collections.unmodifiableCollection(users.values());
    }

    public User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    public User byEmail(String email) {
        for (User u : users.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public User byMobile(String mobile) {
        String m = digits(mobile);
        for (User u : users.values()) {
            if (!m.isEmpty() && m.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** By email, else by mobile, else by user id. */
    public User byLogin(String login) {
        if (login == null || login.trim().isEmpty()) {
            return null;
        }
        User u = byEmail(login);
        if (u == null) {
            u = byMobile(login);
        }
        if (u == null) {
            u = user(login);
        }
        return u;
    }

    /** Whether password is the user's password, as typed or as the app's stored URL-encoded form. */
    public boolean passwordMatches(User u, String password) {
        if (u == null || password == null) {
            return false;
        }
        return u.password.equals(password) || u.password.equals(urlDecode(password));
    }

    /**
     * The user that the app's user_name/password (and user_id when sent) identify, or null.
     * user_name is the account's user name, its email or its mobile; password as the app stored it after login.
     */
    public User authenticate(String userName, String password, String userId) {
        User u = userId != null && !userId.trim().isEmpty() ? user(userId) : byLogin(userName);
        if (u == null || blocked(u)) {
            return null;
        }
        if (userName != null && !userName.trim().isEmpty() && !userName.trim().equalsIgnoreCase(u.userName)
                && byLogin(userName) != u) {
            return null;
        }
        return passwordMatches(u, password) ? u : null;
    }

    /** Whether the user is blocked now: a block ends block_seconds after its block_time. */
    public boolean blocked(User u) {
        if (u.blocked && now() >= blockEnd(u)) {
            u.blocked = false;
        }
        return u.blocked;
    }

    /** What a blocked user is told: when the block ends. */
    public String blockedMessage(User u) {
        return "Account blocked after wrong access PINs until "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(blockEnd(u) * 1000));
    }

    private long blockEnd(User u) {
        return u.blockTime + Long.parseLong(setting("block_seconds", "1800"));
    }

    public User createUser() {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.referalId = "R" + u.id + String.format("%03d", random.nextInt(1000));
        users.put(u.id, u);
        return u;
    }

    // ---- OTP and outbox -------------------------------------------------------------------

    public String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** count random digits, the first not 0 (kit numbers, card PINs). */
    public String randomDigits(int count) {
        StringBuilder b = new StringBuilder();
        b.append(1 + random.nextInt(9));
        while (b.length() < count) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** Keeps the SMS text in the outbox and tells the listeners. */
    public void sendSms(String mobile, String text) {
        String sms = "To " + mobile + ": " + text;
        outbox.add(sms);
        for (SmsListener l : smsListeners) {
            l.sent(sms);
        }
    }

    /** Sends a fresh OTP that confirms the mobile; returns it. */
    public String sendMobileOtp(User u) {
        u.mobileOtp = newOtp();
        sendSms(u.mobile, "the OTP to confirm your mobile number is " + u.mobileOtp);
        return u.mobileOtp;
    }

    /** Sends a fresh OTP for a password reset; returns it. */
    public String sendResetOtp(User u) {
        u.resetOtp = newOtp();
        sendSms(u.mobile, "the OTP to reset your password is " + u.resetOtp);
        return u.resetOtp;
    }

    public List<String> outbox() {
        return Collections.unmodifiableList(outbox);
    }

    public void onSms(SmsListener listener) {
        smsListeners.add(listener);
    }

    // ---- KYC, wallet and cards ------------------------------------------------------------

    /** Approves a KYC under review: opens the wallet with the opening balance and issues a virtual card. */
    public boolean approveKyc(String userId) {
        User u = user(userId);
        if (u == null || !KYC_REVIEW.equals(u.kycStatus)) {
            return false;
        }
        u.kycStatus = KYC_APPROVED;
        u.kyc.reason = "";
        openWallet(u);
        if (u.virtualCard == null) {
            u.virtualCard = newCard(u, "virtual");
            u.virtualCard.active = true;
        }
        return true;
    }

    /** Rejects a KYC under review with a reason the app shows on the next login. */
    public boolean rejectKyc(String userId, String reason) {
        User u = user(userId);
        if (u == null || !KYC_REVIEW.equals(u.kycStatus)) {
            return false;
        }
        u.kycStatus = KYC_REJECTED;
        u.kyc.reason = reason;
        return true;
    }

    /** Rejects the documents under review outright (e.g. unreadable): none are kept, the user uploads them anew. */
    public boolean discardKyc(String userId) {
        User u = user(userId);
        if (u == null || !KYC_REVIEW.equals(u.kycStatus)) {
            return false;
        }
        u.kycStatus = KYC_REJECTED;
        u.kyc = null;
        return true;
    }

    /** Opens the user's wallet with the catalogue's opening balance, once. */
    public Wallet openWallet(User u) {
        if (u.wallet == null) {
            Wallet w = new Wallet();
            w.id = newId("W");
            w.currency = currency();
            u.wallet = w;
            BigDecimal opening = openingBalance();
            if (opening.signum() > 0) {
                addTxn(w, "credit", opening, "Opening balance", "");
            }
        }
        return u.wallet;
    }

    /** A new card of kind "virtual" or "physical" with a number, CVV and dates (not active). */
    public Card newCard(User u, String kind) {
        Card c = new Card();
        c.id = newId(kind.startsWith("v") ? "VC" : "PC");
        c.kind = kind;
        c.number = (kind.startsWith("v") ? "4571" : "4572") + String.format("%012d", nextId++);
        c.cvv = String.format("%03d", random.nextInt(1000));
        c.holder = u.fullName();
        c.currency = currency();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        c.issued = f.format(cal.getTime());
        cal.add(Calendar.YEAR, Integer.parseInt(setting("card_validity_years", "5")));
        c.expiry = f.format(cal.getTime());
        return c;
    }

    /** Marks the ordered physical card ("1" applied) as delivered ("2" to activate). */
    public boolean deliverPhysicalCard(String userId) {
        User u = user(userId);
        if (u == null || u.physicalCard == null || !"1".equals(u.physicalCardStatus)) {
            return false;
        }
        u.physicalCardStatus = "2";
        return true;
    }

    /** Adds amount (signed) to the wallet's balance and records it. */
    public Txn addTxn(Wallet w, String kind, BigDecimal amount, String description, String counterparty) {
        w.balance = w.balance.add(amount).setScale(2, RoundingMode.HALF_UP);
        return record(w.transactions, kind, amount, w.balance, description, counterparty);
    }

    /** Adds amount (signed) to the card's balance and records it. */
    public Txn addTxn(Card c, String kind, BigDecimal amount, String description, String counterparty) {
        c.balance = c.balance.add(amount).setScale(2, RoundingMode.HALF_UP);
        return record(c.transactions, kind, amount, c.balance, description, counterparty);
    }

    private Txn record(List<Txn> list, String kind, BigDecimal amount, BigDecimal after, String description,
                       String counterparty) {
        Txn t = new Txn();
        t.id = newId("TXN");
        t.time = now();
        t.kind = kind;
        t.amount = amount.setScale(2, RoundingMode.HALF_UP);
        t.balanceAfter = after;
        t.description = description;
        t.counterparty = counterparty;
        list.add(t);
        return t;
    }

    // ---- earnings -------------------------------------------------------------------------

    /** Records an earning (e.g. a cashback per recharge) and adds its points to the user. */
    public Earning addEarning(User u, String type, int amount, String productName, Integer retailer, String retailerImage) {
        Earning e = new Earning();
        e.time = now();
        e.type = type;
        e.amount = amount;
        e.productName = productName == null ? "" : productName;
        e.retailer = retailer;
        e.retailerImage = retailerImage == null ? "" : retailerImage;
        u.earnings.add(e);
        if (EARN_CASHBACK.equals(type)) {
            u.cashbackPoints += amount;
        } else if (EARN_REFERRAL.equals(type)) {
            u.referralPoints += amount;
        }
        return e;
    }

    // ---- helpers --------------------------------------------------------------------------

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** "500.00" */
    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A positive amount with at most two decimals, or null. */
    public static BigDecimal parseAmount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            if (a.signum() <= 0 || a.stripTrailingZeros().scale() > 2) {
                return null;
            }
            return a.setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
