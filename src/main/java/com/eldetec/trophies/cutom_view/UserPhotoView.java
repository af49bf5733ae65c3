package com.eldetec.trophies.cutom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnPhotoListener;

import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.database.UserProfileModel;

/**
 * A user's round photo with the name below it. The name is the first and last name, or the
 * username when both are missing.
 */
public class UserPhotoView extends FrameLayout {
    private ImageView photo;
    private TextView name;

    public UserPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_photo_view, null);
        addView(view);
        photo = (ImageView) view.findViewById(R.id.userPhoto);
        name = (TextView) view.findViewById(R.id.userName);
    }

    /**
     * Shows the signed-in user and reports taps on the photo to the listener.
     */
    public void setData(final OnPhotoListener listener) {
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClicked();
            }
        });
        setMyPhoto();
    }

    /**
     * Reads the signed-in user again, e.g. after a new photo was uploaded.
     */
    public void setMyPhoto() {
        MyProfileModel user = MyProfileModel.getCurrentUser();
        show(user.getProfile_photo(), user.getFirst_name(), user.getLast_name(), user.getUsername());
    }

    public void setUserPhoto(UserProfileModel user) {
        show(user.getProfile_photo(), user.getFirstName(), user.getLastName(), user.getUsername());
    }

    public void hideText() {
        name.setVisibility(GONE);
    }

    /**
     * A null photo url shows the default user image.
     */
    private void show(String photoUrl, String firstName, String lastName, String username) {
        Glide.with(getContext())
                .load(photoUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_user_default).apply(RequestOptions.circleCropTransform()))
                .into(photo);
        String fullName = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
        name.setText(fullName.isEmpty() ? username : fullName);
    }
}
