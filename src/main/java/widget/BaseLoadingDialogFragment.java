/*
 * Dialog fragment that acts as an RxLifecycle provider and shows a spinner while loading. It emits
 * CREATE and DESTROY into a BehaviorSubject, so requests bound with bindToLifecycle or
 * bindUntilEvent(DESTROY) end when the fragment is destroyed. The spinner is a LoadDialog in the
 * child fragment manager, created once and reused.
 */
package widget;

import android.os.Bundle;

import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * A dialog that makes requests: they end with it, and a spinner shows while one runs.
 */
public class BaseLoadingDialogFragment extends BaseDialogFragment implements LifecycleProvider<FragmentEvent> {
    /**
     * A BehaviorSubject replays the latest event, so a subscriber that binds late still sees the
     * current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private LoadDialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        // DESTROY is emitted before super.onDestroy, so bound requests are unsubscribed while the
        // fragment still exists.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    public void onShowWaiting() {
        if (loadDialog == null) {
            loadDialog = new LoadDialog();
        }
        // The child fragment manager can only be used while this fragment is attached; otherwise
        // no spinner shows.
        if (isAdded()) {
            loadDialog.showSingleNewDialog(getChildFragmentManager());
        }
    }

    public void onCloseWaiting() {
        // dismissAllowingStateLoss lets the spinner close even after state was saved.
        if (loadDialog != null && loadDialog.isAdded()) {
            loadDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }
}
