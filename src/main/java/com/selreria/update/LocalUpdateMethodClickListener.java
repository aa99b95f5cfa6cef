/*
 * Click handler that holds an UpdateVersionBean, a LocalUpdateMethod and a FragmentActivity, all
 * fixed at construction. Each click calls LocalUpdateMethod.handleCheckClick with those three
 * values plus the clicked view.
 */
package com.selreria.update;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selreria.common.data.entitys.update.UpdateVersionBean;

public final class LocalUpdateMethodClickListener
    implements View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        // The argument order is bean, method, activity, then view, which differs from the
        // constructor's field order.
        LocalUpdateMethod.handleCheckClick(bean, method, activity, view);
    }

    public final UpdateVersionBean bean;
    public final LocalUpdateMethod method;
    public final FragmentActivity activity;

    public LocalUpdateMethodClickListener(UpdateVersionBean updateversionbean, LocalUpdateMethod localupdatemethod, FragmentActivity fragmentactivity)
    {
        bean = updateversionbean;
        method = localupdatemethod;
        activity = fragmentactivity;
    }
}
