/*
 * Drives one MKOfflineMap for the fragment's whole lifetime, from onCreate to onDestroy. It shows
 * two lists: maps the engine already knows (re-read from getAllUpdateInfo) and every downloadable
 * city, flattened once from the province tree. refresh() re-reads the engine and redraws both
 * lists. It runs after each user action, on resume and on engine callbacks. The city list needs it
 * as well, because each city's download button is decided by findDownloaded. Engine callbacks can
 * outlive the views, so refresh updates data first and touches views only while they exist.
 */
package com.hikvision.park.setting.offlinemap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 离线地图管理：已下载城市（进度、暂停/继续、更新、删除），可下载城市列表，
 * 以及"仅在 WiFi 下自动更新"开关（UPDATE_OFFLINE_MAP_UNDER_WIFI，由 ConnectionChangeReceiver 读取）。
 */
public class OfflineMapMainFragment extends BaseFragment implements MKOfflineMapListener {

    /**
     * Created in onCreate and destroyed in onDestroy, so it outlives onDestroyView.
     */
    private MKOfflineMap offlineMap;

    /**
     * Rebuilt in place on every refresh. Both the downloaded adapter and findDownloaded read it.
     */
    private final List<MKOLUpdateElement> downloadedMaps = new ArrayList<>();
    /**
     * Filled once in onCreate and never reloaded.
     */
    private final List<MKOLSearchRecord> cities = new ArrayList<>();

    private RecyclerView downloadedMapRecyclerView;
    private RecyclerView cityListRecyclerView;
    private TextView noDownloadedMapTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offlineMap = new MKOfflineMap();
        // This fragment is the listener, so engine events arrive in onGetOfflineMapState.
        offlineMap.init(this);
        // 省份展开为其下城市
        for (MKOLSearchRecord record : offlineMap.getOfflineCityList()) {
            // Only one level is flattened. A province with child cities is replaced by them;
            // anything else is kept as it is.
            if (record.childCities != null && !record.childCities.isEmpty()) {
                cities.addAll(record.childCities);
            } else {
                cities.add(record);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_map_main, container, false);

        CheckBox updateUnderWifiChk = view.findViewById(R.id.update_under_wifi_chk);
        // Falls back to false when the key was never saved.
        updateUnderWifiChk.setChecked((Boolean) SPUtils.get(getActivity(),
                "UPDATE_OFFLINE_MAP_UNDER_WIFI", false));
        updateUnderWifiChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle, with no separate save step.
                SPUtils.put(getActivity(), "UPDATE_OFFLINE_MAP_UNDER_WIFI", isChecked);
            }
        });

        noDownloadedMapTv = view.findViewById(R.id.no_downloaded_map_tv);

        downloadedMapRecyclerView = view.findViewById(R.id.downloaded_map_recycler_view);
        downloadedMapRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        downloadedMapRecyclerView.setAdapter(new CommonAdapter<MKOLUpdateElement>(getActivity(),
                R.layout.offline_map_downloaded_item_layout, downloadedMaps) {
            @Override
            protected void convert(ViewHolder holder, final MKOLUpdateElement element, int position) {
                holder.setText(R.id.city_name_tv, element.cityName);
                holder.setText(R.id.map_state_tv, getStateText(element));
                Button actionBtn = (Button) holder.getView(R.id.action_btn);
                // For example, a map with update false and a status other than DOWNLOADING,
                // WAITING or FINISHED gives 2, and the button reads "continue".
                final int action = getAction(element);
                // Code 0 hides the button. Its listener is still set, but onActionClicked does
                // nothing for 0.
                actionBtn.setVisibility(action == 0 ? View.GONE : View.VISIBLE);
                if (action != 0) {
                    actionBtn.setText(action == 1 ? R.string.pause
                            : (action == 2 ? R.string.continue_download : R.string.update));
                }
                // The action is captured at bind time. Every click ends in refresh(), which
                // rebinds rows with the new state.
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClicked(element, action);
                    }
                });
                holder.getView(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion happens only from the dialog's confirm callback.
                        confirmDelete(element);
                    }
                });
            }
        });

        cityListRecyclerView = view.findViewById(R.id.city_list_recycler_view);
        cityListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityListRecyclerView.setAdapter(new CommonAdapter<MKOLSearchRecord>(getActivity(),
                R.layout.offline_map_city_item_layout, cities) {
            @Override
            protected void convert(ViewHolder holder, final MKOLSearchRecord record, int position) {
                holder.setText(R.id.city_name_tv, record.cityName);
                holder.setText(R.id.map_size_tv, formatSize(record.size));
                Button downloadBtn = (Button) holder.getView(R.id.download_btn);
                // Any city known to the engine counts, whatever its status, so a paused or
                // finished map also disables the download button.
                boolean started = findDownloaded(record.cityID) != null;
                downloadBtn.setEnabled(!started);
                downloadBtn.setText(started ? R.string.downloaded_or_downloading : R.string.download);
                downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast appears only when start() reports success, but the lists are
                        // refreshed either way.
                        if (offlineMap.start(record.cityID)) {
                            ToastUtils.showShortToast(getActivity(),
                                    getString(R.string.start_download_offline_map_format, record.cityName), false);
                        }
                        refresh();
                    }
                });
            }
        });
        // Redraws with the engine's current state before the view is returned.
        refresh();
        return view;
    }

    /**
     * @return 0 无操作（已完成且无更新），1 暂停，2 继续，3 更新
     */
    private int getAction(MKOLUpdateElement element) {
        // A pending update takes priority over status, so a finished map with a newer version
        // shows Update instead of nothing.
        if (element.update) {
            return 3;
        }
        switch (element.status) {
            case MKOLUpdateElement.DOWNLOADING:
            case MKOLUpdateElement.WAITING:
                return 1;
            case MKOLUpdateElement.FINISHED:
                return 0;
            default:
                // Every other status value is treated as resumable.
                return 2;
        }
    }

    private void onActionClicked(MKOLUpdateElement element, int action) {
        switch (action) {
            case 1:
                offlineMap.pause(element.cityID);
                break;
            case 2:
                offlineMap.start(element.cityID);
                break;
            case 3:
                offlineMap.update(element.cityID);
                break;
            default:
                break;
        }
        refresh();
    }

    private void confirmDelete(final MKOLUpdateElement element) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getString(R.string.confirm_delete_offline_map_format, element.cityName));
        dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.confirm));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm) {
                if (confirm) {
                    // Runs only on confirm. A cancel leaves the map and both lists untouched.
                    offlineMap.remove(element.cityID);
                    refresh();
                }
            }
        });
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(getChildFragmentManager(), null);
    }

    private String getStateText(MKOLUpdateElement element) {
        if (element.update) {
            // Uses serversize, the size of the new version, not the size already on disk.
            return getString(R.string.offline_map_has_update_format, formatSize(element.serversize));
        }
        switch (element.status) {
            case MKOLUpdateElement.DOWNLOADING:
            case MKOLUpdateElement.WAITING:
                // ratio goes into the format string without conversion.
                return getString(R.string.offline_map_downloading_format, element.ratio);
            case MKOLUpdateElement.FINISHED:
                return getString(R.string.offline_map_downloaded_format, formatSize(element.size));
            default:
                return getString(R.string.offline_map_paused_format, element.ratio);
        }
    }

    private static String formatSize(long size) {
        // The 1024 * 1024.0 divisor forces floating division. For example, 5,242,880 bytes gives
        // "5.0M". Locale.CHINA fixes '.' as the decimal mark.
        return String.format(Locale.CHINA, "%.1fM", size / (1024 * 1024.0));
    }

    /**
     * A linear search over the latest snapshot. Null means the engine has no record of that city.
     */
    private MKOLUpdateElement findDownloaded(int cityId) {
        for (MKOLUpdateElement element : downloadedMaps) {
            if (element.cityID == cityId) {
                return element;
            }
        }
        return null;
    }

    private void refresh() {
        // Data is refreshed even when the views are gone, so findDownloaded is current when the
        // views come back.
        downloadedMaps.clear();
        List<MKOLUpdateElement> all = offlineMap.getAllUpdateInfo();
        if (all != null) {
            downloadedMaps.addAll(all);
        }
        // Null after onDestroyView, while engine callbacks can still arrive.
        if (downloadedMapRecyclerView == null) {
            return;
        }
        // noDownloadedMapTv is never cleared, but the recycler check above keeps this line from
        // running without views.
        noDownloadedMapTv.setVisibility(downloadedMaps.isEmpty() ? View.VISIBLE : View.GONE);
        downloadedMapRecyclerView.getAdapter().notifyDataSetChanged();
        cityListRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            // Download progress and version changes both change what the downloaded list shows.
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
            case MKOfflineMap.TYPE_VER_UPDATE:
                refresh();
                break;
            case MKOfflineMap.TYPE_NETWORK_ERROR:
                ToastUtils.showShortToast(getActivity(), R.string.network_not_connected, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The toolbar title is set before super.onResume.
        setupToolbar(getString(R.string.offline_map));
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so refresh() can tell the views are gone.
        downloadedMapRecyclerView = null;
        cityListRecyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only here, after any view teardown, because refresh() and callbacks use it
        // until now.
        offlineMap.destroy();
    }
}
