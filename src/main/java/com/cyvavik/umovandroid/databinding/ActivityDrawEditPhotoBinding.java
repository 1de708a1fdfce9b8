/*
 * Binds the views of the activity_draw_edit_photo layout: a SignaturePad drawing surface, a
 * toolbar, a dashType layout, three ImageButtons and three TextView labels. The inflate methods
 * create the view tree and hand its root to bind. bind checks the nine required children in a
 * fixed order and builds the instance only when all are present, so a returned binding never
 * carries a null child. When one is absent, binding stops at the first missing id and throws a
 * NullPointerException naming it.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.cyvavik.toptrade.R;

public final class ActivityDrawEditPhotoBinding {
    /**
     * getRoot returns this; drawEditPhotoLayout refers to the same view, because bind passes the
     * cast root for both.
     */
    private final LinearLayout rootView;

    public final LinearLayout drawEditPhotoLayout;

    public final ImageButton dashDrawMediumType;

    public final ImageButton dashDrawThickType;

    public final ImageButton dashDrawThinType;

    public final TextView dashMediumLabel;

    public final TextView dashThickLabel;

    public final TextView dashThinLabel;

    public final LinearLayout dashType;

    public final SignaturePad signaturePadDrawEditPhoto;

    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityDrawEditPhotoBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout drawEditPhotoLayout, @NonNull ImageButton dashDrawMediumType,
            @NonNull ImageButton dashDrawThickType, @NonNull ImageButton dashDrawThinType,
            @NonNull TextView dashMediumLabel, @NonNull TextView dashThickLabel,
            @NonNull TextView dashThinLabel, @NonNull LinearLayout dashType,
            @NonNull SignaturePad signaturePadDrawEditPhoto, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.drawEditPhotoLayout = drawEditPhotoLayout;
        this.dashDrawMediumType = dashDrawMediumType;
        this.dashDrawThickType = dashDrawThickType;
        this.dashDrawThinType = dashDrawThinType;
        this.dashMediumLabel = dashMediumLabel;
        this.dashThickLabel = dashThickLabel;
        this.dashThinLabel = dashThinLabel;
        this.dashType = dashType;
        this.signaturePadDrawEditPhoto = signaturePadDrawEditPhoto;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDrawEditPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root receives no container layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDrawEditPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets parent supply layout params while the inflated
        // root, not parent, is returned to bind.
        View root = inflater.inflate(R.layout.activity_draw_edit_photo, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDrawEditPhotoBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so when a lookup fails it still holds the id that the
        // exception below reports.
        int id;
        // A null lookup breaks out of this labelled block and skips the constructor. If
        // dashDrawThinType and toolbar are both absent, the break happens at dashDrawThinType and
        // the message names only that id.
        missingId: {
            id = R.id.dashDrawMediumType;
            ImageButton dashDrawMediumType = ViewBindings.findChildViewById(rootView, id);
            if (dashDrawMediumType == null) {
                break missingId;
            }

            id = R.id.dashDrawThickType;
            ImageButton dashDrawThickType = ViewBindings.findChildViewById(rootView, id);
            if (dashDrawThickType == null) {
                break missingId;
            }

            id = R.id.dashDrawThinType;
            ImageButton dashDrawThinType = ViewBindings.findChildViewById(rootView, id);
            if (dashDrawThinType == null) {
                break missingId;
            }

            id = R.id.dashMediumLabel;
            TextView dashMediumLabel = ViewBindings.findChildViewById(rootView, id);
            if (dashMediumLabel == null) {
                break missingId;
            }

            id = R.id.dashThickLabel;
            TextView dashThickLabel = ViewBindings.findChildViewById(rootView, id);
            if (dashThickLabel == null) {
                break missingId;
            }

            id = R.id.dashThinLabel;
            TextView dashThinLabel = ViewBindings.findChildViewById(rootView, id);
            if (dashThinLabel == null) {
                break missingId;
            }

            id = R.id.dashType;
            LinearLayout dashType = ViewBindings.findChildViewById(rootView, id);
            if (dashType == null) {
                break missingId;
            }

            id = R.id.signaturePadDrawEditPhoto;
            // findChildViewById is generic, so the cast to SignaturePad happens at this
            // assignment; a view with this id but of another class throws ClassCastException
            // instead of the missing-view exception.
            SignaturePad signaturePadDrawEditPhoto = ViewBindings.findChildViewById(rootView, id);
            if (signaturePadDrawEditPhoto == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast only after every child was found; a root that is not a LinearLayout
            // therefore throws ClassCastException here.
            LinearLayout drawEditPhotoLayout = (LinearLayout) rootView;

            return new ActivityDrawEditPhotoBinding((LinearLayout) rootView, drawEditPhotoLayout,
                    dashDrawMediumType, dashDrawThickType, dashDrawThinType, dashMediumLabel,
                    dashThickLabel, dashThinLabel, dashType, signaturePadDrawEditPhoto, toolbar);
        }
        // getResourceName gives the full package:type/entry name of the failed id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
