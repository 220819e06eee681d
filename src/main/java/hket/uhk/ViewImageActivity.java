/*
 * Full-screen pager over the "photos" extra, opened at "position", with the caption of the photo
 * in view below it.
 */
package hket.uhk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import hket.uhk.adapter.GalleryPagerAdapter;
import hket.uhk.model.Photo;

public class ViewImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty title leaves only the close icon in the toolbar.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.action_close);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must pass a non-empty list and a position inside it, because both photos.get
        // calls below index it unchecked; position 5 with 3 photos throws.
        @SuppressWarnings("unchecked")
        final ArrayList<Photo> photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photos");
        final int position = getIntent().getIntExtra("position", 0);
        final TextView caption = (TextView) findViewById(R.id.caption);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The placeholder id also comes from the intent and is 0 when absent.
        pager.setAdapter(new GalleryPagerAdapter(getIntent().getIntExtra("placeholderId", 0), photos, null));
        // Keeps the caption in step with swipes; page is the new index into photos.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                caption.setText(photos.get(page).getCaption());
            }
        });
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(position, false);
        // Set directly as well, because opening at position 0, which is already the pager's
        // current page, fires no page change.
        caption.setText(photos.get(position).getCaption());
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_activity_view_image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through the overridden finish so the close animation plays.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }
}
