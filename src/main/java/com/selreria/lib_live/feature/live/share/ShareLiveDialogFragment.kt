/*
 * Shows a share dialog for a live room. newInstance stores a ShareProfitBean in the arguments and
 * keeps the FragmentManager on the instance. getShareLayoutId and getShareUrl answer the base
 * class. initSubView fills in the avatar, cover, anchor name, gender icon, room title and a QR
 * code of the download URL. showDialog then displays the dialog through the stored manager.
 */
package com.selreria.lib_live.feature.live.share

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selreria.common.cache.ImageLoader
import com.selreria.common.dialog.BaseShareDialogFragment
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.bean.ShareProfitBean

class ShareLiveDialogFragment : BaseShareDialogFragment() {

    companion object {

        /**
         * The bean outlives the instance in the arguments Bundle under "ARG_PARCELABLE", which
         * getShareUrl and initSubView read back, while the manager lives only on the instance
         * field.
         */
        fun newInstance(
            manager: FragmentManager,
            shareProfitBean: ShareProfitBean
        ): ShareLiveDialogFragment {
            return ShareLiveDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ARG_PARCELABLE", shareProfitBean)
                }
                this.mFragmentManager = manager
            }
        }

    }

    override fun getShareLayoutId(): Int {
        return R.layout.lib_live_dialog_share_live
    }

    /**
     * Yields an empty string when the arguments, the bean, its share or its down_url is null.
     */
    override fun getShareUrl(): String {
        return (arguments?.getParcelable<ShareProfitBean>("ARG_PARCELABLE"))?.share?.down_url ?: ""
    }

    override fun initSubView() {
        val shareProfitBean = arguments?.getParcelable<ShareProfitBean>("ARG_PARCELABLE")
        view?.findViewById<ImageView>(R.id.ivShareAvatar)?.let {
            ImageLoader.loadImageWithPlaceholder(
                shareProfitBean?.anchor?.avatar,
                it
            )
        }
        view?.findViewById<ImageView>(R.id.ivShareMainAdv)?.let {
            val coverUri = shareProfitBean?.live?.cover_uri
            // A null or blank cover_uri falls back to the live's cover field; for example, a
            // cover_uri of "" loads cover instead.
            if (coverUri.isNullOrBlank()) {
                ImageLoader.loadImage(shareProfitBean?.live?.cover, it)
            } else {
                ImageLoader.loadImage(coverUri, it)
            }
        }
        view?.findViewById<TextView>(R.id.tvAnchorName)?.text =
            shareProfitBean?.anchor?.nickname

        // sex 1 picks the man icon and 2 the girl icon; any other value or null gives 0, which
        // leaves no drawable at the end of the name.
        view?.findViewById<TextView>(R.id.tvAnchorName)?.let {
            val sex = shareProfitBean?.anchor?.sex
            val drawable = when {
                sex == 1 -> R.drawable.lib_live_ic_live_room_man
                sex == 2 -> R.drawable.lib_live_ic_live_room_girl
                else -> 0
            }
            it.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, drawable, 0
            )
        }
        // String templates print null parts as "null", so a missing category shows as "【null】"
        // followed by the title.
        view?.findViewById<TextView>(R.id.tvShareCode)?.text =
            "【${shareProfitBean?.live?.category_name}】${shareProfitBean?.live?.title}"
        // The QR code encodes the same down_url that getShareUrl returns, with a size argument of
        // 512.
        val bitmap = QRCodeGenerator.createQRCodeBitmap(shareProfitBean?.share?.down_url, 512)
        dialog?.findViewById<ImageView>(R.id.ivShareQrCode)?.setImageBitmap(bitmap)
    }


    /**
     * Does nothing when no manager was stored, as with an instance not created through
     * newInstance.
     */
    fun showDialog() {
        mFragmentManager?.let {
            this.showDialog(it, this@ShareLiveDialogFragment.tag)
        }
    }
}
