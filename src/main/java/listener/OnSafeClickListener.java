/*
 * Splits clicks into accepted and fast-repeat ones: a click less than 500 ms after the last
 * accepted click goes to onDoubleClick, which does nothing by default, instead of onSafeClick.
 */
package listener;

import android.view.View;

public abstract class OnSafeClickListener implements View.OnClickListener {

    private long lastClick;
    private long interval = 500;

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()){
            onSafeClick(v);
        }else {
            onDoubleClick(v);
        }
    }

    public abstract void onSafeClick(View v);

    public void onDoubleClick(View v){}

    public boolean isFastDoubleClick(){
        long currentTime = System.currentTimeMillis();
        boolean flag;
        if (Math.abs(currentTime-lastClick) < interval){
            flag = true;
        } else {
            flag = false;
            // Only accepted clicks move the timestamp, so a burst of taps stays rejected until 500
            // ms have passed since the last accepted tap.
            lastClick = currentTime;
        }
        return flag;
    }
}
