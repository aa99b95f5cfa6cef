/*
 * Shows a share dialog for a match, using the ShareProfitBean passed to the constructor.
 * getShareUrl returns its download URL, or an empty string if it is missing. initSubView shows a
 * QR code of that URL along with the home and away team names.
 */
package com.selreria.lib_live.feature.live.share

import android.widget.ImageView
import android.widget.TextView
import com.selreria.common.dialog.BaseShareDialogFragment
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.ShareProfitBean

class ShareMatchDialogFragment (private val data: ShareProfitBean?) : BaseShareDialogFragment() {

    override fun getShareLayoutId(): Int {
        return R.layout.lib_live_dialog_fragment_share_match
    }

    override fun getShareUrl(): String {
        return data?.share?.down_url ?: ""
    }

    override fun initSubView() {
        val bitmap = QRCodeGenerator.createQRCodeBitmap(data?.share?.down_url, 512)
        // requireView throws if the fragment has no view yet, so initSubView must only run after
        // the layout is inflated.
        requireView().findViewById<ImageView>(R.id.ivQRCode).setImageBitmap(bitmap)
        requireView().findViewById<TextView>(R.id.tvHomeTeam).text = data?.match?.home_team_name

        requireView().findViewById<TextView>(R.id.tvGuestTeam).text = data?.match?.away_team_name

    }
}
