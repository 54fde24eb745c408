// Stand-in for the SDK's sign-in side, which is not rebuilt here: it holds the signed-in member
// that a run or a test gives it.
package com.dranotix.presencesdk.login

import android.content.Context

class UserInfoManager private constructor() {
    var memberId: String = ""

    class MemberInfo(val memberId: String, private val resell: Boolean, private val transfer: Boolean) {
        fun canResell() = resell
        fun canTransfer() = transfer
    }

    companion object {
        private val instance = UserInfoManager()

        @JvmStatic
        fun getInstance(context: Context): UserInfoManager = instance
    }
}
