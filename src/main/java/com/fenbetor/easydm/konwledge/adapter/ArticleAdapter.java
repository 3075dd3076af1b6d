package com.fenbetor.easydm.konwledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.model.Article;

import java.util.List;

/**
 * Rows of article titles over the list the fragment owns.
 */
public class ArticleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is used directly, not copied. Changes to it appear after
     * notifyDataSetChanged.
     */
    private List<Article> articles;

    public ArticleAdapter(Context context, List<Article> articles) {
        this.inflater = LayoutInflater.from(context);
        this.articles = articles;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_article, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_article_title)).setText(getItem(position).getPostTitle());
        return convertView;
    }
}
