/*
 * Supplies ViewPager pages for the Pro sheet from a list of ProBean. Each page view is inflated,
 * filled and added in instantiateItem. That same view is returned as the page's key, which is why
 * isViewFromObject compares by identity and destroyItem removes it directly.
 */
package metronome.app.core.shared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.ProBean;

import java.util.List;

/**
 * One page of the Pro sheet per ProBean: its image, title and text.
 */
public class ProPagerAdapter extends PagerAdapter {
    /**
     * Held by reference; getCount reflects its current size.
     */
    private final List<ProBean> pages;
    private final Context context;

    public ProPagerAdapter(List<ProBean> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, since PagerAdapter expects instantiateItem to add the view
        // itself.
        View page = LayoutInflater.from(context).inflate(R.layout.item_pro_page, container, false);
        ProBean bean = pages.get(position);
        ((ImageView) page.findViewById(R.id.iv_pro_page)).setImageResource(bean.getSrc());
        ((TextView) page.findViewById(R.id.tv_pro_page_title)).setText(bean.getTitle());
        ((TextView) page.findViewById(R.id.tv_pro_page_content)).setText(bean.getContent());
        // The view must be added to the container, or the pager shows nothing.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
