/*
 * Static lookup of the app's texts. init reads languages.json from the assets into a JSON tree
 * once, and each getter reads one top-level key named like its method. init must run before any
 * getter, or sTexts is still null and every lookup throws. A missing key or a JSON null yields the
 * key itself, so a missing text shows as its key instead of failing. The two password-length
 * getters put a number into their text.
 */
package com.obvizo.v2.core.data.languages;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;

/**
 * The app's texts, read from assets/languages.json (English). A text with %d takes a number.
 */
public class Languages {

    /**
     * Null until init succeeds.
     */
    private static JsonNode sTexts;

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("languages.json")) {
            sTexts = new ObjectMapper().readTree(in);
        } catch (Exception e) {
            // A read or parse failure is rethrown unchecked, with the cause attached, so the
            // caller can't carry on with no texts loaded.
            throw new IllegalStateException("languages.json can't be read", e);
        }
    }

    private static String get(String key) {
        // asText with a default returns the key for a missing or null node; if GenericCancel is
        // absent, getGenericCancel returns "GenericCancel".
        return sTexts.path(key).asText(key);
    }

    /**
     * Each getter passes a fixed key string; renaming a key in languages.json without renaming it
     * here makes that getter show the bare key.
     */
    public static String getAccessibilitySoundPauseButton() {
        return get("AccessibilitySoundPauseButton");
    }

    public static String getAccessibilitySoundPlayButton() {
        return get("AccessibilitySoundPlayButton");
    }

    public static String getGenericCancel() {
        return get("GenericCancel");
    }

    public static String getGenericRequestError() {
        return get("GenericRequestError");
    }

    public static String getLoginV3AccountExists() {
        return get("LoginV3AccountExists");
    }

    public static String getLoginV3Connect() {
        return get("LoginV3Connect");
    }

    public static String getLoginV3Email() {
        return get("LoginV3Email");
    }

    public static String getLoginV3ForgotPassword() {
        return get("LoginV3ForgotPassword");
    }

    public static String getLoginV3ForgotPasswordDescription() {
        return get("LoginV3ForgotPasswordDescription");
    }

    public static String getLoginV3InvalidEmailError() {
        return get("LoginV3InvalidEmailError");
    }

    public static String getLoginV3LoginError() {
        return get("LoginV3LoginError");
    }

    public static String getLoginV3MustAgreeWithTerms() {
        return get("LoginV3MustAgreeWithTerms");
    }

    public static String getLoginV3NotYetRegistered() {
        return get("LoginV3NotYetRegistered");
    }

    public static String getLoginV3Password() {
        return get("LoginV3Password");
    }

    public static String getLoginV3PasswordLengthError(int number) {
        // String.format uses the default locale and puts the number where %d is: a text "At least
        // %d characters" with 8 gives "At least 8 characters". When the key is missing, the
        // returned key has no %d and the number is dropped.
        return String.format(get("LoginV3PasswordLengthError"), number);
    }

    public static String getLoginV3Privacy() {
        return get("LoginV3Privacy");
    }

    public static String getLoginV3Register() {
        return get("LoginV3Register");
    }

    public static String getLoginV3SendLink() {
        return get("LoginV3SendLink");
    }

    public static String getLoginV3Signup() {
        return get("LoginV3Signup");
    }

    public static String getLoginV3Skip() {
        return get("LoginV3Skip");
    }

    public static String getLoginV3TOS() {
        return get("LoginV3TOS");
    }

    public static String getLoginV3Terms() {
        return get("LoginV3Terms");
    }

    public static String getLoginV3Title() {
        return get("LoginV3Title");
    }

    public static String getLoginV3UnknownEmail() {
        return get("LoginV3UnknownEmail");
    }

    public static String getLoginV3WhitespacesError() {
        return get("LoginV3WhitespacesError");
    }

    /**
     * A key without a screen prefix, looked up the same way as the others.
     */
    public static String getOr() {
        return get("Or");
    }

    public static String getProfileV3AccessibilityClosePasswordEditScreen() {
        return get("ProfileV3AccessibilityClosePasswordEditScreen");
    }

    public static String getProfileV3EditCurrentPassword() {
        return get("ProfileV3EditCurrentPassword");
    }

    public static String getProfileV3EditEmail() {
        return get("ProfileV3EditEmail");
    }

    public static String getProfileV3EditEmailInvalidError() {
        return get("ProfileV3EditEmailInvalidError");
    }

    public static String getProfileV3EditFieldRequiredError() {
        return get("ProfileV3EditFieldRequiredError");
    }

    public static String getProfileV3EditFirstName() {
        return get("ProfileV3EditFirstName");
    }

    public static String getProfileV3EditName() {
        return get("ProfileV3EditName");
    }

    public static String getProfileV3EditNewPassword() {
        return get("ProfileV3EditNewPassword");
    }

    public static String getProfileV3EditPasswordConfirm() {
        return get("ProfileV3EditPasswordConfirm");
    }

    public static String getProfileV3EditPasswordTitle() {
        return get("ProfileV3EditPasswordTitle");
    }

    public static String getProfileV3EditSave() {
        return get("ProfileV3EditSave");
    }

    public static String getProfileV3PasswordLengthError(int number) {
        // Built like the login length error, from its own key, with the same fallback when that
        // key is missing.
        return String.format(get("ProfileV3PasswordLengthError"), number);
    }

    public static String getProfileV3PasswordsDoNotMatch() {
        return get("ProfileV3PasswordsDoNotMatch");
    }

    public static String getProfileV3PasswordsMustBeDifferent() {
        return get("ProfileV3PasswordsMustBeDifferent");
    }

    public static String getProfileV3WrongCurrentPassword() {
        return get("ProfileV3WrongCurrentPassword");
    }
}
