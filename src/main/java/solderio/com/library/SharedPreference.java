/*
 * Keeps the app's session, profile, card, wallet, status flags and bill-operator lists in one
 * private SharedPreferences file, read and written through static getter and setter pairs keyed by
 * string constants. Most string values are encrypted before putString and decrypted after
 * getString, with the AES key fetched from CommonUtitlites on every call, while booleans, the int
 * and the operator strings are stored as given. Each setter opens an editor and calls commit, so
 * the write finishes before the method returns. A getter for a key never written, or read after
 * clear, returns its hard-coded default.
 */
package solderio.com.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import solderio.com.common.CommonUtitlites;

/**
 * Shared References
 */
public class SharedPreference {

    static Gson gson = new Gson();
    /**
     * Name of the preferences file; every method opens this same file, so all keys below share one
     * namespace and clear wipes all of them at once.
     */
    static final String shName = "solderio.com";

    /**
     * Writes the login flag and the encrypted choice string through one editor, so both land in a
     * single commit; getLoggedIn and getChoice read them back.
     */
    public static void setLoggedIn(Context context, boolean loggedin, String choice) {
        // Mode 0 is Context.MODE_PRIVATE, limiting the file to this app; every method below passes
        // the same mode and file name, so they all see the same data.
        SharedPreferences pref = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IS_LOGGED_IN", loggedin);
        editor.putString("CHOICE", encryption(choice));
        editor.commit();
    }
    /**
     * Stores the first-registration flag under IS_FIRST_REG, a key separate from IS_LOGGED_IN
     * despite the parameter name, so setting one never changes the other.
     */
    public static void setFirstReg(Context context, boolean loggedin) {
        SharedPreferences pref = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IS_FIRST_REG", loggedin);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean, but getBoolean always yields a primitive, so the result is never
     * null; false covers a fresh install or a cleared file.
     */
    public static Boolean getFirstReg(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("IS_FIRST_REG", false);
    }
    public static Boolean getLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("IS_LOGGED_IN", false);
    }
    public static String getChoice(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // The default "" is passed through decryption just like a stored value; if decryption
        // throws, the string comes back unchanged rather than as an error.
        return decryption(prefs.getString("CHOICE", ""));
    }

    //set Frame Details
    public static boolean setFrame(Context context, Boolean check_Score) {
        // Stores under the key check_indicator; commit returns true only when the new value was
        // written to storage, and that result is handed back to the caller.
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("check_indicator", check_Score);
        return editor.commit();
    }

    //set check
    public static boolean setCheck(Context context, Boolean check_Score) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Written under GET_CHECK, the same key getCheck reads with a default of false, so an
        // unset check reads as false.
        editor.putBoolean("GET_CHECK", check_Score);
        return editor.commit();
    }

    //get check
    public static Boolean getCheck(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        return preferences.getBoolean("GET_CHECK", false);
    }

    //set own refferal code
    public static boolean setRefferalCode(Context context, String refcode) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // The referral code is encrypted before storage, unlike the operator strings further down.
        editor.putString("GET_REFFERALCODE", encryption(refcode));
        return editor.commit();
    }

    //get own refferal code
    public static String getRefferalCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        // The default here is "0" instead of "", and it goes through decryption like a stored
        // value, so the result when no code was saved depends on what decryption does with "0".
        return decryption(preferences.getString("GET_REFFERALCODE", "0"));
    }

    //set User Id Common
    public static boolean setUserID(Context context, String userID) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes only the ID key, the same key both setLogindetails overloads write, so whichever
        // of these committed last decides what getUserId returns.
        editor.putString("ID", encryption(userID));
        return editor.commit();
    }

    /**
     * Full login save: all seven values are encrypted and written in one commit, including
     * USER_NAME and PASSWORD, which getUserName and getPassword read back.
     */
    public static boolean setLogindetails(Context context, String userID, String Name, String Email,
                                          String Mobile, String Referal_id, String userName, String password) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ID", encryption(userID));
        editor.putString("Name", encryption(Name));
        editor.putString("Email", encryption(Email));
        editor.putString("Mobile", encryption(Mobile));
        editor.putString("Referal_id", encryption(Referal_id));
        editor.putString("USER_NAME", encryption(userName));
        editor.putString("PASSWORD", encryption(password));
        return editor.commit();
    }
    /**
     * Shorter overload that writes the same five profile keys but leaves USER_NAME and PASSWORD
     * untouched, so credentials stored by an earlier seven-argument call survive this one.
     */
    public static boolean setLogindetails(Context context, String userID, String Name, String Email,
                                          String Mobile, String Referal_id) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ID", encryption(userID));
        editor.putString("Name", encryption(Name));
        editor.putString("Email", encryption(Email));
        editor.putString("Mobile", encryption(Mobile));
        editor.putString("Referal_id", encryption(Referal_id));
        return editor.commit();
    }
    //get UserId Common
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // Reads the encrypted ID written by setUserID or setLogindetails; the default "" goes
        // through decryption the same way a stored value does.
        return decryption(prefs.getString("ID", ""));
    }
    public static String getName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("Name", ""));
    }

    public static String getUserName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("USER_NAME", ""));
    }

    /**
     * Returns the value saved by the seven-argument setLogindetails; the five-argument overload
     * never writes this key.
     */
    public static String getPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("PASSWORD", ""));
    }

    public static String getEmailId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("Email", ""));
    }

    public static String getUsermobile(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("Mobile", ""));
    }

    /**
     * Reads Referal_id as written by setLogindetails, which is a different key from
     * GET_REFFERALCODE used by getRefferalCode, so the two values are kept apart.
     */
    public static String getReferalId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("Referal_id", ""));
    }
    //set App Width
    public static boolean setAppWidth(Context context, int px) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // The pixel width is stored as a plain int under GROUP_POSITION without encryption, so
        // getAppWidth reads it back directly and returns 0 when unset.
        editor.putInt("GROUP_POSITION", px);
        return editor.commit();
    }
    //get App Width
    public static int getAppWidth(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getInt("GROUP_POSITION", 0);
    }

    // set Applied Card
    public static boolean setAppliedCard(Context context, String status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored encrypted like the profile fields; getApplycard decrypts it with the same key and
        // returns "" when nothing was saved.
        editor.putString("GET_APPLY_STATUS", encryption(status));
        return editor.commit();
    }
    // get Applied Card
    public static String getApplycard(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("GET_APPLY_STATUS", ""));
    }


    // set physical card id
    public static boolean setPCardId(Context context, String pCard) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Physical and virtual card ids use separate keys, so setting one never overwrites the
        // other.
        editor.putString("PHYSICAL_CARD_ID", encryption(pCard));
        return editor.commit();
    }
    // get physical card id
    public static String getPCardId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("PHYSICAL_CARD_ID", ""));
    }
    // set virtual card id
    public static boolean setVCardId(Context context, String vCard) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("VIRTUAL_CARD_ID", encryption(vCard));
        return editor.commit();
    }
    // get virtual card id
    public static String getVCardId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("VIRTUAL_CARD_ID", ""));
    }

    // set Virtual Card Amount
    public static boolean setVCardAMT(Context context, String amt) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Amounts are kept as strings, not numbers, so whatever text the caller passes, for
        // example "250.50", is what the getter returns after the encrypt and decrypt round trip.
        editor.putString("VCARD_AMT", encryption(amt));
        return editor.commit();
    }
    // get Virtual Card Amount
    public static String getVCardAMT(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // Default is "0.00" instead of "", like getPCardAMT, and it passes through decryption the
        // same way a stored value does.
        return decryption(prefs.getString("VCARD_AMT", "0.00"));
    }


    // set Physical Card Amount
    public static boolean setPCardAMT(Context context, String amt) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PCARD_AMT", encryption(amt));
        return editor.commit();
    }
    // get Physical Card Amount
    public static String getPCardAMT(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("PCARD_AMT", "0.00"));
    }

    //set setAadhar Status
    public static boolean setAadharStatus(Context context, String status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Aadhar status is an encrypted string, read back by getAadharStatus with "" as default.
        editor.putString("GET_AADHAR_STATUS", encryption(status));
        return editor.commit();
    }

    //get setAadhar Status
    public static String getAadharStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("GET_AADHAR_STATUS", ""));
    }


    //set wallet Amount
    public static boolean setWalletAmt(Context context, String amt) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Same GET_WALLET_AMT key that setCardDetails also writes, so the stored wallet amount
        // reflects whichever of the two committed last.
        editor.putString("GET_WALLET_AMT", encryption(amt));
        return editor.commit();
    }

    //get Wallet Amount
    public static String getWalletAmt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // Unlike the card amounts, the default here is "", so callers that parse the result as a
        // number must handle the empty case.
        return decryption(prefs.getString("GET_WALLET_AMT", ""));
    }

    //set Day Limit
    public static boolean setDayLimitAmt(Context context, String amt) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Day and month limits use separate keys, GETDAYLIMIT and GETMONTHLIMIT, both stored as
        // encrypted strings.
        editor.putString("GETDAYLIMIT", encryption(amt));
        return editor.commit();
    }

    //get Day Limit Amt
    public static String getDayLimitAmt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("GETDAYLIMIT", ""));
    }

    //set months Limit
    public static boolean setMonthLimitAmt(Context context, String amt) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("GETMONTHLIMIT", encryption(amt));
        return editor.commit();
    }

    //get months Limit Amt
    public static String getMonthLimitAmt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // Returns "" by default, like getDayLimitAmt, so an unset limit is not a numeric zero.
        return decryption(prefs.getString("GETMONTHLIMIT", ""));
    }

    //set card details
    public static boolean setCardDetails(Context context, String walletAmt, String cNo, String expDate, String issueDate,
                                         String holderName) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // walletAmt goes to GET_WALLET_AMT, shared with setWalletAmt; the order of the puts has no
        // effect because all five values land in one commit.
        editor.putString("GET_WALLET_AMT", encryption(walletAmt));
        editor.putString("GET_CARD_NUMBER", encryption(cNo));
        editor.putString("GET_EXPIRE_DATE", encryption(expDate));
        editor.putString("GET_HOLDER_NAME", encryption(holderName));
        editor.putString("GET_ISSUE_DATE", encryption(issueDate));
        return editor.commit();
    }

    //get card details

    public static String getCardNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // Card number, expiry, issue date and holder name have no individual setters; they change
        // only through setCardDetails.
        return decryption(prefs.getString("GET_CARD_NUMBER", ""));
    }
    //get card details

    public static String getExpireDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("GET_EXPIRE_DATE", ""));
    }
    //getIssueDate details

    public static String getIssueDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("GET_ISSUE_DATE", ""));
    }
    //get Card details

    public static String getHolderName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("GET_HOLDER_NAME", ""));
    }

    // set fcm token
    public static boolean setFcm(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // The push token is encrypted like the other strings; FCM_UPDATE is a separate flag, so
        // storing a new token leaves that flag as it was.
        editor.putString("REFRESHEDTOKEN", encryption(token));
        return editor.commit();
    }
    // get fcm token
    public static String getFcm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("REFRESHEDTOKEN", ""));
    }
    // set update Fcm Token
    public static Boolean setFcmUpdate(Context context, Boolean updatestatus) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FCM_UPDATE", updatestatus);
        return editor.commit();
    }
    // get update Fcm Token
    public static Boolean getFcmUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        // Defaults to false, so a fresh install or cleared file reports the token as not yet
        // updated.
        return prefs.getBoolean("FCM_UPDATE", false);
    }
    // set Registraion choice
    public static Boolean setRegisterType(Context context, Boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Registration choice is a plain boolean, false until set.
        editor.putBoolean("REGISTER_TYPE", status);
        return editor.commit();
    }
    // get Registraion choice
    public static Boolean getRegisterType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("REGISTER_TYPE", false);
    }
    // set mobile Status
    public static Boolean setMobileStatus(Context context, Boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Mobile status is a plain boolean stored without encryption, default false.
        editor.putBoolean("MOBILE_STATUS", status);
        return editor.commit();
    }
    // get mobile Status
    public static Boolean getMobileStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("MOBILE_STATUS", false);
    }

    // set wallet Status
    public static Boolean setWalletStatus(Context context, Boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes WALLET_STATUS, which getWalletStatus reads further down; the getter right below,
        // getCardStatus, reads CARDD_STATUS written by setCardStatus.
        editor.putBoolean("WALLET_STATUS", status);
        return editor.commit();
    }
    // get Card Status
    public static Boolean getCardStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("CARDD_STATUS", false);
    }

    // set physical Card Status
    public static Boolean setPCardStatus(Context context, String status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // This physical card status is an encrypted string, while the card status behind
        // CARDD_STATUS is a boolean; they are separate keys with different types.
        editor.putString("PCARD_STATUS", encryption(status));
        return editor.commit();
    }
    // get physical Card Status
    public static String getPCardStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("PCARD_STATUS", ""));
    }

    // set QRcode Status
    public static Boolean setQRCodeStatus(Context context, String status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // QR code status is an encrypted string, read back with "" as default.
        editor.putString("QRCODE_STATUS", encryption(status));
        return editor.commit();
    }
    // get QRcode Status
    public static String getQRCodeStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("QRCODE_STATUS", ""));
    }

    // set profile URL
    public static Boolean setProfileURL(Context context, String status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // The profile URL is stored encrypted under PROFILE_URL, even though the parameter is
        // named status.
        editor.putString("PROFILE_URL", encryption(status));
        return editor.commit();
    }
    // get profile URL
    public static String getProfileURL(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("PROFILE_URL", ""));
    }
    // set access status
    public static Boolean setAccessStatus(Context context, String status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Access status is an encrypted string, so getAccessStatus returns decrypted text or "".
        editor.putString("ACCESS_STATUS", encryption(status));
        return editor.commit();
    }
    // get access status
    public static String getAccessStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return decryption(prefs.getString("ACCESS_STATUS", ""));
    }
    // set Card Status
    public static Boolean setCardStatus(Context context, Boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Boolean card flag under CARDD_STATUS, the key getCardStatus reads with default false.
        editor.putBoolean("CARDD_STATUS", status);
        return editor.commit();
    }
    // get wallet Status
    public static Boolean getWalletStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("WALLET_STATUS", false);
    }
    // set Add Fund Status
    public static Boolean setFundAddStatus(Context context, Boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Fund-add flag, plain boolean, default false when unset.
        editor.putBoolean("FUND_ADD_STATUS", status);
        return editor.commit();
    }
    // get Add Fund Status
    public static Boolean getFundAddStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("FUND_ADD_STATUS", false);
    }

    // set mPin Status
    public static Boolean setPinStatus(Context context, Boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // PIN flag, plain boolean, so getPinStatus returns false until this is called with true.
        editor.putBoolean("PIN_STATUS", status);
        return editor.commit();
    }
    // get mPin Status
    public static Boolean getPinStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("PIN_STATUS", false);
    }//set blockstatus
    public static Boolean setBlockstatus(Context context, Boolean value) {
        // Block flag, plain boolean with default false, so a fresh or cleared install reads as not
        // blocked.
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("BLOCK_STATUS", value);
        return editor.commit();
    }
    //get blockstatus
    public static Boolean getBlockstatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getBoolean("BLOCK_STATUS", false);
    }

    // clear all stored values
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(shName, 0);
        // Removes every key in this file, including login, profile, card, status and operator
        // entries, and commit applies it before returning; afterwards each getter returns its
        // default.
        settings.edit().clear().commit();
    }

    // set operators
    public static boolean setOperator(Context context, String operator) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Operator lists are stored as plain strings without encryption, so getOperator returns
        // exactly what was saved; the string's format is left to the caller.
        editor.putString("OPERATORS", operator);
        return editor.commit();
    }

    //get operators
    public static String getOperator(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getString("OPERATORS", "");
    }
    // set dthoperators
    public static boolean setDthOperator(Context context, String operator) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // DTH operators use their own key, so saving them leaves the mobile operator list
        // unchanged.
        editor.putString("DTH_OPERATORS", operator);
        return editor.commit();
    }

    //get dthoperators
    public static String getDthOperator(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getString("DTH_OPERATORS", "");
    }
    // set EBoperators
    public static boolean setEbOperator(Context context, String operator) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // EB operators are stored unencrypted under EB_OPERATORS, default "".
        editor.putString("EB_OPERATORS", operator);
        return editor.commit();
    }

    //get ebOperator
    public static String getEbOperator(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getString("EB_OPERATORS", "");
    }
    // set landline
    public static boolean setLandline(Context context, String operator) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Landline operators are stored unencrypted under LANDLINE, default "".
        editor.putString("LANDLINE", operator);
        return editor.commit();
    }

    //get landline
    public static String getLandline(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getString("LANDLINE", "");
    }

    // set gas
    public static boolean setGAS(Context context, String operator) {
        SharedPreferences preferences = context.getSharedPreferences(shName, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // Gas operators are stored unencrypted under GAS, default "".
        editor.putString("GAS", operator);
        return editor.commit();
    }

    //get gas
    public static String getGAS(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(shName, 0);
        return prefs.getString("GAS", "");
    }

    /*
          * Method For Encryption
          * */
    private static String encryption(String value) {
        // The key is fetched from CommonUtitlites.jniGetString on every call rather than cached;
        // decryption makes the same call, so values are read back with the key they were written
        // with.
        String AES_Key = CommonUtitlites.jniGetString("", 63);
        try {
            return AESCrypt.encrypt(AES_Key, value);
        } catch (Exception e) {
            // On any exception the input is returned unencrypted and is stored as given;
            // decryption's matching fallback then hands that same text back if decrypting it
            // throws.
            return value;
        }
    }

    /*
          * Method For Decryption
          * */
    private static String decryption(String value) {
        // Fetches the key the same way encryption does, so the two stay paired for every key in
        // this file.
        String AES_Key = CommonUtitlites.jniGetString("", 63);
        try {
            return AESCrypt.decrypt(AES_Key, value);
        } catch (Exception e) {
            // If decrypting throws, the input string is returned unchanged, so getters never
            // propagate an exception from this step and may return the stored text as it is.
            return value;
        }
    }
}
