/*
 * Pages through the entries of ProbFormModel, one ProbFormPageFragment per entry, with each tab
 * titled "home - away". While attached, the fragment observes both ProbFormModel and PlayerCache.
 * Any notification from either refreshes the pages and, when the day is known, the title. Both
 * models are reloaded when the view is created and on the refresh action. Ads are shown on
 * creation and on every page change unless home reports hasNoAds.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.util.AdManager;
import com.beldarix.beldarix2015.view.CenteringTabLayout;
import com.beldarix.beldarix2015.view.SplitToolbar;
import com.beldarix.beldarix2015.view.ViewPager2ArrowIndicator;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class ProbFormFragment extends Fragment implements Observer {
	private int position;

	private BeldaRixHome home;
	private ViewPager2ArrowIndicator arrowIndicator;

	private ProbFormPagerAdapter adapter;

	private ViewPager2 pager;
	private TabLayout tabLayout;

	private SplitToolbar bottomToolbar;

	/**
	 * Stores the initial page index under "position", which onCreate reads back.
	 */
	public static ProbFormFragment newInstance(int position) {
		ProbFormFragment fragment = new ProbFormFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Called from each onCreateOptionsMenu. Clearing before inflating keeps pager_tb_menu from
	 * being added twice, and item clicks are routed to onOptionsItemSelected.
	 */
	private void setupToolbar() {
		bottomToolbar.setVisibility(View.GONE);
		bottomToolbar.getMenu().clear();
		bottomToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return onOptionsItemSelected(item);
			}
		});
		bottomToolbar.inflateMenu(R.menu.pager_tb_menu);
	}

	private void bindTab(TabLayout.Tab tab, int position) {
		tab.setText(adapter.getPageTitle(position));
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			home = (BeldaRixHome) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}

		// Both subscriptions lead to update; onDetach removes them.
		ProbFormModel.getInstance().addObserver(this);
		PlayerCache.getInstance().addObserver(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		position = getArguments().getInt("position");

		setRetainInstance(true);

		setHasOptionsMenu(true);

		// home is set in onAttach, which runs before onCreate, so it is non-null here.
		if(!home.hasNoAds()) {
			AdManager.showAds(home);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		setupToolbar();
		// The subtitle appears only when the day is known. For example, day 12 gives the giornata
		// string followed by " 12"; day 0 gives an empty subtitle.
		home.setFragmentTitle(this, getString(R.string.prob_form),
				(ProbFormModel.getInstance().summary.day!=0?(getString(R.string.giornata)+" "+ProbFormModel.getInstance().summary.day):""));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager_minitab, container, false);

		pager = view.findViewById(R.id.view_pager);
		// The view is cast to CenteringTabLayout but stored as a plain TabLayout.
		tabLayout = (CenteringTabLayout) view.findViewById(R.id.tablayout);

		arrowIndicator = view.findViewById(R.id.viewPagerArrowIndicator);
		arrowIndicator.setColor(R.color.white);
		arrowIndicator.setViewPager(pager);

		adapter = new ProbFormPagerAdapter(this);
		pager.setAdapter(adapter);

		// Unlike GuideFragment, the index is not checked against items. At this point the list may
		// still be empty before the load.
		pager.setCurrentItem(position, false);

		TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager, (tab, index) -> bindTab(tab, index));
		mediator.attach();

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int mposition) {
                position = mposition;
                // Skips ads when the fragment is no longer attached to an activity.
                if(getActivity() != null) {
                    if(!home.hasNoAds()) {
                        AdManager.showAds(home);
                    }
                }
            }
        });

		bottomToolbar = view.findViewById(R.id.bottom_toolbar);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// home is not cleared here, unlike in GuideFragment.
		ProbFormModel.getInstance().deleteObserver(this);
		PlayerCache.getInstance().deleteObserver(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Next and previous are clamped to the existing pages and always report the item as
		// handled.
		case R.id.action_next:
			if(pager.getCurrentItem()<(adapter.getItemCount()-1)) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			return true;
		case R.id.action_previous:
			if(pager.getCurrentItem()>0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
			return true;
		// Reloads both models. Their notifications then reach update, which refreshes pages and
		// title.
		case R.id.action_refresh:
			// Reload prob form
			ProbFormModel.loadProbForm(home);

			// reload players
			PlayerCache.startLiveUpdate(home, 0);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Nothing else starts a load: the cached lineups show at once and both models refresh,
		// as the refresh action does.
		ProbFormModel.loadProbForm(home);
		PlayerCache.startLiveUpdate(home, 0);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Ignores observable and data, so every notification from either model refreshes the
		// pages.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// When the day is 0, the previously set title is left unchanged.
		if(ProbFormModel.getInstance().summary.day != 0) {
			home.setFragmentTitle(this, getString(R.string.prob_form), getString(R.string.giornata)+" "+ProbFormModel.getInstance().summary.day);
		}
	}

	/**
	 * The page count is ProbFormModel's items.size(), and each index becomes a
	 * ProbFormPageFragment.
	 */
	private class ProbFormPagerAdapter extends FragmentStateAdapter {
		public ProbFormPagerAdapter(Fragment fragment) {
			super(fragment);
		}

		@Override
		@NonNull
		public Fragment createFragment(int position) {
			return ProbFormPageFragment.newInstance(position);
		}

		@Override
		public int getItemCount() {
			return ProbFormModel.getInstance().items.size();
		}

		public CharSequence getPageTitle(int position) {
			Vector<ProbForm> entries = ProbFormModel.getInstance().items;
			// Returns null for indices past the end of items.
			if(position<entries.size()) {
				ProbForm entry = entries.get(position);
				return entry.homeTeam+" - "+entry.awayTeam;
			}
			return null;
		}
	}
}
