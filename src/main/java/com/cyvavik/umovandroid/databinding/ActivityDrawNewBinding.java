/*
 * Binds the views of the activity_draw_new layout, whose root is a CoordinatorLayout. It exposes a
 * SignaturePad, a toolbar, a text view, linear layouts, a FloatingActionMenu and three
 * FloatingActionButtons from the clans fab library. Callers either go through inflate, which
 * builds the tree and passes its root on, or call bind directly with a root they already hold.
 * bind casts the root first and then looks up ten children. The first child not found ends binding
 * with an exception naming its id; otherwise the private constructor stores all of them.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.cyvavik.toptrade.R;

public final class ActivityDrawNewBinding {
    /**
     * getRoot returns this; activityDrawRootview refers to the same object.
     */
    private final CoordinatorLayout rootView;

    public final CoordinatorLayout activityDrawRootview;

    public final LinearLayout activityDrawNewLinearLayout;

    public final FloatingActionButton dashMediumType;

    public final FloatingActionButton dashThickType;

    public final FloatingActionButton dashThinType;

    public final FloatingActionMenu dashViewTypeMenu;

    public final LinearLayout fabs;

    /**
     * Filled from the id linerUmov_toolbarDrawn; the field name drops the underscore.
     */
    public final LinearLayout linerUmovToolbarDrawn;

    public final SignaturePad signaturePad;

    public final TextView textOnExpressionValue;

    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind, after every child has been found.
     */
    private ActivityDrawNewBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout activityDrawRootview,
            @NonNull LinearLayout activityDrawNewLinearLayout,
            @NonNull FloatingActionButton dashMediumType,
            @NonNull FloatingActionButton dashThickType,
            @NonNull FloatingActionButton dashThinType,
            @NonNull FloatingActionMenu dashViewTypeMenu, @NonNull LinearLayout fabs,
            @NonNull LinearLayout linerUmovToolbarDrawn, @NonNull SignaturePad signaturePad,
            @NonNull TextView textOnExpressionValue, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.activityDrawRootview = activityDrawRootview;
        this.activityDrawNewLinearLayout = activityDrawNewLinearLayout;
        this.dashMediumType = dashMediumType;
        this.dashThickType = dashThickType;
        this.dashThinType = dashThinType;
        this.dashViewTypeMenu = dashViewTypeMenu;
        this.fabs = fabs;
        this.linerUmovToolbarDrawn = linerUmovToolbarDrawn;
        this.signaturePad = signaturePad;
        this.textOnExpressionValue = textOnExpressionValue;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDrawNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDrawNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the inflated root is returned, while parent, if given,
        // still supplies its layout params.
        View root = inflater.inflate(R.layout.activity_draw_new, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDrawNewBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so after a break it holds the id of the missing view.
        int id;
        // Any null lookup breaks out of this labelled block, skipping the constructor and reaching
        // the exception below. Lookups run top to bottom, so with both fabs and toolbar absent,
        // the message names fabs.
        missingId: {
            // Unlike the other binding files, this one casts the root before any lookup. A root
            // that is not a CoordinatorLayout throws ClassCastException at once, even when
            // children are missing as well.
            CoordinatorLayout activityDrawRootview = (CoordinatorLayout) rootView;

            id = R.id.activityDrawNewLinearLayout;
            // findChildViewById searches below rootView, so the root is never matched by these
            // ids.
            LinearLayout activityDrawNewLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (activityDrawNewLinearLayout == null) {
                break missingId;
            }

            id = R.id.dashMediumType;
            FloatingActionButton dashMediumType = ViewBindings.findChildViewById(rootView, id);
            if (dashMediumType == null) {
                break missingId;
            }

            id = R.id.dashThickType;
            FloatingActionButton dashThickType = ViewBindings.findChildViewById(rootView, id);
            if (dashThickType == null) {
                break missingId;
            }

            id = R.id.dashThinType;
            FloatingActionButton dashThinType = ViewBindings.findChildViewById(rootView, id);
            if (dashThinType == null) {
                break missingId;
            }

            id = R.id.dashViewTypeMenu;
            // The generic lookup casts at this assignment, so a view with this id that is not a
            // FloatingActionMenu throws ClassCastException rather than the missing-view exception.
            FloatingActionMenu dashViewTypeMenu = ViewBindings.findChildViewById(rootView, id);
            if (dashViewTypeMenu == null) {
                break missingId;
            }

            id = R.id.fabs;
            LinearLayout fabs = ViewBindings.findChildViewById(rootView, id);
            if (fabs == null) {
                break missingId;
            }

            id = R.id.linerUmov_toolbarDrawn;
            LinearLayout linerUmovToolbarDrawn = ViewBindings.findChildViewById(rootView, id);
            if (linerUmovToolbarDrawn == null) {
                break missingId;
            }

            id = R.id.signaturePad;
            SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
            if (signaturePad == null) {
                break missingId;
            }

            id = R.id.textOnExpressionValue;
            TextView textOnExpressionValue = ViewBindings.findChildViewById(rootView, id);
            if (textOnExpressionValue == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView is cast a second time for the root field, so both root fields end up as the
            // same object.
            return new ActivityDrawNewBinding((CoordinatorLayout) rootView, activityDrawRootview,
                    activityDrawNewLinearLayout, dashMediumType, dashThickType, dashThinType,
                    dashViewTypeMenu, fabs, linerUmovToolbarDrawn, signaturePad,
                    textOnExpressionValue, toolbar);
        }
        // getResourceName converts the failed id to its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
