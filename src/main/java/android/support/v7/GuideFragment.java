/*
 * Pages through the club list, one SchedaClubFragment per club, with arrow navigation and hidden
 * tabs. The page index is kept in position: it is read from the arguments, applied when the view
 * is built, and updated on every page change. Each change passes the current club's id to
 * LeagueDataStore.selectDay and rebuilds the options menu. While attached, the fragment observes
 * the object returned by gh.o(home) and refreshes its pages when notified with 0.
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
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.beldarix2015.view.CenteringTabLayout;
import com.beldarix.beldarix2015.view.SplitToolbar;
import com.beldarix.beldarix2015.view.ViewPager2ArrowIndicator;
import com.beldarix.nations.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class GuideFragment extends Fragment implements Observer {
	/**
	 * Holds the current page index. Because the instance is retained, it survives recreation and
	 * restores the page when the view is rebuilt.
	 */
	private int position;

	private BeldaRixHome home;
	private ViewPager2ArrowIndicator arrowIndicator;

	private GuidePagerAdapter adapter;

	private ViewPager2 pager;

	private CenteringTabLayout tabLayout;
	private SplitToolbar bottomToolbar;

	private void bindTab(TabLayout.Tab tab, int position) {
		tab.setText(adapter.getPageTitle(position));
	}

	/**
	 * Relies on onCreateView having assigned bottomToolbar. If it runs earlier, it throws a
	 * NullPointerException.
	 */
	private void hideBottomToolbar() {
		bottomToolbar.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The host must be a BeldaRixHome. Any other host fails here with a
			// ClassCastException, before an observer is registered.
			home = (BeldaRixHome) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onViewSelected");
		}

		// Needs home to be set, which is why registration follows the cast. onDetach removes the
		// same observer.
		gh as = gh.o(home);
		as.addObserver(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must be present. A missing "position" key yields 0, the Bundle default for
		// getInt.
		position = getArguments().getInt("position");

		setRetainInstance(true);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops any items already in the menu, so this page contributes no menu items of its own.
		menu.clear();
		home.setFragmentTitle(this, getString(R.string.guida), "");
		hideBottomToolbar();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager_minitab, container, false);

		pager = view.findViewById(R.id.view_pager);
		tabLayout = view.findViewById(R.id.tablayout);
		// The tabs stay hidden, but the mediator still binds their titles.
		tabLayout.setVisibility(View.GONE);

		arrowIndicator = view.findViewById(R.id.viewPagerArrowIndicator);
		arrowIndicator.setColor(R.color.white);
		arrowIndicator.setViewPager(pager);

		adapter = new GuidePagerAdapter(this);
		pager.setAdapter(adapter);

		// Selects a club only for a valid index. For example, position 5 with 3 clubs skips both
		// the jump and selectDay, and the pager stays on page 0.
		if((position>=0)&&(position<LeagueDataStore.getInstance().clubList.size())) {
			pager.setCurrentItem(position, false);
			LeagueDataStore.selectDay(home, LeagueDataStore.getInstance().clubList.get(position).getClubId());
		}

		TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager, (tab, index) -> bindTab(tab, index));
		mediator.attach();

		pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int mposition) {
				position = mposition;
				// Page indices come from the adapter, whose count is clubList.size(), so this
				// bound only matters if the list shrank.
				if (position < LeagueDataStore.getInstance().clubList.size()) {
					LeagueDataStore.selectDay(home, LeagueDataStore.getInstance().clubList.get(position).getClubId());
				}
				if(home != null) {
					// Rebuilding the menu runs onCreateOptionsMenu again, which resets the title
					// and hides the bottom toolbar.
					home.supportInvalidateOptionsMenu();
				}
			}
		});

		bottomToolbar = view.findViewById(R.id.bottom_toolbar);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Must run before home is cleared, because gh.o takes home.
		gh as = gh.o(home);
		as.deleteObserver(this);
		home = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Moves are clamped to the pages that exist. For example, with 4 pages on index 3, "next"
		// does nothing but still reports the item as handled.
		switch (item.getItemId()) {
			case R.id.action_previous:
				if(pager.getCurrentItem()>0) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
				return true;
			case R.id.action_next:
				if(pager.getCurrentItem()<(adapter.getItemCount()-1)) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof gh) {
			// Expects data to be a non-null Integer. Only the value 0 refreshes the pages; other
			// values are ignored.
			if ((Integer)data == 0) {
				// The adapter is null until onCreateView has run.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Its page count and titles follow LeagueDataStore's clubList. Each index becomes its own
	 * SchedaClubFragment.
	 */
	private class GuidePagerAdapter extends FragmentStateAdapter {
		public GuidePagerAdapter(Fragment fragment) {
			super(fragment);
		}

		@Override
		@NonNull
		public Fragment createFragment(int position) {
			return SchedaClubFragment.newInstance(position);
		}

		@Override
		public int getItemCount() {
			return LeagueDataStore.getInstance().clubList.size();
		}

		public CharSequence getPageTitle(int position) {
			Vector<ClubEntry> entries = LeagueDataStore.getInstance().clubList;
			// Returns null for indices past the end of the list.
			if(position<entries.size()) {
				return entries.get(position).name;
			}
			return null;
		}
	}
}
