package com.project.jjan.supersimplehousehold.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.adapter.EditItemListAdapter;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    private EditItemListAdapter adapter;
    private View layout;

    public ItemTouchHelperCallback(View layout, EditItemListAdapter adapter) {
        this.adapter = adapter;
        this.layout = layout;
    }

    /**
     * Only vertical drag is enabled. The swipe flags are 0, so onSwiped is never invoked and can
     * stay empty.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * The adapter reorders its own data. This callback only passes on the adapter positions of the
     * dragged holder and the target holder, and reports a move when the dragged holder now sits
     * at the target's position (an online move the server refuses is not made).
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        adapter.onItemMove(fromPosition, toPosition);
        return viewHolder.getAdapterPosition() == toPosition;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }
}
