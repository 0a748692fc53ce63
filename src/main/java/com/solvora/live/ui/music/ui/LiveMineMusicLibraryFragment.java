/*
 * Shows the user's own music list for a live room and lets them play, pause, add and delete songs
 * within a song count limit. Song data and the play position live in the LiveMusicController
 * singleton. Each refresh rebuilds the adapter's MineMusic wrappers from the controller's
 * MusicInfo list, so list positions match controller indexes. The fragment hears playback end and
 * error from the controller and library, reset and play status events from EventBus, and posts
 * HotMusicLibraryEvent so the hot list stays in step. A limit of 0 is fetched from the server
 * before the list is filled, and -1 means no limit.
 */
package com.solvora.live.ui.music.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.feature.music.OnMusicListener;
import com.solvora.audio.feature.music.analyze.TagUtils;
import com.solvora.audio.feature.music.entity.MineMusic;
import com.solvora.audio.feature.music.event.HotMusicLibraryEvent;
import com.solvora.audio.feature.music.event.MineMusicLibraryEvent;
import com.solvora.audio.feature.music.event.NotifyPlayStatusEvent;
import com.solvora.audio.feature.music.event.ResetMusicStateEvent;
import com.solvora.audio.feature.music.net.MusicLimit;
import com.solvora.audio.feature.music.net.MusicServiceApiHelper;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;
import com.solvora.live.ui.music.LiveMusicController;
import com.solvora.live.ui.music.adapter.LiveMineMusicLibraryAdapter;
import com.solvora.message.util.FileUtil;
import com.solvora.message.widget.CustomDialog;
import com.solvora.message.widget.RecycleViewDivider;
import com.cynefen.common.ui.news.widget.LinearLayoutManagerEx;

import db.MusicInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import util.ToastUtils;

public class LiveMineMusicLibraryFragment extends Fragment implements OnMusicListener , View.OnClickListener{
    private View rootView;
    private Context context;
    RecyclerView rvMineMusicList;
    TextView tvUpgradeLibrary;
    TextView tvOwnerCount;
    TextView tvBottomAdd;
    LinearLayout llEmpty;
    /**
     * Made once, on first need, and reused for each later upgrade prompt.
     */
    private LiveUpgradeMusicLibraryDialog upgradeMusicLibraryDialog;
    /**
     * Held so onDestroyView can cancel the limit request; the callback also checks it, so a reply
     * after cancelling does nothing.
     */
    private Call requestMusicRuleCall;
    private LiveMineMusicLibraryAdapter adapter;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_READ_PERMISSION = 123;
    /**
     * Set in onCreate for Arabic; buildCountStr uses it to swap the two numbers of the count.
     */
    private boolean isRtl;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_music_library, container, false);
        // Order matters: initAdapter needs the RecyclerView found by initView, and initData fills
        // the adapter made by initAdapter.
        initView();
        initAdapter();
        initData();
        // Registered with the view, as onDestroyView unregisters both, so a view made again hears
        // playback and library changes too.
        LiveMusicController.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context field, which onAttach sets before onCreate runs in the fragment
        // lifecycle.
        isRtl = "ar".equals(AppLanguageUtils.getLanguage(context));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onMusicEnd() {
        //歌曲完成播放切换为顺序播放
        adapter.setPlayStatus(LiveMusicController.getInstance().getCurrentPos());
        notifyHotFragment(adapter.getMineMusicByPos(LiveMusicController.getInstance().getCurrentPos()));
    }

    @Override
    public void onMusicError() {
        // Rebuilds the whole view from the controller's list, so any change the controller made on
        // the error shows here, and the play marker, count, button color and empty view follow it.
        adapter.setDatas(convertMineMusicList(LiveMusicController.getInstance().getMusicList()));
        adapter.setPlayStatus(LiveMusicController.getInstance().getCurrentPos());
        setBottomAddBackground();
        setMusicCountContent();
        setShowRecycleView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bottom_add) {
            bottomAddClick();
        } else if (v.getId() == R.id.tv_upgrade_library) {
            showUpgradeLibraryDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView and cancels a pending limit request, so no
        // callback touches views that are gone.
        LiveMusicController.getInstance().removeListener(this);
        if (requestMusicRuleCall != null) {
            requestMusicRuleCall.cancel();
            requestMusicRuleCall = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_READ_PERMISSION) {
            // An empty result array, as on a cancelled dialog, or a denial just returns without
            // adding songs.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            addSongs();
        }
    }

    private void bottomAddClick() {
        // Below Android 6 the permission is granted at install, so songs are added without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//检查权限
            String deniedPermission;
            // Android 13 and up split storage reading, so audio needs READ_MEDIA_AUDIO in place of
            // READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                deniedPermission = Manifest.permission.READ_MEDIA_AUDIO;
            } else {
                deniedPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            if (context.checkSelfPermission(deniedPermission) != PackageManager.PERMISSION_GRANTED) {
                //进行权限请求
                requestPermissions(new String[]{deniedPermission}, REQUEST_READ_PERMISSION);
            } else {
                addSongs();
            }
        } else {
            addSongs();
        }
    }

    private void showUpgradeLibraryDialog() {
        if (getActivity() == null) {
            return;
        }
        if (upgradeMusicLibraryDialog == null) {
            upgradeMusicLibraryDialog = LiveUpgradeMusicLibraryDialog.newInstance();
        }
        upgradeMusicLibraryDialog.showSingleDialog(getActivity().getSupportFragmentManager());
    }

    private boolean isNoLimit() {
        return LiveMusicController.getInstance().getLimitMusicConut() == -1;
    }

    /**
     * When the list is full the upgrade dialog opens in place of the folder picker; for example,
     * with a limit of 5 and 5 songs isAddSongs is false.
     */
    private void addSongs() {
        if (!isAddSongs()) {
            TagUtils.onTag("add_full_toast");
            showUpgradeLibraryDialog();
        } else {
            TagUtils.onTag("add_music");
            LiveMusicFolderListActivity.launch(getActivity());
        }
    }

    private void deleteSongs(MineMusic mineMusic) {
        new CustomDialog.Builder(getActivity())
                .setMessage(R.string.library_dialog_content)
                .setPositiveButton(getResources().getString(R.string.library_dialog_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            // Marks the long-pressed item as selected before asking the adapter,
                            // and that answer decides whether playback is stopped before the song
                            // is removed.
                            mineMusic.setSelected(true);
                            // Read before removal, since stopping and removing change what the
                            // controller reports.
                            boolean isPlay = LiveMusicController.getInstance().isPlay();
                            boolean delPlayBySelectedSong = adapter.isPlayBySelectedSong();
                            if (delPlayBySelectedSong) {
                                LiveMusicController.getInstance().stopMusic();
                            }
                            LiveMusicController.getInstance().remove(mineMusic.getMusicInfo());
                            updateRemoveDataView();
                            //更改我的列表的播放状态并且更新热门列表item信息
                            if (isPlay) {
                                // Removing a song can shift the controller's index, so the play
                                // marker is moved to the new current position.
                                adapter.setPlayStatus(LiveMusicController.getInstance().getCurrentPos());
                            }
                            // Only songs with a music id get their file deleted and the hot list
                            // told with state 0; songs without one are only dropped from the list.
                            if (!TextUtils.isEmpty(mineMusic.getMusicInfo().getMusicId())){
                                //删除本地文件
                                FileUtil.deleteFile(mineMusic.getMusicInfo().getPath());
                                //本地删除更新热门列表信息
                                new HotMusicLibraryEvent(mineMusic, 0).post();
                            }
                            if (delPlayBySelectedSong) {
                                // The deleted song was playing, so the next current song starts;
                                // if it can't play it is treated as invalid and removed as well.
                                if (!LiveMusicController.getInstance().playMusic()) {
                                    //播放无效歌曲,进行删除操作
                                    doInValidMusic(LiveMusicController.getInstance().getCurrentMusic());
                                } else {
                                    notifyHotFragment(adapter.getMineMusicByPos(LiveMusicController.getInstance().getCurrentPos()));
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.library_dialog_cancel), null)
                .show();
    }

    private void updateRemoveDataView() {
        adapter.setDatas(convertMineMusicList(LiveMusicController.getInstance().getMusicList()));
        setMusicCountContent();
        setBottomAddBackground();
        // The empty view is only updated once the list reaches zero; a list that still has songs
        // keeps showing the RecyclerView.
        if (adapter.getItemCount() == 0) {
            setShowRecycleView();
        }
    }

    private void initAdapter() {
        adapter = new LiveMineMusicLibraryAdapter(getActivity());
        rvMineMusicList.setLayoutManager(new LinearLayoutManagerEx(getActivity()));
        rvMineMusicList.setAdapter(adapter);
        rvMineMusicList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(context,R.color.black_333)));
        adapter.setListener(new LiveMineMusicLibraryAdapter.OnItemClickListener() {
            @Override
            public void onItemClickSelect(int position, MineMusic mineMusic) {

            }

            @Override
            public void onItemClickPlayOrPause(int position, MineMusic mineMusic) {
                // Positions match controller indexes because the adapter list is built from the
                // controller's list in the same order.
                if (position == LiveMusicController.getInstance().getCurrentPos()) {
                    if (mineMusic.isPlay()) {
                        LiveMusicController.getInstance().pauseMusic();
                        mineMusic.setPlay(false);
                        mineMusic.setFirstPlay(false);
                        adapter.notifyItemChanged(position);
                        notifyHotFragment(mineMusic);
                    } else {
                        // First play starts the song with playMusic; a song paused before is
                        // resumed, so it continues from where it stopped.
                        if (mineMusic.isFirstPlay()) {
                            if (!LiveMusicController.getInstance().playMusic()) {
                                doInValidMusic(mineMusic.getMusicInfo());
                                return;
                            }
                        } else {
                            LiveMusicController.getInstance().resumeMusic();
                        }
                        mineMusic.setPlay(true);
                        adapter.notifyItemChanged(position);
                        notifyHotFragment(mineMusic);
                    }
                } else {
                    // Another row was tapped, so playback switches to that index; if the song
                    // can't play it is removed and the method stops before marking it as playing.
                    if (!LiveMusicController.getInstance().playMusicByIndex(position)) {
                        doInValidMusic(mineMusic.getMusicInfo());
                        return;
                    }
                    adapter.setPlayStatus(position);
                    notifyHotFragment(mineMusic);
                }
            }

            @Override
            public void showUpgradeDialog() {
                showUpgradeLibraryDialog();
            }
        });
        adapter.setLongClickListener(new LiveMineMusicLibraryAdapter.OnItemLongClickListener() {
            @Override
            public void onLongItemClick(MineMusic mineMusic) {
                deleteSongs(mineMusic);
            }
        });
    }
    private void notifyHotFragment(MineMusic mineMusic) {
        // State 1 tells the hot list about a play status change, where deleteSongs posts state 0
        // for a removed song.
        new HotMusicLibraryEvent(mineMusic, 1).post();
    }

    private void doInValidMusic(MusicInfo musicInfo) {
        // The controller may have no current music, so a null song is skipped.
        if (musicInfo == null) {
            return;
        }
        LiveMusicController.getInstance().remove(musicInfo);
        ToastUtils.showShortToast(getResources().getString(R.string.msg_invalid_music_remind));
        adapter.setDatas(convertMineMusicList(LiveMusicController.getInstance().getMusicList()));
        // -1 clears the play marker from every row, since the invalid song is gone and nothing is
        // playing.
        adapter.setPlayStatus(-1);
        setBottomAddBackground();
        setMusicCountContent();
        setShowRecycleView();
    }

    private void setBottomAddBackground() {
        if (isAddSongs()) {
            tvBottomAdd.setBackgroundColor(ContextCompat.getColor(context,R.color.text_background_purple));
        } else {
            tvBottomAdd.setBackgroundColor(ContextCompat.getColor(context,R.color.text_background_gray));
        }
    }

    private void initData() {
        // A limit of 0 is taken as not yet known, so the rule is fetched from the server first;
        // any other value, including -1 for no limit, fills the list at once.
        if (LiveMusicController.getInstance().getLimitMusicConut() != 0) {
            initContentView();
        } else {
            /*获取音乐限制*/
            requestMusicRuleCall = MusicServiceApiHelper.getInstance().getRule(LiveMusicController.getInstance().getRoomId(), new MusicServiceApiHelper.ICallback<MusicLimit>() {
                @Override
                public void onCallback(int resultCode, String data, MusicLimit musicLimit) {
                    // A null or cancelled call means the view was destroyed, so the reply is
                    // ignored.
                    if (requestMusicRuleCall == null || requestMusicRuleCall.isCanceled()) {
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    if (resultCode == 0) {
                        // The fetched limit is stored in the controller, so later fragments skip
                        // the request.
                        LiveMusicController.getInstance().setLimitMusicConut(musicLimit.getLimitNew());
                        initContentView();
                    } else {
                        // Without the limit the page can't work, so the error text from the server
                        // is shown and the hosting activity closes.
                        ToastUtils.showShortToast(data);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Used at start, after the limit arrives and on each MineMusicLibraryEvent, so the list,
     * button color, empty view and count are always redrawn together.
     */
    private void initContentView() {
        adapter.setDatas(convertMineMusicList(LiveMusicController.getInstance().getMusicList()));
        setBottomAddBackground();
        setShowRecycleView();
        setMusicCountContent();
    }

    private void setMusicCountContent() {
        tvOwnerCount.setText(String.format(getResources().getString(R.string.library_owner_count),buildCountStr()));
    }

    private boolean isAddSongs() {
        // Songs can be added with no limit, or while the adapter holds fewer songs than the limit;
        // for example, 4 songs under a limit of 5 gives true.
        return isNoLimit() || adapter.getItemCount() < LiveMusicController.getInstance().getLimitMusicConut();
    }

    private String buildCountStr() {
        StringBuilder countBuilder = new StringBuilder();
        int currentCount = adapter.getItemCount();
        // The shown count never goes above the limit: with a limit of 10 and 12 songs it reads 10
        // / 10.
        if (!isNoLimit() && currentCount > LiveMusicController.getInstance().getLimitMusicConut()) {
            currentCount = LiveMusicController.getInstance().getLimitMusicConut();
        }
        // With no limit only the count is shown, for example 3; with a limit of 10 it reads 3 /
        // 10, or 10 / 3 when isRtl is set.
        if (isNoLimit()) {
            countBuilder.append(currentCount);
        }else if (isRtl){
            countBuilder.append(LiveMusicController.getInstance().getLimitMusicConut()).append(" / ").append(currentCount);
        } else {
            countBuilder.append(currentCount).append(" / ").append(LiveMusicController.getInstance().getLimitMusicConut());
        }
        return countBuilder.toString();
    }

    private void setShowRecycleView() {
        // Shows either the list or the empty view, never both.
        if (adapter.getItemCount() > 0) {
            rvMineMusicList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            rvMineMusicList.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tvBottomAdd = rootView.findViewById(R.id.tv_bottom_add);
        tvOwnerCount = rootView.findViewById(R.id.tv_owner_song_count);
        llEmpty = rootView.findViewById(R.id.ll_empty_view);
        rvMineMusicList = rootView.findViewById(R.id.rv_mine_music_list);
        tvUpgradeLibrary = rootView.findViewById(R.id.tv_upgrade_library);
        tvUpgradeLibrary.setOnClickListener(this);
        tvBottomAdd.setOnClickListener(this);
    }

    private List<MusicInfo> convertMusicInfoList(List<MineMusic> mineMusicList) {
        List<MusicInfo> musicInfos = new ArrayList<>();
        for (MineMusic mineMusic : mineMusicList) {
            musicInfos.add(mineMusic.getMusicInfo());
        }
        return musicInfos;
    }

    /**
     * Each call makes new MineMusic wrappers with default play and selection state, so the play
     * marker has to be set again afterwards.
     */
    private List<MineMusic> convertMineMusicList(List<MusicInfo> musicList) {
        List<MineMusic> mineMusicList = new ArrayList<>();
        for (MusicInfo musicInfo : musicList) {
            MineMusic mineMusic = new MineMusic();
            mineMusic.setMusicInfo(musicInfo);
            mineMusicList.add(mineMusic);
        }
        return mineMusicList;
    }

    /**
     * Runs on the main thread, as it touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdeteView(MineMusicLibraryEvent event){
        if (event == null) {
            return;
        }
        initContentView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetMusicState(ResetMusicStateEvent event) {
        // -1 clears the playing mark from every row.
        adapter.setPlayStatus(-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyPlayStatusEvent(NotifyPlayStatusEvent event) {
        // The event is handed to the adapter, which updates the play state of its rows from it.
        adapter.notifyPlayStatus(event);
    }
}
