/*
 * Binds a list of ModelBios to a RecyclerView for either the favourites screen or the saved
 * screen, chosen once by isSavedList. Ad view types map to view type 0 and get a bare placeholder
 * View; every other row becomes a BioHolder inflated from row_fav_bio. Each holder wires its
 * buttons once in its constructor and looks up its bio at click time by adapter position. After
 * rows above it are removed, the buttons therefore still act on the bio now shown. Copy, share and
 * edit are handled here; removal and preview go to the listener.
 */
package com.evmeren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeren.BioViewAndEditActivity;
import com.evmeren.R;
import com.evmeren.model.ModelBios;
import com.evmeren.utility.DefaultModule;
import com.evmeren.utility.Utility;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

/**
 * Rows of the favourites list (MyFave) or of the saved list (MySavedBios). A favourite is removed
 * by un-liking its heart, a saved bio by its remove button; both go to onLikeClicked, which does
 * the removal. Banner and native ad rows stay empty, since no ad loads here.
 */
public class AdapterFavBios extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<ModelBios> list;
    private final boolean isSavedList;
    /**
     * Optional; without it, remove and preview taps do nothing.
     */
    private OnClickListenerFav onClickListener;

    public AdapterFavBios(Context context, ArrayList<ModelBios> list, boolean isSavedList) {
        this.context = context;
        this.list = list;
        this.isSavedList = isSavedList;
    }

    public interface OnClickListenerFav {
        void onLikeClicked(ModelBios bio, int position);

        void onPreviewClicked(ModelBios modelBios, int position);
    }

    public void setOnClickListener(OnClickListenerFav onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The banner type and both native ad types collapse into type 0; every other viewType,
        // listing or promo, gets the bio layout.
        int viewType = list.get(position).viewType;
        return viewType == Utility.VIEW_TYPE_ADS_BANNER || viewType == Utility.VIEW_TYPE_ADS_NATIVE_CONTENT
                || viewType == Utility.VIEW_TYPE_ADS_NATIVE_APP_INSTALL ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A plain View with no content; nothing is ever bound to it.
        if (viewType == 0) return new ViewWrapper<>(new View(context));
        return new BioHolder(LayoutInflater.from(context).inflate(R.layout.row_fav_bio, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BioHolder) ((BioHolder) holder).bind(list.get(position));
    }

    private class BioHolder extends RecyclerView.ViewHolder {
        final TextView txtBio;
        final LikeButton likeButton;
        final View btnRemove;

        BioHolder(View view) {
            super(view);
            txtBio = view.findViewById(R.id.txtBioFav);
            likeButton = view.findViewById(R.id.likeButtonFav);
            btnRemove = view.findViewById(R.id.imgBtnRemoveFav);
            // Visibility is set per holder because isSavedList is fixed for the whole adapter:
            // saved rows show the remove button, favourite rows show the heart.
            likeButton.setVisibility(isSavedList ? View.GONE : View.VISIBLE);
            btnRemove.setVisibility(isSavedList ? View.VISIBLE : View.GONE);
            btnRemove.setOnClickListener(v -> onRemove());
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // Un-liking is the removal gesture for favourites; the listener decides what
                    // happens to the row.
                    onRemove();
                }
            });
            view.findViewById(R.id.imgBtnPreviewFav).setOnClickListener(v -> {
                // The position is read at tap time, not bind time, so it already reflects rows
                // removed since the bind.
                if (onClickListener != null) onClickListener.onPreviewClicked(bio(), getAdapterPosition());
            });
            view.findViewById(R.id.imgBtnCopyFav).setOnClickListener(v -> Utility.copyToClip(context, bio().getMessage()));
            view.findViewById(R.id.imgBtnShareFav).setOnClickListener(v ->
                    DefaultModule.share(context, context.getString(R.string.app_name), bio().getMessage()));
            view.findViewById(R.id.imgBtnEditFav).setOnClickListener(v -> {
                Intent intent = new Intent(context, BioViewAndEditActivity.class);
                // ModelBios is Serializable, so the whole bio travels as the extra.
                intent.putExtra(BioViewAndEditActivity.EXTRA_MODEL_BIOS, bio());
                intent.putExtra(BioViewAndEditActivity.EXTRA_IS_EDIT_MODE, true);
                context.startActivity(intent);
            });
        }

        ModelBios bio() {
            // Resolves the row at call time, so it is valid only while the holder is bound to a
            // list row.
            return list.get(getAdapterPosition());
        }

        void onRemove() {
            if (onClickListener != null) onClickListener.onLikeClicked(bio(), getAdapterPosition());
        }

        void bind(ModelBios model) {
            txtBio.setText(model.getMessage());
            // Every row here is a favourite or saved bio, so the heart is reset to full on each
            // bind, including recycled holders whose heart was un-liked.
            likeButton.setLiked(true);
        }
    }
}
