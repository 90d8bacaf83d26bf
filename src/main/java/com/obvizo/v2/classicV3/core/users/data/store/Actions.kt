package com.obvizo.v2.classicV3.core.users.data.store

/** What the user store tells its observers. */
abstract class Actions {
    /** The answer to a backend request of the given type. */
    class OnAPIResponse(val apiRequestType: APIRequestType, val requestSuccess: Boolean) : Actions()

    /** The user chose to go on without logging in. */
    object OnLoginSkipped : Actions()
}

/**
 * The kinds of backend request; OnAPIResponse carries one so observers can tell which answer
 * arrived.
 */
enum class APIRequestType { Login, Create, StartResetPassword, ChangePassword, UpdateProfile }
