/*
 * Supplies a ViewPager with one full-size ImageView per Photo, loading each image through Picasso
 * with a placeholder resource. Taps on a page are forwarded to an OnPictureClickListener together
 * with the whole photo list and that page's index. Each page's view doubles as its key object, so
 * instantiateItem, isViewFromObject and destroyItem all work on the same ImageView.
 */
package hket.uhk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import hket.uhk.model.Photo;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    private int photoCount;
    private int placeholderId;
    private ArrayList<Photo> photos;
    private OnPictureClickListener mListener = null;

    public GalleryPagerAdapter(int placeholderId, ArrayList<Photo> photos, OnPictureClickListener listener) {
        this.placeholderId = placeholderId;
        this.photos = photos;
        // The count is fixed here, so photos added to or removed from the list later do not change
        // getCount.
        photoCount = photos.size();
        setOnPictureClickListener(listener);
    }

    @Override
    public int getCount() {
        return photoCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Copied into a final local so the click listener below can report the page it was created
        // for.
        final int page = position;
        ImageView picture = new ImageView(container.getContext());
        picture.setAdjustViewBounds(true);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        picture.setLayoutParams(params);

        Picasso.with(container.getContext()).load(photos.get(position).getPhoto()).fit().centerCrop().placeholder(placeholderId).into(picture);

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null){
                    mListener.onPictureClick(photos, page, placeholderId);
                }
            }
        });
        container.addView(picture);

        return picture;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns the ImageView it added to the
        // container.
        container.removeView((ImageView) object);
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        mListener = listener;
    }

    public interface OnPictureClickListener {
        void onPictureClick(ArrayList<Photo> photos, int currentIndex, int placeholderId);
    }
}
