/*
 * Keeps the widgets of one dashboard grid cell together with the dashboard object shown in it and
 * the cell's grid position. Callers set the widgets and the object through the setters, then call
 * define() to copy the object's name and description into the text views and to choose an icon
 * from its type. The widgets change only when define() runs, so a newly set object shows only
 * after define() is called again.
 */
package com.zalsator.android.adapter.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.DashboardObject;

/**
 * This class/adapter is responsible for holding required (initialized) view components for the {@link DashboardObject}. Through the adapter (using the view holder)
 * view renderer can retrieve required view components (+data) and embed them in other (view) components.
 */
public class DashboardObjectViewHolder {

    //position in the grid layout
    private int position;
    //app. dashboardObject that will be set to each layout element during rendering
    private DashboardObject dashboardObject;
    //icon component
    private ImageView imageView;
    //another text components
    private TextView nameTextView;
    private TextView descTextView;

    //define holded components
    public void define() {
        // With no object set, define() leaves every widget as it was, so the cell keeps whatever
        // text and icon it showed before.
        if (dashboardObject != null) {
            // Each widget is checked on its own, so a layout without a description view still gets
            // its name and icon filled in.
            if (nameTextView != null) {
                nameTextView.setText(dashboardObject.getName());
            }
            if (descTextView != null) {
                descTextView.setText(dashboardObject.getDescription());
            }

            if (imageView != null) {
                // The constant is on the left of equals, so a null type matches no branch. A null
                // or unknown type leaves the image view showing its previous icon.
                if (DashboardObject.TYPE_SEARCH.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_search);
                } else if (DashboardObject.TYPE_DEC.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_lock_open);
                } else if (DashboardObject.TYPE_ENC.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_lock_closed);
                } else if (DashboardObject.TYPE_IMG.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_picture);
                } else if (DashboardObject.TYPE_MUSIC.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_music_1);
                } else if (DashboardObject.TYPE_DOWNLOAD.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_download);
                } else if (DashboardObject.TYPE_CAMERA.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_camera);
                } else if (DashboardObject.TYPE_VIDEO.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_movie);
                } else if (DashboardObject.TYPE_DOCS.equals(dashboardObject.getType())) {
                    imageView.setImageResource(R.drawable.dashboard_ic_action_document);
                }
            }
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * The position is only stored and read back through the getter. define() never uses it.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public DashboardObject getDashboardObject() {
        return dashboardObject;
    }

    public void setDashboardObject(DashboardObject dashboardObject) {
        this.dashboardObject = dashboardObject;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public void setNameTextView(TextView nameTextView) {
        this.nameTextView = nameTextView;
    }

    public TextView getDescTextView() {
        return descTextView;
    }

    public void setDescTextView(TextView descTextView) {
        this.descTextView = descTextView;
    }
}
