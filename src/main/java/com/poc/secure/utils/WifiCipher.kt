/*
 * Security kinds WifiHelper uses to choose how a configuration is built.
 */
package com.poc.secure.utils

enum class WifiCipher {
    WIFI_CIPHER_WEP, WIFI_CIPHER_WPA, WIFI_CIPHER_NO_PASS
}
