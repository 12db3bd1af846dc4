// Stand-in for the face-verify SDK's check (an identity service that can't be had here): it can
// look at no face, so every check it is given ends as not passed, with the check's order number.
package g.n.a.a.l

import android.app.Activity
import g.n.a.a.l.b.b.a_2

object FaceVerifySdk {
    fun verify(activity: Activity, input: a_2?, onResult: (passed: Boolean, orderNo: String?, deltaNo: String?) -> Unit) {
        activity.runOnUiThread { onResult(false, input?.orderNo, null) }
    }
}
