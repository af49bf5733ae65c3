/*
 * Lays out a game's details as a fixed list of nine RecyclerView rows, where each row position has
 * its own view type and holder. Two objects supply the data: the GameModel gives the image, title,
 * genres, publishers, release year and summary, and a GameExtraDetails gives the condition,
 * platform and comment. The condition, platform and comment rows are editable, with a pencil icon
 * and taps forwarded to the OnGameDetailsListener, unless dontShowEdit makes them read-only.
 * Because rows are fixed by position, the position constants, getItemViewType and the holders'
 * position switches must stay in step.
 */
package com.eldetec.trophies.global_activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.trophies.R;
import com.eldetec.trophies.interfaces.OnGameDetailsListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.obdanor.template.database.GameConditionModel;
import net.obdanor.template.database.GameExtraDetails;
import net.obdanor.template.database.GameModel;
import net.obdanor.template.database.GenreModel;
import net.obdanor.template.database.PublisherModel;

public class AddGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_EDITABLE_NORMAL = 2;
    private static final int VIEW_TYPE_COMMENT = 3;
    private static final int VIEW_TYPE_LABEL_DESCRIPTION = 4;
    private static final int VIEW_TYPE_DESCRIPTION = 5;
    /**
     * Named row positions; row 0 (image), row 1 (title) and row 8 (description) are handled by
     * literal numbers in getItemViewType.
     */
    public final static int CONDITION_POSITION = 2;
    public final static int COMMENT_POSITION = 4;
    public final static int PLATFORM_POSITION = 3;
    /**
     * Fixed row count: all nine rows are shown whatever the models hold.
     */
    private static final int COUNT = 9;
    public final static int GENRE_POSITION = 5;
    public final static int PUBLISHER_POSITION = 6;
    public final static int RELEASE_POSITION = 7;
    /**
     * When true, editable rows show no pencil and take no clicks.
     */
    private final boolean dontShowEdit;
    private GameModel gameModel;
    private GameExtraDetails gameExtraDetails;
    private OnGameDetailsListener listener;
    private Context context;

    public AddGameAdapter(GameModel gameModel, boolean dontShowEdit, GameExtraDetails gameExtraDetails, OnGameDetailsListener listener, Context context) {
        this.dontShowEdit = dontShowEdit;
        this.gameModel = gameModel;
        this.context = context;
        this.listener = listener;
        this.gameExtraDetails = gameExtraDetails;
    }

    /**
     * Replaces the extra details but rebinds only the given row; other rows that read these
     * details keep their old text until they are bound again.
     */
    public void setGameDetails(GameExtraDetails gameExtraDetails, int position) {
        this.gameExtraDetails = gameExtraDetails;
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // VIEW_TYPE_LABEL_DESCRIPTION has no case of its own and falls to the default branch, as
        // does any other type not listed.
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_title, parent, false));
                break;
            case VIEW_TYPE_IMAGE:
                holder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_image, parent, false));
                break;
            case VIEW_TYPE_EDITABLE_NORMAL:
                holder = new EditableNormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_editable_normal, parent, false));
                break;
            case VIEW_TYPE_COMMENT:
                holder = new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_comment, parent, false));
                break;
            case VIEW_TYPE_DESCRIPTION:
                holder = new DescriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_description, parent, false));
                break;
            default:
                holder = new LabelDescriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_game_label_description, parent, false));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder picks its own content from its adapter position or the adapter's models, so
        // the bind position argument is not needed here.
        if (holder instanceof AddGameAdapter.ImageViewHolder) {
            AddGameAdapter.ImageViewHolder mHolder = (AddGameAdapter.ImageViewHolder) holder;
            mHolder.bindData();
        } else if (holder instanceof AddGameAdapter.TitleViewHolder) {
            AddGameAdapter.TitleViewHolder mHolder = (AddGameAdapter.TitleViewHolder) holder;
            mHolder.bindData();
        } else if (holder instanceof AddGameAdapter.EditableNormalHolder) {
            AddGameAdapter.EditableNormalHolder mHolder = (AddGameAdapter.EditableNormalHolder) holder;
            mHolder.setData();
        } else if (holder instanceof AddGameAdapter.CommentHolder) {
            AddGameAdapter.CommentHolder mHolder = (AddGameAdapter.CommentHolder) holder;
            mHolder.bindData();
        } else if (holder instanceof AddGameAdapter.DescriptionViewHolder) {
            AddGameAdapter.DescriptionViewHolder mHolder = (AddGameAdapter.DescriptionViewHolder) holder;
            mHolder.bindData();
        } else if (holder instanceof AddGameAdapter.LabelDescriptionViewHolder) {
            AddGameAdapter.LabelDescriptionViewHolder mHolder = (AddGameAdapter.LabelDescriptionViewHolder) holder;
            mHolder.bindData();
        }
    }

    private String getPublishers(){
        StringBuilder genres = new StringBuilder();
        // Example: publishers "A" and "B" build "A ,B ,", and removing the last character gives "A
        // ,B ". An empty list gives an empty string.
        for (PublisherModel model : gameModel.getPublisherModels()){
            genres.append(model.getName()).append(" ,");
        }
        String result = genres.toString();
        if (result.length() > 0 )
            result = result.substring(0,result.length()-1);
        return result;
    }

    private String getGenres(){
        StringBuilder genres = new StringBuilder();
        // Joins the names in the same way as getPublishers, over the genre list.
        for (GenreModel model : gameModel.getGenreModels()){
            genres.append(model.getName()).append(" ,");
        }
        String result = genres.toString();
        if (result.length() > 0 )
            result = result.substring(0,result.length()-1);
        return result;
    }

    @Override
    public int getItemCount() {
        return COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        switch (position) {
            case 0:
                viewType = VIEW_TYPE_IMAGE;
                break;
            case 1:
                viewType = VIEW_TYPE_TITLE;
                break;
            // Condition and platform share one editable layout; setData tells them apart by
            // adapter position.
            case CONDITION_POSITION:
            case PLATFORM_POSITION:
                viewType = VIEW_TYPE_EDITABLE_NORMAL;
                break;
            case COMMENT_POSITION:
                viewType = VIEW_TYPE_COMMENT;
                break;
            case 8:
                viewType = VIEW_TYPE_DESCRIPTION;
                break;
            // Only positions 5, 6 and 7 reach this branch within the fixed count of nine rows.
            default:
                viewType = VIEW_TYPE_LABEL_DESCRIPTION;
                break;
        }

        return viewType;
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView gameTitle;

        private TitleViewHolder(View itemView) {
            super(itemView);
            gameTitle = (TextView) itemView.findViewById(R.id.gameTitle);
        }

        void bindData() {
            gameTitle.setText(gameModel.getName());
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView gameImage;

        private ImageViewHolder(View itemView) {
            super(itemView);
            gameImage = (ImageView) itemView.findViewById(R.id.gameImage);
        }

        void bindData() {
            // Loads the photo when it is set, otherwise the default drawable; the same drawable is
            // also shown as the placeholder while loading.
            Glide.with(context).load(gameModel.getPhoto() != null ? gameModel.getPhoto() : R.drawable.ic_game_photo_default).apply(new RequestOptions().placeholder(R.drawable.ic_game_photo_default)).into(gameImage);
        }
    }

    private class EditableNormalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label, content;

        private EditableNormalHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            content = (TextView) itemView.findViewById(R.id.content);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so condition and platform taps go to different
            // listener methods; other positions do nothing.
            switch (getAdapterPosition()) {
                case CONDITION_POSITION:
                    if (listener != null)
                        listener.onConditionClicked();
                    break;
                case PLATFORM_POSITION:
                    if (listener != null)
                        listener.onPlatformClicked();
                    break;
            }
        }

        void setData() {

            switch (getAdapterPosition()) {
                case CONDITION_POSITION:
                    label.setText(context.getString(R.string.condition_));
                    // A conditionId of -1 means no condition is chosen, and the content is left
                    // empty.
                    content.setText(gameExtraDetails.conditionId != -1 ? GameConditionModel.getDisplayName(gameExtraDetails.conditionId) : "");
                    break;
                case PLATFORM_POSITION:
                    label.setText(context.getString(R.string.platform_));
                    content.setText(gameExtraDetails.platformName != null ? gameExtraDetails.platformName : "");
                    break;
            }

            // The pencil sits in the right drawable slot of the content text; all zeros clear the
            // drawables.
            if (dontShowEdit) {
                content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else
                content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spacer_pencil, 0);

            // Setting null clears a listener left by an earlier bind of a recycled holder, so
            // read-only rows ignore taps.
            itemView.setOnClickListener(dontShowEdit ? null : this);
        }
    }

    private class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView label, content;

        private CommentHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            content = (TextView) itemView.findViewById(R.id.description);
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onCommentClicked();
        }

        void bindData() {
            // Unlike the condition and platform rows, the pencil here is drawn on the label rather
            // than the content.
            content.setText(gameExtraDetails.comment != null ? gameExtraDetails.comment : "");
            if (dontShowEdit) {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spacer_pencil, 0);
            itemView.setOnClickListener(dontShowEdit ? null : this);
        }
    }

    private class LabelDescriptionViewHolder extends RecyclerView.ViewHolder {
        TextView label, content;

        private LabelDescriptionViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
            content = (TextView) itemView.findViewById(R.id.content);
        }

        void bindData() {
            // Because only positions 5, 6 and 7 get this view type, every holder of this class
            // binds through one of the three cases.
            switch (getAdapterPosition()) {
                case RELEASE_POSITION:
                    label.setText(context.getString(R.string.release_));
                    // The release year is turned into text with String.valueOf before setting it.
                    content.setText(String.valueOf(gameModel.getRelease_year()));
                    break;
                case PUBLISHER_POSITION:
                    label.setText(context.getString(R.string.publisher_));
                    content.setText(getPublishers());
                    break;
                case GENRE_POSITION:
                    label.setText(context.getString(R.string.genre_));
                    content.setText(getGenres());
                    break;

            }
        }
    }

    private class DescriptionViewHolder extends RecyclerView.ViewHolder {
        TextView description;

        private DescriptionViewHolder(View itemView) {
            super(itemView);
            this.description = (TextView) itemView.findViewById(R.id.description);
        }

        void bindData() {
            // Shows the game summary unchanged, with the same layout that the comment row uses for
            // its description view id.
            description.setText(gameModel.getSummary());
        }
    }
}
