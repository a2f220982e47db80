/*
 * Defines an exception that carries a numeric API error code next to its message, plus named
 * constants to compare that code against. Each constant's value is the number in its name, so
 * callers match on code by value rather than by the message text.
 */
package com.lornelia.cloud.error

/**
 * code is kept apart from the message so handlers can branch on it; message may be null and is
 * passed straight to Exception.
 */
class ApiException2(val code: Int, message: String?) : Exception(message) {

    companion object {
        const val CODE_100023 = 100023
        const val CODE_100024 = 100024
        const val CODE_100025 = 100025
        const val CODE_100026 = 100026
        const val CODE_100027 = 100027
        const val CODE_100028 = 100028
        const val CODE_100029 = 100029
        const val CODE_100030 = 100030
        const val CODE_100031 = 100031
        const val CODE_100032 = 100032
        const val CODE_100033 = 100033
        const val CODE_100035 = 100035
        /**
         * Holds the same value as CODE_100035, so a check against either name matches the same
         * errors.
         */
        const val CODE_100035_ALT = 100035
        const val CODE_100037 = 100037
        const val CODE_100300 = 100300
        const val CODE_100039 = 100039
        const val CODE_100040 = 100040
        const val CODE_100048 = 100048
        const val CODE_102 = 102
        const val CODE_100000 = 100000
        const val CODE_100001 = 100001
        const val CODE_100002 = 100002
        const val CODE_100003 = 100003
        const val CODE_100004 = 100004
        const val CODE_100005 = 100005
        const val CODE_100006 = 100006
        const val CODE_100007 = 100007
        const val CODE_100008 = 100008
        const val CODE_100009 = 100009
        const val CODE_100010 = 100010
        const val CODE_100011 = 100011
        const val CODE_100012 = 100012
        const val CODE_100013 = 100013
        const val CODE_100014 = 100014
        const val CODE_100015 = 100015
        const val CODE_100016 = 100016
        const val CODE_100017 = 100017
        const val CODE_100018 = 100018
        const val CODE_100019 = 100019
        const val CODE_100020 = 100020
        const val CODE_100021 = 100021
        const val CODE_100022 = 100022
    }
}
