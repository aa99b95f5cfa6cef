/*
 * Share dialog for an invite. The InviteDetail given to newInstance is stored in the fragment
 * arguments. The base share dialog then takes the layout, share link and view setup from the
 * overrides here. down_url is both the share link and the QR code content, and image_url fills the
 * background.
 */
package com.selreria.main.ui.dialog

import android.widget.ImageView
import androidx.core.os.bundleOf
import com.selreria.common.cache.ImageLoader
import com.selreria.common.dialog.BaseShareDialogFragment
import com.selreria.common.utils.QRCodeGenerator
import com.selreria.main.R
import com.selreria.main.bean.InviteDetail
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class InviteDialogFragment:BaseShareDialogFragment() {

    companion object{
        private const val ARG_INVITE_DATA = "arg_invite_data"
        /**
         * Keeping the data in arguments lets it survive fragment re-creation, and bundleOf needs
         * InviteDetail to be Parcelable.
         */
        fun newInstance(data: InviteDetail):InviteDialogFragment{
            return InviteDialogFragment().apply {
                arguments = bundleOf(
                    ARG_INVITE_DATA to data
                )
            }
        }
    }

    override fun getShareLayoutId(): Int {
        return R.layout.main_dialog_invite_share
    }

    override fun getShareUrl(): String {
        // Empty when the arguments or down_url are missing.
        return (arguments?.getParcelable(ARG_INVITE_DATA) as InviteDetail?)?.down_url ?: ""
    }

    override fun initSubView() {
        // The detail is read again here instead of being cached. A null detail passes nulls on to
        // the loader and the QR generator.
        val inviteDetail = arguments?.getParcelable(ARG_INVITE_DATA) as InviteDetail?
        // 邀请背景图
        ImageLoader.loadImage(inviteDetail?.image_url,view?.findViewById(R.id.ivInviteBg))
        // 二维码
        QRCodeGenerator.createQRCodeBitmap(inviteDetail?.down_url,512)
            .let {
                view?.findViewById<ImageView>(R.id.ivInviteQr)?.setImageBitmap(it)
            }
    }

}
