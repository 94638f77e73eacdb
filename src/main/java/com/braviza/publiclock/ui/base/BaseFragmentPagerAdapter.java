/*
 * Pages a replaceable list of BaseFragments on top of FragmentStatePagerAdapter. instantiateItem
 * and destroyItem make the base class's fragment instance agree with the list's entry.
 * getItemPosition reports fragments dropped from the list as POSITION_NONE, so setFragment
 * followed by notifyDataSetChanged rebuilds the pages. saveState returns null, so no page state is
 * kept.
 */
package com.braviza.publiclock.ui.base;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseFragmentPagerAdapter 适配器
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter{

    private List<BaseFragment> listFragment;
    private FragmentManager fragmentManager;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        listFragment = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class may return an instance it already holds for this position. If that is not
        // the list's fragment, the list's fragment is added to the container right away, even
        // after state was saved, and is returned instead.
        BaseFragment instantiated = (BaseFragment) super.instantiateItem(container, position);
        BaseFragment fragment = listFragment.get(position);
        if (instantiated == fragment) {
            return instantiated;
        }

        fragmentManager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BaseFragment fragment = (BaseFragment) object;
        // Fragments still in the list go through the base class's state-saving destroy. Fragments
        // dropped by setFragment are removed outright.
        if (listFragment.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        BaseFragment fragment = (BaseFragment) object;
        // For example, with [A,B,C] replaced by [C,A], C reports 0 and A reports 1, while B
        // reports POSITION_NONE, so the pager destroys B.
        return fragment.isAdded() && listFragment.contains(object) ? listFragment.indexOf(object) : POSITION_NONE;
    }

    /**
     *  设置fragmentList,并刷新页面
     * @param listFragment 页面列表
     */
    public void setFragment(List<BaseFragment> listFragment){
        // The caller's list is kept by reference, not copied, so later edits to it change the
        // pages. notifyDataSetChanged makes the pager ask for positions again. An empty list gives
        // zero pages.
        this.listFragment = listFragment;
        notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means nothing is restored, so after recreation the pages come from
        // whatever list is set.
        return null;
    }
}
