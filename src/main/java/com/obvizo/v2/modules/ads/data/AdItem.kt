package com.obvizo.v2.modules.ads.data

/** An ad network's entry of the settings' ads. */
abstract class AdItem
