/*
 * Shows a list of CategoryModel items as rows inflated from category_item, each with a name, a
 * joke count, a favorite count and two icons. Every clickable view in a row gets the hosting
 * Context, cast to View.OnClickListener, as its listener. Each of those views also stores its row
 * index as a tag under R.id.item_position. A click handler can read that tag and pass it to
 * getCategoryByPosition to find the clicked category. The Context given to the constructor must
 * implement View.OnClickListener, or binding fails with a ClassCastException.
 */
package com.brabero.jokes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabero.jokes.R;
import com.brabero.jokes.models.CategoryModel;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<CategoryModel> categories;

    /**
     * Looks up the row's five child views once, when the row is created, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView categoryName;
        protected TextView jokesCount;
        protected TextView favoriteJokesCount;
        protected ImageView jokesEntry;
        protected ImageView favoriteJokesEntry;

        public ViewHolder(View v) {
            super(v);
            categoryName = (TextView) v.findViewById(R.id.categoryName);
            jokesCount = (TextView) v.findViewById(R.id.jokesCount);
            favoriteJokesCount = (TextView) v.findViewById(R.id.favoriteJokesCount);
            jokesEntry = (ImageView) v.findViewById(R.id.jokesEntry);
            favoriteJokesEntry = (ImageView) v.findViewById(R.id.favoriteJokesEntry);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up when rows
     * are rebound.
     */
    public CategoriesAdapter(Context context, ArrayList<CategoryModel> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryModel category = categories.get(position);
        holder.categoryName.setText(category.getName());
        // All five views share one listener, and the position tag set on each is what tells their
        // clicks apart.
        holder.categoryName.setOnClickListener((View.OnClickListener) context);
        holder.categoryName.setTag(R.id.item_position, position);
        holder.jokesCount.setText(Integer.toString(category.getJokesCount()));
        holder.jokesCount.setTag(R.id.item_position, position);
        holder.jokesCount.setOnClickListener((View.OnClickListener) context);
        // The two icons get fixed tints: the jokes entry always takes the default icon color and
        // the favorites entry always takes the favorite color.
        holder.jokesEntry.setColorFilter(context.getResources().getColor(R.color.default_icon));
        holder.jokesEntry.setOnClickListener((View.OnClickListener) context);
        holder.jokesEntry.setTag(R.id.item_position, position);
        holder.favoriteJokesCount.setText(Integer.toString(category.getFavoriteJokesCount()));
        holder.favoriteJokesCount.setOnClickListener((View.OnClickListener) context);
        holder.favoriteJokesCount.setTag(R.id.item_position, position);
        holder.favoriteJokesEntry.setColorFilter(context.getResources().getColor(R.color.favorite));
        holder.favoriteJokesEntry.setOnClickListener((View.OnClickListener) context);
        holder.favoriteJokesEntry.setTag(R.id.item_position, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public CategoryModel getCategoryByPosition(int position) {
        return categories.get(position);
    }

}
