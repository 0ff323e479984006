/*
 * Feeds a RecyclerView with one data-bound row per LanguageModel and sends row taps to a language
 * listener. onCreateViewHolder inflates the row binding. The holder fetches that binding again
 * from the root view and registers itself as the row's click handler. onBindViewHolder only swaps
 * the bound item, so a recycled row reports the item it currently shows.
 */
package com.game.difference.image.find.language;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.game.difference.image.find.model.LanguageModel;
import com.game.difference.image.find.databinding.SettingsLanguageItemBinding;

import java.util.List;

/**
 * One row per LanguageModel. A tap hands the bound item's getCode() value to changeLanguage, so
 * the listener must be a LanguagePresenterImpl or the cast throws ClassCastException.
 */
public class LanguageAdapter
        extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * The list is held by reference. This class makes no notify call, so later changes to the
     * caller's list are not announced to the RecyclerView.
     */
    private List<LanguageModel> items;
    private LanguageSelectListener listener;

    public LanguageAdapter(List<LanguageModel> items,
                           LanguageSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows. A null list throws here.
        return items.size();
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder,
                                 int position) {
        holder.binding.setItem(items.get(position));
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params resolve against it.
        SettingsLanguageItemBinding binding = SettingsLanguageItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent,
                        false);

        return new LanguageViewHolder(binding.getRoot());
    }

    public class LanguageViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        SettingsLanguageItemBinding binding;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.a(itemView);

            itemView.setOnClickListener(this);
        }

        /**
         * Reads the item bound at tap time rather than a position, so the reported code matches
         * the row after recycling.
         */
        @Override
        public void onClick(View v) {
            ((LanguagePresenterImpl) listener).changeLanguage(binding.getItem().getCode());
        }
    }
}
