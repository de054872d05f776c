/*
 * Shows a modal privacy-consent dialog with a scrollable custom layout. The agree button is
 * enabled only while both the agreement and privacy check boxes are ticked. Agree and exit each
 * dismiss the dialog before calling the caller's listener. Two text links open PrivacyActivity
 * with extra_type set to agreement or privacy. The dialog cannot be cancelled by an outside touch
 * or the back button.
 */
package com.cyvirel.xinyjr

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView

/*
 * 隐私政策弹窗
 */
fun showPrivacyDialog(context: Context, onClickConfirm: View.OnClickListener, onClickExit: View.OnClickListener) {
    val dialog = MaterialDialog(context)
        .customView(R.layout.layout_dialog_privacy, scrollable = true, noVerticalPadding = true, dialogWrapContent = true)
    val view = dialog.getCustomView()
    val btnAgree = view.findViewById<Button>(R.id.btn_agree)
    btnAgree.setOnClickListener {
        dialog.dismiss()
        onClickConfirm.onClick(it)
    }
    view.findViewById<TextView>(R.id.btn_exit).setOnClickListener {
        dialog.dismiss()
        onClickExit.onClick(it)
    }
    view.findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
        context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("extra_type", "agreement"))
    }
    view.findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
        context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("extra_type", "privacy"))
    }
    val cbAgreement = view.findViewById<CheckBox>(R.id.cb_agreement)
    val cbPrivacy = view.findViewById<CheckBox>(R.id.cb_privacy)

    // Shared by both check boxes and recomputed from both states on every change, so unticking
    // either box disables agree again.
    val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        btnAgree.isEnabled = cbAgreement.isChecked && cbPrivacy.isChecked
    }
    cbAgreement.setOnCheckedChangeListener(onCheckedChangeListener)
    cbPrivacy.setOnCheckedChangeListener(onCheckedChangeListener)

    dialog.cancelOnTouchOutside(false).cancelable(false).show()
}
