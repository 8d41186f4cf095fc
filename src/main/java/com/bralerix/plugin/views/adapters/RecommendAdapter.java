/*
 * Builds the grid from a short list of leading cards, recomputed on every call, followed by the
 * recommended apps. Whether the state card and the ad card appear depends on the current state's
 * text and on whether a native ad has been set. Item count, view type and data offset therefore
 * all derive from cards(). Callers feed the adapter through setState, onAdLoaded, and setData
 * followed by notifyDataSetChanged.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activities.HilockerAdActivity;
import com.bralerix.plugin.activities.LinkGameActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.model.app.ResourceItem;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.State;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.crazy_shark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's grid: the keyboard state card, the native ad card, the game card, then one item
 * per recommended app.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * RecommendSpanSizeLookup gives TYPE_APP one span and every other type two.
     */
    public static final int TYPE_STATE = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_GAME = 2;
    public static final int TYPE_APP = 3;

    private final Context context;
    private List<ResourceItem> data = new ArrayList<ResourceItem>();
    /**
     * An empty state with a null context hides the state card until setState supplies a real one.
     */
    private State state = new EmptyState(null);
    private NativeAd nativeAd;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ResourceItem> data) {
        // The list is kept, not copied, and the adapter is not notified, so the caller must
        // refresh.
        this.data = data;
    }

    public void setState(State state) {
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     * Shows the ad card once the recommend unit's native ad has loaded.
     */
    public void onAdLoaded() {
        NativeAd ad = AdManager.getInstance().getFbAd(AdUnit.Native_recommend.ordinal());
        // The broadcast fires for any native unit, so the recommend unit's own ad is checked
        // before the card shows.
        if (ad != null && ad.isAdLoaded()) {
            nativeAd = ad;
            notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        // Drops the ad reference without notifying, for when the page goes away.
        nativeAd = null;
    }

    /**
     * The order here is display order. With state text and an ad this gives STATE, AD, GAME, so
     * positions 0 to 2 are cards.
     */
    private List<Integer> cards() {
        List<Integer> cards = new ArrayList<Integer>();
        if (state.getText() != null) cards.add(TYPE_STATE);
        if (nativeAd != null) cards.add(TYPE_AD);
        cards.add(TYPE_GAME);
        return cards;
    }

    @Override
    public int getItemCount() {
        // Example: three cards and five apps give eight items.
        return cards().size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<Integer> cards = cards();
        // Every position past the cards is an app; getItemCount keeps positions within the data.
        return position < cards.size() ? cards.get(position) : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The state and game cards share recommend_card, whose root must be a TextView for the
        // casts in binding.
        int layout = viewType == TYPE_AD ? R.layout.facebook_native_ad
                : viewType == TYPE_APP ? R.layout.recommend_app : R.layout.recommend_card;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_STATE:
                ((TextView) view).setText(state.getText());
                // The listener reads the state field at click time, so it acts on whichever state
                // is current, not the one bound.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state.action();
                    }
                });
                break;
            case TYPE_AD:
                AdManager.bindNativeAd(nativeAd, view);
                break;
            case TYPE_GAME:
                ((TextView) view).setText(R.string.link_game_card);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LinkGameActivity.class));
                    }
                });
                break;
            default:
                // Subtracting the card count maps grid position to list index: position 4 with
                // three cards is app 1.
                final ResourceItem item = data.get(position - cards().size());
                ((TextView) view).setText(item.name);
                // Listeners are set on every bind because recycled views keep the previous item's
                // listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HilockerAdActivity.openBrowser(context, ImeStateManager.STORE_URL + item.packageName);
                    }
                });
        }
    }
}
