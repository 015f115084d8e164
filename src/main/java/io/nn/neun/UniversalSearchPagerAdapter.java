/*
 * Feeds a view pager with one page per tab, each built from a copied tab type and the shared media
 * type. It keeps a position-to-fragment map of the pages that exist, so the screen can reach them.
 * getItem runs only for a page the manager does not already hold, and instantiateItem records
 * whichever fragment comes back. Only the visible page is moved to resumed.
 */
package io.nn.neun;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;

import java.util.ArrayList;

/**
 * One UniversalSearchHistoryLiveFragment page per tab type of the universal search / favourites / history screen.
 */
public class UniversalSearchPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Set by the caller rather than taken from the lists; it must not exceed either list's size,
     * since getItem and getPageTitle index them with every position below it.
     */
    private final int pageCount;
    private final ArrayList<String> tabTypes;
    private final ArrayList<String> tabTitles;
    private final String mediaType;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public UniversalSearchPagerAdapter(FragmentManager fm, int pageCount, ArrayList<String> tabTypes,
                                       UniversalSearchHistoryLiveActivity activity, ArrayList<String> tabTitles, String mediaType) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
        // Copies: the activity clears its own lists on every load, while this adapter may still
        // be on the pager.
        this.tabTypes = new ArrayList<>(tabTypes);
        this.tabTitles = new ArrayList<>(tabTitles);
        this.mediaType = mediaType;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return UniversalSearchHistoryLiveFragment.newInstance(tabTypes.get(position), mediaType);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns a restored fragment without calling getItem when the manager already holds
        // one, so recording here rather than in getItem also catches pages brought back after
        // recreation.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page made for this position, or null while it is not made. */
    public Fragment getFragmentAt(int position) {
        return pages.get(position);
    }
}
