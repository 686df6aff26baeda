/*
 * Three login outcomes: failure, success, or a pending second verification step.
 */
package com.alnezo.vozvn.util

enum class LOGINSTATE {
    FAIL,
    SUCCESS,
    VERIFY2STEP,
}
