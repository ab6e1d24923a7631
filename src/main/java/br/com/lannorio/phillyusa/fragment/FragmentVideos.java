package br.com.lannorio.phillyusa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.SplashActivity;
import br.com.lannorio.phillyusa.adapters.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabbed videos screen. The pager is built lazily, once for each view, when it is first shown to
 * the user.
 */
public class FragmentVideos extends Fragment {

    private boolean firstTime = true;
    private View vw;
    private ViewPager viewPager;
    /**
     * Counts the always-present Videos and Favorites pages; becomes 3 when the playlist page is
     * added.
     */
    private int tabs = 2;

    public static FragmentVideos newInstance() {
        return new FragmentVideos();
    }

    /**
     * Must run only once per view and only after onViewCreated has stored vw; a second call would
     * add another playlist increment to tabs.
     */
    public void loadVideos() {
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFragment(FragmentVideosList.newInstance(), getResources().getString(R.string.videos));

        // The Boolean flag is unboxed here, so it must be non-null before this runs.
        if (SplashActivity.appData.getVideos().getPlaylist()) {
            adapter.addFragment(FragmentPlaylist.newInstance(), getResources().getString(R.string.playlist));
            tabs++;
        }

        // The order of addFragment calls sets the tab order: Videos, optional Playlist, then
        // Favorites.
        adapter.addFragment(FragmentFavorite.newInstance(getActivity()),
                getResources().getString(R.string.fav));

        viewPager = vw.findViewById(R.id.videoViewPager);
        // A limit equal to the page count keeps every page alive, so switching tabs never rebuilds
        // a list.
        viewPager.setOffscreenPageLimit(tabs);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = vw.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vw = view;
        // A new view has an empty pager, so its pages are loaded again. The visible hint can come
        // before the view, so it is given again once the view is attached.
        firstTime = true;
        tabs = 2;
        view.post(new Runnable() {
            @Override
            public void run() {
                setUserVisibleHint(getUserVisibleHint());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false until the view is attached, so a hint that arrives earlier does not
        // trigger loading.
        if (isVisible() && isVisibleToUser) {
            if (firstTime) {
                // Cleared before loading so that repeated visibility hints never build the adapter
                // twice.
                firstTime = false;
                loadVideos();
            }
        }
    }
}
