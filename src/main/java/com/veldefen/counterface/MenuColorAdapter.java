/*
 * Binds a list of colour menu items to RecyclerView rows and reports taps by position. The list is
 * kept by reference, so changes to it show once the adapter is notified.
 */
package com.veldefen.counterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a colour menu: each shows its item's title (customTitle when set) and its image in the
 * item's colour. A tap on a row is passed to the listener with the row's position.
 */
public class MenuColorAdapter extends RecyclerView.Adapter<MenuColorAdapter.ViewHolder> {

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    private final LayoutInflater inflater;
    private final List<MenuItemColorModel> items;
    /**
     * May stay null; taps that come before setListener are dropped.
     */
    private ItemSelectedListener listener;

    public MenuColorAdapter(Context context, List<MenuItemColorModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.menu_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItemColorModel item = items.get(position);
        if (item.getCustomTitle() != null) {
            holder.title.setText(item.getCustomTitle());
        } else {
            holder.title.setText(item.getTitle());
        }
        holder.image.setImageResource(item.getImage());
        // A single-colour ColorStateList tints the image the same way in every state; the default
        // SRC_IN mode keeps the drawable's shape and replaces its colours.
        holder.image.setImageTintList(ColorStateList.valueOf(item.getColor()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, so a click reaches the adapter's current listener, which is read at click
     * time and not at bind time.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
            image = (ImageView) itemView.findViewById(R.id.item_image);
            // Registered once per created view, so rebinding a recycled holder adds no listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so the position reflects moves made since binding; NO_POSITION,
            // which comes while the item is being removed or before layout, is ignored.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemSelected(position);
            }
        }
    }
}
