/*
 * Binds the views of the activity_edit_photo_view layout: an ImageView and a toolbar under a
 * LinearLayout root. inflate builds the tree and hands the root to bind. bind finds both children,
 * casts the root and calls the private constructor, throwing a NullPointerException that names the
 * missing id if either child is absent.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyvavik.toptrade.R;

public final class ActivityEditPhotoViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout photoViewRootLayout;

    /**
     * Filled from the id photoViewForEdit, not from an id called photoView.
     */
    public final ImageView photoView;

    public final Toolbar toolbar;

    /**
     * The parameters follow a different order from the fields: image, toolbar, then the root again
     * as photoViewRootLayout.
     */
    private ActivityEditPhotoViewBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView photoView, @NonNull Toolbar toolbar,
            @NonNull LinearLayout photoViewRootLayout) {
        this.rootView = rootView;
        this.photoView = photoView;
        this.toolbar = toolbar;
        this.photoViewRootLayout = photoViewRootLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the inflated root is returned, while parent, if given, supplies
        // its layout params.
        View root = inflater.inflate(R.layout.activity_edit_photo_view, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditPhotoViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.photoViewForEdit;
            ImageView photoView = ViewBindings.findChildViewById(rootView, id);
            if (photoView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast comes after both lookups, so a non-LinearLayout root throws
            // ClassCastException only when both children exist.
            LinearLayout photoViewRootLayout = (LinearLayout) rootView;

            return new ActivityEditPhotoViewBinding((LinearLayout) rootView, photoView, toolbar,
                    photoViewRootLayout);
        }
        // The exception message carries the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
