package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.widgets.ImgPickerActivity

/**
 * Takes one photo of a verification form (camera or album, through the app's image picker) and
 * hands it back to the form: RESULT_OK with "picType" and "imgPath".
 */
class CameraCaptureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picType = intent.getSerializableExtra("picType") as? PicType
        ImgPickerActivity.start(1, 1, 0, this) { paths ->
            paths.firstOrNull()?.let { path ->
                setResult(Activity.RESULT_OK, Intent().putExtra("picType", picType).putExtra("imgPath", path))
            }
            finish()
        }
    }

    companion object {
        fun launch(activity: Activity, picType: PicType) {
            activity.startActivityForResult(Intent(activity, CameraCaptureActivity::class.java).putExtra("picType", picType), 4097)
        }
    }
}
