/*
 * Runs a swipeable picture tour in one of three modes, chosen in onCreate from the launching
 * intent and a stored guide version. A first-run tour shows four image pages plus an option page,
 * while a recapture tour and a new-version tour show only the four images. SectionsPagerAdapter
 * builds one PlaceholderFragment per page from the same mode flags, and a row of bullet TextViews
 * tracks the selected page. pageCount and the adapter's getCount must agree, because the
 * page-change listener indexes the bullet list up to pageCount. The option page's buttons open
 * MainActivity or CASActivity, and the cancel button opens MainActivity only in new-version mode.
 */
package hket.uhk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity {
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    LinearLayout mIndicatorWrapper;

    /**
     * Set when a guide version was stored before and is lower than the current resource value; it
     * hides the option page and shows the cancel button.
     */
    private boolean isNewVersionMode = false;
    /**
     * Set from the RECAPTURE_MODE intent extra; it also drops the option page and skips the
     * version bookkeeping.
     */
    private boolean isRecaptureMode = false;
    /**
     * Number of pager pages and bullets; onCreate raises it to five for the first-run tour, which
     * adds the option page after the four images.
     */
    private int pageCount = TOTAL_TUTORIAL_PAGES;
    private static final int TOTAL_TUTORIAL_PAGES = 4;

    /**
     * One bullet per page in page order, so index i in this list matches pager position i.
     */
    private List<TextView> mIndicator = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        SharedPreferences settings = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // A recapture run takes this branch and never touches the stored guide version, so it
        // neither marks the tour as seen nor counts as a version upgrade.
        if(extras != null && extras.getBoolean("RECAPTURE_MODE")) {
            isRecaptureMode = true;
        } else {
            int currentGuideVersion = getResources().getInteger(R.integer.tour_guide_ver);
            // A stored value of 0 means no tour has run before, which gives first-run mode rather
            // than new-version mode; e.g. stored 1 with current 2 gives new-version mode, while
            // stored 0 or 2 with current 2 does not.
            int guideVer = settings.getInt(getString(R.string.pref_guide_version), 0);
            if(guideVer != 0 && guideVer < currentGuideVersion) {
                isNewVersionMode = true;
            }
            // Records the current version on every non-recapture launch, so the next launch
            // compares against it and does not repeat the new-version tour.
            settings.edit().putInt(getString(R.string.pref_guide_version), currentGuideVersion).apply();
        }

        // count real page number
        if(!isRecaptureMode && !isNewVersionMode) {
            pageCount = TOTAL_TUTORIAL_PAGES + 1;
            // no back button if running as first tour guide
        } else {
            View mCancel = findViewById(R.id.btn_cancel);
            mCancel.setVisibility(View.VISIBLE);
            // In new-version mode cancelling opens MainActivity before closing; in recapture mode
            // it only closes this screen.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isNewVersionMode)
                        startActivity(new Intent(TutorialActivity.this, MainActivity.class));
                    finish();
                }
            });
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mIndicatorWrapper = (LinearLayout) findViewById(R.id.indicator);

        // The adapter and the bullets are both built after the mode flags and pageCount are fixed
        // above.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        initIndicator();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Recolours every bullet so that only the one at the selected position is
                // highlighted.
                for (int i = 0; i < pageCount; i++) {
                    mIndicator.get(i).setTextColor(ContextCompat.getColor(
                            TutorialActivity.this,
                            i == position ? R.color.colorAccentSecond : R.color.colorPrimary));
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.tutorial);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every finish call, including those made by the fragments and the cancel button,
        // so all exits share the same animation.
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }

    /**
     * Builds pageCount bullets with the first one highlighted, matching the pager's initial page
     * 0; the row is hidden when there is only one page.
     */
    private void initIndicator() {
        for(int i=0; i<pageCount; i++) {
            TextView bullet = new TextView(this);
            bullet.setText(Html.fromHtml("&#8226;"));
            bullet.setTextSize(30);
            bullet.setTextColor(ContextCompat.getColor(this,
                    i == 0 ? R.color.colorAccentSecond : R.color.colorPrimary));
            mIndicator.add(bullet);
            mIndicatorWrapper.addView(bullet);
        }
        if(pageCount > 1)
            mIndicatorWrapper.setVisibility(View.VISIBLE);
        else
            mIndicatorWrapper.setVisibility(View.GONE);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements View.OnClickListener {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Section numbers are 1-based (position + 1). Sections 1 to 4 each show one tutorial
            // image, and any other value, which is 5 in the first-run tour, shows the yes/no
            // option page.
            int section = getArguments().getInt(ARG_SECTION_NUMBER, 1);
            View v;
            switch(section) {
                case 1:
                    v = getFrame(inflater, container, R.drawable.tutorial01);
                    break;
                case 2:
                    v = getFrame(inflater, container, R.drawable.tutorial02);
                    break;
                case 3:
                    v = getFrame(inflater, container, R.drawable.tutorial03);
                    break;
                case 4:
                    v = getFrame(inflater, container, R.drawable.tutorial04);
                    break;
                default:
                    v = inflater.inflate(R.layout.fragment_tutorial_option, container, false);
                    v.findViewById(R.id.btn_no).setOnClickListener(this);
                    v.findViewById(R.id.btn_yes).setOnClickListener(this);
                    break;
            }
            return v;
        }

        private View getFrame(LayoutInflater inflater, ViewGroup container, int res) {
            View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
            ImageView frame = (ImageView) v.findViewById(R.id.tutorial_frame);
            frame.setImageResource(res);
            return v;
        }

        @Override
        public void onClick(View v) {
            // Closes the tutorial before starting the next screen: no opens MainActivity, and yes
            // opens CASActivity with source set to tutorial.
            getActivity().finish();
            switch (v.getId()) {
                case R.id.btn_no:
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    break;
                case R.id.btn_yes:
                    Intent cas = new Intent(getActivity(), CASActivity.class);
                    cas.putExtra("source", "tutorial");
                    startActivity(cas);
                    break;
            }
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pager positions 0 to 4 map to sections 1 to 5.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // no option page if not the first tour guide
            return (isRecaptureMode || isNewVersionMode) ? TOTAL_TUTORIAL_PAGES : TOTAL_TUTORIAL_PAGES+1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles; the bullet row alone shows the page position.
            return null;
        }
    }
}
