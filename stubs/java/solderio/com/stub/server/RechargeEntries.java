// Part of the stand-in for the app's backend: entry 60, the recharge and bill traffic. The form
// field client_id carries "n|field|field..." (CommonUtitlites.jniGetStrings); with type=7 it asks
// for a list (operators, providers, boards, plans, the operator of a number) or an electricity
// bill, with type 1-6 it pays from the wallet. A call without client_id reports a recharge paid
// through the payment gateway. Operators, plans and bills come from catalogue.json; an operator
// marked "pending" leaves its recharges pending, one marked "down" refuses them, and one marked
// "failing" takes the request but its recharge fails (status "Failure", nothing debited); one
// marked "rejecting" fails it the same way with the operator's errorCode in data.
package solderio.com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import solderio.com.stub.server.StandInServer.Call;
import solderio.com.stub.server.StandInServer.Reply;
import solderio.com.stub.server.Store.Txn;
import solderio.com.stub.server.Store.User;

public class RechargeEntries implements StandInServer.Area {

    /** Transaction kinds of this area (Store.Txn.kind). */
    static final String RECHARGE = "recharge", BILL = "bill";

    /** The payment request types (form field type) each client_id n goes with. */
    private static final Map<Integer, String> PAY_TYPE = new LinkedHashMap<Integer, String>();

    static {
        PAY_TYPE.put(7, "1");   // prepaid mobile
        PAY_TYPE.put(10, "1");  // postpaid mobile
        PAY_TYPE.put(8, "2");   // DTH
        PAY_TYPE.put(9, "6");   // landline
        PAY_TYPE.put(11, "4");  // gas
        PAY_TYPE.put(13, "3");  // electricity, generic board
        PAY_TYPE.put(14, "3");  // electricity, MDE
        PAY_TYPE.put(15, "3");  // electricity, REE
        PAY_TYPE.put(16, "3");  // electricity, TPE
        PAY_TYPE.put(18, "5");  // datacard
    }

    /** The board each of the dedicated bill requests is for. */
    private static final Map<Integer, String> BOARD_OF = new LinkedHashMap<Integer, String>();

    static {
        BOARD_OF.put(14, "MDE");
        BOARD_OF.put(15, "REE");
        BOARD_OF.put(16, "TPE");
    }

    private static final Set<Integer> BILL_FETCH = new HashSet<Integer>(Arrays.asList(12, 14, 15, 16));

    @Override
    public void register(StandInServer s) {
        s.register(60, this::entry60);
    }

    // ---- parsing ----------------------------------------------------------------------------

    /** client_id split: n, its fields, and for n 9 the "&key=value" text appended after them. */
    static final class Command {
        int n = -1;
        String[] fields = new String[0];
        final Map<String, String> extra = new LinkedHashMap<String, String>();

        /** Field i (from 0, after n), "" when absent. */
        String f(int i) {
            return i < fields.length ? fields[i] : "";
        }
    }

    static Command parse(String clientId) {
        Command cmd = new Command();
        String text = clientId;
        int bar = text.indexOf('|');
        String head = bar < 0 ? text : text.substring(0, bar);
        try {
            cmd.n = Integer.parseInt(head.trim());
        } catch (NumberFormatException e) {
            return cmd;
        }
        if (cmd.n == 9) {
            int amp = text.indexOf('&');
            if (amp >= 0) {
                for (String pair : text.substring(amp + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cmd.extra.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                text = text.substring(0, amp);
            }
        }
        if (bar >= 0) {
            String rest = text.substring(Math.min(text.length(), bar + 1));
            cmd.fields = rest.split("\\|", -1);
        }
        return cmd;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** The operator with that code in the catalogue list, or null. */
    private static JsonObject operator(Store s, String list, String code) {
        int c = intOf(code);
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("operator_code").getAsInt() == c) {
                return o;
            }
        }
        return null;
    }

    // ---- entry 60 ---------------------------------------------------------------------------

    Reply entry60(Call c) {
        if (!c.has("client_id")) {
            return gatewayReport(c);
        }
        Command cmd = parse(c.param("client_id"));
        String type = c.trimmed("type");
        if (cmd.n < 0) {
            return Reply.fail("Unknown request");
        }
        if ("7".equals(type)) {
            switch (cmd.n) {
                case 0:
                    return numberLookup(c.store(), cmd.f(0));
                case 1:
                    return operators(c.store(), "mobile_operators");
                case 2:
                    return operators(c.store(), "datacard_operators");
                case 3:
                    return operators(c.store(), "landline_operators");
                case 5:
                    return operators(c.store(), "dth_operators");
                case 4:
                    return providers(c.store(), "gas_providers");
                case 17:
                    return providers(c.store(), "electricity_boards");
                case 6:
                    return plans(c.store(), cmd.f(0), cmd.f(1));
                default:
                    if (BILL_FETCH.contains(cmd.n)) {
                        return billFetch(c.store(), cmd);
                    }
                    return Reply.fail("Unknown request");
            }
        }
        String payType = PAY_TYPE.get(cmd.n);
        if (payType == null || !payType.equals(type)) {
            return payFail("Unknown request type");
        }
        return pay(c, cmd, type);
    }

    // ---- lists ------------------------------------------------------------------------------

    /** n 0: "+91" and 10 digits → [{operator_code, operator_name, operator_circle?}], or [] when unknown. */
    Reply numberLookup(Store s, String number) {
        String digits = Store.digits(number);
        if (digits.length() == 12 && digits.startsWith("91")) {
            digits = digits.substring(2);
        }
        JsonArray out = new JsonArray();
        if (digits.length() != 10) {
            return Reply.json(out);
        }
        JsonObject best = null;
        for (JsonElement e : s.list("number_series")) {
            JsonObject series = e.getAsJsonObject();
            String prefix = str(series, "prefix");
            if (digits.startsWith(prefix) && (best == null || prefix.length() > str(best, "prefix").length())) {
                best = series;
            }
        }
        if (best == null) {
            return Reply.json(out);
        }
        JsonObject op = operator(s, "mobile_operators", str(best, "operator_code"));
        if (op == null) {
            return Reply.json(out);
        }
        JsonObject o = new JsonObject();
        o.addProperty("operator_code", op.get("operator_code").getAsInt());
        o.addProperty("operator_name", str(op, "operator_name"));
        JsonObject circle = CatalogueEntries.find(s.list("circles"), "circle_code", str(best, "circle_code"));
        if (circle != null) {
            JsonObject oc = new JsonObject();
            oc.addProperty("circle_code", str(circle, "circle_code"));
            oc.addProperty("circle_name", str(circle, "circle_name"));
            o.add("operator_circle", oc);
        }
        out.add(o);
        return Reply.json(out);
    }

    /** n 1, 2, 3, 5 → [{margin, operator_name, operator_code}]. */
    Reply operators(Store s, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            JsonObject op = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("margin", str(op, "margin"));
            o.addProperty("operator_name", str(op, "operator_name"));
            o.addProperty("operator_code", op.get("operator_code").getAsInt());
            out.add(o);
        }
        return Reply.json(out);
    }

    /** n 4, 17 → [{connection_provider, provider_code}]. */
    Reply providers(Store s, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("connection_provider", str(p, "connection_provider"));
            o.addProperty("provider_code", str(p, "provider_code"));
            out.add(o);
        }
        return Reply.json(out);
    }

    /** The plan list of an operator: datacard plans for a datacard operator, else mobile plans. */
    private static String planList(Store s, String opCode) {
        return operator(s, "datacard_operators", opCode) != null ? "datacard_plans" : "plans";
    }

    private static boolean noCircle(String circle) {
        return circle == null || circle.trim().isEmpty();
    }

    /** The catalogue plans of the operator in the circle (every circle when none is given). */
    private static JsonArray plansOf(Store s, String opCode, String circle) {
        JsonArray out = new JsonArray();
        int code = intOf(opCode);
        for (JsonElement e : s.list(planList(s, opCode))) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("operator_code").getAsInt() == code
                    && (noCircle(circle) || str(p, "circle_code").equals(circle.trim()))) {
                out.add(p);
            }
        }
        return out;
    }

    /** n 6: operator code, circle ("" for every circle) → [{amount, plan_type, remark, talktime, validity}]. */
    Reply plans(Store s, String opCode, String circle) {
        JsonArray out = new JsonArray();
        for (JsonElement e : plansOf(s, opCode, circle)) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("amount", p.get("amount").getAsInt());
            o.addProperty("plan_type", str(p, "plan_type"));
            o.addProperty("remark", str(p, "remark"));
            o.addProperty("talktime", p.get("talktime").getAsDouble());
            o.addProperty("validity", str(p, "validity"));
            out.add(o);
        }
        return Reply.json(out);
    }

    // ---- electricity bills ------------------------------------------------------------------

    private static String billKey(String board, String account) {
        return board + "|" + account;
    }

    /** The due left on a catalogue bill, or null when the board has no such account. */
    private static BigDecimal due(Store s, String board, String account) {
        for (JsonElement e : s.list("electricity_bills")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "provider_code").equals(board) && str(b, "account").equals(account)) {
                BigDecimal changed = s.billDues.get(billKey(board, account));
                return changed != null ? changed : new BigDecimal(str(b, "due_amount"));
            }
        }
        return null;
    }

    /** The due as the app compares it: "0" when nothing is due, else "650.50". */
    private static String dueText(BigDecimal due) {
        return due.signum() == 0 ? "0" : Store.money(due);
    }

    /** The board a bill request names, checked against the request number; null when it does not fit. */
    private static JsonObject board(Store s, Command cmd) {
        String code = cmd.f(1);
        String expected = BOARD_OF.get(cmd.n);
        if (expected != null && !expected.equals(code)) {
            return null;
        }
        if (expected == null && BOARD_OF.containsValue(code)) {
            return null;
        }
        return CatalogueEntries.find(s.list("electricity_boards"), "provider_code", code);
    }

    /** n 12, 14, 15, 16 with type 7 → {resp_code, particulars{due_amount}} or {message}. */
    Reply billFetch(Store s, Command cmd) {
        JsonObject b = board(s, cmd);
        if (b == null) {
            return Reply.fail("Unknown electricity board");
        }
        String account = cmd.f(2).trim();
        if (account.isEmpty()) {
            return Reply.fail("Please enter your account number");
        }
        BigDecimal due = due(s, str(b, "provider_code"), account);
        if (due == null) {
            return Reply.fail("No consumer with account number " + account + " at " + str(b, "connection_provider"));
        }
        JsonObject o = Reply.status(true, due.signum() == 0 ? "No new bills available" : "Bill fetched");
        o.addProperty("resp_code", "0");
        JsonObject p = new JsonObject();
        p.addProperty("due_amount", dueText(due));
        p.addProperty("account", account);
        p.addProperty("board", str(b, "connection_provider"));
        o.add("particulars", p);
        return Reply.json(o);
    }

    // ---- payments ---------------------------------------------------------------------------

    /** {"status":false,"data":{"description":msg},"message":msg}. */
    private static Reply payFail(String message) {
        JsonObject o = Reply.status(false, message);
        JsonObject d = new JsonObject();
        d.addProperty("description", message);
        o.add("data", d);
        return Reply.json(o);
    }

    /** What one payment request names, read from its client_id and form fields. */
    private static final class Payment {
        String kind = RECHARGE;
        String what;
        /** The catalogue entry of the operator, provider or board. */
        JsonObject operator;
        String operatorName;
        String number;
        /** The amount the client_id carries, null when it carries none. */
        String encodedAmount;
        /** Electricity: the board code and account of the bill paid. */
        String board;
        String account;
    }

    Reply pay(Call c, Command cmd, String type) {
        Store s = c.store();
        User u = s.user(c.trimmed("user_id"));
        if (u == null || s.blocked(u)) {
            return payFail("Your session has expired, sign in again");
        }
        if (u.wallet == null) {
            return payFail("Activate your wallet to pay");
        }
        BigDecimal amount = Store.parseAmount(c.trimmed("amount"));
        if (amount == null) {
            return payFail("Enter a valid amount");
        }
        Payment p = new Payment();
        p.number = c.trimmed("number");
        String problem = describe(s, cmd, p, amount);
        if (problem != null) {
            return payFail(problem);
        }
        if (p.encodedAmount != null) {
            BigDecimal encoded = Store.parseAmount(p.encodedAmount);
            if (encoded == null || encoded.compareTo(amount) != 0) {
                return payFail("The amount does not match the request");
            }
        }
        if (flag(p.operator, "down")) {
            return payFail(p.operatorName + " is not responding right now, try again later");
        }
        if (amount.compareTo(u.wallet.balance) > 0) {
            return payFail("Insufficient balance in your wallet");
        }

        boolean pending = flag(p.operator, "pending");
        String reference = s.newId("RT");
        // The outcome here is set only by the flags on the catalogue entry for the operator, not
        // by any answer from a real operator. A failing or rejecting operator records a "Failure"
        // row and returns before any wallet transaction or cashback is made.
        if (flag(p.operator, "failing") || flag(p.operator, "rejecting")) {
            s.recharges.add(new String[]{u.id, type, p.number, Store.money(amount), "Failure", reference,
                    String.valueOf(Store.now()), "wallet"});
            JsonObject o = Reply.status(true, p.what + " failed at " + p.operatorName);
            o.addProperty("type", "1");
            JsonObject d = new JsonObject();
            d.addProperty("status", "Failure");
            d.addProperty("rocket_trans_id", reference);
            if (flag(p.operator, "rejecting")) {
                d.addProperty("errorCode", "E106");
            }
            o.add("data", d);
            return Reply.json(o);
        }
        Txn t = s.addTxn(u.wallet, p.kind, amount.negate(), p.what + " " + p.number + " (" + p.operatorName + ")",
                reference);
        t.status = pending ? "pending" : "success";
        if (p.board != null) {
            s.billDues.put(billKey(p.board, p.account), BigDecimal.ZERO.setScale(2));
        }
        s.recharges.add(new String[]{u.id, type, p.number, Store.money(amount), pending ? "Pending" : "Success",
                reference, String.valueOf(Store.now()), "wallet"});
        int cashback = 0;
        String margin = str(p.operator, "margin");
        if (!pending && !margin.isEmpty()) {
            cashback = amount.multiply(new BigDecimal(margin)).divide(new BigDecimal(100), 0, RoundingMode.DOWN)
                    .intValue();
            if (cashback > 0) {
                s.addEarning(u, Store.EARN_CASHBACK, cashback, p.what + " " + p.number + " (" + p.operatorName + ")",
                        null, "");
            }
        }

        JsonObject o = Reply.status(true, pending ? p.what + " is pending with " + p.operatorName
                : p.what + " successful");
        o.addProperty("type", "1");
        JsonObject d = new JsonObject();
        d.addProperty("status", pending ? "Pending" : "Success");
        d.addProperty("rocket_trans_id", reference);
        d.addProperty("transaction_id", t.id);
        d.addProperty("amount", Store.money(amount));
        d.addProperty("balance", Store.money(u.wallet.balance));
        d.addProperty("cashback", cashback);
        o.add("data", d);
        return Reply.json(o);
    }

    /** Fills p from the request; a message when the request names something that is not there. */
    private static String describe(Store s, Command cmd, Payment p, BigDecimal amount) {
        switch (cmd.n) {
            case 7: {
                // amount, operator, circle, mobile
                p.what = "Mobile recharge";
                p.encodedAmount = cmd.f(0);
                p.operator = operator(s, "mobile_operators", cmd.f(1));
                if (p.operator == null) {
                    return "Select the operator";
                }
                p.operatorName = str(p.operator, "operator_name");
                if (Store.digits(p.number).length() != 10) {
                    return "Enter a valid mobile number";
                }
                JsonArray plans = plansOf(s, cmd.f(1), cmd.f(2));
                if (plans.size() > 0) {
                    boolean known = false;
                    for (JsonElement e : plans) {
                        known |= new BigDecimal(e.getAsJsonObject().get("amount").getAsString()).compareTo(amount) == 0;
                    }
                    if (!known) {
                        return "No plan of Rs " + Store.money(amount) + " with " + p.operatorName
                                + (noCircle(cmd.f(2)) ? "" : " in this circle");
                    }
                }
                return null;
            }
            case 10: {
                // amount, operator, mobile
                p.what = "Postpaid bill";
                p.kind = BILL;
                p.encodedAmount = cmd.f(0);
                p.operator = operator(s, "mobile_operators", cmd.f(1));
                if (p.operator == null) {
                    return "Select the operator";
                }
                p.operatorName = str(p.operator, "operator_name");
                if (Store.digits(p.number).length() != 10) {
                    return "Enter a valid mobile number";
                }
                return null;
            }
            case 8: {
                // amount, operator, DTH number
                p.what = "DTH recharge";
                p.encodedAmount = cmd.f(0);
                p.operator = operator(s, "dth_operators", cmd.f(1));
                if (p.operator == null) {
                    return "Select the operator";
                }
                p.operatorName = str(p.operator, "operator_name");
                if (p.number.isEmpty()) {
                    return "Dth number should not be empty";
                }
                if (amount.compareTo(new BigDecimal(100)) < 0) {
                    return "Minimum recharge amounting to Rs 100";
                }
                return null;
            }
            case 9: {
                // amount, operator, the user's mobile, landline number, STD [&bsnl_type=..&cust_acc=..]
                p.what = "Landline bill";
                p.kind = BILL;
                p.encodedAmount = cmd.f(0);
                p.operator = operator(s, "landline_operators", cmd.f(1));
                if (p.operator == null) {
                    return "Select the operator";
                }
                p.operatorName = str(p.operator, "operator_name");
                if (Store.digits(p.number).isEmpty()) {
                    return "customer number should not be empty";
                }
                if (Store.digits(cmd.f(4)).isEmpty()) {
                    return "STD should not be empty";
                }
                int code = p.operator.get("operator_code").getAsInt();
                if ((code == 86 || code == 33) && empty(cmd.extra.get("cust_acc"))) {
                    return "Customer account number should not be empty";
                }
                if (code == 86 && !"LLI".equals(cmd.extra.get("bsnl_type")) && !"LLC".equals(cmd.extra.get("bsnl_type"))) {
                    return "Choose the connection type";
                }
                p.number = cmd.f(4) + "-" + p.number;
                return null;
            }
            case 11: {
                // provider code, amount, provider name, account, group
                p.what = "Gas bill";
                p.kind = BILL;
                p.encodedAmount = cmd.f(1);
                p.operator = CatalogueEntries.find(s.list("gas_providers"), "provider_code", cmd.f(0));
                if (p.operator == null) {
                    return "Select provider should not be empty";
                }
                p.operatorName = str(p.operator, "connection_provider");
                if (p.number.isEmpty()) {
                    return "Account Number should not be empty";
                }
                if ("MMG".equals(cmd.f(0)) && cmd.f(4).trim().isEmpty()) {
                    return "Group should not be empty";
                }
                return null;
            }
            case 13:
            case 14:
            case 15:
            case 16: {
                // board name, board code, account, ...
                p.what = "Electricity bill";
                p.kind = BILL;
                p.operator = board(s, cmd);
                if (p.operator == null) {
                    return "Unknown electricity board";
                }
                p.operatorName = str(p.operator, "connection_provider");
                p.board = str(p.operator, "provider_code");
                p.account = cmd.f(2).trim();
                p.number = p.account;
                if (cmd.n == 13) {
                    p.encodedAmount = cmd.f(3);
                }
                BigDecimal due = due(s, p.board, p.account);
                if (due == null) {
                    return "No consumer with account number " + p.account + " at " + p.operatorName;
                }
                if (due.signum() == 0) {
                    return "No new bills available";
                }
                if (due.compareTo(amount) != 0) {
                    return "Pay the due amount of Rs " + Store.money(due);
                }
                return null;
            }
            case 18: {
                // amount, operator, "", mobile
                p.what = "Datacard recharge";
                p.encodedAmount = cmd.f(0);
                p.operator = operator(s, "datacard_operators", cmd.f(1));
                if (p.operator == null) {
                    return "Select the operator";
                }
                p.operatorName = str(p.operator, "operator_name");
                if (Store.digits(p.number).isEmpty()) {
                    return "Enter the datacard number";
                }
                return null;
            }
            default:
                return "Unknown request type";
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- recharge paid through the gateway --------------------------------------------------

    /**
     * 60 without client_id: user_id, type, sub_type, amount, status (1 success, 2 pending),
     * number, response, rocket_trans_id → records a recharge that the payment gateway paid.
     */
    Reply gatewayReport(Call c) {
        Store s = c.store();
        User u = s.user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Your session has expired, sign in again");
        }
        BigDecimal amount = Store.parseAmount(c.trimmed("amount"));
        if (amount == null) {
            return Reply.fail("Enter a valid amount");
        }
        String status = c.trimmed("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            return Reply.fail("Unknown recharge status");
        }
        if (c.trimmed("number").isEmpty()) {
            return Reply.fail("No number to recharge");
        }
        String reference = c.trimmed("rocket_trans_id").isEmpty() ? s.newId("RT") : c.trimmed("rocket_trans_id");
        s.recharges.add(new String[]{u.id, c.trimmed("type"), c.trimmed("number"), Store.money(amount),
                "1".equals(status) ? "Success" : "Pending", reference, String.valueOf(Store.now()), "gateway"});
        JsonObject o = Reply.status(true, "Recharge recorded");
        JsonObject d = new JsonObject();
        d.addProperty("rocket_trans_id", reference);
        d.addProperty("status", "1".equals(status) ? "Success" : "Pending");
        o.add("data", d);
        return Reply.json(o);
    }
}
