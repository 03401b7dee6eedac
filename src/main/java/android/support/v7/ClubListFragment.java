/*
 * Shows a fixed list of news categories in a RecyclerView; a tap selects that category and loads
 * its news through NewsManager. The fragment observes NewsManager from onAttach to onDetach and
 * refreshes the adapter on each notification once its view exists. The hosting context must be the
 * home activity type, or onAttach throws.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.beldarix2015.activity.BeldaRixHome;
import com.beldarix.nations.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ClubListFragment extends Fragment implements Observer {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    private BeldaRixHome home;

    /**
     * Builds a new list on each call: the default category first, then the Calciomercato entry,
     * then one entry for each of twenty clubs in alphabetical order, each with a display name, a
     * lowercase key and an image resource.
     */
    public static ArrayList<ArticleCategory> getClubs(){
        ArrayList<ArticleCategory> entries = new ArrayList<>();

        entries.add(ArticleCategory.defaultCategory());

        entries.add(new ArticleCategory("Calciomercato",   "calciomercato", R.drawable.bg_seriea));
        entries.add(new ArticleCategory("Atalanta",    "atalanta", R.drawable.img_scheda_club_12));
        entries.add(new ArticleCategory("Benevento",   "benevento", R.drawable.img_scheda_club_34));
        entries.add(new ArticleCategory("Bologna",     "bologna", R.drawable.img_scheda_club_17));
        entries.add(new ArticleCategory("Cagliari",    "cagliari", R.drawable.img_scheda_club_11));
        entries.add(new ArticleCategory("Crotone",     "crotone", R.drawable.img_scheda_club_32));
        entries.add(new ArticleCategory("Fiorentina",  "fiorentina", R.drawable.img_scheda_club_3));
        entries.add(new ArticleCategory("Genoa",       "genoa", R.drawable.img_scheda_club_8));
        entries.add(new ArticleCategory("Inter",       "inter", R.drawable.img_scheda_club_1));
        entries.add(new ArticleCategory("Juventus",    "juventus", R.drawable.img_scheda_club_2));
        entries.add(new ArticleCategory("Lazio",       "lazio", R.drawable.img_scheda_club_20));
        entries.add(new ArticleCategory("Milan",       "milan", R.drawable.img_scheda_club_7));
        entries.add(new ArticleCategory("Napoli",      "napoli", R.drawable.img_scheda_club_4));
        entries.add(new ArticleCategory("Parma",       "parma", R.drawable.img_scheda_club_16));
        entries.add(new ArticleCategory("Roma",        "roma", R.drawable.img_scheda_club_5));
        entries.add(new ArticleCategory("Sampdoria",   "sampdoria", R.drawable.img_scheda_club_9));
        entries.add(new ArticleCategory("Sassuolo",    "sassuolo", R.drawable.img_scheda_club_27));
        entries.add(new ArticleCategory("Spezia",      "spezia", R.drawable.img_scheda_club_35));
        entries.add(new ArticleCategory("Torino",      "torino", R.drawable.img_scheda_club_25));
        entries.add(new ArticleCategory("Udinese",     "udinese", R.drawable.img_scheda_club_10));
        entries.add(new ArticleCategory("Verona",      "verona", R.drawable.img_scheda_club_30));

        return entries;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with the context's description in the message.
            home = (BeldaRixHome)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onViewSelected");
        }

        // Paired with deleteObserver in onDetach, so notifications arrive only while the fragment
        // is attached.
        NewsManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_recyclerview, container, false);

        recyclerView = root.findViewById(R.id.recyclerview_list);

        // The adapter holds its own list from getClubs, and the click positions index into it.
        adapter = new CategoryAdapter(home, getClubs());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArticleCategory cat = adapter.getItem(position);
                // The category is selected before loadNews is called for it.
                NewsManager.selectCategory(home, cat);
                NewsManager.loadNews(home, cat, 0, true);
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(home);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        return root;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        home = null;
        // Stops the NewsManager notifications that update() would otherwise receive after detach.
        NewsManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Registration happens in onAttach, so a notification can arrive before onCreateView has
        // built the adapter.
        if (adapter == null) return;
        adapter.refresh();
        adapter.notifyDataSetChanged();
    }
}
