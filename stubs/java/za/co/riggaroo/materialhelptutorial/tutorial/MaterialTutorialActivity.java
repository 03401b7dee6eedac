// Stand-in for material-help-tutorial (za.co.riggaroo.materialhelptutorial, not served by any
// registry), written from its caller in this tree (TutorialHelper): shows the slides given in the
// "tutorial_items" extra one at a time; the button goes to the next slide, and on the last one
// closes with RESULT_OK (back closes with RESULT_CANCELED).
package za.co.riggaroo.materialhelptutorial.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import za.co.riggaroo.materialhelptutorial.TutorialItem;

public class MaterialTutorialActivity extends AppCompatActivity {

    public static final String MATERIAL_TUTORIAL_ARG_TUTORIAL_ITEMS = "tutorial_items";

    private ArrayList<TutorialItem> items;
    private int position;
    private LinearLayout page;
    private TextView title;
    private TextView subTitle;
    private ImageView image;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = getIntent().getParcelableArrayListExtra(MATERIAL_TUTORIAL_ARG_TUTORIAL_ITEMS);
        if (items == null) {
            items = new ArrayList<>();
        }
        position = savedInstanceState == null ? 0 : savedInstanceState.getInt("position");

        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        subTitle = new TextView(this);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // This one button stands in for the library's pager: slides here cannot be swiped and
        // there is no skip button, so only reaching past the last slide or pressing back closes
        // the activity.
        next = new Button(this);
        page.addView(title);
        page.addView(subTitle);
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < items.size()) {
                    position++;
                    showSlide();
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        setContentView(page);
        showSlide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    /** The slide at position: its colour, texts and image; the button reads "Fine" on the last. */
    private void showSlide() {
        next.setText(position + 1 < items.size() ? "Avanti" : "Fine");
        if (items.isEmpty()) {
            return;
        }
        TutorialItem item = items.get(position);
        if (item.getBackgroundColor() != 0) {
            page.setBackgroundColor(ContextCompat.getColor(this, item.getBackgroundColor()));
        }
        title.setText(item.getTitleText());
        subTitle.setText(item.getSubTitleText());
        int res = item.getBackgroundImageRes() != 0 ? item.getBackgroundImageRes() : item.getForegroundImageRes();
        if (res != 0) {
            image.setImageResource(res);
        } else {
            image.setImageDrawable(null);
        }
    }
}
