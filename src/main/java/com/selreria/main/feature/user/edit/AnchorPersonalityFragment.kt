/*
 * Shows an anchor's height, weight, constellation and tags, and lets the user open an editor for
 * each. Every row reads from one activity-scoped view model: clicks either store which field to
 * edit and navigate, or open a picker dialog. The observer set in onViewCreated fills the rows
 * whenever mAnchorPersonality changes. initView fills the constellation names before requesting
 * data, because the observer looks up names by index.
 */
package com.selreria.main.feature.user.edit

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.main.AnchorLabelBean
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.extensions.toIntOrZero
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.feature.live.room.viewdelegate.TagItemViewDelegate
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AnchorPersonalityFragment: BaseFragment() {

    /**
     * Scoped to the host activity, so values set here, such as mUserFieldEnum, stay readable by
     * other fragments in that activity that get the view model the same way.
     */
    private val mViewModel: AnchorPersonalityViewModel by activityViewModels()
    /**
     * Each AnchorLabelBean is drawn by TagItemViewDelegate; the observer replaces the whole item
     * list.
     */
    private val mAdapter = MultiTypeAdapter().apply {
        register(AnchorLabelBean::class.java,TagItemViewDelegate())
    }

    private fun enterAnchorUpdateFrag(){
        findNavController().navigate(R.id.anchor_personality_to_update)
    }

    private fun enterAnchorTagFrag(){
        findNavController().navigate(R.id.anchor_personality_to_label)
    }

    /**
     * Cleared first so repeated calls never duplicate names; the order Aries to Pisces puts Aries
     * at index 0 and Pisces at index 11.
     */
    private fun initConstellationList(){
        mViewModel.mConstellationList.clear()
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_aries))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_taurus))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_gemini))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_cancer))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_leo))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_virgo))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_libra))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_scorpio))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_sagittarius))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_capricorn))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_aquarius))
        mViewModel.mConstellationList.add(ResUtils.string(R.string.common_pisces))
    }

    private fun initLabelListView(){
        // The !! throws if no view exists yet, so this must run after the layout is inflated.
        view?.findViewById<RecyclerView>(R.id.rvLabelList)!!.adapter = mAdapter
    }

    override fun getLayoutId() = R.layout.main_frag_anchor_personality

    override fun initView(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<TextView>(R.id.tvFragTitle)?.text = ResUtils.string(R.string.common_anchor_personality)

        this.view?.findViewById<NormalNavigationBar>(R.id.navHeight)!!.titleTextView.text =
            ResUtils.string(R.string.common_anchor_height_unit)
        this.view?.findViewById<NormalNavigationBar>(R.id.navWeight)!!.titleTextView.text =
            ResUtils.string(R.string.common_anchor_weight_unit)
        // The field is stored before navigating so the shared update screen can tell whether to
        // edit height or weight.
        this.view?.findViewById<NormalNavigationBar>(R.id.navHeight)?.clickWithTrigger {
            mViewModel.mUserFieldEnum = UserFieldEnum.ANCHOR_HEIGHT
            enterAnchorUpdateFrag()
        }
        this.view?.findViewById<NormalNavigationBar>(R.id.navWeight)?.clickWithTrigger {
            mViewModel.mUserFieldEnum = UserFieldEnum.ANCHOR_WEIGHT
            enterAnchorUpdateFrag()
        }

        this.view?.findViewById<NormalNavigationBar>(R.id.navConstellation)?.clickWithTrigger {
            ConstellationPickerDialogFragment().show(childFragmentManager, "")
        }

        this.view?.findViewById<NormalNavigationBar>(R.id.navTag)?.clickWithTrigger {
            enterAnchorTagFrag()
        }

        // Back simply delegates to the activity's back handling.
        this.view?.findViewById<ImageView>(R.id.ivFragBack)?.clickWithTrigger{
            activity?.onBackPressed()
        }

        // The names must be in place before data arrives, since the observer indexes this list.
        initConstellationList()
        initLabelListView()
        // Results come back through mAnchorPersonality and are applied in initViewModel.
        mViewModel.getAnchorExtraInfo()
    }

    private fun initViewModel(){
        // Bound to viewLifecycleOwner, so updates stop when this fragment's view is destroyed.
        mViewModel.mAnchorPersonality.safeObserve(viewLifecycleOwner){
            view?.findViewById<NormalNavigationBar>(R.id.navHeight)!!.descriptionTextView.text =
                it.height
            view?.findViewById<NormalNavigationBar>(R.id.navWeight)!!.descriptionTextView.text =
                it.weight
            // A null or non-numeric value becomes 0, which falls outside 1..12 and leaves the row
            // text unchanged; "5" gives index 4, Leo.
            mViewModel.mConstellationSelect = it.constellation?.toIntOrZero() ?: 0
            // The selection is 1-based, the constellation list is 0-based
            if (mViewModel.mConstellationSelect in 1..12){
                view?.findViewById<NormalNavigationBar>(R.id.navConstellation)!!
                    .descriptionTextView.text = mViewModel.mConstellationList[mViewModel.mConstellationSelect - 1]
            }

            // A null label list keeps the tags already shown; notifyDataSetChanged redraws every
            // row.
            it.label?.let { labelBeans ->
                mAdapter.items = labelBeans
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is registered before the base class handles view creation.
        initViewModel()
        super.onViewCreated(view, savedInstanceState)
    }
}
