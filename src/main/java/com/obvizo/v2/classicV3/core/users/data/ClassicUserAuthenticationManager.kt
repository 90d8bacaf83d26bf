/*
 * Sends the user's account requests through DataManager and turns each answer into store updates.
 * Every request builds a JSON body and goes through call. call runs onSuccess on success or shows
 * a toast chosen by errorMessage on failure, then dispatches OnAPIResponse with the type and
 * outcome. A successful login or signup stores the returned user and remembers the email, and a
 * profile update replaces the stored user.
 */
package com.obvizo.v2.classicV3.core.users.data

import android.widget.Toast
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import org.json.JSONObject

/**
 * The user's requests to the backend. Each answer is dispatched as an OnAPIResponse on the main
 * thread, after the store's user was updated; a failure also shows a short message.
 */
object ClassicUserAuthenticationManager {

    fun doLogin(email: String, password: String, isOptionalLogin: Boolean) {
        val body = JSONObject().put("email", email).put("password", password)
        call("POST", "/users/login", body, APIRequestType.Login) { logIn(it, email) }
    }

    fun doCreate(username: String, email: String, password: String, acceptedTerms: Boolean, isOptionalLogin: Boolean) {
        val body = JSONObject().put("email", email).put("password", password).put("acceptedTerms", acceptedTerms)
        call("POST", "/users", body, APIRequestType.Create) { logIn(it, email) }
    }

    fun doStartResetPassword(email: String) {
        call("POST", "/users/password/reset", JSONObject().put("email", email), APIRequestType.StartResetPassword) {}
    }

    fun doChangePassword(current: String, new: String, userId: String) {
        val body = JSONObject().put("current", current).put("new", new)
        call("POST", "/users/$userId/password", body, APIRequestType.ChangePassword) {}
    }

    /** Sends the edited fields (EditProfileUserFieldsContainer.getFieldsAsjsonObject) of the logged user. */
    fun doUpdateProfile(fields: JSONObject) {
        // Without a logged user nothing is sent and no OnAPIResponse is dispatched, so screens
        // waiting for UpdateProfile hear nothing.
        val userId = UserV3StoreManagement.selectorStore.user?.id ?: return
        call("PUT", "/users/$userId", fields, APIRequestType.UpdateProfile) {
            UserV3StoreManagement.selectorStore.user = UserV3(JSONObject(it))
        }
    }

    fun userHasSkippedLogin(skipped: Boolean) {
        // The flag is saved either way, but OnLoginSkipped is dispatched only when the user skips.
        GBApiUserHelper.preferences.edit().putBoolean(GBApiUserHelper.LOGIN_SKIPPED, skipped).apply()
        if (skipped) UserV3StoreManagement.dispatch(Actions.OnLoginSkipped)
    }

    private fun logIn(body: String, email: String) {
        // The email is written before the user is set, so observers reacting to the new login
        // state already find it in the preferences.
        GBApiUserHelper.preferences.edit().putString(GBApiUserHelper.LAST_VALID_LOGIN, email).apply()
        UserV3StoreManagement.selectorStore.user = UserV3(JSONObject(body))
    }

    private fun call(method: String, path: String, body: JSONObject, type: APIRequestType, onSuccess: (String) -> Unit) {
        DataManager.instance().callApi(method, path, body.toString()) { response ->
            if (response.isSuccess) {
                onSuccess(response.body)
            } else {
                Toast.makeText(GBApplication.getAppContext(), errorMessage(type, response.status), Toast.LENGTH_SHORT).show()
            }
            // The dispatch follows onSuccess, so observers of OnAPIResponse, such as the login
            // screen that finishes, find the new user already in the store.
            UserV3StoreManagement.dispatch(Actions.OnAPIResponse(type, response.isSuccess))
        }
    }

    /**
     * The checks run in order. Status 0 always gives the generic error, then login, reset and
     * password change get their own message for any status. Otherwise 409 gives the account-exists
     * text, e.g. a Create answered 409, and everything else is generic.
     */
    private fun errorMessage(type: APIRequestType, status: Int): String = when {
        status == 0 -> Languages.getGenericRequestError()
        type == APIRequestType.Login -> Languages.getLoginV3LoginError()
        type == APIRequestType.StartResetPassword -> Languages.getLoginV3UnknownEmail()
        type == APIRequestType.ChangePassword -> Languages.getProfileV3WrongCurrentPassword()
        status == 409 -> Languages.getLoginV3AccountExists()
        else -> Languages.getGenericRequestError()
    }
}
