package mvp.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain fragments; the fragments build their own views.
 */
public abstract class BaseFragment extends Fragment {
}
