/*
 * Reacts to the call log ViewPager. Scroll-state changes end edit mode on one of CallLogActivity's
 * page fragments, and page selection restyles the three tab views. firstPageFragment may be null;
 * when it is, the second and third fragments are treated as the first two pages. onPageSelected
 * gives the selected tab its selected background and white text, and gives the other two their
 * plain background and black text.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{

    final CallLogActivity activity;

    TabPageChangeListener(CallLogActivity activity)
    {
    
        this.activity = activity;
    }

    // Leaves edit mode on the fragment of the given page.
    @Override
    public final void onPageScrollStateChanged(int i)
    {
        // The argument is the ViewPager scroll state: 0 idle, 1 dragging, 2 settling. Dragging
        // ends edit mode on the second fragment, or the third when there is no first. Settling
        // ends it on the third. Idle ends it on the first, or the second when there is no first.
        switch(i)
        {
        case 1:
            // without a first fragment, page 1 holds the third
            (activity.firstPageFragment != null ? activity.secondPageFragment : activity.thirdPageFragment).exitEditMode();
            break;

        case 2:
            activity.thirdPageFragment.exitEditMode();
            break;

        case 0:
            if(activity.firstPageFragment != null)
            {
                activity.firstPageFragment.exitEditMode();
                return;
            } else
            {
                activity.secondPageFragment.exitEditMode();
                return;
            }
        }
    }

    /**
     * Scroll offsets are not used.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    	
    }

    // Highlights the tab of the given page.
    @Override
    public final void onPageSelected(int position)
    {
        // Positions 0, 1 and 2 map to the left, middle and right tab. For example, position 1
        // gives the middle tab the selected background and white text, while left and right get
        // plain backgrounds and black text. Any other position leaves the tabs unchanged.
        switch(position)
        {
        case 0:
            activity.leftTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_left_selected);
            activity.middleTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_middle);
            activity.rightTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_right);
            activity.leftTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.white));
            activity.middleTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.black));
            activity.rightTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.black));
            break;

        case 1:
            activity.leftTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_left);
            activity.middleTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_middle_selected);
            activity.rightTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_right);
            activity.leftTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.black));
            activity.middleTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.white));
            activity.rightTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.black));
            break;

        case 2:
            activity.leftTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_left);
            activity.middleTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_middle);
            activity.rightTab.setBackgroundResource(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.drawable.viewpager_tab_background_right_selected);
            activity.leftTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.black));
            activity.middleTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.black));
            activity.rightTab.setTextColor(activity.getResources().getColor(com.elvalio.mobiledialer.gomti_telecom_new.one_express.R.color.white));
            break;
        }
    }
}
