/*
 * Hides the category panel, stores the chosen category's URL in the fragment and loads it. The
 * click position indexes problemCategories directly.
 */
package net.alnetro.powerstripplus.fragment;

import android.view.View;
import android.widget.AdapterView;

import net.alnetro.powerstripplus.bean.ProblemCategory;

class WebViewCategoryItemListener implements AdapterView.OnItemClickListener {
    final WebViewFragment fragment;

    WebViewCategoryItemListener(WebViewFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        fragment.categoryLayout.setVisibility(View.GONE);
        ProblemCategory category = fragment.problemCategories.get(position);
        fragment.url = category.getUrl();
        fragment.loadUrl(fragment.url);
    }
}
