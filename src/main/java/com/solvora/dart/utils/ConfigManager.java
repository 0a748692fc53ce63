/*
 * Holds the dart game's shared client state as a lazily created singleton. That state is the room
 * info from the server, the bitmaps for the background, board, board center, pointer, darts and
 * five-point images, and the layout points and speeds derived from the screen width. init runs
 * initBackgroundBmp, initDartBoard and initDarts on an io thread and reports to the subscriber on
 * the main thread, failing if a checked bitmap is still null. The loaders read theme URLs through
 * getRoomGameInfo, so setRoomGameInfo must come first, and initDarts reads what initDartBoard
 * sets. A bitmap is kept while its URL is unchanged, and destroy recycles them all.
 */
package com.solvora.dart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solvora.dart.R;
import com.solvora.dart.beans.PlayerInfo;
import com.solvora.dart.beans.PositionInfo;
import com.solvora.dart.beans.RoomGameInfo;
import com.solvora.dart.beans.StartConfigList;
import com.solvora.libcommongameui.utils.GameUtils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.image.ImageLoader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 游戏配置管理类
 */
public final class ConfigManager {
    /**
     * Width and height in pixels, computed once by getCanvasSize and reused from then on, even
     * after destroy.
     */
    private float [] canvasSize;

    /**
     * Each URL field records what the matching bitmap was loaded from, or an empty string when the
     * default drawable was used; the loaders compare it with the theme URL to decide whether to
     * reload.
     */
    private String urlBg = null;
    private String urlDartBoard = null;
    private String urlDartBoardCenter = null;
    private String[] urlDarts = null;
    private String urlPointer = null;
    private String[] urlFives = null;

    private Bitmap bmpBg;
    private Bitmap bmpDartBoard;
    private Bitmap bmpDartBoardCenter;
    private Bitmap[] bmpDarts;
    private Bitmap bmpPointer;
    private Bitmap[] bmpFives;

    private PointF locDartBoard;//转盘位置
    private PointF locDartBoardCenter;//转盘中心位置
    private PointF locPointer;//指针位置
    private PointF locDartStart;//飞镖初始位置
    private PointF locDartEnd;//飞镖结束位置
    /**
     * Start-to-end distance divided by Utils.MOVE_TIME.
     */
    private float moveVelocity;
    /**
     * Three totals, each split into 20 equal steps, computed once in initDarts.
     */
    private float[] bounceVelocity;

    private static volatile ConfigManager instance;

    private RoomGameInfo roomGameInfo;
    private StartConfigList startConfigList;

    /**
     * Local wall-clock millis at which the game started on the server; set by setStartTime and
     * shifted by correctStartTime.
     */
    private long startTime = 0;

    /**
     * Maps user id to seat number; filled by setPlayerSeat and cleared by destroy.
     */
    private Map<String, Integer> seatMap = new HashMap<>();

    /**
     * 获取管理类实例
     */
    public static ConfigManager getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化管理类
     */
    public void init(final Context context, RxSubscriber<Void> subscriber) {
        // The loaders run inside the Observable so that decoding and network fetches happen on the
        // io scheduler, while the subscriber gets onCompleted or onError on the main thread.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                initBackgroundBmp(context);
                initDartBoard(context);
                initDarts(context);
                // loadImage calls its callback synchronously, so every field the loaders set is
                // already assigned when this check runs.
                if (!isCompleteInit()) {
                    subscriber.onError(new IllegalStateException("dart images not loaded"));
                    return;
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 初始化背景图片
     */
    private void initBackgroundBmp(Context context) {
        // Requires a room info with a theme, which is why setRoomGameInfo must precede init.
        String url = ConfigManager.getInstance().getRoomGameInfo().getTheme().getBg_image();
        // 检查图片资源中是否已经存在此图片
        if (!(bmpBg != null && TextUtils.equals(urlBg, url))) {
            // 需要更新资源
            // 1.回收原资源
            if (bmpBg != null) {
                // Recycled before the replacement loads, so bmpBg stays null until the callback
                // assigns the new bitmap.
                bmpBg.recycle();
                bmpBg = null;
            }
            // 2.加载新的图片
            float[] canvasSize = getCanvasSize(context);
            // Loaded at the full canvas size, for example 1080 by 1400 pixels on a 1080-pixel-wide
            // screen.
            loadImage(context,
                    R.drawable.dart_game_bg,
                    url,
                    canvasSize[0],
                    canvasSize[1],
                    new ILoadImgCallback() {
                        @Override
                        public void onLoadResult(String aUrl, Bitmap bitmap) {
                            urlBg = aUrl;
                            bmpBg = bitmap;
                        }
                    });
        }
    }

    /**
     * 初始化转盘
     */
    private void initDartBoard(Context context) {
        // The board bitmaps are square at three fifths of the canvas width, so a width of 1080
        // gives 648.
        float[] canvasSize = getCanvasSize(context);
        // 1. 初始化转盘
        float boardSize = canvasSize[0] * 3.0f / 5.0f;
        // Vertical offset taken from the avatar row height and subtracted from the canvas height
        // when centering the board.
        float orientDiff = context.getResources().getDimension(R.dimen.dart_avatars_height);
        String urlBoard = ConfigManager.getInstance().getRoomGameInfo().getTheme().getBg_turntable1();
        // Keeps the bitmap only if it exists and the recorded URL equals the theme URL. A recorded
        // empty string never equals a null or non-empty theme URL, so a fallback load is retried
        // on the next init.
        if (!(bmpDartBoard != null && TextUtils.equals(urlDartBoard, urlBoard))) {
            // 1.回收原资源
            if (bmpDartBoard != null) {
                bmpDartBoard.recycle();
                bmpDartBoard = null;
            }
            // 2.加载新的图片
            loadImage(context,
                    R.drawable.dart_board,
                    urlBoard,
                    boardSize,
                    boardSize,
                    new ILoadImgCallback() {
                        @Override
                        public void onLoadResult(String aUrl, Bitmap bitmap) {
                            urlDartBoard = aUrl;
                            bmpDartBoard = bitmap;
                        }
                    });
        }

        if (locDartBoard == null) {
            // Set once until destroy. With a 1080 by 1400 canvas and a 648 board, x = 216 and y =
            // (752 - orientDiff) / 2.
            locDartBoard = new PointF((canvasSize[0] - boardSize) / 2, (canvasSize[1] - boardSize - orientDiff) / 2);
        }
        if (locDartBoardCenter == null) {
            // Board center, for example x = 540 on a 1080-wide canvas; it is set once and kept
            // until destroy.
            locDartBoardCenter = new PointF(canvasSize[0] / 2, (canvasSize[1] - orientDiff) /2);
        }
        // 2.初始化转盘中心
        String urlBoardCenter = ConfigManager.getInstance().getRoomGameInfo().getTheme().getBg_turntable2();
        // The center overlay is loaded at the same square size as the board.
        if (!(bmpDartBoardCenter != null && TextUtils.equals(urlDartBoardCenter, urlBoardCenter))) {
            // 1.回收原资源
            if (bmpDartBoardCenter != null) {
                bmpDartBoardCenter.recycle();
                bmpDartBoardCenter = null;
            }
            // 2.加载新的图片
            loadImage(context,
                    R.drawable.dart_board_center,
                    urlBoardCenter,
                    boardSize,
                    boardSize,
                    new ILoadImgCallback() {
                        @Override
                        public void onLoadResult(String aUrl, Bitmap bitmap) {
                            urlDartBoardCenter = aUrl;
                            bmpDartBoardCenter = bitmap;
                        }
                    });
        }

        // 3.初始化5分资源
        if (bmpFives == null) {
            // Loaded only from local drawables, never from a URL, at 25/36 of the board size: 648
            // gives 450 pixels square.
            bmpFives = new Bitmap[3];
            bmpFives[0] = GameUtils.getBitmap(context, R.drawable.dart_score_5_1, boardSize / 36.0f * 25.0f, boardSize / 36.0f * 25.0f);
            bmpFives[1] = GameUtils.getBitmap(context, R.drawable.dart_score_5_2, boardSize / 36.0f * 25.0f, boardSize / 36.0f * 25.0f);
            bmpFives[2] = GameUtils.getBitmap(context, R.drawable.dart_score_5_3, boardSize / 36.0f * 25.0f, boardSize / 36.0f * 25.0f);
        }

        // 4.初始化指针
        String urlPointer = ConfigManager.getInstance().getRoomGameInfo().getTheme().getIc_zhizhen();
        // The pointer is square at three tenths of the canvas width, which is 324 pixels for a
        // 1080 width.
        float wPointer = canvasSize[0] * 3.f / 10.f;
        if (!(bmpPointer != null && TextUtils.equals(this.urlPointer, urlPointer))) {
            // 1.释放资源
            if (bmpPointer != null) {
                bmpPointer.recycle();
                bmpPointer = null;
            }
            // 2.加载图片
            loadImage(context,
                    R.drawable.dart_pointer,
                    urlPointer,
                    wPointer,
                    wPointer,
                    new ILoadImgCallback() {
                        @Override
                        public void onLoadResult(String aUrl, Bitmap bitmap) {
                            // Qualified with ConfigManager.this because the local urlPointer
                            // shadows the field.
                            ConfigManager.this.urlPointer = aUrl;
                            bmpPointer = bitmap;
                        }
                    });
        }
        // Offset by half the pointer width on both axes so the pointer's center sits on
        // locDartBoardCenter, which is set above.
        if (locPointer == null) {
            locPointer = new PointF();
            locPointer.x = locDartBoardCenter.x - wPointer / 2;
            locPointer.y = locDartBoardCenter.y - wPointer / 2;
        }

    }

    /**
     * 初始化飞镖图片及注关信息
     */
    private void initDarts(Context context) {
        // 初始化飞镖图片资源
        if (bmpDarts == null) {
            // Both arrays are sized by Utils.DARTS_NUM once; the loop below fills them slot by
            // slot.
            bmpDarts = new Bitmap[Utils.DARTS_NUM];

        }
        if (urlDarts == null) {
            urlDarts = new String[Utils.DARTS_NUM];
        }
        // 获取飞镖对应URL
        List<PositionInfo> positionInfos =  ConfigManager.getInstance().getRoomGameInfo().getPosition_info();
        float[] canvasSize = getCanvasSize(context);
        // 初始化飞镖注关
        // 1.开始位置
        if (locDartStart == null) {
            // Centered for a 50-pixel-wide dart and raised by its 150-pixel height plus 10 dp from
            // the canvas bottom; a 1080 by 1400 canvas gives x = 515.
            locDartStart = new PointF((canvasSize[0] - 50.0f) / 2,
                    canvasSize[1] - 150.0f - DensityUtil.dp2px(10));
        }
        // 2.结束位置
        if (locDartEnd == null) {
            // Needs locDartBoard and bmpDartBoard from initDartBoard, which init runs first; the
            // end point is 50 pixels above the board bitmap's bottom edge.
            locDartEnd = new PointF((canvasSize[0] - 50.0f) / 2,
                    locDartBoard.y + bmpDartBoard.getHeight() - 50.0f);
        }

        // Recomputed on every run, unlike the points, which are kept.
        moveVelocity = (locDartStart.y - locDartEnd.y) / Utils.MOVE_TIME;
        if (bounceVelocity == null) {
            bounceVelocity = new float[3];
            // Each total is divided by 20: x gives 515 / 20 = 25.75 on a 1080-wide canvas, y is
            // the distance from mid-canvas to the start, and the third is 360 / 20 = 18.
            bounceVelocity[0] = locDartStart.x / 20;
            bounceVelocity[1] = (locDartStart.y - canvasSize[1] / 2) / 20;
            bounceVelocity[2] = 360.0f / 20;
        }

        for (int i = 0; i < Utils.DARTS_NUM; i++) {
            // Copy of the loop index for the anonymous callback, which can capture only an
            // effectively final local.
            int finalI = i;
            // 判断是否需要更新图片
            String dartUrl = i < positionInfos.size() ? positionInfos.get(i).getKnife() : null;
            if ( (bmpDarts[i] != null) && TextUtils.equals(urlDarts[i], dartUrl) ) {
                // URL相同，不需要更新
                continue;
            }
            // 2.释放资源
            if (bmpDarts[i] != null) {
                bmpDarts[i].recycle();
                bmpDarts[i] = null;
            }
            // 3.加载图片资源
            loadImage(context,
                    Utils.getDefaultDartResId(i),
                    dartUrl,
                    50.0f,
                    150.0f,
                    new ILoadImgCallback() {
                        @Override
                        public void onLoadResult(String aUrl, Bitmap bitmap) {
                            urlDarts[finalI] = aUrl;
                            bmpDarts[finalI] = bitmap;
                        }
                    });
        }
    }

    /**
     * 加载图片，url为空或加载失败时使用默认资源
     */
    private void loadImage(Context context,
                                            int defaultResId,
                                            String url,
                                            float wSize,
                                            float hSize,
                                            ILoadImgCallback callback) {
        // Both branches invoke the callback exactly once. It gets the remote URL on success;
        // otherwise it gets an empty string together with the default drawable scaled to the same
        // size.
        Bitmap bitmap;
        String aUrl;
        if (TextUtils.isEmpty(url)) {
            Log.d(Utils.TAG, "url为空，加载默认资源");
            aUrl = "";
            bitmap = GameUtils.getBitmap(context, defaultResId, wSize, hSize);
            callback.onLoadResult(aUrl, bitmap);
        } else {
            Log.d(Utils.TAG, "url不为空，url=" + url);
            aUrl = url;
            // ImageLoader takes integer sizes, so fractions are truncated; for example, 933.33
            // becomes 933.
            bitmap = ImageLoader.getBitmap(context, url, (int) wSize, (int) hSize);
            if (bitmap == null) {
                Log.d(Utils.TAG, "获取图片失败，使用默认资源");
                bitmap = GameUtils.getBitmap(context, defaultResId, wSize, hSize);
                aUrl = "";
                callback.onLoadResult(aUrl, bitmap);
            } else {
                callback.onLoadResult(url, bitmap);
            }
        }
    }

    /**
     * 图片加载回调接口
     */
    public interface ILoadImgCallback {
        /**
         * Receives the URL actually used, which is empty when a default drawable was loaded,
         * together with the bitmap.
         */
        void onLoadResult(String url, Bitmap bitmap);
    }

    /**
     * 计算画布尺寸
     */
    public float[] getCanvasSize(Context context) {
        if (canvasSize == null) {
            canvasSize = new float[2];
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            canvasSize[0] = dm.widthPixels;
            // The height follows a fixed 1080:1400 aspect ratio from the width, so a 720-pixel
            // width gives 933.33.
            canvasSize[1] = canvasSize[0] * 1400.0f / 1080.0f;
        }
        return canvasSize;
    }

    public Bitmap getBmpBg() {
        return bmpBg;
    }

    public Bitmap getBmpDartBoard() {
        return bmpDartBoard;
    }

    public Bitmap getBmpDartBoardCenter() {
        return bmpDartBoardCenter;
    }

    /**
     * Replaces the instance returned by later getInstance calls; passing null lets the next
     * getInstance create a fresh one.
     */
    public static void setInstance(ConfigManager instance) {
        ConfigManager.instance = instance;
    }

    public Bitmap getBmpPointer() {
        return bmpPointer;
    }

    public PointF getLocPointer() {
        return locPointer;
    }

    public PointF getLocDartBoard() {
        return locDartBoard;
    }

    public PointF getLocDartBoardCenter() {
        return locDartBoardCenter;
    }

    /**
     * The id must be below Utils.DARTS_NUM, and the array is null after destroy until the next
     * init.
     */
    public Bitmap getBmpDart(int id) {
        return bmpDarts[id];
    }

    /**
     * Maps id 1 and 2 to the first two images; any other id, including 0 or a negative, returns
     * the third.
     */
    public Bitmap getBmpFive(int id) {
        if (id == 1) {
            return bmpFives[0];
        } else if (id == 2) {
            return bmpFives[1];
        } else {
            return bmpFives[2];
        }
    }

    /**
     * Returns a copy so callers can move the point without changing the stored start;
     * getLocDartEnd does the same.
     */
    public PointF getLocDartStart() {
        return new PointF(locDartStart.x, locDartStart.y);
    }

    public PointF getLocDartEnd() {
        return new PointF(locDartEnd.x, locDartEnd.y);
    }

    public float getMoveVelocity() {
        return moveVelocity;
    }

    /**
     * Returns the stored array itself, so a caller's changes affect later readers.
     */
    public float[] getBounceVelocity() {
        return bounceVelocity;
    }

    public RoomGameInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A null argument is ignored and the previous info is kept; otherwise the start time is
     * recomputed from the new info.
     */
    public void setRoomGameInfo(RoomGameInfo roomGameInfo) {
        if (roomGameInfo == null) {
            return;
        }
        this.roomGameInfo = roomGameInfo;
        setStartTime(roomGameInfo);
    }

    public StartConfigList getStartConfigList() {
        return startConfigList;
    }

    public void setStartConfigList(StartConfigList startConfigList) {
        this.startConfigList = startConfigList;
    }

    /**
     * Returns zero without room info, and a null player list counts as zero players; the value
     * from GameUtils is rounded to the nearest int.
     */
    public int getTotalReward() {
        if (roomGameInfo == null) {
            return 0;
        }
        List<PlayerInfo> playerInfos = roomGameInfo.getPlayers();
        return Math.round(GameUtils.calcTotalReward(playerInfos != null ? playerInfos.size() : 0,
                roomGameInfo.getConfig()));
    }

    /**
     * A repeated userId overwrites its earlier seat.
     */
    public void setPlayerSeat(String userId, int seat) {
        seatMap.put(userId, seat);
    }

    /**
     * Unknown users get seat 0.
     */
    public int getPlayerSeat(String userId) {
        if (seatMap.containsKey(userId)) {
            return seatMap.get(userId);
        } else {
            return 0;
        }
    }

    /**
     * 查看是否完成初始化
     */
    private boolean isCompleteInit() {
        // Checks the background, board, center, pointer and every dart slot; the five-point images
        // are not checked.
        if (bmpBg == null) {
            return false;
        }
        if (bmpDartBoard == null) {
            return false;
        }
        if (bmpDartBoardCenter == null) {
            return false;
        }
        if (bmpPointer == null) {
            return false;
        }
        if (bmpDarts == null) {
            return false;
        }
        for(Bitmap dart: bmpDarts) {
            if (dart == null) {
                return false;
            }
        }
        return true;
    }

    private void setStartTime(RoomGameInfo roomGameInfo) {
        final long startedAt = roomGameInfo.getStarted_at();
        final long serverTime = roomGameInfo.getServer_timestamp();
        // Server timestamps are in seconds, and the elapsed server time times 1000 is subtracted
        // from the local clock. Server 1000 and started 940 give startTime = now - 60000 ms,
        // independent of any offset between the device clock and the server clock.
        startTime = System.currentTimeMillis() - (serverTime - startedAt) * 1000;
    }

    /**
     * Recycles and nulls every bitmap, clears the seats, and drops the room info, config list and
     * positions. The URL fields, moveVelocity, startTime and the cached canvas size stay, but the
     * null bitmaps force the next init to reload everything, after setRoomGameInfo is called
     * again.
     */
    public void destroy() {
        if (bmpBg != null) {
            bmpBg.recycle();
            bmpBg = null;
        }
        if (bmpDartBoard != null) {
            bmpDartBoard.recycle();
            bmpDartBoard = null;
        }
        if (bmpDartBoardCenter != null) {
            bmpDartBoardCenter.recycle();
            bmpDartBoardCenter = null;
        }
        if (bmpPointer != null) {
            bmpPointer.recycle();
            bmpPointer = null;
        }
        if (bmpDarts != null) {
            for(Bitmap dart: bmpDarts) {
                if (dart != null) {
                    dart.recycle();
                }
            }
            bmpDarts = null;
        }
        if (bmpFives != null) {
            for (Bitmap bmp: bmpFives) {
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            bmpFives = null;
        }
        if (seatMap != null) {
            seatMap.clear();
        }
        locDartStart = null;
        locDartEnd = null;
        locDartBoard = null;
        locDartBoardCenter  = null;
        locPointer = null;
        bounceVelocity = null;
        startConfigList = null;
        roomGameInfo = null;
    }

    /**
     * 矫正启动时间
     */
    public void correctStartTime(long correctTime) {
        // A positive correction moves the start earlier, so any elapsed time measured from
        // startTime grows by that amount.
        startTime -= correctTime;
    }
}
