package com.selreria.main.feature.main;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selreria.common.utils.SvgaUtils;

/**
 * Bottom-navigation selection listener that keeps a BaseMainFragment and a SvgaUtils from
 * construction and passes both, with the tapped item, to
 * BaseMainFragment.onMainNavigationItemSelected. That method's boolean decides whether the
 * navigation view shows the item as selected.
 */
public final class MainNavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final BaseMainFragment fragment;
    /**
     * The same SvgaUtils object is reused for every selection made through this listener.
     */
    public final SvgaUtils utils;

    public MainNavigationItemListener(BaseMainFragment baseMainFragment, SvgaUtils svgaUtils) {
        super();
        this.fragment = baseMainFragment;
        this.utils = svgaUtils;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        return BaseMainFragment.onMainNavigationItemSelected(this.fragment, this.utils, menuItem);
    }
}
