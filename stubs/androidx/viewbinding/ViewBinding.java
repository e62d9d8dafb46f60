// Stand-in for androidx.viewbinding.ViewBinding of androidx.databinding:viewbinding, which no registry
// here serves: only what databinding/ActivityMainBinding uses.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one layout. */
public interface ViewBinding {
    /** The root view of the layout. */
    @NonNull
    View getRoot();
}
