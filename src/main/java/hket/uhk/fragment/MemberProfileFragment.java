/*
 * Shows and changes the member's avatar and wallpaper. Both images are files in a per-member
 * folder from CommonUtil.checkImageDir, and showImage loads a file from there or falls back to a
 * bundled drawable. A tap starts a content picker with a request code. onActivityResult then
 * copies the chosen image over the matching file and redraws that view, and for the avatar it also
 * calls MainActivity.notifyAvatarChanged.
 */
package hket.uhk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hket.uhk.MainActivity;
import hket.uhk.R;
import hket.uhk.util.CommonUtil;
import hket.uhk.widget.TopCropImageBackground;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the member's name, avatar and wallpaper; tapping the avatar or the wallpaper button picks a
 * new image, which is saved in the member's image folder.
 */
public class MemberProfileFragment extends BaseFragment {
    /**
     * The request codes tell onActivityResult which file to replace.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_WALLPAPER = 2;

    private ImageView mAvatar;
    private TopCropImageBackground mWallpaper;
    /**
     * May be null; then both images show their defaults and picked images are ignored.
     */
    private String imgFileDir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_profile, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences("member", Context.MODE_PRIVATE);
        // The id is -1 when no member id is stored.
        imgFileDir = CommonUtil.checkImageDir(getActivity(), preferences.getInt("id", -1));

        ((TextView) v.findViewById(R.id.name)).setText(preferences.getString("name", ""));

        mAvatar = (ImageView) v.findViewById(R.id.avatar);
        showImage(mAvatar, CommonUtil.FILE_AVATAR, R.drawable.avatar_default);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_AVATAR);
            }
        });

        mWallpaper = (TopCropImageBackground) v.findViewById(R.id.wallpaper);
        mWallpaper.setAlpha(CommonUtil.WALLPAPER_ALPHA);
        showImage(mWallpaper, CommonUtil.FILE_WALLPAPER, R.drawable.bg_nav);
        v.findViewById(R.id.btn_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_WALLPAPER);
            }
        });

        return v;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.member_profile);
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private void showImage(ImageView view, String fileName, int defaultResId) {
        // null when the file is missing or cannot be decoded, which also selects the default.
        Drawable drawable = imgFileDir == null ? null : Drawable.createFromPath(imgFileDir + fileName);
        if (drawable != null) view.setImageDrawable(drawable);
        else view.setImageResource(defaultResId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, empty results and a missing folder all leave the images unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || imgFileDir == null)
            return;
        // Any code other than the avatar one writes the wallpaper file.
        String fileName = requestCode == REQUEST_AVATAR ? CommonUtil.FILE_AVATAR : CommonUtil.FILE_WALLPAPER;
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(imgFileDir + fileName)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read stops returning bytes, so a 20000-byte image
            // goes as 8192, 8192 and 3616; both streams close on leaving the try.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // On a read or write error the view is not refreshed.
            Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_LONG).show();
            return;
        }
        if (requestCode == REQUEST_AVATAR) {
            // Reloaded from the written file, not from the picked uri.
            showImage(mAvatar, fileName, R.drawable.avatar_default);
            ((MainActivity) getActivity()).notifyAvatarChanged();
        } else {
            showImage(mWallpaper, fileName, R.drawable.bg_nav);
        }
    }
}
