// Part of the stand-in for the app's backend: the wallet and card entries (wallet summary and
// history, transfers between wallets, the access-PIN check before a money move, money moves
// between the wallet and the virtual and physical cards, card details, CVV and history, ordering,
// linking and activating a physical card, the payment gateway's balance). State is in Store.
package solderio.com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import solderio.com.stub.server.StandInServer.Call;
import solderio.com.stub.server.StandInServer.Reply;
import solderio.com.stub.server.Store.Card;
import solderio.com.stub.server.Store.Txn;
import solderio.com.stub.server.Store.User;

public class WalletEntries implements StandInServer.Area {

    /** Transactions per page of entries 30 and 61 (page counts from 1). */
    static final int HISTORY_PAGE = 10;
    /** Dates of the histories, as the app parses them ("yyyy-MM-dd'T'HH:mm:ssZ"). */
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Kolkata");

    private static final String SIGN_IN_AGAIN = "Your session has expired, sign in again";
    private static final String NO_WALLET = "Your wallet is not active yet";

    /** Transaction kinds of this area (Store.Txn.kind). */
    static final String TRANSFER = "transfer", CARD_LOAD = "card_load", CARD_UNLOAD = "card_unload";

    @Override
    public void register(StandInServer s) {
        s.register(30, this::walletHistory);
        s.register(32, this::walletSummary);
        s.register(33, this::transfer);
        s.register(40, this::orderPhysicalCard);
        s.register(41, this::physicalCardStatus);
        s.register(44, this::registerKit);
        s.register(45, this::virtualCardDetails);
        s.register(46, this::physicalCardDetails);
        s.register(49, this::checkPin);
        s.register(51, this::walletToVirtualCard);
        s.register(52, this::cardMoves);
        s.register(54, this::activatePhysicalCard);
        s.register(55, this::resetCardPin);
        s.register(56, this::virtualCardCvv);
        s.register(59, this::gatewayBalance);
        s.register(61, this::cardHistory);
    }

    // ---- shared ---------------------------------------------------------------------------

    /** The user of user_name/password/user_id, or null. */
    private static User user(Call c) {
        return c.store().authenticate(c.trimmed("user_name"), c.param("password"), c.trimmed("user_id"));
    }

    /** {"status":false,"message":msg,"data":{"description":msg}}: the money moves show both. */
    static Reply moveFail(String message) {
        JsonObject o = Reply.status(false, message);
        JsonObject d = new JsonObject();
        d.addProperty("description", message);
        o.add("data", d);
        return Reply.json(o);
    }

    private static boolean physicalInUse(User u) {
        return u.physicalCard != null && u.physicalCard.active
                && ("3".equals(u.physicalCardStatus) || "4".equals(u.physicalCardStatus));
    }

    private static String holder(User u, Card card) {
        return card.holder == null || card.holder.isEmpty() ? u.fullName() : card.holder;
    }

    /** data{id, number, holder{name}, date{expiry, issued}, funds{available{amount, currency}}}. */
    private static JsonObject cardData(User u, String id, String number, Card dates, BigDecimal balance,
                                       String currency) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("number", number);
        JsonObject h = new JsonObject();
        h.addProperty("name", dates == null ? u.fullName() : holder(u, dates));
        d.add("holder", h);
        JsonObject date = new JsonObject();
        date.addProperty("expiry", dates == null ? "" : dates.expiry);
        date.addProperty("issued", dates == null ? "" : dates.issued);
        d.add("date", date);
        JsonObject available = new JsonObject();
        available.addProperty("amount", Store.money(balance));
        available.addProperty("currency", currency);
        JsonObject funds = new JsonObject();
        funds.add("available", available);
        d.add("funds", funds);
        return d;
    }

    // ---- 32 wallet summary ----------------------------------------------------------------

    /** 32: type=2, user/pass → the wallet's balance with the virtual card it is issued with. */
    Reply walletSummary(Call c) {
        if (!"2".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (u.wallet == null) {
            return Reply.fail(NO_WALLET);
        }
        Card vc = u.virtualCard;
        JsonObject d = cardData(u, u.wallet.id, vc != null ? vc.number : u.wallet.id, vc, u.wallet.balance,
                u.wallet.currency);
        d.addProperty("wallet_id", u.wallet.id);
        JsonObject o = Reply.status(true, "Wallet balance " + Store.money(u.wallet.balance));
        o.add("data", d);
        return Reply.json(o);
    }

    // ---- 30 and 61 histories ----------------------------------------------------------------

    private static int page(Call c) {
        try {
            return Math.max(1, Integer.parseInt(c.trimmed("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** One page (newest first) of data.transactions, or a failure past the last page. */
    private static Reply history(List<Txn> all, int page, boolean wallet) {
        if (all.isEmpty()) {
            return Reply.fail("No transactions yet");
        }
        int from = all.size() - 1 - (page - 1) * HISTORY_PAGE;
        if (from < 0) {
            return Reply.fail("No more transactions");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(ZONE);
        JsonArray list = new JsonArray();
        for (int i = from; i >= 0 && i > from - HISTORY_PAGE; i--) {
            Txn t = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("date", f.format(new Date(t.time * 1000)));
            o.addProperty("amount", Store.money(t.amount.abs()));
            o.addProperty("type", label(t, wallet));
            o.addProperty("indicator", t.amount.signum() < 0 ? "debit" : "credit");
            o.addProperty("description", t.description == null ? "" : t.description);
            o.addProperty("status", t.status);
            o.addProperty("balance", Store.money(t.balanceAfter));
            JsonObject details = new JsonObject();
            if (t.counterparty != null && !t.counterparty.isEmpty()
                    && (TRANSFER.equals(t.kind) || RechargeEntries.RECHARGE.equals(t.kind)
                    || RechargeEntries.BILL.equals(t.kind))) {
                JsonObject parameters = new JsonObject();
                parameters.addProperty("reference", t.counterparty);
                details.add("parameters", parameters);
            }
            o.add("details", details);
            list.add(o);
        }
        JsonObject o = Reply.status(true, list.size() + " transactions");
        JsonObject data = new JsonObject();
        data.add("transactions", list);
        data.addProperty("page", page);
        data.addProperty("total", all.size());
        o.add("data", data);
        return Reply.json(o);
    }

    /** The "type" text of a history row. */
    static String label(Txn t, boolean wallet) {
        boolean in = t.amount.signum() >= 0;
        if (TRANSFER.equals(t.kind)) {
            return in ? "Money Received" : "Money Sent";
        }
        if (CARD_LOAD.equals(t.kind)) {
            return wallet ? "Transfer to Card" : "Card Load";
        }
        if (CARD_UNLOAD.equals(t.kind)) {
            return wallet ? "Transfer from Card" : "Card Unload";
        }
        if (RechargeEntries.RECHARGE.equals(t.kind)) {
            return "Recharge";
        }
        if (RechargeEntries.BILL.equals(t.kind)) {
            return "Bill Payment";
        }
        if ("redeem".equals(t.kind)) {
            return "Earnings Redeemed";
        }
        return in ? "Wallet Credit" : "Wallet Debit";
    }

    /** 30: type=4, user/pass, page → the wallet's transactions. */
    Reply walletHistory(Call c) {
        if (!"4".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (u.wallet == null) {
            return Reply.fail(NO_WALLET);
        }
        return history(u.wallet.transactions, page(c), true);
    }

    /** 61: type=2 (virtual) or 1 (physical), user/pass, page → that card's transactions. */
    Reply cardHistory(Call c) {
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        Card card;
        if ("2".equals(c.trimmed("type"))) {
            card = u.virtualCard;
            if (card == null) {
                return Reply.fail("Virtual card is not yet issued for you");
            }
        } else if ("1".equals(c.trimmed("type"))) {
            card = u.physicalCard;
            if (card == null || !card.active) {
                return Reply.fail("You have no active physical card");
            }
        } else {
            return Reply.fail("Unknown request type");
        }
        return history(card.transactions, page(c), false);
    }

    // ---- 33 transfer ------------------------------------------------------------------------

    /** 33: type=8 + mobile or type=6 + email, user/pass, amount → wallet to wallet. */
    Reply transfer(Call c) {
        Store s = c.store();
        String type = c.trimmed("type");
        if (!"8".equals(type) && !"6".equals(type)) {
            return moveFail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return moveFail(SIGN_IN_AGAIN);
        }
        if (u.wallet == null) {
            return moveFail(NO_WALLET);
        }
        BigDecimal amount = Store.parseAmount(c.trimmed("amount"));
        if (amount == null) {
            return moveFail("Enter a valid amount");
        }
        User to;
        if ("8".equals(type)) {
            String mobile = Store.digits(c.trimmed("mobile"));
            if (mobile.length() != 10) {
                return moveFail("Enter a valid mobile number");
            }
            to = s.byMobile(mobile);
            if (to == null) {
                return moveFail("No wallet is registered with the mobile number " + mobile);
            }
        } else {
            String email = c.trimmed("email");
            if (!AccountEntries.EMAIL.matcher(email).matches()) {
                return moveFail("Enter a valid email id");
            }
            to = s.byEmail(email);
            if (to == null) {
                return moveFail("No wallet is registered with the email id " + email);
            }
        }
        if (to == u) {
            return moveFail("You cannot send money to your own wallet");
        }
        if (to.wallet == null || s.blocked(to)) {
            return moveFail("The receiver's wallet is not active");
        }
        if (amount.compareTo(u.wallet.balance) > 0) {
            return moveFail("Insufficient balance in your wallet");
        }
        Txn out = s.addTxn(u.wallet, TRANSFER, amount.negate(), "Sent to " + to.fullName() + " (" + to.mobile + ")",
                to.mobile);
        s.addTxn(to.wallet, TRANSFER, amount, "Received from " + u.fullName() + " (" + u.mobile + ")", u.mobile);

        JsonObject d = new JsonObject();
        d.addProperty("id", out.id);
        d.addProperty("amount", Store.money(amount));
        d.addProperty("balance", Store.money(u.wallet.balance));
        JsonObject r = new JsonObject();
        r.addProperty("name", to.fullName());
        r.addProperty("email", to.email);
        r.addProperty("mobile", to.mobile);
        d.add("recipient", r);
        JsonObject o = Reply.status(true, "Rs " + Store.money(amount) + " sent to " + to.fullName());
        o.add("data", d);
        return Reply.json(o);
    }

    // ---- 49 access PIN before a money move ---------------------------------------------------

    /** 49: type=3, user_id, access, fcm. */
    Reply checkPin(Call c) {
        if (!"3".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (c.store().blocked(u)) {
            return Reply.fail(c.store().blockedMessage(u));
        }
        if (u.accessPin == null) {
            return Reply.fail("No access PIN set for this account");
        }
        if (!u.accessPin.equals(c.trimmed("access"))) {
            return Reply.fail("Wrong access PIN");
        }
        if (!c.trimmed("fcm").isEmpty()) {
            u.fcm = c.trimmed("fcm");
        }
        return Reply.ok("Access PIN verified");
    }

    // ---- 51, 52 money between the wallet and the cards ---------------------------------------

    /** 51: type=10, user/pass, amount → wallet to virtual card. */
    Reply walletToVirtualCard(Call c) {
        if (!"10".equals(c.trimmed("type"))) {
            return moveFail("Unknown request type");
        }
        return cardMove(c, true, true);
    }

    /** 52: type=11 wallet → physical, 12 physical → wallet, 15 virtual → wallet; user/pass, amount. */
    Reply cardMoves(Call c) {
        String type = c.trimmed("type");
        if ("11".equals(type)) {
            return cardMove(c, false, true);
        } else if ("12".equals(type)) {
            return cardMove(c, false, false);
        } else if ("15".equals(type)) {
            return cardMove(c, true, false);
        }
        return moveFail("Unknown request type");
    }

    /** Moves amount between the wallet and a card (toCard: wallet → card), recording both sides. */
    private Reply cardMove(Call c, boolean virtual, boolean toCard) {
        Store s = c.store();
        User u = user(c);
        if (u == null) {
            return moveFail(SIGN_IN_AGAIN);
        }
        if (u.wallet == null) {
            return moveFail(NO_WALLET);
        }
        Card card;
        if (virtual) {
            card = u.virtualCard;
            if (card == null || !card.active) {
                return moveFail("Virtual card is not yet issued for you");
            }
        } else {
            if (!physicalInUse(u)) {
                return moveFail("You have no active physical card");
            }
            card = u.physicalCard;
        }
        BigDecimal amount = Store.parseAmount(c.trimmed("amount"));
        if (amount == null) {
            return moveFail("Enter a valid amount");
        }
        String cardName = virtual ? "virtual card" : "physical card";
        String ending = card.number.substring(card.number.length() - 4);
        Txn t;
        if (toCard) {
            if (amount.compareTo(u.wallet.balance) > 0) {
                return moveFail("Insufficient balance in your wallet");
            }
            t = s.addTxn(u.wallet, CARD_LOAD, amount.negate(), "To " + cardName + " ending " + ending, card.id);
            s.addTxn(card, CARD_LOAD, amount, "From wallet", u.wallet.id);
        } else {
            if (amount.compareTo(card.balance) > 0) {
                return moveFail("Insufficient balance in your " + cardName);
            }
            String limit = loadLimitExceeded(s, u, amount);
            if (limit != null) {
                return moveFail(limit);
            }
            t = s.addTxn(u.wallet, CARD_UNLOAD, amount, "From " + cardName + " ending " + ending, card.id);
            s.addTxn(card, CARD_UNLOAD, amount.negate(), "To wallet", u.wallet.id);
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", t.id);
        d.addProperty("amount", Store.money(amount));
        d.addProperty("wallet_balance", Store.money(u.wallet.balance));
        d.addProperty("card_balance", Store.money(card.balance));
        JsonObject o = Reply.status(true, "Rs " + Store.money(amount) + (toCard ? " moved to your " + cardName
                : " moved to your wallet"));
        o.add("data", d);
        return Reply.json(o);
    }

    /**
     * The wallet-load limits the login reports (today_limit, month_limit) applied to money loaded
     * from the cards into the wallet: a message when amount goes over one, else null.
     */
    private static String loadLimitExceeded(Store s, User u, BigDecimal amount) {
        Calendar cal = Calendar.getInstance(ZONE);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long dayStart = cal.getTimeInMillis() / 1000;
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = cal.getTimeInMillis() / 1000;
        BigDecimal today = BigDecimal.ZERO;
        BigDecimal month = BigDecimal.ZERO;
        for (Txn t : u.wallet.transactions) {
            if (CARD_UNLOAD.equals(t.kind)) {
                if (t.time >= dayStart) {
                    today = today.add(t.amount);
                }
                if (t.time >= monthStart) {
                    month = month.add(t.amount);
                }
            }
        }
        BigDecimal dayLimit = new BigDecimal(s.setting("today_limit", "0"));
        BigDecimal monthLimit = new BigDecimal(s.setting("month_limit", "0"));
        if (dayLimit.signum() > 0 && today.add(amount).compareTo(dayLimit) > 0) {
            return "You exceed the limit to load amount in wallet today";
        }
        if (monthLimit.signum() > 0 && month.add(amount).compareTo(monthLimit) > 0) {
            return "You exceed the limit to load amount in wallet this month";
        }
        return null;
    }

    // ---- 45, 46, 56 card details ---------------------------------------------------------------

    /** 45: type=7, user/pass → the virtual card. */
    Reply virtualCardDetails(Call c) {
        if (!"7".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        Card vc = u.virtualCard;
        if (vc == null) {
            return Reply.fail("Virtual card is not yet issued for you");
        }
        JsonObject o = Reply.status(true, "Virtual card");
        o.add("data", cardData(u, vc.id, vc.number, vc, vc.balance, vc.currency));
        return Reply.json(o);
    }

    /** 46: type=13, user/pass → the physical card in use. */
    Reply physicalCardDetails(Call c) {
        if (!"13".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (!physicalInUse(u)) {
            return Reply.fail("You have no active physical card");
        }
        Card pc = u.physicalCard;
        JsonObject o = Reply.status(true, "Physical card");
        o.add("data", cardData(u, pc.id, pc.number, pc, pc.balance, pc.currency));
        return Reply.json(o);
    }

    /** 56: type=14, user/pass → data.value, the virtual card's CVV. */
    Reply virtualCardCvv(Call c) {
        if (!"14".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (u.virtualCard == null) {
            return Reply.fail("Virtual card is not yet issued for you");
        }
        JsonObject o = Reply.status(true, "CVV");
        JsonObject d = new JsonObject();
        d.addProperty("value", u.virtualCard.cvv);
        o.add("data", d);
        return Reply.json(o);
    }

    // ---- 40, 41, 44, 54, 55 physical card ----------------------------------------------------

    /**
     * 40: user/pass, address_1, address_2, city, state, country, zipcode, amount (the card fee,
     * paid through the payment gateway before this call) → records the delivery address, issues
     * a physical card with its kit number (sent by SMS with the card number) and marks it
     * applied ("1").
     */
    Reply orderPhysicalCard(Call c) {
        Store s = c.store();
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (u.wallet == null) {
            return Reply.fail("Activate your wallet to order a physical card");
        }
        if (u.physicalCard != null || !"0".equals(u.physicalCardStatus)) {
            return Reply.fail("A physical card is already issued for you");
        }
        if (c.trimmed("address_1").isEmpty()) {
            return Reply.fail("Please enter the address");
        }
        JsonObject state = CatalogueEntries.find(s.list("states"), "id", c.trimmed("state"));
        if (state == null) {
            return Reply.fail("Please enter the state");
        }
        JsonObject city = CatalogueEntries.find(state.getAsJsonArray("cities"), "id", c.trimmed("city"));
        if (city == null) {
            return Reply.fail("Please enter the city");
        }
        boolean zipKnown = false;
        for (com.google.gson.JsonElement z : city.getAsJsonArray("pincodes")) {
            zipKnown |= z.getAsString().equals(c.trimmed("zipcode"));
        }
        if (!zipKnown) {
            return Reply.fail("Please enter the pincode");
        }
        BigDecimal fee = new BigDecimal(s.setting("physical_card_fee", "0")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal paid = Store.parseAmount(c.trimmed("amount"));
        if (paid == null || paid.compareTo(fee) != 0) {
            return Reply.fail("The card fee is Rs " + Store.money(fee));
        }
        u.attributes.put("delivery_address_1", c.trimmed("address_1"));
        u.attributes.put("delivery_address_2", c.trimmed("address_2"));
        u.attributes.put("delivery_city_id", city.get("id").getAsString());
        u.attributes.put("delivery_city", city.get("name").getAsString());
        u.attributes.put("delivery_state_id", state.get("id").getAsString());
        u.attributes.put("delivery_state", state.get("name").getAsString());
        u.attributes.put("delivery_country", c.trimmed("country").isEmpty() ? "India" : c.trimmed("country"));
        u.attributes.put("delivery_zipcode", c.trimmed("zipcode"));
        u.attributes.put("card_fee_paid", Store.money(paid));
        u.attributes.put("card_ordered_at", String.valueOf(Store.now()));

        Card pc = s.newCard(u, "physical");
        pc.kitNumber = s.randomDigits(10);
        pc.activationCode = s.newOtp();
        u.physicalCard = pc;
        u.physicalCardStatus = "1";
        s.sendSms(u.mobile, "your physical card is on its way to " + c.trimmed("zipcode") + ": kit number "
                + pc.kitNumber + ", card number " + pc.number);
        return Reply.ok("Your card is ordered, it will be delivered to your address");
    }

    /** 41: user/pass → physical_card ("0" none, "1" applied, "2" delivered, to activate, "3" in use). */
    Reply physicalCardStatus(Call c) {
        Store s = c.store();
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if ("1".equals(u.physicalCardStatus) && u.attributes.containsKey("card_ordered_at")) {
            long due = Long.parseLong(u.attributes.get("card_ordered_at"))
                    + Long.parseLong(s.setting("card_delivery_seconds", "0"));
            if (Store.now() >= due) {
                s.deliverPhysicalCard(u.id);
            }
        }
        JsonObject o = Reply.status(true, "Physical card status " + u.physicalCardStatus);
        o.addProperty("physical_card", u.physicalCardStatus);
        return Reply.json(o);
    }

    /** 44: type=2, user/pass, assoc_number (card number), kit_number → data{id, number, activation_code}. */
    Reply registerKit(Call c) {
        if (!"2".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        Card pc = u.physicalCard;
        if (pc == null) {
            return Reply.fail("No card kit is issued to you, order a physical card first");
        }
        if (pc.active) {
            return Reply.fail("Your physical card is already active");
        }
        if (!pc.kitNumber.equals(c.trimmed("kit_number")) || !pc.number.equals(Store.digits(c.trimmed("assoc_number")))) {
            return Reply.fail("The kit number and card number do not match the card issued to you");
        }
        u.physicalCardStatus = "2";
        JsonObject d = new JsonObject();
        d.addProperty("id", pc.id);
        d.addProperty("number", pc.number);
        d.addProperty("activation_code", pc.activationCode);
        JsonObject o = Reply.status(true, "Card kit registered");
        o.add("data", d);
        return Reply.json(o);
    }

    /** 54: type=9, user/pass, activation_code, physical_card_id → the card in use ("3"). */
    Reply activatePhysicalCard(Call c) {
        if (!"9".equals(c.trimmed("type"))) {
            return moveFail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return moveFail(SIGN_IN_AGAIN);
        }
        Card pc = u.physicalCard;
        if (pc == null || !pc.id.equals(c.trimmed("physical_card_id"))) {
            return moveFail("Unknown physical card");
        }
        if (pc.active) {
            return moveFail("Your physical card is already active");
        }
        if (!"2".equals(u.physicalCardStatus)) {
            return moveFail("Register the card kit first");
        }
        if (!pc.activationCode.equals(c.trimmed("activation_code"))) {
            return moveFail("Wrong activation code");
        }
        pc.active = true;
        u.physicalCardStatus = "3";
        return Reply.ok("Physical card activated");
    }

    /** 55: type=3, user/pass, card_id, mode=M → a new card PIN by SMS. */
    Reply resetCardPin(Call c) {
        Store s = c.store();
        if (!"3".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = user(c);
        if (u == null) {
            return Reply.fail(SIGN_IN_AGAIN);
        }
        if (!physicalInUse(u) || !u.physicalCard.id.equals(c.trimmed("card_id"))) {
            return Reply.fail("You have no active physical card");
        }
        String number = u.physicalCard.number;
        s.sendSms(u.mobile, "the new PIN of your card ending " + number.substring(number.length() - 4) + " is "
                + s.randomDigits(4));
        return Reply.ok("A new card PIN is sent to your registered mobile");
    }

    // ---- 59 payment gateway balance ----------------------------------------------------------

    /** 59 (no fields) → data.balance, what the payment gateway can load now. */
    Reply gatewayBalance(Call c) {
        JsonObject o = Reply.status(true, "Gateway balance");
        JsonObject d = new JsonObject();
        d.addProperty("balance", new BigDecimal(c.store().setting("gateway_balance", "0")));
        o.add("data", d);
        return Reply.json(o);
    }
}
