/*
 * RecyclerView adapter for a list of reviews with a single row type. refresh replaces the
 * adapter's own list and redraws every row. Each row shows the reviewer's username, a cup rating,
 * the creation date in day / month / year form, and the comment.
 */
package com.eldetec.trophies.main_flow.fragments.my_profile.tabs.reviews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.cutom_view.RatingBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.obdanor.template.database.ReviewModel;

public class ReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One formatter shared by all instances; Locale.US keeps the digits the same on every device
     * locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd / MM / yyyy", Locale.US);
    private List<ReviewModel> reviewModels = new ArrayList<>();

    ReviewsAdapter() {
    }

    /**
     * The models are copied into the adapter's own list, so later changes to the caller's list do
     * not alter the rows; notifyDataSetChanged rebinds everything.
     */
    public void refresh(List<ReviewModel> reviewModels) {
        this.reviewModels.clear();
        this.reviewModels.addAll(reviewModels);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext
                ()).inflate(R.layout.list_item_review, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder mHolder = (MyViewHolder) holder;
        mHolder.bindData(reviewModels.get(position));
    }

    @Override
    public int getItemCount() {
        return reviewModels.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        RatingBarView ratingBarView;
        TextView nameText, dateText, reviewText;

        MyViewHolder(View itemView) {
            super(itemView);
            ratingBarView = itemView.findViewById(R.id.ratingView);
            // The rating bar is configured once when the holder is created, not on each bind.
            ratingBarView.initThis(null, false, true);
            nameText = itemView.findViewById(R.id.nameContent);
            dateText = itemView.findViewById(R.id.dateContent);
            reviewText = itemView.findViewById(R.id.review);
        }

        private void bindData(ReviewModel reviewModel) {
            nameText.setText(reviewModel.getReviewer().getUsername());
            ratingBarView.setCups(reviewModel.getRating());
            // Formats the review's created date with the shared pattern, for example two-digit day
            // and month with spaces around each slash.
            dateText.setText(dateFormat.format(reviewModel.getCreated_date()));
            reviewText.setText(reviewModel.getComment());
        }
    }
}
