// Stand-in for LrcView (me.wcy.lrcview), which is not served here; only the members the app calls.
// It reads LRC lyrics ("[mm:ss.xx]text" lines) and shows, as plain text, the line that is sung at
// the time it is given.
package me.wcy.lrcview;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends TextView {
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)]");

    /** The timed lines, in the order they are sung. */
    private volatile List<Line> lines = new ArrayList<>();

    private static final class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line other) {
            return Long.compare(time, other.time);
        }
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the lyrics (null reads none); a line may carry several times. Shows the start. */
    public void loadLrc(String lrcText) {
        List<Line> read = new ArrayList<>();
        if (lrcText != null) {
            for (String row : lrcText.split("\\r?\\n")) {
                Matcher matcher = TIME.matcher(row);
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (matcher.find() && matcher.start() == end) {
                    times.add(Long.parseLong(matcher.group(1)) * 60000 + Math.round(Double.parseDouble(matcher.group(2)) * 1000));
                    end = matcher.end();
                }
                for (long time : times) {
                    read.add(new Line(time, row.substring(end).trim()));
                }
            }
        }
        Collections.sort(read);
        lines = read;
        updateTime(0);
    }

    /** Shows the last line whose time has come (ms); may be called from any thread. */
    public void updateTime(long time) {
        String text = "";
        for (Line line : lines) {
            if (line.time > time) {
                break;
            }
            text = line.text;
        }
        final String shown = text;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setText(shown);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setText(shown);
                }
            });
        }
    }
}
