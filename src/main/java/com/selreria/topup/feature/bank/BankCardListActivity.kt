/*
 * Lists the user's bank cards and adds a footer row while the card limit is not reached. The view
 * model fetches the list on every resume. The myCards observer rebuilds the adapter items with the
 * cards first, then the max count as an Int. The adapter picks a delegate by item class: BankCard
 * rows use the card delegate and Int rows use the footer delegate.
 */
package com.selreria.topup.feature.bank

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMActivity
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.selreria.topup.feature.bank.itemdelegate.BankCardFooterViewDelegate
import com.selreria.topup.feature.bank.itemdelegate.BankCardViewDelegate
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.topup_layout_activity_bank_card_list.*

@Route(path = "/topup/bank_card_list_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankCardListActivity : BaseVMActivity<BankCardListViewModel>() {
    private val mAdapter = MultiTypeAdapter().apply {
        register(BankCard::class.java, BankCardViewDelegate())
        // javaObjectType registers java.lang.Integer, the boxed class that an Int has inside the
        // List<Any>.
        register(Int::class.javaObjectType, BankCardFooterViewDelegate())
    }

    override fun layoutId() = R.layout.topup_layout_activity_bank_card_list

    override fun initView() {
        setCustomTitle(getString(R.string.topup_title_bank_card))
        this.recyclerView.adapter = mAdapter
        this.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every row gets a 20 dp top and 25 dp sides. Only the last row also gets a 20 dp
                // bottom.
                outRect.top = SmartUtil.dp2px(20.0f)
                // Position + 1 equals size only for the last row. For example, with 3 items this
                // is position 2.
                if (parent.getChildAdapterPosition(view) + 1 == mAdapter.items.size)
                    outRect.bottom = SmartUtil.dp2px(20.0f)
                outRect.left = SmartUtil.dp2px(25.0f)
                outRect.right = outRect.left
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again each time the screen resumes.
        mViewModel.refresh()
    }

    override fun initViewModel(vm: BankCardListViewModel) {
        vm.myCards.observe(this, Observer {
            val items = ArrayList<Any>()
            it?.card?.let { cards ->
                items.addAll(cards)
            }

            // A footer item is shown while more cards may be added
            val maxCard = it?.max ?: 0
            val currentCard = it?.card?.size ?: 0
            // With max 3 and 2 cards, a footer holding 3 is appended. With 3 cards, no footer is
            // added. A null response gives 0 and 0, so there is no footer.
            if (maxCard > currentCard) {
                items.add(maxCard)
            }

            mAdapter.items = items
            // The whole list is replaced, so every row is rebound.
            mAdapter.notifyDataSetChanged()
        })
    }

    override fun viewModel() = BankCardListViewModel::class.java
}
