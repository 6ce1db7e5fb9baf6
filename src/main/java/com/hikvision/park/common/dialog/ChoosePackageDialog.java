/*
 * Slides up a list of packages passed as "package_list" and marks the row at "select_pos" with a
 * check image, then scrolls to it. A tap reports the package and its position through
 * OnPackageSelectListener, then closes the dialog. Row text depends on "busi_type". For 2, each
 * item is cast to BagPackage and formatted by its pkgType. For 4, the duration goes through
 * TimeTransUtils with the price appended, and any other value leaves rows empty. The same
 * busi_type also picks the title string.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.BasePackage;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择包时时长
 */
public class ChoosePackageDialog extends AppCompatDialogFragment {
    private TranslateAnimation slideInAnimation;
    private OnPackageSelectListener listener;
    private List<BasePackage> packageList;
    /**
     * -1 when the argument is absent, which matches neither formatting branch nor either title
     * branch.
     */
    private int busiType;
    /**
     * Read once from the arguments and not changed afterwards. It drives both the check image and
     * the initial scroll.
     */
    private int selectedPos;

    public interface OnPackageSelectListener {

        void onPackageSelected(BasePackage basePackage, int pos);
    }

    public void setOnPackageSelectListener(OnPackageSelectListener listener) {
        this.listener = listener;
    }

    public ChoosePackageDialog() {
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    private String formatBagPackage(final BagPackage bagPackage) {
        String pkgInfo;
        int pkgType = bagPackage.getPkgType();
        int duration = bagPackage.getDuration();
        int price = bagPackage.getPrice();
        // pkgType 1 counts months and folds them into years. Duration 30 gives year 2 and month 6
        // with the year-month string; 24 gives the year string with 2; 11 stays in the month
        // string.
        if (pkgType == 1) {
            if (duration < 12) {
                pkgInfo = getString(R.string.month_count_format, duration);
            } else {
                int year = duration / 12;
                int month = duration % 12;
                if (month == 0) {
                    pkgInfo = getString(R.string.year_count_format, year);
                } else {
                    pkgInfo = getString(R.string.year_month_count_format, year, month);
                }
            }
        } else if (pkgType == 2) {
            pkgInfo = getString(R.string.time_count_format, duration);
        } else if (pkgType == 3) {
            pkgInfo = getString(R.string.day_count_format, duration);
        } else {
            // For other pkgType values pkgInfo is null, and the concatenation below turns it into
            // the text "null" before the price.
            pkgInfo = null;
        }
        // The price goes through AmountUtils.fen2yuan into the yuan format string, three spaces
        // after the duration text.
        return pkgInfo + "   " + getString(R.string.yuan, AmountUtils.fen2yuan(Long.valueOf(price)));
    }

    private String formatPackage(final BasePackage pkg) {
        String pkgInfo = "";
        if (busiType == 2) {
            // Every item in a busi_type 2 list must be a BagPackage, otherwise this cast throws
            // ClassCastException.
            pkgInfo = formatBagPackage((BagPackage) pkg);
        } else if (busiType == 4) {
            // The duration is multiplied by 60 before transSecondsToHm, so 90 becomes 5400.
            pkgInfo = TimeTransUtils.transSecondsToHm(getResources(), pkg.getDuration() * 60) + "   " + getString(R.string
                    .yuan, AmountUtils.fen2yuan(Long.valueOf(pkg.getPrice())));
        }
        return pkgInfo;
    }

    private void initAnimation() {
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(500);
    }

    private void initPackageList(RecyclerView packageRv, final List<BasePackage> packages) {
        // 时长包列表
        LinearLayoutManager timePackageLayoutManager = new LinearLayoutManager(getActivity());
        packageRv.setLayoutManager(timePackageLayoutManager);
        packageRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        CommonAdapter<BasePackage> packageAdapter = new CommonAdapter<BasePackage>(getActivity(),
                R.layout.dialog_choose_package_list_item_layout, packages) {

            @Override
            protected void convert(ViewHolder holder, BasePackage basePackage, int pos) {
                // The check image compares the row position with selectedPos instead of reading a
                // flag on the bean.
                holder.setVisible(R.id.check_img, pos == selectedPos);
                TextView packageTv = holder.getView(R.id.package_tv);
                packageTv.setText(formatPackage(basePackage));
            }
        };
        packageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Without a listener a tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onPackageSelected(packages.get(pos), pos);
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        packageRv.setAdapter(packageAdapter);
        // Runs right after setAdapter, before any layout pass. With no rows visible yet,
        // scrollToItem falls through to scrollToPosition.
        scrollToItem(timePackageLayoutManager, packageRv, selectedPos);
        packageAdapter.notifyDataSetChanged();
    }

    /**
     * On-screen targets are scrolled by their row's top offset so they reach the top. Targets
     * above the first or below the last visible row are jumped to with scrollToPosition.
     */
    public void scrollToItem(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new RuntimeException("Bundle is null");
        }
        // The caller must supply an ArrayList of BasePackage under "package_list". "select_pos"
        // defaults to 0, the first row.
        packageList = (ArrayList<BasePackage>) args.getSerializable("package_list");
        busiType = args.getInt("busi_type", -1);
        selectedPos = args.getInt("select_pos", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_choose_package, container, false);
        TextView titleTv = view.findViewById(R.id.title_tv);
        // Any other busi_type keeps the title from the layout.
        if (busiType == 2) {
            titleTv.setText(R.string.bag_package);
        } else if (busiType == 4) {
            titleTv.setText(R.string.book_package);
        }
        TextView cancelBtn = view.findViewById(R.id.cancel_tv_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initAnimation();
        LinearLayout rootLayout = view.findViewById(R.id.root_layout);
        rootLayout.startAnimation(slideInAnimation);
        rootLayout.setVisibility(View.VISIBLE);
        RecyclerView packageRv = view.findViewById(R.id.package_rv);
        initPackageList(packageRv, packageList);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
