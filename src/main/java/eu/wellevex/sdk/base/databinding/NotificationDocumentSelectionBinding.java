/*
 * Binds the notification_document_selection layout to typed fields. inflate inflates the layout
 * unattached, optionally adds it to the parent, and hands the root to bind, whose constructor
 * looks up each of the thirteen child views once by id. A missing view stops binding with a
 * NullPointerException naming the resource, and getRoot returns the FrameLayout root.
 */
package eu.wellevex.sdk.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.wellevex.sdk.base.R;

/**
 * Holds the views of the notification_document_selection layout. Every view is required, so bind
 * either returns them all or throws.
 */
public final class NotificationDocumentSelectionBinding implements ViewBinding {

    /**
     * The layout root, returned by getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View view;

    @NonNull
    public final TextView welcomeText;

    @NonNull
    public final TextView selectText;

    @NonNull
    public final TextView selectCountry;

    @NonNull
    public final TextView selectDocument;

    @NonNull
    public final TextView country;

    @NonNull
    public final TextView document;

    @NonNull
    public final ImageView countryFlag;

    @NonNull
    public final ImageView documentIcon;

    @NonNull
    public final View countryView;

    @NonNull
    public final View documentView;

    @NonNull
    public final Spinner spinnerDocuments;

    @NonNull
    public final TextView cont;

    /**
     * Lookups run in field order, so an error names the first missing id in that order.
     */
    private NotificationDocumentSelectionBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // find's T is inferred from each field's type. Because its cast is unchecked, a view of
        // the wrong class fails with ClassCastException on this assignment, not inside find.
        view = find(rootView, R.id.view);
        welcomeText = find(rootView, R.id.welcome_text);
        selectText = find(rootView, R.id.select_text);
        selectCountry = find(rootView, R.id.select_country);
        selectDocument = find(rootView, R.id.select_document);
        country = find(rootView, R.id.country);
        document = find(rootView, R.id.document);
        countryFlag = find(rootView, R.id.country_flag);
        documentIcon = find(rootView, R.id.document_icon);
        countryView = find(rootView, R.id.country_view);
        documentView = find(rootView, R.id.document_view);
        spinnerDocuments = find(rootView, R.id.spinner_documents);
        cont = find(rootView, R.id.cont);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationDocumentSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.notification_document_selection, parent, false);
        // With attachToParent true, parent must not be null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind works on any root that is already inflated; all child lookups happen in the
     * constructor.
     */
    @NonNull
    public static NotificationDocumentSelectionBinding bind(@NonNull View rootView) {
        // The root itself must be a FrameLayout or this cast throws.
        return new NotificationDocumentSelectionBinding((FrameLayout) rootView);
    }

    /** A missing view is reported by its resource name, as VideoIdBinding does. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // findViewById checks the root itself, then its descendants.
        View view = rootView.findViewById(id);
        if (view == null) {
            // The message ends with the full resource name from getResourceName, in the form
            // package:id/name.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
