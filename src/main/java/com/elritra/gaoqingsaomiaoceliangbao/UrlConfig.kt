/*
 * Holds the links WebActivity opens for the user terms and privacy policy, plus the filing number.
 */
package com.elritra.gaoqingsaomiaoceliangbao

/** 用户条款、隐私政策地址与备案号。 */
object UrlConfig {
    const val USER_URL = "https://legal.example/terms.html"
    const val POLICY_URL = "https://legal.example/privacy.html"

    /** ICP 备案号。 */
    const val ICP_RECORD = "备案号：湘ICP备2026023273号-7A"
}
