// Stand-in for RxPermissions for RxJava 1 (com.tbruyelle.rxpermissions), which is not served
// here; only the members the app calls.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits one Boolean (true when every permission is granted), then completes. */
    public Observable<Boolean> request(final String... permissions) {
        // An empty permission list emits true here; RxPermissions throws IllegalArgumentException
        // for a request with no permissions.
        return Observable.defer(() -> {
            // An activity that is not a FragmentActivity gets the current grant state with no
            // prompt, unlike RxPermissions, which asks through its own fragment on any Activity.
            if (allGranted(permissions) || !(activity instanceof FragmentActivity)) {
                return Observable.just(allGranted(permissions));
            }
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.isStateSaved() || fm.isDestroyed()) {
                return Observable.just(false);
            }
            PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            return fragment.ask(permissions);
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that asks for permissions and hands the answer to a subject. */
    public static class PermissionsFragment extends Fragment {

        private final Map<Integer, ReplaySubject<Boolean>> pending = new HashMap<>();
        private int nextCode = 42;

        Observable<Boolean> ask(String[] permissions) {
            ReplaySubject<Boolean> subject = ReplaySubject.create();
            int code = nextCode++ & 0xff;
            pending.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            ReplaySubject<Boolean> subject = pending.remove(requestCode);
            if (subject == null) {
                return;
            }
            boolean granted = results.length > 0;
            for (int r : results) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onCompleted();
        }
    }
}
