/*
 * Keeps three pager tabs in step with the page shown, and takes the list fragments out of
 * selection mode as the pager moves.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    /**
     * The activity supplies the three tab views, the delete button methods and both list fragments
     * that this listener works on.
     */
    final IMSFragmentActivity activity;

    TabPageChangeListener(final IMSFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // The selected page's tab gets its _selected background and white text, and the other two
        // get the plain background and black text; positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
                activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.showDeleteButton();
                return;
            case 1:
                activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
                activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
                activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.showDeleteButton();
                return;
            case 2:
                activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
                activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
                activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
                activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
                activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.white));
                // Only page 2 hides the delete button; pages 0 and 1 show it.
                activity.hideDeleteButton();
        }
    }

    /**
     * Scroll progress is not used; only the selected page and the scroll state matter.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (state) {
            // When the pager settles, the history list leaves selection mode, and when a drag
            // starts, the contacts list does. SCROLL_STATE_SETTLING does neither.
            case ViewPager.SCROLL_STATE_IDLE:
                activity.historyFragment.exitSelectionMode();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                activity.contactsFragment.exitSelectionMode();
                break;
        }
    }
}
