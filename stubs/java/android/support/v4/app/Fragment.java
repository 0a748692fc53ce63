// Stand-in for the support library's Fragment (com.android.support:support-v4, not served here).
// ARouter's annotation processor and its navigation name this type for fragment routes; it is the
// androidx Fragment that took its place.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
