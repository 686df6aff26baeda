package com.alnezo.vozvn.util

/**
 * Names are lower case, so name gives "totp", "authy" or "email".
 */
enum class VERIFYCODE {
    totp, // Authenticator App
    authy,
    email,//Email
}
