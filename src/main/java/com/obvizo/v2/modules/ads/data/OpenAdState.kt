/*
 * Stages of an app-open ad: loading, loaded, shown, dismissed or failed.
 */
package com.obvizo.v2.modules.ads.data

enum class OpenAdState { LOADING, LOADED, SHOWN, DISMISSED, FAILED }
