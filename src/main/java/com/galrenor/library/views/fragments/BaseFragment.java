/*
 * Base class for fragments hosted in DashboardActivity. It keeps the host in dashboardActivity,
 * and newFaqFragment swaps a NewFaqFragment with the given title and url into the frame container.
 * The swap is put on the back stack, so back returns to the calling fragment.
 */
package com.galrenor.library.views.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.views.dashboard.DashboardActivity;

public class BaseFragment extends Fragment {
    DashboardActivity dashboardActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        dashboardActivity = (DashboardActivity) context;
    }
    void newFaqFragment(String title, String url){
        NewFaqFragment newFaqFragment = new NewFaqFragment();
        newFaqFragment.setTitle(title);
        newFaqFragment.setUrl(url);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame ,newFaqFragment, getString(R.string.str_new_faq_fragment));
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
