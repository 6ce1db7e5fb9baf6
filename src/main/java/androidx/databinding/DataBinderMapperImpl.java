/*
 * Maps layout ids to their binding classes and binding-variable ids back to names for the data
 * binding runtime. getDataBinder compares the layoutId against four R.layout ids and builds the
 * matching binding over the view that was already inflated, and any other id yields null.
 * convertBrIdToString does the same for BR ids. Both methods must stay in step with R, BR and the
 * binding classes, so a new layout or variable needs a branch wherever it applies.
 */
package androidx.databinding;

import android.view.View;

import com.hikvision.park.zhoushan.BR;
import com.hikvision.park.zhoushan.R;
import com.hikvision.park.zhoushan.databinding.BargainListHeaderBinding;
import com.hikvision.park.zhoushan.databinding.BargainListItemLayoutBinding;
import com.hikvision.park.zhoushan.databinding.SearchCityListHeaderCityFirstLetterBinding;
import com.hikvision.park.zhoushan.databinding.SearchCityListItemLayoutBinding;

/**
 * The mapper DataBindingUtil creates, which the data binding compiler (not served) would
 * generate: it gives, for a layout inflated through DataBindingUtil, the hand-written binding of
 * that layout (com.hikvision.park.zhoushan.databinding). A layout gets its binding by a line in
 * getDataBinder; a binding variable gets its id in BR and its name in convertBrIdToString.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The view must be the root of the given layout, already inflated. Each binding receives the
     * component and the view just as they were passed in.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.bargain_list_item_layout) {
            return new BargainListItemLayoutBinding(component, view);
        } else if (layoutId == R.layout.bargain_list_header) {
            return new BargainListHeaderBinding(component, view);
        } else if (layoutId == R.layout.search_city_list_item_layout) {
            return new SearchCityListItemLayoutBinding(component, view);
        } else if (layoutId == R.layout.search_city_list_header_city_first_letter) {
            return new SearchCityListHeaderCityFirstLetterBinding(component, view);
        }
        return null;
    }

    /**
     * Only for merge layouts, which no binding layout is.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                         int layoutId) {
        return null;
    }

    /**
     * Only for views bound by their "layout/…" tag (DataBindingUtil.bind without a layout id);
     * the plain layouts carry no such tag.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR._all is the id that stands for every variable at once, so it maps to the name _all.
        if (id == BR._all) {
            return "_all";
        } else if (id == BR.bargainItem) {
            return "bargainItem";
        } else if (id == BR.cityItem) {
            return "cityItem";
        }
        // An unknown id gives null rather than an exception.
        return null;
    }
}
