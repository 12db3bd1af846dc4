/*
 * Fills this activity's root content view with the library background-settings guide page,
 * configured by five fixed prompt strings.
 */
package com.evrario.mtms.modules.userCenter.settings

import android.os.Bundle
import com.evrario.mtms.base.BaseActivity
import lib.ui.settings.guide.page.BackgroundSettingsModel
import lib.ui.settings.guide.page.BackgroundSettingsPage

class BackgroundSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No setContentView is needed because the page is placed into the platform content
        // container.
        BackgroundSettingsPage.show(this, android.R.id.content, BackgroundSettingsModel("为保证示例应用更好的运行，建议您进行如下设置", "由于开启了省电模式，将导致定位不准确，轨迹点漂移等问题。建议您在使用过程中关闭省电模式。", "由于系统的省电设置，可能会在配送过程中误杀进程，请您将示例应用加入电池保护名单中。", "选择后台配置为无限制，以便应用可以在后台准确的获取位置信息。", "为避免距离不准确、轨迹点漂移等问题，建议您为示例应用开启后台运行权限。"))
    }
}
