/*
 * A status overlay for a player that inflates loading, error and empty layouts once into this
 * FrameLayout and switches between them. Each show method first makes the container visible and
 * then leaves exactly one child visible, while hide turns off all three and the container. Retry
 * and close taps go to listeners kept in fields and read at click time. Only the error state
 * writes the icon and message into its views.
 */
package com.selreria.lib_live.ui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
/**
 * Custom StatusView for displaying various playback states.
 * Includes views for loading, error, and empty states.
 */
class PlayerPagerStatusView : FrameLayout, StatusView {

    /**
     * Set through setRetryListener; while null, retry taps do nothing.
     */
    private var retryListener: (() -> Unit)? = null
    /**
     * Used by the close icons of all three states, so one listener handles closing from any of
     * them.
     */
    private var closeListener: (() -> Unit)? = null

    /**
     * Every constructor calls initViews, so the children exist before any show or hide call.
     */
    constructor(context: Context) : super(context) {
        initViews(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        initViews(attrs, defStyle)
    }

    /**
     * Initialize all child views in their inflated state and set visibility to GONE.
     * Views will be shown/hidden based on the current status.
     */
    private fun initViews(attrs: AttributeSet?, defStyle: Int) {
        // Later children of a FrameLayout draw on top, so the empty layout stacks above loading,
        // and loading above error.
        setupErrorView()
        setupLoadingView()
        setupEmptyView()
        // Runs after all three inflates because it looks up each child by id and needs them
        // present.
        hide()
    }

    private fun setupErrorView() {
        // findViewById here searches the whole container, so ids must stay unique across the three
        // layouts.
        View.inflate(context, R.layout.lib_live_layout_player_page_status_error, this).apply {
            val errorView = findViewById<ConstraintLayout>(R.id.errorView)
            val btnRetry = errorView.findViewById<NormalRoundedButton>(R.id.btnRetry)
            btnRetry.clickWithTrigger {
                retryListener?.invoke()
            }
            val ivClose = errorView.findViewById<ImageView>(R.id.ivClose)
            ivClose.clickWithTrigger {
                closeListener?.invoke()
            }

        }
    }

    private fun setupLoadingView() {
        View.inflate(context, R.layout.lib_live_layout_palyer_pager_status_loading, this).apply {
            val loadingView = findViewById<ConstraintLayout>(R.id.loadingView)
            val ivLoadingClose = loadingView.findViewById<ImageView>(R.id.ivLoadingClose)
            ivLoadingClose.clickWithTrigger {
                closeListener?.invoke()
            }
        }
    }

    private fun setupEmptyView() {
        View.inflate(context, R.layout.lib_live_layout_player_page_status_empty, this).apply {
            val emptyView = findViewById<ConstraintLayout>(R.id.emptyView)
            val ivEmptyClose = emptyView.findViewById<ImageView>(R.id.ivEmptyClose)
            ivEmptyClose.clickWithTrigger {
                closeListener?.invoke()
            }
        }
    }


    /**
     * Makes the container visible first, because hide leaves it GONE. Then exactly one state
     * view is shown.
     */
    override fun showLoading() {
        visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.errorView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.emptyView).visibility = View.GONE
    }

    override fun hide() {
        findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.errorView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.emptyView).visibility = View.GONE
        visibility = View.GONE
    }

    override fun showEmpty(icon: Drawable?, message: CharSequence?) {
        visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.errorView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.emptyView).visibility = View.VISIBLE
    }

    /**
     * Text and image are written on every call, so a null message clears the previous text and a
     * null icon clears the image.
     */
    override fun showError(icon: Drawable?, message: String?) {
        visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.loadingView).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.errorView).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.emptyView).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.errorView)
            .findViewById<TextView>(R.id.tvErrorMsg)
            .text = message

        findViewById<ConstraintLayout>(R.id.errorView)
            .findViewById<ImageView>(R.id.ivErrorIcon)
            .setImageDrawable(icon)
    }

    override fun showEmpty(message: CharSequence?) {
        val icon = ResourcesCompat.getDrawable(
            resources,
            com.selreria.theme.R.drawable.theme_ic_no_data,
            null
        )
        showEmpty(icon, message)
    }

    /**
     * Defaults to this module's network-error drawable, then delegates to the overload that writes
     * both icon and message.
     */
    override fun showError(message: String?) {
        val icon = ResourcesCompat.getDrawable(
            resources,
            R.drawable.theme_ic_network_error,
            null
        )
        showError(icon, message)
    }

    override fun setRetryListener(listener: (() -> Unit)?) {
        this.retryListener = listener
    }

    /**
     * Not part of StatusView, so callers need this concrete type to set it.
     */
    fun setCloseListener(listener: (() -> Unit)?) {
        this.closeListener = listener
    }
}
