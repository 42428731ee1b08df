/*
 * RecyclerView adapter base that keeps its rows in one ArrayList and pairs each change with the
 * matching notify call. Row ids come from each element's hashCode with stable ids on, so items
 * with equal hashes share an id.
 */
package app.player;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
   private ArrayList items;

   public BaseListAdapter() {
      this.items = new ArrayList();
      this.setHasStableIds(true);
   }

   public void insertAll(int position, Collection collection) {
      // position must lie in 0..size, or ArrayList.addAll throws IndexOutOfBoundsException before
      // any notify.
      this.items.addAll(position, collection);
      this.notifyItemRangeInserted(position, collection.size());
   }

   public void addAll(Collection collection) {
      int size = this.items.size();
      this.items.addAll(collection);
      this.notifyItemRangeInserted(size, collection.size());
   }

   public Object getItem(int position) {
      return this.items.get(position);
   }

   /**
    * Returns the live list; changes made through it send no notification.
    */
   public ArrayList getItems() {
      return this.items;
   }

   public boolean isEmpty() {
      return this.items.isEmpty();
   }

   public void removeItem(int position) {
      this.items.remove(position);
      this.notifyItemRemoved(position);
   }

   /**
    * Swaps the list without notifying; replaceAllSilently likewise leaves refreshing the view to
    * the caller.
    */
   public void setItems(ArrayList items) {
      this.items = items;
   }

   public void replaceAll(Collection collection) {
      this.items.clear();
      this.items.addAll(collection);
      this.notifyDataSetChanged();
   }

   public void replaceAllSilently(Collection collection) {
      this.items.clear();
      this.items.addAll(collection);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public long getItemId(int position) {
      return (long)this.items.get(position).hashCode();
   }
}
