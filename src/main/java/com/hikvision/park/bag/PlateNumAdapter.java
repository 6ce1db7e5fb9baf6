/*
 * Binds plate-number strings to PlateNumTextView cells with a fixed background and text colour.
 * When isPadding is 1, blank entries fill the last row up to columnCount. Blank cells are
 * disabled.
 */
package com.hikvision.park.bag;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.hikvision.common.base.BaseListAdapter;
import com.hikvision.common.base.ViewHolder;
import com.hikvision.common.widget.PlateNumTextView;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

public class PlateNumAdapter extends BaseListAdapter<String> {

    private final int mBackgroundRes;
    private final int mTextColor;

    public PlateNumAdapter(Context context, List<String> data, int layoutItemId,
                           int isPadding, int columnCount, int backgroundRes, @ColorInt int textColor) {
        super(context, padToColumns(data, columnCount, isPadding), layoutItemId);
        mBackgroundRes = backgroundRes;
        mTextColor = textColor;
    }

    /**
     * Returns the same list when it is empty, padding is off or the rows are already full. Blanks
     * go before the last partial row's items, not after them. Example: [a,b,c,d] with 3 columns
     * gives [a,b,c,"","",d].
     */
    private static List<String> padToColumns(List<String> data, int columnCount, int isPadding) {
        if (data.isEmpty() || isPadding != 1) return data;
        int mod = data.size() % columnCount;
        if (mod == 0) return data;
        List<String> newData = new ArrayList<>(data);
        for (int i = 0; i < columnCount - mod; i++) {
            newData.add(newData.size() - mod, "");
        }
        return newData;
    }

    @Override
    protected void convert(ViewHolder holder, String data) {
        PlateNumTextView plate = (PlateNumTextView) holder.getView(R.id.plate_no_tv);
        plate.setText(data);
        plate.setTextColor(mTextColor);
        plate.setBackgroundResource(mBackgroundRes);
        // Padding cells hold "" and are disabled, so only real plates are enabled.
        plate.setEnabled(!TextUtils.isEmpty(data));
    }

}
