// Stand-in for the face-verify SDK's input data (obfuscated g.n.a.a.l.b.b.a_2): the values one
// face check is started with. The SDK itself, an identity service, can't be had here.
package g.n.a.a.l.b.b

import java.io.Serializable

class a_2(
    val faceId: String?,
    val orderNo: String?,
    val appId: String?,
    val version: String?,
    val nonce: String?,
    val userId: String?,
    val sign: String?,
    val mode: g.n.a.a.l.f.a_2.c,
    val licence: String?
) : Serializable
