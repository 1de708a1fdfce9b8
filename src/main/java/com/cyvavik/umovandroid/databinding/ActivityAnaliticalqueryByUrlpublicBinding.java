/*
 * Binds the views of the activity_analiticalquery_by_urlpublic layout into one object whose final
 * fields give typed access to a toolbar, a WebView, a progress bar, text views and container
 * layouts. Callers either inflate the layout through one of the two inflate methods or pass an
 * already inflated root to bind, and both routes end in bind. bind finds every required child and
 * only then calls the private constructor. A missing child stops binding with an exception, so a
 * returned instance never holds a null child view.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyvavik.toptrade.R;

public final class ActivityAnaliticalqueryByUrlpublicBinding {
    /**
     * getRoot returns this; analiticalqueryUrlpublicRootview refers to the same object, since bind
     * passes the cast root for both.
     */
    private final LinearLayout rootView;

    public final LinearLayout analiticalqueryUrlpublicRootview;

    public final ProgressBar downloadingUrlProgressBar;

    public final LinearLayout errorPageContainer;

    public final RelativeLayout layoutLoadingUrl;

    public final TextView loadingUrlTextView;

    public final Toolbar toolbar;

    /**
     * Filled from the view whose id is analiticalQueryResultTryAgain; the field name does not
     * match that id.
     */
    public final TextView tryAgainText;

    public final WebView urlPublicAnaliticalQueryWebView;

    public final TextView view1;

    /**
     * Only bind creates instances, and only after checking every child; the constructor itself
     * checks nothing.
     */
    private ActivityAnaliticalqueryByUrlpublicBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout analiticalqueryUrlpublicRootview,
            @NonNull ProgressBar downloadingUrlProgressBar,
            @NonNull LinearLayout errorPageContainer, @NonNull RelativeLayout layoutLoadingUrl,
            @NonNull TextView loadingUrlTextView, @NonNull Toolbar toolbar,
            @NonNull TextView tryAgainText, @NonNull WebView urlPublicAnaliticalQueryWebView,
            @NonNull TextView view1) {
        this.rootView = rootView;
        this.analiticalqueryUrlpublicRootview = analiticalqueryUrlpublicRootview;
        this.downloadingUrlProgressBar = downloadingUrlProgressBar;
        this.errorPageContainer = errorPageContainer;
        this.layoutLoadingUrl = layoutLoadingUrl;
        this.loadingUrlTextView = loadingUrlTextView;
        this.toolbar = toolbar;
        this.tryAgainText = tryAgainText;
        this.urlPublicAnaliticalQueryWebView = urlPublicAnaliticalQueryWebView;
        this.view1 = view1;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAnaliticalqueryByUrlpublicBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAnaliticalqueryByUrlpublicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it still uses parent to build the root's
        // layout params but returns the inflated root rather than the parent; attaching, when
        // asked for, is then done by hand below.
        View root = inflater.inflate(R.layout.activity_analiticalquery_by_urlpublic, parent, false
        );
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAnaliticalqueryByUrlpublicBinding bind(@NonNull View rootView) {
        // id always holds the resource id of the lookup last attempted, so after a break it names
        // the view that was not found.
        int id;
        // Each null lookup breaks out of this labelled block, skipping the constructor and
        // reaching the exception below. Lookups run in this order, so if both toolbar and view1
        // are absent, the message names toolbar only.
        missingId: {
            id = R.id.analiticalQueryResultTryAgain;
            // findChildViewById searches the views below rootView, so the root itself never
            // satisfies these lookups.
            TextView tryAgainText = ViewBindings.findChildViewById(rootView, id);
            if (tryAgainText == null) {
                break missingId;
            }

            id = R.id.downloadingUrlProgressBar;
            ProgressBar downloadingUrlProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (downloadingUrlProgressBar == null) {
                break missingId;
            }

            id = R.id.errorPageContainer;
            LinearLayout errorPageContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorPageContainer == null) {
                break missingId;
            }

            id = R.id.layoutLoadingUrl;
            RelativeLayout layoutLoadingUrl = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoadingUrl == null) {
                break missingId;
            }

            id = R.id.loadingUrlTextView;
            TextView loadingUrlTextView = ViewBindings.findChildViewById(rootView, id);
            if (loadingUrlTextView == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a LinearLayout throws
            // ClassCastException here, but only once the five views above were found, since a
            // missing one breaks out first.
            LinearLayout analiticalqueryUrlpublicRootview = (LinearLayout) rootView;

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.urlPublicAnaliticalQueryWebView;
            WebView urlPublicAnaliticalQueryWebView = ViewBindings.findChildViewById(rootView, id);
            if (urlPublicAnaliticalQueryWebView == null) {
                break missingId;
            }

            id = R.id.view1;
            TextView view1 = ViewBindings.findChildViewById(rootView, id);
            if (view1 == null) {
                break missingId;
            }

            return new ActivityAnaliticalqueryByUrlpublicBinding((LinearLayout) rootView,
                    analiticalqueryUrlpublicRootview, downloadingUrlProgressBar, errorPageContainer,
                    layoutLoadingUrl, loadingUrlTextView, toolbar, tryAgainText,
                    urlPublicAnaliticalQueryWebView, view1);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
