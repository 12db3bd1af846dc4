/*
 * Account fields kept as a string-to-string map; uid and phone read fixed keys and give an empty
 * string when the key is absent.
 */
package com.miravio.pass.core.model.response

class PassAccountModel : HashMap<String, String>() {
    val uid: String
        get() {
            return get("uid") ?: ""
        }
    val phone: String
        get() {
            return get("phone") ?: ""
        }
    val stokenKey: String
        get() {
            // The key is matched ignoring case, so STOKEN or Stoken is found; the first match in
            // iteration order wins.
            keys.forEach {
                if (it.equals("stoken", true)) {
                    return it
                }
            }
            return ""
        }
    val stoken: String
        get() {
            keys.forEach {
                if (it.equals("stoken", true)) {
                    return get(it) ?: ""
                }
            }
            return ""
        }
}
