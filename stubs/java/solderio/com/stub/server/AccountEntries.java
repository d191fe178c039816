// Part of the stand-in for the app's backend: the account entries (login, access PIN, block,
// password reset, registration and KYC, mobile confirmation, availability checks, profile,
// invitations, earnings, redeem, click tracking). Answers carry the keys the app's handlers read.
package solderio.com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import solderio.com.stub.server.StandInServer.Call;
import solderio.com.stub.server.StandInServer.Reply;
import solderio.com.stub.server.Store.User;

/**
 * Registers request handlers for the account entries on a StandInServer and answers each entry
 * from the User records in the shared Store. Each handler reads its parameters from the Call and
 * checks them in a fixed order, returning Reply.fail with the first failing check's message; only
 * when every check passes does it change the User and answer with Reply.ok or a JSON object. The
 * entries depend on each other through that Store state: registration (27) and login (66) send a
 * mobile OTP that 70 confirms, 15 sends a reset OTP that 16 uses, and 47 sets the access PIN that
 * 67 and 48 check. Blocks set by 50 are lifted by 16. loginObject builds the session object shared
 * by 66, 67 and 27.
 */
public class AccountEntries implements StandInServer.Area {

    /** The e-mail pattern of the app's sign-up form. */
    static final Pattern EMAIL =
            Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    /**
     * Exactly six ASCII digits with nothing around them: "000123" matches, while "12345",
     * "1234567" and "12 345" do not.
     */
    private static final Pattern PIN = Pattern.compile("^[0-9]{6}$");
    /**
     * registerOrKyc accepts only these exact lowercase strings, because List.contains uses
     * String.equals; "Passport" is rejected with "Select ID Proof".
     */
    private static final List<String> ID_TYPES = Arrays.asList("aadhaar", "drivers_id", "passport", "voters_id");

    /** Entry used by the mobile confirmation (OTP) after sign-up. */
    public static final int CONFIRM_MOBILE = 70;

    @Override
    public void register(StandInServer s) {
        // Each entry number is bound to one handler method; 70 goes through the public
        // CONFIRM_MOBILE constant.
        s.register(66, this::login);
        s.register(67, this::unlock);
        s.register(47, this::createPin);
        s.register(48, this::changePin);
        s.register(50, this::block);
        s.register(15, this::forgotPassword);
        s.register(16, this::resetPassword);
        s.register(27, this::registerOrKyc);
        s.register(CONFIRM_MOBILE, this::confirmMobile);
        s.register(42, this::emailAvailable);
        s.register(43, this::mobileAvailable);
        s.register(17, this::updateProfile);
        s.register(18, this::changePassword);
        s.register(20, this::invite);
        s.register(21, this::earnings);
        s.register(35, this::redeem);
        s.register(23, this::trackClick);
    }

    // ---- login and access PIN -------------------------------------------------------------

    /** 66: email (or mobile), password, fcm, device_type → the login object. */
    Reply login(Call c) {
        Store s = c.store();
        // The "email" parameter also takes a mobile number; the lookup below tries it as an email
        // first.
        String login = c.trimmed("email");
        if (login.isEmpty()) {
            return Reply.fail("Enter Email Id or mobile number");
        }
        if (c.param("password").isEmpty()) {
            return Reply.fail("Enter the password");
        }
        // Email is tried before mobile, so a string that is one user's email and another user's
        // mobile signs in the email owner.
        User u = s.byEmail(login);
        if (u == null) {
            u = s.byMobile(login);
        }
        if (u == null) {
            return Reply.fail("No account with this email or mobile number");
        }
        // The password is read with param, not trimmed, and must equal the stored one exactly, so
        // surrounding spaces count.
        if (!u.password.equals(c.param("password"))) {
            return Reply.fail("Wrong password");
        }
        // The block check comes after the password check, so the block message is only shown to a
        // caller who gave the right password.
        if (s.blocked(u)) {
            return Reply.fail(s.blockedMessage(u));
        }
        // The device is stored only once every check has passed, so failed logins never change fcm
        // or device_type.
        rememberDevice(u, c);
        // An unconfirmed mobile gets a fresh OTP on every login, but the login still succeeds; the
        // app learns the state from otp_status.
        if (!u.mobileConfirmed) {
            s.sendMobileOtp(u);
        }
        return Reply.json(loginObject(s, u, "Welcome " + u.fullName()));
    }

    /** 67: type=3, user_id, access, fcm → the login object. */
    Reply unlock(Call c) {
        // Only type "3" is accepted; any other value, including none, fails before the user is
        // looked up.
        if (!"3".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user, sign in again");
        }
        if (c.store().blocked(u)) {
            return Reply.fail(c.store().blockedMessage(u));
        }
        // A null accessPin means 47 has never succeeded for this user, so a PIN unlock is
        // impossible until one is created.
        if (u.accessPin == null) {
            return Reply.fail("No access PIN set, sign in with your password");
        }
        if (!u.accessPin.equals(c.trimmed("access"))) {
            return Reply.fail("Wrong access PIN");
        }
        rememberDevice(u, c);
        return Reply.json(loginObject(c.store(), u, "Welcome back " + u.fullName()));
    }

    /**
     * Empty values leave the stored fields alone, so a request without fcm keeps the token from an
     * earlier login.
     */
    private static void rememberDevice(User u, Call c) {
        if (!c.trimmed("fcm").isEmpty()) {
            u.fcm = c.trimmed("fcm");
        }
        if (!c.trimmed("device_type").isEmpty()) {
            u.deviceType = c.trimmed("device_type");
        }
    }

    /** The object SigInFragment (66) and AccessActivity (67) read. */
    static JsonObject loginObject(Store s, User u, String message) {
        // The keys below are filled for every user, with "" or "0" standing in where a wallet,
        // card or setting is missing, so readers never see a missing key.
        JsonObject o = Reply.status(true, message);
        o.addProperty("wallet", u.wallet != null);
        o.addProperty("card", u.virtualCard != null);
        o.addProperty("pin", u.accessPin != null);
        o.addProperty("otp_status", u.mobileConfirmed);
        // The same PIN state appears twice: as a JSON boolean under "pin" and as the string "true"
        // or "false" under "access".
        o.addProperty("access", u.accessPin != null ? "true" : "false");
        o.addProperty("physical_card", u.physicalCardStatus);
        // "1" when a wallet exists and "0" otherwise, a string form of the same test as "wallet".
        o.addProperty("qr_code", u.wallet != null ? "1" : "0");
        // Both limits come from the store's settings, with "0" when a setting is absent.
        o.addProperty("today_limit", s.setting("today_limit", "0"));
        o.addProperty("month_limit", s.setting("month_limit", "0"));
        o.addProperty("img_url", u.imagePath);
        o.addProperty("user_document_status", u.kycStatus);
        // Card ids and numbers are "" when the user has no such card, rather than null or an
        // absent key.
        o.addProperty("virtual_card_id", u.virtualCard != null ? u.virtualCard.id : "");
        o.addProperty("virtual_card_no", u.virtualCard != null ? u.virtualCard.number : "");
        o.addProperty("physical_card_id", u.physicalCard != null ? u.physicalCard.id : "");
        o.addProperty("physical_card_no", u.physicalCard != null ? u.physicalCard.number : "");

        JsonObject cd = new JsonObject();
        cd.addProperty("customer_id", u.id);
        cd.addProperty("customer_name", u.fullName());
        cd.addProperty("customer_email", u.email);
        cd.addProperty("customer_mobile", u.mobile);
        cd.addProperty("referalid", u.referalId);
        cd.addProperty("user_name", u.userName());
        cd.addProperty("password", u.password);
        o.add("customer_details", cd);

        // An account without KYC data gets an empty object; otherwise every key is filled.
        JsonElement kyc = new JsonObject();
        if (u.kyc != null) {
            JsonObject k = new JsonObject();
            k.addProperty("id_type", u.kyc.idType);
            k.addProperty("address_1", u.kyc.address1);
            k.addProperty("address_2", u.kyc.address2);
            k.addProperty("city_id", u.kyc.cityId);
            k.addProperty("city_name", u.kyc.cityName);
            k.addProperty("state_id", u.kyc.stateId);
            k.addProperty("state_name", u.kyc.stateName);
            k.addProperty("country", u.kyc.country);
            k.addProperty("zipcode", u.kyc.zipcode);
            k.addProperty("aadhar_no", u.kyc.idNumber);
            k.addProperty("dob", u.kyc.dob);
            k.addProperty("reason", u.kyc.reason);
            kyc = k;
        }
        o.add("kyc_details", kyc);
        return o;
    }

    /** 47: type=1, user_id, access. */
    Reply createPin(Call c) {
        // Only type "1" is accepted. An existing PIN is replaced without any check on it; 48 is
        // the entry that requires the current PIN.
        if (!"1".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user, sign in again");
        }
        // The PIN is validated before it is stored, so a bad value leaves any earlier PIN in
        // place.
        if (!PIN.matcher(c.trimmed("access")).matches()) {
            return Reply.fail("Access PIN must be 6 digits");
        }
        u.accessPin = c.trimmed("access");
        return Reply.ok("Access PIN created");
    }

    /** 48: type=2, user_id, current_access, new_access. */
    Reply changePin(Call c) {
        if (!"2".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user, sign in again");
        }
        // This check stops the comparison below from reading a null PIN.
        if (u.accessPin == null) {
            return Reply.fail("No access PIN set for this account");
        }
        if (!u.accessPin.equals(c.trimmed("current_access"))) {
            return Reply.fail("Current access PIN is wrong");
        }
        // The checks run in order: current PIN, then format, then sameness. With current "111111",
        // new "11111" fails on format, while new "111111" passes the format check and fails as
        // unchanged.
        if (!PIN.matcher(c.trimmed("new_access")).matches()) {
            return Reply.fail("Access PIN must be 6 digits");
        }
        if (u.accessPin.equals(c.trimmed("new_access"))) {
            return Reply.fail("New access PIN is the same as the current one");
        }
        u.accessPin = c.trimmed("new_access");
        return Reply.ok("Access PIN changed");
    }

    /** 50: user_id, block_time (unix seconds). Blocked for the catalogue's block_seconds, or until the password is reset (15/16). */
    Reply block(Call c) {
        // No credentials are checked; any known user_id can be blocked.
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user");
        }
        u.blocked = true;
        // block_time is read as unix seconds. A missing or non-numeric value such as "" or "12a"
        // falls back to Store.now(), so the block still starts.
        try {
            u.blockTime = Long.parseLong(c.trimmed("block_time"));
        } catch (NumberFormatException e) {
            u.blockTime = Store.now();
        }
        // The reply is a success that carries the blocked message, the same text login and unlock
        // give while the block lasts.
        return Reply.ok(c.store().blockedMessage(u));
    }

    // ---- password reset -------------------------------------------------------------------

    /** 15: email (the registered mobile, or the email) → an OTP by SMS, customer_details. */
    Reply forgotPassword(Call c) {
        Store s = c.store();
        // The lookup order is the reverse of login: mobile first, then email.
        String login = c.trimmed("email");
        if (login.isEmpty()) {
            return Reply.fail("Please enter the Register mobile Number");
        }
        User u = s.byMobile(login);
        if (u == null) {
            u = s.byEmail(login);
        }
        if (u == null) {
            return Reply.fail("This mobile number is not registered");
        }
        // The OTP is only handed to sendResetOtp; the reply's customer_otp below is always "", so
        // the code never travels in the answer.
        s.sendResetOtp(u);
        JsonObject o = Reply.status(true, "OTP sent to your registered mobile number");
        JsonObject cd = new JsonObject();
        cd.addProperty("customer_id", u.id);
        cd.addProperty("customer_name", u.fullName());
        cd.addProperty("customer_email", u.email);
        cd.addProperty("customer_mobile", u.mobile);
        cd.addProperty("customer_otp", "");
        cd.addProperty("referalid", u.referalId);
        o.add("customer_details", cd);
        return Reply.json(o);
    }

    /** 16: otp, password, con_password, user_id. Also lifts a block and confirms the mobile. */
    Reply resetPassword(Call c) {
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user");
        }
        // resetOtp is null until 15 succeeds, and it is cleared again after one successful reset,
        // so each OTP works once.
        if (u.resetOtp == null) {
            return Reply.fail("Request an OTP first");
        }
        if (!u.resetOtp.equals(c.trimmed("otp"))) {
            return Reply.fail("Invalid OTP");
        }
        // The raw param is used, so spaces count toward the minimum: 7 characters fail, 8 pass.
        String pw = c.param("password");
        if (pw.length() < 8) {
            return Reply.fail("Password must be 8 characters");
        }
        if (!pw.equals(c.param("con_password"))) {
            return Reply.fail("Passwords are not matched");
        }
        u.password = pw;
        u.resetOtp = null;
        // A successful reset also lifts a block from 50 and marks the mobile confirmed; mobileOtp
        // is cleared because 70 has nothing left to confirm.
        u.blocked = false;
        u.mobileConfirmed = true;
        u.mobileOtp = null;
        return Reply.ok("Password changed, sign in with the new password");
    }

    // ---- registration, KYC and mobile confirmation ----------------------------------------

    /**
     * 27 (multipart, type=8): without user_id it creates the account (mobile to confirm with an
     * OTP, KYC under review); with user_id it submits that account's KYC again.
     */
    Reply registerOrKyc(Call c) {
        Store s = c.store();
        // Only type "8" is accepted, for both new accounts and KYC resubmissions.
        if (!"8".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        String userId = c.trimmed("user_id");
        User u = null;
        // With no user_id a new account is created later. An unknown user_id fails here and never
        // falls through to creating an account.
        if (!userId.isEmpty()) {
            u = s.user(userId);
            if (u == null) {
                return Reply.fail("Unknown user, sign in again");
            }
        }
        String[][] required = {
                {"username", "Please enter the first name"},
                {"last_name", "Please check last Name"},
                {"email", "Please enter the email id"},
                {"mobile", "Please enter the mobile number"},
                {"birthday", "Please enter DOB"},
                {"id_type", "Select ID Proof"},
                {"aadhar_no", "Please enter ID Proof"},
                {"address_1", "Please enter the address"},
                {"state", "Please choose the State"},
                {"city", "Please choose the City"},
                {"zipcode", "Please choose the Zipcode"},
        };
        // Required fields are checked in array order, so only the first missing field's message is
        // returned. last_name may be empty only on a resubmission (u set).
        for (String[] r : required) {
            // a resubmitted KYC comes with the full name as username and no last name
            if (c.trimmed(r[0]).isEmpty() && !(u != null && r[0].equals("last_name"))) {
                return Reply.fail(r[1]);
            }
        }
        // Passwords are required only for new accounts; a resubmission ignores any password sent.
        if (u == null && c.param("password").isEmpty()) {
            return Reply.fail("Please enter the password");
        }
        if (u == null && c.param("password").length() < 8) {
            return Reply.fail("Password must be 8 characters");
        }
        String email = c.trimmed("email");
        // The mobile is tested after Store.digits, and the stored value is that result, so
        // duplicates are compared in the same form.
        String mobile = Store.digits(c.trimmed("mobile"));
        if (!EMAIL.matcher(email).matches()) {
            return Reply.fail("Please check email id");
        }
        if (mobile.length() != 10) {
            return Reply.fail("Please check mobile number");
        }
        User byEmail = s.byEmail(email);
        // An owner is accepted only when it is the same object as u, so a resubmission may keep
        // its own email and mobile while any other account's match fails.
        if (byEmail != null && byEmail != u) {
            return Reply.fail("Email id already registered");
        }
        User byMobile = s.byMobile(mobile);
        if (byMobile != null && byMobile != u) {
            return Reply.fail("Mobile number already registered");
        }
        if (!ID_TYPES.contains(c.trimmed("id_type"))) {
            return Reply.fail("Select ID Proof");
        }
        // The emptiness check above already rejected "", so this adds a minimum of 8 characters,
        // e.g. "1234567" fails.
        if (c.trimmed("aadhar_no").length() < 8) {
            return Reply.fail("Please enter ID Proof");
        }
        // The state must be one of the store's "states" entries, and the city must sit inside that
        // state's "cities": a valid city id from another state fails.
        JsonObject state = CatalogueEntries.find(s.list("states"), "id", c.trimmed("state"));
        if (state == null) {
            return Reply.fail("Please choose the State");
        }
        JsonObject city = CatalogueEntries.find(state.getAsJsonArray("cities"), "id", c.trimmed("city"));
        if (city == null) {
            return Reply.fail("Please choose the City");
        }
        // The zipcode must equal one of the city's pincodes exactly as strings. The loop ORs every
        // element instead of stopping at a match.
        boolean zipKnown = false;
        for (JsonElement z : city.getAsJsonArray("pincodes")) {
            zipKnown |= z.getAsString().equals(c.trimmed("zipcode"));
        }
        if (!zipKnown) {
            return Reply.fail("Please choose the Zipcode");
        }
        // At least one upload with bytes is required, under any form field name; empty uploads
        // neither count here nor get stored below.
        boolean hasFile = false;
        for (Call.Upload f : c.files.values()) {
            hasFile |= f.bytes.length > 0;
        }
        if (!hasFile) {
            return Reply.fail("Please upload ID Proof");
        }

        // Nothing has changed up to here, so any failed check leaves the store untouched.
        boolean created = u == null;
        if (created) {
            u = s.createUser();
            u.email = email;
            // New accounts use the email as their userName.
            u.userName = email;
            u.mobile = mobile;
            u.password = c.param("password");
            u.referrer = c.trimmed("referrer");
            rememberDevice(u, c);
        }
        // Names are updated when the account is new, or when a resubmission carries last_name. A
        // resubmission with only username (the full name) keeps the stored names, so "Asha Devi"
        // is never split into a wrong first name.
        if (created || !c.trimmed("last_name").isEmpty()) {
            u.firstName = c.trimmed("username");
            u.lastName = c.trimmed("last_name");
            u.title = c.trimmed("title");
            u.gender = c.trimmed("gender");
        }

        // A fresh Kyc replaces any earlier one on the user; files from earlier submissions stay in
        // s.files but are not listed in the new record.
        Store.Kyc k = new Store.Kyc();
        k.idType = c.trimmed("id_type");
        k.idNumber = c.trimmed("aadhar_no");
        k.dob = c.trimmed("birthday");
        k.address1 = c.trimmed("address_1");
        k.address2 = c.trimmed("address_2");
        k.stateId = state.get("id").getAsString();
        k.stateName = state.get("name").getAsString();
        k.cityId = city.get("id").getAsString();
        k.cityName = city.get("name").getAsString();
        // An empty country is stored as "India".
        k.country = c.trimmed("country").isEmpty() ? "India" : c.trimmed("country");
        k.zipcode = c.trimmed("zipcode");
        k.submitted = Store.now();
        for (java.util.Map.Entry<String, Call.Upload> f : c.files.entrySet()) {
            if (f.getValue().bytes.length == 0) {
                continue;
            }
            // Characters other than letters, digits, dot, underscore and hyphen become "_", e.g.
            // "my id (1).jpg" becomes "my_id__1_.jpg". The path adds the user id, submission time
            // and form field name so names do not collide.
            String name = f.getValue().filename.replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "uploads/kyc/" + u.id + "/" + k.submitted + "_" + f.getKey() + "_" + name;
            s.files.put(path, f.getValue().bytes);
            k.files.add(path);
        }
        u.kyc = k;
        // Both paths leave the KYC under review, including a resubmission after an earlier
        // decision.
        u.kycStatus = Store.KYC_REVIEW;

        JsonObject o;
        if (created) {
            // The OTP and the referral credit happen only for a new account, so resubmitting KYC
            // never credits the inviter again.
            s.sendMobileOtp(u);
            creditReferral(s, u);
            o = Reply.status(true, "Registration received, confirm your mobile number with the OTP sent by SMS");
        } else {
            o = Reply.status(true, "Documents received, they are under review");
        }
        o.addProperty("user_id", u.id);
        // RegisterFragment keeps these as the session of the new account
        o.add("customer_details", loginObject(s, u, "").get("customer_details"));
        return Reply.json(o);
    }

    /** Credits the user whose referral code or invitation brought the new user. */
    private static void creditReferral(Store s, User joined) {
        // An explicit referral code, compared ignoring case, takes priority. The loop does not
        // stop, so if several other users share the code, the last one in s.users() order wins.
        User inviter = null;
        if (!joined.referrer.isEmpty()) {
            for (User other : s.users()) {
                if (other != joined && other.referalId.equalsIgnoreCase(joined.referrer)) {
                    inviter = other;
                }
            }
        }
        // Every pending invitation to the new email is marked joined, even when a referral code
        // already chose the inviter. Otherwise the first such invitation's sender becomes the
        // inviter.
        for (Store.Invitation inv : s.invitations) {
            if (!inv.joined && inv.email.equalsIgnoreCase(joined.email)) {
                inv.joined = true;
                if (inviter == null) {
                    inviter = s.user(inv.fromUserId);
                }
            }
        }
        if (inviter != null) {
            // The bonus comes from the "referral_bonus" setting (default "0"). A value of 0 or
            // less credits nothing; a non-numeric setting makes parseInt throw.
            int bonus = Integer.parseInt(s.setting("referral_bonus", "0"));
            if (bonus > 0) {
                s.addEarning(inviter, Store.EARN_REFERRAL, bonus, "Referral: " + joined.fullName(), null, "");
            }
        }
    }

    /** 70: user_id, otp → confirms the mobile; user_id, resend=1 → sends a fresh OTP. */
    Reply confirmMobile(Call c) {
        Store s = c.store();
        User u = s.user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user");
        }
        // resend is checked before the OTP: resending to a confirmed mobile fails, while
        // confirming an already confirmed mobile succeeds with no OTP needed.
        if ("1".equals(c.trimmed("resend"))) {
            if (u.mobileConfirmed) {
                return Reply.fail("Mobile number already confirmed");
            }
            s.sendMobileOtp(u);
            return Reply.ok("OTP sent to your mobile number");
        }
        if (u.mobileConfirmed) {
            return Reply.ok("Mobile number already confirmed");
        }
        if (c.trimmed("otp").isEmpty()) {
            return Reply.fail("Enter the OTP");
        }
        // With no pending OTP, any code is invalid. Clearing mobileOtp on success makes each code
        // single-use.
        if (u.mobileOtp == null || !u.mobileOtp.equals(c.trimmed("otp"))) {
            return Reply.fail("Invalid OTP");
        }
        u.mobileConfirmed = true;
        u.mobileOtp = null;
        return Reply.ok("Mobile number confirmed");
    }

    /** 42: email → status true when no account has it. */
    Reply emailAvailable(Call c) {
        // A failed status means either invalid or taken; callers tell them apart only by the
        // message.
        String email = c.trimmed("email");
        if (email.isEmpty()) {
            return Reply.fail("Enter the email id");
        }
        if (!EMAIL.matcher(email).matches()) {
            return Reply.fail("Please check email id");
        }
        if (c.store().byEmail(email) != null) {
            return Reply.fail("Email id already registered");
        }
        return Reply.ok("Email id available");
    }

    /** 43: mobile → status true when no account has it. */
    Reply mobileAvailable(Call c) {
        // As in registration, the value must have exactly 10 characters after Store.digits.
        String mobile = Store.digits(c.trimmed("mobile"));
        if (mobile.length() != 10) {
            return Reply.fail("Please check mobile number");
        }
        if (c.store().byMobile(mobile) != null) {
            return Reply.fail("Mobile number already registered");
        }
        return Reply.ok("Mobile number available");
    }

    // ---- profile --------------------------------------------------------------------------

    /** 17: name, email, mobile, newsletter_option, referral_earning, user_id. */
    Reply updateProfile(Call c) {
        Store s = c.store();
        User u = s.user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user, sign in again");
        }
        String name = c.trimmed("name");
        String email = c.trimmed("email");
        String mobile = Store.digits(c.trimmed("mobile"));
        if (name.isEmpty()) {
            return Reply.fail("Please enter the name");
        }
        if (!EMAIL.matcher(email).matches()) {
            return Reply.fail("Please check email id");
        }
        if (mobile.length() != 10) {
            return Reply.fail("Please check mobile number");
        }
        User other = s.byEmail(email);
        if (other != null && other != u) {
            return Reply.fail("Email id already registered");
        }
        other = s.byMobile(mobile);
        if (other != null && other != u) {
            return Reply.fail("Mobile number already registered");
        }
        // The name splits at its first space: "Asha Rani Devi" gives first "Asha" and last "Rani
        // Devi", while "Asha" gives an empty last name.
        int space = name.indexOf(' ');
        u.firstName = space < 0 ? name : name.substring(0, space);
        u.lastName = space < 0 ? "" : name.substring(space + 1).trim();
        u.email = email;
        // Both flags are true only for "1", so omitting either parameter turns that option off.
        u.newsletter = "1".equals(c.trimmed("newsletter_option"));
        u.referralEarningMails = "1".equals(c.trimmed("referral_earning"));
        // Only a changed mobile is unconfirmed and sent a new OTP; an email change takes effect at
        // once.
        if (!mobile.equals(u.mobile)) {
            u.mobile = mobile;
            u.mobileConfirmed = false;
            s.sendMobileOtp(u);
            return Reply.ok("Profile updated, confirm the new mobile number with the OTP sent by SMS");
        }
        return Reply.ok("Profile updated");
    }

    /** 18: user_id, old_password, new_password. */
    Reply changePassword(Call c) {
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user, sign in again");
        }
        // Both passwords use raw param values, so spaces count in the comparison and the length
        // check.
        if (!u.password.equals(c.param("old_password"))) {
            return Reply.fail("Current password is wrong");
        }
        String pw = c.param("new_password");
        if (pw.length() < 8) {
            return Reply.fail("Password must be 8 Character");
        }
        // This runs after the length check, so an unchanged 8+ character password gets this
        // message.
        if (pw.equals(u.password)) {
            return Reply.fail("New password and Old password are same");
        }
        u.password = pw;
        return Reply.ok("Password changed");
    }

    /** 20: email, user_id, message → records the invitation. */
    Reply invite(Call c) {
        Store s = c.store();
        User u = s.user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Sign in to invite friends");
        }
        String email = c.trimmed("email");
        if (!EMAIL.matcher(email).matches()) {
            return Reply.fail("Please check EmailId");
        }
        // Emails that already have an account cannot be invited; creditReferral only looks at
        // pending invitations when an account is created.
        if (s.byEmail(email) != null) {
            return Reply.fail("Your friend already has an account");
        }
        // Duplicates are refused only per inviter, ignoring case; two users may invite the same
        // email, and then creditReferral credits the first invitation's sender.
        for (Store.Invitation inv : s.invitations) {
            if (inv.fromUserId.equals(u.id) && inv.email.equalsIgnoreCase(email)) {
                return Reply.fail("You already invited " + email);
            }
        }
        Store.Invitation inv = new Store.Invitation();
        inv.fromUserId = u.id;
        inv.email = email;
        // The message is stored URL-decoded.
        inv.message = Store.urlDecode(c.param("message"));
        inv.time = Store.now();
        s.invitations.add(inv);
        return Reply.ok("Invitation sent to " + email);
    }

    // ---- earnings -------------------------------------------------------------------------

    /** 21: user_id → points not yet redeemed and the earning history, newest first. */
    Reply earnings(Call c) {
        User u = c.store().user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Sign in to see your earnings");
        }
        // The points below are the balances left after redeems, while the list holds every
        // recorded earning, redeems included.
        JsonObject o = Reply.status(true, u.earnings.isEmpty() ? "No earnings yet" : "Earnings");
        o.addProperty("cashback_amount", String.valueOf(u.cashbackPoints));
        o.addProperty("referal_amount", String.valueOf(u.referralPoints));
        JsonArray list = new JsonArray();
        // The list is walked backwards, so the earning added last comes first.
        for (int i = u.earnings.size() - 1; i >= 0; i--) {
            Store.Earning e = u.earnings.get(i);
            JsonObject d = new JsonObject();
            d.addProperty("delivery_date", String.valueOf(e.time));
            // When retailer is null the JSON value is the number 0; otherwise it is the retailer
            // string.
            d.addProperty("retailer_name", e.retailer != null ? e.retailer : 0);
            d.addProperty("earning_type", e.type);
            d.addProperty("earning_amount", String.valueOf(e.amount));
            d.addProperty("product_name", e.productName);
            d.addProperty("retailer_image", e.retailerImage);
            list.add(d);
        }
        o.add("earining_details", list);
        return Reply.json(o);
    }

    /** 35: type=11, user_name, password, user_id, amount, payment, transaction_id → points into the wallet. */
    Reply redeem(Call c) {
        Store s = c.store();
        if (!"11".equals(c.trimmed("type"))) {
            return Reply.fail("Unknown request type");
        }
        // Redeeming needs credentials again through Store.authenticate, not just a user_id.
        User u = s.authenticate(c.trimmed("user_name"), c.param("password"), c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Wrong user name or password");
        }
        if (u.wallet == null) {
            return Reply.fail("Activate your wallet to redeem your earnings");
        }
        // Only whole numbers are accepted: "12.5", "" and values too large for an int fail, and 0
        // or negative amounts fail below.
        int amount;
        try {
            amount = Integer.parseInt(c.trimmed("amount"));
        } catch (NumberFormatException e) {
            return Reply.fail("Enter a valid amount");
        }
        if (amount <= 0) {
            return Reply.fail("Enter a valid amount");
        }
        if (amount > u.cashbackPoints + u.referralPoints) {
            return Reply.fail("Amount is more than your earnings");
        }
        // Cashback is spent before referral points: with cashback 30, referral 50 and amount 60,
        // cashback drops to 0 and referral to 20.
        int fromCashback = Math.min(amount, u.cashbackPoints);
        u.cashbackPoints -= fromCashback;
        u.referralPoints -= amount - fromCashback;
        // The redeem is recorded both as an EARN_REDEEM earning and as a wallet transaction that
        // carries the client's transaction_id.
        s.addEarning(u, Store.EARN_REDEEM, amount, "Redeemed to wallet", null, "");
        Store.Txn t = s.addTxn(u.wallet, "redeem", new BigDecimal(amount), "Earnings redeemed", c.trimmed("transaction_id"));
        // The reply's message is the new transaction's id, also sent as transaction_id.
        JsonObject o = Reply.status(true, t.id);
        o.addProperty("transaction_id", t.id);
        o.addProperty("amount", String.valueOf(amount));
        o.addProperty("balance", Store.money(u.wallet.balance));
        return Reply.json(o);
    }

    /** 23: user_id, index_url → records the click. */
    Reply trackClick(Call c) {
        Store s = c.store();
        User u = s.user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Unknown user");
        }
        if (c.trimmed("index_url").isEmpty()) {
            return Reply.fail("No link to track");
        }
        // Each click is stored as the user id, the index_url and the current time as a string, in
        // that order.
        s.clicks.add(new String[]{u.id, c.trimmed("index_url"), String.valueOf(Store.now())});
        return Reply.ok("Link tracked");
    }
}
